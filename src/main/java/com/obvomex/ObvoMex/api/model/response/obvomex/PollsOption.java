/*
 * Holds the percentage breakdown of a poll's options, parsed from the options_percentage array by
 * the PARSER below through parseGson.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;

import java.util.List;

import org.json.JSONObject;

/*
 * PollsOption is data class. It has Parse functionality.
 * 
 * */

public class PollsOption extends Response {

	@Expose
	private List<PollsOptionContent> options_percentage;

	/**
	 * Reads the options_percentage field and returns null if the reply had no such key.
	 */
	public List<PollsOptionContent> getOptions() {
		return options_percentage;
	}

	public static final APIParsingModule<PollsOption> PARSER = new APIParsingModule<PollsOption>() {

		@Override
		public final PollsOption parse(RequestType type, JSONObject response, RestError error) {
			// Adds nothing beyond parseGson; the JSON and any RestError pass through as given.
			return parseGson(response, error, PollsOption.class);
		}
	};

}
