package com.obvomex.ObvoMex.data.loader;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.api.model.response.PageInfo;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.ui.adapter.FeedForumParentAdapterRecyclerView;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemLongClickListener;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView counterpart of BaseListAdapter for the feed cards: keeps the rows, the paging
 * info and the sub-item click listeners. Its holders are the feed card holders, whose
 * onCreateViewHolder/onBindViewHolder the feed adapters implement.
 */
public abstract class BaseRVAdapter<T> extends RecyclerView.Adapter<FeedForumParentAdapterRecyclerView<NewsFeedItem>.BaseViewHolder> {

    private final Context mContext;
    private final int themeColor;
    private final List<T> mObjects = new ArrayList<>();
    private final Object mLock = new Object();
    protected PageInfo mPageInfo = PageInfo.NULL;
    private OnSubItemClickListener<T> mOnSubItemClickListener;
    private OnSubItemLongClickListener<T> mOnSubItemLongClickListener;

    /**
     * The theme color is read once here, as in BaseListAdapter.
     */
    public BaseRVAdapter(Context context) {
        mContext = context;
        themeColor = AppUtils.getObvomexPrimaryColorCms(context);
    }

    protected int getThemeColor() {
        return themeColor;
    }

    public Context getContext() {
        return mContext;
    }

    public void setOnSubItemClickListener(OnSubItemClickListener<T> onSubItemClickListener) {
        mOnSubItemClickListener = onSubItemClickListener;
    }

    public void setmOnSubItemLongClickListener(OnSubItemLongClickListener onSubItemLongClickListener) {
        mOnSubItemLongClickListener = onSubItemLongClickListener;
    }

    protected final void redirectToSubItemClick(View view, T object, int positionInData) {
        if (mOnSubItemClickListener != null) {
            mOnSubItemClickListener.onClick(view, object, positionInData);
        }
    }

    protected final boolean redirectToSubItemLongClick(View view, T object, int positionInData) {
        if (mOnSubItemLongClickListener != null) {
            return mOnSubItemLongClickListener.onLongClick(view, object, positionInData);
        }
        return false;
    }

    public PageInfo getPageInfo() {
        return mPageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        mPageInfo = pageInfo;
    }

    @Override
    public int getItemCount() {
        return mObjects.size();
    }

    /**
     * Out-of-range positions give null instead of throwing.
     */
    public T getItem(int position) {
        if (position >= 0 && position < mObjects.size()) {
            return mObjects.get(position);
        }
        return null;
    }

    /**
     * Returns the live list, not a copy; changes made through it skip notification.
     */
    public List<T> getAllItems() {
        return mObjects;
    }

    public void add(T object) {
        synchronized (mLock) {
            mObjects.add(object);
        }
        notifyItemInserted(mObjects.size() - 1);
    }

    public void addAll(Collection<? extends T> collection) {
        int start;
        synchronized (mLock) {
            start = mObjects.size();
            mObjects.addAll(collection);
        }
        notifyItemRangeInserted(start, collection.size());
    }

    public void remove(T object) {
        int index;
        synchronized (mLock) {
            index = mObjects.indexOf(object);
            if (index >= 0) {
                mObjects.remove(index);
            }
        }
        if (index >= 0) {
            notifyItemRemoved(index);
        }
    }

    public void clear() {
        synchronized (mLock) {
            mObjects.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Redraws every row (RecyclerView's notifyDataSetChanged is final).
     */
    public void notifyDataSet() {
        notifyDataSetChanged();
    }
}
