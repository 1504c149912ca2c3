/*
 * Shows MapModel entries as cards with a title and a Glide-loaded thumbnail, and hands a tap on a
 * card to redirectToSubItemClick from BaseRecyclerViewAdapter with that model and its position.
 * Theme colors for the card background and the title are applied when each holder is created, not
 * on every bind.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.data.BaseRecyclerViewAdapter;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.MapModel;

public class MapContentAdapter extends BaseRecyclerViewAdapter<MapModel, MapContentAdapter.MapViewHolder> {

    public MapContentAdapter(Context context) {
        super(context);
    }

    @Override
    public MapViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_map_content_adapter, parent, false);
        return new MapViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MapViewHolder holder, final int position) {
        final MapModel mapModel = getItem(position);
        holder.tvTitle.setText(mapModel.getTitle());
        // RESULT disk caching stores the image after Glide's resizing and transformations rather
        // than the downloaded original.
        Glide.with(getContext())
                .load(mapModel.getThumbnailUrl())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(holder.ivMap);
        // The listener is replaced on each bind, so it captures the model and position of the
        // current bind.
        holder.flRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, mapModel, position);
            }
        });
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    public static class MapViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout flRoot;
        private ImageView ivMap;
        private TextView tvTitle;
        private CardView cardView;

        public MapViewHolder(@NonNull View itemView) {
            super(itemView);
            flRoot = itemView.findViewById(com.obvomex.RevoltSummit.R.id.fl_root);
            ivMap = itemView.findViewById(R.id.iv_map);
            tvTitle = itemView.findViewById(com.obvomex.RevoltSummit.R.id.tv_title);
            cardView = itemView.findViewById(R.id.cardView);

            // Theme values are read once per holder; each non-empty string must parse with
            // Color.parseColor, and an empty one leaves the layout's own color in place.
            if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getTimeDatBgColor())) {
                cardView.setCardBackgroundColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getTimeDatBgColor()));
            }
            if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getHeaderColor())) {
                tvTitle.setTextColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme().getHeaderColor()));
            }
        }
    }
}
