/*
 * Holds five numbered meta-tag key strings, exposed through getters only; their numbered suffixes
 * line up with the five values in CleverTapMetaValue. It extends Response but declares no PARSER
 * of its own.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.model.response.Response;

public class CleverTapMetaTag extends Response {
	@Expose
	private String metatag_key_1;

	@Expose
	private String metatag_key_2;

	@Expose
	private String metatag_key_3;

	@Expose
	private String metatag_key_4;

	@Expose
	private String metatag_key_5;

	public String getMetatag_key_1() {
		return metatag_key_1;
	}

	public String getMetatag_key_2() {
		return metatag_key_2;
	}

	public String getMetatag_key_3() {
		return metatag_key_3;
	}

	public String getMetatag_key_4() {
		return metatag_key_4;
	}

	public String getMetatag_key_5() {
		return metatag_key_5;
	}
}
