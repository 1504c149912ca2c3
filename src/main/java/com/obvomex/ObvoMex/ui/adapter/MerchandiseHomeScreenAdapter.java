/*
 * Binds a list of NewsFeedItem merchandise entries into RecyclerView rows, each showing a title,
 * caption, product image, lock state, countdown labels and a buy button whose text is the
 * formatted price. The list lives in newsFeedItems. notifyData replaces it, and getItemCount,
 * getItemId and onBindViewHolder read it. On every bind, onBindViewHolder reads the color settings
 * from the home screen bean held by AppSession and gets a VIP discount from calculateDiscount.
 * Taps on the buy button and on the card both go to the OnMerchandiseClick listener with the bound
 * position and item. EventsViewHolder looks up each child view once, when the row is created.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.HomeScreenBean;
import com.obvomex.ObvoMex.listeners.OnMerchandiseClick;
import com.obvomex.ObvoMex.ui.custom.MakeMojiProxy;
import com.obvomex.ObvoMex.ui.custom.roundedimageview.RoundedSqureImageView;
import com.obvomex.ObvoMex.ui.widget.CustomCtaButton;
import com.obvomex.ObvoMex.ui.widget.lock.LockLayout;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ChoosableSqureRoundedImageView;
import com.obvomex.ObvoMex.utils.CustomTypefaceSpan;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class MerchandiseHomeScreenAdapter extends RecyclerView.Adapter<MerchandiseHomeScreenAdapter.EventsViewHolder> {

    private Context context;
    /**
     * Null until the constructor runs. getItemCount treats null as an empty list, while getItemId
     * and onBindViewHolder index the list directly.
     */
    private List<NewsFeedItem> newsFeedItems = null;
    /**
     * May be null. Both click handlers check for null before calling it.
     */
    private OnMerchandiseClick onMerchandiseClick;

    /**
     * Keeps the list reference as passed, with no copy made, so later changes to that list appear
     * only after a notify call.
     */
    public MerchandiseHomeScreenAdapter(Context context, OnMerchandiseClick onMerchandiseClick,
                                        List<NewsFeedItem> newsFeedItems) {
        this.context = null;
        this.newsFeedItems = null;
        this.onMerchandiseClick = null;
        this.context = context;
        this.newsFeedItems = newsFeedItems;
        this.onMerchandiseClick = onMerchandiseClick;
    }

    /**
     * Returns the same list reference that was last passed to the constructor or to notifyData.
     */
    public List<NewsFeedItem> getNewsFeedItems() {
        return this.newsFeedItems;
    }

    @Override
    public EventsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself, while the parent
        // still supplies the layout params.
        return new EventsViewHolder(LayoutInflater.from(context).inflate(R.layout.items_merch_home_screen, parent, false));
    }

    @Override
    public long getItemId(int position) {
        // Uses the content's _id as the item id, so every position needs a non-null content.
        // RecyclerView uses this value only when stable ids are turned on for the adapter.
        return newsFeedItems.get(position).getContent().get_id();
    }

    /**
     * Replaces the items and refreshes the list.
     *
     * @param newsFeedItems the new items
     */
    public void notifyData(List<NewsFeedItem> newsFeedItems) {
        this.newsFeedItems = newsFeedItems;
        // Redraws every row, because no diff between the old and new lists is computed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default view type, so all rows share the one layout inflated in
        // onCreateViewHolder.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final EventsViewHolder holder, final int position) {

        final NewsFeedItem newsFeedItem = newsFeedItems.get(position);

        // Text fields are cleared when the value is empty, so a recycled row does not keep the
        // previous item's title or caption.
        if (newsFeedItem != null) {
            if (!TextUtils.isEmpty(newsFeedItem.getContent().getTitle())) {
                // Mention tags are removed first, and the result is then truncated with the limit
                // 7 passed to AppUtils.getTruncatedText.
                String merchTitle = AppUtils.getTruncatedText(AppUtils.removeMentionTags(newsFeedItem.getContent().getTitle()), 7);
                // When MakeMoji is enabled, the title goes through MakeMojiProxy instead of a
                // plain setText.
                if (MakeMojiProxy.isEnabled()) {
                    MakeMojiProxy.setText(MakeMojiProxy.fromPlainText(merchTitle), holder.tvProductTitle);
                } else {
                    holder.tvProductTitle.setText(merchTitle);
                }
            } else {
                holder.tvProductTitle.setText("");
            }

            if (!TextUtils.isEmpty(newsFeedItem.getContent().getCaption())) {
                holder.tvProductCaption.setText(newsFeedItem.getContent().getCaption());
            } else {
                holder.tvProductCaption.setText("");
            }

            // The lock text is hidden before the item's lock condition is checked. Any exception
            // is printed and swallowed, so the rest of the row still binds.
            try {
                if (holder.locked_layout != null) {
                    ((LockLayout) holder.locked_layout).setShowLockText(false);
                    ((LockLayout) holder.locked_layout).checkLockCondition(newsFeedItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reset on every bind, so a recycled row starts with the same scaling whatever it
            // showed before.
            holder.productImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Prefer the listing image; fall back to the thumbnail only when the listing URL is
            // empty, and clear the image if both are empty.
            String originalImage = newsFeedItem.getContent().getImages().getListing_image().getOriginal_url();

            if (!TextUtils.isEmpty(originalImage)) {

                // Loads the image as a Bitmap, with the thumb placeholder shown meanwhile. Both
                // listener methods return false, so Glide still runs its own error handling and
                // still delivers the bitmap to the target view.
                Glide.with(holder.itemView.getContext())
                        .load(originalImage)
                        .asBitmap()
                        .placeholder(R.drawable.thumb)
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap bitmap, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // The border is cleared only once an image has actually arrived.
                                holder.productImage.setBorderColor(Color.TRANSPARENT);
                                holder.productImage.setImageBitmap(bitmap);
                                if (holder.iv_gradient.getBackground() instanceof GradientDrawable) {
                                    GradientDrawable gradientDrawable = (GradientDrawable) holder.iv_gradient.getBackground();
                                }


                                return false;
                            }
                        }).into(holder.productImage);
            } else {
                // This fallback load sets no placeholder, unlike the listing-image load.
                String thumbnailImage = newsFeedItem.getContent().getImages().getThumbnail().getOriginalUrl();
                if (!TextUtils.isEmpty(thumbnailImage)) {
                    Glide.with(holder.itemView.getContext())
                            .load(thumbnailImage)
                            .asBitmap()
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap bitmap, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    holder.productImage.setBorderColor(Color.TRANSPARENT);
                                    holder.productImage.setImageBitmap(bitmap);
                                    if (holder.iv_gradient.getBackground() instanceof GradientDrawable) {
                                        GradientDrawable gradientDrawable = (GradientDrawable) holder.iv_gradient.getBackground();
                                    }


                                    return false;
                                }
                            }).into(holder.productImage);
                } else {
                    // Clearing cancels any request still pending for this view, so an image loaded
                    // for the row's earlier item cannot land here after the row is reused.
                    Glide.clear(holder.productImage);
                    holder.productImage.setImageDrawable(null);
                }
            }


            // The listener captures the bound position and item. It is replaced on every bind, so
            // a reused row reports its current item.
            holder.btnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMerchandiseClick != null)
                        onMerchandiseClick.onBuyNowClicked(position, newsFeedItem);
                }
            });

            // cardLayoutGrid can be null when the layout lacks that id or the view there is not a
            // CardView.
            if (holder.cardLayoutGrid != null) {

                holder.cardLayoutGrid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onMerchandiseClick != null)
                            onMerchandiseClick.onBuyNowClicked(position, newsFeedItem);
                    }
                });
            }

            // The countdown colors are first reset to white, so a row without a CMS title color
            // does not keep a color set for an earlier item.
            holder.tvDay.setTextColor(Color.WHITE);
            holder.tvHour.setTextColor(Color.WHITE);
            holder.tvMin.setTextColor(Color.WHITE);
            holder.tvSec.setTextColor(Color.WHITE);

            holder.labelDay.setTextColor(Color.WHITE);
            holder.labelHour.setTextColor(Color.WHITE);
            holder.labelMin.setTextColor(Color.WHITE);
            holder.lableSec.setTextColor(Color.WHITE);

            // The home screen settings are read from the session client on each bind, so a change
            // there shows on the next bind.
            HomeScreenBean homeScreenBean = AppSession.getInstance().getObvoMexClient().getHome_screen();


            // The color field is only tested for being non-empty. The stroke uses the CMS primary
            // color from AppUtils. mutate() gives this row its own drawable state, so setting the
            // stroke does not alter other uses of rounded_corner.
            if (!TextUtils.isEmpty(homeScreenBean.getMerchandiseButtonBackgroundColor())) {
                Drawable unwrappedDrawable = ContextCompat.getDrawable(context, R.drawable.rounded_corner);
                Drawable wrappedDrawable = unwrappedDrawable.mutate();
                ((GradientDrawable) wrappedDrawable).setStroke(3, AppUtils.getObvomexPrimaryColorCms(context));
                holder.btnBuy.setBackground(wrappedDrawable);

            }

            // As with the background, the field is only tested for being non-empty, and the
            // primary CMS color is applied.
            if (!TextUtils.isEmpty(homeScreenBean.getMerchandiseButtonTextColor())) {
                holder.btnBuy.setTextColor(AppUtils.getObvomexPrimaryColorCms(context));
            }

            if (!TextUtils.isEmpty(homeScreenBean.getMerchandiseTitleColor())) {
                // The same parsed title color is applied to the title, the sale-end text and all
                // four countdown values and labels. Color.parseColor expects a form such as
                // #RRGGBB or #AARRGGBB.
                holder.tvProductTitle.setTextColor(Color.parseColor(homeScreenBean.getMerchandiseTitleColor()));
                holder.text_sell_end.setTextColor(Color.parseColor(homeScreenBean.getMerchandiseTitleColor()));
                holder.tvDay.setTextColor(Color.parseColor(homeScreenBean.getMerchandiseTitleColor()));
                holder.labelDay.setTextColor(Color.parseColor(homeScreenBean.getMerchandiseTitleColor()));

                holder.tvHour.setTextColor(Color.parseColor(homeScreenBean.getMerchandiseTitleColor()));
                holder.labelHour.setTextColor(Color.parseColor(homeScreenBean.getMerchandiseTitleColor()));

                holder.tvMin.setTextColor(Color.parseColor(homeScreenBean.getMerchandiseTitleColor()));
                holder.labelMin.setTextColor(Color.parseColor(homeScreenBean.getMerchandiseTitleColor()));

                holder.tvSec.setTextColor(Color.parseColor(homeScreenBean.getMerchandiseTitleColor()));
                holder.lableSec.setTextColor(Color.parseColor(homeScreenBean.getMerchandiseTitleColor()));
            }

            // These casts require ll_discount_info to sit inside a RelativeLayout and
            // rl_merchandise_discount_layout inside a LinearLayout. The margins are rewritten on
            // every bind and are in pixels.
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) holder.ll_discount_info.getLayoutParams();
            relativeParams.topMargin = 0;
            relativeParams.bottomMargin = 0;
            holder.ll_discount_info.setLayoutParams(relativeParams);

            LinearLayout.LayoutParams linerarParams = (LinearLayout.LayoutParams) holder.rl_merchandise_discount_layout.getLayoutParams();
            linerarParams.bottomMargin = 40;
            holder.rl_merchandise_discount_layout.setLayoutParams(linerarParams);

            // The amount stays 0 when the price cannot be parsed or no discount applies. A
            // non-blank price string takes precedence over variant_min_price. For example, price
            // "20.00" at 25 percent gives 20 × 0.25 = 5.0.
            float vip_discount = 0;
            try {
                vip_discount = calculateDiscount(newsFeedItem, !StringUtils.isBlank(newsFeedItem.getContent().getPrice())
                        ? Float.parseFloat(newsFeedItem.getContent().getPrice()) : newsFeedItem.getContent().getVariant_min_price());
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {

                String price = "";

                if (!StringUtils.isBlank(newsFeedItem.getContent().getPrice())) {
                    try {
                        // Subtracts the discount and formats the result as US currency. For
                        // example, 20.00 − 5.0 gives "$15.00". If the price string cannot be
                        // parsed, the raw string is shown instead.
                        price = NumberFormat.getCurrencyInstance(new Locale("en", "US")).format(
                                Double.parseDouble(newsFeedItem.getContent().getPrice()) - vip_discount);
                    } catch (Exception e) {
                        price = newsFeedItem.getContent().getPrice();
                    }

                } else {
                    try {
                        // Uses variant_min_price when no price string is present. If formatting
                        // fails, price stays "".
                        price = NumberFormat.getCurrencyInstance(new Locale("en", "US")).format(
                                newsFeedItem.getContent().getVariant_min_price() - vip_discount);
                    } catch (Exception e) {
                    }
                }

                // getDimensionPixelSize returns whole pixels, which AbsoluteSizeSpan takes as its
                // default unit.
                final int priceTextSize = context.getResources().getDimensionPixelSize(R.dimen.priceTextSize);
                final int memberPriceTextSize = context.getResources().getDimensionPixelSize(R.dimen.memberPriceSize);

                // Both typefaces are loaded from the app's assets each time a row is bound.
                Typeface boldTf = Typeface.createFromAsset(context.getAssets(), "font/Roboto-Bold.ttf");
                Typeface regularTf = Typeface.createFromAsset(context.getAssets(), "font/Roboto-Regular.ttf");

                SpannableStringBuilder SS = new SpannableStringBuilder(price);

                // The "Member Price" label is appended on its own line only when a price exists
                // and the item has a VIP discount available.
                if (context != null && (newsFeedItem.getContent().getVariant_min_price() != 0 || !TextUtils.isEmpty(newsFeedItem.getContent().getPrice())) && newsFeedItem.getContent() != null) {
                    if (newsFeedItem.getContent().getVip_discount_info() != null && newsFeedItem.getContent().getVip_discount_info().isVip_discount_available()) {

                        SS.append("\n");
                        SS.append("Member Price");


                    }
                }

                // The price text gets bold type at the price size. With SPAN_EXCLUSIVE_INCLUSIVE,
                // text inserted at the span's end would also take this style.
                SS.setSpan(new CustomTypefaceSpan("", boldTf), 0, price.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                SS.setSpan(new AbsoluteSizeSpan(priceTextSize), 0, price.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);


                // Styles whatever follows the price. For example, "$15.00" plus "\nMember Price"
                // spans 6 to 19 in regular type at member size. When nothing was appended, the
                // range is empty.
                SS.setSpan(new CustomTypefaceSpan("", regularTf), price.length(), SS.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                SS.setSpan(new AbsoluteSizeSpan(memberPriceTextSize), price.length(), SS.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);


                holder.btnBuy.setText(SS);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }


    }

    // VIP discount amount for the given price, or 0 when no discount applies.
    private float calculateDiscount(NewsFeedItem newsFeedItem, float value) {
        // Returns value × discount_percentage / 100 when the content, its VIP info and the
        // available flag are all present, and 0 otherwise. For example, value 40 at 10 percent
        // gives 4.0. The result is the amount to subtract, not the final price.
        float vip_member_discount = 0;
        if (newsFeedItem.getContent() != null && newsFeedItem.getContent().getVip_discount_info() != null && newsFeedItem.getContent().getVip_discount_info().isVip_discount_available()) {
            vip_member_discount = value * (newsFeedItem.getContent().getVip_discount_info().getDiscount_percentage() / 100.0f);
            return vip_member_discount;
        }
        return vip_member_discount;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return newsFeedItems == null ? 0 : newsFeedItems.size();
    }


    /**
     * Holds references found once per row. findViewById returns null for ids the layout lacks,
     * which onBindViewHolder checks for locked_layout and cardLayoutGrid.
     */
    public class EventsViewHolder extends RecyclerView.ViewHolder {

        public TextView tvProductTitle;
        public TextView tvProductCaption;
        ChoosableSqureRoundedImageView productImage;


        RoundedSqureImageView iv_gradient;
        public CustomCtaButton btnBuy;
        public LinearLayout locked_layout, timeLayout;
        private RelativeLayout rl_merchandise_discount_layout;
        public TextView tv_vip_discount_info;

        public CardView cardLayoutGrid;

        private LinearLayout ll_discount_info;

        public View sale_layout;
        public TextView text_sell_end, tvHour, tvMin, tvSec, labelDay, labelHour, labelMin, lableSec;
        public TextView time_left_for_sell, tvDay;
        public View seperator_line;


        EventsViewHolder(View view) {
            super(view);

            tvProductTitle = (TextView) view.findViewById(R.id.tvTitleMerchandise);
            tvProductCaption = (TextView) view.findViewById(R.id.tvProductCaption);
            productImage = (ChoosableSqureRoundedImageView) view.findViewById(R.id.iv_productImage);
            iv_gradient = (RoundedSqureImageView) view.findViewById(R.id.iv_gradient);
            btnBuy = (CustomCtaButton) view.findViewById(R.id.btnBuy);

            locked_layout = (LinearLayout) view.findViewById(R.id.locked_layout);

            rl_merchandise_discount_layout = (RelativeLayout) view.findViewById(R.id.rl_merchandise_discount_layout);
            tv_vip_discount_info = (TextView) view.findViewById(R.id.tv_vip_discount_info);
            ll_discount_info = (LinearLayout) view.findViewById(R.id.ll_discount_info);
            sale_layout = view.findViewById(R.id.sale_layout);
            text_sell_end = (TextView) view.findViewById(R.id.text_sell_end);

            timeLayout = (LinearLayout) view.findViewById(R.id.container_time);
            tvDay = (TextView) view.findViewById(R.id.day_text);
            tvHour = (TextView) view.findViewById(R.id.hours_text);
            tvMin = (TextView) view.findViewById(R.id.minute_text);
            tvSec = (TextView) view.findViewById(R.id.secs_text);
            labelDay = (TextView) view.findViewById(R.id.day_label);
            labelHour = (TextView) view.findViewById(R.id.hours_label);
            labelMin = (TextView) view.findViewById(R.id.minute_label);
            lableSec = (TextView) view.findViewById(R.id.secs_label);
            time_left_for_sell = (TextView) view.findViewById(R.id.time_left_for_sell);
            seperator_line = view.findViewById(R.id.seperator_line);

            // If the view with that id is not a CardView, the ClassCastException is printed and
            // cardLayoutGrid stays null.
            try {
                cardLayoutGrid = (CardView) view.findViewById(R.id.cardLayoutGrid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
