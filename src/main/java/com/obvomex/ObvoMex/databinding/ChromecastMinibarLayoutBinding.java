/*
 * Holds direct references to the four views of the chromecast_minibar_layout layout: a
 * rounded-corner banner image, a title text, a device-name text and their LinearLayout root. Every
 * inflate and bind factory ends in the constructor, which asks mapBindings to walk the view tree,
 * fill a four-slot array and cast each slot into a public final field. The layout has no variables
 * and no observed fields, so the invalidateAll, requestRebind and executeBindings cycle only sets
 * and clears a flag and writes to no view.
 */
package com.obvomex.ObvoMex.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView;
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView;
import com.obvomex.ObvoMex.utils.RoundRectCornerImageView;

public class ChromecastMinibarLayoutBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts as -1L, with every bit set, so a new binding reads as pending; invalidateAll narrows
     * it to bit 0 and executeBindings clears it.
     */
    private long mDirtyFlags = -1L;
    public final RoundRectCornerImageView ivMiniBarBanner;
    public final LinearLayout llMinibar;
    public final RobotoRegularTextView tvDeviceName;
    public final RobotoMediumTextView tvTitle;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers start at 1 because slot 0 is the root, which mapBindings finds by its
        // layout tag rather than by id.
        sViewsWithIds.put(R.id.ivMiniBarBanner, 1);
        sViewsWithIds.put(R.id.tvTitle, 2);
        sViewsWithIds.put(R.id.tvDeviceName, 3);
    }

    public ChromecastMinibarLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots are the root plus the three mapped ids; for example the view with id
        // tvDeviceName is placed in bindings[3] and cast to RobotoRegularTextView, throwing
        // ClassCastException if the layout declares another type there.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.ivMiniBarBanner = (RoundRectCornerImageView) bindings[1];
        this.llMinibar = (LinearLayout) bindings[0];
        // Clearing the plain tag removes the layout marker, so calling this class's bind again on
        // the same root fails the tag check and throws.
        this.llMinibar.setTag(null);
        this.tvDeviceName = (RobotoRegularTextView) bindings[3];
        this.tvTitle = (RobotoMediumTextView) bindings[2];
        setRootTag(root);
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

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    public static ChromecastMinibarLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ChromecastMinibarLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ChromecastMinibarLayoutBinding) DataBindingUtil.inflate(inflater, R.layout.chromecast_minibar_layout, root, attachToRoot, bindingComponent);
    }

    public static ChromecastMinibarLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ChromecastMinibarLayoutBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.chromecast_minibar_layout, null, false), bindingComponent);
    }

    public static ChromecastMinibarLayoutBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ChromecastMinibarLayoutBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null tag or any other string fails equals and reaches the throw; a null view throws
        // NullPointerException at getTag.
        if ("layout/chromecast_minibar_layout_0".equals(view.getTag())) {
            return new ChromecastMinibarLayoutBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public boolean setVariable(int variableId, Object variable) {
        return true;
    }
}
