/*
 * Binds ListSectionEntry items to item_poi_list rows that show an image, a title and a distance
 * from the device, and forwards taps on the row root as sub-item clicks with the entry and its
 * position. The device location is fetched once when the adapter is built and reused for every
 * row, so distances do not follow later movement until a new adapter is made. setSectionList
 * replaces the whole data set. setPlaceHolderUrl must be called before rows are bound for the
 * image fallback to apply.
 */
package com.obvomex.ObvoMex.visit_mobile.ui.adapters;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.data.BaseRecyclerViewAdapter;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.CustomGoogleAPIClient;
import com.obvomex.ObvoMex.visit_mobile.models.ListSectionEntry;

import java.util.List;

public class SectionListAdapter extends BaseRecyclerViewAdapter<ListSectionEntry, SectionListAdapter.SectionItemHolder> {
    private String placeHolderUrl;
    private Location currentLocation;

    public SectionListAdapter(Context context) {
        super(context);
        currentLocation = CustomGoogleAPIClient.getInstance().getCurrentLocation(context);
    }

    public void setPlaceHolderUrl(String placeHolderUrl) {
        this.placeHolderUrl = placeHolderUrl;
    }

    /**
     * Clears first so that repeated calls replace the data rather than append to it; a full
     * notifyDataSetChanged follows because every position may have changed.
     */
    public void setSectionList(List<ListSectionEntry> sectionLists) {
        clearData();
        addAll(sectionLists);
        notifyDataSetChanged();
    }

    @Override
    public SectionItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_poi_list, parent, false);
        return new SectionItemHolder(view);
    }

    @Override
    public void onBindViewHolder(SectionItemHolder holder, int position) {
        ListSectionEntry list = getItem(position);
        String image = list.getImagePath();
        // A null or empty image path falls back to placeHolderUrl. The local thumb drawable shows
        // while loading and on failure, and DiskCacheStrategy.ALL keeps both source and resized
        // images on disk.
        Glide.with(getContext()).load(TextUtils.isEmpty(image) ? placeHolderUrl : image)
                .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.thumb)
                .error(R.drawable.thumb).into(holder.ivSectionImage);
        holder.tvSectionTitle.setText(list.getTitle());

        // Without a location the distance stays 0, so rows still show a figure instead of hiding
        // the label. Otherwise the AppUtils.distance result is scaled by 0.621371192 and formatted
        // by AppUtils.getConcertPrice before " mi away" is appended.
        double distance = 0;
        if (currentLocation != null)
            distance = AppUtils.distance(currentLocation.getLatitude(), currentLocation.getLongitude(), list.getLatitude(), list.getLongitude()) * 0.621371192;
        holder.tvDistance.setText(AppUtils.getConcertPrice(distance) + " mi away");
    }

    class SectionItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout llRoot;
        private ImageView ivSectionImage;
        private TextView tvSectionTitle, tvDistance;

        public SectionItemHolder(View itemView) {
            super(itemView);
            llRoot = (LinearLayout) itemView.findViewById(R.id.ll_section_root);
            ivSectionImage = (ImageView) itemView.findViewById(R.id.iv_section_image);
            tvSectionTitle = (TextView) itemView.findViewById(R.id.tv_section_title);
            tvDistance = (TextView) itemView.findViewById(R.id.tv_distance);
            llRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.ll_section_root:
                    redirectToSubItemClick(v, getItem(getAdapterPosition()), getAdapterPosition());
                    break;
            }
        }
    }
}
