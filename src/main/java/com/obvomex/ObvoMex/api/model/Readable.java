package com.obvomex.ObvoMex.api.model;

/**
 * An item the user can have read (a group, a direct message).
 */
public interface Readable {

    void markRead();

    boolean hasRead();
}
