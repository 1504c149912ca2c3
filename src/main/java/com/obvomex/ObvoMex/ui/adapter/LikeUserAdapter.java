/*
 * RecyclerView adapter listing users who liked something. Each row shows the user's avatar and
 * display name, an optional reaction icon, and a follow toggle that is hidden for the signed-in
 * user and for users on their ignored list. Clicks on a row or its follow button go to
 * redirectToSubItemClick with the clicked view, that row's item and its position.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.LikeUser;
import com.obvomex.ObvoMex.data.BaseRecyclerViewAdapter;
import com.obvomex.ObvoMex.ui.custom.CheckableButton;
import com.obvomex.ObvoMex.utils.ImageHelper;

public class LikeUserAdapter extends BaseRecyclerViewAdapter<LikeUser, LikeUserAdapter.UserViewHolder> {

    /**
     * Set once in the constructor; when false, every row hides the reaction icon.
     */
    private boolean shouldShowEmoji;

    public LikeUserAdapter(Context context, boolean shouldShowEmoji) {
        super(context);
        this.shouldShowEmoji = shouldShowEmoji;
    }


    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_like_user_adapter, null, false);
        return new UserViewHolder(v);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        LikeUser liker = getItem(position);

        ImageHelper.displayAvatarImage(liker.getProfilePic(), holder.userImage);

        if (shouldShowEmoji) {
            holder.emojiImage.setVisibility(View.VISIBLE);
            // With no like type the icon is cleared, so a recycled row does not show the
            // previous user's reaction.
            if (liker.getLikeType() != null)
                holder.emojiImage.setImageResource(liker.getLikeType().getIconRes());
            else
                holder.emojiImage.setImageDrawable(null);
        } else {
            // GONE rather than INVISIBLE, so the hidden icon takes no space in the row.
            holder.emojiImage.setVisibility(View.GONE);
        }

        holder.tvUserName.setText(liker.getDisplayName());

        // The follow button shows only if the liker's id is not in the main user's ignored list
        // and the usernames differ ignoring case; for example, liker "Ana" and main user "ana"
        // hide the button.
        if (!AppSession.getInstance().getMainUser().getIgnoredUsers().contains(liker.getId()) &&
                !AppSession.getInstance().getMainUser().getUsername().equalsIgnoreCase(liker.getUserName())) {
            holder.followButton.setVisibility(View.VISIBLE);
            // Checked state is set on both branches so a recycled row never keeps the previous
            // user's follow state.
            if (liker.isFollowed())
                holder.followButton.setChecked(true);
            else
                holder.followButton.setChecked(false);
        } else
            holder.followButton.setVisibility(View.GONE);


    }

    /**
     * Looks up its views once and uses itself as the click listener for both the row root and the
     * follow button.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout rlRoot;
        private ImageView userImage, emojiImage;
        private TextView tvUserName;
        private CheckableButton followButton;

        public UserViewHolder(View v) {
            super(v);
            rlRoot = v.findViewById(com.obvomex.RevoltSummit.R.id.rl_root);
            userImage = v.findViewById(R.id.ic_user_image);
            emojiImage = v.findViewById(R.id.ic_emoji_image);
            tvUserName = v.findViewById(R.id.tv_user_name);
            followButton = v.findViewById(com.obvomex.RevoltSummit.R.id.btnFollow);
            followButton.setOnClickListener(this);
            rlRoot.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, so it matches the adapter's current data rather
            // than the data at bind time; the receiver tells the two targets apart by the view
            // passed in.
            redirectToSubItemClick(view, getItem(getAdapterPosition()), getAdapterPosition());
        }


    }


}
