/*
 * An unchecked exception describing a failed REST call. It holds an HTTP status or a local code,
 * plus the server's error body. fromVolleyError maps a Volley failure without a network response
 * to ERROR_NO_HOST_CONNECTION. With a response, it uses the status code and the decoded body. Any
 * other exception becomes "unknown error". equals and hashCode compare the body, the code and the
 * resource id, but not the message or the cause.
 */
package com.obvomex.ObvoMex.api.exeption;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obvomex.ObvoMex.utils.ReflectionHelper;

import java.io.UnsupportedEncodingException;

public class RestError extends IllegalStateException {


    private static final long serialVersionUID = -8630185825552063213L;

    /**
     * These codes are static but not final. ResponseHandlerAPI checks the literal 401 rather than
     * this field.
     */
    public static int ERROR_AUTH_FAILURE = 401;
    public static int ERROR_NO_HOST_CONNECTION = 41;
    public static int ERROR_UNKNOWN = 40;

    private String mAPIErrors;
    private String mResourceId;
    private int mHttpErrorCode;

    /**
     * Only this constructor sets ERROR_UNKNOWN; the others leave the code at 0 until
     * setHttpErrorCode or fromVolleyError assigns it.
     */
    public RestError() {
        super((Throwable) null);
        mHttpErrorCode = ERROR_UNKNOWN;
    }

    public RestError(Throwable throwable) {
        super(ReflectionHelper.tryCleanThrowable(throwable));
    }

    public RestError(String detailMessage, Throwable throwable) {
        super(detailMessage, ReflectionHelper.tryCleanThrowable(throwable));
    }

    public final int getErrorCode(){
        return mHttpErrorCode;
    }

    public final void setHttpErrorCode(int mHttpErrorCode) {
        this.mHttpErrorCode = mHttpErrorCode;
    }

    public String getErrorMsg() {
        // The server's body text takes priority over the exception message.
        if (mAPIErrors != null) {
            return mAPIErrors;
        }
        return getMessage();
    }

    public static final RestError fromVolleyError(Exception ex) {
        RestError ee = null;
        if (ex instanceof VolleyError) {
            VolleyError ve = (VolleyError) ex;
            if (ve.networkResponse == null) {
                ee = new RestError(ex.getMessage(), ex);
                ee.mHttpErrorCode = ERROR_NO_HOST_CONNECTION;
            } else {
                String error = null;
                try {
                    // Volley's parseCharset uses the Content-Type charset and falls back to
                    // ISO-8859-1 when none is given.
                    String charset = HttpHeaderParser.parseCharset(ve.networkResponse.headers);
                    error = new String(ve.networkResponse.data, charset);
                    if (TextUtils.isEmpty(error)) {
                        error = "api errors";
                    }
                } catch (UnsupportedEncodingException e) {
                }

                // If the charset is unsupported, the catch leaves error null, so both the message
                // and getErrorMsg are null while the status code is still kept.
                ee = new RestError(error, ve);
                ee.mHttpErrorCode = ve.networkResponse.statusCode;
                ee.mAPIErrors = error;
            }
        }
        // Non-Volley exceptions and null both end here, giving "unknown error" with no cause and
        // code 0.
        if (ee == null)
            return new RestError("unknown error", null);

        return ee;
    }


    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The usual 31-multiplier hash, with null fields counted as 0, matching the null-tolerant
        // checks in equals.
        result = prime * result + ((mAPIErrors == null) ? 0 : mAPIErrors.hashCode());
        result = prime * result + mHttpErrorCode;
        result = prime * result + ((mResourceId == null) ? 0 : mResourceId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof RestError))
            return false;
        RestError other = (RestError) obj;
        if (mAPIErrors == null) {
            if (other.mAPIErrors != null)
                return false;
        } else if (!mAPIErrors.equals(other.mAPIErrors))
            return false;

        if (mHttpErrorCode != other.mHttpErrorCode)
            return false;
        if (mResourceId == null) {
            if (other.mResourceId != null)
                return false;
        } else if (!mResourceId.equals(other.mResourceId))
            return false;

        return true;
    }
}
