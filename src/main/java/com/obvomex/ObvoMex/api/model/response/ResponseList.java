/*
 * A Response that is also a List of child responses, passing every List method on to the ArrayList
 * in mItems while keeping its own RestError and PageInfo from Response. Page info follows the
 * contents: adding another ResponseList copies its page info, and clear() resets it to
 * PageInfo.NULL. equals and hashCode combine the inherited error check with the items and the page
 * info.
 */
package com.obvomex.ObvoMex.api.model.response;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ResponseList<R extends Response> extends Response implements List<R> {
    public ResponseList(int initialCapacity) {
        mItems = new ArrayList<R>(initialCapacity);
    }

    public ResponseList() {
        mItems = new ArrayList<R>();
    }

    @Override
    public final void add(int location, R object) {
        mItems.add(location, object);
    }

    @Override
    public final boolean add(R object) {
        return mItems.add(object);
    }

    @Override
    public final boolean addAll(int location, Collection<? extends R> collection) {
        return mItems.addAll(location, collection);
    }

    @Override
    public final boolean addAll(Collection<? extends R> collection) {
        return mItems.addAll(collection);
    }

    /**
     * When the argument's static type is ResponseList, this overload wins over addAll(Collection),
     * so the argument's page info replaces the current one before its items are appended. A
     * ResponseList typed as a plain Collection takes the other overload and leaves the page info
     * alone.
     */
    public final boolean addAll(ResponseList<R> responseList) {
        setPageInfo(responseList.getPageInfo());
        return mItems.addAll(responseList);
    }

    @Override
    public final void clear() {
        // setPageInfo turns null into PageInfo.NULL, so a cleared list reports the sentinel rather
        // than a null page info.
        setPageInfo(null);
        mItems.clear();
    }

    @Override
    public final boolean contains(Object object) {
        return mItems.contains(object);
    }

    @Override
    public final boolean containsAll(Collection<?> collection) {
        return mItems.containsAll(collection);
    }

    @Override
    public final R get(int location) {
        return mItems.get(location);
    }

    @Override
    public final int indexOf(Object object) {
        return mItems.indexOf(object);
    }

    @Override
    public final boolean isEmpty() {
        return mItems.isEmpty();
    }

    @Override
    public final Iterator<R> iterator() {
        return mItems.iterator();
    }

    @Override
    public final int lastIndexOf(Object object) {
        return mItems.lastIndexOf(object);
    }

    @Override
    public final ListIterator<R> listIterator() {
        return mItems.listIterator();
    }

    @Override
    public final ListIterator<R> listIterator(int location) {
        return mItems.listIterator(location);
    }

    @Override
    public final R remove(int location) {
        return mItems.remove(location);
    }

    @Override
    public final boolean remove(Object object) {
        return mItems.remove(object);
    }

    @Override
    public final boolean removeAll(Collection<?> collection) {
        return mItems.removeAll(collection);
    }

    @Override
    public final boolean retainAll(Collection<?> collection) {
        return mItems.retainAll(collection);
    }

    @Override
    public final R set(int location, R object) {
        return mItems.set(location, object);
    }

    @Override
    public final int size() {
        return mItems.size();
    }

    @Override
    public final List<R> subList(int start, int end) {
        // Returns ArrayList's view, so changes made through it reach mItems, and a structural
        // change made directly to mItems makes the view throw ConcurrentModificationException.
        return mItems.subList(start, end);
    }

    @Override
    public final Object[] toArray() {
        return mItems.toArray();
    }

    @Override
    public final <T> T[] toArray(T[] array) {
        return mItems.toArray(array);
    }

    @Override
    public final int hashCode() {
        final PageInfo pageInfo = getPageInfo();
        final int prime = 31;
        int result = 0;
        // super.hashCode() covers only the RestError, so two lists with equal items, paging and
        // error hash alike regardless of request type or raw JSON.
        result = prime * result + super.hashCode();
        result = prime * result + ((mItems == null) ? 0 : mItems.hashCode());
        result = prime * result + ((pageInfo == null) ? 0 : pageInfo.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        // super.equals has already required obj to be a Response with an equal RestError; the
        // instanceof check then rules out other Response subclasses.
        if (!super.equals(obj))
            return false;
        if (!(obj instanceof ResponseList<?>))
            return false;
        final ResponseList<?> other = (ResponseList<?>) obj;
        if (mItems == null) {
            if (other.mItems != null)
                return false;
        } else if (!mItems.equals(other.mItems))
            return false;
        final PageInfo pageInfo = getPageInfo();
        if (pageInfo == null) {
            if (other.getPageInfo() != null)
                return false;
        } else if (!pageInfo.equals(other.getPageInfo()))
            return false;
        return true;
    }

    /**
     * Not transient, so the items are written with the other Response fields during serialization.
     */
    List<R> mItems;
}
