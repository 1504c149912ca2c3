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

/**
 * Binds layout_discussion_actions. Only the GuestUserSettings variable drives the views. Its
 * header flag swaps actionsLayout and mboundView1, and its favorite flag shows or hides
 * ivFavorite.
 */
public class LayoutDiscussionActionsBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.like_count_bar_layout, 4);
        sViewsWithIds.put(R.id.ivLike, 5);
        sViewsWithIds.put(R.id.ivComment, 6);
        sViewsWithIds.put(R.id.ivCardActionMenu, 7);
        sViewsWithIds.put(R.id.closed_captioning_button, 8);
        sViewsWithIds.put(R.id.tv_comment, 9);
        sViewsWithIds.put(R.id.tvCardType, 10);
    }
    @NonNull
    public final android.widget.LinearLayout actionsLayout;
    @NonNull
    public final android.widget.ImageView closedCaptioningButton;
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
    @Nullable
    private Boolean mCommentVisible;
    @Nullable
    private GuestUserSettings mLikecommentsh;

    public LayoutDiscussionActionsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.actionsLayout = (android.widget.LinearLayout) bindings[2];
        this.actionsLayout.setTag(null);
        this.closedCaptioningButton = (android.widget.ImageView) bindings[8];
        this.ivCardActionMenu = (android.widget.ImageView) bindings[7];
        this.ivComment = (android.widget.ImageView) bindings[6];
        this.ivFavorite = (android.widget.ImageView) bindings[3];
        this.ivFavorite.setTag(null);
        this.ivLike = (android.widget.ImageView) bindings[5];
        this.likeCountBarLayout = (android.view.View) bindings[4];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.view.View) bindings[1];
        this.mboundView1.setTag(null);
        this.tvCardType = (com.obvomex.ObvoMex.ui.widget.base.BaseTextView) bindings[10];
        this.tvComment = (com.obvomex.ObvoMex.ui.widget.base.BaseTextView) bindings[9];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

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
     * Only stores the value. No dirty bit is set, no rebind is requested, and executeBindings
     * never reads it, so it changes no view.
     */
    public void setCommentVisible(@Nullable Boolean CommentVisible) {
        this.mCommentVisible = CommentVisible;
    }
    @Nullable
    public Boolean getCommentVisible() {
        return mCommentVisible;
    }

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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final GuestUserSettings likecommentsh = mLikecommentsh;

        boolean likecommentshShowLikeCmtShrHeader = false;
        int actionsLayoutVisibility = 0;
        int mboundView1Visibility = 0;
        boolean likecommentshShowFavorite = false;
        int ivFavoriteVisibility = 0;

        if ((dirtyFlags & 0x6L) != 0) {
            if(likecommentsh != null) {
                likecommentshShowLikeCmtShrHeader = likecommentsh.isShow_like_cmt_shr_header();
                likecommentshShowFavorite = likecommentsh.isShow_favorite();
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(likecommentshShowLikeCmtShrHeader) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x80L;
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

                actionsLayoutVisibility = likecommentshShowLikeCmtShrHeader ? android.view.View.GONE : android.view.View.VISIBLE;
                mboundView1Visibility = likecommentshShowLikeCmtShrHeader ? android.view.View.VISIBLE : android.view.View.GONE;
            ivFavoriteVisibility = likecommentshShowFavorite ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
        }

        if ((dirtyFlags & 0x6L) != 0) {
            this.actionsLayout.setVisibility(actionsLayoutVisibility);
            this.ivFavorite.setVisibility(ivFavoriteVisibility);
            this.mboundView1.setVisibility(mboundView1Visibility);
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    public static LayoutDiscussionActionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutDiscussionActionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<LayoutDiscussionActionsBinding>inflate(inflater, com.obvomex.ObvoMex.R.layout.layout_discussion_actions, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LayoutDiscussionActionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutDiscussionActionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.obvomex.ObvoMex.R.layout.layout_discussion_actions, null, false), bindingComponent);
    }
    @NonNull
    public static LayoutDiscussionActionsBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutDiscussionActionsBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/layout_discussion_actions_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutDiscussionActionsBinding(bindingComponent, view);
    }
}
