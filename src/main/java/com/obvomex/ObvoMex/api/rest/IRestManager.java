package com.obvomex.ObvoMex.api.rest;

import com.obvomex.ObvoMex.api.model.response.Response;

/**
 * Runs REST commands against the server: queued with a callback, or synchronously on the calling
 * thread.
 */
public interface IRestManager<T> {

    void perfomRestComand(IRestCommand<T> restCommand);

    void cancelRestComand(IRestCommand<T> restCommand);

    Response performRestCommandSync(IRestCommand<T> restCommand);

    /**
     * Cancels every pending command.
     */
    void close();
}
