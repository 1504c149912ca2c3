/*
 * Lists badges as icon rows and marks the badge whose object id equals mCurrentBadge. The mark
 * appears only when the adapter was created for the owner. setCurrentBadge replaces that id and
 * redraws every row.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.dao.Badge;
import com.obvomex.ObvoMex.data.loader.BaseListAdapter;
import com.obvomex.ObvoMex.utils.ImageHelper;

public class UserBudgeAdapter extends BaseListAdapter<Badge> {
    private String mCurrentBadge;
    private final boolean mOwner;

    public UserBudgeAdapter(Context context, boolean owner, String mCurrentBadge) {
        super(context);
        this.mOwner = owner;
        this.mCurrentBadge = mCurrentBadge;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A view is inflated only when the list supplies none to reuse.
            view = View.inflate(getContext(), R.layout.item_badge, null);
        }

        final Badge badge = getItem(i);

        ImageView iconView = (ImageView) view.findViewById(android.R.id.icon);
        ImageHelper.displayDefaultImage(badge.getImageUrl(), iconView);


        View selectedIcon = view.findViewById(android.R.id.selectedIcon);

        // The mark is hidden when the viewer is not the owner, when no current badge is set, or
        // when the ids differ. Every branch sets the visibility, so a recycled row never keeps an
        // old mark.
        if (mOwner && !TextUtils.isEmpty(mCurrentBadge)) {
            if (mCurrentBadge.equals(badge.getObjectId())) {
                selectedIcon.setVisibility(View.VISIBLE);
            } else {
                selectedIcon.setVisibility(View.GONE);
            }
        } else {
            selectedIcon.setVisibility(View.GONE);
        }

        return view;
    }


    public void setCurrentBadge(String currentBadge) {
        this.mCurrentBadge = currentBadge;
        notifyDataSetChanged();
    }
}
