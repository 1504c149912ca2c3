/*
 * Shows coupon codes from one Coupons object in a RecyclerView, with one row per Codes entry.
 * setCouponsItem must be called before binding, because onBindViewHolder and setEnableDisableColor
 * read the coupons field. When hiding for trial is on and the session's main user is in trial, a
 * single row showing hidetext takes the place of the codes. Taps on the copy icon and on the
 * visit-store link go to the OnItemClickListner with the code or URL and the embedded-URL flag.
 * Pagination is only stored and returned here.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Codes;
import com.obvomex.ObvoMex.api.model.response.Coupons;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedPagination;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ManageSubscriptionAdapter extends RecyclerView.Adapter<ManageSubscriptionAdapter.CouponsFirstItemHolder> {

    private final Context mContext;
    /**
     * Read from AppSession when the adapter is built and again in setHideForTrialValue; the trial
     * checks in getItemCount and onBindViewHolder dereference it whenever isHideForTrial is true.
     */
    private MainUser user;
    private Coupons coupons;
    List<Codes> items = new ArrayList<>();
    private NewsFeedPagination pagination;
    private OnItemClickListner listner;
    private boolean isHideForTrial;
    private String hidetext;

    public ManageSubscriptionAdapter(Context mContext) {
        this.mContext = mContext;
        user = AppSession.getInstance().getMainUser();
    }

    /**
     * The user is read again here so the trial check reflects the current session.
     */
    public void setHideForTrialValue(String hidetext, boolean isHideForTrial) {
        this.isHideForTrial = isHideForTrial;
        this.hidetext = hidetext;
        user = AppSession.getInstance().getMainUser();
    }

    public NewsFeedPagination getPagination() {
        return this.pagination;
    }

    public void setPagination(NewsFeedPagination pagination) {
        this.pagination = pagination;
    }

    @Override
    public CouponsFirstItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.coupons_layout_first_item, viewGroup, false);
        return new CouponsFirstItemHolder(view);
    }

    public void setCouponsItem(Coupons coupons) {
        // Replaces the earlier codes instead of adding to them.
        items.clear();
        this.coupons = coupons;
        this.items.addAll(coupons.getCodes());
    }

    public void setEnableDisableColor(TextView tvVisitStore) {
        // A valid URL gives the link one color and makes it clickable; anything else gives a
        // different color and makes it unclickable.
        if (AppUtils.isValidUrl(coupons.getUrl())) {
            tvVisitStore.setTextColor(Color.parseColor("#c13e14"));
            tvVisitStore.setClickable(true);
        } else {
            tvVisitStore.setTextColor(Color.parseColor("#F5997C"));
            tvVisitStore.setClickable(false);
        }
    }

    @Override
    public void onBindViewHolder(CouponsFirstItemHolder holder, int position) {
        // Only the first row shows the heading label; the other rows show the straightView divider
        // instead.
        if (position == 0) {
            holder.tvTicketCode.setVisibility(View.VISIBLE);
            holder.straightView.setVisibility(View.GONE);
        } else {
            holder.tvTicketCode.setVisibility(View.GONE);
            holder.straightView.setVisibility(View.VISIBLE);
        }

        holder.tvTicketCode.setText(coupons.getHead_label());
        // In trial mode the code views are hidden and the method returns before items is read, so
        // the single row getItemCount reports works even with no codes.
        if (isHideForTrial && user.isUserInTrial()) {

            holder.tvHideText.setVisibility(View.VISIBLE);
            holder.tvHideText.setText(hidetext);
            holder.tvVisitStore.setVisibility(View.GONE);
            holder.tvCouponsCode.setVisibility(View.GONE);
            holder.summerTourText.setVisibility(View.GONE);
            holder.ivCopyImage.setVisibility(View.GONE);
            return;
        }

        holder.tvVisitStore.setText(coupons.getLink_label());
        holder.tvCouponsCode.setText(items.get(position).getCode());

        if (!StringUtils.isBlank(items.get(position).getMeta_tour_name())) {
            holder.summerTourText.setVisibility(View.VISIBLE);
            holder.summerTourText.setText(items.get(position).getMeta_tour_name());
        } else {
            holder.summerTourText.setVisibility(View.GONE);
        }

        // The copy icon passes the coupon code, and the visit-store link passes the coupon URL;
        // both pass the same embedded flag.
        setOnClickListener(holder.ivCopyImage, position, items.get(position).getCode(), coupons.isOpen_url_embedded());
        setOnClickListener(holder.tvVisitStore, position, coupons.getUrl(), coupons.isOpen_url_embedded());
        setEnableDisableColor(holder.tvVisitStore);

    }

    public void setOnItemClickListener(OnItemClickListner listener) {
        this.listner = listener;
    }

    /**
     * listner is read when the tap happens, not when the listener is set, so setting it after
     * binding still takes effect.
     */
    private void setOnClickListener(View view, int position, String couponsCode, boolean isEmbadded) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listner != null) {
                    listner.onItemClick(v, position, couponsCode, isEmbadded);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // This must match the early return in onBindViewHolder: one row for the trial notice,
        // otherwise one row per code.
        if (isHideForTrial && user.isUserInTrial()) {

            return 1;
        } else {

            return items.size();
        }
    }

    /**
     * All rows use this holder, and which views show depends on position and trial state.
     */
    public class CouponsFirstItemHolder extends RecyclerView.ViewHolder {
        TextView tvTicketCode, tvCouponsCode, tvHideText;
        TextView tvVisitStore, summerTourText;
        ImageView ivCopyImage;
        View straightView;

        public CouponsFirstItemHolder(View itemView) {
            super(itemView);
            tvTicketCode = (TextView) itemView.findViewById(R.id.tvTicketCode);
            tvHideText = (TextView) itemView.findViewById(R.id.tvhidecode_text);
            tvCouponsCode = (TextView) itemView.findViewById(R.id.tvCouponsCode);
            tvVisitStore = (TextView) itemView.findViewById(R.id.tvVisitStore);
            ivCopyImage = (ImageView) itemView.findViewById(R.id.ivCopyImage);
            summerTourText = (TextView) itemView.findViewById(R.id.summerTourText);
            straightView = itemView.findViewById(R.id.straightView);
        }
    }

    public interface OnItemClickListner {

        void onItemClick(View view, int position, String couponsCode, boolean isEmbedded);
    }
}
