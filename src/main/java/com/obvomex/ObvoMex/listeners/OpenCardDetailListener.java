/*
 * Single no-argument callback that is signalled once details have been fetched.
 */
package com.obvomex.ObvoMex.listeners;

public interface OpenCardDetailListener {
    void onDetailsFetched();
}
