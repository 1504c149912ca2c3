/*
 * Lists refund records, one row each, showing the refund type, date, amount and two yes/no flags.
 * The flags record VIP expiry with the refund and auto-renew cancellation. The date is parsed from
 * the server format and re-formatted for display. The subscription flag given at construction
 * applies to every row and decides whether the two flag rows are shown.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MerchandiseRefundDetailResponse;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DateUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class RefundDetailAdapter extends RecyclerView.Adapter<RefundDetailAdapter.ViewHolder> {
    private final List<MerchandiseRefundDetailResponse> list;
    private final Context context;
    /**
     * Fixed for the adapter's lifetime. When true, the auto-renew and VIP rows are visible on all
     * rows; when false, they are gone on all rows.
     */
    private boolean isFromSubscription;

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView refundType;
        public TextView refundaDate;
        public TextView refundAmount;
        public TextView vipCancelation;
        public TextView renewCancellation;
        public LinearLayout llAutoRenew;
        public  LinearLayout llVipCancelation;
        public ViewHolder(View view) {
            super(view);
            refundType = view.findViewById(R.id.refundTypeText);
            refundaDate = view.findViewById(R.id.refundDateText);
            refundAmount = view.findViewById(R.id.refundedAmount);
            vipCancelation = view.findViewById(R.id.vipCancalation);
            renewCancellation = view.findViewById(R.id.autoRenewCancellation);
            llAutoRenew = view.findViewById(R.id.llAutoRenew);
            llVipCancelation = view.findViewById(R.id.llVipCancelation);
        }
    }

    public RefundDetailAdapter(Context context, List<MerchandiseRefundDetailResponse> list, boolean isFromSubscription) {
        this.list = list;
        this.context = context;
        this.isFromSubscription=isFromSubscription;
    }


    @Override
    public RefundDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.refund_detail_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RefundDetailAdapter.ViewHolder holder, final int position) {
        final MerchandiseRefundDetailResponse response = list.get(position);
        holder.refundType.setText(response.getType());

        // If the refund date cannot be parsed, the exception is printed and the date text is set
        // empty instead of showing the raw string.
        Date historyDate = null;
        try {
            historyDate = DateUtils.OBVOMEX_DATE_FORMAT_NEW_TIMEZONE.parse(response.getRefund_date());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String formatedDate = historyDate != null ? DateUtils.PURCHASE_DATE_FORMAT.format(historyDate) : "";
        holder.refundaDate.setText(formatedDate);
        // A leading space is added before the amount, which AppUtils.getPriceWithDecimalRefund
        // formats.
        holder.refundAmount.setText(" " + AppUtils.getPriceWithDecimalRefund(response.getRefund_amount()));


        // Both rows are set in both branches, so the result does not depend on the layout's
        // default visibility or on what a recycled row showed.
        if (isFromSubscription){
            holder.llAutoRenew.setVisibility(View.VISIBLE);
            holder.llVipCancelation.setVisibility(View.VISIBLE);
        }else {
            holder.llAutoRenew.setVisibility(View.GONE);
            holder.llVipCancelation.setVisibility(View.GONE);
        }


        // The flag texts are set even when their rows are hidden, so they are already filled if
        // visibility changes.
        holder.vipCancelation.setText(convertBoolean(response.getVip_expiration_with_refund()));
        holder.renewCancellation.setText(convertBoolean(response.getAuto_renew_cancellation()));
    }

    //convert any boolean to Yes/No.
    private String convertBoolean(boolean isChecked) {
        // Returns fixed English text with a leading space, the same spacing as the amount text,
        // rather than a string resource.
        return isChecked ? " Yes" : " No";
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
