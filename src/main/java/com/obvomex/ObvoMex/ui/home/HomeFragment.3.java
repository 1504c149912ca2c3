package com.obvomex.ObvoMex.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.InAppItemsBean;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTAButtonBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.FTThemeBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.USBBean;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.listeners.OnMerchandiseClick;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.TransparentActivity;
import com.obvomex.ObvoMex.ui.adapter.CategoryAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.widget.ExpandableHeightGridView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class HomeFragment extends BaseFragment implements SearchView.OnQueryTextListener, BillingManager.BillingListener,
        BillingManager.DeadObjectNotify, OnMerchandiseClick, BaseActivity.BackButtonListener, OnSubItemClickListener, ContentAccessUtil.IapUnlockCallback {
    private ImageView statusBarBg;
    private CategoryAdapter categoryAdapter;
    private ExpandableHeightGridView gridviewCategories;
    private ProgressBar progressLevel;
    private boolean mIsProgressAnimated;
    private ResponseList<CTAButtonBean> listCTAButton;
    private ImageView mProfileImage, mViewPagerLayoutBg;
    private TextView mSupporterMinLevelTxt, mSupporterMaxLevelTxt, mUserPoints, textviewUpgradeLevel, mUserPointsTxt, mReachedMaxLevelText;
    private TextView textview_lifetime, mRegisterText;
    private RelativeLayout layoutTopHeader;
    private View mViewPagerLayout, topProfileStatus;
    private ImageView imageviewHeaderDc;
    private Button buttonLogin, buttonRegister;
    String latitude = null, longitude = null;
    private Activity mActivity;
    private ArrayList<String> listProductIdsOfCTA;
    /**
     * The token tags billing requests made by this fragment. It is derived from this instance's
     * hash code.
     */
    private int billingManagerRequestToken = hashCode();
    private boolean doHaveMainFeed = false;
    private boolean isCalledFromCTAButton;
    private BaseActivity mBaseActivity;
    private boolean isCTAButtonResponserecieve, isFeedTopicResponrecieve;
    private int feedtopicListSize = 0;
    private int shortcutListSize = 0;
    private ResponseList<CTAButtonBean> pendingCTAButtonBeans;

    private void updateStatusBarTheme() {
        USBBean usbBean = AppSession.getInstance().getObvoMexClient().getHome_screen().getUser_status_bar();

        // Header logo
        if (!StringUtils.isBlank(usbBean.getUsb_logo())) {
            imageviewHeaderDc.setVisibility(View.VISIBLE);
            ImageHelper.displayHomeAvatarImage(usbBean.getUsb_logo(), imageviewHeaderDc);
        } else {
            imageviewHeaderDc.setVisibility(View.GONE);
        }

        int textColor = Color.parseColor("#D3D3D3");

        int fontTextColor;
        try {
            // If the CMS login font color is missing or cannot be parsed, both login and register
            // buttons fall back to white text.
            fontTextColor = Color.parseColor(usbBean.getLogin_font_color());
            buttonLogin.setTextColor(fontTextColor);
            buttonRegister.setTextColor(fontTextColor);
        } catch (Exception e) {
            buttonLogin.setTextColor(Color.parseColor("#FFFFFF"));
            buttonRegister.setTextColor(Color.parseColor("#FFFFFF"));
        }
        textColor = Color.parseColor("#D3D3D3");
        try {
            // If this color cannot be parsed, light grey is kept for the level labels.
            textColor = Color.parseColor(usbBean.getFirst_font_color());
        } catch (Exception ex) {
            AndroidLogger.logException(ex.getMessage());
        }

        mSupporterMinLevelTxt.setTextColor(textColor);

        mSupporterMaxLevelTxt.setTextColor(textColor);

        mReachedMaxLevelText.setTextColor(textColor);

        textColor = Color.parseColor("#A9A9A9");
        try {
            // If parsing fails, the register text turns black, while the following labels keep
            // dark grey.
            textColor = Color.parseColor(usbBean.getSecond_font_color());
            mRegisterText.setTextColor(textColor);
        } catch (Exception e) {
            mRegisterText.setTextColor(Color.BLACK);
        }

        mUserPoints.setTextColor(textColor);

        textviewUpgradeLevel.setTextColor(textColor);

        mUserPointsTxt.setTextColor(textColor);

        textview_lifetime.setTextColor(textColor);

        //buttons background color
        int backgroundColor = Color.parseColor("#555555");
        try {
            backgroundColor = Color.parseColor(usbBean.getLogin_button_color());
        } catch (Exception e) {

        }
        buttonLogin.setBackgroundColor(backgroundColor);
        int registerBackgroundColor = Color.parseColor("#555555");
        try {
            registerBackgroundColor = Color.parseColor(usbBean.getRegister_button_color());
        } catch (Exception e) {

        }
        buttonRegister.setBackgroundColor(registerBackgroundColor);

        //Background color
        int backgroundFillColor = Color.parseColor("#FFFFFF");

        int strokeFillColor = Color.parseColor("#A9A9A9");

        try {
            backgroundFillColor = Color.parseColor(usbBean.getUsb_fill());
        } catch (Exception e) {

        }

        try {
            // With the outline turned off, the stroke is transparent, so no border is drawn.
            if (usbBean.isUsb_outline_color()) {
                strokeFillColor = Color.parseColor(usbBean.getUsb_border());
            } else {
                strokeFillColor = Color.TRANSPARENT;
            }
        } catch (Exception e) {

        }
        Drawable patterImage = null;
        if (usbBean.isUsb_apply_texture()) {
            patterImage = ContextCompat.getDrawable(mBaseActivity, R.drawable.repeat_pattern_file);  // optional
        }
        // When a background image is set, the stroke is drawn as padding around the image. The
        // header is made transparent so the image shows through.
        if (!StringUtils.isBlank(usbBean.getUsb_bg_image())) {
            Glide.with(getActivity()).load(usbBean.getUsb_bg_image()).into(statusBarBg);
            if (usbBean.isUsb_outline_color()) {
                int strokeWith = AppUtils.getPxFromDip(mActivity, mActivity.getResources().getInteger(R.integer.home_stroke_size));
                statusBarBg.setPadding(strokeWith, strokeWith, strokeWith, strokeWith);
                statusBarBg.setBackground(AppUtils.getFillDrawable(mBaseActivity, Color.TRANSPARENT, strokeFillColor, null));
            }
            layoutTopHeader.setBackgroundColor(Color.TRANSPARENT);
        } else {
            statusBarBg.setVisibility(View.GONE);
            // Without an image, the header itself carries the fill, stroke and optional texture.
            layoutTopHeader.setBackground(AppUtils.getFillDrawable(mBaseActivity, backgroundFillColor, strokeFillColor, patterImage));
        }

        ////setProgressDrawable.............
        int progressbarBackgroundColor = Color.parseColor("#D3D3D3");
        int prograssbarfillColor = Color.parseColor("#A9A9A9");
        try {
            // The progress track uses the same color as the first font color, and the fill uses
            // the CMS primary color.
            progressbarBackgroundColor = Color.parseColor(usbBean.getFirst_font_color());
        } catch (Exception e) {

        }

        try {
            prograssbarfillColor = AppUtils.getObvomexPrimaryColorCms(getActivity());
        } catch (Exception e) {

        }

        AppUtils.setProgressDrawable(progressLevel, progressbarBackgroundColor, prograssbarfillColor);
    }

    private void updateFeedTopicsTheme() {
        FTThemeBean ftThemeBean = AppSession.getInstance().getFtThemeBean();
        // Without a feed topic theme, the layout keeps its default look.
        if (ftThemeBean == null) return;

        //Background color
        int backgroundFillColor = Color.parseColor("#FFFFFF");

        int strokeFillColor = Color.parseColor("#A9A9A9");
        Drawable patterImage = null;
        try {
            backgroundFillColor = Color.parseColor(ftThemeBean.getFtBoxFill());
        } catch (Exception e) {

        }

        try {
            if (ftThemeBean.isFt_box_outline_color()) {
                strokeFillColor = Color.parseColor(ftThemeBean.getFtBoxBorder());
            } else {
                strokeFillColor = Color.TRANSPARENT;
            }
        } catch (Exception e) {

        }

        if (ftThemeBean.isFtApplyTexture() && mBaseActivity != null) {
            patterImage = ContextCompat.getDrawable(mBaseActivity, R.drawable.repeat_pattern_file);  // optional
        }

        try {

            // This follows the same rules as the status bar: an image with the stroke as padding,
            // otherwise a drawn fill.
            if (!StringUtils.isBlank(ftThemeBean.getFt_box_bg_image())) {
                mViewPagerLayout.setBackgroundColor(Color.TRANSPARENT);
                if (ftThemeBean.isFt_box_outline_color()) {
                    int strokeWith = AppUtils.getPxFromDip(mActivity, mActivity.getResources().getInteger(R.integer.home_stroke_size));
                    mViewPagerLayoutBg.setPadding(strokeWith, strokeWith, strokeWith, strokeWith);
                    mViewPagerLayoutBg.setBackground(AppUtils.getFillDrawable(mBaseActivity, Color.TRANSPARENT, strokeFillColor, null));
                }
                Glide.with(getActivity()).load(ftThemeBean.getFt_box_bg_image()).into(mViewPagerLayoutBg);
            } else {
                mViewPagerLayoutBg.setVisibility(View.GONE);
                mViewPagerLayout.setBackground(AppUtils.getFillDrawable(mBaseActivity, backgroundFillColor, strokeFillColor, patterImage));
            }
        } catch (Exception e) {
        }


    }

    private void updateUI(MainUser mainUser) {
        if (AppDelegate.getInstance().getObvomexClient() == null || mainUser == null) {
            return;
        }
        if (!isAlive()) {
            return;
        }
        // When coins are disabled, the status block is hidden for signed-in users only. Guests
        // still see it.
        if (!mainUser.isGuest() && AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
            if (topProfileStatus != null) {
                topProfileStatus.setVisibility(View.GONE);
                return;
            }
        }
        topProfileStatus.setVisibility(View.VISIBLE);
        Resources resources = getResources();
        if (mainUser != null && resources != null) {
            List<String> supporterlevel_constants = Arrays.asList(getApplicationContext().getResources().getStringArray(R.array.constant_supportlevel));

            String currentSupportLevel = mainUser.getLevel();

            String supportLevelText = AppUtils.getSupporterLevelDisplayForHomeScreen(currentSupportLevel.toLowerCase());

            String nextLevelText = "";

            AppUtils.loadThumbnailImage(mProfileImage, mainUser.getImgUrl(), mainUser.getImgFullUrl(), true, false);

            mSupporterMinLevelTxt.setText(supportLevelText.toUpperCase());
            // The string array is taken as the four levels in ascending order. Each level's next
            // level is the following entry, and the last entry has no next level.
            if (currentSupportLevel.equalsIgnoreCase(supporterlevel_constants.get(0))) {
                nextLevelText = supporterlevel_constants.get(1);
                mReachedMaxLevelText.setVisibility(View.INVISIBLE);
                mSupporterMinLevelTxt.setVisibility(View.VISIBLE);
                mSupporterMaxLevelTxt.setVisibility(View.VISIBLE);
            } else if (currentSupportLevel.equalsIgnoreCase(supporterlevel_constants.get(1))) {
                nextLevelText = supporterlevel_constants.get(2);
                mReachedMaxLevelText.setVisibility(View.INVISIBLE);
                mSupporterMinLevelTxt.setVisibility(View.VISIBLE);
                mSupporterMaxLevelTxt.setVisibility(View.VISIBLE);
            } else if (currentSupportLevel.equalsIgnoreCase(supporterlevel_constants.get(2))) {
                nextLevelText = supporterlevel_constants.get(3);
                mReachedMaxLevelText.setVisibility(View.INVISIBLE);
                mSupporterMinLevelTxt.setVisibility(View.VISIBLE);
                mSupporterMaxLevelTxt.setVisibility(View.VISIBLE);
            } else if (currentSupportLevel.equalsIgnoreCase(supporterlevel_constants.get(3))) {

                // An empty next level leaves the max-level label empty, which later selects the
                // congratulations text instead of the points-to-go text.
                nextLevelText = "";
                mReachedMaxLevelText.setVisibility(View.VISIBLE);
                mSupporterMinLevelTxt.setVisibility(View.INVISIBLE);
                mSupporterMaxLevelTxt.setVisibility(View.INVISIBLE);
                mReachedMaxLevelText.setText(getString(R.string.reached_max_level_text, supportLevelText));
            }


            mSupporterMaxLevelTxt.setText(AppUtils.getSupporterLevelDisplayForHomeScreen(nextLevelText.toLowerCase()).toUpperCase());

            double point = mainUser.getScore();
            // A negative score is shown and measured as zero, so the remaining points never exceed
            // the level threshold.
            if (point < 0) {
                point = 0;
            }
            AppUtils.adjustEventReach10KPoint(mBaseActivity, point);

            //start updating the level progress bar
            double leftLevelPoints = 0;
            double levelAmount = 0;
            if (nextLevelText.equalsIgnoreCase(supporterlevel_constants.get(1))) {
                // The remaining amount is measured to one past the bronze maximum, so reaching the
                // next level needs maximum + 1. For example, with a bronze maximum of 999 and 400
                // points, 600 remain and the fill is 400 / 999 ≈ 0.40, which shows as progress 40.
                leftLevelPoints = (AppDelegate.getInstance().getObvomexClient().getBronzeLevelMaxAmmount() + 1.0) - point;
                progressLevel.setMax(100);
                levelAmount = (point) / (AppDelegate.getInstance().getObvomexClient().getBronzeLevelMaxAmmount());
            } else if (nextLevelText.equalsIgnoreCase(supporterlevel_constants.get(2))) {
                leftLevelPoints = (AppDelegate.getInstance().getObvomexClient().getSilverLevelMaxAmmount() + 1.0) - point;
                progressLevel.setMax(100);
                // The fill covers only the silver band, measured from the bronze maximum. For
                // example, with bronze 999, silver 4999 and 2000 points, the fill is (2000 − 999)
                // / 4000 ≈ 0.25, which shows as 25.
                levelAmount = (point - (AppDelegate.getInstance().getObvomexClient().getBronzeLevelMaxAmmount())) / (AppDelegate.getInstance().getObvomexClient().getSilverLevelMaxAmmount() - AppDelegate.getInstance().getObvomexClient().getBronzeLevelMaxAmmount());
            } else if (nextLevelText.equalsIgnoreCase(supporterlevel_constants.get(3))) {
                leftLevelPoints = (AppDelegate.getInstance().getObvomexClient().getGoldLevelMaxAmmount() + 1.0) - point;
                progressLevel.setMax(100);
                // This applies the same band rule between the silver and gold maximums.
                levelAmount = (point - AppDelegate.getInstance().getObvomexClient().getSilverLevelMaxAmmount()) / (AppDelegate.getInstance().getObvomexClient().getGoldLevelMaxAmmount() - AppDelegate.getInstance().getObvomexClient().getSilverLevelMaxAmmount());
            } else {
                progressLevel.setMax(100);
                // At the top level the fill is 100, so levelAmount * 100 gives 10000. ProgressBar
                // clamps progress to its max of 100, so the bar shows full.
                levelAmount = 100;
                leftLevelPoints = 0;
            }
            setTextSizeonUserStatusBar(supportLevelText.length(), mSupporterMaxLevelTxt.getText().toString().length());

            // This groups the integer part by thousands, so 12345.0 is shown as "12,345".
            NumberFormat formatter = new DecimalFormat("#,###");

            String coinsName = getString(R.string.label_coins).toLowerCase();
            if (AppSession.getInstance().getObvoMexClient() != null && !(StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name()))) {
                coinsName = AppSession.getInstance().getObvoMexClient().getCoins_name();
            }
            // An empty max-level label means the user is at the top level.
            if (!mSupporterMaxLevelTxt.getText().toString().equals("")) {
                textviewUpgradeLevel.setText(formatter.format(leftLevelPoints) + " " + coinsName.toUpperCase() + " " + getString(R.string.text_to) + " " + mSupporterMaxLevelTxt.getText().toString());
            } else {
                textviewUpgradeLevel.setText(getString(R.string.congrats_text));
            }

            mUserPoints.setText(StringUtils.formatRelativeNumber(point, 1000L, 1));

            mUserPointsTxt.setText(coinsName.toUpperCase());

            progressLevel.setProgress((int) (levelAmount * 100));
            // The animation runs only once for each fragment instance. Later updates set the
            // progress directly without animating again.
            if (!mIsProgressAnimated) {
                AppUtils.progressBarAnimation(progressLevel, (int) (levelAmount * 100));
                mIsProgressAnimated = true;
            }
        }
    }

    private void requestCTAButtonList() {
        if (isAlive()) {
            HomeActivity homeActivity = (HomeActivity) getActivity();

            Location loc = homeActivity.getCurrentLoacationObject();
            // Without a location, the previously stored latitude and longitude are sent, which are
            // null if none was ever stored.
            if (loc != null) {
                latitude = loc.getLatitude() + "";
                longitude = loc.getLongitude() + "";
            }
        }
        String age = null;
        String gender = null;
        if (AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isGuest()) {
            if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                // The birth date is expected in MM/dd/yyyy form after formatting.
                DateTime dateTime = DateTime.parse(DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()), DateTimeFormat.forPattern("MM/dd/yyyy"));
                // Current year minus the birth year
                age = "" + DateTime.now().minusYears(dateTime.year().get()).getYear();
            }
            // Gender is sent in lowercase and only for signed-in users. Guests send no age or
            // gender.
            if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getGender())) {
                gender = AppSession.getInstance().getMainUser().getGender().toLowerCase();
            }
        }

        RestContext.getCTAButtonDataAsync(latitude, longitude, age, gender, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                if (!response.isSuccess()) {
                    gridviewCategories.setVisibility(View.GONE);
                    showResponseError(response);
                } else {
                    ResponseList<CTAButtonBean> listCTAButtonResponse = (ResponseList<CTAButtonBean>) response;
                    if (listCTAButtonResponse != null && listCTAButtonResponse.size() > 0) {
                        // Cache the CTA button list in shared preferences
                        SharedPref.getInstance(getActivity()).saveCTAButtonListObject(listCTAButtonResponse);
                        listProductIdsOfCTA = getProductIdFromCTAButtonList(listCTAButtonResponse);
                        if (listProductIdsOfCTA.size() > 0) {
                            // The list is held until SKU details return through the billing
                            // callback. The flag marks that those details belong to this CTA
                            // request.
                            pendingCTAButtonBeans = listCTAButtonResponse;
                            isCalledFromCTAButton = true;
                            fetchSkuDetail(listProductIdsOfCTA);
                        } else {
                            // When no unpurchased product needs a price lookup, the buttons are
                            // marked and shown immediately.
                            addPurchasedProductsInCTAButtonResponse(listCTAButtonResponse);
                            displayCTAButtonData(listCTAButtonResponse);
                        }

                    } else {
                        gridviewCategories.setVisibility(View.GONE);
                    }
                    // Shortcuts are the buttons flagged for the hamburger menu. The forum entry is
                    // appended after them when the client enables it.
                    ResponseList<CTAButtonBean> shortCutbeans = new ResponseList<>();
                    if (listCTAButtonResponse != null && listCTAButtonResponse.size() > 0) {
                        for (CTAButtonBean bean : listCTAButtonResponse) {
                            if (bean.isInclude_in_ham_menu()) {
                                shortCutbeans.add(bean);
                            }
                        }
                    }
                    addForumInCTA(shortCutbeans);
                    shortcutListSize = shortCutbeans.size();
                }
                // This is set on failure as well as success. The home icon is shown only after
                // both this response and the feed topic response have arrived.
                isCTAButtonResponserecieve = true;
                if (mBaseActivity != null && isCTAButtonResponserecieve && isFeedTopicResponrecieve && isAlive()) {
                    ((HomeActivity) mBaseActivity).makeVisibleHomeIcon(doHaveMainFeed, feedtopicListSize, shortcutListSize);
                }
            }
        });
    }

    private void addForumInCTA(ResponseList<CTAButtonBean> listCTAButton) {
        if (!isAlive()) {
            return;
        }
        ObvoMexClient obvomexClient = AppDelegate.getInstance().getObvomexClient();
        if (obvomexClient != null) {
            if (obvomexClient.isShow_forum_ham_menu()) {
                CTAButtonBean ctaBean = AppUtils.getCTAButtonObjectForForum(getActivity(), obvomexClient.getShow_forum_ham_image());
                listCTAButton.add(ctaBean);
            }
        }
    }

    private void addPurchasedProductsInCTAButtonResponse(ResponseList<CTAButtonBean> ctaButtonBeans) {
        HashMap<String, BillingManager.Sku> purchasedItems = InAppItemsBean.getInstance().getPurchasedItems();
        if (ctaButtonBeans == null || purchasedItems == null) {
            return;
        }

        for (CTAButtonBean bean : ctaButtonBeans) {
            NewsFeedItem feedItem = bean.getCard();
            // Cards whose product id appears in the purchased items are flagged as purchased
            // before they are shown.
            if (feedItem != null && !TextUtils.isEmpty(feedItem.getProductId()) && purchasedItems.containsKey(feedItem.getProductId())) {
                feedItem.setPurchased(true);
            }
        }
    }

    private void fetchSkuDetail(ArrayList<String> listProductIds) {
        ArrayList<String> iapIds = listProductIds;
        iapIds.add(getString(R.string.IAP_VIP_MONTHLY));
        iapIds.add(getString(R.string.IAP_VIP_YEARLY));
        // The VIP monthly and yearly ids are added to the card ids passed in. The request is sent
        // as a "subs" lookup and tagged with this fragment's token.
        mBaseActivity.getBillingManager().requestSkuDetails(billingManagerRequestToken, iapIds, "subs", true);
    }

    private ArrayList<String> getProductIdFromCTAButtonList(ResponseList<CTAButtonBean> listCTAButtonResponse) {
        ArrayList<String> listProduct = new ArrayList<>();
        HashMap<String, BillingManager.Sku> listPurchasedItems = InAppItemsBean.getInstance().getPurchasedItems();
        for (CTAButtonBean ctaButtonBean : listCTAButtonResponse) {
            NewsFeedItem card = ctaButtonBean.getCard();
            // Only card buttons with a non-empty product id that is not already purchased are
            // collected. If the purchased map is null, nothing is collected.
            if (ctaButtonBean.getButton_type().equalsIgnoreCase("card") && card != null && card.getProductId() != null && !card.getProductId().equals("") && listPurchasedItems != null && !listPurchasedItems.containsKey(card.getProductId())) {
                listProduct.add(card.getProductId());
            }
        }
        return listProduct;
    }

    private void displayCTAButtonData(ResponseList<CTAButtonBean> listCTAButtonResponse) {
        gridviewCategories.setVisibility(View.VISIBLE);
        ResponseList<CTAButtonBean> listOfCtaHomeList = new ResponseList<>();
        for (CTAButtonBean ctaButtonBean : listCTAButtonResponse) {
            if (ctaButtonBean.isIncludeInHomeCTA()) {
                listOfCtaHomeList.add(ctaButtonBean);
            }
        }
        // The new buttons are appended to the list the adapter displays, then the adapter is told
        // to redraw.
        listCTAButton.addAll(listOfCtaHomeList);
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * This always returns true when skipping login is enabled. For a guest, it opens the sign-in
     * screen with request code 36 and returns false.
     */
    public boolean checkGuestUserWithWarning() {
        if (Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION) {
            return true;
        } else if (AppSession.getInstance().getMainUser().isGuest()) {
            Intent intent = new Intent(getActivity(), TransparentActivity.class);
            intent.putExtra("SplashContainerFragmentGuestSignIn", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 36);
            return false;
        } else {
            return true;
        }
    }
}
