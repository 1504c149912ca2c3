/*
 * Builds the friend-finder list of MainUser rows and keeps the page info used for paging alongside
 * the items. Callers add pages with addItems, which appends the users, stores the page's PageInfo
 * and refreshes the list; clear empties the items and resets the page info to PageInfo.NULL.
 * getView reuses rows through a tagged view holder and fills in avatar, name, online dot, verified
 * badge, location, VIP icon and supporter level the same way the followers list does. The follow
 * button's checked state comes from is_following, and the button is hidden for ignored users and
 * for the signed-in user.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.MainUserList;
import com.obvomex.ObvoMex.api.model.response.PageInfo;
import com.obvomex.ObvoMex.api.model.response.obvomex.SubscriptionControlBean;
import com.obvomex.ObvoMex.data.loader.BaseSubListAdapter;
import com.obvomex.ObvoMex.ui.custom.CheckableButton;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

public class FriendFinderAdapter extends BaseSubListAdapter<MainUser> {

    private String currentUserId;
    private LayoutInflater mInflater;

    /**
     * The inflater and the signed-in user's id are read once, when the adapter is built.
     */
    public FriendFinderAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        currentUserId = AppDelegate.getUserManager().getUser().getId();
    }

    /**
     * A null result is ignored and leaves both the items and the page info as they were.
     */
    public final void addItems(MainUserList result) {
        if (result != null) {
            // Items are appended, not replaced, so successive pages build up one list; the page
            // info then reflects the most recently added page.
            super.addAll(result);
            super.setPageInfo(result.getPageInfo());
            notifyDataSetChanged();
        }
    }

    /**
     * Resets the page info along with the items so the next load starts from an empty paging
     * state.
     */
    @Override
    public void clear() {
        super.clear();
        super.setPageInfo(PageInfo.NULL);
    }

    /**
     * Holds the row's child views so that recycled rows skip the view lookups.
     */
    private static class ViewHolder {

        ImageView profilePicture;
        TextView userName;
        CheckableButton btnFollow;
        ImageView status;
        TextView tvLevel;
        TextView tvAddress;
        TextView tvVerified;
        TextView tvTime;
        ImageView ivVerified;
        ImageView ivVip;
        View starImg;
        ImageView mStarImage;

        public ViewHolder(View view) {
            profilePicture = view.findViewById(com.obvomex.RevoltSummit.R.id.user_imageview);
            userName = view.findViewById(com.obvomex.RevoltSummit.R.id.username);
            btnFollow = view.findViewById(com.obvomex.RevoltSummit.R.id.btnFollow);
            status = view.findViewById(com.obvomex.RevoltSummit.R.id.status_imageview);
            tvLevel = view.findViewById(com.obvomex.RevoltSummit.R.id.tvLevel);
            tvAddress = view.findViewById(com.obvomex.RevoltSummit.R.id.tvAddress);
            tvVerified = view.findViewById(com.obvomex.RevoltSummit.R.id.tvVerified);
            tvTime = view.findViewById(com.obvomex.RevoltSummit.R.id.tvTime);
            ivVerified = view.findViewById(com.obvomex.RevoltSummit.R.id.iverified);
            ivVip = view.findViewById(com.obvomex.RevoltSummit.R.id.ivVip);
            starImg = view.findViewById(com.obvomex.RevoltSummit.R.id.star_imageview);
            mStarImage = view.findViewById(com.obvomex.RevoltSummit.R.id.mStarImage);
        }
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final MainUser mainUser = getItem(position);
        final ViewHolder holder;

        if (convertView == null) {
            // Inflating with the parent but without attaching lets the row's root layout params
            // apply, while the list view stays in charge of adding the row.
            convertView = mInflater.inflate(R.layout.item_following_new, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AppUtils.changeImageViewTintColor(getContext(), holder.mStarImage);

        ImageHelper.displayAvatarImage(mainUser.getThumbImgUrl(), holder.profilePicture);
        holder.userName.setText(mainUser.getDisplayName());

        if (mainUser.getFriendStatus() == GuestUser.FriendStatus.FriendStatusIFollow || mainUser.getFriendStatus() == GuestUser.FriendStatus.FriendStatusFriends) {
            holder.btnFollow.setChecked(true);
        } else {
            holder.btnFollow.setChecked(false);
        }

        // The online dot's background layer is recolored with the primary CMS color each time it
        // is shown.
        if (mainUser.isOnline()) {
            LayerDrawable drawable = (LayerDrawable) ContextCompat.getDrawable(getContext(), R.drawable.drawable_chronological_users);
            AppUtils.changeDrawableColor(drawable.findDrawableByLayerId(R.id.background), AppUtils.getObvomexPrimaryColorCms(getContext()));
            holder.status.setImageDrawable(drawable);
            holder.status.setVisibility(View.VISIBLE);
        } else {
            holder.status.setVisibility(View.GONE);
        }

        // Validated-only users get just the badge icon; verified or tagged users also get the text
        // label.
        if (mainUser.isVarifieduser() || mainUser.isTaggedUser() || mainUser.isValidatedUser()) {
            if (mainUser.isVarifieduser() || mainUser.isTaggedUser()) {
                holder.tvVerified.setText(mainUser.getVerified_user_label(getContext()));
                holder.tvVerified.setVisibility(View.VISIBLE);
                holder.tvVerified.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
            } else {
                holder.tvVerified.setVisibility(View.GONE);
            }
            AppUtils.setVerifiedDrawable(getContext(), mainUser.getVerified_user_icon(), holder.ivVerified);
            holder.ivVerified.setVisibility(View.VISIBLE);
            holder.ivVerified.setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()));
        } else {
            holder.ivVerified.setVisibility(View.GONE);
            holder.tvVerified.setVisibility(View.GONE);
        }

        if (AppUtils.isUserLocationEnable() && !StringUtils.isBlank(mainUser.getLocation())) {
            holder.tvAddress.setText(mainUser.getLocation());
            holder.tvAddress.setVisibility(View.VISIBLE);
        } else {
            holder.tvAddress.setVisibility(View.GONE);
        }

        if (mainUser.isObvoMexVip()) {
            // A verified value of "true" or "1", in any case, hides the VIP icon; the icon's
            // visibility changes only when a small icon URL is configured.
            if (StringUtils.isBlank(mainUser.getVerified()) || !(mainUser.getVerified().equalsIgnoreCase("true") || mainUser.getVerified().equalsIgnoreCase("1"))) {
                //-- get subscription small icon from the subscription cms and replace it
                SubscriptionControlBean subscription = AppSession.getInstance().getObvoMexClient().getSubscription_controls();
                if (!StringUtils.isBlank(subscription.getSubscription_small_icon())) {
                    holder.ivVip.setVisibility(View.VISIBLE);
                    ImageHelper.displayDefaultImage(subscription.getSubscription_small_icon(), holder.ivVip);
                }
            } else {
                holder.ivVip.setVisibility(View.GONE);
            }
        } else {
            holder.ivVip.setVisibility(View.GONE);
        }

        if (StringUtils.isBlank(mainUser.getLevel())) {
            holder.tvLevel.setVisibility(View.GONE);
        } else {
            // Lowercased so the level matches the tier names compared below.
            String lowerLevel = mainUser.getLevel().toLowerCase();
            String current = AppUtils.getSupporterLevelDisplay(lowerLevel, mainUser.getDisplayLevel());
            String subPlan = "";

            // Non-VIP users keep an empty plan; VIP users get the program name, or "VIP" when none
            // is set.
            if (mainUser.isObvoMexVip()) {
                subPlan = AppSession.getInstance().getObvoMexClient().getSubscription_controls().getSubscription_program_name();
                if (StringUtils.isBlank(subPlan)) {
                    subPlan = "VIP";
                }
            }

            // With coins disabled, only the plan name is kept, so the label is empty and hidden
            // for non-VIP users.
            if (AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
                current = subPlan.trim();
            } else {
                // For a non-VIP bronze user with level text S, current becomes " - S". The
                // substring below cuts it to " S", and trim shows "S".
                if (lowerLevel.equals("platinum") || lowerLevel.equals("gold") || lowerLevel.equals("silver") || lowerLevel.equals("bronze")) {
                    current = StringUtils.isBlank(current) ? subPlan : subPlan + " - " + current;

                }

                if (!StringUtils.isBlank(current) && StringUtils.isBlank(subPlan)) {
                    current = current.substring(2);
                }
            }

            // Verified users ("true" or "1") never see a level label, and an empty result hides it
            // as well.
            if ((StringUtils.isBlank(mainUser.getVerified()) || !(mainUser.getVerified().equalsIgnoreCase("true") || mainUser.getVerified().equalsIgnoreCase("1"))) && !current.isEmpty()) {
                holder.tvLevel.setVisibility(View.VISIBLE);
                holder.tvLevel.setText(current.trim());
                holder.tvLevel.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
            } else {
                holder.tvLevel.setVisibility(View.GONE);
            }
        }

        holder.tvTime.setVisibility(View.GONE);
        // The button is shown by default on each bind, then hidden below for ignored users and for
        // the signed-in user.
        holder.btnFollow.setVisibility(View.VISIBLE);
        // Overrides the checked state taken from the friend status earlier, so is_following alone
        // decides how the button looks.
        if (mainUser.getIs_following()) {
            holder.btnFollow.setChecked(true);
        } else {
            holder.btnFollow.setChecked(false);
        }

        holder.btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, mainUser, position);
            }
        });

        // Sets the background on every bind so recycled rows always end up white.
        convertView.setBackgroundColor(Color.WHITE);

        if (AppDelegate.getUserManager().getUser().getIgnoredUsers().contains(mainUser.getId()) || mainUser.getId().equals(AppSession.getInstance().getMainUser().getId())) {
            holder.btnFollow.setVisibility(View.GONE);
        }

        // Unlike in the followers list, is_friend here controls only the star and does not change
        // the button or the item's friend status.
        if (mainUser.getIs_friend()) {
            holder.starImg.setVisibility(View.VISIBLE);
        } else {
            holder.starImg.setVisibility(View.GONE);
        }

        return convertView;
    }
}
