/*
 * Wraps the item_select_size layout, whose only view is its root RobotoMediumTextView, exposed as
 * sizem.
 */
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

public class ItemSelectSizeBinding extends ViewDataBinding {
    
    /**
     * Both tables are null because the layout has no includes and no id-mapped views, so
     * mapBindings locates only the tagged root.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags = -1L;
    public final RobotoMediumTextView sizem;

    public ItemSelectSizeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // A one-slot array is requested, and slot 0, the root, is read directly and cast; a root
        // of another type throws ClassCastException.
        this.sizem = (RobotoMediumTextView) mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds)[0];
        // Clearing the layout marker tag means this class's bind rejects the same view if called a
        // second time.
        this.sizem.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Marks the single dirty bit and schedules executeBindings, which only resets the flag
            // to 0.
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

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    public static ItemSelectSizeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemSelectSizeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ItemSelectSizeBinding) DataBindingUtil.inflate(inflater, R.layout.item_select_size, root, attachToRoot, bindingComponent);
    }

    public static ItemSelectSizeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ItemSelectSizeBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // With a null parent, the root is built without parent layout parameters and left
        // detached.
        return bind(inflater.inflate(R.layout.item_select_size, null, false), bindingComponent);
    }

    public static ItemSelectSizeBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemSelectSizeBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view tagged with exactly this layout's marker string is accepted; any other tag
        // throws with the tag in the message.
        if ("layout/item_select_size_0".equals(view.getTag())) {
            return new ItemSelectSizeBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    /**
     * Ignores both arguments and reports success for any id.
     */
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }
}
