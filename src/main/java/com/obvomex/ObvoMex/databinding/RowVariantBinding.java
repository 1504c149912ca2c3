/*
 * Binds the variant row layout, whose root is the single text view exposed as tvContent. The
 * static factories inflate the layout, or wrap an existing root after checking its layout tag. The
 * constructor takes that view from a one-slot bindings array. With no variables and no observed
 * fields, the dirty flag only records that a pass is pending, and executeBindings clears it
 * without changing the view, so callers set the text through tvContent.
 */
package com.obvomex.ObvoMex.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView;

public class RowVariantBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    public final RobotoRegularTextView tvContent;
    private long mDirtyFlags = -1;

    public RowVariantBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        // Slot 0 is the root, so tvContent and getRoot refer to the same view.
        this.tvContent = (RobotoRegularTextView) bindings[0];
        // Clears the binding tag on that view before setRootTag attaches this binding to it.
        this.tvContent.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static RowVariantBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static RowVariantBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, so no container layout params apply, and then runs the tag
        // check in bind.
        return bind(inflater.inflate(R.layout.row_variant, null, false), bindingComponent);
    }

    public static RowVariantBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static RowVariantBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.row_variant, root, attachToRoot, bindingComponent);
    }

    public static RowVariantBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static RowVariantBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any view whose tag is not this layout's root tag throws, including a view with no tag.
        if (!"layout/row_variant_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowVariantBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags with one invalidate bit and schedules a pass that only clears it
            // again.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The switch is empty, so every variable id is accepted and true is returned.
        switch (variableId) {
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Resetting the flags to 0 is all the pass does, which makes hasPendingBindings false
            // afterward.
            mDirtyFlags = 0;
        }
    }
}
