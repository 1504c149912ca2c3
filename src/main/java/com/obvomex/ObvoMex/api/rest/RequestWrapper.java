/*
 * Turns an IRestCommand into a Volley JSON request and routes its outcome. With createRequest, the
 * wrapper itself is the listener: it stores the response or error on the command, then notifies a
 * delegate held only through a weak reference. With createSyncRequest, the caller's listeners
 * receive the result directly, and the wrapper's callbacks are not attached. The nested request
 * class normalises response bodies into a JSONObject and adds default headers.
 */
package com.obvomex.ObvoMex.api.rest;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.logs.L;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestWrapper implements Listener<JSONObject>, ErrorListener {
	public static final boolean SHOW_FULL_LOG = true;
	public static final String KEY_GROUP = "groups";
	public static final String KEY_WRAP_ARRAY = "wrap_array";

	/**
	 * A weak reference, so a delegate that has been garbage collected receives nothing and the
	 * result is dropped silently.
	 */
	private WeakReference<RequesManagerDelegate> mListenerReference;
	private IRestCommand<JSONObject> mRestCommand;
	private JsonRequest<JSONObject> mJsonRequest;

	static JsonRequest<JSONObject> createRequest(final IRestCommand<JSONObject> restCommand, final RequesManagerDelegate requestManagerDelegate){
		return new RequestWrapper(restCommand, requestManagerDelegate).mJsonRequest;
	}
	
	static JsonRequest<JSONObject> createSyncRequest(final IRestCommand<JSONObject> restCommand, final RequesManagerDelegate manager,
			Listener<JSONObject> listener,
			ErrorListener errorListener){
		return new RequestWrapper(restCommand, manager, listener, errorListener).mJsonRequest;
	}
	
	private RequestWrapper(final IRestCommand<JSONObject> restCommand, final RequesManagerDelegate requestManagerDelegate) {
		mRestCommand = restCommand;
		mListenerReference = new WeakReference<RequesManagerDelegate>(requestManagerDelegate);
		mJsonRequest = createJsonObjectRequest(this);
	}

	private RequestWrapper(final IRestCommand<JSONObject> restCommand, final RequesManagerDelegate manager,
			Listener<JSONObject> listener,
			ErrorListener errorListener) {
		mRestCommand = restCommand;
		mListenerReference = new WeakReference<RequesManagerDelegate>(manager);
		mJsonRequest = createJsonObjectRequest(restCommand, listener, errorListener);
	}

	@Override
	public void onResponse(JSONObject response) {
		// The response is stored on the command before logging and before the delegate runs, so
		// the delegate can read it through getResponse.
		mRestCommand.onResponse(response);
		if (SHOW_FULL_LOG) {
			L.d(mJsonRequest.toString());
			L.d(mRestCommand.getResponse().toString());
		}
		sendResultToHandlerTarget();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// The command converts the error first, so getError is non-null when the delegate is
		// notified.
		mRestCommand.onErrorResponse(error);
		if (SHOW_FULL_LOG){
			L.w(mJsonRequest.toString());
			L.w(mRestCommand.getError().getErrorMsg());
		}
		
		sendResultToHandlerTarget();
	}

	private final void sendResultToHandlerTarget() {
		RequesManagerDelegate hasRequestFinishedListener = mListenerReference.get();
		if (hasRequestFinishedListener != null) {
			hasRequestFinishedListener.onRequestComplete(mRestCommand);
		}
	}

	private static final JsonRequest<JSONObject> createJsonObjectRequest(RequestWrapper requestWrapper) {
		CustomJsonObjectRequest jsonObjectResult = new CustomJsonObjectRequest(
				requestWrapper.mRestCommand.getMethodType(),
				requestWrapper.mRestCommand.getUrl(),
				requestWrapper.mRestCommand.getPayload(), 
				requestWrapper, 
				requestWrapper);
		jsonObjectResult.setHeaders(requestWrapper.mRestCommand.getHeaders());
		// The command object is attached as the Volley tag, so the queue can identify this request
		// by its command.
		jsonObjectResult.setTag(requestWrapper.mRestCommand);
		 // This allows a first timeout of 10000 ms and up to 3 retries. Volley adds the current
		 // timeout times 1.0 on each retry, giving 10, 20, 40 and 80 seconds.
		 jsonObjectResult.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.0f));
		return jsonObjectResult;
	}

	private static final JsonRequest<JSONObject> createJsonObjectRequest(IRestCommand<JSONObject> restCommand, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		CustomJsonObjectRequest jsonObjectResult = new CustomJsonObjectRequest(
				restCommand.getMethodType(),
				restCommand.getUrl(),
				restCommand.getPayload(), 
				listener,
				errorListener);
		// The header entries are copied at this point, so header changes made to the command
		// afterwards do not reach this request.
		jsonObjectResult.setHeaders(restCommand.getHeaders());
		jsonObjectResult.setTag(restCommand);
		jsonObjectResult.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.0f));
		return jsonObjectResult;
	}

	public static class CustomJsonObjectRequest extends JsonRequest<JSONObject>{
		
		/** Header name used for setting GZIP encoding on a request. */
		public static final String HEADER_ENCODING = "Content-Encoding";

		/**
		 * Header name used for setting accepting GZIP encoding on the response.
		 */
		public static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";

		public static final String HEADER_USER_AGENT = "User-Agent";

		/** Compressed Encoding */
		public static final String ENCODING_GZIP = "gzip";

		protected Map<String, String> mParams;
		protected Map<String, String> mHeaders;

		public static final String HEADER_COMMUNITY = "X-Afty-Community";

		protected Map<String, String> mHeadersResponse;
		private String mUserAgent;
		private boolean mGzipEnabled;
		private String mRequestBody;

		public CustomJsonObjectRequest(int method, String url, JSONObject jsonRequest,
				Listener<JSONObject> listener, ErrorListener errorListener) {
			// The payload is serialised once for the body sent by JsonRequest and kept in
			// mRequestBody for toString.
			super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener, errorListener);
			this.mRequestBody = (jsonRequest != null) ? jsonRequest.toString() : null;
			this.mHeaders = new HashMap<String, String>(4);
		}

		public final void setHeaders(Map<String, String> mHeaders) {
			if(mHeaders != null && mHeaders.size() >0)
				this.mHeaders.putAll(mHeaders);
		}

		@Override
		protected final Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

			// The response headers are kept so that toString can print them.
			mHeadersResponse = response.headers;

			// decompress the response if needed
			String cacheResponse = null;
			if (mGzipEnabled && isGzipped(mHeadersResponse))
				try {
					// Decompression runs only when enableGzip was called and the server marked the
					// body as gzip. If it fails, the raw bytes are used instead.
					cacheResponse = new String(decompressResponse(response.data), "UTF-8");
				} catch (IOException e) {
					// fall back to the raw response data below
				}

			if (cacheResponse == null) {
				try {
					cacheResponse = new String(response.data, "UTF-8").trim();
				} catch (UnsupportedEncodingException e) {
					return Response.error(new ParseError(e));
				}
			}

			try {
				
				JSONObject cacheReturnJson = null;
				
				// An empty body or the literal JSON string "success" becomes an empty object, so
				// callers always receive a JSONObject.
				if(TextUtils.isEmpty(cacheResponse) || "\"success\"".equals(cacheResponse)) {
					cacheReturnJson = new JSONObject();
				}else if (cacheResponse.startsWith("[", 0)) {
					// A top-level array is wrapped under KEY_WRAP_ARRAY: [1,2] becomes
					// {"wrap_array":[1,2]}.
					JSONArray jsonArray = new JSONArray(cacheResponse);
					cacheReturnJson = new JSONObject();
					cacheReturnJson.put(KEY_WRAP_ARRAY, jsonArray);
				}else{
					cacheReturnJson = new JSONObject(cacheResponse);
				}
				
				return Response.success(cacheReturnJson,
						HttpHeaderParser.parseCacheHeaders(response));
			} catch (JSONException je) {
				// A body that is neither empty, "success", an array nor an object reaches
				// onErrorResponse as a ParseError.
				return Response.error(new ParseError(je));
			}
		}

		/**
		 * Check if the HTTP Response is compressed with GZIP. Based on the
		 * Header values.
		 * 
		 * @param headers
		 *        - the HTTP Headers.
		 * @return - true if the content is GZIP compressed.
		 */
		private final boolean isGzipped(Map<String, String> headers) {
			// The header name is matched case-sensitively, and its value case-insensitively.
			return (headers != null && !headers.isEmpty() && headers
					.containsKey(HEADER_ENCODING) && headers.get(HEADER_ENCODING)
					.equalsIgnoreCase(ENCODING_GZIP));
		}

		/**
		 * Sets the <Key, Value> parameters with which the Request is sent.
		 * 
		 * @param params
		 *        - the parameters in the form <Param, Value>
		 */
		public final void setParams(Map<String, String> params) {
			mParams = params;
		}

		/**
		 * Adds a parameter to the Request to send.
		 * 
		 * @param param_name
		 *        - the name of the new parameter to add.
		 * @param param_value
		 *        - the associated value of the new parameter to add.
		 */
		public final void addParam(String param_name, Object param_value) {
			if (mParams == null)
				mParams = new HashMap<String, String>();
			mParams.put(param_name, String.valueOf(param_value));
		}

		@Override
		protected final Map<String, String> getParams() throws AuthFailureError {
			return mParams;
		}

		@Override
		public final Map<String, String> getHeaders() throws AuthFailureError {

			// These defaults are written into mHeaders on every call, so setUserAgent and
			// enableGzip take effect only if called before Volley reads the headers.
			if (!TextUtils.isEmpty(mUserAgent))
				mHeaders.put(HEADER_USER_AGENT, mUserAgent);
			if (mGzipEnabled)
				mHeaders.put(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
			// A community header already supplied by the command is kept. Otherwise the current
			// community ID from AppDelegate is added.
			if(!mHeaders.containsKey(HEADER_COMMUNITY))
				mHeaders.put(HEADER_COMMUNITY, AppDelegate.getInstance().getCurrentCommunityId());
			return mHeaders;
		}

		/**
		 * Set the UserAgent with which to send this request.
		 * 
		 * @param userAgent
		 *        - the new User Agent
		 */
		public final void setUserAgent(String userAgent) {
			mUserAgent = userAgent;
		}

		/**
		 * Enable GZIP for the response data: the request then sends the
		 * {@link #HEADER_ACCEPT_ENCODING} header with {@link #ENCODING_GZIP},
		 * and GZIP-encoded responses are decompressed.
		 */
		public final void enableGzip() {
			mGzipEnabled = true;
		}

		private static final byte[] decompressResponse(byte[] response)
				throws IOException {
			GZIPInputStream gis = null;
			ByteArrayOutputStream bos = null;
			try {
				ByteArrayInputStream bis = new ByteArrayInputStream(response);
				gis = new GZIPInputStream(bis);

				final byte[] buffer = new byte[8192];
				int len;
				bos = new ByteArrayOutputStream();
				// Reads in 8192-byte chunks until the stream returns -1 at the end of the data.
				while ((len = gis.read(buffer, 0, buffer.length)) != -1)
					bos.write(buffer, 0, len);
				return bos.toByteArray();
			} finally {
				if (bos != null)
					bos.close();
			}
		}
		
		/**
		 * Appends each entry of the map as a "key: value" line.
		 */
		private final static synchronized void appendMap(StringBuilder builder, Map<String, String> map) {
			// Exceptions are printed and swallowed, so a map that changes while being logged cuts
			// the text short instead of failing toString.
			try {
				for (Map.Entry<String, String> entry : map.entrySet()) {
					builder.append('\n');
					builder.append(entry.getKey());
					builder.append(':');
					builder.append(" ");
					builder.append(entry.getValue());
	
				}
			} catch (ConcurrentModificationException e){
				e.printStackTrace();
				
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		
		@Override
		public String toString() {
			// The detailed dump is built only when logging is enabled; otherwise Volley's default
			// text is returned.
			if(AndroidLogger.doPrintLogs()){
			String prefix;
			switch (getMethod()){
            	case Method.POST:
                	prefix = "POST ";
                	break;
            	case Method.PUT:
                	prefix = "PUT ";
	                break;
    	        case Method.DELETE:
        	        prefix = "DELETE ";
            	    break;
	            case Method.HEAD:
		            prefix = "HEAD ";
	                break;
    	        case Method.OPTIONS:
        	        prefix = "OPTIONS ";
            	    break;
	            case Method.TRACE:
	                prefix = "TRACE ";
	                break;
    	        case Method.PATCH:
        	        prefix = "PATCH ";
            	    break;
	            case Method.GET:
	            // Method.GET and any unlisted method code both print as GET.
	            default:
	                prefix = "GET ";
                	break;
			}
			
			StringBuilder builder = new StringBuilder(prefix).append(getUrl());
			// An empty body or "{}" is left out to keep the log short.
			if(!TextUtils.isEmpty(mRequestBody) && mRequestBody.length() > 0 && !"{}".equals(mRequestBody)){
				builder.append('\n');
				builder.append(mRequestBody);
			}
			
			if(mHeaders != null && mHeaders.size() > 0){
				builder.append('\n');
				builder.append("===+ header custom +====");
				appendMap(builder, mHeaders);
			}
			
			if(mHeadersResponse != null && mHeadersResponse.size() > 0){
				builder.append('\n');
				builder.append("===+ header response +====");
				appendMap(builder, mHeadersResponse);
			}
			
			return builder.toString();
			} else {
				return super.toString();
			}
		}
	}

	public static interface RequesManagerDelegate {
		/**
		 * Called once per finished request, after either a response or an error has been stored on
		 * the command.
		 */
		void onRequestComplete(IRestCommand<JSONObject> restCommand);
	}
}
