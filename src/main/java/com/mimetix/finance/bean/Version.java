/*
 * Groups current and new version details with upgrade and progress values, all kept as strings.
 */
package com.mimetix.finance.bean;

import com.google.gson.annotations.SerializedName;

public class Version {
	public Version2 current;
	/**
	 * Gson maps the JSON key "new" here because new is a Java keyword and cannot be a field name.
	 */
	@SerializedName("new")
	public NewVersion news;
	public String next_version;
	public String upgrade;
	public String progress;
	public String forcibly_upgrade;
}
