/*
 * Binds the portrait video metadata overlay layout to public view fields and drives two icons from
 * a GuestUserSettings value. The static factories either inflate the layout or wrap a root that is
 * already inflated. The constructor then takes each view from the array that mapBindings fills,
 * using the id-to-slot table built in the static block. Setting likecommentsh sets a dirty bit and
 * asks for a rebind. executeBindings then copies and clears the dirty bits under the instance
 * lock, and when the invalidate bit or the settings bit is set it shows or hides the comment and
 * action menu icons.
 */
package com.obvomex.ObvoMex.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.mediarouter.app.MediaRouteButton;

import com.obvomex.ObvoMex.BR;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.data.like_comment_enable_disable.GuestUserSettings;
import com.obvomex.ObvoMex.ui.widget.CircularImageView;
import com.obvomex.ObvoMex.ui.widget.lock.LockLayout;

public class PortraitAvpMetadataOverlayBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.image_container, 3);
        sViewsWithIds.put(R.id.meta_data_logo, 4);
        sViewsWithIds.put(R.id.meta_data_logo_rect, 5);
        sViewsWithIds.put(R.id.text_with_cast_button_layout, 6);
        sViewsWithIds.put(R.id.meta_title_layout, 7);
        sViewsWithIds.put(R.id.meta_data_title, 8);
        sViewsWithIds.put(R.id.meta_data_feed_topic, 9);
        sViewsWithIds.put(R.id.media_route_button, 10);
        sViewsWithIds.put(R.id.user_title_layout, 11);
        sViewsWithIds.put(R.id.locked_layout, 12);
        sViewsWithIds.put(R.id.video_overlay_controls, 13);
        sViewsWithIds.put(R.id.closed_captioning_button_portrait, 14);
        sViewsWithIds.put(R.id.iv_metadata_Like, 15);
        sViewsWithIds.put(R.id.iv_metadata_ivFavorite, 16);
    }

    public final RelativeLayout bottomMetaDataBar;
    public final ImageView closedCaptioningButtonPortrait;
    public final LinearLayout imageContainer;
    public final ImageView ivMetaDataCardActionMenu;
    public final ImageView ivMetadataComment;
    public final ImageView ivMetadataIvFavorite;
    public final ImageView ivMetadataLike;
    public final LockLayout lockedLayout;
    public final MediaRouteButton mediaRouteButton;
    public final TextView metaDataFeedTopic;
    public final CircularImageView metaDataLogo;
    public final ImageView metaDataLogoRect;
    public final TextView metaDataTitle;
    public final LinearLayout metaTitleLayout;
    public final LinearLayout textWithCastButtonLayout;
    public final LinearLayout userTitleLayout;
    public final LinearLayout videoOverlayControls;
    private Boolean mCommentVisible;
    private GuestUserSettings mLikecommentsh;
    /**
     * Starts with every bit set, so a new binding counts as pending. The constructor's
     * invalidateAll narrows it to 0x4. setLikecommentsh adds 0x2, and executeBindings tests both
     * bits with the 0x6 mask.
     */
    private long mDirtyFlags = -1;

    public PortraitAvpMetadataOverlayBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Asks for 17 slots, indices 0 through 16, one for each cast below. A layout view whose
        // type differs from its cast fails here with ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.bottomMetaDataBar = (RelativeLayout) bindings[0];
        // Clears the binding tag on the root, and the two icons get the same treatment below,
        // which leaves their tags free for other use.
        this.bottomMetaDataBar.setTag(null);
        this.closedCaptioningButtonPortrait = (ImageView) bindings[14];
        this.imageContainer = (LinearLayout) bindings[3];
        this.ivMetaDataCardActionMenu = (ImageView) bindings[2];
        this.ivMetaDataCardActionMenu.setTag(null);
        this.ivMetadataComment = (ImageView) bindings[1];
        this.ivMetadataComment.setTag(null);
        this.ivMetadataIvFavorite = (ImageView) bindings[16];
        this.ivMetadataLike = (ImageView) bindings[15];
        this.lockedLayout = (LockLayout) bindings[12];
        this.mediaRouteButton = (MediaRouteButton) bindings[10];
        this.metaDataFeedTopic = (TextView) bindings[9];
        this.metaDataLogo = (CircularImageView) bindings[4];
        this.metaDataLogoRect = (ImageView) bindings[5];
        this.metaDataTitle = (TextView) bindings[8];
        this.metaTitleLayout = (LinearLayout) bindings[7];
        this.textWithCastButtonLayout = (LinearLayout) bindings[6];
        this.userTitleLayout = (LinearLayout) bindings[11];
        this.videoOverlayControls = (LinearLayout) bindings[13];
        // Attaches this binding to the root view so DataBindingUtil can find it again from that
        // view.
        setRootTag(root);
        // Marks the binding dirty and schedules the first pass, so both icons get a visibility
        // even if no settings value is ever set.
        invalidateAll();
    }

    public static PortraitAvpMetadataOverlayBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static PortraitAvpMetadataOverlayBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, so no layout params from a container are applied, and then runs
        // the tag check in bind.
        return bind(inflater.inflate(R.layout.portrait_avp_metadata_overlay, null, false), bindingComponent);
    }

    public static PortraitAvpMetadataOverlayBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static PortraitAvpMetadataOverlayBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.portrait_avp_metadata_overlay, root, attachToRoot, bindingComponent);
    }

    public static PortraitAvpMetadataOverlayBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static PortraitAvpMetadataOverlayBinding bind(View view, DataBindingComponent bindingComponent) {
        // Accepts only a root that carries this layout's own tag. Any other view, including one
        // with no tag, throws before the constructor runs.
        if (!"layout/portrait_avp_metadata_overlay_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PortraitAvpMetadataOverlayBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the flags instead of ORing them, so pending bits from earlier setters are
            // replaced by the single invalidate bit, which the 0x6 mask still matches.
            mDirtyFlags = 0x4L;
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
        // Routes generic variable ids to the typed setters. Each cast throws if the value has the
        // wrong type, and an unknown id returns false.
        switch (variableId) {
            case BR.commentVisible :
                setCommentVisible((Boolean) variable);
                return true;
            case BR.likecommentsh :
                setLikecommentsh((GuestUserSettings) variable);
                return true;
        }
        return false;
    }

    public void setCommentVisible(@Nullable Boolean CommentVisible) {
        // Only stores the value. Unlike setLikecommentsh, it sets no dirty bit, notifies nothing
        // and requests no rebind.
        this.mCommentVisible = CommentVisible;
    }

    @Nullable
    public Boolean getCommentVisible() {
        return mCommentVisible;
    }

    public void setLikecommentsh(@Nullable GuestUserSettings likecommentsh) {
        // The reference is stored before the dirty bit is set, so the pass triggered by the rebind
        // reads this value.
        this.mLikecommentsh = likecommentsh;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.likecommentsh);
        // requestRebind schedules executeBindings rather than running it at once, so several
        // setter calls before the next frame fold into one pass.
        super.requestRebind();
    }

    @Nullable
    public GuestUserSettings getLikecommentsh() {
        return mLikecommentsh;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passes 0 observable fields to super, so no field change can ever arrive
        // here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock. A setter that runs during this pass sets its
        // bit in the fresh mDirtyFlags and triggers another pass, so the change is not lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final GuestUserSettings likecommentsh = mLikecommentsh;
        boolean likecommentshShow_comment = false;
        int likecommentshShow_commentViewGONEViewVISIBLE = 0;
        int likecommentshShow_shareViewGONEViewVISIBLE = 0;
        boolean likecommentshShow_share = false;

        // Recomputes when either bit is set. For example, a settings change alone leaves 0x2, and
        // 0x2 & 0x6 is nonzero.
        if ((dirtyFlags & 0x6L) != 0) {



                // With null settings both flags stay false, so both icons end up VISIBLE.
                if (likecommentsh != null) {
                    // read likecommentsh.show_share
                    likecommentshShow_share = likecommentsh.isShow_share();
                    // read likecommentsh.show_comment
                    likecommentshShow_comment = likecommentsh.isShow_comment();
                }
            if((dirtyFlags & 0x6L) != 0) {
                if(likecommentshShow_share) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(likecommentshShow_comment) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read likecommentsh.show_share ? View.GONE : View.VISIBLE
                likecommentshShow_shareViewGONEViewVISIBLE = likecommentshShow_share ? View.GONE : View.VISIBLE;
                // read likecommentsh.show_comment ? View.GONE : View.VISIBLE
                likecommentshShow_commentViewGONEViewVISIBLE = likecommentshShow_comment ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // If show_share is true the action menu is set to GONE, and if false it is set to
            // VISIBLE. show_comment drives the comment icon the same way.
            this.ivMetaDataCardActionMenu.setVisibility(likecommentshShow_shareViewGONEViewVISIBLE);
            this.ivMetadataComment.setVisibility(likecommentshShow_commentViewGONEViewVISIBLE);
        }
    }
}
