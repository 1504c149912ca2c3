/*
 * Binds the discussion action-bar layout to a GuestUserSettings object by turning four of its
 * boolean flags into visibility values for the like, comment, menu, favorite and header views. The
 * constructor maps the inflated view tree into fields and then calls invalidateAll, so the first
 * executeBindings pass always applies visibilities. setLikecommentsh sets dirty bit 2 and requests
 * a rebind, and invalidateAll sets bit 4. executeBindings copies and clears mDirtyFlags under the
 * object lock, then writes visibilities only when bit 2 or 4 was set. The static inflate and bind
 * methods create instances for the layout.
 */
package com.obvomex.ObvoMex.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvomex.ObvoMex.BR;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.data.like_comment_enable_disable.GuestUserSettings;
import com.obvomex.ObvoMex.ui.widget.base.BaseTextView;

public class LayoutDiscussionActionsAapNewCardBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids that carry no binding tag in the layout to their slots 9 to 12 in the bindings
     * array built by mapBindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final LinearLayout actionsLayout;
    @NonNull
    public final ImageView closedCaptioningButton;
    @NonNull
    public final ImageView ivCardActionMenu;
    @NonNull
    public final ImageView ivComment;
    @NonNull
    public final ImageView ivFavorite;
    @NonNull
    public final ImageView ivLike;
    @NonNull
    public final View likeCountBarLayout;
    private Boolean mCommentVisible;
    /**
     * Starts at -1, but the constructor's invalidateAll replaces it with 4 before any pass runs.
     * Bit 2 marks a new likecommentsh and bit 4 a full refresh. Every read and write happens
     * inside synchronized(this).
     */
    private long mDirtyFlags = -1;
    private GuestUserSettings mLikecommentsh;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final View mboundView1;
    @NonNull
    public final BaseTextView tvCardType;
    @NonNull
    public final BaseTextView tvComment;
    @NonNull
    public final BaseTextView tvCommentCount;
    @NonNull
    public final BaseTextView tvLikeCount;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.like_count_bar_layout, 9);
        sViewsWithIds.put(R.id.closed_captioning_button, 10);
        sViewsWithIds.put(R.id.tv_comment, 11);
        sViewsWithIds.put(R.id.tvCardType, 12);
    }

    public LayoutDiscussionActionsAapNewCardBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fills a 13-slot array in which slots 0 to 8 come from views tagged in the layout and
        // slots 9 to 12 from the ids in sViewsWithIds. Each cast below throws ClassCastException
        // if the layout holds a different view type in that slot.
        Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.actionsLayout = (LinearLayout) bindings[2];
        // Clears the binding tag that mapBindings matched on, which frees the tag for other code.
        // Views found by id, such as closedCaptioningButton, carried no such tag and are left
        // alone.
        this.actionsLayout.setTag(null);
        this.closedCaptioningButton = (ImageView) bindings[10];
        this.ivCardActionMenu = (ImageView) bindings[7];
        this.ivCardActionMenu.setTag(null);
        this.ivComment = (ImageView) bindings[5];
        this.ivComment.setTag(null);
        this.ivFavorite = (ImageView) bindings[8];
        this.ivFavorite.setTag(null);
        this.ivLike = (ImageView) bindings[3];
        this.ivLike.setTag(null);
        this.likeCountBarLayout = (View) bindings[9];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (View) bindings[1];
        this.mboundView1.setTag(null);
        this.tvCardType = (BaseTextView) bindings[12];
        this.tvComment = (BaseTextView) bindings[11];
        this.tvCommentCount = (BaseTextView) bindings[6];
        this.tvCommentCount.setTag(null);
        this.tvLikeCount = (BaseTextView) bindings[4];
        this.tvLikeCount.setTag(null);
        // Stores this binding on the root view so DataBindingUtil can retrieve it from the view
        // later.
        setRootTag(root);
        // Makes sure the first executeBindings pass sees bit 4 and sets every bound visibility,
        // even if likecommentsh is never set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so earlier bits are replaced. Bit 4 alone still matches the
            // mask 6 checked in executeBindings.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from an invalidateAll or setLikecommentsh call until executeBindings
            // clears the field.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Returns true for the two known variable ids and false for any other id. A value of the wrong
     * type throws ClassCastException at the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.commentVisible == variableId) {
            setCommentVisible((Boolean) variable);
        } else if (BR.likecommentsh != variableId) {
            return false;
        } else {
            setLikecommentsh((GuestUserSettings) variable);
        }
        return true;
    }

    public void setCommentVisible(@Nullable Boolean CommentVisible) {
        this.mCommentVisible = CommentVisible;
    }

    @Nullable
    public Boolean getCommentVisible() {
        return this.mCommentVisible;
    }

    public void setLikecommentsh(@Nullable GuestUserSettings Likecommentsh) {
        this.mLikecommentsh = Likecommentsh;
        // The lock pairs with the snapshot-and-clear in executeBindings, so a change made during a
        // pass leaves bit 2 set for the next pass.
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.likecommentsh);
        super.requestRebind();
    }

    @Nullable
    public GuestUserSettings getLikecommentsh() {
        return this.mLikecommentsh;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copies and zeroes the flags in one locked step. Bits set by setters after this point
            // survive and trigger another pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        GuestUserSettings Likecommentsh = this.mLikecommentsh;

        boolean show_like;
        boolean show_cmt_shr_header;
        boolean show_favorite;
        boolean show_share;
        int show_like_cmt_shr_header_int = 0;
        int header_view_int = 0;
        int show_favorite_int = 0;
        int show_share_int = 0;
        int show_like_int = 0;

        // Mask 6 covers bit 2 (new settings) and bit 4 (invalidateAll). A null settings object
        // leaves all four flags false.
        if ((dirtyFlags & 6) != 0) {
            if (Likecommentsh != null) {
                show_like = Likecommentsh.isShow_like();
                show_cmt_shr_header = Likecommentsh.isShow_like_cmt_shr_header();
                show_favorite = Likecommentsh.isShow_favorite();
                show_share = Likecommentsh.isShow_share();
            } else {
                show_like = false;
                show_cmt_shr_header = false;
                show_favorite = false;
                show_share = false;
            }
        } else {
            show_like = false;
            show_cmt_shr_header = false;
            show_favorite = false;
            show_share = false;
        }
        if ((dirtyFlags & 6) != 0) {
            if (show_like) {
                dirtyFlags |= 256;
            } else {
                dirtyFlags |= 128;
            }
        }
        if ((dirtyFlags & 6) != 0) {
            if (show_share) {
                dirtyFlags |= 4096;
            } else {
                dirtyFlags |= 2048;
            }
        }
        if ((dirtyFlags & 6) != 0) {
            if (show_cmt_shr_header) {
                dirtyFlags |= 1040;
            } else {
                dirtyFlags |= 520;
            }
        }
        if ((dirtyFlags & 6) != 0) {
            if (show_favorite) {
                dirtyFlags |= 64;
            } else {
                dirtyFlags |= 32;
            }
        }
        // Example: show_like=true gives GONE for ivLike, ivComment, tvCommentCount and
        // tvLikeCount. With null settings the flag is false, so all four stay VISIBLE.
        if (show_like) {
            show_like_int = View.GONE;
        } else {
            show_like_int = View.VISIBLE;
        }
        if (show_share) {
            show_share_int = View.GONE;
        } else {
            show_share_int = View.VISIBLE;
        }
        // With the header shown the action row is hidden and the header view is visible
        if (show_cmt_shr_header) {
            // Example: show_like_cmt_shr_header=true makes actionsLayout GONE and mboundView1
            // VISIBLE. false gives the reverse.
            show_like_cmt_shr_header_int = View.GONE;
            header_view_int = View.VISIBLE;
        } else {
            show_like_cmt_shr_header_int = View.VISIBLE;
            header_view_int = View.GONE;
        }
        // INVISIBLE rather than GONE keeps the favorite icon's space in the layout, so
        // neighbouring views do not shift.
        if (show_favorite) {
            show_favorite_int = View.VISIBLE;
        } else {
            show_favorite_int = View.INVISIBLE;
        }
        // Without bit 2 or 4 no view is touched, which leaves the visibilities from the previous
        // pass in place.
        if ((6 & dirtyFlags) != 0) {
            this.actionsLayout.setVisibility(show_like_cmt_shr_header_int);
            // When show_share is true the menu icon is GONE, and it is VISIBLE otherwise,
            // including for null settings.
            this.ivCardActionMenu.setVisibility(show_share_int);
            this.ivComment.setVisibility(show_like_int);
            this.ivFavorite.setVisibility(show_favorite_int);
            this.ivLike.setVisibility(show_like_int);
            this.mboundView1.setVisibility(header_view_int);
            this.tvCommentCount.setVisibility(show_like_int);
            this.tvLikeCount.setVisibility(show_like_int);
        }
    }

    @NonNull
    public static LayoutDiscussionActionsAapNewCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutDiscussionActionsAapNewCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil, which creates this binding from the tagged root of the
        // layout.
        return (LayoutDiscussionActionsAapNewCardBinding) DataBindingUtil.inflate(inflater, R.layout.layout_discussion_actions_aap_new_card, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static LayoutDiscussionActionsAapNewCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutDiscussionActionsAapNewCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then checks the root tag in bind.
        return bind(inflater.inflate(R.layout.layout_discussion_actions_aap_new_card, null, false), bindingComponent);
    }

    @NonNull
    public static LayoutDiscussionActionsAapNewCardBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutDiscussionActionsAapNewCardBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root carrying this layout's generated tag is accepted. Any other view, or one
        // whose tag was already cleared, throws RuntimeException.
        if ("layout/layout_discussion_actions_aap_new_card_0".equals(view.getTag())) {
            return new LayoutDiscussionActionsAapNewCardBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
