/*
 * Base type for every parsed API result: it carries the raw JSON, the RestError if the call
 * failed, paging info, the request type and optional Bundles of request metadata and extra data.
 * Success and the HTTP status come from the RestError alone, and equals and hashCode compare only
 * that error. Subclasses add typed fields, and the nested OKResponse and RestErrorResponse cover
 * plain success and failure built from an exception. Java serialization writes the JSON as a
 * string and drops both Bundles.
 */
package com.obvomex.ObvoMex.api.model.response;

import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.utils.ConversionHelper;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;

import org.json.JSONObject;

public abstract class Response implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The generic parser wraps the JSON unchanged in an OKResponse together with the given error,
     * so a non-null restError still yields an OKResponse whose isSuccess() reads that error.
     */
    public static final APIParsingModule<Response> PARSER = new APIParsingModule<Response>() {

        @Override
        public final Response parse(RequestType requestType, JSONObject jObj, RestError restError) {
            Response obj = new Response.OKResponse();
            obj.setResponse(jObj);
            obj.setRestError(restError);
            return obj;
        }
    };

    public static class RestErrorResponse extends Response {

        public RestErrorResponse(Exception cause) {
            RestError error = new RestError(cause);
            // Only the wrapped cause is inspected: an AuthFailureError passed directly as the
            // cause maps to ERROR_UNKNOWN.
            if (cause.getCause() instanceof AuthFailureError) {
                error.setHttpErrorCode(RestError.ERROR_AUTH_FAILURE);
            } else {
                error.setHttpErrorCode(RestError.ERROR_UNKNOWN);
            }
            setRestError(error);
        }
    }

    public static class OKResponse extends Response {
    }

    public final RequestType getRequestType() {
        return mRequestType;
    }

    public final boolean isSuccess() {
        // An error object with code 0 still counts as success.
        return this.mRestError == null || this.mRestError.getErrorCode() == 0;
    }

    public final PageInfo getPageInfo() {
        return mPageInfo;
    }

    public final RestError getRestError() {
        return mRestError;
    }

    public final JSONObject getResponse() {
        return response;
    }

    public final Bundle getRequstMetadata() {
        return mRequstMetadata;
    }
    public Bundle getExtraResponseData(){
        return extraResponseData;
    }

    public final int getHttpStatusCode() {
        // Without an error this reports 200, and the message getter reports "OK"; with an error it
        // returns that error's code, for example 0 for an error that isSuccess() treats as
        // success.
        return this.mRestError == null ? 200 : this.mRestError.getErrorCode();
    }

    public final String getHttpStatusMsg() {
        return this.mRestError == null ? "OK" : this.mRestError.getErrorMsg();
    }

    public final void setRequestType(RequestType requestType) {
        this.mRequestType = requestType;
    }

    public final void setPageInfo(PageInfo pageInfo) {
        // Null is replaced by the PageInfo.NULL sentinel, which the constructor also sets, so
        // getPageInfo() never returns null.
        if (pageInfo == null) {
            this.mPageInfo = PageInfo.NULL;
        } else {
            this.mPageInfo = pageInfo;
        }
    }

    public void setNextPage(int next_page) {
        this.nextPage = next_page;
    }

    public boolean hasPreviousPage() {
        return hasPreviousPage;
    }

    public void setHasPreviousPage(boolean hasPreviousPage) {
        this.hasPreviousPage = hasPreviousPage;
    }

    public int getNextPage() {
        return nextPage;
    }

    public final void setRequstMetadata(Bundle requstMetadata) {
        this.mRequstMetadata = requstMetadata;
    }
    public void setExtraResponseData(Bundle responseData){
        this.extraResponseData = responseData;
    }

    public final void setResponse(JSONObject resp) {
        this.response = resp;
    }

    public final void setRestError(RestError error) {
        this.mRestError = error;
    }

    public final boolean hasNoConnection() {
        if (this.mRestError == null) {
            return false;
        }
        // Checks the stored cause for Volley's NoConnectionError.
        return this.mRestError.getCause() instanceof NoConnectionError;
    }

    public final Bundle toBundle() {
        return ConversionHelper.bundleFromObject(this);
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result
                + ((mRestError == null) ? 0 : mRestError.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof Response))
            return false;
        Response other = (Response) obj;
        if (mRestError == null) {
            if (other.mRestError != null)
                return false;
        } else if (!mRestError.equals(other.mRestError))
            return false;
        return true;
    }

    protected Response() {
        this.mPageInfo = PageInfo.NULL;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // The JSONObject field is transient, so it is written after the default fields as its
        // string form, or as null.
        out.writeObject(response == null ? null : response.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String json = (String) in.readObject();
        if (json != null) {
            try {
                // Rebuilds the JSON from that string, and a string that does not parse becomes an
                // InvalidObjectException. The two transient Bundles stay null after reading.
                response = new JSONObject(json);
            } catch (JSONException e) {
                throw new InvalidObjectException(e.getMessage());
            }
        }
    }

    private PageInfo mPageInfo;
    private transient JSONObject response;
    private transient Bundle mRequstMetadata;
    private RequestType mRequestType;
    private transient Bundle extraResponseData;
    private boolean hasPreviousPage;
    /**
     * Page number for the next request, stored only through setNextPage and 0 until set.
     */
    private int nextPage;
    private RestError mRestError;
}
