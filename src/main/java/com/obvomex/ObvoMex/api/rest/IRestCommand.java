package com.obvomex.ObvoMex.api.rest;

import android.os.Bundle;

import com.obvomex.ObvoMex.api.exeption.RestError;

import java.util.Map;

/**
 * This is general execution command that handles the command and it told in
 * constructor what type of response will be parsed.
 */
public interface IRestCommand<T> {

    public void onResponse(T response);

    public void onErrorResponse(Exception ex);

    public String getUrl();

    public Map<String, String> getHeaders();

    public T getPayload();

    public int getMethodType();

    public String getTag();

    public T getResponse();

    public RestError getError();

    /**
     * Must be called before a retry, otherwise the old error is seen again after the resend.
     */
    void clearError();

    Bundle getRequstMetadata();

    int getRestID();

    Bundle toBundle();
}
