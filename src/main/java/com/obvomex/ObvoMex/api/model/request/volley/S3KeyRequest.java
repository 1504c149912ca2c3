/*
 * Builds a Volley GET that asks the web server for an S3 key and hands the response body to the
 * listener as a plain string. The static factory derives the URL from a JSON REST command built
 * from the supplied builder, and the private constructor sends it with no body. Headers are
 * refilled on each getHeaders call on top of any caller-supplied ones.
 */
package com.obvomex.ObvoMex.api.model.request.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.rest.JSONRestCommand;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class S3KeyRequest extends JsonRequest<String> {

    protected Map<String, String> mParams;
    protected Map<String, String> mHeaders = new HashMap<>(4);

    /**
     * The GetS3Key type, the AWSImageManager name and the user's web server URL define the
     * command; the builder's output is set on it before its URL is read.
     */
    public static S3KeyRequest createS3KeyRequest(RequestBuilder.S3KeyBuilder s3KeyBuilder, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        JSONRestCommand command = new JSONRestCommand(RequestType.GetS3Key, "AWSImageManager",
                AppDelegate.getUserManager().getWebServerUrl());
        command.setRequest(s3KeyBuilder.build());
        String url = command.getUrl();

        return new S3KeyRequest(url, listener, errorListener);
    }

    private S3KeyRequest(String url, Response.Listener<String>
            listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, null, listener, errorListener);
    }

    /**
     * Puts these four entries on every call, so they replace same-named values given to setHeaders
     * while other caller headers stay.
     */
    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        mHeaders.put("X-Afty-Community", AppDelegate.getInstance().getCurrentCommunityId());
        mHeaders.put("Accept", "application/json; charset=utf-8");
        mHeaders.put("Content-Type", "application/json; charset=utf-8");
        mHeaders.put("device_id",AppDelegate.getUserManager().getUDID());

        return mHeaders;
    }

    /**
     * Null or empty maps are ignored; otherwise entries merge into the header map.
     */
    public final void setHeaders(Map<String, String> headers) {
        if (headers == null || headers.size() <= 0) {
            return;
        }

        mHeaders.putAll(headers);
    }

    public final void setParams(Map<String, String> params) {
        mParams = params;
    }

    /**
     * Creates the map on first use; String.valueOf turns null into the text null and numbers into
     * decimal text.
     */
    public final void addParam(String key, Object value) {
        if (mParams == null) {
            mParams = new HashMap<>();
        }

        mParams.put(key, String.valueOf(value));
    }

    @Override
    protected final Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    /**
     * Decodes the body as UTF-8 and removes every double quote, so a JSON string response holding
     * path/1.jpg in quotes becomes path/1.jpg; quotes inside the value are removed too.
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, "UTF-8");
            json = json.replace("\"", "");
            return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }
}
