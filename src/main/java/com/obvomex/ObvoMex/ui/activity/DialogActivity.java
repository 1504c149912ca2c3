/*
 * Hosts one fragment inside a window styled as a centered dialog. Callers either call
 * startActivityDialogue directly or configure a Builder, which picks the fragment and style flags
 * and, in show, may first query the user's purchases asynchronously before launching. The launch
 * packs the fragment class name and flags into intent extras; onCreate reads them through init,
 * sizes the window to 90% of the screen width, applies a transparent or white rounded background,
 * and segues to the fragment with all intent extras as its arguments. The billing service is bound
 * in onActivityCreated and unbound on destroy, and a result code 5 from a child screen is passed
 * up to this activity's caller.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.SubscriptionControlBean;
import com.obvomex.ObvoMex.audioplayer.MusicBar;
import com.obvomex.ObvoMex.dao.PurchaseDetails;
import com.obvomex.ObvoMex.listeners.GetPurchasesCallback;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.CoinAndStatusLevelVipFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.ui.fragment.utils.ContentNotAccessDialougeFragment;
import com.obvomex.ObvoMex.ui.fragment.utils.SendRequestToTAMMAlreadyPurchased;
import com.obvomex.ObvoMex.ui.fragment.utils.UpgradePackageToAccess;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.PurchaseUtils;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.logs.L;

/**
 * 
 *         <p>
 *         DialogActivity is an activity shown as a dialog that hosts a single fragment,
 *         whose class name is passed in the intent extras.
 *         </p>
 * 
 */
public class DialogActivity extends BaseActivity {
    /**
     * Keys written by startActivityDialogue and read back in init; both sides must use the same
     * strings or the flags silently fall back to their defaults.
     */
    private static final String EXTRA_FRAGMENT_CLASS_NAME = "fragment_class_name";
    private static final String EXTRA_TRANPSARENT = "transparent";
    private static final String EXTRA_DIM_BACKGROUND = "dim_background";
    private static final String EXTRA_CLOSE_BUTTON_ENABLED = "close_button_enabled";
    private static final String EXTRA_LOCKED_BAR = "locked_bar";
    /**
     * Keys for arguments that callers place in the extras bundle; this class only forwards them to
     * the fragment and never reads them itself.
     */
    public static final String ACCESS_COIN_COST = "access_coin_cost";
    public static final String ACCESS_CONTROL_BEAN = "access_control_bean";
    public static final String UNLOCK_TYPE = "unlock_type";
    public static final String ID = "_id";
    public static final String USER_ACCESS_LEVEL = "user_access_level";
    private String fragmentClassName;
    private boolean transparent;
    private boolean dimBackground;
    private boolean closeButtonEnabled;
    private ImageView ivClose;
    private RelativeLayout close_btn_bar;
    /**
     * Defaults to true so the bar shows when the intent has no extras, matching the default init
     * uses for EXTRA_LOCKED_BAR.
     */
    private boolean isCloseBtnBarWithLockedEnabled = true;
    public static final String IS_VIP_AND_IAP = "is_vip_and_iap";
    public static final String PRODUCT_SKU = "product_sku";
    public static final String PRODUCT_ID = "product_id";

