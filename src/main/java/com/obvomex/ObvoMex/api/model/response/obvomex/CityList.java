/*
 * Parses a city listing through PARSER, which delegates to parseGson. The result holds two lists
 * of the same CitySections type, list_sections and retailer_types, plus the retailer_type_filter
 * flag. Each getter returns the stored list itself, so changes made through it affect this object.
 * No empty default is made, so either list can be null.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;

import java.util.ArrayList;

import org.json.JSONObject;

public class CityList extends Response {
	public static final APIParsingModule<CityList> PARSER = new APIParsingModule<CityList>() {
		public final CityList parse(RequestType type, JSONObject json, RestError restError) {
			return parseGson(json, restError, CityList.class);
		}
	};

	@Expose
	private ArrayList<CitySections> list_sections;

	/**
	 * False unless the JSON sets it, since a primitive boolean cannot be null.
	 */
	@Expose
	private boolean retailer_type_filter;

	@Expose
	private ArrayList<CitySections> retailer_types;

	public ArrayList<CitySections> getList_sections() {
		return list_sections;
	}

	public void setList_sections(ArrayList<CitySections> list_sections) {
		this.list_sections = list_sections;
	}

	public boolean isRetailer_type_filter() {
		return retailer_type_filter;
	}

	public void setRetailer_type_filter(boolean retailer_type_filter) {
		this.retailer_type_filter = retailer_type_filter;
	}

	public ArrayList<CitySections> getRetailer_types() {
		return retailer_types;
	}

	public void setRetailer_types(ArrayList<CitySections> retailer_types) {
		this.retailer_types = retailer_types;
	}
}
