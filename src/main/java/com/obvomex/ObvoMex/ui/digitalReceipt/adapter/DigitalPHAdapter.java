/*
 * Binds a list of purchases to RecyclerView rows showing charge id, name, amount, date and refund
 * state, and passes detail and refund-status taps to the DigitalPurchaseContract.View. While
 * binding, rows with a requested refund record their charge id in the shared RefundRequestedList
 * under a key made from this class's canonical name plus the row position. Any charge id in that
 * list, whether added here or by another screen, then overrides the row's refund label and removes
 * its link. notifyData swaps the whole list and redraws every row.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.digitalReceipt.fragment.digitalpurchase.DigitalPurchaseContract;
import com.obvomex.ObvoMex.ui.digitalReceipt.global.RefundRequestedList;
import com.obvomex.ObvoMex.ui.digitalReceipt.model.PurchasedItem;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DateUtils;

import java.util.Date;
import java.util.List;

public class DigitalPHAdapter extends RecyclerView.Adapter<DigitalPHAdapter.DigitalPHViewHolder> {

    /**
     * Replaced as a whole by notifyData; getItemCount reports its size.
     */
    private List<PurchasedItem> ticketsItems;
    private Context mContext;
    private DigitalPurchaseContract.View view;
    private static final String HASH = "#";

    /**
     * The contract view receives row taps, and the context inflates rows and supplies strings.
     */
    public DigitalPHAdapter(DigitalPurchaseContract.View view, Context mContext, List<PurchasedItem> ticketsItems) {
        this.mContext = mContext;
        this.ticketsItems = ticketsItems;
        this.view = view;
    }

    @Override
    public DigitalPHViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated without a parent.
        return new DigitalPHViewHolder(LayoutInflater.from(mContext).inflate(R.layout.purchase_hist_digital_item, null));
    }

    public void notifyData(List<PurchasedItem> ticketsItems) {
        this.ticketsItems = ticketsItems;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final DigitalPHViewHolder holder, final int position) {
        // Any failure while binding is printed, and the row stays only partly filled.
        try {
            if (ticketsItems != null) {
                final PurchasedItem currentObj = ticketsItems.get(position);
                if (currentObj != null) {
                    try {
                        if (!TextUtils.isEmpty(currentObj.getTransaction_charge_id())) {
                            String purchase_id_value = currentObj.getTransaction_charge_id();
                            holder.purchase_id.setText(HASH + purchase_id_value);
                        }
                        holder.tv_digital_purchase_name.setText(currentObj.getPurchase_name());
                        holder.total_price.setText(AppUtils.getPriceWithDecimal(String.valueOf(currentObj.getAmount())));
                        // A ParseException here jumps to the inner catch, skipping the refund
                        // label and both click listeners for this row.
                        Date date = DateUtils.OBVOMEX_DATE_FORMAT_NEW_TIMEZONE.parse(currentObj.getPurchase_date());
                        String formattedDate = DateUtils.PURCHASE_DATE_FORMAT.format(date);
                        holder.purchase_date.setText(formattedDate);

                        holder.viewDetailBtn.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(mContext));

                        // A requested refund with a known status records the charge id under a key
                        // such as the class name followed by "3" for position 3, so rebinding the
                        // same position overwrites its own entry.
                        if (currentObj.isRefund_requested() && currentObj.getRefund_status() != null) {
                            holder.refund_status.setText(mContext.getString(R.string.refund_requested));
                            if (!TextUtils.isEmpty(currentObj.getTransaction_charge_id())) {
                                RefundRequestedList.getInstance().addTransaction_id(DigitalPHAdapter.class.getCanonicalName() + position, currentObj.getTransaction_charge_id());
                            }
                        } else {
                            if (currentObj.getRefund_status() != null) {
                                if (currentObj.getRefund_status().equalsIgnoreCase("partial_refunded")) {
                                    // Spaces in the partial-refund label become line breaks, e.g.
                                    // "Partially refunded" shows as "Partially\nrefunded".
                                    String string = mContext.getString(R.string.partial_refunded).replaceAll(" ", "\n");
                                    holder.refund_status.setText(string);
                                } else if (currentObj.getRefund_status().equalsIgnoreCase("refunded")) {
                                    holder.refund_status.setText(mContext.getString(R.string.refunded));
                                }
                                // With any known status, tapping the underlined label opens the
                                // refund list for this position's item.
                                holder.refund_status.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        DigitalPHAdapter.this.view.launchRefundList(position, ticketsItems.get(position));
                                    }
                                });
                                holder.refund_status.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                            }
                        }
                        // A charge id already in the shared list wins over the status above: the
                        // requested label is shown, the click is removed and only the underline
                        // bit is cleared from the paint flags.
                        if (RefundRequestedList.getInstance().getTransaction_charge_ids().containsValue(currentObj.getTransaction_charge_id())) {
                            holder.refund_status.setText(mContext.getString(R.string.refund_requested));

                            holder.refund_status.setOnClickListener(null);
                            holder.refund_status.setPaintFlags(holder.refund_status.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
                        }
                        // The listener captures the position it was bound with and reads the
                        // current list at tap time.
                        holder.viewDetailBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DigitalPHAdapter.this.view.launchDetail(position, ticketsItems.get(position));
                            }
                        });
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
        return ticketsItems.size();
    }

    class DigitalPHViewHolder extends RecyclerView.ViewHolder {

        private TextView purchase_id, purchase_date, tv_digital_purchase_name, total_price, viewDetailBtn, refund_status;

        DigitalPHViewHolder(View itemView) {
            super(itemView);
            purchase_id = itemView.findViewById(R.id.purchase_id);
            purchase_date = itemView.findViewById(R.id.purchase_date);
            tv_digital_purchase_name = itemView.findViewById(R.id.tv_digital_purchase_name);
            total_price = itemView.findViewById(R.id.total_price);
            viewDetailBtn = itemView.findViewById(R.id.viewDetailBtn);
            refund_status = itemView.findViewById(R.id.refund_status);
        }
    }
}
