/*
 * Shows user mention suggestions in a RecyclerView, each row with a name, an optional location and
 * an avatar. addItems copies the given suggestions into the adapter's own list, replacing the
 * previous ones. Tapping a row passes that suggestion to the OnMentionNameSelectedListener and
 * then empties the list. An app-wide setting from AppUtils decides whether each row shows the full
 * name or the user name.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MentionSuggestionResponse;
import com.obvomex.ObvoMex.ui.widget.socialview.OnMentionNameSelectedListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class UserNameSuggestionAdapter extends RecyclerView.Adapter<UserNameSuggestionAdapter.SuggestionViewHolder> {
    private Context context;
    private List<MentionSuggestionResponse> suggestionList;
    private OnMentionNameSelectedListener onMentionNameSelectedListener;

    public UserNameSuggestionAdapter(Context context, OnMentionNameSelectedListener onMentionNameSelectedListener) {
        this.context = context;
        this.onMentionNameSelectedListener = onMentionNameSelectedListener;
        // The list starts empty, so getItemCount is 0 until the first non-empty addItems.
        this.suggestionList = new ArrayList<>();
    }

    public void addItems(List<MentionSuggestionResponse> mentionSuggestionResponseList) {
        // An empty result returns early, so the suggestions already shown stay on screen. The
        // argument must not be null.
        if (mentionSuggestionResponseList.isEmpty()) {
            return;
        }
        // Clearing before addAll replaces the old items instead of appending to them.
        // notifyDataSetChanged then rebinds every row.
        suggestionList.clear();
        suggestionList.addAll(mentionSuggestionResponseList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return suggestionList.size();
    }

    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.popup_suggestion_list_item, null, false);
        return new SuggestionViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(SuggestionViewHolder holder, int position) {
        MentionSuggestionResponse responseModel = suggestionList.get(position);
        // The full name is shown when first and last names are required, and the user name
        // otherwise.
        if (AppUtils.isFirstNameAndLastNameRequired()) {
            holder.tvUserName.setText(responseModel.getFullName());
        } else {
            holder.tvUserName.setText(responseModel.getUserName());
        }

        // An empty location hides the row's location view with GONE, so it takes no space. The
        // other branch sets VISIBLE again because a recycled holder may have been hidden.
        if (!TextUtils.isEmpty(responseModel.getUserLocation())) {
            holder.tvLocation.setText(responseModel.getUserLocation());
            holder.tvLocation.setVisibility(View.VISIBLE);
        } else {
            holder.tvLocation.setVisibility(View.GONE);
        }

        ImageHelper.displayAvatarImage(responseModel.getUserImage(), holder.ivUserImage);
    }

    @Override
    public long getItemId(int position) {
        // The ID is just the row position, so it moves when the contents shift.
        return position;
    }

    /**
     * Caches a row's views and turns a tap on the row into a selection.
     */
    class SuggestionViewHolder extends RecyclerView.ViewHolder {
        private TextView tvUserName;
        private TextView tvLocation;
        private ImageView ivUserImage;

        public SuggestionViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            tvUserName = (TextView) itemLayoutView.findViewById(R.id.tv_user_name);
            tvLocation = (TextView) itemLayoutView.findViewById(R.id.tv_location);
            ivUserImage = (ImageView) itemLayoutView.findViewById(R.id.iv_user_image);

            itemLayoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is cleared after selection and the adapter is notified, so the
                    // rows disappear until the next addItems.
                    int position = getAdapterPosition();
                    // The tap is ignored when the row is no longer bound (NO_POSITION) or when the
                    // list has already been cleared below that position.
                    if (position == RecyclerView.NO_POSITION || position >= suggestionList.size()) {
                        return;
                    }
                    // With no listener, a tap does nothing and the suggestions stay.
                    if (onMentionNameSelectedListener != null) {
                        onMentionNameSelectedListener.onMentionNameSelected(suggestionList.get(position));
                        suggestionList.clear();
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
