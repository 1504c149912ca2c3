package com.obvomex.ObvoMex.ui.digitalReceipt.model.response;

/**
 * Paging of the purchase history: the next page to ask for, null on the last page. Field name is
 * the JSON key.
 */
public class Pagination {
    private String next;

    public String getNext() {
        return next;
    }
}
