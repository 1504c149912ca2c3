/*
 * Wraps one REST call: the server base, a RequestType and an APIRequest together produce the URL,
 * HTTP method, headers and JSON payload, and the command later stores either the JSON response or
 * a RestError. A caller builds the command, optionally sets a request and headers, and reads it
 * once the call completes. The request is never null, because setRequest swaps null for
 * APIRequest.EMPTY_REQUEST. Equality and hashing both come from the generated URL.
 */
package com.obvomex.ObvoMex.api.rest;

import android.net.Uri;
import android.os.Bundle;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONRestCommand implements IRestCommand<JSONObject> {
	
	/** Error code for no connection to the host. */
	public static int ERROR_NO_HOST_CONNECTION = 1;
	
	private Map<String, String> mHeaders;
	private RestError mRestError;
	private APIRequest mRequest;
	public final RequestType mRequestType;

	public final String mTag;
	public final String mServer;
	
	private JSONObject mResponse;
	
	public JSONRestCommand(RequestType requestID, String tag, String server) {
		this.mTag = tag;
		this.mServer = server;
		this.mRequestType = requestID;
		mHeaders = new HashMap<String, String>(3);
		setRequest(null);
	}
	
	@Override
	public String getTag() {
		return mTag;
	}
	
	@Override
	public int getRestID() {
		// The ID is the enum position, so reordering RequestType constants changes every ID.
		return mRequestType.ordinal();
	}

	@Override
	public int getMethodType() {
		return mRequestType.methodType;
	}
	
	@Override
	public final String getUrl() {
		Uri.Builder uriBuilder = Uri.parse(mServer).buildUpon();
		try {
			// A path that cannot be generated is logged, and the URL is built from the server base
			// alone.
			uriBuilder.appendEncodedPath(mRequestType.generatePath(mRequest.getPathIds()));
		} catch (Exception e) {
			AndroidLogger.logException(e.getMessage());
		}
		
		Map<String, String> queryParameters = mRequest.getQueryParameters();
		// A value that parses as a JSON array becomes one repeated key, so id=["a","b"] yields
		// id=a&id=b. Any other value is appended unchanged.
		if(queryParameters.size() > 0){
			for (Map.Entry<String, String> entry : queryParameters.entrySet()) {
				JSONArray jsonArray = null;

				try{
					jsonArray = new JSONArray(entry.getValue());
				}catch(Exception e){
					AndroidLogger.logException(e.getMessage());
				}
				
				if(jsonArray != null){
					for (int i = 0; i < jsonArray.length(); i++) {
						try{
							uriBuilder.appendQueryParameter(entry.getKey(), jsonArray.getString(i) );
						} catch (Exception e) {
							AndroidLogger.logException(e.getMessage());
						}
					}
				}else{
					uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
				}
			}
		}
		
		final String url = uriBuilder.build().toString();
		// Replace the second '?' with '&'.
		int i = url.indexOf("?");
		i = url.indexOf("?", i+1);
		// Only the second '?' is replaced, so a path such as items?x=1 followed by a page=2 query
		// becomes items?x=1&page=2.
		return i > 0 ? new StringBuilder(url).replace(i, i+1,"&").toString() : url;
	}
	
	public final RequestType getRequestType() {
		return mRequestType;
	}

	@Override
	public Map<String, String> getHeaders() {
		return mHeaders;
	}
	
	@Override
	public JSONObject getPayload() {
		return mRequest.getPayload();
	}
	
	@Override
	public final void onResponse(JSONObject response) {
		this.mResponse = response;
	}
	
	@Override
	public void onErrorResponse(Exception exeption) {
		// The exception is converted into a RestError that getError returns until clearError
		// resets it.
		mRestError = RestError.fromVolleyError(exeption);
	}
	
	@Override
	public JSONObject getResponse() {
		return mResponse;
	}
	
	@Override
	public final RestError getError() {
		return mRestError;
	}
	
	@Override
	public void clearError() {
		mRestError = null;
	}
	
	@Override
	public final Bundle getRequstMetadata() {
		return mRequest.getMetadata();
	}

	/************************
	 * 
	 * Public API methods
	 * 
	 */
	
	public void setRequest(APIRequest request) {
		if(request == null){
			request = APIRequest.EMPTY_REQUEST;
		} 
		this.mRequest = request;
	}
	
	public final JSONRestCommand appendHeader(String key, String value){
		mHeaders.put(key, value);
		return this;
	}
	
	public final JSONRestCommand removeHeader(String key){
		mHeaders.remove(key);
		return this;
	}
	
	@Override
	public Bundle toBundle() {
		return ConversionHelper.bundleFromObject(this);
	}
	
	public static JSONRestCommand fromBundle(Bundle bundle){
		return (JSONRestCommand) ConversionHelper.objectFromBundle(bundle);
	}

	/*******************************
	 * 
	 * Methods to define 'equal' and 'hashcode'
	 * 
	 */
	
	@Override
	public int hashCode() {
		final int prime = 31;
		// The hash uses the URL alone, matching equals, which also compares only URLs.
		String getUrl = getUrl();
		int result = 1;
		result = prime * result + ((getUrl == null) ? 0 : getUrl.hashCode());
		return result;
	}
	
	
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		
		if (!(obj instanceof JSONRestCommand))
			return false;
		
		JSONRestCommand other = (JSONRestCommand) obj;
		String getUrl = getUrl();
		String otherGetUrl = other.getUrl();

		if (getUrl == null) {
			if (otherGetUrl != null)
				return false;
		} else if (!getUrl.equals(otherGetUrl)){
			// Two commands with equal URLs are reported as unequal when this command's type is
			// GetUser, and as equal otherwise.
			return false;
		}else if(getUrl.equals(otherGetUrl)
				&& getRequestType() != null 
				&& getRequestType() == RequestType.GetUser)
			return false;
		return true;
	}

	

}
