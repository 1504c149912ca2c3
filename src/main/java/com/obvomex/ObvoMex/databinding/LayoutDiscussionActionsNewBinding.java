/*
 * Binds a discussion action bar to a GuestUserSettings object and turns five of its show flags
 * into visibility for the like, comment, share-menu, favorite and header views. Calling
 * setLikecommentsh, directly or through setVariable, marks the binding dirty and requests a
 * rebind. Later, executeBindings copies and clears the dirty bits, reads the flags once and pushes
 * the results to eight views. The static inflate and bind factories build the binding either from
 * the layout resource or from a root view whose tag must match this layout. executeBindings reads
 * only the settings object, not commentVisible.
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

public class LayoutDiscussionActionsNewBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that carry no binding expression to their slots in the bindings array.
     * Slots 0 to 8 are filled from the layout's binding tags, and slots 9 to 12 are filled by
     * these ids.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.like_count_bar_layout, 9);
        sViewsWithIds.put(R.id.closed_captioning_button, 10);
        sViewsWithIds.put(R.id.tv_comment, 11);
        sViewsWithIds.put(R.id.tvCardType, 12);
    }

    // views
    public final android.widget.LinearLayout actionsLayout;
    public final android.widget.ImageView closedCaptioningButton;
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
     * Dirty bits: 0x2 means the settings object changed and 0x4 means a full invalidation. The
     * field starts at -1 (all bits set), but the constructor's invalidateAll replaces that with
     * 0x4.
     */
    private long mDirtyFlags = -1L;

    public LayoutDiscussionActionsNewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Looks up 13 views (slots 0 to 12) under root. Views found through binding tags get
        // setTag(null) below. Views found by id (closed-captioning button, count bar, tvComment,
        // tvCardType) keep their tags.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.actionsLayout = (android.widget.LinearLayout) bindings[2];
        this.actionsLayout.setTag(null);
        this.closedCaptioningButton = (android.widget.ImageView) bindings[10];
        this.ivCardActionMenu = (android.widget.ImageView) bindings[7];
        this.ivCardActionMenu.setTag(null);
        this.ivComment = (android.widget.ImageView) bindings[5];
        this.ivComment.setTag(null);
        this.ivFavorite = (android.widget.ImageView) bindings[8];
        this.ivFavorite.setTag(null);
        this.ivLike = (android.widget.ImageView) bindings[3];
        this.ivLike.setTag(null);
        this.likeCountBarLayout = (android.view.View) bindings[9];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.headerView = (android.view.View) bindings[1];
        this.headerView.setTag(null);
        this.tvCardType = (com.obvomex.ObvoMex.ui.widget.base.BaseTextView) bindings[12];
        this.tvComment = (com.obvomex.ObvoMex.ui.widget.base.BaseTextView) bindings[11];
        this.tvCommentCount = (com.obvomex.ObvoMex.ui.widget.base.BaseTextView) bindings[6];
        this.tvCommentCount.setTag(null);
        this.tvLikeCount = (com.obvomex.ObvoMex.ui.widget.base.BaseTextView) bindings[4];
        this.tvLikeCount.setTag(null);
        // setRootTag links the root to this binding. invalidateAll then schedules a first pass, so
        // visibility is applied even if no settings are ever set, with every flag read as false.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 alone is enough, because executeBindings only tests the 0x6 mask.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until executeBindings has run and cleared the bits, and true
            // again after each setLikecommentsh call.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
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
        // Only stores the value; it sets no dirty bit and requests no rebind.
        this.mCommentVisible = CommentVisible;
    }

    public Boolean getCommentVisible() {
        return mCommentVisible;
    }

    public void setLikecommentsh(GuestUserSettings Likecommentsh) {
        // The field is written before the dirty bit, so the scheduled pass reads the new object.
        // notifyPropertyChanged tells listeners, then requestRebind schedules executeBindings.
        // Null is accepted and later reads as all flags false.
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
        // Zero observed fields were passed to super, so this reports no change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the bits under the lock, so a setter call that lands during this
            // pass sets fresh bits and a new rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the field once into a local, so every flag below comes from the same object.
        GuestUserSettings likecommentsh = mLikecommentsh;
        boolean likecommentshShowLike = false;
        boolean likecommentshShowShare = false;
        boolean likecommentshShowHeader = false;
        boolean likecommentshShowFavorite = false;
        boolean likecommentshShowComment = false;
        int likeVisibility = 0;
        int cardActionMenuVisibility = 0;
        int actionsLayoutVisibility = 0;
        int headerVisibility = 0;
        int favoriteVisibility = 0;
        int commentVisibility = 0;


        // The 0x6 mask covers both 0x2 (settings set) and 0x4 (invalidateAll). For example, a
        // fresh binding given settings before its first pass holds 0x4 | 0x2 = 0x6.
        if ((dirtyFlags & 0x6L) != 0) {



                // With null settings every flag stays false. Like, share menu, actions layout and
                // comment views show; the header is GONE and favorite is INVISIBLE.
                if (likecommentsh != null) {
                    // read likecommentsh.show_like
                    likecommentshShowLike = likecommentsh.isShow_like();
                    // read likecommentsh.show_share
                    likecommentshShowShare = likecommentsh.isShow_share();
                    // read likecommentsh.show_like_cmt_shr_header
                    likecommentshShowHeader = likecommentsh.isShow_like_cmt_shr_header();
                    // read likecommentsh.show_favorite
                    likecommentshShowFavorite = likecommentsh.isShow_favorite();
                    // read likecommentsh.show_comment
                    likecommentshShowComment = likecommentsh.isShow_comment();
                }
            // Records in the local bit set which branch each flag took. Only the 0x6 test further
            // down decides whether views are updated.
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
            if((dirtyFlags & 0x6L) != 0) {
                if(likecommentshShowComment) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

                // a set like, share, comment or header flag hides the matching views
                likeVisibility = ((likecommentshShowLike) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                cardActionMenuVisibility = ((likecommentshShowShare) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // The header flag drives two views in opposite ways: true hides actionsLayout and
                // shows headerView, and false does the reverse.
                actionsLayoutVisibility = ((likecommentshShowHeader) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                headerVisibility = ((likecommentshShowHeader) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // Favorite works the other way round from the flags above: true shows it. False
                // uses INVISIBLE, which keeps its space in the row, rather than GONE.
                favoriteVisibility = likecommentshShowFavorite ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
                commentVisibility = ((likecommentshShowComment) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Uses the same mask as the compute step, so views are only touched in passes where the
        // values were just derived.
        if ((dirtyFlags & 0x6L) != 0) {

            this.actionsLayout.setVisibility(actionsLayoutVisibility);
            this.ivCardActionMenu.setVisibility(cardActionMenuVisibility);
            // One comment visibility value drives both the icon and tvCommentCount, and one like
            // value drives ivLike and tvLikeCount, so each icon and its count always share a
            // state.
            this.ivComment.setVisibility(commentVisibility);
            this.ivFavorite.setVisibility(favoriteVisibility);
            this.ivLike.setVisibility(likeVisibility);
            this.headerView.setVisibility(headerVisibility);
            this.tvCommentCount.setVisibility(commentVisibility);
            this.tvLikeCount.setVisibility(likeVisibility);
        }
    }
    public static LayoutDiscussionActionsNewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component and delegates to the four-argument form.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static LayoutDiscussionActionsNewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds this binding; attachToRoot decides
        // whether the new view is added to root.
        return DataBindingUtil.<LayoutDiscussionActionsNewBinding>inflate(inflater, com.obvomex.ObvoMex.R.layout.layout_discussion_actions_new, root, attachToRoot, bindingComponent);
    }
    public static LayoutDiscussionActionsNewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static LayoutDiscussionActionsNewBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, so no parent layout params apply, then builds the binding
        // through the tag check in bind.
        return bind(inflater.inflate(com.obvomex.ObvoMex.R.layout.layout_discussion_actions_new, null, false), bindingComponent);
    }
    public static LayoutDiscussionActionsNewBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static LayoutDiscussionActionsNewBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view not inflated from this layout, or whose root tag was changed, makes bind throw a
        // RuntimeException that names the tag it found.
        if (!"layout/layout_discussion_actions_new_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutDiscussionActionsNewBinding(bindingComponent, view);
    }
}
