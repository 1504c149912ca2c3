/*
 * Four no-argument callbacks: started, failure, access-token error and a final step.
 */
package com.obvomex.ObvoMex.listeners;

public interface AvpStateUpdater {
    void onStarted();

    void failure();

    void accessTokenError();

    void finallyBlock();
}
