/*
 * Holds the views of one discussion list row, looked up once by id in the constructor, so callers
 * reach them through getters without repeating findViewById.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvomex.ObvoMex.R;

public class DiscussionItemViewHolder {
    public ImageView getUserPicture() {
        return ivUserPicture;
    }

    public TextView getUserName() {
        return tvUserName;
    }

    public TextView getTime() {
        return tvTime;
    }

    public TextView getDiscussionTitle() {
        return tvDiscussionTitle;
    }

    public ImageView getDiscussionImage() {
        return ivDiscussionImage;
    }

    public ImageView getLike() {
        return ivLike;
    }

    public TextView getTotalLikes() {
        return tvTotalLikes;
    }

    public TextView getTotalComments() {
        return tvTotalComments;
    }

    private ImageView ivUserPicture;
    private TextView tvUserName;
    private TextView tvTime;
    private TextView tvDiscussionTitle;
    private ImageView ivDiscussionImage;
    private ImageView ivLike;
    private TextView tvTotalLikes;
    private TextView tvTotalComments;
    private ImageView ivTrending_icon;

    public ImageView getIvTrending_icon() {
        return ivTrending_icon;
    }

    /**
     * Looks up seven views in the given row. The time view id comes from the
     * com.obvomex.RevoltSummit R class and the rest from this package's R. Every lookup happens
     * here, so the row's layout has to contain these ids or the matching getter returns null.
     */
    public DiscussionItemViewHolder(View view) {
        ivUserPicture = view.findViewById(R.id.ivUserPicture);
        tvUserName = view.findViewById(R.id.tvUserName);
        tvTime = view.findViewById(com.obvomex.RevoltSummit.R.id.tvTime);
        tvDiscussionTitle =  view.findViewById(R.id.tvDiscussionTitle);
        ivDiscussionImage =  view.findViewById(R.id.ivDiscussionImage);
        ivLike =  view.findViewById(R.id.ivLike);
        ivTrending_icon =  view.findViewById(R.id.ivTrending_icon);
    }
}
