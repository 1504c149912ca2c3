/*
 * Pairs an icon name with an integer value, both read from JSON and both settable; the value is 0
 * when absent.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;

public class ClientIcon {
	@Expose
	private String icon_name;

	@Expose
	private int icon_value;

	public String getIcon_name() {
		return icon_name;
	}

	public void setIcon_name(String icon_name) {
		this.icon_name = icon_name;
	}

	public int getIcon_value() {
		return icon_value;
	}

	public void setIcon_value(int icon_value) {
		this.icon_value = icon_value;
	}
}
