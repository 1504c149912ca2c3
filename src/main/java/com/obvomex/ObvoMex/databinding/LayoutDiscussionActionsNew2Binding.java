/*
 * Binds a variant of the discussion action-bar layout to a GuestUserSettings object, reading three
 * of its flags: like, header and favorite. The constructor fills the view fields from a 13-slot
 * binding array and calls invalidateAll, so the first pass always runs. setLikecommentsh sets
 * dirty bit 2 and invalidateAll sets bit 4. executeBindings snapshots and clears the flags under
 * the lock and updates four views only when one of those bits was set. Static inflate and bind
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

public class LayoutDiscussionActionsNew2Binding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Eight id-mapped views fill slots 5 to 12. Only slots 0 to 4 come from binding tags in the
     * layout.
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
     * Starts at -1 but is replaced by 4 in the constructor. Bit 2 marks new settings and bit 4 a
     * full refresh, both guarded by synchronized(this).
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
        sViewsWithIds.put(R.id.like_count_bar_layout, 5);
        sViewsWithIds.put(R.id.ivLike, 6);
        sViewsWithIds.put(R.id.ivComment, 7);
        sViewsWithIds.put(R.id.tv_comment_count, 8);
        sViewsWithIds.put(R.id.ivCardActionMenu, 9);
        sViewsWithIds.put(R.id.closed_captioning_button, 10);
        sViewsWithIds.put(R.id.tv_comment, 11);
        sViewsWithIds.put(R.id.tvCardType, 12);
    }

    public LayoutDiscussionActionsNew2Binding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Builds 13 slots from the tagged and id-mapped views. A mismatched view type in the
        // layout throws ClassCastException at the casts below.
        Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.actionsLayout = (LinearLayout) bindings[2];
        this.actionsLayout.setTag(null);
        this.closedCaptioningButton = (ImageView) bindings[10];
        // Found by id, so there is no binding tag to clear. The same holds for ivComment, ivLike
        // and tvCommentCount.
        this.ivCardActionMenu = (ImageView) bindings[9];
        this.ivComment = (ImageView) bindings[7];
        this.ivFavorite = (ImageView) bindings[4];
        this.ivFavorite.setTag(null);
        this.ivLike = (ImageView) bindings[6];
        this.likeCountBarLayout = (View) bindings[5];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (View) bindings[1];
        this.mboundView1.setTag(null);
        this.tvCardType = (BaseTextView) bindings[12];
        this.tvComment = (BaseTextView) bindings[11];
        this.tvCommentCount = (BaseTextView) bindings[8];
        this.tvLikeCount = (BaseTextView) bindings[3];
        this.tvLikeCount.setTag(null);
        setRootTag(root);
        // Ensures the first pass applies visibilities even if likecommentsh is never set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with 4, which still matches the mask 6 used in
            // executeBindings.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true until executeBindings zeroes the flags.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Returns true only for commentVisible or likecommentsh. A value of the wrong type throws
     * ClassCastException at the cast.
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
        // Pairs with the locked snapshot in executeBindings, so a change during a pass leaves bit
        // 2 for the next one.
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
            // Snapshot-and-clear in one locked step lets setter calls after this point schedule
            // another pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        boolean show_like;
        boolean show_cmt_shr_header;
        boolean show_favorite;

        GuestUserSettings likeCommentSh=this.mLikecommentsh;

        int show_like_cmt_shr_header_int=0;
        int header_view_int=0;
        int show_like_int=0;
        int show_favorite_int=0;

        // Reads the flags only when bit 2 or 4 is set. A null settings object makes every flag
        // false.
        if ((dirtyFlags & 6)!=0){
            if(likeCommentSh!=null){

                show_like=likeCommentSh.isShow_like();
                show_cmt_shr_header=likeCommentSh.isShow_like_cmt_shr_header();
                show_favorite=likeCommentSh.isShow_favorite();

            }
            else {
                show_like=false;
                show_cmt_shr_header=false;
                show_favorite=false;
            }
        }
        else {
            show_like=false;
            show_cmt_shr_header=false;
            show_favorite=false;
        }

        if ((dirtyFlags & 6) != 0) {
            if (show_like) {
                dirtyFlags |= 256;
            } else {
                dirtyFlags |= 128;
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

        // Example: show_like=true makes tvLikeCount GONE. With false or null settings it is
        // VISIBLE.
        if (show_like) {
            show_like_int = View.GONE;
        } else {
            show_like_int = View.VISIBLE;
        }

        // With the header shown the action row is hidden and the header view is visible
        if (show_cmt_shr_header) {
            // Example: show_like_cmt_shr_header=true gives actionsLayout GONE and mboundView1
            // VISIBLE. false swaps them.
            show_like_cmt_shr_header_int = View.GONE;
            header_view_int = View.VISIBLE;
        } else {
            show_like_cmt_shr_header_int = View.VISIBLE;
            header_view_int = View.GONE;
        }
        // INVISIBLE keeps the favorite icon's space, so the row layout does not shift.
        if (show_favorite) {
            show_favorite_int = View.VISIBLE;
        } else {
            show_favorite_int = View.INVISIBLE;
        }

        // Only four views are updated here. Like, comment and menu icons keep whatever visibility
        // the layout or other code gave them.
        if ((6 & dirtyFlags) != 0) {
            this.actionsLayout.setVisibility(show_like_cmt_shr_header_int);
            this.ivFavorite.setVisibility(show_favorite_int);
            this.mboundView1.setVisibility(header_view_int);
            this.tvLikeCount.setVisibility(show_like_int);
        }
    }

    @NonNull
    public static LayoutDiscussionActionsNew2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutDiscussionActionsNew2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and returns this binding for its tagged root.
        return (LayoutDiscussionActionsNew2Binding) DataBindingUtil.inflate(inflater, R.layout.layout_discussion_actions_new_2, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static LayoutDiscussionActionsNew2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutDiscussionActionsNew2Binding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached, with no parent, then validates the root tag in bind.
        return bind(inflater.inflate(R.layout.layout_discussion_actions_new_2, null, false), bindingComponent);
    }

    @NonNull
    public static LayoutDiscussionActionsNew2Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutDiscussionActionsNew2Binding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Accepts only a root carrying this layout's generated tag. Any other tag, including null,
        // throws RuntimeException.
        if ("layout/layout_discussion_actions_new_2_0".equals(view.getTag())) {
            return new LayoutDiscussionActionsNew2Binding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
