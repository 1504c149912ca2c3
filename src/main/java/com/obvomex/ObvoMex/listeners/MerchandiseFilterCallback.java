/*
 * Two callbacks: one applies a filter given a list of integer tag ids, the other clears it.
 */
package com.obvomex.ObvoMex.listeners;

import java.util.List;

public interface MerchandiseFilterCallback {
    void onApplyFilter(List<Integer> tagIds);

    void onClearFilter();
}
