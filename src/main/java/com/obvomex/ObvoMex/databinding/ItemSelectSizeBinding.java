package com.obvomex.ObvoMex.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView;

/**
 * Binding for item_select_size, whose root is the one RobotoMediumTextView and has no id entries
 * or variables.
 */
public class ItemSelectSizeBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because the only view is the root itself, found by its layout tag, so there is no id to
     * map.
     */
    private static final SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags = -1L;
    public final RobotoMediumTextView sizem;

    public ItemSelectSizeBinding(DataBindingComponent dataBindingComponent, View view) {
        super(dataBindingComponent, view, 0);
        // A single slot holds the root, so slot 0 is the text view and no other view is kept.
        this.sizem = (RobotoMediumTextView) mapBindings(dataBindingComponent, view, 1, sIncludes, sViewsWithIds)[0];
        // Removes the inflation tag from the root before setRootTag stores this binding in its
        // place.
        this.sizem.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    protected boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

    /**
     * Has nothing to bind; clearing the flag only ends the pending state started by the -1 and
     * invalidateAll.
     */
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    public static ItemSelectSizeBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    public static ItemSelectSizeBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, DataBindingComponent dataBindingComponent) {
        return (ItemSelectSizeBinding) DataBindingUtil.inflate(layoutInflater, R.layout.item_select_size, viewGroup, z, dataBindingComponent);
    }

    public static ItemSelectSizeBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    public static ItemSelectSizeBinding inflate(LayoutInflater layoutInflater, DataBindingComponent dataBindingComponent) {
        return bind(layoutInflater.inflate(R.layout.item_select_size, null, false), dataBindingComponent);
    }

    public static ItemSelectSizeBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemSelectSizeBinding bind(View view, DataBindingComponent dataBindingComponent) {
        // A view not inflated from item_select_size lacks this tag and throws, including one that
        // merely holds a RobotoMediumTextView.
        if ("layout/item_select_size_0".equals(view.getTag())) {
            return new ItemSelectSizeBinding(dataBindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public boolean setVariable(int i, Object obj) {
        return true;
    }
}
