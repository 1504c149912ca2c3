/*
 * Generic RecyclerView adapter base that owns a list of items plus optional click and long-click
 * listeners. Each mutating method changes the list while holding a private lock, then sends the
 * narrowest matching notify call, so RecyclerView only redraws the affected range. Subclasses bind
 * the rows themselves and report clicks through the redirect methods, which do nothing when no
 * listener is set.
 */
package com.obvomex.ObvoMex.data;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T, R extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<R> {
    public Context context;
    /**
     * The only item store. getAllItems returns this same list, so edits made through it trigger no
     * notify call.
     */
    private List<T> mObjects = new ArrayList<T>();
    private OnSubItemClickListener<T> mOnSubItemClickListener;
    private OnSubItemLongClickListener<T> mOnSubItemLongClickListener;
    /**
     * Guards the add, remove and clear methods. getItem, getItemCount and getAllItems read the
     * list without taking it.
     */
    private final Object mLock = new Object();

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public void setOnSubItemClickListener(
            OnSubItemClickListener<T> onSubItemClickListener) {
        mOnSubItemClickListener = onSubItemClickListener;
    }

    public void setmOnSubItemLongClickListener(
            OnSubItemLongClickListener onSubItemLongClickListener) {
        mOnSubItemLongClickListener = onSubItemLongClickListener;
    }

    public final void redirectToSubItemClick(View view, T item, int position) {
        if (mOnSubItemClickListener != null) {
            mOnSubItemClickListener.onClick(view, item, position);
        }
    }

    /**
     * Returns the listener's answer so the calling view can treat the long click as consumed. It
     * returns false when no listener is set.
     */
    protected final boolean redirectToSubItemLongClick(View view, T item,
                                                       int position) {

        if (mOnSubItemLongClickListener != null) {
            return mOnSubItemLongClickListener
                    .onLongClick(view, item, position);
        }
        return false;

    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        return mObjects.size();
    }

    public T getItem(int position) {
        // Out-of-range positions, such as -1 or the list size, return null instead of throwing.
        if (position >= 0 && position < mObjects.size()) {
            return mObjects.get(position);
        }
        return null;
    }


    public List<T> getAllItems() {
        return mObjects;
    }

    public void add(T object) {
        synchronized (mLock) {
            mObjects.add(object);
            // After appending, the new item sits at size - 1. For example, adding to 4 items
            // notifies position 4.
            notifyItemInserted(mObjects.size() - 1);
        }
    }

    public void add(int index, T object) {
        synchronized (mLock) {
            mObjects.add(index, object);
            notifyItemInserted(index);
        }
    }

    public void addAll(List<? extends T> collection) {
        synchronized (mLock) {
            // The size is captured before appending so it marks where the new range starts. For
            // example, 5 existing items plus 3 added gives notifyItemRangeInserted(5, 3).
            int srcSize = mObjects.size();
            mObjects.addAll(collection);
            notifyItemRangeInserted(srcSize, collection.size());
        }
    }

    public void addAll(int index, List<? extends T> collection) {
        synchronized (mLock) {
            mObjects.addAll(index, collection);
            notifyItemRangeInserted(index, collection.size());
        }
    }

    public void remove(T object) {
        synchronized (mLock) {
            // indexOf matches by equals and finds the first occurrence only, so a duplicate item
            // is removed once per call. An object that is not in the list changes nothing.
            int index = mObjects.indexOf(object);
            if (index >= 0 && index < mObjects.size()) {
                mObjects.remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    public void remove(int index) {
        synchronized (mLock) {
            if (index >= 0 && index < mObjects.size()) {
                mObjects.remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    public void removeAll(List<? extends T> collection) {
        synchronized (mLock) {
            mObjects.removeAll(collection);
            // The removed items can be scattered through the list, so the whole data set is
            // reported as changed.
            notifyDataSetChanged();
        }
    }



    public void clearData() {
        synchronized (mLock) {
            mObjects.clear();
            notifyDataSetChanged();
        }
    }
}
