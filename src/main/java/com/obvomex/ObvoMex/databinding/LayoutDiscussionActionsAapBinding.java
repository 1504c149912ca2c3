/*
 * Binds a discussion action bar layout to a GuestUserSettings object and sets the visibility of
 * six views from five of its boolean flags. The constructor finds the views with mapBindings and
 * calls invalidateAll; setLikecommentsh marks its own dirty bit and requests a rebind.
 * executeBindings then reads all five flags in one pass and applies every visibility together. The
 * like, comment and share controls are hidden with GONE when their flag is true, the favorite icon
 * is shown only when its flag is true, and the header flag swaps actionsLayout against
 * mboundView1. The commentVisible variable is stored but drives no view.
 */
package com.obvomex.ObvoMex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvomex.ObvoMex.BR;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.data.like_comment_enable_disable.GuestUserSettings;

public class LayoutDiscussionActionsAapBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the two views that have an id but no binding expression to slots 7 and 8, after the
     * eight slots 0 to 7 reached through binding tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.like_count_bar_layout, 7);
        sViewsWithIds.put(R.id.tv_comment, 8);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout actionsLayout;
    @NonNull
    public final android.widget.ImageView ivCardActionMenu;
    @NonNull
    public final android.widget.ImageView ivComment;
    @NonNull
    public final android.widget.ImageView ivFavorite;
    @NonNull
    public final android.widget.ImageView ivLike;
    @NonNull
    public final android.view.View likeCountBarLayout;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.view.View mboundView1;
    @NonNull
    public final com.obvomex.ObvoMex.ui.widget.base.BaseTextView tvComment;
    // variables
    @Nullable
    private Boolean mCommentVisible;
    /**
     * Read once per pass by executeBindings; while it is null, all five flags default to false, so
     * every control shows except the favorite icon and mboundView1.
     */
    @Nullable
    private GuestUserSettings mLikecommentsh;

    public LayoutDiscussionActionsAapBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fills a 9-slot array. Slots 0 to 6 hold the root, mboundView1 and the five bound
        // controls, and slots 7 and 8 come from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.actionsLayout = (android.widget.LinearLayout) bindings[2];
        // Each view that executeBindings changes has its binding tag cleared once it has been
        // located.
        this.actionsLayout.setTag(null);
        this.ivCardActionMenu = (android.widget.ImageView) bindings[5];
        this.ivCardActionMenu.setTag(null);
        this.ivComment = (android.widget.ImageView) bindings[4];
        this.ivComment.setTag(null);
        this.ivFavorite = (android.widget.ImageView) bindings[6];
        this.ivFavorite.setTag(null);
        this.ivLike = (android.widget.ImageView) bindings[3];
        this.ivLike.setTag(null);
        this.likeCountBarLayout = (android.view.View) bindings[7];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.view.View) bindings[1];
        this.mboundView1.setTag(null);
        this.tvComment = (com.obvomex.ObvoMex.ui.widget.base.BaseTextView) bindings[8];
        setRootTag(root);
        // Forces an initial pass so the controls reflect the null-settings defaults before any
        // setter is called.
        invalidateAll();
    }

    /**
     * Replaces all pending bits with the full-rebind bit 0x4 and schedules executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit remains, including the 0x4 that the constructor sets.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches by the BR id and returns false for ids this layout does not declare; a value of
     * the wrong type throws ClassCastException on the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.commentVisible == variableId) {
            setCommentVisible((Boolean) variable);
        }
        else if (BR.likecommentsh == variableId) {
            setLikecommentsh((GuestUserSettings) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the value only, with no dirty bit and no rebind, so the layout looks the same
     * whatever this is set to.
     */
    public void setCommentVisible(@Nullable Boolean CommentVisible) {
        this.mCommentVisible = CommentVisible;
    }
    @Nullable
    public Boolean getCommentVisible() {
        return mCommentVisible;
    }

    /**
     * Marks bit 0x2 under the lock before notifying and requesting the rebind, so the scheduled
     * pass sees the new settings. Null is accepted and acts as all flags false.
     */
    public void setLikecommentsh(@Nullable GuestUserSettings Likecommentsh) {
        this.mLikecommentsh = Likecommentsh;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.likecommentsh);
        super.requestRebind();
    }
    @Nullable
    public GuestUserSettings getLikecommentsh() {
        return mLikecommentsh;
    }

    /**
     * No observable fields are tracked (zero were passed to super), so field changes never cause a
     * rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags atomically so that a setter running during the pass marks a
        // new bit for the next pass rather than being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final GuestUserSettings likecommentsh = mLikecommentsh;

        boolean likecommentshShowLikeCmtShrHeader = false;
        boolean likecommentshShowShare = false;
        boolean likecommentshShowComment = false;
        boolean likecommentshShowLike = false;
        boolean likecommentshShowFavorite = false;
        int actionsLayoutVisibility = 0;
        int ivCardActionMenuVisibility = 0;
        int ivCommentVisibility = 0;
        int ivFavoriteVisibility = 0;
        int ivLikeVisibility = 0;
        int mboundView1Visibility = 0;

        // 0x6 is the union of 0x2 (settings set) and 0x4 (full invalidate); either one causes
        // every visibility below to be recomputed.
        if ((dirtyFlags & 0x6L) != 0) {
            // All five getters are called only when settings exist, so a null object never throws
            // here and leaves each flag at false.
            if(likecommentsh != null) {
                // read likecommentsh != null ? likecommentsh.show_like : false
                likecommentshShowLike = likecommentsh.isShow_like();
                // read likecommentsh != null ? likecommentsh.show_share : false
                likecommentshShowShare = likecommentsh.isShow_share();
                // read likecommentsh != null ? likecommentsh.show_like_cmt_shr_header : false
                likecommentshShowLikeCmtShrHeader = likecommentsh.isShow_like_cmt_shr_header();
                // read likecommentsh != null ? likecommentsh.show_favorite : false
                likecommentshShowFavorite = likecommentsh.isShow_favorite();
                // read likecommentsh != null ? likecommentsh.show_comment : false
                likecommentshShowComment = likecommentsh.isShow_comment();
            }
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
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(likecommentshShowLikeCmtShrHeader) {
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
            if((dirtyFlags & 0x6L) != 0) {
                if(likecommentshShowComment) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

            // read likecommentsh.show_like ? View.GONE : View.VISIBLE
            ivLikeVisibility = likecommentshShowLike ? android.view.View.GONE : android.view.View.VISIBLE;
            // read likecommentsh.show_share ? View.GONE : View.VISIBLE
            ivCardActionMenuVisibility = likecommentshShowShare ? android.view.View.GONE : android.view.View.VISIBLE;
            // read likecommentsh.show_like_cmt_shr_header ? View.GONE : View.VISIBLE
            actionsLayoutVisibility = likecommentshShowLikeCmtShrHeader ? android.view.View.GONE : android.view.View.VISIBLE;
            // read likecommentsh.show_like_cmt_shr_header ? View.VISIBLE : View.GONE
            mboundView1Visibility = likecommentshShowLikeCmtShrHeader ? android.view.View.VISIBLE : android.view.View.GONE;
            // read likecommentsh.show_favorite ? View.VISIBLE : View.INVISIBLE
            ivFavoriteVisibility = likecommentshShowFavorite ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
            // read likecommentsh.show_comment ? View.GONE : View.VISIBLE
            ivCommentVisibility = likecommentshShowComment ? android.view.View.GONE : android.view.View.VISIBLE;
        }

        // Applies all six visibilities together and only when a relevant bit was set. For example,
        // with show_like true, show_comment false, header false and favorite true, ivLike is GONE,
        // ivComment VISIBLE, actionsLayout VISIBLE, mboundView1 GONE and ivFavorite VISIBLE.
        if ((dirtyFlags & 0x6L) != 0) {
            this.actionsLayout.setVisibility(actionsLayoutVisibility);
            this.ivCardActionMenu.setVisibility(ivCardActionMenuVisibility);
            this.ivComment.setVisibility(ivCommentVisibility);
            this.ivFavorite.setVisibility(ivFavoriteVisibility);
            this.ivLike.setVisibility(ivLikeVisibility);
            this.mboundView1.setVisibility(mboundView1Visibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    public static LayoutDiscussionActionsAapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutDiscussionActionsAapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<LayoutDiscussionActionsAapBinding>inflate(inflater, com.obvomex.ObvoMex.R.layout.layout_discussion_actions_aap, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LayoutDiscussionActionsAapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutDiscussionActionsAapBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and attaches nothing, then runs the tag check in bind.
        return bind(inflater.inflate(com.obvomex.ObvoMex.R.layout.layout_discussion_actions_aap, null, false), bindingComponent);
    }
    @NonNull
    public static LayoutDiscussionActionsAapBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutDiscussionActionsAapBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's binding tag, including a null tag, by
        // throwing RuntimeException; this stops a binding from being built over the wrong view
        // tree.
        if (!"layout/layout_discussion_actions_aap_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutDiscussionActionsAapBinding(bindingComponent, view);
    }
}
