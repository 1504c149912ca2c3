package com.obvomex.ObvoMex.ui.home;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTAButtonBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.USBBean;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.listeners.OnMerchandiseClick;
import com.obvomex.ObvoMex.openid.AppAuthTokenValidator;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.adapter.HomeSlidingViewAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.custom.CTAButtonView;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public class MosaicHomeFragment extends BaseFragment implements SearchView.OnQueryTextListener,
        BillingManager.BillingListener, BillingManager.DeadObjectNotify, OnMerchandiseClick,
        BaseActivity.BackButtonListener, OnSubItemClickListener, ContentAccessUtil.IapUnlockCallback {

    private View topProfileStatus;

    private TextView mRegisterText;

    private TextView mUserPoints;

    private TextView mUserPointsTxt;

    private TextView textviewUpgradeLevel;

    private Button buttonLogin;

    private Button buttonRegister;

    private int screenWidth;
    private View layoutRegisteredUser;
    private TextView mSupporterMinLevelTxt;
    private TextView mSupporterMaxLevelTxt;
    private ImageView mProfileImage;

    private ProgressBar progressLevel;

    private TextView mReachedMaxLevelText;

    private TextView mtextview_lifetime;

    private LinearLayout layoutGuestUser;

    private View layoutTopHeader;

    // Top Profile Status Background

    private ImageView statusBarBg;

    private ImageView imageviewHeaderDc;

    private BaseActivity mBaseActivity;

    private Activity mActivity;

    private boolean mIsProgressAnimated;

    /**
     * Applies the CMS status bar theme to the header views. Every colour has its own fallback, so
     * one malformed or missing colour string does not stop the rest from being themed.
     */
    private void updateStatusBarTheme() {

        USBBean userStatusBarBean = AppSession.getInstance().getObvoMexClient().getHome_screen().getUser_status_bar();

        // The header logo is shown only when a logo URL is configured; otherwise it is removed
        // from the layout.
        if (!StringUtils.isBlank(userStatusBarBean.getUsb_logo())) {
            imageviewHeaderDc.setVisibility(View.VISIBLE);
            ImageHelper.displayHomeAvatarImage(userStatusBarBean.getUsb_logo(), imageviewHeaderDc);
        } else
            imageviewHeaderDc.setVisibility(View.GONE);

        int login_button_text_Color;
        int first_row_fontColor;
        int second_row_fontColor;
        int button_color;
        int stroke_color;
        int background_color;
        int authenticate_button;
        int white = Color.parseColor("#FFFFFF");
        int gray = Color.parseColor("#D3D3D3");
        int dark_gray = Color.parseColor("#A9A9A9");
        int black = Color.parseColor("#000000");
        try {
            // Login and register buttons share one text colour. If parsing fails, both fall back
            // to white together.
            login_button_text_Color = Color.parseColor(userStatusBarBean.getLogin_font_color());
            buttonLogin.setTextColor(login_button_text_Color);
            buttonRegister.setTextColor(login_button_text_Color);
        } catch (Exception e) {
            buttonLogin.setTextColor(white);
            buttonRegister.setTextColor(white);
        }
        try {
            first_row_fontColor = Color.parseColor(userStatusBarBean.getFirst_font_color());
        } catch (Exception e) {
            first_row_fontColor = gray;
        }
        mSupporterMinLevelTxt.setTextColor(first_row_fontColor);

        /**
         * Handling for Max level
         */
        mSupporterMaxLevelTxt.setTextColor(first_row_fontColor);
        mReachedMaxLevelText.setTextColor(first_row_fontColor);

        try {
            second_row_fontColor = Color.parseColor(userStatusBarBean.getSecond_font_color());
            mRegisterText.setTextColor(second_row_fontColor);
        } catch (Exception e) {
            second_row_fontColor = dark_gray;
            mRegisterText.setTextColor(black);
        }
        mUserPoints.setTextColor(second_row_fontColor);

        textviewUpgradeLevel.setTextColor(second_row_fontColor);
        mtextview_lifetime.setTextColor(second_row_fontColor);
        mUserPointsTxt.setTextColor(second_row_fontColor);

        try {
            authenticate_button = Color.parseColor(userStatusBarBean.getLogin_button_color());
        } catch (Exception e) {
            authenticate_button = Color.parseColor("#555555");
        }

        buttonLogin.setBackgroundColor(authenticate_button);


        try {
            button_color = Color.parseColor(userStatusBarBean.getRegister_button_color());
        } catch (Exception e) {
            button_color = Color.parseColor("#555555");
        }

        buttonRegister.setBackgroundColor(button_color);
        try {
            background_color = Color.parseColor(userStatusBarBean.getUsb_fill());
        } catch (Exception e) {
            background_color = white;
        }
        // The border is drawn only when outline is enabled. A stroke colour of 0 means no visible
        // border. A bad border colour falls back to dark gray.
        try {
            if (userStatusBarBean.isUsb_outline_color()) {
                stroke_color = Color.parseColor(userStatusBarBean.getUsb_border());
            } else
                stroke_color = 0;
        } catch (Exception e) {
            stroke_color = dark_gray;
        }

        // The texture is used only on the plain fill path below. When a background image is set,
        // the texture is loaded but not applied.
        Drawable texture = null;
        if (userStatusBarBean.isUsb_apply_texture())
            texture = ContextCompat.getDrawable(mBaseActivity, R.drawable.repeat_pattern_file);


        // A background image replaces the filled header. The header itself is then made
        // transparent so the image shows through.
        if (!StringUtils.isBlank(userStatusBarBean.getUsb_bg_image())) {
            ImageHelper.displayDefaultImage(userStatusBarBean.getUsb_bg_image(), statusBarBg);
            if (userStatusBarBean.isUsb_outline_color()) {
                // The padding exposes the drawable's stroke as a border around the image, so the
                // border width follows the home stroke size.
                int border_Width = AppUtils.getPxFromDip(mActivity, mActivity.getResources().getInteger(R.integer.home_stroke_size));
                statusBarBg.setPadding(border_Width, border_Width, border_Width, border_Width);
                statusBarBg.setBackground(AppUtils.getFillDrawable(mBaseActivity, 0, stroke_color, null));
            }
            layoutTopHeader.setBackgroundColor(Color.TRANSPARENT);
        } else {
            statusBarBg.setVisibility(View.GONE);
            layoutTopHeader.setBackground(AppUtils.getFillDrawable(mBaseActivity, background_color, stroke_color, texture));
        }
        // gray and dark_gray are reused as the progress bar colours. If the CMS values cannot be
        // read, the earlier defaults stay in place.
        try {
            gray = Color.parseColor(userStatusBarBean.getFirst_font_color());
        } catch (Exception ignored) {
        }
        try {
            dark_gray = AppUtils.getObvomexPrimaryColorCms(getActivity());
        } catch (Exception ignored) {
        }
        AppUtils.setProgressDrawable(progressLevel, gray, dark_gray);
    }

    /**
     * Registered users get the status bar, which is drawn at once from the cached user. Guests get
     * the guest layout and the touch listeners are removed.
     */
    private void showRequriedUserStatusView() {
        if (!isGuestUser()) {
            layoutGuestUser.setVisibility(View.GONE);
            layoutRegisteredUser.setVisibility(View.VISIBLE);
            if (Constants.IS_TAB_BAR_ENABLED) {
                layoutTopHeader.setOnTouchListener(mDimTouchListener);
                layoutRegisteredUser.setOnTouchListener(mDimTouchListener);
            }
            final MainUser mainUser = AppDelegate.getUserManager().getUser();
            // The user fetch runs off the main thread. All view work is posted back with
            // runOnUiThread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final Response userResponse = RestContext.getUser(AppSession.getInstance().getMainUser().getId());
                    // Results are applied only while the fragment is still alive, so a late
                    // response does not touch detached views.
                    if (userResponse.isSuccess() && isAlive()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //Some times the AppSession.getInstance().getMainUser() return null.
                                if (AppSession.getInstance().getMainUser() != null && mainUser != null) {
                                    // Update points and level with the fetched values
                                    mainUser.setScore(((MainUser) userResponse).getScore());
                                    mainUser.setLevel(((MainUser) userResponse).getLevel());
                                    AppSession.getInstance().getMainUser().setScore(((MainUser) userResponse).getScore());
                                    AppSession.getInstance().getMainUser().setLevel(((MainUser) userResponse).getLevel());

                                    // The coin balance is replaced by the fetched value only when
                                    // either local copy is below 1100. At or above that, the local
                                    // balance is kept.
                                    if (mainUser.getCoinBalance() < 1100d || AppSession.getInstance().getMainUser().getCoinBalance() < 1100d) {
                                        mainUser.setCoinBalance(((MainUser) userResponse).getCoinBalance());
                                        AppSession.getInstance().getMainUser().setCoinBalance(((MainUser) userResponse).getCoinBalance());
                                    }
                                    updateUserStatusBarUI(mainUser);
                                }
                            }
                        });
                    } else {
                        // Handling Token Expiration
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed fetch logs the user out only when the response marks
                                // the token invalid. Other failures leave the screen as it is.
                                if (AppAuthTokenValidator.isTokenInValid(userResponse))
                                    ((BaseActivity) getBaseActivity()).logoutAndGoToLoginScreen();
                            }
                        });
                    }
                }
            });
            thread.start();
            // This runs before the fetch completes. It shows the cached score and level first, and
            // the fetched values redraw the bar later.
            updateUserStatusBarUI(mainUser);
        } else {
            layoutGuestUser.setVisibility(View.VISIBLE);
            layoutRegisteredUser.setVisibility(View.GONE);
            layoutTopHeader.setOnTouchListener(null);
            layoutRegisteredUser.setOnTouchListener(null);
        }
    }

    /**
     * Draws level names, coins and progress for a user. It does nothing without a client, without
     * a user, or once the fragment is gone.
     */
    private void updateUserStatusBarUI(MainUser mainUser) {
        if (AppDelegate.getInstance().getObvomexClient() == null || mainUser == null)
            return;
        if (!isAlive()) {
            return;
        }

        //Hide profile status if coins are disabled
        if (!mainUser.isGuest() && AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
            if (topProfileStatus != null) {
                topProfileStatus.setVisibility(View.GONE);
                return;
            }
        }
        topProfileStatus.setVisibility(View.VISIBLE);
        String nextLevelName;
        double nextLevelMaxAmount;
        double userPreviousLevelMaxAmount;
        double userPercentageLeftForNextLevel;
        double userPercentageGainedToCurrentLevel;
        List<String> supporter_Levels;
        if (mainUser == null || getApplicationContext() == null)
            return;

        supporter_Levels = Arrays.asList(getApplicationContext().getResources().getStringArray(R.array.constant_supportlevel));

        // "getLevel()" will return current user level.
        String currentUserLevel = mainUser.getLevel();
        // Level names are matched case-insensitively. The display lookup receives a lowercased
        // key.
        String fullUserLevel = AppUtils.getSupporterLevelDisplayForHomeScreen(currentUserLevel.toLowerCase());
        nextLevelName = "";
        ImageHelper.displayHomeAvatarImage(mainUser.getImgUrl(), mProfileImage);
        mSupporterMinLevelTxt.setText(fullUserLevel.toUpperCase());

        // The level array is expected to hold four levels in ascending order, with index 3 as the
        // top level. The next level is the one after the current level.
        if (currentUserLevel.equalsIgnoreCase(supporter_Levels.get(0))) {
            nextLevelName = supporter_Levels.get(1);
            mReachedMaxLevelText.setVisibility(View.INVISIBLE);
            mSupporterMinLevelTxt.setVisibility(View.VISIBLE);
            mSupporterMaxLevelTxt.setVisibility(View.VISIBLE);
        } else if (currentUserLevel.equalsIgnoreCase(supporter_Levels.get(1))) {
            nextLevelName = supporter_Levels.get(2);
            mReachedMaxLevelText.setVisibility(View.INVISIBLE);
            mSupporterMinLevelTxt.setVisibility(View.VISIBLE);
            mSupporterMaxLevelTxt.setVisibility(View.VISIBLE);
        } else if (currentUserLevel.equalsIgnoreCase(supporter_Levels.get(2))) {
            nextLevelName = supporter_Levels.get(3);
            mReachedMaxLevelText.setVisibility(View.INVISIBLE);
            mSupporterMinLevelTxt.setVisibility(View.VISIBLE);
            mSupporterMaxLevelTxt.setVisibility(View.VISIBLE);

        } else if (currentUserLevel.equalsIgnoreCase(supporter_Levels.get(3))) {
            nextLevelName = "";
            mReachedMaxLevelText.setVisibility(View.VISIBLE);
            mSupporterMinLevelTxt.setVisibility(View.INVISIBLE);
            mSupporterMaxLevelTxt.setVisibility(View.INVISIBLE);

            mReachedMaxLevelText.setText(getString(R.string.reached_max_level_text, fullUserLevel));
        }
        mSupporterMaxLevelTxt.setText(AppUtils.getSupporterLevelDisplayForHomeScreen(nextLevelName.toLowerCase()).toUpperCase());
        // Negative scores are shown as zero
        double score = mainUser.getScore();
        // A negative score is treated as 0 for display and for progress.
        if (score < 0) {
            score = 0;
        }
        AppUtils.adjustEventReach10KPoint(mBaseActivity, score);
        double userPercentGainedToNextLevel = 0;
        // Coins left equals the next level max + 1 minus the score. For example, with a bronze max
        // of 999 and a score of 400, 1000 − 400 = 600 coins are left.
        if (nextLevelName.equalsIgnoreCase(supporter_Levels.get(1))) {
            nextLevelMaxAmount = AppDelegate.getInstance().getObvomexClient().getBronzeLevelMaxAmmount() + 1;
            userPercentageLeftForNextLevel = nextLevelMaxAmount - score;
            userPercentGainedToNextLevel = 100;
            progressLevel.setMax((int) 100);
            // The fraction of the first level reached. For example, with a score of 500 and a
            // bronze max of 1000, the fraction is 0.5, and times 100 this gives progress 50.
            userPercentageGainedToCurrentLevel = score / AppDelegate.getInstance().getObvomexClient().getBronzeLevelMaxAmmount();
        } else if (nextLevelName.equalsIgnoreCase(supporter_Levels.get(2))) {
            nextLevelMaxAmount = AppDelegate.getInstance().getObvomexClient().getSilverLevelMaxAmmount() + 1;
            userPercentageLeftForNextLevel = nextLevelMaxAmount - score;
            userPercentGainedToNextLevel = 100;
            progressLevel.setMax((int) 100);
            userPreviousLevelMaxAmount = AppDelegate.getInstance().getObvomexClient().getBronzeLevelMaxAmmount();
            // Progress within the level is measured from the previous level's max. For example,
            // with bronze 1000, silver 3000 and a score of 2000, (2000 − 1000) / 2000 = 0.5.
            userPercentageGainedToCurrentLevel = (score - userPreviousLevelMaxAmount) / (AppDelegate.getInstance().getObvomexClient().getSilverLevelMaxAmmount() - userPreviousLevelMaxAmount);
        } else if (nextLevelName.equalsIgnoreCase(supporter_Levels.get(3))) {
            nextLevelMaxAmount = AppDelegate.getInstance().getObvomexClient().getGoldLevelMaxAmmount() + 1;
            userPercentageLeftForNextLevel = nextLevelMaxAmount - score;
            userPercentGainedToNextLevel = 100;
            progressLevel.setMax((int) 100);
            userPreviousLevelMaxAmount = AppDelegate.getInstance().getObvomexClient().getSilverLevelMaxAmmount();
            userPercentageGainedToCurrentLevel = (score - userPreviousLevelMaxAmount) / (AppDelegate.getInstance().getObvomexClient().getGoldLevelMaxAmmount() - userPreviousLevelMaxAmount);
        } else {
            nextLevelMaxAmount = 0;
            userPreviousLevelMaxAmount = 0;
            userPercentageGainedToCurrentLevel = 100;
            userPercentageLeftForNextLevel = 0;
            userPercentGainedToNextLevel = 100;
            progressLevel.setMax((int) 100);

        }
        // Shrink the font for long level names.
        setTextSizeonUserStatusBar(fullUserLevel.length(), mSupporterMaxLevelTxt.getText().toString().length());
        DecimalFormat dateNumFormat = new DecimalFormat("#,###");
        DecimalFormat decFormat = new DecimalFormat("#.#");
        String coins_name = getString(R.string.label_coins).toLowerCase();
        if (AppSession.getInstance().getObvoMexClient() != null &&
                !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name())) {
            coins_name = AppSession.getInstance().getObvoMexClient().getCoins_name();
        }
        // An empty next level label means the top level was reached, so the congratulations text
        // is shown instead of coins to go.
        if (!mSupporterMaxLevelTxt.getText().toString().equals(""))
            textviewUpgradeLevel.setText(dateNumFormat.format(userPercentageLeftForNextLevel) + " " + coins_name.toUpperCase() + " " + getString(R.string.text_to) + " " + mSupporterMaxLevelTxt.getText().toString());
        else
            textviewUpgradeLevel.setText(getString(R.string.congrats_text));
        // The score is abbreviated in steps of 1000 with one decimal digit.
        mUserPoints.setText(StringUtils.formatRelativeNumber(score, 1000L, 1));
        mUserPointsTxt.setText(coins_name.toUpperCase());
        // The progress value is the 0–1 fraction scaled by 100 against a max of 100.
        progressLevel.setProgress((int) (userPercentGainedToNextLevel * userPercentageGainedToCurrentLevel));
        // The fill animation runs only once per fragment instance. Later refreshes only set the
        // progress value.
        if (!mIsProgressAnimated) {
            AppUtils.progressBarAnimation(progressLevel, (int) (userPercentGainedToNextLevel * userPercentageGainedToCurrentLevel));
            mIsProgressAnimated = true;
        }
    }

    /**
     * If the session user cannot be read, the user is treated as a guest.
     */
    private boolean isGuestUser() {
        boolean isGuestUser;
        try {
            isGuestUser = AppSession.getInstance().getMainUser().isGuest();
        } catch (Exception e) {
            e.printStackTrace();
            isGuestUser = true;
        }
        return isGuestUser;
    }

    private void setTextSizeonUserStatusBar(int currentUserLevelLength, int nextUserMaxLevelTxtLength) {
        float textSize;
        String coinName = "coins";

        // Both labels must be within 8 characters for 11sp, and within 16 for 10sp. Anything
        // longer gets 8sp.
        if (currentUserLevelLength <= 16 && nextUserMaxLevelTxtLength <= 16) {
            if (currentUserLevelLength <= 8 && nextUserMaxLevelTxtLength <= 8)
                textSize = 11.0f;
            else
                textSize = 10.0f;
        } else {
            textSize = 8.0f;
        }
        if (AppSession.getInstance().getObvoMexClient() != null &&
                !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name())) {
            coinName = AppSession.getInstance().getObvoMexClient().getCoins_name();
        }

        // A coin name longer than 9 characters overrides the size chosen above with 9.2sp.
        if (coinName.length() > 9) {
            textSize = (float) 9.2;
        }

        mSupporterMinLevelTxt.setTextSize(textSize);
        mReachedMaxLevelText.setTextSize(textSize);
        mSupporterMaxLevelTxt.setTextSize(textSize);
        textviewUpgradeLevel.setTextSize(textSize);
        mUserPointsTxt.setTextSize(textSize);
    }

    /**
     * cardHeight is a percentage of the screen width. For example, with a width of 1080 and 40%,
     * the height is 432px. Card ids 0, 4 and 5 are carousels and 1–3 are CTA rows. Any other id
     * returns null.
     */
    private View getView(int cardId, List<CTAButtonBean> ctaButtonBeans, float heightPercent) {
        View view = null;
        int cardHeight = (int) (screenWidth * heightPercent / 100);
        switch (cardId) {
            case 0:
            case 4:
            case 5:
                view = getSlidingWidget(ctaButtonBeans, cardHeight);
                break;
            case 1:
            case 2:
            case 3:
                view = createCTAsView(ctaButtonBeans, cardHeight, cardId);
                break;
        }
        return view;
    }

    private View createCTAsView(List<CTAButtonBean> mCtaButtonBeans, int cardHeight, int
            cardId) {
        View view = null;
        if (mCtaButtonBeans != null && mCtaButtonBeans.size() > 0) {
            int ctaWidth;
            for (CTAButtonBean temp : mCtaButtonBeans) {
                // The percentage width uses integer math. For example, 1080 × 33 / 100 = 356px.
                ctaWidth = screenWidth * temp.getWidth() / 100;
                temp.withWidth(ctaWidth).withHeight(cardHeight);
            }
            view = getCTAsWidget(mCtaButtonBeans, cardHeight, cardId);
        }

        return view;
    }

    private View getCTAsWidget(List<CTAButtonBean> ctaButtonBeans, int cardHeight, int cardId) {
        LinearLayout linearLayoutContainer = new LinearLayout(getContext());
        linearLayoutContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Disabling split touches stops two CTAs in the row from taking presses at the same time.
        linearLayoutContainer.setMotionEventSplittingEnabled(false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, cardHeight);
        linearLayoutContainer.setLayoutParams(layoutParams);
        for (CTAButtonBean cta : ctaButtonBeans) {
            final CTAButtonView ctaButtonView = new CTAButtonView(getContext());
            ctaButtonView.setCtaButtonBean(cta);
            ctaButtonView.setData(cta.getBackground_image(), cta.getTitle(), cta);
            ctaButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bean is read from the view at click time, so it reflects whatever bean
                    // the view holds then.
                    performOperationWhenCtaClicked(ctaButtonView.getCtaButtonBean());
                }
            });
            linearLayoutContainer.addView(ctaButtonView);
            ctaButtonView.setViewHeightAndWidth(cta.getWidth(), cardHeight);
        }
        return linearLayoutContainer;
    }

    private View getSlidingWidget(List<CTAButtonBean> ctaButtonBeans, int cardHeight) {
        final boolean[] isChecked = {false};
        if (ctaButtonBeans != null && ctaButtonBeans.size() > 0) {
            int ctaWidth;
            // Keep the CTA height no greater than its width
            for (CTAButtonBean temp : ctaButtonBeans) {
                ctaWidth = screenWidth * temp.getWidth() / 100;
                // The shared height shrinks to the narrowest width seen so far. Beans handled
                // before a narrower one keep the larger height.
                if (cardHeight > ctaWidth)
                    cardHeight = ctaWidth;
                temp.withWidth(ctaWidth).withHeight(cardHeight);
            }
            View view = View.inflate(getContext(), R.layout.layout_home_fragment_zbb_sliding_view, null);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            final ImageView leftArrow = view.findViewById(R.id.left_arrow);
            final ImageView rightArrow = view.findViewById(R.id.right_arrow);
            int padding = (int) getResources().getDimension(R.dimen.carousal_arrow_padding);
            leftArrow.getLayoutParams().width = (int) getResources().getDimension(R.dimen.carousal_arrow_width);
            leftArrow.getLayoutParams().height = (int) getResources().getDimension(R.dimen.carousal_arrow_height);
            leftArrow.setPadding(padding, padding, padding, padding);
            leftArrow.setImageResource(R.drawable.ic_left);
            rightArrow.getLayoutParams().width = (int) getResources().getDimension(R.dimen.carousal_arrow_width);
            rightArrow.getLayoutParams().height = (int) getResources().getDimension(R.dimen.carousal_arrow_height);
            rightArrow.setPadding(padding, padding, padding, padding);
            rightArrow.setImageResource(R.drawable.ic_right);
            AppUtils.increaseTouchArea(leftArrow);
            AppUtils.increaseTouchArea(rightArrow);
            final RecyclerView mRecyclerView = view.findViewById(R.id.home_sliding_view);
            mRecyclerView.setLayoutManager(layoutManager);
            HomeSlidingViewAdapter mAdapter = new HomeSlidingViewAdapter(mActivity, ctaButtonBeans);
            mAdapter.setCtaClickListener((ctaButtonBean -> MosaicHomeFragment.this.performOperationWhenCtaClicked(ctaButtonBean)));
            mRecyclerView.setAdapter(mAdapter);
            // The list starts at its first item, so there is nothing to scroll back to yet.
            leftArrow.setVisibility(View.GONE);
            leftArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mRecyclerView != null && mRecyclerView.getChildCount() > 0) {
                        int firstVisiblePos = layoutManager.findFirstCompletelyVisibleItemPosition();
                        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                        try {
                            // Scrolls one item before the first visible one. Failures at the list
                            // edge are ignored.
                            layoutManager.scrollToPosition(layoutManager.findFirstVisibleItemPosition() - 1);
                        } catch (Exception ignored) {
                        }

                        AppUtils.handleArrowVisibility(leftArrow, rightArrow, mRecyclerView, layoutManager);

                    }
                }
            });

            rightArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mRecyclerView != null && mRecyclerView.getChildCount() > 0) {
                        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                        int lastCompleteVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                        // When the last visible item is already fully shown, the right arrow is
                        // hidden.
                        if (lastVisiblePosition == lastCompleteVisiblePosition)
                            view.setVisibility(View.GONE);
                        try {
                            layoutManager.scrollToPosition(layoutManager.findLastCompletelyVisibleItemPosition() + 1);
                        } catch (Exception ignored) {
                        }
                        AppUtils.handleArrowVisibility(leftArrow, rightArrow, mRecyclerView, layoutManager);
                    }

                }
            });

            // Arrow visibility is recomputed on every scroll, including swipes, not only on arrow
            // clicks.
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    AppUtils.handleArrowVisibility(leftArrow, rightArrow, mRecyclerView, layoutManager);
                }
            });

            return view;
        } else {
            // With no beans, no carousel is created and the caller receives null.
            return null;
        }
    }
}
