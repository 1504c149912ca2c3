/*
 * Binds a list of purchased subscription items into purchase-history rows for a RecyclerView. Each
 * row shows the charge id, price, formatted purchase date, refund label, gift marker and
 * subscription type. Taps on the detail button and on a refund label go back to the
 * SubscriptionsContract.View with the row position and its item. Refund requests found while
 * binding are recorded in the shared RefundRequestedList singleton. That list is checked on every
 * bind, so a row whose charge id appears in it shows the requested label. notifyData swaps the
 * backing list and redraws all rows.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.digitalReceipt.fragment.subscriptions.SubscriptionsContract;
import com.obvomex.ObvoMex.ui.digitalReceipt.global.RefundRequestedList;
import com.obvomex.ObvoMex.ui.digitalReceipt.model.PurchasedItem;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DateUtils;

import java.util.Date;
import java.util.List;

public class SubscriptionsPHAdapter extends RecyclerView.Adapter<SubscriptionsPHAdapter.SubscriptionsPHViewHolder> {

    /**
     * Backing list, read by position both while binding and later inside the click listeners;
     * notifyData replaces it wholesale.
     */
    private List<PurchasedItem> subscriptionsPurchaseItems = null;
    private Context mContext = null;
    /**
     * Receives the detail and refund-list navigation requests raised by the row click listeners.
     */
    private SubscriptionsContract.View view = null;
    private static final String HASH = "#";
    public SubscriptionsPHAdapter(SubscriptionsContract.View view,Context context, List<PurchasedItem> subscriptionsPurchaseItems){
        mContext = context;
        this.subscriptionsPurchaseItems=subscriptionsPurchaseItems;
        this.view = view;
    }

    @NonNull
    @Override
    public SubscriptionsPHAdapter.SubscriptionsPHViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row root's layout_width and layout_height are not turned
        // into layout params; RecyclerView assigns its default params when it attaches the row.
        View v  = LayoutInflater.from(mContext).inflate(R.layout.purchase_hist_subscriptions_item,null);
        return new SubscriptionsPHViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SubscriptionsPHViewHolder holder, int position) {
        // Each group of fields below has its own try, so a bad value in one group does not stop
        // later groups; this outer try covers the list lookup itself.
        try{
               if(subscriptionsPurchaseItems == null){
                   return;
               }
               PurchasedItem item = subscriptionsPurchaseItems.get(position);

               if(item==null){
                   return;
               }
            // Any exception in this group returns at once, so the date, refund, gift and type
            // parts of the row keep whatever the recycled holder showed before.
            try {
                // The id is written only when present, so a row without one keeps the text the
                // recycled view already held.
                if (!TextUtils.isEmpty(item.getTransaction_charge_id())) {
                    String pId = item.getTransaction_charge_id();
                    holder.purchase_id.setText("#".concat(pId));
                }
                holder.total_price.setText(AppUtils.getPriceWithDecimal(String.valueOf(item.getPrice())));

            }catch (Exception e){
                e.printStackTrace();
                return;
            }
            try
            {
                    // Parses the stored timestamp with one DateUtils format and reformats it for
                    // display; a parse failure is only logged and leaves the old date text in
                    // place.
                    Date pDate = DateUtils.OBVOMEX_DATE_FORMAT_NEW_TIMEZONE.parse(item.getPurchase_date());
                    String purchaseDateStr = DateUtils.PURCHASE_DATE_FORMAT.format(pDate);
                    holder.purchase_date.setText(purchaseDateStr);

            }catch (Exception e){
                e.printStackTrace();

            }
            try {
                holder.viewDetailBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list is read at click time rather than capturing the bound item, so
                        // it sees any list installed by notifyData since; only the position is
                        // fixed at bind time.
                        view.launchDetail(position,subscriptionsPurchaseItems.get(position));
                    }
                });
                // Text, listener and underline are reset first because holders are recycled;
                // without this, a row with no refund status would keep a previous row's clickable
                // label.
                holder.refund_status.setText("");
                holder.refund_status.setOnClickListener(null);
                holder.refund_status.setPaintFlags(holder.refund_status.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                // A requested refund outranks any server status. The charge id is stored under
                // this adapter's canonical class name followed by the position, for example the
                // class name plus "3" for row 3.
                if(item.isRefund_requested() && item.getRefund_status()!=null) {
                    holder.refund_status.setText(mContext.getString(R.string.refund_requested));
                    if(!TextUtils.isEmpty(item.getTransaction_charge_id())){
                        RefundRequestedList.getInstance().addTransaction_id(SubscriptionsPHAdapter.class.getCanonicalName()+position,item.getTransaction_charge_id());
                    }
                }else if (item.getRefund_status()!=null){
                    if(item.getRefund_status().equalsIgnoreCase("partial_refunded")){
                        // Every space in the localized label becomes a line break, stacking the
                        // words vertically.
                        String text = mContext.getString(R.string.partial_refunded).replaceAll(" ","\n");
                        holder.refund_status.setText(text);
                    }else if(item.getRefund_status().equalsIgnoreCase("refunded")){
                        holder.refund_status.setText(mContext.getString(R.string.refunded));
                    }
                    holder.refund_status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            view.launchRefundList(position,subscriptionsPurchaseItems.get(position));
                        }
                    });
                    // Replaces all paint flags with the underline flag alone, rather than adding
                    // it to the existing flags.
                    holder.refund_status.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                }
                // A refund requested earlier in this session overrides the server status
                if(RefundRequestedList.getInstance().getTransaction_charge_ids().containsValue(item.getTransaction_charge_id())){
                        // Also removes the listener and underline that the server-status branch
                        // may have just added, so the requested label is not tappable.
                        holder.refund_status.setText(mContext.getString(R.string.refund_requested));
                        holder.refund_status.setOnClickListener(null);
                        holder.refund_status.setPaintFlags(holder.refund_status.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                }
                // Gift label and detail button take the primary color from AppUtils on every bind.
                holder.sent_as_a_gift.setTextColor(AppUtils.getObvomexPrimaryColorCms(mContext));
                // Both branches set visibility explicitly so a recycled row never keeps a previous
                // row's gift marker.
                if(item.isIs_gifted()){
                    holder.sent_as_a_gift.setVisibility(View.VISIBLE);
                }else{
                    holder.sent_as_a_gift.setVisibility(View.GONE);
                }

                holder.viewDetailBtn.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(mContext));

                // Like the id, an empty type leaves the recycled text unchanged.
                if(!TextUtils.isEmpty(item.getSubscription_type())){
                    holder.package_type.setText(item.getSubscription_type());
                }

            }catch (Exception e){
                e.printStackTrace();

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Replaces the list reference and redraws every row without diffing.
     */
    public void notifyData (List<PurchasedItem> items){
        subscriptionsPurchaseItems = items;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // Row count follows the list last passed to the constructor or notifyData.
        return subscriptionsPurchaseItems.size();
    }


    /**
     * Caches the row's seven TextViews so each lookup happens once per inflated row.
     */
    class SubscriptionsPHViewHolder extends RecyclerView.ViewHolder {
        private TextView purchase_id, purchase_date, total_price,viewDetailBtn,sent_as_a_gift,package_type,refund_status;
        SubscriptionsPHViewHolder(View v){
           super(v);
           purchase_id = v.findViewById(R.id.purchase_id);
           purchase_date = v.findViewById(R.id.purchase_date);
           total_price = v.findViewById(R.id.total_price);
           viewDetailBtn = v.findViewById(R.id.viewDetailBtn);
           package_type = v.findViewById(R.id.package_type);
           sent_as_a_gift = v.findViewById(R.id.sent_as_a_gift);
           refund_status = v.findViewById(R.id.refund_status);
        }
    }


}
