/*
 * Lists the user's favorites as rows with a title, an image, the date added and the source group,
 * plus a more-options icon, and makes the whole row tappable. The adapter holds the list as passed
 * in, and notifyFavoriteList replaces it and redraws every row. A more-options tap goes to the
 * FavoriteRemoved callback with the bound position and item. A row tap opens the card detail for
 * the item's group uuid through ApplicationPager, after casting the context to BaseActivity.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.FavoriteItem;
import com.obvomex.ObvoMex.listeners.FavoriteRemoved;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.custom.MakeMojiProxy;
import com.obvomex.ObvoMex.ui.widget.CircleImageView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class FavoriteRecyclerAdapter extends RecyclerView.Adapter<FavoriteRecyclerAdapter.FavoriteItemAdapter> {

    private Context context;
    private ArrayList<FavoriteItem> favoriteList;
    private FavoriteRemoved favoriteRemoved;

    public FavoriteRecyclerAdapter(Context context, FavoriteRemoved favoriteRemoved,
                                   ArrayList<FavoriteItem> favoriteList) {
        this.context = context;
        this.favoriteList = favoriteList;
        this.favoriteRemoved = favoriteRemoved;
    }

    @NonNull
    @Override
    public FavoriteItemAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_favorite_list, parent, false);
        return new FavoriteItemAdapter(view);
    }

    /**
     * Swaps in the new list reference and redraws every row through notifyDataSetChanged.
     */
    public void notifyFavoriteList(ArrayList<FavoriteItem> favoriteList) {
        this.favoriteList = favoriteList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull FavoriteItemAdapter holder, final int position) {

        // Any exception while binding is printed, and the row stays as far as it was bound, so one
        // bad item does not stop the list from drawing.
        try {
            final FavoriteItem favoriteItem = favoriteList.get(position);
            if (favoriteItem != null) {

                // Only the first row shows the top divider, while every row shows the bottom one,
                // so neighbouring rows share a single line between them.
                if (position == 0) {
                    holder.top_line.setVisibility(View.VISIBLE);
                    holder.bottom_line.setVisibility(View.VISIBLE);
                } else {
                    holder.top_line.setVisibility(View.GONE);
                    holder.bottom_line.setVisibility(View.VISIBLE);
                }

                if (!TextUtils.isEmpty(favoriteItem.getTitle())) {

                    // Mention tags are removed before AppUtils.getTruncatedText cuts the title
                    // with limit 10. When MakeMojiProxy.isEnabled, the text is converted by
                    // MakeMojiProxy.fromPlainText and set through the proxy.
                    String text = AppUtils.getTruncatedText(AppUtils.removeMentionTags(favoriteItem.getTitle()), 10);

                    if (MakeMojiProxy.isEnabled()) {
                        MakeMojiProxy.setText(MakeMojiProxy.fromPlainText(text), holder.tv_title);
                    } else
                        holder.tv_title.setText(text);
                }

                // Glide shows stub_avatar when the load fails. With no url, the stub is set
                // directly, replacing any image left over from a recycled row.
                if (!TextUtils.isEmpty(favoriteItem.getImage_url())) {
                    Glide.with(context)
                            .load(favoriteItem.getImage_url())
                            .error(R.drawable.stub_avatar)
                            .into(holder.civ_favorite_image);
                } else {
                    holder.civ_favorite_image.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                            R.drawable.stub_avatar, null));
                }

                try {
                    // The "" prefix turns a null date into the string "null", which fails to
                    // parse; the date text is then cleared so no earlier bind shows through.
                    Date fa = DateUtils.OBVOMEX_DATE_FORMAT.parse("" + favoriteItem.getCreated_date());
                    // The stored date is parsed with OBVOMEX_DATE_FORMAT and reformatted with
                    // PURCHASE_DATE_FORMAT into the added_to_favorites string.
                    String date = DateUtils.PURCHASE_DATE_FORMAT.format(fa);
                    holder.tv_fav_added_on.setText(context.getString(R.string.added_to_favorites, date));
                } catch (ParseException e) {
                    e.printStackTrace();
                    holder.tv_fav_added_on.setText("");
                }

                try {
                    // The group line is hidden both when the name is empty and when building its
                    // text throws.
                    if (!TextUtils.isEmpty(favoriteItem.getForum_group_name())) {
                        holder.tv_added_on_group.setText(context.getString(R.string.posted_in_group, favoriteItem.getForum_group_name()));
                        holder.tv_added_on_group.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_added_on_group.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    holder.tv_added_on_group.setVisibility(View.GONE);
                }

                // Both listeners are recreated on every bind and capture this bind's position and
                // item.
                holder.iv_more_option.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (favoriteRemoved != null)
                            favoriteRemoved.onFavoriteRemoved(position, favoriteItem, v);
                    }
                });

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // openDetailsOfCard receives the group uuid, with null and false for its
                        // remaining arguments.
                        ApplicationPager.openDetailsOfCard((BaseActivity) context, favoriteItem.getGroup_uuid(), null, false);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return favoriteList == null ? 0 : favoriteList.size();
    }

    /**
     * Holds the row's views, looked up once per inflated row.
     */
    class FavoriteItemAdapter extends RecyclerView.ViewHolder {

        TextView tv_title, tv_fav_added_on, tv_added_on_group;
        CircleImageView civ_favorite_image;
        AppCompatImageView iv_more_option;
        View top_line, bottom_line;

        FavoriteItemAdapter(View itemView) {
            super(itemView);
            // tv_title is resolved through a different package's R class than the other views.
            tv_title = itemView.findViewById(com.obvomex.RevoltSummit.R.id.tv_title);
            civ_favorite_image = itemView.findViewById(R.id.civ_favorite_image);
            iv_more_option = itemView.findViewById(R.id.iv_more_option);
            tv_fav_added_on = itemView.findViewById(R.id.tv_fav_added_on);
            top_line = itemView.findViewById(R.id.top_line);
            bottom_line = itemView.findViewById(R.id.bottom_line);
            tv_added_on_group = itemView.findViewById(R.id.tv_added_on_group);
        }
    }


}
