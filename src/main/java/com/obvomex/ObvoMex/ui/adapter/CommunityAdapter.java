/*
 * Shows communities with their icon and name, plus a join toggle whose checked state follows the
 * session user's subscriptions. Taps on the join toggle or the picture go through
 * redirectToSubItemClick with the view, the community and its position. The caller tells them
 * apart by the view. An icon-only instance hides the name and the join toggle. Edit mode shows a
 * delete icon and shakes each picture, and switching it redraws every row.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Community;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.data.loader.BaseSubListAdapter;
import com.obvomex.ObvoMex.ui.custom.CheckableButton;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;

public class CommunityAdapter extends BaseSubListAdapter<Community> {

	private boolean mIconOnly;
	private boolean mEditMode;

	public boolean isEditMode() {
		return mEditMode;
	}

	/**
	 * Redraws every visible row so delete icons and the shake animation appear or stop at once.
	 */
	public void setEditMode(boolean editMode) {
		mEditMode = editMode;
		notifyDataSetChanged();
	}

	public CommunityAdapter(Context context) {
		this(context, false);
	}

	/**
	 * With iconOnly true the rows hide the name and join toggle.
	 */
	public CommunityAdapter(Context context, boolean iconOnly) {
		super(context);
		mIconOnly = iconOnly;
	}

	/**
	 * Matches by id through equals, not by instance; an empty adapter returns false.
	 */
	public boolean contains(Community community) {
		for(int i =0; i<getCount(); i++) {
			if(getItem(i).getId().equals(community.getId())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		final Community community = getItem(position);

		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_community, null);
			vh = new ViewHolder(convertView);

			// The tint is applied once at inflation; recycled rows keep it.
			AppUtils.changeImageViewTintColor(getContext(), vh.ivInviteCheck);
	        convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		MainUser mainUser = AppSession.getInstance().getMainUser();
		ImageHelper.displayDefaultImage(community.getIconUrl(), vh.ivPicture);
		boolean defaultCommunity = mainUser.getDefaultCommunity().getId().equals(community.getId());
		vh.tvName.setText(community.getName());
		vh.tvName.setVisibility(mIconOnly ? View.GONE : View.VISIBLE);
		vh.btnJoin.setVisibility(mIconOnly ? View.GONE : View.VISIBLE);

		// Set on every bind so a recycled row shows this community's subscription, not the
		// previous one's.
		if (mainUser.isSubscribed(community.getId())) {
			vh.btnJoin.setChecked(true);
		} else {
			vh.btnJoin.setChecked(false);
		}

		vh.btnJoin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redirectToSubItemClick(v, community, position);
			}
		});

		vh.ivPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redirectToSubItemClick(v, community, position);
			}
		});

		// The shake restarts each time the row is bound in edit mode; leaving edit mode clears it
		// from recycled pictures.
		if (isEditMode()) {
			vh.ivDeleteCommunity.setVisibility(View.VISIBLE);
			Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
			vh.ivPicture.startAnimation(shake);
		} else {
			vh.ivDeleteCommunity.setVisibility(View.GONE);
			vh.ivPicture.clearAnimation();
		}

		return convertView;
	}

	private static class ViewHolder {

		private ImageView ivPicture;
		private TextView tvName;
		private CheckableButton btnJoin;
		private ImageView ivDeleteCommunity;
		private ImageView ivInviteCheck;

		private ViewHolder(View convertView) {
			ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
			tvName = (TextView) convertView.findViewById(R.id.tvName);
			btnJoin = (CheckableButton) convertView.findViewById(R.id.btnJoin);
			ivDeleteCommunity = (ImageView) convertView.findViewById(R.id.ivDeleteCommunity);
			ivInviteCheck = (ImageView) convertView.findViewById(R.id.ivInviteCheck);
		}

	}
}
