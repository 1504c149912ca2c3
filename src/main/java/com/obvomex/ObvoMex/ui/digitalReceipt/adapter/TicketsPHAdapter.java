/*
 * Binds purchased ticket items into purchase-history rows for a RecyclerView. Each row shows the
 * charge id, event title, price, purchase and event dates, gift marker, refund label, venue,
 * ticket count and a comma-joined address. Taps on the detail button and on a refund label go to
 * the TicketsContract.View with the row position and item. Refund requests found while binding are
 * stored in the shared RefundRequestedList singleton under keys prefixed with this class's name.
 * Every bind checks that list, so rows for those charge ids show the requested label. notifyData
 * swaps the backing list and redraws.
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
import com.obvomex.ObvoMex.ui.digitalReceipt.fragment.tickets.TicketsContract;
import com.obvomex.ObvoMex.ui.digitalReceipt.global.RefundRequestedList;
import com.obvomex.ObvoMex.ui.digitalReceipt.model.PurchasedItem;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DateUtils;

import java.util.Date;
import java.util.List;

public class TicketsPHAdapter extends RecyclerView.Adapter<TicketsPHAdapter.TicketsPHViewHolder> {

    /**
     * Backing list, read by position while binding and again inside the click listeners at click
     * time.
     */
    private List<PurchasedItem> ticketsItems = null;
    private Context mContext = null;
    private static final String HASH = "#";
    /**
     * Receives the detail and refund-list navigation requests from the row click listeners.
     */
    private TicketsContract.View view = null;
    public TicketsPHAdapter(TicketsContract.View view,Context context,List<PurchasedItem> ticketsPItem){
         this.mContext = context;
         this.ticketsItems = ticketsPItem;
         this.view = view;
    }
    @NonNull
    @Override
    public TicketsPHAdapter.TicketsPHViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so RecyclerView supplies default layout params instead of the
        // row root's own width and height.
        View v  = LayoutInflater.from(mContext).inflate(R.layout.purchase_hist_ticket_item,null);
        return new TicketsPHViewHolder(v);
    }

    /**
     * Replaces the list reference and redraws every row without diffing.
     */
    public void notifyData (List<PurchasedItem> items){
        this.ticketsItems = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull TicketsPHAdapter.TicketsPHViewHolder holder, int position) {
        // Three inner groups each catch their own failures; only a failure in the first group ends
        // the bind early.
        try{
            if(ticketsItems == null) {
                return;
            }
            PurchasedItem item = ticketsItems.get(position);

            if(item==null){
                return;
            }
            // Any exception in this group returns, so the address and the detail-button listener
            // below are not set for this row.
            try {
                // The id is written only when present; otherwise the recycled view's previous text
                // stays.
                if(!TextUtils.isEmpty(item.getTransaction_charge_id())){
                    String pId = item.getTransaction_charge_id();
                    holder.purchase_id.setText(HASH.concat(pId));
            }

                holder.concert_name.setText(item.getItem_title());
                holder.total_price.setText(AppUtils.getPriceWithDecimal(String.valueOf(item.getPrice())));
                // The purchase date is parsed before the event date is written, so a parse failure
                // also skips the event date and everything after it in this group.
                Date pDate = DateUtils.OBVOMEX_DATE_FORMAT_NEW_TIMEZONE.parse(item.getPurchase_date());
                // The event date line is the item's preformatted start date and its time zone
                // joined by one space.
                holder.concert_date.setText(item.getFormattedStartDate()+" "+item.getTimeZone());
                String purchaseDateStr = DateUtils.PURCHASE_DATE_FORMAT.format(pDate);
                holder.purchase_date.setText(purchaseDateStr);

                holder.sent_as_a_gift.setTextColor(AppUtils.getObvomexPrimaryColorCms(mContext));
                if(item.isIs_gifted()){
                    holder.sent_as_a_gift.setVisibility(View.VISIBLE);
                }else{
                    holder.sent_as_a_gift.setVisibility(View.GONE);
                }
                holder.viewDetailBtn.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(mContext));
                // A requested refund outranks any server status. The charge id is stored under
                // this class's canonical name followed by the position, so these keys differ from
                // those the subscriptions adapter writes.
                if(item.isRefund_requested() && item.getRefund_status()!=null) {
                    holder.refund_status.setText(mContext.getString(R.string.refund_requested));
                    if(!TextUtils.isEmpty(item.getTransaction_charge_id())){
                        RefundRequestedList.getInstance().addTransaction_id(TicketsPHAdapter.class.getCanonicalName()+position,item.getTransaction_charge_id());
                    }
                }else if(item.getRefund_status()!=null){
                    if(item.getRefund_status().equalsIgnoreCase("partial_refunded")){
                        // Every space in the localized label becomes a line break.
                        String text = mContext.getString(R.string.partial_refunded).replaceAll(" ","\n");
                        holder.refund_status.setText(text);
                    }else if(item.getRefund_status().equalsIgnoreCase("refunded")){
                        holder.refund_status.setText(mContext.getString(R.string.refunded));
                    }
                    holder.refund_status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            view.launchRefundList(position,ticketsItems.get(position));
                        }
                    });
                    // Replaces all paint flags with the underline flag alone.
                    holder.refund_status.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                }

                // A refund requested earlier in this session overrides the server status
                if(RefundRequestedList.getInstance().getTransaction_charge_ids().containsValue(item.getTransaction_charge_id())){
                        // Also removes the listener and underline that the server-status branch
                        // may have added, so a locally requested refund shows a plain, untappable
                        // label.
                        holder.refund_status.setText(mContext.getString(R.string.refund_requested));
                        holder.refund_status.setOnClickListener(null);
                        holder.refund_status.setPaintFlags(holder.refund_status.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);



                }


                // The venue gets a leading space; an empty venue leaves the previous text in
                // place.
                if(!TextUtils.isEmpty(item.getVenue_name()))
                {
                    holder.venue_place.setText(" ".concat(item.getVenue_name()));
                }
                // %2s left-pads the count to two characters: quantity 5 gives " 5", 12 stays "12",
                // and longer values are not cut.
                holder.number_of_tkt.setText(String.format("%2s",String.valueOf(item.getQuantity())));


            }catch (Exception e){
                e.printStackTrace();
                return;
            }
            try{
             // The address starts with a space, and each non-empty part except the country is
             // followed by ", ". Every getter is dereferenced directly, so a null part throws here
             // and leaves the location text unchanged.
             StringBuilder address = new StringBuilder();
             address.append(" ");
                if(!item.getConcert_street_address().isEmpty()){
                    address.append(item.getConcert_street_address());
                    address.append(", ");
                }

                if(!item.getConcert_city().isEmpty()){
                    address.append(item.getConcert_city());
                    address.append(", ");
                }

                if(!item.getConcert_state().isEmpty()){
                    address.append(item.getConcert_state());
                    address.append(", ");
                }
                if(!item.getConcert_country().isEmpty()){
                    address.append(item.getConcert_country());
                }
                String addText = address.toString();
                // A separator left trailing when the country is empty is trimmed: street empty,
                // city "Lyon", state and country empty gives " Lyon, ", which becomes " Lyon". If
                // every part is empty, the result is a single space.
                if (addText.endsWith(", ")) {
                    addText = addText.substring(0, addText.length() - 2); //Remove end comma
                }
                holder.location_value.setText(addText);
            }catch (Exception e){
                e.printStackTrace();
            }
            try
            {
                holder.viewDetailBtn.setOnClickListener(new View.OnClickListener() {
                     @Override
                         public void onClick(View v) {
                                  // Reads the list at click time with the position captured at
                                  // bind, so a list swapped in by notifyData is the one used.
                                  view.launchDetail(position,ticketsItems.get(position));
                             }
                        });

            }catch (Exception e){
                e.printStackTrace();

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
        // Row count follows the list last passed to the constructor or notifyData.
        return ticketsItems.size();
    }

    /**
     * Caches the row's eleven TextViews once per inflated row; number_of_tkt maps to the
     * number_of_tickets view id.
     */
    class TicketsPHViewHolder extends RecyclerView.ViewHolder {
        private TextView purchase_id, purchase_date,concert_name,total_price, location_value,venue_place,number_of_tkt;
        private TextView concert_date,viewDetailBtn,sent_as_a_gift,refund_status;
        TicketsPHViewHolder(View v){
            super(v);
            purchase_id = v.findViewById(R.id.purchase_id);
            purchase_date = v.findViewById(R.id.purchase_date);
            concert_name = v.findViewById(R.id.concert_name);
            total_price = v.findViewById(R.id.total_price);
            location_value = v.findViewById(R.id.location_value);
            venue_place = v.findViewById(R.id.venue_place);
            number_of_tkt = v.findViewById(R.id.number_of_tickets);
            concert_date  = v.findViewById(R.id.concert_date);
            viewDetailBtn = v.findViewById(R.id.viewDetailBtn);
            sent_as_a_gift=v.findViewById(R.id.sent_as_a_gift);
            refund_status = v.findViewById(R.id.refund_status);
        }
    }
}
