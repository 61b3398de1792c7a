/*
 * Serializable pair of image URLs for one project: pic holds the thumbnail and large holds the
 * full-size image. Each has a plain getter and setter.
 */
package com.mimetix.finance.bean;

import java.io.Serializable;

/**
 * 表示项目的风控图片信息
 *
 */
public class ProjectPics implements Serializable{
	/**
	 * 项目的风控图片的缩略图url
	 */
	private String pic;
	/**
	 * 项目的风控图片的大图url
	 */
	private String large;
	public String getLarge() {
		return large;
	}
	public String getPic() {
		return pic;
	}
	public void setLarge(String large) {
		this.large = large;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}

}
