/*
 * Binds GuestUser rows into recycled list item views for a friends or following list. getView
 * inflates item_following_new only when no recycled view is given, caches its child views in a
 * ViewHolder kept as the view tag, and then sets every part from the item at the given position.
 * The display flags set through the setters, plus the session's main user and client settings,
 * decide which parts appear. Taps on the avatar and on the follow button both go to
 * redirectToSubItemClick from the base adapter. Because rows are reused, each bind must set the
 * visibility of each part it touches.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.SubscriptionControlBean;
import com.obvomex.ObvoMex.data.loader.BaseSubListAdapter;
import com.obvomex.ObvoMex.ui.custom.CheckableButton;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.Collection;
import java.util.HashMap;

public class FriendsAdapter extends BaseSubListAdapter<GuestUser> {

	private boolean displayOnlineStatus;
	HashMap<String, String> friendsMap = new HashMap<String, String>();
	/**
	 * Read in getView; while it is false the follow button is hidden on every row.
	 */
	private boolean displayFollowButton;

	public void setDisplayOnlineStatus(boolean displayOnlineStatus) {
		this.displayOnlineStatus = displayOnlineStatus;
	}

	public void setOnFriendsStatus(final HashMap<String, String> friendsMap) {
		this.friendsMap = friendsMap;
	}

	public FriendsAdapter(final Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child lookups are done once and kept in the tag; a recycled view reuses the stored
		// holder instead.
		if (convertView == null) {

			convertView = View.inflate(getContext(), R.layout.item_following_new, null);
			holder = new ViewHolder();
			// View ids come from the RevoltSummit resource class
			holder.image = (ImageView) convertView
					.findViewById(com.obvomex.RevoltSummit.R.id.user_imageview);
			holder.status=(ImageView) convertView
					.findViewById(com.obvomex.RevoltSummit.R.id.status_imageview);
			holder.starImg= convertView.findViewById(com.obvomex.RevoltSummit.R.id.star_imageview);
			holder.userName = (TextView) convertView
					.findViewById(com.obvomex.RevoltSummit.R.id.username);
			holder.tvLevel = (TextView) convertView.findViewById(com.obvomex.RevoltSummit.R.id.tvLevel);
			holder.tvAddress = (TextView) convertView.findViewById(com.obvomex.RevoltSummit.R.id.tvAddress);
			holder.tvVerified = (TextView) convertView.findViewById(com.obvomex.RevoltSummit.R.id.tvVerified);
			holder.tvTime = (TextView) convertView.findViewById(com.obvomex.RevoltSummit.R.id.tvTime);
			holder.ivVerified = (ImageView) convertView.findViewById(com.obvomex.RevoltSummit.R.id.iverified);
			holder.ivVip=(ImageView) convertView.findViewById(com.obvomex.RevoltSummit.R.id.ivVip);
			holder.btnFollow = (CheckableButton) convertView.findViewById(com.obvomex.RevoltSummit.R.id.btnFollow);
			holder.mStarImage = (ImageView) convertView.findViewById(com.obvomex.RevoltSummit.R.id.mStarImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// This is applied on every bind, for recycled and new rows alike, not only at inflation.
		AppUtils.changeImageViewTintColor(getContext(), holder.mStarImage);
		final GuestUser user = getItem(position);

		ImageHelper.displayAvatarImage(user.getThumbImgUrl(),
				holder.image);

		// Three checks set the follow button in turn: friend status, then is_friend, then
		// is_following. Because the is_following branch sets the state both ways and runs last,
		// its result is the state the button keeps. For example, a FriendStatusNone user with
		// is_following true ends checked.
		GuestUser.FriendStatus friendStatus = user.getFriendStatus();
		if  (friendStatus == GuestUser.FriendStatus.FriendStatusNone || friendStatus == GuestUser.FriendStatus.FriendStatusTheyFollow) {
			holder.btnFollow.setChecked(false);
		}  else {
			holder.btnFollow.setChecked(true);
		}
		if(user.getIs_friend()) {
			holder.starImg.setVisibility(View.VISIBLE);
			holder.btnFollow.setChecked(true);
		} else {
			holder.starImg.setVisibility(View.GONE);
		}

		if (user.getIs_following()) {
			holder.btnFollow.setChecked(true);
		} else {
			holder.btnFollow.setChecked(false);
		}
		// The follow button is hidden on the row of the session's main user, compared by id, and
		// whenever displayFollowButton is false.
		if (displayFollowButton && !user.getId().equals(AppSession.getInstance().getMainUser().getId())) {
			holder.btnFollow.setVisibility(View.VISIBLE);
		} else {
			holder.btnFollow.setVisibility(View.GONE);
		}
		String st = String.format(
				"<font color='black'><b>%s</b></font> ",
				StringUtils.capitalizeFirstLetter(user.getUsername()));

		String post = "";
		if (user.getLastPublicMessage() != null
				&& user.getLastPublicMessage().getGroup() != null
				&& user.getLastPublicMessage().getGroup().getName() != null) {
			String group_name = user.getLastPublicMessage().getGroup()
					.getName();
			post = getContext().getString(R.string.format_was_in)
					+ " <font color='black'>" + group_name + "</font>";
		}


		// Online users get the chronological-users layer drawable with its background layer
		// recolored to the client's primary color; offline rows hide the status image.
		if (user.isOnline()) {
			LayerDrawable drawable1 = (LayerDrawable) ContextCompat.getDrawable(getContext(), R.drawable.drawable_chronological_users);
			Drawable icon1 = drawable1.findDrawableByLayerId(R.id.background);
			AppUtils.changeDrawableColor(icon1, AppUtils.getObvomexPrimaryColorCms(getContext()));
			holder.status.setImageDrawable(drawable1);
			holder.status.setVisibility(View.VISIBLE);
		} else {
			holder.status.setVisibility(View.GONE);
		}

		holder.userName.setText(user.getDisplayName());

		// The location shows only when the app-wide location setting is on and the user has a
		// non-blank location; otherwise the recycled address view is hidden.
		if (AppUtils.isUserLocationEnable() && !StringUtils.isBlank(user.getLocation())) {
			holder.tvAddress.setText(user.getLocation());
			holder.tvAddress.setVisibility(View.VISIBLE);
		}else {
			holder.tvAddress.setVisibility(View.GONE);

		}
		// A VIP user whose verified string is "true" or "1", in any case, has the VIP badge
		// hidden. Other VIPs get the subscription small icon when the client's subscription
		// controls provide one.
		boolean  isVip=user.isObvoMexVip();
		if (isVip) {

			if (!StringUtils.isBlank(user.getVerified())
					&& (user.getVerified().equalsIgnoreCase("true") || user.getVerified().equalsIgnoreCase("1"))) {
				holder.ivVip.setVisibility(View.GONE);
			} else {
				SubscriptionControlBean subscription_controls = AppSession.getInstance().getObvoMexClient().getSubscription_controls();
				if (!StringUtils.isBlank(subscription_controls.getSubscription_small_icon())) {
					holder.ivVip.setVisibility(View.VISIBLE);
					ImageHelper.displayDefaultImage(subscription_controls.getSubscription_small_icon(), holder.ivVip);
				}
			}

		} else {
			holder.ivVip.setVisibility(View.GONE);
		}

		// hasLevel records whether tvLevel got text in this bind, so the verification block below
		// can decide whether to keep it visible.
		boolean hasLevel = false;
		if (!StringUtils.isBlank(user.getLevel())) {
			String level = user.getLevel().toLowerCase();

			String levelData = AppUtils.getSupporterLevelDisplay(level, user.getDisplayLevel());

			// Only VIP users get a program name: the subscription program name, or "VIP" when that
			// is blank. Non-VIP users keep an empty name.
			String programName = "";
			if (user.isObvoMexVip()) {
				programName = AppSession.getInstance().getObvoMexClient().getSubscription_controls().getSubscription_program_name();
				if (StringUtils.isBlank(programName))
					programName = "VIP";
			}

			boolean coinsDisabled = AppSession.getInstance().getObvoMexClient().isCoinsDisabled();

			// With coins disabled the label is just the program name, so a non-VIP user ends with
			// an empty label and tvLevel is hidden.
			if (coinsDisabled){
				levelData =  programName.trim();
			} else   {

				// For the four named tiers the program name is joined in front with " - ". Suppose
				// the display text is "Gold": a non-VIP gold user gets " - Gold", the next step
				// drops the first two characters because programName is blank, leaving " Gold",
				// and the trim at display gives "Gold". A VIP gold user gets "VIP - Gold".
				if (level.equals("platinum") || level.equals("gold") || level.equals("silver") || level.equals("bronze")) {
					if (StringUtils.isBlank(levelData)) {
						levelData = programName;
					} else {
						levelData = programName + " - " + levelData;
					}
				}

				if (!StringUtils.isBlank(levelData))  {
					if (StringUtils.isBlank(programName)) {
						levelData = levelData.substring(2);
					}
				}

			}

			if (!TextUtils.isEmpty(levelData)) {
				holder.tvLevel.setText(levelData.trim());
				holder.tvLevel.setVisibility(View.VISIBLE);
				hasLevel = true;
			} else {
				holder.tvLevel.setVisibility(View.GONE);
			}
			holder.tvLevel.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
		} else {
			holder.tvLevel.setVisibility(View.GONE);
		}

		// Verified, tagged or validated users get the verified icon tinted with the primary color,
		// while the text label appears only for verified or tagged users.
		if (user.isVarifieduser() || user.isTaggedUser() || user.isValidatedUser()) {

			if (user.isVarifieduser() || user.isTaggedUser()) {
				holder.tvVerified.setVisibility(View.VISIBLE);
				holder.tvVerified.setText(user.getVerified_user_label(getContext()));
				holder.tvVerified.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
			} else {
				holder.tvVerified.setVisibility(View.GONE);
			}
			AppUtils.setVerifiedDrawable(getContext(), user.getVerified_user_icon(), holder.ivVerified);
			holder.ivVerified.setVisibility(View.VISIBLE);
			holder.ivVerified.setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()));

			// Within this block tvLevel stays only for a VIP who is validated but not verified and
			// whose level text was set; every other case here hides it, overriding the level step
			// above.
			if (isVip && !user.isVarifieduser() && user.isValidatedUser()) {
				holder.tvLevel.setVisibility(hasLevel ? View.VISIBLE : View.GONE);
			} else {
				holder.tvLevel.setVisibility(View.GONE);
			}
		} else {
			// Unverified users get a visible tvLevel only when the level branch above set its
			// text.
			holder.tvLevel.setVisibility(hasLevel ? View.VISIBLE : View.GONE);

			holder.ivVerified.setVisibility(View.GONE);
			holder.tvVerified.setVisibility(View.GONE);
		}

		// The time field is hidden on every bind of this list.
		holder.tvTime.setVisibility(View.GONE);

		// One listener instance serves both the avatar and the follow button. It passes along the
		// clicked view together with the user and position captured at this bind.
		View.OnClickListener onClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				redirectToSubItemClick(v, user, position);
			}
		};

		holder.image.setOnClickListener(onClick);
		holder.btnFollow.setOnClickListener(onClick);

		return convertView;
	}

	@Override
	public void addAll(Collection<? extends GuestUser> collection) {
		super.addAll(collection);

	}

	/**
	 * Caches the child views looked up at inflation so that recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		public ImageView image;
		public ImageView status;
		public View starImg;
		public TextView userName;
		public TextView tvLevel,tvVerified,tvAddress,tvTime;
		public TextView discassion;
		public ImageView ivVerified,ivVip;
		private CheckableButton btnFollow;
		public ImageView mStarImage;
	}

	/**
	 * Only bind-time code reads this flag, so rows already on screen keep their follow button
	 * state until they are bound again.
	 */
	public void setDisplayFollowButton(boolean displayFollowButton) {
		this.displayFollowButton = displayFollowButton;
	}
}
