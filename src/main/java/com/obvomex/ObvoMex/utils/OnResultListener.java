package com.obvomex.ObvoMex.utils;

/**
 * Receives the result of an asynchronous job (a REST call, a token refresh, ...).
 */
public interface OnResultListener<T> {

    void onResult(T result);
}
