/*
 * Binds the music bar layout to thirteen public view fields. These are the playback buttons, a
 * progress bar, song and album text views, an equalizer icon, their containers, and the root as
 * spotifyMusicRootLayout. The static block maps twelve view ids to slots 1 to 12, and the
 * constructor casts each slot to its view type. The binding holds no variables, so callers drive
 * every view through the fields, and executeBindings only clears the pending flag set by
 * invalidateAll.
 */
package com.obvomex.ObvoMex.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.widget.HelveticaMediumTextView;
import com.obvomex.ObvoMex.ui.widget.HelveticaTextView;

public class SpotifyMusicBarLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Ids map to slots 1 to 12, and slot 0 is the root. The constructor casts each slot to a
        // fixed type, so a view of another type in the layout fails construction with
        // ClassCastException.
        sViewsWithIds.put(R.id.relativeMaximize, 1);
        sViewsWithIds.put(R.id.ivMinimizeView, 2);
        sViewsWithIds.put(R.id.buttonLayout, 3);
        sViewsWithIds.put(R.id.btnPrevious, 4);
        sViewsWithIds.put(R.id.btnPlayPause, 5);
        sViewsWithIds.put(R.id.minibar_progressbar, 6);
        sViewsWithIds.put(R.id.btnNext, 7);
        sViewsWithIds.put(R.id.layout_songname, 8);
        sViewsWithIds.put(R.id.tvSongName, 9);
        sViewsWithIds.put(R.id.tvAlbumName, 10);
        sViewsWithIds.put(R.id.relativeMinimize, 11);
        sViewsWithIds.put(R.id.ivEqullizer, 12);
    }

    public final ImageView btnNext;
    public final ImageView btnPlayPause;
    public final ImageView btnPrevious;
    public final LinearLayout buttonLayout;
    public final ImageView ivEqullizer;
    public final ImageView ivMinimizeView;
    public final LinearLayout layoutSongname;
    public final ProgressBar minibarProgressbar;
    public final RelativeLayout relativeMaximize;
    public final RelativeLayout relativeMinimize;
    public final RelativeLayout spotifyMusicRootLayout;
    public final HelveticaTextView tvAlbumName;
    public final HelveticaMediumTextView tvSongName;
    private long mDirtyFlags = -1;

    public SpotifyMusicBarLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Thirteen slots: the root at 0 plus the twelve mapped ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.btnNext = (ImageView) bindings[7];
        this.btnPlayPause = (ImageView) bindings[5];
        this.btnPrevious = (ImageView) bindings[4];
        this.buttonLayout = (LinearLayout) bindings[3];
        this.ivEqullizer = (ImageView) bindings[12];
        this.ivMinimizeView = (ImageView) bindings[2];
        this.layoutSongname = (LinearLayout) bindings[8];
        this.minibarProgressbar = (ProgressBar) bindings[6];
        this.relativeMaximize = (RelativeLayout) bindings[1];
        this.relativeMinimize = (RelativeLayout) bindings[11];
        this.spotifyMusicRootLayout = (RelativeLayout) bindings[0];
        // Only the root has its binding tag cleared. Views found by id keep whatever tags the
        // layout gave them.
        this.spotifyMusicRootLayout.setTag(null);
        this.tvAlbumName = (HelveticaTextView) bindings[10];
        this.tvSongName = (HelveticaMediumTextView) bindings[9];
        // Attaches this binding to the root so DataBindingUtil can return it again from that view.
        setRootTag(root);
        // Sets the pending bit and schedules a pass. No view depends on a variable, so that pass
        // only clears the bit.
        invalidateAll();
    }

    public static SpotifyMusicBarLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static SpotifyMusicBarLayoutBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, so no container layout params are applied, and then runs the
        // tag check in bind.
        return bind(inflater.inflate(R.layout.spotify_music_bar_layout, null, false), bindingComponent);
    }

    public static SpotifyMusicBarLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static SpotifyMusicBarLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.spotify_music_bar_layout, root, attachToRoot, bindingComponent);
    }

    public static SpotifyMusicBarLayoutBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static SpotifyMusicBarLayoutBinding bind(View view, DataBindingComponent bindingComponent) {
        // Accepts only a root tagged for this layout. Any other tag, or none, throws a
        // RuntimeException that reports the tag it found.
        if (!"layout/spotify_music_bar_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SpotifyMusicBarLayoutBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites any pending bits with the single invalidate bit; hasPendingBindings stays
            // true until executeBindings resets it.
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
        // The switch is empty, so any id falls through and true is returned even though nothing is
        // stored.
        switch (variableId) {
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passes 0 observable fields to super, so there is no field whose change
        // needs handling.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Taking and zeroing the flags under the lock is the entire pass. The flag value
            // itself is not used, because no view is bound to data.
            mDirtyFlags = 0;
        }
    }
}
