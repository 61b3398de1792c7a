/*
 * A value object of four strings whose equals and hashCode both cover every field, so two
 * instances with the same values compare equal and hash alike. The no-argument constructor leaves
 * all fields null, and the other sets them in num, str, button, weibo order.
 */
package com.mimetix.finance.bean;

public class UserOverName {
	public String num;
	public String str;
	public String button;
	public String weibo;

	public UserOverName() {
		super();
	}

	public UserOverName(String num, String str, String button, String weibo) {
		super();
		this.num = num;
		this.str = str;
		this.button = button;
		this.weibo = weibo;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		UserOverName other = (UserOverName) obj;
		// Each field is compared null-safely: two nulls match, a null never matches a non-null,
		// and otherwise String.equals decides; the first mismatch returns false.
		if (button == null) {
			if (other.button != null)
				return false;
		} else if (!button.equals(other.button))
			return false;
		if (num == null) {
			if (other.num != null)
				return false;
		} else if (!num.equals(other.num))
			return false;
		if (str == null) {
			if (other.str != null)
				return false;
		} else if (!str.equals(other.str))
			return false;
		if (weibo == null) {
			if (other.weibo != null)
				return false;
		} else if (!weibo.equals(other.weibo))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the fields in button, num, str, weibo order, multiplying the running value by 31
		// before each add, and a null adds 0, so an all-null instance hashes to 31^4 = 923521.
		result = prime * result + ((button == null) ? 0 : button.hashCode());
		result = prime * result + ((num == null) ? 0 : num.hashCode());
		result = prime * result + ((str == null) ? 0 : str.hashCode());
		result = prime * result + ((weibo == null) ? 0 : weibo.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "UserOverName [num=" + num + ", str=" + str + ", button="
				+ button + ", weibo=" + weibo + "]";
	}

}
