/*
 * Base for parsers that turn a JSON reply and an error, which may be null, into a Response
 * subclass. Subclasses implement parse, and several delegate to parseGson, which converts through
 * ConversionHelper and attaches the error to the result. The instance helpers rewrite a JSONObject
 * in place before conversion: they replace bare string values with {"_id": value} objects, or
 * replace an object value with its JSON text. Static helpers build PageInfo, give a default when
 * an array is missing, and create an ErrorResponse.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.utils.ConversionHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class APIParsingModule<T extends Response> {

    /**
     * Every optJSONArray call that finds no array returns this same instance, so callers must not
     * add to it.
     */
    private static final JSONArray EMPTY_JSON_ARRAY = new JSONArray();
    public static final String KEY_USERS = "users";
    public static final String KEY_PID = "pid";
    public static final String KEY_NEXT = "next";
    public static final String KEY_GROUPS = "groups";
    public static final String KEY_CHANNELS = "channels";

    /**
     * Implementations get the request type, the reply body (which may be null) and an error (which
     * may also be null), and return the model object.
     */
    public abstract T parse(final RequestType type, final JSONObject json, RestError error);

    public static <D extends Response> D parseGson(JSONObject json, RestError restError, Class<D> type) {

        D response = ConversionHelper.objectFromJson(json, type);
        // When conversion yields null, an empty instance is made instead, and a new RestError is
        // attached if none was passed, so a failed conversion never comes back without an error. A
        // successful conversion keeps the given error, even when that error is null.
        if (response == null) {
            response = ConversionHelper.createEmtyObject(type);
            if (restError == null) {
                restError = new RestError();
            }
        }
        response.setRestError(restError);
        return response;
    }

    /**
     * Example: with key "users" and value "a", the entry becomes {"_id":"a"}. With
     * ["a",{"_id":"b"}], only the string element is wrapped and the object is left alone. Other
     * value types, a missing key or a null obj change nothing.
     */
    protected final void putWrappedStringAsObject(final JSONObject obj, final String key) {
        if (obj != null) {
            final Object res = obj.opt(key);
            if (res instanceof String) {
                putWrappedObjectTo(obj, key, res);
            } else if (res instanceof JSONArray) {
                putWrappedStringAsObject((JSONArray) res);
            }
        }
    }

    /**
     * If the value is not an object, optJSONObject returns null, and the exception from toString
     * is caught, so the key keeps its old value.
     */
    public void putJasonObjectAsString(final JSONObject obj, final String key) {
        if (obj != null && obj.has(key)) {
            JSONObject jobj = obj.optJSONObject(key);
            try {
                obj.put(key, jobj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        }
    }

    /**
     * A JSONException from put is swallowed and the old value stays; putWrappedObjectToArray does
     * the same for array slots.
     */
    private final void putWrappedObjectTo(final JSONObject obj, final String key, final Object object) {
        try {
            obj.put(key, wrapToJSON(object));
        } catch (JSONException e) {

        }
    }

    private final void putWrappedStringAsObject(final JSONArray array) {
        for (int i = 0; array != null && i < array.length(); i++) {
            final Object res = array.opt(i);
            if (res instanceof String) {
                putWrappedObjectToArray(array, i, res);
            }
        }
    }


    private final void putWrappedObjectToArray(final JSONArray array, final int pos, final Object object) {
        try {
            array.put(pos, wrapToJSON(object));
        } catch (JSONException e) {

        }
    }

    /**
     * Any exception, such as one from a null argument, yields an empty object instead.
     */
    protected final JSONObject wrapToJSON(final Object str) {
        try {
            return new JSONObject().put("_id", str.toString());
        } catch (Exception e1) {
            return new JSONObject();
        }
    }

    /**
     * A missing "next" or "pid" key becomes an empty string through optString; a null object gives
     * the shared PageInfo.NULL.
     */
    public static PageInfo parsePageInfo(JSONObject contacts) {
        if (contacts != null) {
            return new PageInfo(contacts.optString(KEY_NEXT), contacts.optString(KEY_PID));
        } else {
            return PageInfo.NULL;
        }
    }

    /**
     * obj must not be null, since optJSONArray is called on it directly.
     */
    public static JSONArray optJSONArray(JSONObject obj, String s) {
        JSONArray jsonArray = obj.optJSONArray(s);
        if (jsonArray == null) {
            return EMPTY_JSON_ARRAY;
        }
        return jsonArray;
    }

    public static ErrorResponse createErrorResponse(String errorMessage) {
        return new ErrorResponse(errorMessage);
    }
}
