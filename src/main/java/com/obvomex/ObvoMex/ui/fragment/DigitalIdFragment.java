/*
 * Shows the signed-in user's digital ID card, first from locally held user data and then from VIP
 * details fetched from the server. onCreateView binds every view, fills the name, gender and birth
 * date, avatar, level and coin line and verification GIF from AppDelegate's user and client
 * config, then sends the GetUsersVIPDetail request behind a progress dialog. The response reaches
 * mApiListaner, which is registered only between onStart and onStop. On success it fills location,
 * codes, package and the purchase-history entry; on failure it offers a retry dialog. The mainUser
 * field is filled only in that response handler, and the code setters read it to decide whether to
 * hide codes from trial users.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.UserVipDetailBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.Packages;
import com.obvomex.ObvoMex.api.model.response.obvomex.SubscriptionControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.ui.digitalReceipt.activity.PurchaseHistoryActivity;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ThemeUtils;
import com.obvomex.VizbeeProxy;

public class DigitalIdFragment extends BaseFragment {
    /**
     * Spacer views that setBorderColor shows when a valid border color is configured and hides
     * otherwise.
     */
    View topmargin, bottommargin;

    private TextView textViewMerchandiseLable;

    private TextView textViewPackageNamelable;

    private TextView textViewPreSalesLable;

    private TextView textViewName;

    private TextView textViewUserName;

    private TextView textViewEmail;

    private TextView textViewGender;

    private TextView textViewUserlevel;

    private TextView textViewLocation;

    private TextView textViewMerchandiseCode;

    private TextView textViewPreSalesCode;

    private TextView textViewPackageName;

    private ImageView ivUserImage;

    private TextView textViewExpiryDate;

    /**
     * Stays null until a successful VIP detail result assigns it from AppSession, just before
     * setMerchandiseCode and setPresalesCode read it for the trial-user check.
     */
    private MainUser mainUser;

    /**
     * Entry point to purchase history; its visibility and click target are set only once VIP
     * details arrive.
     */
    View purchase_history_layout;

    private ImageView iVipIcon;

    /**
     * Container whose side and bottom margins setBorderColor switches between 1dp and 0, so a
     * colored border around it either shows or not.
     */
    private LinearLayout gifrootView;

    /**
     * The hashCode suffix gives each fragment instance its own tag, so results are matched to this
     * instance. It is declared above mApiListaner, so it is already set when that listener's
     * initializer runs.
     */
    private final String TAG_API_LISTENER = "digitalId_fragment" + hashCode();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_digital_id, container, false);
        gifrootView = (LinearLayout) rootView.findViewById(R.id.gifrootView);
        topmargin = rootView.findViewById(R.id.topmargin);
        bottommargin = rootView.findViewById(R.id.bottammargin);
        textViewUserName = rootView.findViewById(R.id.tvuserName);
        textViewName = rootView.findViewById(R.id.tvName);
        textViewEmail = rootView.findViewById(R.id.tvEmail);
        textViewGender = rootView.findViewById(R.id.tvgender);
        textViewLocation = rootView.findViewById(R.id.tvLocation);
        textViewMerchandiseCode = rootView.findViewById(R.id.tv_merchandise_code);
        textViewUserlevel = rootView.findViewById(R.id.tvUserLevel);
        // The level line gets the CMS primary color here, before setuserLevelAndCoinInfo sets its
        // text.
        textViewUserlevel.setTextColor(AppUtils.getObvomexPrimaryColorCms(getActivity()));
        textViewPreSalesCode = rootView.findViewById(R.id.tv_pre_sales_code);
        textViewPackageName = rootView.findViewById(R.id.tv_user_package_name);
        textViewExpiryDate = rootView.findViewById(R.id.tvExpiryDate);
        ivUserImage = rootView.findViewById(R.id.profile_image_thumb);
        iVipIcon = rootView.findViewById(R.id.icon_vip);
        textViewMerchandiseLable = rootView.findViewById(R.id.lable_merchandise_code);
        textViewPreSalesLable = rootView.findViewById(R.id.lable_presales_code);
        textViewPackageNamelable = rootView.findViewById(R.id.lable_package_name);
        purchase_history_layout = rootView.findViewById(R.id.purchase_history_layout);
        ObvoMexClient obvoMexClient = AppDelegate.getInstance().getObvomexClient();
        // Labels are replaced only when both the client config and its packages exist; otherwise
        // the layout's own label text stays.
        if (obvoMexClient != null && obvoMexClient.getPackages() != null) {
            Packages packages = AppDelegate.getInstance().getObvomexClient().getPackages();
            textViewMerchandiseLable.setText(packages.getMerchandiseDiscountCodeLabel(getActivity()));
            textViewPreSalesLable.setText(packages.getPreSalesTicketCodeLabel(getActivity()));
        }
        ImageView ivGifImageView = (ImageView) rootView.findViewById(R.id.ivGiftIcon);
        // This local user, not the mainUser field, feeds the synchronous setters below; the field
        // stays unset until the API result.
        MainUser mainUser = AppDelegate.getUserManager().getUser();
        setGenderAndDob(mainUser);
        // Every callback of the image-loading listener is empty, so the avatar's load outcome
        // changes nothing else on screen.
        ImageHelper.displayAvatarImage(mainUser.getImgUrl(), ivUserImage, new ImageLoadingListener() {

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
        });

        setNameAndUserName(mainUser);
        setuserLevelAndCoinInfo(mainUser);
        // The verification GIF is loaded before its click handler is attached; tapping it shows
        // the verified text with today's date and time.
        setGifImage(ivGifImageView);
        ivGifImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The verification string and the current date and time from DateUtils are joined
                // by a newline into one alert message, and dismissing the alert does nothing
                // further.
                String display = getString(R.string.text_verified_with_date) + "\n" + DateUtils.getTodayYearAndTime();
                showAlert(display, -1, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
            }
        });
        // Sent last, after all local data is on screen; mApiListaner dismisses the progress dialog
        // this opens as soon as any result arrives.
        requestUserVIPDetail();
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the cast button on this screen after the parent class has built the menu.
        VizbeeProxy.setCastButtonVisibility(menu, false);
    }

    /**
     * Shows the name, and the user name as well when a name is set; otherwise the user name takes the name's place.
     */
    private void setNameAndUserName(MainUser mainUser) {
        if (!TextUtils.isEmpty(mainUser.getName())) {
            textViewName.setText(mainUser.getName());
            textViewUserName.setVisibility(View.VISIBLE);
            textViewUserName.setText(mainUser.getUsername());
        } else {
            textViewName.setText(mainUser.getUsername());
            textViewUserName.setVisibility(View.GONE);
        }
        // The email view is only ever made visible here, never hidden, so an empty email leaves
        // the layout's default visibility.
        if (!TextUtils.isEmpty(mainUser.getEmail())) {
            textViewEmail.setVisibility(View.VISIBLE);
            textViewEmail.setText(mainUser.getEmail());
        }
        // Both checks must pass: a null verified value skips the badge even if isVarifieduser
        // would be true. The badge drawable is then tinted with the primary color by
        // setTextViewDrawableColor.
        if (mainUser.getVerified() != null && mainUser.isVarifieduser()) {
            AppUtils.setVerifiedDrawable(getContext(), mainUser.getVerified_user_icon(), textViewName);
            setTextViewDrawableColor(textViewName, AppUtils.getObvomexPrimaryColorCms(getContext()));
        }
    }

    /**
     * Prefers the shipping address from the VIP response over the profile location; a null
     * response or blank address falls back to the user manager's user, and an empty result leaves
     * the view untouched.
     */
    private void setLocation(UserVipDetailBean response) {
        MainUser mainUser = AppDelegate.getUserManager().getUser();
        String location = "";
        if (response != null && !TextUtils.isEmpty(response.getShipping_address())) {
            location = response.getShipping_address();
        } else if (mainUser != null) {
            location = mainUser.getLocation();
        }
        if (!TextUtils.isEmpty(location)) {
            textViewLocation.setVisibility(View.VISIBLE);
            textViewLocation.setText(location);
        }
    }

    /**
     * Set user level and coin information
     */
    private void setuserLevelAndCoinInfo(MainUser mainUser) {
        // The level is lowercased so the tier comparison below matches regardless of the server's
        // casing.
        String userLevel = mainUser.getLevel().toLowerCase();
        String userLevelDisplay = AppUtils.getSupporterLevelDisplay(userLevel, mainUser.getDisplayLevel());

        // Like the other lookups here, getObvoMexClient() is null-checked. The client or its
        // subscription controls may be absent.
        SubscriptionControlBean subscriptionControlBean = AppSession.getInstance().getObvoMexClient() != null ? AppSession.getInstance().getObvoMexClient().getSubscription_controls() : null;
        String subscription = "";
        // Only VIP users get a subscription name: the configured program name, or the VIP string
        // resource when that is blank or missing.
        if (mainUser.isObvoMexVip()) {
            if (subscriptionControlBean != null) {
                subscription = subscriptionControlBean.getSubscription_program_name();
            }
            if (StringUtils.isBlank(subscription)) {
                subscription = getString(R.string.VIP);
            }
        }
        // Example: level "gold", non-VIP user, display "Gold": subscription is "", so the format
        // gives " - Gold", which the next block trims to "Gold". For a VIP with the program name
        // "Plus", the result is "Plus - Gold".
        if (userLevel.equals("platinum") || userLevel.equals("gold") || userLevel.equals("silver") || userLevel.equals("bronze")) {
            if (StringUtils.isBlank(userLevelDisplay)) {
                userLevelDisplay = subscription;
            } else {
                userLevelDisplay = String.format("%s - %s", subscription, userLevelDisplay);
            }
        }
        // without a subscription name the leading " - " separator is cut off
        if (!StringUtils.isBlank(userLevelDisplay) && StringUtils.isBlank(subscription)) {
            // Assumes the text left over starts with the three-character " - " separator and cuts
            // it off blindly. A non-tier level with no subscription name reads " - X" too
            // (text_user_level). Any change to the "%s - %s" format on line 224 must keep this offset in
            // step.
            userLevelDisplay = userLevelDisplay.substring(3);
        }

        // Starts from the lowercased coins string resource; a non-blank coin name in the client
        // config replaces it.
        String coinLabel = getString(R.string.label_coins).toLowerCase();
        if (AppSession.getInstance().getObvoMexClient() != null && !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name())) {
            coinLabel = AppSession.getInstance().getObvoMexClient().getCoins_name();
        }
        if (!StringUtils.isBlank(coinLabel)) {
            // Sentence-cases the label: "COINS" or "coins" both become "Coins". A one-character
            // label works too, since substring(1) is then empty.
            coinLabel = coinLabel.substring(0, 1).toUpperCase() + coinLabel.substring(1).toLowerCase();
        } else {
            coinLabel = "";
        }

        double score = mainUser.getScore();
        // A negative score is shown as 0. The value is passed to formatRelativeNumber with the
        // arguments 1000000 and 2.
        String coinScore = StringUtils.formatRelativeNumber(score < 0 ? 0 : score, 1000000L, 2);
        String totalCoinFormat = "%s - %s %s %s";
        // Builds "level - score lifetime label". With an empty level display the line starts with
        // " - ".
        String text = String.format(totalCoinFormat, userLevelDisplay, coinScore, getString(R.string.liftime), coinLabel);
        textViewUserlevel.setText(text);

        // The VIP icon appears only when there is a subscription name and a non-blank small icon
        // URL. With a name but no icon, the icon's current visibility is left as it is.
        if (!StringUtils.isBlank(subscription)) {
            if (subscriptionControlBean != null && !StringUtils.isBlank(subscriptionControlBean.getSubscription_small_icon())) {
                iVipIcon.setVisibility(View.VISIBLE);
                ImageHelper.displayDefaultImage(subscriptionControlBean.getSubscription_small_icon(), iVipIcon);
            }
        } else {
            iVipIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Set gender and dob if it is available
     */
    private void setGenderAndDob(MainUser mainUser) {
        // Joins the localized gender and the formatted birth date with " | " when both exist; with
        // only one, that one is shown alone, and with neither the view is not made visible.
        String genderAndDob = "";
        if (!TextUtils.isEmpty(mainUser.getGender())) {
            genderAndDob += AppUtils.getLocalizedGenderName(getActivity(), mainUser);
        }
        if (!TextUtils.isEmpty(mainUser.getBirthDate())) {
            if (!TextUtils.isEmpty(genderAndDob)) {
                genderAndDob += " | " + getString(R.string.text_dob) + " " + DateUtils.displayFormatBirthDateOnTimeStamp(mainUser.getBirthDate());
            } else {
                genderAndDob += getString(R.string.text_dob) + " " + DateUtils.displayFormatBirthDateOnTimeStamp(mainUser.getBirthDate());
            }
        }
        if (!TextUtils.isEmpty(genderAndDob)) {
            textViewGender.setVisibility(View.VISIBLE);
            textViewGender.setText(genderAndDob);
        }
    }

    /**
     * Fetch border color set it from cms or else fall back to the primary color.
     */
    private int getBorderColor() {
        // Falls back to the primary color when the config, its digital ID block or the color
        // string is missing, and also when Color.parseColor rejects the string.
        ObvoMexClient obvomexClient = AppDelegate.getInstance().getObvomexClient();
        if (obvomexClient != null && obvomexClient.getDigital_id() != null && !TextUtils.isEmpty(obvomexClient.getDigital_id().getQr_verify_color())) {
            try {
                return Color.parseColor(obvomexClient.getDigital_id().getQr_verify_color());
            } catch (Exception e) {
                return AppUtils.getObvomexPrimaryColorCms(getActivity());
            }
        }
        return AppUtils.getObvomexPrimaryColorCms(getActivity());
    }

    /**
     * Applies the same checks and parsing as getBorderColor, so the two agree: this returns true
     * exactly when getBorderColor would use the configured color.
     */
    private boolean isBorderColorAvailable() {
        ObvoMexClient obvomexClient = AppDelegate.getInstance().getObvomexClient();
        if (obvomexClient != null && obvomexClient.getDigital_id() != null && !TextUtils.isEmpty(obvomexClient.getDigital_id().getQr_verify_color())) {
            try {
                Color.parseColor(obvomexClient.getDigital_id().getQr_verify_color());
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * With a valid border color, the border view gets 15dp side margins and a background in that
     * color, and the inner container is inset by 1dp on the sides and bottom so the color shows as
     * a frame. Otherwise every inset is 0, the spacers are hidden and a shadow drawable is used as
     * the background.
     */
    private void setBorderColor(View vBorder) {
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) gifrootView.getLayoutParams();
        int border = (int) AppUtils.convertDpToPixel(1, getActivity());
        int padding = (int) AppUtils.convertDpToPixel(15, getActivity());;
        LinearLayout.LayoutParams linearLayoutParams1 = (LinearLayout.LayoutParams) vBorder.getLayoutParams();
        if (isBorderColorAvailable()) {
            linearLayoutParams1.setMargins(padding, linearLayoutParams1.topMargin, padding, linearLayoutParams1.bottomMargin);
            topmargin.setVisibility(View.VISIBLE);
            bottommargin.setVisibility(View.VISIBLE);
            linearLayoutParams.setMargins(border, linearLayoutParams.topMargin, border, border);
            ThemeUtils.setviewBackgroundTheme(getActivity(), vBorder, getBorderColor(), 0, 1, 0, Color.parseColor("#ffffff"));
        } else {
            linearLayoutParams1.setMargins(0, linearLayoutParams1.topMargin, 0, linearLayoutParams1.bottomMargin);
            topmargin.setVisibility(View.GONE);
            bottommargin.setVisibility(View.GONE);
            linearLayoutParams.setMargins(0, linearLayoutParams.topMargin, 0, 0);
            vBorder.setBackgroundResource(R.drawable.shadow_9a_20);
        }
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.title_digital_id);
    }

    /**
     * Receives API results for this fragment; init subscribes it to this instance's tag.
     */
    private final SimpleClientAPIListaner mApiListaner = new SimpleClientAPIListaner() {
        @Override
        protected void init() {
            addSubscription(TAG_API_LISTENER);
        }

        @Override
        protected void onAPIResult(String tag, Response response) {
            RequestType requestType = response.getRequestType();
            // The progress dialog is dismissed for every result type before the switch, so the
            // request's dialog closes even on failure.
            dismissProgressDialog();
            switch (requestType) {
                case GetUsersVIPDetail:
                    if (response.isSuccess()) {
                        UserVipDetailBean userVipDetailBean = (UserVipDetailBean) response;
                        // A lapsed subscription shows a warning whose dismissal leaves the screen,
                        // but the fields below are still filled in from the response.
                        if (!userVipDetailBean.isIs_obvomex_vip()) {
                            showAlert(getString(R.string.warning_subcription_has_expired), -1, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    popBackStack();
                                }
                            });
                        }
                        // Refreshes the field from the session before the code setters, which read
                        // it to decide whether a trial user sees hide text instead of the codes.
                        mainUser = AppSession.getInstance().getMainUser();
                        setLocation(userVipDetailBean);
                        setMerchandiseCode(userVipDetailBean);
                        setPresalesCode(userVipDetailBean);
                        setPackageName(userVipDetailBean);
                        setMyPurchaseHistory(userVipDetailBean);

                    } else {
                        // Any unsuccessful VIP detail result shows a dialog that either leaves the
                        // screen or sends the request again.
                        showTryAgainDialog(getString(R.string.warning_msg_no_reception));
                    }
                    break;
            }
        }
    };

    /**
     * Enables the options menu so onCreateOptionsMenu runs and can hide the cast button.
     */
    public DigitalIdFragment() {
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is registered in onStart and removed in onStop, so it handles results only
        // while the fragment is started.
        AppDelegate.getAPIClient().registerListener(mApiListaner);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppDelegate.getAPIClient().unregisterListener(mApiListaner);
    }

    private void setGifImage(ImageView ivGifImageView) {
        // The GIF is decoded at a 70dp square and fitted inside it.
        int iconSize = AppUtils.dpToPx(getActivity(), 70);
        // The GIF is loaded with the original data kept in the disk cache; when the load fails,
        // the bundled qr_verified drawable is shown instead.
        Glide.with(getContext())
                .load(getGifImageUrl())
                .asGif()
                .override(iconSize, iconSize)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.qr_verified)
                .into(ivGifImageView);
    }

    /**
     * Returns null when the client config or its digital ID block is absent; otherwise it returns
     * whatever GIF URL the config holds.
     */
    private String getGifImageUrl() {
        ObvoMexClient obvomexClient = AppDelegate.getInstance().getObvomexClient();
        if (obvomexClient != null && obvomexClient.getDigital_id() != null) {
            return obvomexClient.getDigital_id().getQr_verify_gif();
        }
        return null;
    }

    private void requestUserVIPDetail() {
        showProgressDialog(R.string.dialog_msg_wait);
        // The request carries no parameters beyond the builder's defaults, and the response is
        // routed back through TAG_API_LISTENER.
        APIRequest.Builder builder = RequestBuilder.getBuilder();
        AppDelegate.getAPIClient().request(RequestType.GetUsersVIPDetail, builder.build(), TAG_API_LISTENER);
    }

    /**
     * Display purchase history layout if purchase history is enabled and any one of the packages is present.
     */
    private void setMyPurchaseHistory(final UserVipDetailBean userVipDetailBean) {
        ObvoMexClient obvomexClient = AppDelegate.getInstance().getObvomexClient();
        boolean isAnyPackageEnable = false;
        // The entry counts as usable only when the client config enables purchase history in the
        // digital ID and the response has tickets, merchandise or a subscription.
        if (obvomexClient != null && obvomexClient.getPurchaseHistory() != null && obvomexClient.getPurchaseHistory().isEnable_purchase_history_in_digital_id()) {
            if (userVipDetailBean.isHasTickets() || userVipDetailBean.isHasMerchandise() || userVipDetailBean.isHasSubscription()) {
                isAnyPackageEnable = true;
            }
        }
        // This visibility depends only on the config flag and is then overridden by the final
        // setVisibility below.
        if (obvomexClient != null && obvomexClient.getPurchaseHistory() != null && obvomexClient.getPurchaseHistory().isEnable_purchase_history_in_digital_id()) {
            purchase_history_layout.setVisibility(View.VISIBLE);
        } else {
            purchase_history_layout.setVisibility(View.GONE);
        }
        // The extras pass the response's five package flags to PurchaseHistoryActivity under fixed
        // keys; the listener captures this response, so a retried request replaces it.
        purchase_history_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PurchaseHistoryActivity.class);
                intent.putExtra("ticket", userVipDetailBean.isHasTickets());
                intent.putExtra("merchandise", userVipDetailBean.isHasMerchandise());
                intent.putExtra("subscription", userVipDetailBean.isHasSubscription());
                intent.putExtra("shopifyEnabled", userVipDetailBean.isHasShopify());
                intent.putExtra("digitalPurchaseEnabled", userVipDetailBean.isHasDigitalPurchase());

                startActivity(intent);
            }
        });
        // The final visibility: shown only when the flag is enabled and at least one of the three
        // package flags is true.
        purchase_history_layout.setVisibility(isAnyPackageEnable ? View.VISIBLE : View.GONE);
    }

    private void setMerchandiseCode(UserVipDetailBean userVipDetailBean) {
        if (userVipDetailBean != null && !TextUtils.isEmpty(userVipDetailBean.getMerchandise_code())) {
            setVisiblityOfMerchandiseCode(true);
            // A trial user sees the hide text only when the response also asks for it to be
            // hidden; in every other case the real code is shown. An empty code leaves both views
            // at their layout visibility.
            if (mainUser != null && mainUser.isUserInTrial() && userVipDetailBean.isMerchandise_hide_for_trial_users()) {
                textViewMerchandiseCode.setText(userVipDetailBean.getMerchandise_hide_text());
            } else {
                textViewMerchandiseCode.setText(userVipDetailBean.getMerchandise_code());
            }
        }
    }

    private void setPresalesCode(UserVipDetailBean userVipDetailBean) {
        if (userVipDetailBean != null && !TextUtils.isEmpty(userVipDetailBean.getPresales_codes())) {
            setVisiblityOfPresalesCode(true);
            // Uses the same trial rule as the merchandise code, with the pre-sales flag and
            // pre-sales hide text.
            if (mainUser != null && mainUser.isUserInTrial() && userVipDetailBean.isPresales_hide_for_trial_users()) {
                textViewPreSalesCode.setText(userVipDetailBean.getPresales_hide_text());
            } else {
                textViewPreSalesCode.setText(userVipDetailBean.getPresales_codes());
            }
        }
    }

    private void setPackageName(UserVipDetailBean userVipDetailBean) {
        if (userVipDetailBean != null && !TextUtils.isEmpty(userVipDetailBean.getPackage_name())) {
            setVisiblityOfPackageName(true);
            textViewPackageName.setText(userVipDetailBean.getPackage_name());
            // The expiry line is shown only together with a package name, and the raw date string
            // from the response is passed into the text_expired_date format.
            if (!TextUtils.isEmpty(userVipDetailBean.getVip_expiration_date())) {
                textViewExpiryDate.setVisibility(View.VISIBLE);
                textViewExpiryDate.setText(getString(R.string.text_expired_date, userVipDetailBean.getVip_expiration_date()));
            }
        }
    }

    /**
     * The label and the value are shown or hidden together, so a label never appears without its
     * code.
     */
    private void setVisiblityOfPresalesCode(boolean isVisible) {
        int visiblityConstant = View.GONE;
        if (isVisible) {
            visiblityConstant = View.VISIBLE;
        }
        textViewPreSalesLable.setVisibility(visiblityConstant);
        textViewPreSalesCode.setVisibility(visiblityConstant);
    }

    private void setVisiblityOfMerchandiseCode(boolean isVisible) {
        int visiblityConstant = View.GONE;
        if (isVisible) {
            visiblityConstant = View.VISIBLE;
        }
        textViewMerchandiseLable.setVisibility(visiblityConstant);
        textViewMerchandiseCode.setVisibility(visiblityConstant);
    }

    private void setVisiblityOfPackageName(boolean isVisible) {
        int visiblityConstant = View.GONE;
        if (isVisible) {
            visiblityConstant = View.VISIBLE;
        }
        textViewPackageNamelable.setVisibility(visiblityConstant);
        textViewPackageName.setVisibility(visiblityConstant);
    }

    private void setTextViewDrawableColor(TextView textView, int color) {
        // Tints each compound drawable that is present (start, top, end, bottom) with the given
        // color using SRC_IN, which keeps the drawable's shape and replaces its colors.
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    private void showTryAgainDialog(String msg) {
        // The dialog is titled with the client_name string; the button ids added here must match
        // the cases in the listener's switch.
        ButtonDialogFragment.Builder alerBuilder = new ButtonDialogFragment.Builder(getString(R.string.client_name), msg, "ButtonDialogFragment");
        alerBuilder.addButton("cancel", getString(R.string.button_cancel));
        alerBuilder.addButton("try_again", getString(R.string.text_try_again));
        alerBuilder.setListener(new IDialogListener() {
            @Override
            public void onDialogAction(String dialogType, String buttonId) {
                // Cancel leaves the screen and try again resends the request, which also shows the
                // progress dialog again; any other button id is ignored.
                switch (buttonId) {
                    case "cancel":
                        popBackStack();
                        break;
                    case "try_again":
                        requestUserVIPDetail();
                        break;
                }
            }
        });
        alerBuilder.showDialog(getActivity());
    }

}