    /**
     * Writes the flags into the given intent, then merges extras; because putExtras runs last, a
     * key in extras that matches a flag key overrides that flag. Any exception, such as a null
     * fragmentActivity failing at getName, is logged and nothing is started.
     */
    public static void startActivityDialogue(final Context context, final Intent i, final Class fragmentActivity, final boolean transparent,
            final boolean closeButtonEnabled, final Bundle extras, final boolean dimbackgroud, final boolean lockedBar) {
        try {
            i.putExtra(EXTRA_FRAGMENT_CLASS_NAME, fragmentActivity.getName());
            i.putExtra(EXTRA_TRANPSARENT, transparent);
            i.putExtra(EXTRA_CLOSE_BUTTON_ENABLED, closeButtonEnabled);
            i.putExtra(EXTRA_DIM_BACKGROUND, dimbackgroud);
            i.putExtra(EXTRA_LOCKED_BAR, lockedBar);
            if (extras != null) {
                i.putExtras(extras);
            }
            context.startActivity(i);
        } catch (final Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the layout work below, because the flags it reads decide the bar
        // visibility, background and close icon.
        init();
        setContentView(R.layout.activity_dialog_layout);

        final WindowManager.LayoutParams params = getWindow().getAttributes();
        final Display display = getWindowManager().getDefaultDisplay();
        final DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        final int screenWidth = metrics.widthPixels;
        final int screenHeight = metrics.heightPixels;

        final double widthPercent = .9;
        // Example: a screen 1080 px wide gives a window width of 972 and a margin of 108; half of
        // that, 54, becomes the top and bottom inset of the background.
        final int margin = (int) (screenWidth - screenWidth * widthPercent);
        // Only width and gravity are set here; the height comes from the window theme.
        params.width = (int) (screenWidth * widthPercent);
        params.gravity = Gravity.CENTER;
        ((RelativeLayout) findViewById(R.id.close_btn_bar)).setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(DialogActivity.this));
        ivClose = (ImageView) findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                finish();
            }
        });
        try {
            final RelativeLayout closeBtnBar = (RelativeLayout) findViewById(R.id.close_btn_bar);
            // The flag comes from EXTRA_LOCKED_BAR; the Builder sets it false for the upgrade,
            // content-not-accessible and already-purchased dialogs.
            if (isCloseBtnBarWithLockedEnabled) {
                closeBtnBar.setVisibility(View.VISIBLE);
            } else {
                closeBtnBar.setVisibility(View.GONE);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        // With no extras, fragmentClassName stays null and the activity closes at once, before any
        // background or fragment is set up.
        if (StringUtils.isBlank(fragmentClassName)) {
            finish();
            return;
        }

        Class fragmentClass = null;
        try {
            // Class.forName needs the fully qualified name, which startActivityDialogue writes
            // with getName; if the class cannot be loaded, the activity finishes.
            fragmentClass = Class.forName(fragmentClassName);
        } catch (final Exception e) {
            L.e(e);
            finish();
            return;
        }

        if (transparent) {
            final GradientDrawable gd = new GradientDrawable();
            gd.setColor(0x00000000); // Transparent
            // The transparent background keeps the same vertical inset as the opaque one, with no
            // inset on the left and right.
            final InsetDrawable inset = new InsetDrawable(gd, 0, (margin / 2), 0, (margin / 2));
            getWindow().setBackgroundDrawable(inset);
        } else {
            final GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            // The radius is in pixels, so the rounding looks smaller on denser screens.
            gd.setCornerRadius(25);
            gd.setColor(Color.WHITE); // Changes this drawbale to use a single color instead of a gradient
            final InsetDrawable inset = new InsetDrawable(gd, 0, (margin / 2), 0, (margin / 2));
            getWindow().setBackgroundDrawable(inset);
        }

        // The dim flag is only ever cleared here, never added, so dimming when the flag is true
        // depends on the window theme already setting FLAG_DIM_BEHIND.
        if (!dimBackground) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (closeButtonEnabled) {
            ivClose.setVisibility(View.VISIBLE);
        } else {
            ivClose.setVisibility(View.GONE);
        }
        try {
            fragmentClass.getClass().equals(NewVipPopupFragment.class.getClass());
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // The whole intent extras bundle, flag keys included, becomes the fragment's arguments.
        getSegueBuilderTo(fragmentClass).withArgs(getIntent().getExtras()).addToBackStack().segueTo();
    }

    /**
     * When the intent has no extras, the fields keep their defaults: false for the three style
     * flags and true for the locked bar.
     */
    private void init() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            fragmentClassName = getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS_NAME);
            transparent = getIntent().getBooleanExtra(EXTRA_TRANPSARENT, false);
            dimBackground = getIntent().getBooleanExtra(EXTRA_DIM_BACKGROUND, false);
            closeButtonEnabled = getIntent().getBooleanExtra(EXTRA_CLOSE_BUTTON_ENABLED, false);
            isCloseBtnBarWithLockedEnabled = getIntent().getBooleanExtra(EXTRA_LOCKED_BAR, true);
        }
    }

    @Override
    protected void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skips binding when onCreate has already called finish because of a missing or unloadable
        // fragment class.
        if (isFinishing()) {
            return;
        }

        //Binding the billing service
        getBillingManager().bind();
    }

    @Override
    protected void onActivityDestroyed() {
        super.onActivityDestroyed();
        // Unbinds only when bound; any failure while unbinding is logged so that destruction can
        // continue.
        if (isServiceBound()) {
            try {
                getBillingManager().unbind();
            } catch (final Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5 is the code that this class and DigiPurchaseOrderConfirmation set when closing;
        // receiving it closes this dialog and passes 5 on to its own caller, so a chain of screens
        // unwinds together.
        if (resultCode == 5) {
            comeToFeedMerchandiseActivity();
        }
    }

    /**
     * Method comeToFeedMerchandiseActivity sets result code 5 and finishes this activity
     */
    private void comeToFeedMerchandiseActivity() {
        Intent intent = new Intent();
        setResult(5, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Because super is not called, the fragment back stack is not popped one step at a time;
        // the whole dialog closes on the first back press.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    protected void onMusicBarShowHide() {
        super.onMusicBarShowHide();
        // Marks the music bar as unavailable and hides it, so the player bar stays hidden while
        // this dialog is shown.
        MusicBar.getMusicBarInstance(getApplicationContext()).setIsAvailable(false);
        MusicBar.getMusicBarInstance(getApplicationContext()).hideMusicBar();
    }

    /**
     * Collects the fragment and style options, and show launches the dialog. By default there is
     * no close button, the background is opaque, nothing is dimmed and the locked bar is shown.
     */
    public static class Builder {
        private Class fragmentClass;
        private Bundle extras;
        private boolean transparentBackground;
        private boolean enableCloseButton;
        private boolean dimBackground;
        private Context context;
        private int vipPopupType = 0;
        private Intent intent;
        private boolean isLockedBtnBarEnabled = true;

        public Builder(final Context context) {
            this.context = context;
        }

        public Builder enableCloseButton(final boolean enableCloseButton) {
            this.enableCloseButton = enableCloseButton;
            return this;
        }

        public Builder dimBackground(final boolean dimBackground) {
            this.dimBackground = dimBackground;
            return this;
        }

        public Builder transparentBackground(final boolean transparentBackground) {
            this.transparentBackground = transparentBackground;
            return this;
        }

        /**
         * Sets the hosted fragment; a later call to vipPopUpType, or the branches in show and the
         * purchase callback, may replace it.
         */
        public Builder fragmentClass(final Class fragmentClass) {
            try {
                this.fragmentClass = fragmentClass;
            } catch (final Exception e) {
                this.fragmentClass = fragmentClass;
                AndroidLogger.logException(e.getMessage());
            }
            return this;
        }

        /**
         * When the new-subscription switch is off, vipPopupType stays 0 and the fragment is
         * BecomeVIPFragment. When it is on, onlyUpgrade true gives 3, which selects the upgrade
         * fragment with a transparent background and no bar; false gives 1, which selects
         * NewVipPopupFragment.
         */
        public Builder vipPopUpType(final boolean onlyUpgrade) {
            if (AppUtils.isNewSubscriptionEnable()) {
                // If user just want Upgraded/only purchase subscription
                if (onlyUpgrade) {
                    vipPopupType = 3;
                } else {
                    // Otherwise show the new VIP popup type by default
                    vipPopupType = 1;
                }
            }
            try {
                switch (vipPopupType) {
                    case 0:
                        fragmentClass = BecomeVIPFragment.class;
                        break;
                    case 1:
                    case 2:
                        fragmentClass = NewVipPopupFragment.class;
                        break;
                    case 3:
                        fragmentClass = UpgradePackageToAccess.class;
                        transparentBackground = true;
                        isLockedBtnBarEnabled = false;
                        break;
                    case 4:
                        fragmentClass = CoinAndStatusLevelVipFragment.class;
                        break;
                }
            } catch (final Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
            return this;
        }

        public Builder withExtras(final Bundle extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Sets whether the locked button bar is shown
         */
        public Builder lockedBtnBar(final boolean lockedButtonBar) {
            isLockedBtnBarEnabled = lockedButtonBar;
            return this;
        }

        /**
         * Builds a new intent on every call and keeps it in a field because the asynchronous
         * purchase callback launches with it. If fixed pricing is on and the user is a fixed-price
         * subscriber who cannot access content and is not VIP, it shows a message with the
         * subscription start date. A fixed-price subscriber who can access content or is VIP gets
         * no dialog. In every other case, the purchase check decides what is shown.
         */
        public void show() {
            try {
                intent = new Intent(context, DialogActivity.class);
                // If this is null, the isFixed_price_enabled call throws, the exception is caught
                // and logged, and no dialog opens.
                final SubscriptionControlBean subscriptionControls = AppSession.getInstance().getObvoMexClient().getSubscription_controls();
                try {
                    if (subscriptionControls.isFixed_price_enabled()) {
                        if (!AppDelegate.getUserManager().getUser().isFixed_price_subscription()) {
                            // check if user purchase is exist or not
                            findIfUserPurchaseExist();
                        } else if (AppDelegate.getUserManager().getUser().isFixed_price_subscription() && !AppDelegate.getUserManager().getUser().isCan_access_content() && !AppDelegate.getUserManager().getUser().isObvoMexVip()) {
                            fragmentClass = ContentNotAccessDialougeFragment.class;
                            enableCloseButton = false;
                            transparentBackground = true;
                            isLockedBtnBarEnabled = false;
                            extras = new Bundle();
                            extras.putString("title", context.getString(R.string.text_purchase_successfull));
                            extras.putString("msg", context.getString(R.string.subcription_will_began_on, subscriptionControls.getFixed_price_start_date()));
                            DialogActivity.startActivityDialogue(context, intent, fragmentClass, transparentBackground, enableCloseButton, extras, dimBackground, isLockedBtnBarEnabled);
                        }
                    } else {
                        // check if user purchase is exist or not
                        findIfUserPurchaseExist();

                    }
                } catch (Exception e) {
                    AndroidLogger.logException(e.getMessage());
                }
            } catch (final Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
        }

        /**
         * The context must be a BaseActivity, or the cast throws and the exception is logged. In
         * the callback, an existing purchase replaces the chosen fragment and extras with the
         * already-purchased screen, which receives the token, type, name and package id; with no
         * purchase, the fragment configured earlier is launched. Either way, the launch happens
         * only inside the callback.
         */
        void findIfUserPurchaseExist() {
            try {
                new PurchaseUtils((BaseActivity) context).getUserPurchases(new GetPurchasesCallback() {
                    @Override
                    public void gotPurchasesInformationCallback(final PurchaseDetails purchaseDetails) {
                        if (purchaseDetails != null) {
                            enableCloseButton = false;
                            transparentBackground = true;
                            isLockedBtnBarEnabled = false;
                            fragmentClass = SendRequestToTAMMAlreadyPurchased.class;
                            extras = new Bundle();
                            extras.putString("token", purchaseDetails.getPurchaseToken());
                            extras.putInt("type", purchaseDetails.getSubscriptionType());
                            extras.putString("subs_name", purchaseDetails.getSubs_name());
                            extras.putInt("package_id", purchaseDetails.getPackage_id());

                        }
                        DialogActivity.startActivityDialogue(context, intent, fragmentClass, transparentBackground, enableCloseButton, extras, dimBackground, isLockedBtnBarEnabled);
                    }
                });
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
        }
    }

    /**
     * Returns the close icon; it is null until onCreate assigns it.
     */
    public ImageView getIvClose() {
        return ivClose;
    }

    @Override
    protected boolean requiresSession() {
        return false;
    }
}
