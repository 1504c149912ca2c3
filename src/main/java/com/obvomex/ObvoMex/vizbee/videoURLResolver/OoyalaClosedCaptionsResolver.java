/*
 * Resolves a closed-captions URL for an item's embed code by building a signed asset request,
 * fetching it asynchronously with OkHttp and reading "closed_captions_url" from the JSON reply.
 * execute checks the embed code and the built URL first and fails synchronously if either is
 * empty; otherwise the outcome arrives on the OkHttp callback thread through handleResponse. The
 * signature is a SHA-256 hash over the secret key, method, route, sorted query parameters and
 * body, then Base64-encoded and URL-encoded. Results go through the base class
 * onSuccess/onFailure, so only the first outcome reaches the caller.
 */
package com.obvomex.ObvoMex.vizbee.videoURLResolver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OoyalaClosedCaptionsResolver extends VideoURLResolver
{
    /**
     * Placeholders are filled in order with embed code, API key, expiry and signature; the path
     * here must match OOYALA_ROUTE, because the signature covers the route, not the full URL.
     */
    private static final String OOYALA_URL = "https://api.ooyala.com/v2/assets/%s?api_key=%s&expires=%s&signature=%s";
    private static final String OOYALA_ROUTE = "/v2/assets/%s";
    /**
     * Stays null when the item or its content is null; execute then fails with "Invalid embedCode"
     * before any network work.
     */
    private String mEmbedCode;

    public OoyalaClosedCaptionsResolver(Context context, NewsFeedItem newsFeedItem)
    {
        super(context, newsFeedItem);
        if(newsFeedItem != null && newsFeedItem.getContent() != null)
            mEmbedCode = newsFeedItem.getContent().getEmbed_code();

    }

    @Override
    public void execute(VideoURLRequestCallback callback)
    {
        super.execute(callback);

        if (TextUtils.isEmpty(mEmbedCode))
        {
            callback.onFailure("Invalid embedCode");
            return;
        }

        // Null here means generateURLForClosedCaptions caught a missing SHA-256 digest or an
        // unsupported encoding.
        String closedCaptionsURL = generateURLForClosedCaptions();

        if (TextUtils.isEmpty(closedCaptionsURL))
        {
            callback.onFailure("Invalid closed captions URL");
            return;
        }

        Request request = new Request.Builder().url(closedCaptionsURL).build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                // Runs on the OkHttp thread; the outer class is named explicitly because the
                // anonymous Callback has its own onFailure.
                OoyalaClosedCaptionsResolver.this.onFailure(e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                handleResponse(response);
            }
        });
    }

    private void handleResponse(Response response)
    {
        if (response != null && response.isSuccessful())
        {
            try
            {
                // string() reads the whole body and closes it; getString throws JSONException when
                // the key is absent, which is reported with its message.
                String body = response.body().string();
                JSONObject jsonObject = new JSONObject(body);
                String url = jsonObject.getString("closed_captions_url");

                if (!TextUtils.isEmpty(url))
                {
                    onSuccess(url);
                    return;
                }
            }
            catch (JSONException | IOException e)
            {
                onFailure(e.getLocalizedMessage());
                return;
            }
        }

        // Reached on a non-success status, or on success with an empty URL; the body is closed
        // before reporting failure.
        if (response != null && response.body() != null)
            response.body().close();

        onFailure("Null response");
    }

    private String generateURLForClosedCaptions()
    {
        String route = String.format(Locale.US, OOYALA_ROUTE, mEmbedCode);
        String apiKey = mContext.getString(R.string.OOYALA_API_KEY);
        String secretKey = mContext.getString(R.string.OOYALA_SECRET_KEY);
        final int EXPIR_TIME_FIVE_MINUTES = 300000;
        // Epoch milliseconds plus 300000 ms, e.g. 1000000 becomes 1300000; the same string is both
        // signed and sent as the query value, so the two match.
        long expirationTimeSeconds = Calendar.getInstance().getTimeInMillis() + EXPIR_TIME_FIVE_MINUTES;
        String expires = String.valueOf(expirationTimeSeconds);

        // Only these two query parameters are signed; the embed code enters the signature through
        // the route.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("api_key", apiKey);
        paramsMap.put("expires", expires);

        try
        {
            String signature = generateSignature(secretKey, "GET", route, paramsMap, "");
            return String.format(Locale.US, OOYALA_URL, mEmbedCode, apiKey, expires, signature);
        }
        catch (NoSuchAlgorithmException | UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    private String generateSignature(String secretKey, String method, String route, HashMap<String, String> paramsMap, String body) throws NoSuchAlgorithmException, UnsupportedEncodingException
    {
        // Order matters: secret "S" and route "/v2/assets/abc" give "SGET/v2/assets/abc" followed
        // by "api_key=Kexpires=E" and the empty body.
        String baseString = secretKey + method + route;
        baseString += concatenateParams(paramsMap, "");
        baseString += body;
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.reset();
        // getBytes uses the platform default charset.
        byte[] digest = md.digest(baseString.getBytes());
        byte[] base64digest = Base64.encode(digest, Base64.NO_PADDING | Base64.NO_WRAP);
        String signature = new String(base64digest, "UTF-8");
        int max_length = 43; // The base64 string is truncated to max_length characters.
        // SHA-256 yields 32 bytes, and unpadded Base64 of 32 bytes is ceil(32*4/3) = 43
        // characters, so this cut keeps the whole string; URLEncoder then turns '+' and '/' into
        // %2B and %2F.
        signature = signature.substring(0, max_length);
        return URLEncoder.encode(signature, "US-ASCII");
    }


    /**
     * Keys are sorted so the result does not depend on HashMap order; the separator goes before
     * every entry but the first, so with "" as passed here {expires=E, api_key=K} becomes
     * "api_key=Kexpires=E".
     */
    private String concatenateParams(HashMap<String, String> paramsMap, String secret)
    {
        Vector<String> sortedKeys = new Vector<>(paramsMap.keySet());
        Collections.sort(sortedKeys);
        String baseString = "";
        Enumeration<String> keys = sortedKeys.elements();

        while (keys.hasMoreElements())
        {
            String key = keys.nextElement();
            String value = paramsMap.get(key);
            if (!baseString.isEmpty())
                baseString += secret;

            baseString += key + "=" + value;

        }

        return baseString;
    }
}
