/*
 * Backs an Android list with an in-memory list of items, and adds, inserts, removes, sorts and
 * merges under one lock, refreshing the view after each change. Until the filter first runs, the
 * mutators edit the displayed list mObjects. After that, the filter has copied it into
 * mOriginalValues, the mutators edit that unfiltered copy, and each filter result replaces
 * mObjects. Subclasses supply the row views and reach the click listeners through the redirect
 * methods. The merge methods match items by equals.
 */
package com.obvomex.ObvoMex.data.loader;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.obvomex.ObvoMex.api.model.response.PageInfo;
import com.obvomex.ObvoMex.dao.DiscussionMessage;
import com.obvomex.ObvoMex.dao.LiveChatDiscussionMessage;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemLongClickListener;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter implements Filterable,
        RefreshableListAdapter<T> {

    /**
     * List the adapter shows; getCount, getItem, getPosition and getAllItems read it, and after
     * filtering it is the filter's result list.
     */
    private List<T> mObjects;
    /**
     * Stored with fixedCount for subclasses to read; getCount here does not use them.
     */
    private boolean isFixedCount;
    private int fixedCount;
    /**
     * Guards both lists; synchronized is reentrant, so removeListObject can call removeAll while
     * holding it.
     */
    private final Object mLock = new Object();
    private Context mContext;
    /**
     * Each mutator notifies while this is true, and notifyDataSetChanged sets it back to true
     * after every notification.
     */
    private boolean mNotifyOnChange = true;
    protected PageInfo mPageInfo = PageInfo.NULL;
    private ArrayFilter mFilter;
    /**
     * Null until the filter first runs; from then on it is the full list and the target of the
     * mutators, while mObjects holds only the last filtered view.
     */
    private ArrayList<T> mOriginalValues;
    private int themeColor;
    private OnSubItemClickListener<T> mOnSubItemClickListener;
    private OnItemSwapListener<T> mOnItemSwapListener;
    private OnSubItemLongClickListener<T> mOnSubItemLongClickListener;
    private AbsListView mlistView;

    public BaseListAdapter(Context context) {
        this.init(context, new ArrayList<T>());
    }

    public BaseListAdapter(Context context, List<T> objects) {
        this.init(context, objects);
    }

    /**
     * The fixed-count values are only stored; the list still starts empty.
     */
    public BaseListAdapter(Context context, boolean isFixedCount, int fixedCount) {
        this.isFixedCount = isFixedCount;
        this.fixedCount = fixedCount;
        this.init(context, new ArrayList<T>());
    }

    /**
     * set the item click listener for sub items
     *
     * @param onSubItemClickListener listener to be triggered when a sub item is clicked
     */
    public void setOnSubItemClickListener(
            OnSubItemClickListener<T> onSubItemClickListener) {
        mOnSubItemClickListener = onSubItemClickListener;
    }

    public void setmOnSubItemLongClickListener(OnSubItemLongClickListener mOnSubItemLongClickListener) {
        this.mOnSubItemLongClickListener = mOnSubItemLongClickListener;
    }

    public PageInfo getPageInfo() {
        return mPageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        mPageInfo = pageInfo;
    }

    public void updatePageInfo() {
    }

    public void stopNextHits() {
    }

    /**
     * Does nothing when no sub-item listener is set, so subclasses can call it unconditionally.
     */
    protected final void redirectToSubItemClick(View view,
                                                T object, int positionInData) {
        if (mOnSubItemClickListener != null) {
            mOnSubItemClickListener.onClick(view, object, positionInData);
        }
    }

    /**
     * Returns the listener's answer, or false when no long-click listener is set.
     */
    protected final boolean redirectToSubItemLongClick(View view,
                                                       T object, int positionInData) {
        if (mOnSubItemLongClickListener != null) {
             return mOnSubItemLongClickListener.onLongClick(view, object, positionInData);
        }

        return false;
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    /**
     * The position doubles as the id, so ids shift when items are inserted or removed above a row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Delegates to BaseAdapter, which reports one view type and type 0 for every row until a
     * subclass overrides these.
     */
    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Returns null for an empty list; on a non-empty list, an index outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    @Override
    public T getItem(int position) {
        if (mObjects.size() > 0) {
            return mObjects.get(position);
        } else {
            return null;
        }
    }

    public void setListViewObject(AbsListView mlist) {
        mlistView = mlist;
    }

    protected int getThemeColor() {
        return themeColor;
    }

    /**
     * After a filter has run, this appends to the unfiltered list, so the new item shows only
     * after the next filtering.
     */
    public void add(T object) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.add(object);
            } else {
                mObjects.add(object);
            }
        }
        if (mNotifyOnChange)
            notifyDataSetChanged();
    }

    /**
     * Inserts the object at the given position of the list that is kept.
     */
    public void add(T object, int position) {
        // Same as insert; position must lie in 0..size of the list written to, or add throws.
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.add(position, object);
            } else {
                mObjects.add(position, object);
            }
        }
        if (mNotifyOnChange)
            notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> collection) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.addAll(collection);
            } else {
                mObjects.addAll(collection);
            }
        }
        if (mNotifyOnChange)
            notifyDataSetChanged();
    }

    public void removeAll(
            Collection<? extends T> collection) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.removeAll(collection);
            } else {
                mObjects.removeAll(collection);
            }
        }
        if (mNotifyOnChange)
            notifyDataSetChanged();
    }

    public void addAll(T... items) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                Collections.addAll(mOriginalValues, items);
            } else {
                Collections.addAll(mObjects, items);
            }
        }
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }
    public void insert(T object, int index) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.add(index, object);
            } else {
                mObjects.add(index, object);
            }
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }
    public void remove(T object) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.remove(object);
            } else {
                mObjects.remove(object);
            }
        }
        if (mNotifyOnChange)
            notifyDataSetChanged();
    }

    /**
     * Removes every DiscussionMessage or LiveChatDiscussionMessage created by key. A
     * DiscussionMessage whose root id matches an already removed message is
     * removed too, which only works when the root appears earlier in the list.
     */
    public void removeListObject(String key) {
        // Collects matches first and removes them afterwards, since removing while the for-each
        // loop walks the list would throw ConcurrentModificationException.
        synchronized (mLock) {
            List<T> listRemoveObject = new ArrayList<>();
            List<String> listKey = new ArrayList<>();
            if (mOriginalValues != null) {
                for (T object : mOriginalValues){
                    if(object instanceof DiscussionMessage){
                        DiscussionMessage discussionMessage = (DiscussionMessage) object;
                        // && binds tighter than ||, so a message matches when key created it, or
                        // when its root id is the id of a message already matched in this pass.
                        // Example: A by key, then B rooted at A, then C rooted at B; A records its
                        // id, B matches it and records its own, and C then matches B's.
                        if (discussionMessage != null && discussionMessage.getCreatedById() != null && discussionMessage.getCreatedById().equals(key)
                                || discussionMessage.getRootMessageId() != null && listKey.contains(discussionMessage.getRootMessageId())){
                            listRemoveObject.add(object);
                            listKey.add(discussionMessage.getObjectId());
                        }
                    }else {
                        // Live chat messages match only on their creator, but their ids are still
                        // recorded, so a later DiscussionMessage rooted at one is removed too.
                        if(object instanceof LiveChatDiscussionMessage){
                            LiveChatDiscussionMessage discussionMessage = (LiveChatDiscussionMessage) object;
                            if (discussionMessage != null && discussionMessage.getCreatedById() != null && discussionMessage.getCreatedById().equals(key)){
                                listRemoveObject.add(object);
                                listKey.add(discussionMessage.getObjectId());
                            }
                        }
                    }
                }
            } else {
                for (T object : mObjects){
                    if(object instanceof DiscussionMessage){
                        DiscussionMessage discussionMessage = (DiscussionMessage) object;
                        if (discussionMessage != null && discussionMessage.getCreatedById() != null && discussionMessage.getCreatedById().equals(key)
                                || discussionMessage.getRootMessageId() != null && listKey.contains(discussionMessage.getRootMessageId())){
                            listRemoveObject.add(object);
                            listKey.add(discussionMessage.getObjectId());
                        }
                    }else {
                        if(object instanceof LiveChatDiscussionMessage){
                            LiveChatDiscussionMessage discussionMessage = (LiveChatDiscussionMessage) object;
                            if (discussionMessage != null && discussionMessage.getCreatedById() != null && discussionMessage.getCreatedById().equals(key)){
                                listRemoveObject.add(object);
                                listKey.add(discussionMessage.getObjectId());
                            }
                        }
                    }
                }
            }
            // removeAll notifies on its own, so a removal that finds matches refreshes the view
            // twice.
            if (listRemoveObject.size() > 0){
                removeAll(listRemoveObject);
            }
        }
        if (mNotifyOnChange)
            notifyDataSetChanged();
    }

    public void clear() {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.clear();
            } else {
                mObjects.clear();
            }
        }
        if (mNotifyOnChange)
            notifyDataSetChanged();
    }

    /**
     * Once filtered, this sorts the unfiltered list, and the new order shows after the next
     * filtering.
     */
    public void sort(Comparator<? super T> comparator) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                Collections.sort(mOriginalValues, comparator);
            } else {
                Collections.sort(mObjects, comparator);
            }
        }
        if (mNotifyOnChange)
            notifyDataSetChanged();
    }

    /**
     * Re-arms mNotifyOnChange after every refresh, including refreshes a subclass triggers.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        mNotifyOnChange = true;
    }

    /**
     * The theme color is read once here, and this class never refreshes it.
     */
    private void init(Context context, List<T> objects) {
        themeColor = AppUtils.getObvomexPrimaryColorCms(context);
        mContext = context;
        mObjects = objects;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Searches the shown list by equals, so it returns -1 for an item that is absent or filtered
     * out.
     */
    public int getPosition(T item) {
        return mObjects.indexOf(item);
    }

    /**
     * Creates one ArrayFilter lazily and returns the same instance on every call.
     */
    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    /**
     * Replaces the contents; clear notifies first, so a null list leaves the adapter empty and
     * refreshed.
     */
    @Override
    public void addItems(List<T> items) {
        clear();
        if (items == null) {
            return;
        }
        addAll(items);
    }

    /**
     * Keeps only items equal to one in items, and refreshes only when retainAll reports a change.
     */
    public void retainItems(List<T> items) {
        boolean isChanged = false;
        synchronized (mLock) {
            if (mOriginalValues != null) {
                isChanged = mOriginalValues.retainAll(items);
            } else {
                isChanged = mObjects.retainAll(items);
            }
        }
        if (isChanged) {
            notifyDataSetChanged();
        }
    }

    /**
     * Each new item goes in at the same index, so a batch lands in reverse order: [X, Y] at 0 on
     * [P, Q] gives [Y, X, P, Q]. Items equal to one already present are skipped, including repeats
     * inside the batch.
     */
    public void insertOrUpdateItems(int index, List<T> items) {
        boolean isChanged = false;
        // Snapshot of the shown list; its first element is the anchor row used to restore the
        // scroll position.
        List<Object> mItemMax = new ArrayList<>();
        synchronized (mLock) {
            // Emptiness is judged on the unfiltered list once a filter has run.
            if (mOriginalValues != null ? mOriginalValues.isEmpty() : mObjects.isEmpty()) {
                if (mOriginalValues != null) {
                    mOriginalValues.addAll(index, items);
                } else {
                    mObjects.addAll(index, items);
                }
                // In the empty case the snapshot is taken after insertion, so the anchor is the
                // first inserted row.
                mItemMax.addAll(mObjects);
                isChanged = true;
            } else {
                // Taken before inserting, so its first element is the row that was first before
                // this call.
                mItemMax.addAll(mObjects);
                for (T item : items) {
                    if (mOriginalValues != null) {
                        if (!mOriginalValues.contains(item)) {
                            mOriginalValues.add(index, item);
                            if (!isChanged) {
                                isChanged = true;
                            }
                        }
                    } else {
                        if (!mObjects.contains(item)) {
                            mObjects.add(index, item);
                            if (!isChanged) {
                                isChanged = true;
                            }
                        }
                    }
                }
            }
        }

        // Without an attached list view it only refreshes; with one, it refreshes and selects the
        // anchor's new index, and an empty snapshot skips both. For [P, Q] becoming [Y, X, P, Q],
        // the anchor P sits at 2, so setSelection(2) keeps P as the top row.
        if (isChanged) {
            if (mlistView == null) {
                notifyDataSetChanged();
            } else if (mItemMax.size() > 0) {
                Object last = mItemMax.get(0);
                notifyDataSetChanged();
                List<T> allItems = getAllItems();
                int indexM = allItems.indexOf(last);
                Log.e("###indexM==", indexM + "");
                mlistView.setSelection(indexM);
            }
        }
    }

    /**
     * Appends only items not already present by equals; into an empty list the whole batch goes in
     * unchecked, repeats included.
     */
    @Override
    public void addOrUpdateItems(List<T> items) {
        boolean isChanged = false;
        synchronized (mLock) {
            if (mOriginalValues != null ? mOriginalValues.isEmpty() : mObjects.isEmpty()) {
                if (mOriginalValues != null) {
                    mOriginalValues.addAll(items);
                } else {
                    mObjects.addAll(items);
                }
                isChanged = true;
            } else {
                for (T item : items) {
                    if (mOriginalValues != null) {
                        if (!mOriginalValues.contains(item)) {
                            mOriginalValues.add(item);
                            if (!isChanged) {
                                isChanged = true;
                            }
                        }
                    } else {
                        if (!mObjects.contains(item)) {
                            mObjects.add(item);
                            if (!isChanged) {
                                isChanged = true;
                            }
                        }
                    }
                }
            }
        }

        if (isChanged) {
            notifyDataSetChanged();
        }
    }

    /**
     * An item equal to one already present is not stored: the old item stays in the list, and the
     * swap listener, if set, receives both old and new. Otherwise the item is appended. The view
     * is refreshed on every call, even when nothing changed.
     */
    public void addOrUpdateItem(T newItem) {
        synchronized (mLock) {
            if (mOriginalValues != null ? mOriginalValues.isEmpty() : mObjects.isEmpty()) {
                if (mOriginalValues != null) {
                    mOriginalValues.add(newItem);
                } else {
                    mObjects.add(newItem);
                }
            } else {
                if (mOriginalValues != null) {
                    int index = mOriginalValues.indexOf(newItem);
                    if (index >= 0) {
                        if (mOnItemSwapListener != null) {
                            T oldItem = mOriginalValues.get(index);
                            mOnItemSwapListener.swap(oldItem, newItem);
                        }
                    } else {
                        mOriginalValues.add(newItem);
                    }
                } else {
                    int index = mObjects.indexOf(newItem);
                    if (index >= 0) {
                        if (mOnItemSwapListener != null) {
                            T oldItem = mObjects.get(index);
                            mOnItemSwapListener.swap(oldItem, newItem);
                        }
                    } else {
                        mObjects.add(newItem);
                    }
                }
            }
            // Subclass hook, run inside the lock after each single-item merge.
            limitRenderingArray();
        }
        notifyDataSetChanged();
    }

    protected void limitRenderingArray() {
        //do nothing here
    }

    /**
     * Drops one item from the front of the shown list once it holds more than 100, so calling it
     * after each single add caps the list at 100: 101 items become 100. It edits mObjects even
     * after a filter has run.
     */
    protected void limitRenderingArrayForLiveChat() {
        if (mObjects != null && mObjects.size() > 100) {
            mObjects.remove(0);
        }
    }

    public void setOnItemSwapListener(OnItemSwapListener<T> mOnItemSwapListener) {
        this.mOnItemSwapListener = mOnItemSwapListener;
    }

    /**
     * Returns the shown list itself; changes made through it bypass the lock and the notification.
     */
    public List<T> getAllItems() {
        return mObjects;
    }

    public boolean isFixedCount() {
        return isFixedCount;
    }

    public int getFixedCount() {
        return fixedCount;
    }

    /**
     * Sets only the flag; the count given to the constructor is kept.
     */
    public void setFixedCount(boolean fixedCount) {
        isFixedCount = fixedCount;
    }

    /**
     * Matches items by their toString, ignoring case. Android's Filter runs performFiltering on a
     * worker thread and publishResults on the UI thread, so the lists are copied under the lock
     * before matching.
     */
    private class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // The first filtering snapshots the shown list as the unfiltered list; from then on
            // the mutators write to that copy.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<T>(mObjects);
                }
            }
            if (prefix == null || prefix.length() == 0) {
                final ArrayList<T> list;
                synchronized (mLock) {
                    list = new ArrayList<T>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // An item matches when its text, or any space-separated word in it, starts with
                // the prefix: "Hello World" matches "wor" through the word "world" but does not
                // match "orld".
                final String prefixString = prefix.toString().toLowerCase();
                final ArrayList<T> values;
                synchronized (mLock) {
                    values = new ArrayList<T>(mOriginalValues);
                }
                final int count = values.size();
                final ArrayList<T> newValues = new ArrayList<T>();
                for (int i = 0; i < count; i++) {
                    final T value = values.get(i);
                    final String valueText = value.toString().toLowerCase();
                    // First match against the whole, non-splitted value
                    if (valueText.startsWith(prefixString)) {
                        newValues.add(value);
                    } else {
                        final String[] words = valueText.split(" ");
                        final int wordCount = words.length;
                        // Start at index 0, in case valueText starts with space(s)
                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Replaces the shown list with the result; an empty result invalidates the view
            // instead of only refreshing it.
            mObjects = (List<T>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
