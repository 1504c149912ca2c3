/*
 * Pairs an int state with a payload of any type T in a mutable holder. The state reads 0 and the
 * payload reads null until their setters are called.
 */
package com.obvomex.ObvoMex.data;

public class NewsFeedResponseData<T> {

    private int state;
    private T newsFeedResponse;

    public void setState(int state) {
        this.state = state;
    }

    public void setNewsFeedResponse(T newsFeedResponse) {
        this.newsFeedResponse = newsFeedResponse;
    }

    public T getNewsFeedResponse() {
        return newsFeedResponse;
    }

    public int getState() {
        return state;
    }
}
