package com.obvomex.ObvoMex.api.model.response;

/**
 * A reply that carries only the server's error message.
 */
public class ErrorResponse extends Response {

    private final String error;

    public ErrorResponse(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }
}
