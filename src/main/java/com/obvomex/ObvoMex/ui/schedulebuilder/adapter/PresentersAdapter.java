/*
 * Lists presenters by name and profile picture, with each row forwarding taps to
 * redirectToSubItemClick along with the presenter and its position. On every bind the session
 * theme's header color, when present, colors both the name and the arrow icon.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.ScheduleBuilderTheme;
import com.obvomex.ObvoMex.data.BaseRecyclerViewAdapter;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.PresenterModel;
import com.obvomex.ObvoMex.utils.AppUtils;

public class PresentersAdapter extends BaseRecyclerViewAdapter<PresenterModel, PresentersAdapter.PresenterViewHolder> {

    public PresentersAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public PresenterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_presenter_adapter, parent, false);
        return new PresenterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PresenterViewHolder holder, int position) {
        final PresenterModel item = getItem(position);
        holder.tvPresenterName.setText(item.getName());
        // ALL caches both the downloaded original and the resized result on disk.
        Glide.with(getContext())
                .load(item.getProfilePicture())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.ivPresenterImage);

        // The lambda captures the item and position of this bind.
        holder.llRoot.setOnClickListener(view -> redirectToSubItemClick(view, item, position));

        ScheduleBuilderTheme theme = AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme();
        // Unlike the other adapters here, this checks the theme for null; with no theme or an
        // empty header color, no color is set on the row.
        if (theme != null && !TextUtils.isEmpty(theme.getHeaderColor())) {
            // Parsed once and used for both the text and the tint; the string must be in a form
            // Color.parseColor accepts, such as #RRGGBB.
            int headerColor = Color.parseColor(theme.getHeaderColor());
            holder.tvPresenterName.setTextColor(headerColor);
            AppUtils.changeImageViewTintColor(
                    getContext(),
                    holder.ivArrow,
                    headerColor);
        }
    }

    class PresenterViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llRoot;
        private ImageView ivPresenterImage;
        private TextView tvPresenterName;
        private ImageView ivArrow;

        public PresenterViewHolder(@NonNull View itemView) {
            super(itemView);
            llRoot = itemView.findViewById(com.obvomex.RevoltSummit.R.id.ll_root);
            ivPresenterImage = itemView.findViewById(R.id.iv_presenter_image);
            tvPresenterName = itemView.findViewById(R.id.tv_presenter_name);
            ivArrow = itemView.findViewById(R.id.iv_arrow);
        }
    }
}
