package com.obvomex.ObvoMex.api.model;

import java.io.Serializable;
import java.util.List;

/**
 * A single (one-off) purchase a self-published post can be locked behind, and the feed topics it
 * applies to.
 */
public class SinglePurchaseBean implements Serializable {

    private String _id;
    private String name;
    private List<Integer> feed_topics;

    public String getId() {
        return _id;
    }

    public String getPurchaseName() {
        return name;
    }

    public List<Integer> getFeedTopicsIdList() {
        return feed_topics;
    }
}
