/*
 * Shows the refund details of one purchase in a list. The purchase arrives as JSON in the
 * "purchased_item" extra; getIntentData parses it and at once starts the refund request with the
 * item's transaction charge id, so the request begins inside onCreate, before the toolbar is
 * added. The response callback dismisses the wait dialog and then either shows a server error or
 * builds the RecyclerView with the result. The header color comes from the saved theme's header
 * color when one is set, otherwise from the default theme.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.MerchandiseRefundDetailResponse;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.adapter.RefundDetailAdapter;
import com.obvomex.ObvoMex.ui.digitalReceipt.model.PurchasedItem;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.List;

public class RefundDetailActivity extends BaseActivity {

    private RefundDetailAdapter refundDetailAdapter;
    /**
     * Parsed from the intent JSON; its transaction charge id is the query parameter of the refund
     * request.
     */
    private PurchasedItem purchasedItem;
    private RecyclerView rvRefundDetail;
    /**
     * Read from the "isFromSubscription" extra, defaulting to false, and passed to the adapter.
     */
    private boolean isFromSubscription;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_detail);

        getIntentData();
        AppUtils.addToolBar(this);
        ActionBarUtils.setDisplayHomeAsUpEnabled(this, true);
        FeaturedFeeds mainThemeInfoObject = SharedPref.getInstance(this).getMainThemeInfoObject();
        // A saved theme with a non-blank header color wins; otherwise the action bar takes the
        // default theme coloring.
        if (mainThemeInfoObject != null && !StringUtils.isBlank(mainThemeInfoObject.getHeader_theme_color())) {
            ActionBarUtils.setColor(this, mainThemeInfoObject.getHeader_theme_color());
        } else {
            ActionBarUtils.makeActionBarThemeColored(this);
        }


    }

    void inflateRecyclerView() {
        // The wait dialog stays up until the callback runs, which dismisses it before checking the
        // outcome.
        showProgressDialog(R.string.dialog_msg_wait);
        APIRequest.Builder builder = RequestBuilder.getBuilder();
        builder.setQueryParameter("charge_id", purchasedItem.getTransaction_charge_id());
        RestContext.refundDetails(builder.build(), new OnResultListener<Response>() {
            @Override
            public void onResult(final Response response) {
                dismissProgressDialog();

                // A null response and an unsuccessful one are treated alike and both show the same
                // server error message.
                if (response == null || !response.isSuccess()) {
                    showMsgServerError(getString(R.string.message_reset_password_fail));
                } else {
                    RefundDetailActivity.this.inflateRecyclerview((List<MerchandiseRefundDetailResponse>) response);
                }
            }
        });
    }

    private void getIntentData() {
        if (getIntent() != null) {
            String purchaseDetail = getIntent().getStringExtra("purchased_item");
            isFromSubscription = getIntent().getBooleanExtra("isFromSubscription", false);
            purchasedItem = new Gson().fromJson(purchaseDetail, PurchasedItem.class);
            // The request is only started when an intent is present; without one the list is never
            // built.
            inflateRecyclerView();
        }
    }

    private void inflateRecyclerview(List<MerchandiseRefundDetailResponse> response) {
        // The list view is only set up once data arrives, and each successful response builds a
        // new adapter.
        rvRefundDetail = findViewById(R.id.refundDetailRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        refundDetailAdapter = new RefundDetailAdapter(this, response, isFromSubscription);
        rvRefundDetail.setLayoutManager(layoutManager);
        rvRefundDetail.setAdapter(refundDetailAdapter);
    }
}
