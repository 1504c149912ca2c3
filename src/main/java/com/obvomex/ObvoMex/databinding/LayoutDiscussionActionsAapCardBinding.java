/*
 * Binds a card variant of the discussion action bar to a GuestUserSettings object and sets the
 * visibility of six views from five of its flags. The constructor finds the views through
 * mapBindings and calls invalidateAll, and setLikecommentsh marks a dirty bit and requests a
 * rebind. executeBindings takes the pending bits, reads all flags once and sets each visibility. A
 * true like or comment flag hides that control with GONE, while a true share flag hides the menu
 * icon with INVISIBLE so it keeps its space. The favorite icon shows only when its flag is true,
 * and the header flag swaps actionsLayout against mboundView1.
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

public class LayoutDiscussionActionsAapCardBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the three views that have an id but no binding expression, including tvCardType, to
     * slots 7 to 9 after the tagged views in slots 0 to 6.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.like_count_bar_layout, 7);
        sViewsWithIds.put(R.id.tv_comment, 8);
        sViewsWithIds.put(R.id.tvCardType, 9);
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
    public final com.obvomex.ObvoMex.ui.widget.base.BaseTextView tvCardType;
    @NonNull
    public final com.obvomex.ObvoMex.ui.widget.base.BaseTextView tvComment;
    // variables
    @Nullable
    private Boolean mCommentVisible;
    /**
     * The only variable that affects the views; a null value makes every flag read as false.
     */
    @Nullable
    private GuestUserSettings mLikecommentsh;

    public LayoutDiscussionActionsAapCardBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fills a 10-slot array, with slots 0 to 6 found by binding tag and 7 to 9 by resource id
        // through sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.actionsLayout = (android.widget.LinearLayout) bindings[2];
        // Only the views that executeBindings changes, plus the root, have their binding tag
        // cleared; tvCardType, tvComment and likeCountBarLayout keep theirs.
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
        this.tvCardType = (com.obvomex.ObvoMex.ui.widget.base.BaseTextView) bindings[9];
        this.tvComment = (com.obvomex.ObvoMex.ui.widget.base.BaseTextView) bindings[8];
        setRootTag(root);
        // Forces an initial pass so the null-settings defaults are applied even if
        // setLikecommentsh is never called.
        invalidateAll();
    }

    /**
     * Sets the flags to exactly 0x4, discarding other pending bits, and asks for a rebind;
     * executeBindings handles 0x4 the same way as 0x2.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Any non-zero flag value counts as pending, so this is true from construction until the first
     * pass has run.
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
     * Returns true only for the two declared BR ids; any other id is left unset and reported as
     * false.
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
     * Only stores the value; it neither marks a dirty bit nor requests a rebind, so it has no
     * visible effect.
     */
    public void setCommentVisible(@Nullable Boolean CommentVisible) {
        this.mCommentVisible = CommentVisible;
    }
    @Nullable
    public Boolean getCommentVisible() {
        return mCommentVisible;
    }

    /**
     * The bit is set before notifyPropertyChanged and requestRebind, so the rebind that follows
     * already covers the new settings.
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
     * No observable fields are tracked (the super call passes zero), so this always reports no
     * change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and zeroes the flags under the same lock the setters use, so a concurrent update
        // produces a fresh bit for a later pass instead of being cleared unseen.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final GuestUserSettings likecommentsh = mLikecommentsh;

        boolean likecommentshShowLike = false;
        boolean likecommentshShowLikeCmtShrHeader = false;
        boolean likecommentshShowShare = false;
        boolean likecommentshShowFavorite = false;
        boolean likecommentshShowComment = false;
        int actionsLayoutVisibility = 0;
        int ivCardActionMenuVisibility = 0;
        int ivCommentVisibility = 0;
        int ivFavoriteVisibility = 0;
        int ivLikeVisibility = 0;
        int mboundView1Visibility = 0;

        // True when 0x2 (settings replaced) or 0x4 (full invalidate) is set, since 0x6 is their
        // union.
        if ((dirtyFlags & 0x6L) != 0) {
            // Skipping every getter on null keeps the five flags at false. This gives ivLike,
            // ivComment, ivCardActionMenu and actionsLayout VISIBLE, mboundView1 GONE and
            // ivFavorite INVISIBLE.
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
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(likecommentshShowLikeCmtShrHeader) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x800L;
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
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }

            // read likecommentsh.show_like ? View.GONE : View.VISIBLE
            ivLikeVisibility = likecommentshShowLike ? android.view.View.GONE : android.view.View.VISIBLE;
            // read likecommentsh.show_share ? View.INVISIBLE : View.VISIBLE
            ivCardActionMenuVisibility = likecommentshShowShare ? android.view.View.INVISIBLE : android.view.View.VISIBLE;
            // read likecommentsh.show_like_cmt_shr_header ? View.GONE : View.VISIBLE
            actionsLayoutVisibility = likecommentshShowLikeCmtShrHeader ? android.view.View.GONE : android.view.View.VISIBLE;
            // read likecommentsh.show_like_cmt_shr_header ? View.VISIBLE : View.GONE
            mboundView1Visibility = likecommentshShowLikeCmtShrHeader ? android.view.View.VISIBLE : android.view.View.GONE;
            // read likecommentsh.show_favorite ? View.VISIBLE : View.INVISIBLE
            ivFavoriteVisibility = likecommentshShowFavorite ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
            // read likecommentsh.show_comment ? View.GONE : View.VISIBLE
            ivCommentVisibility = likecommentshShowComment ? android.view.View.GONE : android.view.View.VISIBLE;
        }

        // Writes all six visibilities together, only after a relevant bit. For example, with
        // show_share true and every other flag false, ivCardActionMenu becomes INVISIBLE,
        // ivFavorite INVISIBLE, mboundView1 GONE, and the remaining three views VISIBLE.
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
    public static LayoutDiscussionActionsAapCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutDiscussionActionsAapCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<LayoutDiscussionActionsAapCardBinding>inflate(inflater, com.obvomex.ObvoMex.R.layout.layout_discussion_actions_aap_card, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LayoutDiscussionActionsAapCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutDiscussionActionsAapCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and relies on bind to check that the inflated root carries the
        // expected tag.
        return bind(inflater.inflate(com.obvomex.ObvoMex.R.layout.layout_discussion_actions_aap_card, null, false), bindingComponent);
    }
    @NonNull
    public static LayoutDiscussionActionsAapCardBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutDiscussionActionsAapCardBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // A view without this layout's binding tag, or with a null tag, makes this throw
        // RuntimeException, so a binding is only built over this layout's own views.
        if (!"layout/layout_discussion_actions_aap_card_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutDiscussionActionsAapCardBinding(bindingComponent, view);
    }
}
