/*
 * Holds five numbered meta-tag value strings with getters only, numbered to match the keys in
 * CleverTapMetaTag. It implements Serializable instead of extending Response, so it can travel in
 * an Intent extra.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CleverTapMetaValue implements Serializable {

	@Expose
	private String metatag_value_1;

	@Expose
	private String metatag_value_2;

	@Expose
	private String metatag_value_3;

	@Expose
	private String metatag_value_4;

	@Expose
	private String metatag_value_5;

	public String getMetatag_value_1() {
		return metatag_value_1;
	}

	public String getMetatag_value_2() {
		return metatag_value_2;
	}

	public String getMetatag_value_3() {
		return metatag_value_3;
	}

	public String getMetatag_value_4() {
		return metatag_value_4;
	}

	public String getMetatag_value_5() {
		return metatag_value_5;
	}
}
