/*
 * Runs the payment step of a subscription purchase. Plan and purchase details come from the
 * launching intent, then the saved card is fetched from the server: if there is one it is shown
 * with a Pay Now button, otherwise a card-entry fragment replaces the screen. Pay Now builds a
 * payment request from the intent fields and the saved card's id. On success it either opens
 * CongratulationsActivity or shows a success dialog, then broadcasts a close action and finishes.
 * savedCard, set by the server callback, is shared by the display helpers and the pay click.
 */
package com.obvomex.ObvoMex.ui.activity.newsubscriptionimpl;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.CompoundButtonCompat;
import androidx.fragment.app.FragmentTransaction;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.AddCardResponse;
import com.obvomex.ObvoMex.api.model.response.ListCardResponse;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.newsubscriptionflow.PackagePlan;
import com.obvomex.ObvoMex.api.model.response.newsubscriptionflow.SubscriptionPaymentResponse;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.fragment.dialog.VipSuccessDialog;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.FontManager;
import com.obvomex.ObvoMex.utils.OnResultListener;

import java.util.Locale;

import org.json.JSONObject;

public class SubscriptionCardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Label that starts the expiry text built in setCardExpiryDate.
     */
    private static final String EXPIRY = "Expires";
    /**
     * Masking prefix put before the card's last four digits, so "1234" is shown as "xxxx xxxx xxxx
     * 1234".
     */
    private static final String CARD_PREFIX = "xxxx xxxx xxxx ";
    private RelativeLayout rlSavedCardLayout;
    private CheckBox checkBoxAutoRenew;
    /**
     * Becomes true only when "use another card" is tapped, and is passed to the card fragment
     * under IS_TO_SHOW_SAVE_CARD_OPTION. The fragment added automatically when no card is saved
     * therefore gets false.
     */
    private boolean isUseAnotherCard = false;
    /**
     * Bundle key for the boolean argument given to AddSubscriptionCardFragment.
     */
    public static final String IS_TO_SHOW_SAVE_CARD_OPTION = "is_to_show_save_card";
    private PackagePlan packagePlan;
    /**
     * Read from the intent. 0 makes the request carry sender and receiver emails and hides
     * auto-renew; 1 leads to CongratulationsActivity after payment; any other value gets the
     * success dialog.
     */
    private int purchaseType;
    /**
     * Sent with the payment request; the value 3 hides the auto-renew checkbox.
     */
    private int subscriptionType;
    private boolean isTrial;
    private String senderEmail;
    private String recieverEmail;
    private String couponCode;
    /**
     * Null until the card-list callback returns; the Pay Now click reads its id.
     */
    private AddCardResponse savedCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subscription_card);

        setActionBar();

        // Must run before initViews, which reads purchaseType and subscriptionType to decide
        // whether auto-renew is shown. A finish() call inside it does not stop the rest of
        // onCreate from running.
        getIntentData();

        initViews();

        // Started last because its callback changes views that initViews looks up.
        getSavedCardsFromServer();
    }

    /**
     * Returns the purchase type read from the intent, or 0 before getIntentData has run.
     */
    public int getPurchaseType() {
        return purchaseType;
    }

    /**
     * Inflates the custom header, styles its title and back button, and routes the back button to
     * onClick.
     */
    private void setActionBar() {
        View actionBar = LayoutInflater.from(this).inflate(R.layout.custom_action_bar_concert, null);
        ImageView backButton = actionBar.findViewById(R.id.home_button_ic);
        TextView actionBarTitle = (TextView) actionBar.findViewById(R.id.custom_header_title);

        actionBarTitle.setText(getString(R.string.settings_title_payment));
        actionBarTitle.setTextColor(AppUtils.getTitleTextColor(this));
        FontManager.setFont(this, "Roboto-Medium.ttf", actionBarTitle);

        backButton.setImageResource(R.drawable.ic_action_back);
        backButton.setOnClickListener(this);

        ActionBarUtils.setCustomView(this, actionBar);
        ActionBarUtils.setDisplayShowCustomEnabled(this, true);
        // The inflated view has a Toolbar parent only after setCustomView has attached it; the
        // parent's padding and insets are then set to zero so the header fills the full width.
        Toolbar parent = (Toolbar) actionBar.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        ActionBarUtils.setTitle(this, "");

        AppUtils.changeHeaderImageViewTintColor(this, backButton);
        AppUtils.setTextColorOnToggle(this, actionBarTitle);
        AppUtils.changeHeaderBackgroundFromApi(this, actionBar);
        AppUtils.changeStatusBarStuff(this);
    }

    /**
     * package_plans and purchase_type are both required, and a missing one finishes the activity.
     * subscription_type defaults to 0 and is_trial to false. couponCode stays null when no coupon
     * extra is present.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent.hasExtra("package_plans")) {
            packagePlan = intent.getParcelableExtra("package_plans");
        } else {
            finish();
        }

        if (intent.hasExtra("purchase_type")) {
            purchaseType = intent.getIntExtra("purchase_type", 0);
        } else {
            finish();
        }

        subscriptionType = intent.getIntExtra("subscription_type", 0);
        isTrial = intent.getBooleanExtra("is_trial", false);
        // When purchase_type is missing, purchaseType keeps its default of 0, so the email extras
        // are still read here.
        if (purchaseType == 0) {
            senderEmail = intent.getStringExtra("your_email");
            recieverEmail = intent.getStringExtra("reciever_email");
        }

        if (intent.hasExtra("coupon_code")) {
            couponCode = intent.getStringExtra("coupon_code");
        }
    }

    private void initViews() {
        TextView payNowButton = findViewById(R.id.tv_pay_now);
        payNowButton.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(this), PorterDuff.Mode.SRC_ATOP);

        TextView useAnotherCard = findViewById(R.id.tv_use_another_card);
        checkBoxAutoRenew = findViewById(R.id.checkbox_auto_renew);
        rlSavedCardLayout = findViewById(R.id.rl_saved_card_view);

        // The checkbox tint uses the primary color when checked and dark gray otherwise.
        CompoundButtonCompat.setButtonTintList(checkBoxAutoRenew, AppUtils.getColorStateListCms(AppUtils.getObvomexPrimaryColorCms(this), getResources().getColor(android.R.color.darker_gray)));

        payNowButton.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(this));
        useAnotherCard.setTextColor(AppUtils.getObvomexPrimaryColorCms(this));

        payNowButton.setOnClickListener(this);
        useAnotherCard.setOnClickListener(this);

        // Auto-renew is hidden for purchase type 0 or subscription type 3.
        if (purchaseType == 0 || subscriptionType == 3) {
            checkBoxAutoRenew.setVisibility(View.GONE);
        }

        String savedCardsText = ((TextView) findViewById(R.id.txt_saved_cards)).getText().toString();
        // Capitalises the first character, so "saved cards" becomes "Saved cards". substring(0, 1)
        // needs the layout text to have at least one character.
        savedCardsText = savedCardsText.substring(0, 1).toUpperCase() + savedCardsText.substring(1);
        ((TextView) findViewById(R.id.txt_saved_cards)).setText(savedCardsText);
    }

    /**
     * Shows a wait dialog, loads the card list asynchronously, and dismisses the dialog in every
     * branch of the callback.
     */
    private void getSavedCardsFromServer() {
        showProgressDialog(R.string.dialog_msg_wait);

        RestContext.getCreditCardsAsync(new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                dismissProgressDialog();

                if (response == null) {
                    // Something went wrong
                    showMsgServerError(getString(R.string.warning_msg_unidentified_server_error));
                } else if (!response.isSuccess()) {
                    // error
                    showResponseError(response);
                } else {
                    // A successful response is cast to ListCardResponse, and only the single card
                    // it exposes is used.
                    savedCard = ((ListCardResponse) response).getCard();
                    if (savedCard != null) {

                        rlSavedCardLayout.setVisibility(View.VISIBLE);
                        if (isTrial) {
                            findViewById(R.id.tv_card_added_trial).setVisibility(View.VISIBLE);
                        }
                        setSavedCardData();

                    } else {
                        rlSavedCardLayout.setVisibility(View.GONE);
                        // Without a saved card the entry fragment replaces the root layout without
                        // a back-stack entry, so Back leaves the activity and the empty saved-card
                        // view is never shown again.
                        addNewCardFragment(false);
                    }
                }
            }
        });
    }

    /**
     * Fills the saved-card row with the name, masked number, expiry and brand logo.
     */
    private void setSavedCardData() {
        findViewById(R.id.rl_saved_card_view).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.name_on_card)).setText(savedCard.getNameOnCard());
        String lastFourDigits = CARD_PREFIX + savedCard.getCardLast4();
        ((TextView) findViewById(R.id.card_no)).setText(lastFourDigits);
        setCardExpiryDate();
        setCardImage();
    }

    private void setCardExpiryDate() {
        // Month and year must both be positive; otherwise the expiry text is left as the layout
        // set it. Month 7 is padded to "07", giving "Expires 07/" followed by the year.
        if (savedCard.getExpMonth() > 0 && savedCard.getExpYear() > 0) {
            String expiry = String.format(Locale.getDefault(), "%02d", savedCard.getExpMonth());
            String expiryDate = EXPIRY + " " + expiry + "/" + savedCard.getExpYear();
            ((TextView) findViewById(R.id.card_expiry_dates)).setText(expiryDate);
        }
    }

    private void setCardImage() {
        ImageView cardImage = findViewById(R.id.img_card);

        // The card type is matched ignoring case, and "amex" and "American Express" share one
        // logo. A type that matches none of the branches leaves the image unchanged.
        if (savedCard.getCardType().equalsIgnoreCase("visa")) {
            cardImage.setImageDrawable(getResources().getDrawable(R.drawable.visa_logo));
        } else if (savedCard.getCardType().equalsIgnoreCase("amex") || savedCard.getCardType().equalsIgnoreCase("American Express")) {
            cardImage.setImageDrawable(getResources().getDrawable(R.drawable.amex_logo));
        } else if (savedCard.getCardType().equalsIgnoreCase("dinersclub")) {
            cardImage.setImageDrawable(getResources().getDrawable(R.drawable.dinersclub_logo));
        } else if (savedCard.getCardType().equalsIgnoreCase("discover")) {
            cardImage.setImageDrawable(getResources().getDrawable(R.drawable.discover_logo));
        } else if (savedCard.getCardType().equalsIgnoreCase("jcb")) {
            cardImage.setImageDrawable(getResources().getDrawable(R.drawable.jcb_logo));
        } else if (savedCard.getCardType().equalsIgnoreCase("mastercard")) {
            cardImage.setImageDrawable(getResources().getDrawable(R.drawable.mastercard_logo));
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the back button, Pay Now and "use another card", all registered to this
        // listener.
        switch (v.getId()) {
            case R.id.home_button_ic:
                onBackPressed();
                break;

            case R.id.tv_pay_now:
                // Pays with the card fetched on create, passing the current state of the
                // auto-renew checkbox.
                makePayment(savedCard.getId(), checkBoxAutoRenew.isChecked());
                break;

            case R.id.tv_use_another_card:
                // The flag is set before the fragment is built so its argument is true. The
                // transaction goes on the back stack, so Back returns to the saved-card view.
                isUseAnotherCard = true;
                addNewCardFragment(true);
                break;
        }
    }

    /**
     * Builds the payment request from the fields read in getIntentData and from the given card id,
     * then sends it with a progress dialog shown.
     */
    public void makePayment(String cardId, boolean isCheckBoxAutoRenew) {
        RequestBuilder.PaymentRequestBuilder paymentRequestBuilder = RequestBuilder.getPaymentRequestBuilder();
        paymentRequestBuilder.setPackageId(packagePlan.get_id());
        paymentRequestBuilder.setSubscriptionType(subscriptionType);
        paymentRequestBuilder.setSavedCardId(cardId);
        paymentRequestBuilder.setAutoRenew(isCheckBoxAutoRenew);
        paymentRequestBuilder.setTrial(isTrial);
        // The discount code is only added when it is neither null nor empty.
        if (!TextUtils.isEmpty(couponCode)) {
            paymentRequestBuilder.setDiscountCode(couponCode);
        }
        // Emails are only added for purchase type 0, matching when getIntentData reads them.
        if (purchaseType == 0) {
            paymentRequestBuilder.setRecieverEmail(recieverEmail);
            paymentRequestBuilder.setSenderEmail(senderEmail);
        }

        showProgressDialog(R.string.dialog_progress_title);
        RestContext.makeSubscriptionPayment(paymentRequestBuilder.build(), new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                dismissProgressDialog();
                // A null response is treated as a server error, as in getSavedCardsFromServer.
                if (response == null) {
                    showMsgServerError(getString(R.string.warning_msg_unidentified_server_error));
                } else if (response.isSuccess()) {
                    // A successful payment response is cast to SubscriptionPaymentResponse to get
                    // the new subscription id.
                    SubscriptionPaymentResponse paymentResponse = (SubscriptionPaymentResponse) response;
                    onPaymentSuccessfull(paymentResponse.getSubscriptionId());
                } else {
                    String errorMsg = getString(R.string.vr_something_went_wrong);
                    try {

                        // The error body is parsed as JSON of the form {"errors": {"error":
                        // "..."}}. When that inner "error" key exists its text is shown; otherwise
                        // the default message is shown. A body that is not JSON is caught below
                        // and logged.
                        JSONObject responseReceived = new JSONObject(response.getRestError().getErrorMsg());

                        if (responseReceived.has("errors")) {
                            // getString returns the JSON text of the "errors" value, which is then
                            // parsed again as an object.
                            JSONObject errorObj = new JSONObject(responseReceived.getString("errors"));
                            if (errorObj.has("error")) {
                                errorMsg = errorObj.getString("error");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showWarningDialog(errorMsg);
                }

            }
        });
    }

    /**
     * For purchase type 1, the plan, types, trial flag and new subscription id are sent on to
     * CongratulationsActivity and the screens are closed at once. For any other type, the dialog
     * is shown and the screens close only when Done is tapped.
     */
    private void onPaymentSuccessfull(long subscriptionId) {
        if (purchaseType == 1) {
            Intent intent = new Intent(this, CongratulationsActivity.class);
            intent.putExtra("package_plans", packagePlan);
            intent.putExtra("purchase_type", purchaseType);
            intent.putExtra("subscription_type", subscriptionType);
            intent.putExtra("is_trial", isTrial);
            intent.putExtra("subscriptionId", subscriptionId);
            startActivity(intent);
            destroyActivities();
        } else {
            final VipSuccessDialog vipSuccessDialog = new VipSuccessDialog(this);
            vipSuccessDialog.setTitle(R.string.gift_sent_successfully);
            vipSuccessDialog.setDescription(R.string.gift_sent_description);
            vipSuccessDialog.setOnDoneButtonClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    vipSuccessDialog.dismiss();
                    destroyActivities();
                }
            });
            vipSuccessDialog.show();

        }
    }

    /**
     * Replaces the root layout with a new card-entry fragment whose argument is the current
     * isUseAnotherCard value.
     */
    private void addNewCardFragment(boolean addToBackStack) {
        AddSubscriptionCardFragment cardFragment = new AddSubscriptionCardFragment();

        Bundle data = new Bundle();
        data.putBoolean(IS_TO_SHOW_SAVE_CARD_OPTION, isUseAnotherCard);
        cardFragment.setArguments(data);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_root_layout, cardFragment);
        if (addToBackStack) {
            // The back-stack entry is named after the fragment's simple class name.
            transaction.addToBackStack(AddSubscriptionCardFragment.class.getSimpleName());
        }
        transaction.commit();
    }

    /**
     * Broadcasts "action_close_activity" so any receiver registered for that action can close its
     * screen, then finishes this activity.
     */
    private void destroyActivities() {
        Intent intent = new Intent();
        intent.setAction("action_close_activity");
        sendBroadcast(intent);
        finish();
    }
}
