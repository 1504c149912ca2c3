/*
 * Builds one list row per follower and reuses rows through a view holder stored in the row's tag.
 * For each GuestUser, getView fills in the avatar, name, online dot, verified badge and label,
 * location, VIP icon and supporter level label, and decides whether the follow button shows and
 * how it looks checked. Several of these choices read shared app state: the signed-in user from
 * AppSession and the user manager, and the subscription settings and coins switch from the client
 * config. Taps on the avatar or the follow button go to the base adapter's redirectToSubItemClick
 * with the item and its position.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.SubscriptionControlBean;
import com.obvomex.ObvoMex.data.loader.BaseSubListAdapter;
import com.obvomex.ObvoMex.ui.custom.CheckableButton;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.HashMap;

public class FollowersAdapter extends BaseSubListAdapter<GuestUser> {

    /**
     * When false, the follow button is hidden on every row, whatever the follower's status.
     */
    private boolean displayFollowButton;
    HashMap<String, String> friendsMap = new HashMap<>();

    public FollowersAdapter(Context context) {
        super(context);
    }

    public void setDisplayFollowButton(boolean displayFollowButton) {
        this.displayFollowButton = displayFollowButton;
    }

    public void setOnFriendsStatus(HashMap<String, String> friendsMap) {
        this.friendsMap = friendsMap;
    }

    /**
     * Caches the row's child views once per inflated row so that rebinding a recycled row does not
     * search the view tree again.
     */
    private static class ViewHolder {

        private ImageView ivUserPicture;
        private TextView tvUserName;
        private CheckableButton btnFollow;
        private View starImg;
        public ImageView status;
        private TextView tvLevel;
        private TextView tvAddress;
        private TextView tvVerified;
        private TextView tvTime;
        private ImageView ivVerified;
        private ImageView ivVip;
        private ImageView mStarImage;

        private ViewHolder(View view) {
            ivUserPicture = view.findViewById(com.obvomex.RevoltSummit.R.id.user_imageview);
            tvUserName = view.findViewById(com.obvomex.RevoltSummit.R.id.username);
            btnFollow = view.findViewById(com.obvomex.RevoltSummit.R.id.btnFollow);
            starImg = view.findViewById(com.obvomex.RevoltSummit.R.id.star_imageview);
            status = view.findViewById(com.obvomex.RevoltSummit.R.id.status_imageview);
            tvLevel = view.findViewById(com.obvomex.RevoltSummit.R.id.tvLevel);
            tvAddress = view.findViewById(com.obvomex.RevoltSummit.R.id.tvAddress);
            tvVerified = view.findViewById(com.obvomex.RevoltSummit.R.id.tvVerified);
            tvTime = view.findViewById(com.obvomex.RevoltSummit.R.id.tvTime);
            ivVerified = view.findViewById(com.obvomex.RevoltSummit.R.id.iverified);
            ivVip = view.findViewById(com.obvomex.RevoltSummit.R.id.ivVip);
            mStarImage = view.findViewById(com.obvomex.RevoltSummit.R.id.mStarImage);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GuestUser follower = getItem(position);
        final ViewHolder holder;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // holder is attached; otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_follower_new, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Runs on every bind so a recycled row's star picks up the current tint.
        AppUtils.changeImageViewTintColor(getContext(), holder.mStarImage);

        ImageHelper.displayAvatarImage(follower.getThumbImgUrl(), holder.ivUserPicture);

        //-- set the user follow status
        // Find out friendship relationship and show the appropriate button state
        GuestUser.FriendStatus friendStatus = follower.getFriendStatus();
        if (friendStatus == GuestUser.FriendStatus.FriendStatusNone || friendStatus == GuestUser.FriendStatus.FriendStatusTheyFollow) {
            holder.btnFollow.setChecked(false);
        } else {
            holder.btnFollow.setChecked(true);
        }
        if (follower.getIs_friend()) {
            holder.starImg.setVisibility(View.VISIBLE);
            holder.btnFollow.setChecked(true);
            // Writes the friends status back onto the item, so later reads of getFriendStatus for
            // this follower return friends.
            follower.setFriendStatus(GuestUser.FriendStatus.FriendStatusFriends);
        } else {
            holder.starImg.setVisibility(View.GONE);
            holder.btnFollow.setChecked(false);
        }

        // The signed-in user never gets a follow button on their own row, even when
        // displayFollowButton is true.
        if (displayFollowButton && !follower.getId().equals(AppSession.getInstance().getMainUser().getId())) {
            holder.btnFollow.setVisibility(View.VISIBLE);
        } else {
            holder.btnFollow.setVisibility(View.GONE);
        }
        //-- Show who's online
        if (follower.isOnline()) {
            // Recolors the "background" layer of the status drawable with the primary CMS color
            // before showing it.
            LayerDrawable drawable = (LayerDrawable) ContextCompat.getDrawable(getContext(), R.drawable.drawable_chronological_users);
            AppUtils.changeDrawableColor(drawable.findDrawableByLayerId(R.id.background), AppUtils.getObvomexPrimaryColorCms(getContext()));
            holder.status.setImageDrawable(drawable);
            holder.status.setVisibility(View.VISIBLE);
        } else {
            holder.status.setVisibility(View.GONE);
        }

        // Validated-only users get the badge icon but no text label; verified or tagged users get
        // both.
        if (follower.isVarifieduser() || follower.isTaggedUser() || follower.isValidatedUser()) {
            if (follower.isVarifieduser() || follower.isTaggedUser()) {
                holder.tvVerified.setVisibility(View.VISIBLE);
                holder.tvVerified.setText(follower.getVerified_user_label(getContext()));
                holder.tvVerified.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
            } else {
                holder.tvVerified.setVisibility(View.GONE);
            }
            AppUtils.setVerifiedDrawable(getContext(), follower.getVerified_user_icon(), holder.ivVerified);
            holder.ivVerified.setVisibility(View.VISIBLE);
            holder.ivVerified.setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()));
        } else {
            holder.ivVerified.setVisibility(View.GONE);
            holder.tvVerified.setVisibility(View.GONE);
        }

        // Location shows only when the location feature is on and the follower has a non-blank
        // location.
        if (AppUtils.isUserLocationEnable() && !StringUtils.isBlank(follower.getLocation())) {
            holder.tvAddress.setText(follower.getLocation());
            holder.tvAddress.setVisibility(View.VISIBLE);
        } else {
            holder.tvAddress.setVisibility(View.GONE);
        }

        if(follower.isObvoMexVip()){
            // A verified value of "true" or "1", in any case, counts as verified and hides the VIP
            // icon; a blank or any other value lets it show.
            if(StringUtils.isBlank(follower.getVerified()) || !(follower.getVerified().equalsIgnoreCase("true") || follower.getVerified().equalsIgnoreCase("1"))){
                //-- get subscription small icon from the subscription cms and replace it
                SubscriptionControlBean subscription = AppSession.getInstance().getObvoMexClient().getSubscription_controls();
                // The icon's visibility is changed here only when the subscription settings give a
                // small icon URL.
                if(!StringUtils.isBlank(subscription.getSubscription_small_icon())){
                    holder.ivVip.setVisibility(View.VISIBLE);
                    ImageHelper.displayDefaultImage(subscription.getSubscription_small_icon(), holder.ivVip);
                }
            } else {
                holder.ivVip.setVisibility(View.GONE);
            }
        } else {
            holder.ivVip.setVisibility(View.GONE);
        }

        if (StringUtils.isBlank(follower.getLevel())) {
            holder.tvLevel.setVisibility(View.GONE);
        } else {
            // The level is lowercased so it matches the four tier names checked below.
            String lowerLevel = follower.getLevel().toLowerCase();
            String current = AppUtils.getSupporterLevelDisplay(lowerLevel, follower.getDisplayLevel());
            String subPlan = "";

            // VIP followers get the configured program name, or "VIP" when that is blank; everyone
            // else keeps an empty plan.
            if (follower.isObvoMexVip()) {
                subPlan = AppSession.getInstance().getObvoMexClient().getSubscription_controls().getSubscription_program_name();
                if (StringUtils.isBlank(subPlan)) {
                    subPlan = "VIP";
                }
            }

            // With coins disabled, the label holds only the plan name, so a non-VIP follower gets
            // an empty string and the label is hidden.
            if (AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
                current = subPlan.trim();
            } else {
                // For the four tiers, the plan is put in front of the level text. A non-VIP gold
                // follower whose level text is S gets "" + " - " + S, that is " - S".
                if (lowerLevel.equals("platinum") || lowerLevel.equals("gold") || lowerLevel.equals("silver") || lowerLevel.equals("bronze")) {
                    current = StringUtils.isBlank(current) ? subPlan : subPlan + " - " + current;

                }

                // With no plan name, the first two characters are dropped: " - S" becomes " S",
                // which the trim below turns into "S".
                if (!StringUtils.isBlank(current) && StringUtils.isBlank(subPlan)) {
                    current = current.substring(2);
                }
            }

            // The same verified test as for the VIP icon: verified followers never show a level
            // label.
            if ((StringUtils.isBlank(follower.getVerified()) || !(follower.getVerified().equalsIgnoreCase("true") || follower.getVerified().equalsIgnoreCase("1"))) && !TextUtils.isEmpty(current)) {
                holder.tvLevel.setVisibility(View.VISIBLE);
                holder.tvLevel.setText(current.trim());
                holder.tvLevel.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
            } else {
                holder.tvLevel.setVisibility(View.GONE);
            }

            // Hides the follow button for users on the signed-in user's ignored list. This check
            // sits inside the non-blank level branch, so it runs only for followers that have a
            // level.
            if (AppDelegate.getUserManager().getUser().getIgnoredUsers().contains(follower.getId())){
                holder.btnFollow.setVisibility(View.GONE);
            }
        }

        holder.tvTime.setVisibility(View.GONE);
        holder.tvUserName.setText(follower.getDisplayName());

        // Listeners are set again on every bind so a recycled row reports its current follower and
        // position, not an earlier one.
        holder.ivUserPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, follower, position);
            }
        });

        holder.btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, follower, position);
            }
        });

        return convertView;
    }
}
