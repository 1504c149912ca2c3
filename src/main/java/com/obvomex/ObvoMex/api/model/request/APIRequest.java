/*
 * Describes one outgoing API call: query parameters, headers, a JSON body, path ids and an
 * optional metadata Bundle. Callers build it through Builder, which adds country and language
 * query parameters up front, collects InvalidData errors and throws them from build. toBundle and
 * fromBundle carry a request through a Bundle, storing the JSON body separately as a string under
 * mPayLoadJSONObject.
 */
package com.obvomex.ObvoMex.api.model.request;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.ObvoMexAppDelegate;
import com.obvomex.ObvoMex.api.exeption.ErrorFilling;
import com.obvomex.ObvoMex.api.exeption.InvalidData;
import com.obvomex.ObvoMex.utils.ConversionHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class APIRequest {

	public static final String AUTHORIZATION = "Authorization";

	public static final String KEY_PID = "pid";

	public static final String KEY_COUNTRY_CODE = "country_code";

    public static final String KEY_LANGUAGE_CODE = "language_code";

	/**
	 * Both maps start as the shared immutable empty map, which is what Collections.emptyMap
	 * returns as EMPTY_MAP. The setters below swap in a HashMap on the first put, since put on the
	 * empty map throws UnsupportedOperationException.
	 */
	Map<String, String> mQueryParameters = Collections.emptyMap();

	Map<String, String> mHeaders = Collections.emptyMap();

	JSONObject mPayload = new JSONObject();

	Object mPathIds[];

	Bundle mRequstMetadata;

	/**
	 * This is one shared instance, so anything set on it is seen by every user of EMPTY_REQUEST.
	 */
	public final static APIRequest EMPTY_REQUEST = new APIRequest();

	public final JSONObject getPayload() {
		return mPayload;
	}

	public final void setPathIds(Object... vaild_IDs) {
		mPathIds = vaild_IDs;
	}

	public Object[] getPathIds() {
		return mPathIds;
	}

	public Bundle getMetadata() {
		return mRequstMetadata;
	}

	public Map<String, String> getHeaderParameters() {
		return mHeaders;
	}

	public final void setQueryParameter(String key, String value) {
		if (mQueryParameters == Collections.EMPTY_MAP) {
			mQueryParameters = new HashMap<String, String>(3);
		}
		mQueryParameters.put(key, value);
	}

	protected final void setHeaderParameter(String key, String value) {
		if (mHeaders == Collections.EMPTY_MAP) {
			mHeaders = new HashMap<String, String>();
		}
		mHeaders.put(key, value);
	}

	public Map<String, String> getQueryParameters() {
		return mQueryParameters;
	}

	/**
	 * A JSONException from put, such as for a null key, is swallowed and the payload is left as it
	 * was.
	 */
	public final void setKeyValue(String key, Object value) {
		try {
			mPayload.put(key, value);
		} catch (JSONException e) {
			
		}
	}

	protected final void setKeyValue(String key, JSONArray valueJSonArray) {
		try {
			mPayload.put(key, valueJSonArray);
		} catch (JSONException e) {
			
		}
	}

	protected final void setKeyValue(String key, Map valueMap) {
		try {
			JSONObject valueJsonObject = new JSONObject(valueMap);
			mPayload.put(key, valueJsonObject);
		} catch (JSONException e) {
			
		}
	}

	@SuppressWarnings("unchecked")
	protected final <T> T getValue(String key) {
		return (T) mPayload.opt(key);
	}

	public static APIRequest fromBundle(Bundle bundle) {

		APIRequest request = (APIRequest) ConversionHelper.objectFromBundle(bundle);
		try {
			// If the stored string cannot be parsed, the exception is swallowed and the payload
			// stays as the conversion left it.
			request.mPayload = new JSONObject(bundle.getString("mPayLoadJSONObject"));
		} 
		catch (JSONException e) {
			
		}
		return request;
	}

	public Bundle toBundle() {

		// The payload is left out of the object conversion and stored as a JSON string instead
		JSONObject mPayload = this.mPayload;
		// Nulling the field keeps the conversion away from the payload. The field is restored
		// right after, so the request is the same once this returns.
		this.mPayload = null;
		Bundle bundle = ConversionHelper.bundleFromObject(this);
		bundle.putString("mPayLoadJSONObject", mPayload.toString());
		this.mPayload = mPayload;
		return bundle;
	}

	/**
	 * Only the JSON body is checked, so a request with just query parameters, headers or path ids
	 * still counts as empty.
	 */
	public boolean isEmpty() {
		return mPayload.length() == 0;
	}

	@Override
	public String toString() {
		JSONObject json = getPayload();
		if(json==null){
			return "null";
		}
		return json.toString();
	}

	public static class Builder {
		protected APIRequest mAPIRequest = new APIRequest();

		protected ErrorFilling mErrorFilling;

		private static final String KEY_PAGE = "page";

		/**
		 * The country falls back to the system locale when mDefSysCountry is null. The language
		 * value joins two fields with an underscore, so es and MX give es_MX. Because it always
		 * contains the underscore it is never empty and is always stored.
		 */
		Builder() {
            setQueryParameter(KEY_COUNTRY_CODE, ObvoMexAppDelegate.mDefSysCountry == null?
                    Resources.getSystem().getConfiguration().locale.getCountry():ObvoMexAppDelegate.mDefSysCountry);
            setQueryParameter(KEY_LANGUAGE_CODE, ObvoMexAppDelegate.mDefSysLanguage + "_" + ObvoMexAppDelegate.mAppCountry);
		}

		/**
		 * The first error creates the ErrorFilling and later ones are added to it, so build
		 * reports all of them at once.
		 */
		public final void catchError(InvalidData error) {
			if (mErrorFilling == null) {
				mErrorFilling = new ErrorFilling(error);
			} else {
				mErrorFilling.addError(error);
			}
		}
		public void setTimeZone(String timezone){
			// This goes straight to the request and skips the empty check in setQueryParameter
			// below, so a null or empty time zone is still stored.
			mAPIRequest.setQueryParameter("user_timezone", timezone);
		}
		public void setPid(CharSequence pid) {
			setQueryParameter(KEY_PID, pid);
		}

		public void setUnitType() {
            setQueryParameter("units_type", AppDelegate.getInstance().getObvomexClient().getShow_near_me_in());
        }

		public void setDistance(CharSequence distance) {
            setQueryParameter("search_radius", distance);
        }


		public void setPage(String page) {
			setQueryParameter(KEY_PAGE, page);
		}

		public final void setPathIds(Object... vaild_IDs) {
			mAPIRequest.setPathIds(vaild_IDs);
		}

		public final void setAcccessToken(String accessToken) {
			mAPIRequest.setHeaderParameter(AUTHORIZATION, accessToken);
		}

		public final void setMetadata(Bundle metedata) {
			mAPIRequest.mRequstMetadata = metedata;
		}

		public final void setQueryParameter(String key, CharSequence value) {
			// TextUtils.isEmpty treats null like an empty string, so a missing key or value drops
			// the parameter without notice.
			if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
				return;
			}
			mAPIRequest.setQueryParameter(key, value.toString());
		}

		public final void setHeaderParameter(String key, CharSequence value) {
			if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
				return;
			}
			mAPIRequest.setHeaderParameter(key, value.toString());
		}

		public final void setFormKeyValue(String key, Object value) {
			mAPIRequest.setKeyValue(key, value);
		}

		/**
		 * Returns the builder's own instance, so calls on the builder after build still change
		 * that request.
		 */
		public final APIRequest build() {
			if (mErrorFilling != null) {
				throw mErrorFilling;
			}
			return mAPIRequest;
		}
	}
}
