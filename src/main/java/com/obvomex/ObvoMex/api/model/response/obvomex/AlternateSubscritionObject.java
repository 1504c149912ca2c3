/*
 * Holds a subscription status read through PARSER, which delegates to parseGson: an expiry value
 * and a VIP flag, each with a getter and a setter.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;

import org.json.JSONObject;

public class AlternateSubscritionObject extends Response{

    public static final APIParsingModule<AlternateSubscritionObject> PARSER = new APIParsingModule<AlternateSubscritionObject>() {
		public final AlternateSubscritionObject parse(RequestType type, JSONObject json, RestError restError) {
			return parseGson(json, restError, AlternateSubscritionObject.class);
		}
	};

	/**
	 * Stays 0 when the key is absent, since a primitive long cannot be null.
	 */
	@Expose
	private long _expires;

	@Expose
	private boolean is_obvomex_vip;

	public long get_expires() {
		return _expires;
	}

	public void set_expires(long _expires) {
		this._expires = _expires;
	}

	/**
	 * Returns false when "is_obvomex_vip" is missing, since the primitive defaults to false.
	 */
	public boolean is_obvomex_vip() {
		return is_obvomex_vip;
	}

	public void setIs_obvomex_vip(boolean is_obvomex_vip) {
		this.is_obvomex_vip = is_obvomex_vip;
	}
}
