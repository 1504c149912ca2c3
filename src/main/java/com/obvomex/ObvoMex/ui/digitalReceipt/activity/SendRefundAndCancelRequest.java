/*
 * Collects a written reason for a refund request, submits it in the background, and records the
 * charge id in shared state so other screens can show the request as made. onCreate reads the
 * charge id and the optional merchandise id and model from the launching intent. The view with id
 * cancel starts SendRefundCancelRequest only when a charge id and a non-blank reason both exist.
 * The task gets an OAuth token and calls RestContext.raiseRefund. On success it stores the charge
 * id in the RefundRequestedList singleton under a key built from the intent's origin and position,
 * then finishes; failures are shown as dialogs.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.activity;

import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.ProductVariantActivity;
import com.obvomex.ObvoMex.ui.digitalReceipt.adapter.DigitalPHAdapter;
import com.obvomex.ObvoMex.ui.digitalReceipt.adapter.MerchandisePHAdapter;
import com.obvomex.ObvoMex.ui.digitalReceipt.adapter.SubscriptionsPHAdapter;
import com.obvomex.ObvoMex.ui.digitalReceipt.adapter.TicketsPHAdapter;
import com.obvomex.ObvoMex.ui.digitalReceipt.global.RefundRequestedList;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.ui.widget.CustomEditText;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.FontManager;

public class SendRefundAndCancelRequest extends BaseActivity implements View.OnClickListener{

    /**
     * Set only from the "charge_id" extra. While it is null or empty, tapping submit shows the
     * reason prompt instead of sending; onPostExecute records this value after a successful
     * request.
     */
    private String transaction_charge_id = null;
    /**
     * Stays null unless its extra is present and non-empty, like modelName below; the two are
     * passed as the third and fourth task arguments.
     */
    private String merchandise_id = null;
    private String modelName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initializeView, whose findViewById calls rely on it.
        setContentView(R.layout.purchase_history_refund_request);
        setActionBar();
        getIntentData();
        initializeView();
    }

    private void setActionBar() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.custom_action_bar_concert, null);
        ImageView imgHome = headerView.findViewById(R.id.home_button_ic);
        TextView tvHeader = headerView.findViewById(R.id.custom_header_title);
        tvHeader.setText(getString(R.string.refund_request));
        FontManager.setFont(this, "Roboto-Medium.ttf",tvHeader);
        imgHome.setImageResource(R.drawable.ic_action_back);
        imgHome.setOnClickListener(this);
        ActionBarUtils.setCustomView(this, headerView);
        ActionBarUtils.setDisplayShowCustomEnabled(this, true);
        // After setCustomView the header's parent is cast to a Toolbar. Clearing its padding and
        // content insets lets the custom header fill the whole bar.
        Toolbar parent = (Toolbar)headerView.getParent();
        parent.setPadding(0,0,0,0);
        parent.setContentInsetsAbsolute(0,0);
        ActionBarUtils.setTitle(this, getString(R.string.refund_request));

        AppUtils.changeHeaderImageViewTintColor(this,imgHome);
        AppUtils.setTextColorOnToggle(this, tvHeader);
        AppUtils.changeHeaderBackgroundFromApi(this, headerView);

    }

    @Override
    public void onClick(View view) {
        // Only the header's back icon is handled; it closes the screen without sending anything.
        switch (view.getId()){
            case R.id.home_button_ic:
                finish();
                break;
            default:
                break;
        }
    }

    private void getIntentData(){
        if(getIntent() != null && getIntent().hasExtra("charge_id")){
            transaction_charge_id = getIntent().getStringExtra("charge_id");
        }
        // An empty extra is treated like a missing one, so the field keeps null.
        if(getIntent()!=null && getIntent().hasExtra("merchandise_history_id")
                && !TextUtils.isEmpty(getIntent().getStringExtra("merchandise_history_id")) ){    // for merchandise history
            merchandise_id = getIntent().getStringExtra("merchandise_history_id");
        }
        if(getIntent()!=null && getIntent().hasExtra("merchandise_model") &&
                !TextUtils.isEmpty(getIntent().getStringExtra("merchandise_model")) ){
            modelName = getIntent().getStringExtra("merchandise_model");
        }

    }

    private void initializeView(){
        final CustomEditText etSendRefundMsg = findViewById(R.id.etSendRefundMsg);
        // Tints the input's background with the primary color that AppUtils supplies.
        etSendRefundMsg.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(this), PorterDuff.Mode.SRC_ATOP);
        TextView cancel = (TextView)findViewById(R.id.cancel);
        cancel.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(this));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reason is trimmed, so a message of only spaces counts as empty and brings up
                // the reason prompt. Arguments go in a fixed order: charge id, reason, merchandise
                // id, model.
                if(!TextUtils.isEmpty(transaction_charge_id) && !TextUtils.isEmpty(etSendRefundMsg.getText().toString().trim())){
                    new SendRefundCancelRequest().execute(transaction_charge_id,etSendRefundMsg.getText().toString().trim(),merchandise_id,modelName);
                }
                else{
                    showDialogWithOneButton(getString(R.string.reason_for_refund_request));
                }
            }
        });
    }

    /**
     * A non-static inner task, so it can call the activity's dialog helpers and read its intent
     * and fields when the request completes.
     */
    class SendRefundCancelRequest extends AsyncTask<String,String,Response>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This dialog is dismissed at the end of onPostExecute unless the activity is already
            // finishing.
            showProgressDialog(R.string.dialog_msg_wait);
        }

        @Override
        protected Response doInBackground(String... strings) {
            // Stays null when no access token is available, which sends onPostExecute into its
            // generic error dialog.
            Response response = null;
            OAuthAccessToken oAuthAccessToken = ObvoMexOAuthManager.getAccessToken();
            if (oAuthAccessToken != null) {
                // A merchandise refund also names its item and model; the other purchases go by
                // their charge id alone (callRequestRefund).
                if(strings.length>3){
                    // Both values must be non-empty to send a merchandise refund. For example, a
                    // merchandise id with a null model falls back to the charge-only request.
                    if(!TextUtils.isEmpty(strings[2]) && !TextUtils.isEmpty(strings[3])){
                        response = RestContext.raiseRefund(oAuthAccessToken.getAccessToken(), strings[0], strings[1], strings[2], strings[3]);
                    }
                    else{
                        response = callRequestRefund(oAuthAccessToken.getAccessToken(), strings[0], strings[1]);
                    }
                }
                else{
                    // Reached when fewer than four arguments are passed; the call made from the
                    // submit listener always passes four.
                    response = callRequestRefund(oAuthAccessToken.getAccessToken(), strings[0], strings[1]);
                }
            }
            else{
                Log.e(ProductVariantActivity.class.getSimpleName()," Auth token is no valid");
            }
            return response;
        }

        /**
         * Sends the charge id and reason, with null for both merchandise fields.
         */
        private Response callRequestRefund(String auth_token,String transaction_charge_id,String reason){
            return RestContext.raiseRefund(auth_token, transaction_charge_id, reason, null, null);
        }

        @Override
        protected void onPostExecute(Response response) {
            Log.e(ProductVariantActivity.class.getSimpleName(),""+response);
            if(response!=null &&  response.isSuccess()){
               // The key is the canonical name of the adapter class for the origin, followed by
               // the "pos" extra. For example, origin 1 with pos 3 gives TicketsPHAdapter's name
               // followed by "3". An origin of -1 or outside 0–3 records nothing.
               if(getIntent().hasExtra("refund_from_where")){
                   int refund_from_where = getIntent().getIntExtra("refund_from_where",-1);
                   if(refund_from_where != -1){
                       switch(refund_from_where){
                           case 0:
                               RefundRequestedList.getInstance().addTransaction_id(MerchandisePHAdapter.class.getCanonicalName()
                                       +getIntent().getIntExtra("pos",0), transaction_charge_id);
                               break;
                           case 1: RefundRequestedList.getInstance().addTransaction_id(TicketsPHAdapter.class.getCanonicalName()
                                   +getIntent().getIntExtra("pos",0), transaction_charge_id);
                               break;
                           case 2: RefundRequestedList.getInstance().addTransaction_id(SubscriptionsPHAdapter.class.getCanonicalName()
                                   +getIntent().getIntExtra("pos",0), transaction_charge_id);
                               break;
                           case 3: RefundRequestedList.getInstance().addTransaction_id(DigitalPHAdapter.class.getCanonicalName()+getIntent().getIntExtra("pos",0), transaction_charge_id);
                               break;
                       }
                   }
               }else{
                   // With no origin extra, the charge id is stored under the fixed key "0".
                   RefundRequestedList.getInstance().addTransaction_id("0", transaction_charge_id);
               }
                // Leaves only on success; most failures keep the screen open so the request can be
                // sent again.
                finish();
            }
            else if(response!=null && (response.getRestError() == null || (response.getRestError() != null && response.getRestError().getErrorCode() != 41))){
               // For statuses 500–599 both a server-error message and a dialog are shown, and the
               // dialog's OK closes the screen. Other statuses go to showResponseError and stay on
               // this screen.
               if (response.getHttpStatusCode() > 499 && response.getHttpStatusCode() < 600) {
                    showMsgServerError(getString(R.string.vr_something_went_wrong));
                    showDialogWithOneButton(getString(R.string.vr_something_went_wrong), getString(R.string.button_ok),
                            new IDialogListener() {
                                @Override
                                public void onDialogAction(String tag, String remarkId) {
                                    finish();
                                }
                            }, false);
                } else {
                    showResponseError(response);
                }
            }
            else{
                // A null response or error code 41 gets a generic dialog whose OK closes the
                // screen.
                showDialogWithOneButton(getString(R.string.vr_something_went_wrong), getString(R.string.button_ok),
                        new IDialogListener() {
                            @Override
                            public void onDialogAction(String tag, String remarkId) {
                                finish();
                            }
                        }, false);
            }
            // After success finish() has already run, so dismissal is skipped. On the dialog paths
            // the screen is still open here and the progress dialog is dismissed.
            if(!isFinishing())
                dismissProgressDialog();
        }
    }
}
