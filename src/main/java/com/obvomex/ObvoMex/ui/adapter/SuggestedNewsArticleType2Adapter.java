/*
 * Subclasses BaseListAdapter for NewsFeedItem data. Its three constructors hand a context, a sort
 * setting or an initial list straight to the base class.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.data.loader.BaseListAdapter;

import java.util.List;

public class SuggestedNewsArticleType2Adapter extends BaseListAdapter<NewsFeedItem> {

    public SuggestedNewsArticleType2Adapter(Context context) {
        super(context);
    }

    /**
     * autoSort and dataComparatorType are forwarded unchanged, and their meaning is defined by
     * BaseListAdapter.
     */
    public SuggestedNewsArticleType2Adapter(Context context, boolean autoSort, int dataComparatorType) {
        super(context, autoSort, dataComparatorType);
    }

    public SuggestedNewsArticleType2Adapter(Context context, List<NewsFeedItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
