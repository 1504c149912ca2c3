/*
 * Binds PurchasedItem records from the Shopify purchase list into rows built from the merchandise
 * row layout, with charge id, title, price, reformatted date, quantity, variant pairs and an
 * optional image. The refund label is chosen from the item's refund flag and status. Charge ids
 * with a pending refund request go into the shared RefundRequestedList singleton. Any row whose id
 * is found there ends up with the requested label and no tap action. Taps go to the
 * ShopifyMerchandiseContract.View given at construction, by position and item.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.digitalReceipt.fragment.shopify.ShopifyMerchandiseContract;
import com.obvomex.ObvoMex.ui.digitalReceipt.global.RefundRequestedList;
import com.obvomex.ObvoMex.ui.digitalReceipt.model.PurchasedItem;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.Date;
import java.util.List;

public class ShopifyPHAdapter extends RecyclerView.Adapter<ShopifyPHAdapter.ShopifyPHViewHolder> {

    /**
     * Prefix for the displayed charge id, so an id of 1234 appears as #1234.
     */
    private static final String HASH = "#";
    private List<PurchasedItem> shopifyItems = null;
    private Context mContext = null;
    /**
     * Gets launchDetail and launchRefundList calls from the tap listeners set during binding.
     */
    private ShopifyMerchandiseContract.View view = null;

    public ShopifyPHAdapter(ShopifyMerchandiseContract.View view, Context context, List<PurchasedItem> items) {
        this.mContext = context;
        this.shopifyItems = items;
        this.view = view;
    }

    @Override
    public ShopifyPHViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.purchase_hist_merchandise_item, null);
        return new ShopifyPHViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ShopifyPHViewHolder holder, final int position) {
        // Exceptions are printed and swallowed at two levels, so a failing item leaves its row
        // partly filled while the rest of the list still binds.
        try {
            if (shopifyItems != null) {
                final PurchasedItem shopifyItem = shopifyItems.get(position);
                if (shopifyItem != null) {
                    try {
                        // A null or empty charge id leaves the id view with its previous text.
                        if (!TextUtils.isEmpty(shopifyItem.getTransaction_charge_id())) {
                            String transaction_charge_id = shopifyItem.getTransaction_charge_id();
                            holder.purchase_id.setText(HASH + transaction_charge_id);
                        }
                        holder.product_name.setText(shopifyItem.getItem_title());
                        holder.total_price.setText(AppUtils.getPriceWithDecimal(String.valueOf(shopifyItem.getPrice())));
                        // Parsing uses one shared date format and display uses another. A parse
                        // failure drops to the inner catch, skipping quantity, variants, taps,
                        // refund state, gift label and image for this row.
                        Date myDate = DateUtils.OBVOMEX_DATE_FORMAT_NEW_TIMEZONE.parse(shopifyItem.getPurchase_date());
                        String newDate = DateUtils.PURCHASE_DATE_FORMAT.format(myDate);
                        holder.purchase_date.setText(newDate);
                        holder.qty_label.setText(mContext.getString(R.string.qty) + " : ");
                        holder.qty.setText(String.valueOf(shopifyItem.getQuantity()));

                        // A new layout manager and variant adapter are attached on every bind. The
                        // variants come from the item's product_detail map shown as horizontal
                        // rows, and nested scrolling is off so the outer list does the scrolling.
                        holder.rVariants.setLayoutManager(new LinearLayoutManager(mContext));
                        holder.rVariants.setNestedScrollingEnabled(false);
                        holder.rVariants.setAdapter(new ShowPurchasedVariantAdapter(ShowPurchasedVariantAdapter.HORIZONTAL_ROW, mContext, shopifyItem.getProduct_detail()));

                        // set click
                        holder.viewDetailBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Position is captured at bind time and the list is read again on
                                // tap, so the item sent is the one at that index when the tap
                                // happens.
                                view.launchDetail(position, shopifyItems.get(position));
                            }
                        });

                        // When the refund flag is set with a non-null status, only the requested
                        // label is applied here. The refunded branches run only for an unflagged
                        // item with a non-null status, and a null status skips both.
                        if(shopifyItem.isRefund_requested() && shopifyItem.getRefund_status() !=null){

                            holder.refund_status.setText(mContext.getString(R.string.refund_requested));

                            //add to list to check so it will disable in list of transaction charge id's if refund is requested
                            //here adapter name plus position is key and transaction charge id is value

                            if (!TextUtils.isEmpty(shopifyItem.getTransaction_charge_id())){
                                // The key is MerchandisePHAdapter's canonical name followed by the
                                // position, the same key form the merchandise adapter writes.
                                RefundRequestedList.getInstance().addTransaction_id(MerchandisePHAdapter.class.getCanonicalName()+  position, shopifyItem.getTransaction_charge_id());
                            }

                        }else if(shopifyItem.getRefund_status() !=null) {

                            // Case is ignored when matching. Any other non-null status keeps its
                            // current label text but still gets the tap listener and underline.
                            if (shopifyItem.getRefund_status().equalsIgnoreCase("partial_refunded")) {

                                holder.refund_status.setVisibility(View.VISIBLE);
                                String partial_refun = mContext.getString(R.string.partial_refunded);
                                // Each space in the label is replaced by a newline, so two words
                                // stack on two lines.
                                String partial_refun_text = partial_refun.replaceAll(" ", "\n");
                                holder.refund_status.setText(partial_refun_text);

                            } else if (shopifyItem.getRefund_status().equalsIgnoreCase("refunded")) {

                                holder.refund_status.setText(mContext.getString(R.string.refunded));
                            }

                            // A tap on the label asks the view to show refunds for this position
                            // and item.
                            holder.refund_status.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // use to show refund list to user
                                    view.launchRefundList(position, shopifyItem);
                                }
                            });
                            // Assigns underline as the only paint flag, dropping any others on the
                            // label.
                            holder.refund_status.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

                        }


                        holder.sent_as_a_gift.setTextColor(AppUtils.getObvomexPrimaryColorCms(mContext));

                        holder.viewDetailBtn.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(mContext));

                        // Checked last, so it wins over the branches above. When any row has
                        // stored this charge id, the label reads refund requested, the tap is
                        // removed, and only the underline bit is cleared from the flags.
                        if(RefundRequestedList.getInstance().getTransaction_charge_ids().containsValue(shopifyItem.getTransaction_charge_id()) ){

                            holder.refund_status.setText(mContext.getString(R.string.refund_requested));
                            holder.refund_status.setOnClickListener(null);
                            holder.refund_status.setPaintFlags(holder.refund_status.getPaintFlags() & (~ Paint.UNDERLINE_TEXT_FLAG));

                        }


                        // Both branches set visibility, so a reused row does not show a stale gift
                        // label.
                        if (shopifyItem.isIs_gifted()) {
                            holder.sent_as_a_gift.setVisibility(View.VISIBLE);
                        } else {
                            holder.sent_as_a_gift.setVisibility(View.GONE);
                        }

                        // Nothing is loaded unless the item has an image object with a non-blank
                        // large URL.
                        if (shopifyItem.getProduct_image() != null) {
                            String imageUrl = shopifyItem.getProduct_image().getLarge();
                            if (!StringUtils.isBlank(imageUrl)) {
                                ImageLoadingListener listener = new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                    }
                                };
                                ImageHelper.displayDefaultImageWithListener(imageUrl + "", holder.product_image, listener);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Requires the constructor's list to be non-null whenever a count is requested.
        return shopifyItems.size();
    }

    /**
     * Caches the row's views by id when the row is created, so binding can reach them directly.
     */
    class ShopifyPHViewHolder extends RecyclerView.ViewHolder {
        private TextView purchase_id;
        private TextView purchase_date;
        private TextView product_name;
        private TextView total_price;
        private RecyclerView rVariants;
        private TextView qty;
        private TextView qty_label;
        private TextView viewDetailBtn;
        private AppCompatImageView product_image;
        private TextView sent_as_a_gift;
        private TextView refund_status;

        ShopifyPHViewHolder(View v) {
            super(v);
            purchase_id = v.findViewById(R.id.purchase_id);
            purchase_date = v.findViewById(R.id.purchase_date);
            product_name = v.findViewById(R.id.product_name);
            total_price = v.findViewById(R.id.total_price);
            rVariants = v.findViewById(R.id.rvVariants);
            qty = v.findViewById(R.id.qty);
            qty_label = v.findViewById(R.id.qty_label);
            viewDetailBtn = v.findViewById(R.id.viewDetailBtn);
            product_image = v.findViewById(R.id.product_image);
            sent_as_a_gift = v.findViewById(R.id.sent_as_a_gift);
            refund_status = v.findViewById(R.id.refund_status);
        }
    }
}
