/*
 * Binds a list of PurchasedItem records into purchase-history rows, each showing a '#'-prefixed
 * charge id, title, formatted price, reformatted purchase date, quantity, a nested list of variant
 * name/value pairs and an optional product image. Refund state drives the refund_status label.
 * Items with a pending refund request put their charge id into the shared RefundRequestedList
 * singleton. Any row whose charge id is already in that shared map is forced to the requested
 * label, with its tap and underline removed. Taps are forwarded to the MerchandiseContract.View
 * given at construction, which opens detail or refund-list screens by position and item.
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
import com.obvomex.ObvoMex.ui.digitalReceipt.fragment.merchandise.MerchandiseContract;
import com.obvomex.ObvoMex.ui.digitalReceipt.global.RefundRequestedList;
import com.obvomex.ObvoMex.ui.digitalReceipt.model.PurchasedItem;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.Date;
import java.util.List;

public class MerchandisePHAdapter extends RecyclerView.Adapter<MerchandisePHAdapter.MerchandisePHViewHolder> {

    /**
     * Prefix put before the transaction charge id, so an id of 1234 shows as #1234.
     */
    private static final String HASH = "#";
    private List<PurchasedItem> merchandiseItems = null;
    private Context mContext = null;
    /**
     * Receiver of row taps; launchDetail and launchRefundList are called on it from listeners set
     * in onBindViewHolder.
     */
    private MerchandiseContract.View view = null;

    public MerchandisePHAdapter(MerchandiseContract.View view, Context context, List<PurchasedItem> items) {
        this.mContext = context;
        this.merchandiseItems = items;
        this.view = view;
    }

    @Override
    public MerchandisePHViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.purchase_hist_merchandise_item, null);
        return new MerchandisePHViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MerchandisePHViewHolder holder, final int position) {
        // Two nested catch blocks print and swallow any exception, so a bad item leaves its row
        // partly bound instead of crashing the list. The outer one also covers fetching the item,
        // such as a position outside the list.
        try {
            if (merchandiseItems != null) {
                final PurchasedItem merchandiseItem = merchandiseItems.get(position);
                if (merchandiseItem != null) {
                    try {
                        // The id text is written only for a non-empty charge id; otherwise the
                        // view keeps whatever text it already had.
                        if (!TextUtils.isEmpty(merchandiseItem.getTransaction_charge_id())) {
                            String transaction_charge_id = merchandiseItem.getTransaction_charge_id();
                            holder.purchase_id.setText(HASH + transaction_charge_id);
                        }
                        holder.product_name.setText(merchandiseItem.getItem_title());
                        // Price is turned into a string with String.valueOf and then formatted by
                        // AppUtils.getPriceWithDecimal.
                        holder.total_price.setText(AppUtils.getPriceWithDecimal(String.valueOf(merchandiseItem.getPrice())));
                        // The purchase date string is parsed with one shared format and written
                        // out with another. If parsing fails, control jumps to the inner catch,
                        // and quantity, variants, taps, refund state, gift label and image for
                        // this row are not bound.
                        Date myDate = DateUtils.OBVOMEX_DATE_FORMAT_NEW_TIMEZONE.parse(merchandiseItem.getPurchase_date());
                        String newDate = DateUtils.PURCHASE_DATE_FORMAT.format(myDate);
                        holder.purchase_date.setText(newDate);
                        holder.qty_label.setText(mContext.getString(R.string.qty) + " : ");
                        holder.qty.setText(String.valueOf(merchandiseItem.getQuantity()));

                        // Each bind gives the nested variant list a fresh vertical
                        // LinearLayoutManager and a new ShowPurchasedVariantAdapter over the
                        // item's product_detail map, using the horizontal row layout. Nested
                        // scrolling is off, so the inner list does not scroll on its own inside
                        // the outer one.
                        holder.rVariants.setLayoutManager(new LinearLayoutManager(mContext));
                        holder.rVariants.setNestedScrollingEnabled(false);
                        holder.rVariants.setAdapter(new ShowPurchasedVariantAdapter(ShowPurchasedVariantAdapter.HORIZONTAL_ROW, mContext, merchandiseItem.getProduct_detail()));

                        // set click
                        holder.viewDetailBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listener captures the bound position and reads the list
                                // again at tap time, so it sends whatever item sits at that index
                                // when tapped.
                                view.launchDetail(position, merchandiseItems.get(position));
                            }
                        });

                        // Branch order matters: a flagged item with a non-null status gets only
                        // the requested label, and the refunded branches below run only when the
                        // flag is false; a null status skips both.
                        if(merchandiseItem.isRefund_requested() && merchandiseItem.getRefund_status() !=null){

                            holder.refund_status.setText(mContext.getString(R.string.refund_requested));

                            //add to list to check so it will disable in list of transaction charge id's if refund is requested
                            //here adapter name plus position is key and transaction charge id is value

                            if (!TextUtils.isEmpty(merchandiseItem.getTransaction_charge_id())){
                                // Key is MerchandisePHAdapter's canonical name with the position
                                // appended, so position 3 gives a key ending in
                                // MerchandisePHAdapter3.
                                RefundRequestedList.getInstance().addTransaction_id(MerchandisePHAdapter.class.getCanonicalName()+  position, merchandiseItem.getTransaction_charge_id());
                            }

                        }else if(merchandiseItem.getRefund_status() !=null) {

                            // Status strings are matched ignoring case. Any other non-null status
                            // leaves the label text unchanged but still gets the tap listener and
                            // underline below.
                            if (merchandiseItem.getRefund_status().equalsIgnoreCase("partial_refunded")) {

                                holder.refund_status.setVisibility(View.VISIBLE);
                                String partial_refun = mContext.getString(R.string.partial_refunded);
                                // Every space in the localized label becomes a line break, so a
                                // two-word label shows on two lines.
                                String partial_refun_text = partial_refun.replaceAll(" ", "\n");
                                holder.refund_status.setText(partial_refun_text);

                            } else if (merchandiseItem.getRefund_status().equalsIgnoreCase("refunded")) {

                                holder.refund_status.setText(mContext.getString(R.string.refunded));
                            }

                            // Tapping the label opens the refund list for this position and item.
                            holder.refund_status.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // use to show refund list to user
                                    view.launchRefundList(position, merchandiseItem);
                                }
                            });
                            // Sets the flags to underline alone, replacing any other paint flags
                            // the label had.
                            holder.refund_status.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

                        }


                        holder.sent_as_a_gift.setTextColor(AppUtils.getObvomexPrimaryColorCms(mContext));

                        holder.viewDetailBtn.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(mContext));

                        // Runs after the branches above and overrides them. If any row has
                        // registered this charge id in RefundRequestedList, the label is forced to
                        // refund requested and its tap is cleared. Only the underline bit is
                        // masked out, so other paint flags stay intact.
                        if(RefundRequestedList.getInstance().getTransaction_charge_ids().containsValue(merchandiseItem.getTransaction_charge_id()) ){

                            holder.refund_status.setText(mContext.getString(R.string.refund_requested));
                            holder.refund_status.setOnClickListener(null);
                            holder.refund_status.setPaintFlags(holder.refund_status.getPaintFlags() & (~ Paint.UNDERLINE_TEXT_FLAG));

                        }


                        // Visibility is set in both branches, so a reused row never keeps the gift
                        // label of an earlier item.
                        if (merchandiseItem.isIs_gifted()) {
                            holder.sent_as_a_gift.setVisibility(View.VISIBLE);
                        } else {
                            holder.sent_as_a_gift.setVisibility(View.GONE);
                        }

                        // The image loads only when a product image object exists and its large
                        // URL is not blank; otherwise the image view is left as it was.
                        if (merchandiseItem.getProduct_image() != null) {
                            String imageUrl = merchandiseItem.getProduct_image().getLarge();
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
        // The list given to the constructor must not be null by the time the RecyclerView asks for
        // a count.
        return merchandiseItems.size();
    }

    /**
     * Holds the row's views, looked up once by id at inflation, so each bind reuses them without
     * searching the layout.
     */
    class MerchandisePHViewHolder extends RecyclerView.ViewHolder {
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

        MerchandisePHViewHolder(View v) {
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
