/*
 * Binds a discussion action bar layout to a GuestUserSettings object and switches three of its
 * views between visible, gone and invisible. The constructor finds the views through mapBindings
 * and calls invalidateAll, which marks the binding dirty and requests a rebind. setLikecommentsh
 * does the same with its own bit, and executeBindings later reads the settings once, works out the
 * visibilities and applies them. mDirtyFlags is the shared state: invalidateAll and the setter set
 * bits under a lock, and executeBindings takes and clears them before it touches any view. The
 * commentVisible variable is stored and returned but drives no view.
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

public class LayoutDiscussionActions2Binding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view resource ids to slots 4 to 10 of the array that mapBindings fills, so the views
     * that have an id but no binding expression can still be found and exposed as fields.
     */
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
    // views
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
    // variables
    @Nullable
    private Boolean mCommentVisible;
    /**
     * Source of every computed visibility; when it is null, executeBindings treats each flag it
     * would read as false.
     */
    @Nullable
    private GuestUserSettings mLikecommentsh;

    public LayoutDiscussionActions2Binding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fills an 11-slot array, one slot per view that the binding tracks. Slots 0 to 3 are the
        // views found by their binding tags, and the rest come from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.actionsLayout = (android.widget.LinearLayout) bindings[2];
        // Only the views whose visibility executeBindings sets, plus the root, have their binding
        // tag cleared here; views located by resource id keep their tag.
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
        // Forces a first pass of executeBindings so the views reflect the current (initially null)
        // settings even if no setter is ever called.
        invalidateAll();
    }

    /**
     * Overwrites mDirtyFlags with the full-rebind bit 0x4 instead of OR-ing it in, which drops any
     * other pending bits; this is harmless because executeBindings treats 0x4 and 0x2 the same.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Reports true whenever any bit is set, including the all-ones starting value and the 0x4 that
     * the constructor leaves behind.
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
     * Returns false for an unknown id so the caller can tell the variable does not belong to this
     * layout. A value of the wrong type makes the cast throw ClassCastException.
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
     * Only stores the value; it sets no dirty bit and requests no rebind, so changing it has no
     * effect on the views.
     */
    public void setCommentVisible(@Nullable Boolean CommentVisible) {
        this.mCommentVisible = CommentVisible;
    }
    @Nullable
    public Boolean getCommentVisible() {
        return mCommentVisible;
    }

    /**
     * Sets bit 0x2 under the lock before notifying listeners and requesting a rebind, so the pass
     * that the request schedules already sees the change. Passing null is allowed and yields the
     * all-false defaults.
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
     * No observable fields are registered (the super call passes 0), so a field change never
     * triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step; a setter that runs after this point sets
        // a fresh bit and gets its own later pass instead of being lost.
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

        // 0x6 covers both 0x2 (settings replaced) and 0x4 (full invalidate). For example, right
        // after construction the flags are 0x4, and 0x4 & 0x6 = 0x4, so the visibilities are
        // computed.
        if ((dirtyFlags & 0x6L) != 0) {
            // With null settings both flags stay false, which gives actionsLayout VISIBLE,
            // mboundView1 GONE and ivFavorite INVISIBLE.
            if(likecommentsh != null) {
                // read likecommentsh != null ? likecommentsh.show_like_cmt_shr_header : false
                likecommentshShowLikeCmtShrHeader = likecommentsh.isShow_like_cmt_shr_header();
                // read likecommentsh != null ? likecommentsh.show_favorite : false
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

                // read likecommentsh.show_like_cmt_shr_header ? View.GONE : View.VISIBLE
                actionsLayoutVisibility = likecommentshShowLikeCmtShrHeader ? android.view.View.GONE : android.view.View.VISIBLE;
                // read likecommentsh.show_like_cmt_shr_header ? View.VISIBLE : View.GONE
                mboundView1Visibility = likecommentshShowLikeCmtShrHeader ? android.view.View.VISIBLE : android.view.View.GONE;
                // read likecommentsh.show_favorite ? View.VISIBLE : View.INVISIBLE
            ivFavoriteVisibility = likecommentshShowFavorite ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
        }

        // Views are changed only when one of the two bits was set; a pass with neither bit leaves
        // every visibility as it was.
        if ((dirtyFlags & 0x6L) != 0) {
            this.actionsLayout.setVisibility(actionsLayoutVisibility);
            this.ivFavorite.setVisibility(ivFavoriteVisibility);
            this.mboundView1.setVisibility(mboundView1Visibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    public static LayoutDiscussionActions2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutDiscussionActions2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<LayoutDiscussionActions2Binding>inflate(inflater, com.obvomex.ObvoMex.R.layout.layout_discussion_actions_2, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LayoutDiscussionActions2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutDiscussionActions2Binding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then checks the result through bind, so a layout whose root
        // tag does not match fails there.
        return bind(inflater.inflate(com.obvomex.ObvoMex.R.layout.layout_discussion_actions_2, null, false), bindingComponent);
    }
    @NonNull
    public static LayoutDiscussionActions2Binding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutDiscussionActions2Binding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // The root view must carry this layout's binding tag; any other view, or one with a null
        // tag, makes this throw RuntimeException instead of returning a binding over the wrong
        // views.
        if (!"layout/layout_discussion_actions_2_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutDiscussionActions2Binding(bindingComponent, view);
    }
}
