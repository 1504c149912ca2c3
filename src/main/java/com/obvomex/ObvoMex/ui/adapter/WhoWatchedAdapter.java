/*
 * Shows the people who viewed an item as rows with avatar, name, optional location, view date and
 * a level or verified badge, each row built from one GroupView. Data enters only through addAll,
 * which appends to the list that getItemCount and onBindViewHolder read; the adapter never calls
 * notify itself, so the caller does that after adding. The pagination object is only stored here
 * for the owner to read back. Taps on the avatar or name pass the row's id to the listener from
 * setOnItemClickListener, so that listener has to be set before rows can be tapped.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.GroupView;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedPagination;
import com.obvomex.ObvoMex.ui.widget.CircleImageView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WhoWatchedAdapter extends RecyclerView.Adapter<WhoWatchedAdapter.ViewHolder> {

    private static final int REQUEST_CODE_DO_REFRESH = 100;
    private Context context;
    /**
     * Starts empty and only grows through addAll; every bind reads rows from it by position.
     */
    private ArrayList<GroupView> groupViews;
    private WhoWatchedAdapter.onItemClickListener onItemClickListener;
    /**
     * Kept only for the owner through the getter and setter; nothing in this adapter reads it.
     */
    private NewsFeedPagination pagination;


    public WhoWatchedAdapter(Context context) {
        this.context = context;
        groupViews = new ArrayList<>();
    }

    public void setOnItemClickListener(WhoWatchedAdapter.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public WhoWatchedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // so the layout params from the row XML still apply.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_who_watched, parent, false);
        return new WhoWatchedAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {

        // A null or empty location hides the field, so the row has no blank line for it.
        holder.tvUserAddress.setVisibility(TextUtils.isEmpty(groupViews.get(pos).getLocation()) ? View.GONE : View.VISIBLE);
        holder.tvUserAddress.setText(groupViews.get(pos).getLocation());
        holder.tvUserName.setText(groupViews.get(pos).getUsername());


        holder.tvLevel.setTextColor(AppUtils.getObvomexPrimaryColorCms(context));
        // The text is the string resource, a space, then the view date reformatted by parseData.
        holder.tvViewDate.setText(context.getString(R.string.viewed_on_text) + " " + parseData(groupViews.get(pos).getViewedOn()));

        String dispLevel = "";
        String lvl;
        // Lower-casing makes the tier checks below case-insensitive; if it throws, for example
        // when the level is null, the level becomes empty so later equals calls never see null.
        try {
            lvl = groupViews.get(pos).getLevel().toLowerCase();
        } catch (Exception e) {
            lvl = "";
        }
        dispLevel = AppUtils.getSupporterLevelDisplay(lvl, groupViews.get(pos).getDisplayLevel());
        String subscription_text = "";
        // VIP users get the program name from the session's subscription controls, or the literal
        // "VIP" when that name is blank.
        if (groupViews.get(pos).isObvoMexVip()) {
            subscription_text = AppSession.getInstance().getObvoMexClient().getSubscription_controls().getSubscription_program_name();
            if(StringUtils.isBlank(subscription_text)){
                subscription_text = "VIP";
            }
        }
        // The subscription text is only prefixed for these four tiers: with program name "Club"
        // and display level "Gold" this gives "Club - Gold", and with a blank display level just
        // "Club".
        if (lvl.equals("platinum") || lvl.equals("gold") || lvl.equals("silver") || lvl.equals("bronze")) {
            if (StringUtils.isBlank(dispLevel)) {
                dispLevel = subscription_text;
            } else {
                dispLevel = subscription_text + " - " + dispLevel;
            }
        }
        // With no subscription text the first two characters are cut: for a tier with display
        // level "Gold", the line above built " - Gold", so this leaves " Gold", and the trim below
        // gives "Gold".
        if (!StringUtils.isBlank(dispLevel) && StringUtils.isBlank(subscription_text)) {
            dispLevel = dispLevel.substring(2);
        }
        holder.tvLevel.setText(dispLevel.trim());


        // Holders are recycled, so both verified views are hidden first and the branches below
        // decide what a reused row shows.
        holder.ivVerified.setVisibility(View.GONE);
        holder.tvVerified.setVisibility(View.GONE);
        if (groupViews.get(pos).isObvoMexVip()) {
            holder.ivVIP.setVisibility(View.VISIBLE);
            ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient().getSubscription_controls().getSubscription_small_icon(), holder.ivVIP);
        } else {
            holder.ivVIP.setVisibility(View.GONE);
        }

        // Verified, tagged or validated users get the verified icon in place of the level and VIP
        // badge; only verified or tagged users also get the text label, so validated-only users
        // see just the icon.
        if (groupViews.get(pos).isUserVerifiedUser() || groupViews.get(pos).isTagged() || groupViews.get(pos).isUserValidatedUser()) {
            if (groupViews.get(pos).isUserVerifiedUser() || groupViews.get(pos).isTagged()) {
                holder.tvVerified.setText(groupViews.get(pos).getVerified_user_label(context));
                holder.tvVerified.setVisibility(View.VISIBLE);
                holder.tvVerified.setTextColor(AppUtils.getObvomexPrimaryColorCms(context));
            } else {
                holder.tvVerified.setVisibility(View.GONE);
            }

            AppUtils.setVerifiedDrawable(context, groupViews.get(pos).getVerified_user_icon(), holder.ivVerified);
            holder.ivVerified.setVisibility(View.VISIBLE);
            holder.tvLevel.setVisibility(View.GONE);// if user verified then only verified TAG will be shown to all user
            holder.ivVerified.setColorFilter(AppUtils.getObvomexPrimaryColorCms(context));
            holder.ivVIP.setVisibility(View.GONE);

        } else {
            holder.ivVerified.setVisibility(View.GONE);
            holder.tvVerified.setVisibility(View.GONE);
            holder.tvLevel.setVisibility(View.VISIBLE);
        }

        // While the avatar loads the image is cleared and the spinner shown; a completed load with
        // no bitmap falls back to the stub avatar, while cancel or failure only hide the spinner
        // and leave the cleared image.
        ImageHelper.displayMovieImage(groupViews.get(pos).getAvatarThumb(), holder.ivUserPhoto, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                holder.ivUserPhoto.setImageResource(android.R.color.transparent);
                holder.loaderview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                holder.loaderview.setVisibility(View.GONE);
                if (loadedImage == null) {
                    holder.ivUserPhoto.setImageResource(R.drawable.stub_avatar);
                } else {
                    holder.ivUserPhoto.setImageBitmap(loadedImage);
                }


            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
                holder.loaderview.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                holder.loaderview.setVisibility(View.GONE);
            }
        });

        // Avatar and name send the same id, captured from the position at bind time.
        holder.ivUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v, groupViews.get(pos).get_id());
            }
        });

        holder.tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v, groupViews.get(pos).get_id());
            }
        });

        // An empty listener makes the whole row clickable, so taps outside the avatar and name are
        // taken and do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * ConversionHelper turns the raw string into a Date, which is written with the pattern "MMM
     * dd, yyyy" in the device locale, so the month abbreviation follows the device language.
     */
    private String parseData(String dateString) {
        Date date = ConversionHelper.parseAffinityDate(dateString);
        final String OLD_FORMAT = "MMM dd, yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT, Locale.getDefault());
        return sdf.format(date);
    }

    @Override
    public int getItemCount() {
        return groupViews == null ? 0 : groupViews.size();
    }

    /**
     * Looks up each child view once when a row is inflated, so binding does not search the layout
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView ivUserPhoto;
        private TextView tvUserName;
        private TextView tvUserAddress;
        private ImageView ivVerified, ivVIP;
        private TextView tvViewDate;
        private TextView tvVerified;
        private TextView tvLevel;

        private View loaderview;

        public ViewHolder(View view) {
            super(view);
            loaderview = view.findViewById(com.obvomex.RevoltSummit.R.id.loaderview);
            ivUserPhoto = itemView.findViewById(R.id.iv_user_photo);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
            tvLevel = itemView.findViewById(R.id.tv_level);
            tvVerified = itemView.findViewById(com.obvomex.RevoltSummit.R.id.tvVerified);
            tvUserAddress = itemView.findViewById(R.id.tv_user_address);
            tvViewDate = itemView.findViewById(R.id.tv_view_date);
            ivVerified = itemView.findViewById(R.id.ivVerified);
            ivVIP = itemView.findViewById(R.id.discussion_vip_coin);

        }
    }

    /**
     * Gets the tapped view and the id of that row's GroupView.
     */
    public interface onItemClickListener {
        void onItemClick(View v, String id);
    }

    public void setPagination(NewsFeedPagination pagination) {
        this.pagination = pagination;
    }

    public NewsFeedPagination getPagination() {

        return pagination;
    }

    /**
     * Appends without removing duplicates or notifying, so the caller must trigger a notify for
     * the new rows to show.
     */
    public void addAll(List<GroupView> movie_list) {
        this.groupViews.addAll(movie_list);
    }

}
