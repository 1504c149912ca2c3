/*
 * Gives typed access to the views of a music bar layout without binding any data to them. The
 * constructor looks up fifteen views by id and stores them as fields, so callers can attach
 * listeners and update them directly. Because the layout declares no variables, the binding
 * lifecycle only clears dirty bits: invalidateAll raises one bit and executeBindings clears it
 * without touching views. The static inflate and bind factories create it from the layout resource
 * or from a root carrying this layout's tag.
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

public class MusicBarLayoutBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps ids to slots 1 to 14; slot 0 is the root, which is found through its layout tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.relativeMaximize, 1);
        sViewsWithIds.put(R.id.ivMinimizeView, 2);
        sViewsWithIds.put(R.id.buttonLayout, 3);
        sViewsWithIds.put(R.id.btnBackword, 4);
        sViewsWithIds.put(R.id.btnPrevious, 5);
        sViewsWithIds.put(R.id.btnPlayPause, 6);
        sViewsWithIds.put(R.id.minibar_progressbar, 7);
        sViewsWithIds.put(R.id.btnForward, 8);
        sViewsWithIds.put(R.id.btnNext, 9);
        sViewsWithIds.put(R.id.layout_songname, 10);
        sViewsWithIds.put(R.id.tvSongName, 11);
        sViewsWithIds.put(R.id.tvAlbumName, 12);
        sViewsWithIds.put(R.id.relativeMinimize, 13);
        sViewsWithIds.put(R.id.ivEqullizer, 14);
    }

    // views
    public final android.widget.ImageView btnBackword;
    public final android.widget.ImageView btnForward;
    public final android.widget.ImageView btnNext;
    public final android.widget.ImageView btnPlayPause;
    public final android.widget.ImageView btnPrevious;
    public final android.widget.LinearLayout buttonLayout;
    public final android.widget.ImageView ivEqullizer;
    public final android.widget.ImageView ivMinimizeView;
    public final android.widget.LinearLayout layoutSongname;
    public final android.widget.ProgressBar minibarProgressbar;

    public final com.obvomex.ObvoMex.ui.widget.HelveticaTextView tvAlbumName;
    public final com.obvomex.ObvoMex.ui.widget.HelveticaMediumTextView tvSongName;
    public final android.widget.RelativeLayout musicRootLayout;
    public final android.widget.RelativeLayout relativeMaximize;
    public final android.widget.RelativeLayout relativeMinimize;

    /**
     * The only bit used is 0x1, set by invalidateAll. The initial -1 is replaced by the
     * constructor's invalidateAll call.
     */
    private long mDirtyFlags = -1L;

    public MusicBarLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Fills a 15-slot array (0 to 14). Only the root has its tag cleared, since every other
        // view is located by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.btnBackword = (android.widget.ImageView) bindings[4];
        this.btnForward = (android.widget.ImageView) bindings[8];
        this.btnNext = (android.widget.ImageView) bindings[9];
        this.btnPlayPause = (android.widget.ImageView) bindings[6];
        this.btnPrevious = (android.widget.ImageView) bindings[5];
        this.buttonLayout = (android.widget.LinearLayout) bindings[3];
        this.ivEqullizer = (android.widget.ImageView) bindings[14];
        this.ivMinimizeView = (android.widget.ImageView) bindings[2];
        this.layoutSongname = (android.widget.LinearLayout) bindings[10];
        this.minibarProgressbar = (android.widget.ProgressBar) bindings[7];
        this.musicRootLayout = (android.widget.RelativeLayout) bindings[0];
        this.musicRootLayout.setTag(null);
        this.relativeMaximize = (android.widget.RelativeLayout) bindings[1];
        this.relativeMinimize = (android.widget.RelativeLayout) bindings[13];
        this.tvAlbumName = (com.obvomex.ObvoMex.ui.widget.HelveticaTextView) bindings[12];
        this.tvSongName = (com.obvomex.ObvoMex.ui.widget.HelveticaMediumTextView) bindings[11];
        setRootTag(root);
        // Schedules one pass whose only effect is to clear the dirty bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // No variables exist, so a single full-invalidation bit is enough.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True only between invalidateAll and the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id and stores nothing, so a caller sees every variable as accepted
        // even though none exist in this layout.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero observable fields were passed to super, so no change is reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clears the bits under the lock; no view is updated here because the layout has no
            // expressions.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static MusicBarLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Delegates with the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static MusicBarLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates music_bar_layout and returns this binding, attaching to root
        // only if attachToRoot is true.
        return DataBindingUtil.<MusicBarLayoutBinding>inflate(inflater, com.obvomex.ObvoMex.R.layout.music_bar_layout, root, attachToRoot, bindingComponent);
    }
    public static MusicBarLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static MusicBarLayoutBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Parentless inflate: the root gets no layout params from a parent before bind checks its
        // tag.
        return bind(inflater.inflate(com.obvomex.ObvoMex.R.layout.music_bar_layout, null, false), bindingComponent);
    }
    public static MusicBarLayoutBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static MusicBarLayoutBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws a RuntimeException with the found tag when the view was not inflated from
        // music_bar_layout.
        if (!"layout/music_bar_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MusicBarLayoutBinding(bindingComponent, view);
    }
}
