/*
 * Binds the product variant row layout, exposing the title text view and the nested RecyclerView
 * as public fields and keeping the root LinearLayout private. The static factories inflate the
 * layout, or wrap an existing root after checking its layout tag. The binding declares no
 * variables, so callers fill the title and the list through the fields. The dirty flag only
 * records that a pass is pending, and executeBindings clears it without touching any view.
 */
package com.obvomex.ObvoMex.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView;

public class RowProductVariantBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 1 and 2 come from view ids. Slot 0 is the root, which stays private here and is
        // reached through getRoot.
        sViewsWithIds.put(R.id.tvTitle, 1);
        sViewsWithIds.put(R.id.rvVType, 2);
    }

    public final RecyclerView rvVType;
    public final RobotoRegularTextView tvTitle;
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1;

    public RowProductVariantBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots, indices 0 to 2, one for each cast below.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's binding tag, and setRootTag then attaches this binding to that root.
        this.mboundView0.setTag(null);
        this.rvVType = (RecyclerView) bindings[2];
        this.tvTitle = (RobotoRegularTextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    public static RowProductVariantBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static RowProductVariantBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, so no container layout params apply, and then goes through the
        // tag check in bind.
        return bind(inflater.inflate(R.layout.row_product_variant, null, false), bindingComponent);
    }

    public static RowProductVariantBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static RowProductVariantBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.row_product_variant, root, attachToRoot, bindingComponent);
    }

    public static RowProductVariantBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static RowProductVariantBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects a view from any other layout with a RuntimeException that names the tag it
        // found.
        if (!"layout/row_product_variant_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowProductVariantBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single invalidate bit, which keeps hasPendingBindings true until the next
            // executeBindings clears it.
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
        // With no variables, the empty switch falls through and every id is reported as handled.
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
            // Clearing the flags is the whole pass, because no view here depends on a variable.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
