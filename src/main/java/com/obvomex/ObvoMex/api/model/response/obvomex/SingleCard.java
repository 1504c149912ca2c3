/*
 * Wraps a single NewsFeedItem card together with the server's current_time string. The static
 * PARSER logs the raw JSON when present and then maps it onto this class through parseGson, which
 * is inherited from Response.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.utils.AppUtils;

import org.json.JSONObject;

public class SingleCard extends Response {

	public static final APIParsingModule<SingleCard> PARSER = new APIParsingModule<SingleCard>() {

		@Override
		public final SingleCard parse(RequestType requestType, JSONObject jsonObjResponse, RestError error) {
			// Logging happens only for a non-null response. A null response is still passed to
			// parseGson along with the error, and that call decides the result.
			if (jsonObjResponse != null) {
				AppUtils.printLongMessage("SingleCard", jsonObjResponse.toString());
			}
			return parseGson(jsonObjResponse, error, SingleCard.class);
		}
	};

	

	@Expose
	private NewsFeedItem card;

	public NewsFeedItem getCard() {
		return card;
	}

	public void setCard(NewsFeedItem card) {
		this.card = card;
	}


	@Expose
	private String current_time;

	public String getCurrent_time() {
		return current_time;
	}

	public void setCurrent_time(String current_time) {
		this.current_time = current_time;
	}

}
