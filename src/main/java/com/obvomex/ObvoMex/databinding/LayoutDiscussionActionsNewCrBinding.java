/*
 * Binds a second discussion action bar layout to GuestUserSettings and maps four show flags to
 * visibility for like, share-menu, favorite and header views. It follows the same path as its
 * sibling binding: setLikecommentsh marks the object dirty and schedules a rebind, and
 * executeBindings snapshots the bits and applies visibility to six views. In this layout the
 * comment icon and comment count are found by id only and receive no visibility from the settings.
 * The inflate and bind factories create the binding from the layout resource or from a correctly
 * tagged root.
 */
package com.obvomex.ObvoMex.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvomex.ObvoMex.BR;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.data.like_comment_enable_disable.GuestUserSettings;

public class LayoutDiscussionActionsNewCrBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id-to-slot table for views with no binding expression: slots 7 to 11 here, while slots 0 to
     * 6 come from binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.like_count_bar_layout, 7);
        sViewsWithIds.put(R.id.ivComment, 8);
        sViewsWithIds.put(R.id.tv_comment_count, 9);
        sViewsWithIds.put(R.id.tv_comment, 10);
        sViewsWithIds.put(R.id.tvCardType, 11);
    }

    // views
    public final android.widget.LinearLayout actionsLayout;
    public final android.widget.ImageView ivCardActionMenu;
    public final android.widget.ImageView ivComment;
    public final android.widget.ImageView ivFavorite;
    public final android.widget.ImageView ivLike;
    public final android.view.View likeCountBarLayout;
    // variables
    private Boolean mCommentVisible;
    private GuestUserSettings mLikecommentsh;

    public final com.obvomex.ObvoMex.ui.widget.base.BaseTextView tvCardType;
    public final com.obvomex.ObvoMex.ui.widget.base.BaseTextView tvComment;
    public final com.obvomex.ObvoMex.ui.widget.base.BaseTextView tvCommentCount;
    public final com.obvomex.ObvoMex.ui.widget.base.BaseTextView tvLikeCount;
    private final android.widget.RelativeLayout rootLayout;
    private final android.view.View headerView;
    /**
     * Bit 0x2 marks a changed settings object and 0x4 a full invalidation. The initial -1 is
     * overwritten by the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public LayoutDiscussionActionsNewCrBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Fills a 12-slot array (0 to 11). Only tag-found views are cleared with setTag(null).
        // ivComment, tvCommentCount, tvComment, tvCardType and likeCountBarLayout come from the id
        // table and are left as found.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.actionsLayout = (android.widget.LinearLayout) bindings[2];
        this.actionsLayout.setTag(null);
        this.ivCardActionMenu = (android.widget.ImageView) bindings[5];
        this.ivCardActionMenu.setTag(null);
        this.ivComment = (android.widget.ImageView) bindings[8];
        this.ivFavorite = (android.widget.ImageView) bindings[6];
        this.ivFavorite.setTag(null);
        this.ivLike = (android.widget.ImageView) bindings[3];
        this.ivLike.setTag(null);
        this.likeCountBarLayout = (android.view.View) bindings[7];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.headerView = (android.view.View) bindings[1];
        this.headerView.setTag(null);
        this.tvCardType = (com.obvomex.ObvoMex.ui.widget.base.BaseTextView) bindings[11];
        this.tvComment = (com.obvomex.ObvoMex.ui.widget.base.BaseTextView) bindings[10];
        this.tvCommentCount = (com.obvomex.ObvoMex.ui.widget.base.BaseTextView) bindings[9];
        this.tvLikeCount = (com.obvomex.ObvoMex.ui.widget.base.BaseTextView) bindings[4];
        this.tvLikeCount.setTag(null);
        setRootTag(root);
        // Schedules a first pass right away, so an unset settings object still yields the
        // all-false visibility layout.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only 0x4, which is inside the 0x6 mask that executeBindings checks.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from invalidateAll or setLikecommentsh until executeBindings zeroes the
            // bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for the two declared BR ids and false for any other. A value of the wrong
        // class fails at the cast with ClassCastException.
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

    public void setCommentVisible(Boolean CommentVisible) {
        // Stores only; no dirty bit is set and no rebind is requested.
        this.mCommentVisible = CommentVisible;
    }

    public Boolean getCommentVisible() {
        return mCommentVisible;
    }

    public void setLikecommentsh(GuestUserSettings Likecommentsh) {
        // The object is stored before the 0x2 bit is raised, so the pass that requestRebind
        // schedules sees it. Null settings are allowed and read as all flags false.
        this.mLikecommentsh = Likecommentsh;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.likecommentsh);
        super.requestRebind();
    }

    public GuestUserSettings getLikecommentsh() {
        return mLikecommentsh;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (count 0 passed to super), so nothing is reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the bits under the same lock as the setters means a change made
            // mid-pass raises new bits for a later rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        GuestUserSettings likecommentsh = mLikecommentsh;
        boolean likecommentshShowLike = false;
        boolean likecommentshShowShare = false;
        boolean likecommentshShowHeader = false;
        boolean likecommentshShowFavorite = false;
        int likeVisibility = 0;
        int cardActionMenuVisibility = 0;
        int actionsLayoutVisibility = 0;
        int headerVisibility = 0;
        int favoriteVisibility = 0;


        // True after invalidateAll (0x4) or setLikecommentsh (0x2); both set at once give 0x6,
        // which also passes.
        if ((dirtyFlags & 0x6L) != 0) {



                // Null settings leave all four flags false: like views, share menu and actions
                // layout are VISIBLE, the header is GONE and favorite is INVISIBLE.
                if (likecommentsh != null) {
                    // read likecommentsh.show_like
                    likecommentshShowLike = likecommentsh.isShow_like();
                    // read likecommentsh.show_share
                    likecommentshShowShare = likecommentsh.isShow_share();
                    // read likecommentsh.show_like_cmt_shr_header
                    likecommentshShowHeader = likecommentsh.isShow_like_cmt_shr_header();
                    // read likecommentsh.show_favorite
                    likecommentshShowFavorite = likecommentsh.isShow_favorite();
                }
            // These branches only add bits to the local copy. The later 0x6 test is what gates the
            // view updates.
            if((dirtyFlags & 0x6L) != 0) {
                if(likecommentshShowLike) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }

            if((dirtyFlags & 0x6L) != 0) {
                if(likecommentshShowShare) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(likecommentshShowHeader) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x200L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(likecommentshShowFavorite) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

                // a set like, share or header flag hides the matching views
                likeVisibility = ((likecommentshShowLike) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                cardActionMenuVisibility = ((likecommentshShowShare) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // One header flag gives opposite results: true makes actionsLayout GONE and
                // headerView VISIBLE, and false flips both.
                actionsLayoutVisibility = ((likecommentshShowHeader) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                headerVisibility = ((likecommentshShowHeader) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // Favorite shows when its flag is true, the reverse of like and share. When false
                // it is INVISIBLE, so it still holds its space.
                favoriteVisibility = likecommentshShowFavorite ? android.view.View.VISIBLE : android.view.View.INVISIBLE;

        }
        // Applies the computed values only when the same mask matched, so views are never reset to
        // the zero defaults.
        if ((dirtyFlags & 0x6L) != 0) {

            this.actionsLayout.setVisibility(actionsLayoutVisibility);
            this.ivCardActionMenu.setVisibility(cardActionMenuVisibility);
            this.ivFavorite.setVisibility(favoriteVisibility);
            // ivLike and tvLikeCount take the same value, so the like icon and its count appear or
            // vanish together.
            this.ivLike.setVisibility(likeVisibility);
            this.headerView.setVisibility(headerVisibility);
            this.tvLikeCount.setVisibility(likeVisibility);
        }
    }
    public static LayoutDiscussionActionsNewCrBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Default-component form of the attach-aware inflate.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static LayoutDiscussionActionsNewCrBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Inflates the layout through DataBindingUtil, which creates this binding class for it.
        return DataBindingUtil.<LayoutDiscussionActionsNewCrBinding>inflate(inflater, com.obvomex.ObvoMex.R.layout.layout_discussion_actions_new_cr, root, attachToRoot, bindingComponent);
    }
    public static LayoutDiscussionActionsNewCrBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static LayoutDiscussionActionsNewCrBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflated without a parent, so the root gets no parent layout params, then checked and
        // bound by bind.
        return bind(inflater.inflate(com.obvomex.ObvoMex.R.layout.layout_discussion_actions_new_cr, null, false), bindingComponent);
    }
    public static LayoutDiscussionActionsNewCrBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static LayoutDiscussionActionsNewCrBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. Otherwise a RuntimeException reports the tag that
        // was found instead.
        if (!"layout/layout_discussion_actions_new_cr_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutDiscussionActionsNewCrBinding(bindingComponent, view);
    }
}
