/*
 * Holds an access token and its expires_in value from a token reply, built from JSON by the PARSER
 * below through parseGson.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;

import org.json.JSONObject;

/*
 * OAuthAccessToken is data class. It has Parse functionality.
 * 
 * */
public class OAuthAccessToken extends Response {

	@Expose
	private String access_token;
	
	/**
	 * Kept exactly as received; no expiry moment is computed from it here.
	 */
	@Expose
	private long expires_in;

	public String getAccessToken() {
		return access_token;
	}
	
	public long getExpiresIn() {
		return expires_in;
	}
	
	public static final APIParsingModule<OAuthAccessToken> PARSER = new APIParsingModule<OAuthAccessToken>() {

		@Override
		public final OAuthAccessToken parse(RequestType type, JSONObject response, RestError error) {
			// No extra steps: the JSON and any RestError go straight to parseGson.
			return parseGson(response, error, OAuthAccessToken.class);
		}
	};	
}
