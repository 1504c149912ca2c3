/*
 * Holds two integer ids for a list section and one of its entries. The static PARSER maps the JSON
 * response onto this class through parseGson, passing the RestError along. Unlike SingleCard's
 * parser, it does not log the raw JSON. Ids missing from the JSON stay 0.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;

import org.json.JSONObject;

public class StorePOIInfo extends Response {

	public static final APIParsingModule<StorePOIInfo> PARSER = new APIParsingModule<StorePOIInfo>() {

		@Override
		public final StorePOIInfo parse(RequestType requestType, JSONObject jsonObjResponse, RestError error) {
			return parseGson(jsonObjResponse, error, StorePOIInfo.class);
		}
	};

	@Expose
	private int list_section_entry_id;

	public int getList_section_entry_id() {
		return list_section_entry_id;
	}

	public void setList_section_entry_id(int list_section_entry_id) {
		this.list_section_entry_id = list_section_entry_id;
	}

	@Expose
	private int list_section_id;

	public int getList_section_id() {
		return list_section_id;
	}

	public void setList_section_id(int list_section_id) {
		this.list_section_id = list_section_id;
	}

}
