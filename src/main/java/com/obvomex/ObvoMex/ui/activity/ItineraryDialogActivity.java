/*
 * Shows a chosen fragment inside a centered window sized like a dialog. Callers set options on
 * Builder and call show(), which builds an explicit intent for this activity and hands it to
 * startActivityDialogue. That method writes every option as an intent extra, adds the caller's
 * extras and starts the activity. On creation, init() reads those extras back into fields, and the
 * window and close bar are styled from them. The fragment class is then resolved by name and
 * opened with the full extras bundle as its arguments, and the billing manager is bound once the
 * activity is created and unbound on destruction if bound.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.audioplayer.MusicBar;
import com.obvomex.ObvoMex.ui.fragment.ItineraryInfoFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.ui.fragment.PresaleCodeFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.logs.L;

/**
 * Activity wrapper to handle dialog in activity mode
 */
public class ItineraryDialogActivity extends BaseActivity {

    /**
     * Keys shared by startActivityDialogue, which writes them, and init, which reads them; a key
     * changed on one side only makes init fall back to its default.
     */
    private static final String EXTRA_FRAGMENT_CLASS_NAME = "fragment_class_name";
    private static final String EXTRA_TRANPSARENT = "transparent";
    private static final String EXTRA_LOCKED_BAR = "locked_bar";
    private static final String EXTRA_LOCKED_BAR_COLOR = "locked_bar_color";
    private static final String EXTRA_CLOSE_BUTTON_ENABLED = "close_button_enabled";
    private static final String EXTRA_LOCKED_BAR_TEXT = "locked_bar_text";
    private static final String EXTRA_DIM_BACKGROUND = "dim_background";

    /**
     * Option fields filled by init from the launching intent; without an extras bundle they keep
     * the values declared here.
     */
    private String fragmentClassName;
    private boolean transparent;
    private boolean closeButtonEnabled;
    private boolean dimBackground;
    /**
     * Codes for Builder.setScreenType: PRESALE and PRESALE_CODE_SCREEN both open
     * PresaleCodeFragment, while INFO opens ItineraryInfoFragment with the close button on.
     */
    public static final int PRESALE = 1;
    public static final int INFO = 2;
    public static final int PRESALE_CODE_SCREEN = 3;
    private ImageView ivClose;
    private TextView tvHeaderText;
    private RelativeLayout close_btn_bar;
    /**
     * May become null after init when the intent lacks the key; the header check uses
     * TextUtils.isEmpty, which treats null like empty.
     */
    private String lockBarText = "";
    /**
     * Defaults to showing the close bar, matching both the Builder default and the fallback init
     * passes to getBooleanExtra.
     */
    private boolean isCloseBtnBarWithLockedEnabled = true;
    private boolean isToSetBackgroundColor;

    /**
     * Open dialog in activity mode
     */
    public static void startActivityDialogue(Context context, Intent intent, Class fragmentClass, boolean transparent, boolean closeButtonEnabled, Bundle extras, boolean dimBackground, boolean isCloseBtnBarWithLockedEnabled, boolean isToSetBackgroundColor,String lockBarText) {
        try {
            // fragmentClass must be non-null: getName on null throws, the catch below logs it, and
            // no activity is started.
            intent.putExtra(EXTRA_FRAGMENT_CLASS_NAME, fragmentClass.getName());
            intent.putExtra(EXTRA_TRANPSARENT, transparent);
            intent.putExtra(EXTRA_CLOSE_BUTTON_ENABLED, closeButtonEnabled);
            intent.putExtra(EXTRA_DIM_BACKGROUND, dimBackground);
            intent.putExtra(EXTRA_LOCKED_BAR, isCloseBtnBarWithLockedEnabled);
            intent.putExtra(EXTRA_LOCKED_BAR_COLOR, isToSetBackgroundColor);
            intent.putExtra(EXTRA_LOCKED_BAR_TEXT, lockBarText);
            // The caller's extras are added after the option keys, so a bundle entry with the same
            // key replaces that option.
            if (extras != null) {
                intent.putExtras(extras);
            }
            // Any failure to start is only logged, so callers get no signal that nothing opened.
            context.startActivity(intent);
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the styling below, which reads the fields it fills.
        init();

        setContentView(R.layout.activity_dialog_itinerary_layout);

        // The window attributes are edited in place: width becomes 90% of the screen and the
        // window is centered.
        WindowManager.LayoutParams params = getWindow().getAttributes();

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // For a 1080-pixel-wide screen: dialogWidth is 972.0, padding is 108, and each background
        // inset below is 54 pixels.
        double dialogWidth = width * 0.9;
        int padding = (int) (width - dialogWidth);
        params.width = (int) dialogWidth;
        params.gravity = Gravity.CENTER;

        RelativeLayout closeBtnBar = (RelativeLayout) findViewById(R.id.close_btn_bar);

        // The bar takes the CMS primary colour only when asked; otherwise it keeps the layout's
        // background.
        if (isToSetBackgroundColor) {
            closeBtnBar.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(this));
        }

        ivClose = (ImageView) findViewById(R.id.ivClose);
        tvHeaderText = (TextView) findViewById(R.id.tvHeaderText);
        // The close icon ends the activity outright, like the back key.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        try {
            RelativeLayout close_btn_bar = (RelativeLayout) findViewById(R.id.close_btn_bar);
            // Bar visibility follows EXTRA_LOCKED_BAR, which defaults to visible when the extra is
            // absent.
            if (isCloseBtnBarWithLockedEnabled) {
                close_btn_bar.setVisibility(View.VISIBLE);
            } else {
                close_btn_bar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty text leaves whatever header text the layout defines.
        if (!TextUtils.isEmpty(lockBarText)) {
            tvHeaderText.setText(lockBarText);
        }


        // No class name, for example after a launch without extras, closes the activity without
        // showing anything.
        if (!StringUtils.isBlank(fragmentClassName)) {
            Class fragClass = null;
            try {
                // An unknown or unloadable class name is logged and closes the activity; the
                // return stops onCreate from going on with a null class.
                fragClass = Class.forName(fragmentClassName);
            } catch (Exception e) {
                L.e(e);
                finish();
                return;
            }

            // Both backgrounds are inset by padding / 2 at top and bottom only, so the vertical
            // margin comes from the horizontal leftover; the transparent one has a fully clear
            // fill, the other is white with 25-pixel rounded corners.
            if (transparent) {
                GradientDrawable border = new GradientDrawable();
                border.setColor(0x00000000);
                InsetDrawable inset = new InsetDrawable(border, 0, padding / 2, 0, padding / 2);
                getWindow().setBackgroundDrawable(inset);
            } else {
                GradientDrawable border = new GradientDrawable();
                border.setShape(GradientDrawable.RECTANGLE);
                border.setCornerRadius(25);
                border.setColor(0xffffffff);
                InsetDrawable inset = new InsetDrawable(border, 0, padding / 2, 0, padding / 2);
                getWindow().setBackgroundDrawable(inset);
            }

            // Dimming is removed unless requested; since the Builder default is false, it is off
            // unless dimBackground(true) was called.
            if (!dimBackground) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }

            // The icon stays hidden unless enableCloseButton(true) or setScreenType(INFO) was
            // used.
            if (closeButtonEnabled) {
                ivClose.setVisibility(View.VISIBLE);
            } else {
                ivClose.setVisibility(View.GONE);
            }

            try {
                fragClass.getClass().equals(NewVipPopupFragment.class.getClass());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The fragment receives the whole extras bundle as arguments, option keys included,
            // alongside any extras the caller supplied.
            getSegueBuilderTo(fragClass).withArgs(getIntent().getExtras()).addToBackStack().segueTo();
        } else {
            finish();
        }
    }

    /**
     * Fields are overwritten only when the intent carries an extras bundle; otherwise the declared
     * defaults stay, and the null fragment name then makes onCreate finish.
     */
    private void init() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            fragmentClassName = getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS_NAME);
            transparent = getIntent().getBooleanExtra(EXTRA_TRANPSARENT, false);
            dimBackground = getIntent().getBooleanExtra(EXTRA_DIM_BACKGROUND, false);
            closeButtonEnabled = getIntent().getBooleanExtra(EXTRA_CLOSE_BUTTON_ENABLED, false);
            isCloseBtnBarWithLockedEnabled = getIntent().getBooleanExtra(EXTRA_LOCKED_BAR, true);
            isToSetBackgroundColor = getIntent().getBooleanExtra(EXTRA_LOCKED_BAR_COLOR, false);
            lockBarText = getIntent().getStringExtra(EXTRA_LOCKED_BAR_TEXT);
        }
    }

    @Override
    protected boolean requiresSession() {
        // Reports that this screen needs no signed-in session.
        return false;
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When onCreate has already called finish, for example on an unresolved fragment class,
        // isFinishing is true and billing is not bound.
        if (isFinishing()) return;
        getBillingManager().bind();
    }

    @Override
    protected void onActivityDestroyed() {
        super.onActivityDestroyed();
        // Unbinding happens only when a binding exists, and failures are logged so they do not
        // escape onActivityDestroyed.
        if (isServiceBound()) {
            try {
                getBillingManager().unbind();
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling super, so one back press closes the whole dialog; the
        // not-touchable flag is cleared from the window first.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same flag is cleared on destruction paths that never pass through onBackPressed.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    protected void onMusicBarShowHide() {
        // Whenever the base class toggles the music bar, this screen marks it unavailable and
        // hides it.
        super.onMusicBarShowHide();
        MusicBar.getMusicBarInstance(getApplicationContext()).setIsAvailable(false);
        MusicBar.getMusicBarInstance(getApplicationContext()).hideMusicBar();
    }

    /**
     * Collects options for one launch; unset flags take the defaults declared here, and show() may
     * be called repeatedly since it builds a fresh intent each time.
     */
    public static class Builder {
        private Context context;
        private int vipPopupType = 0;
        private Class fragmentClass;
        private Bundle extras;
        private boolean enableCloseButton;
        private boolean dimBackground;
        private boolean transparentBackground;
        private Intent intent;
        private boolean isLockedBtnBarEnabled = true;
        private boolean isToSetBackGroundColor = false;
        private String lockBarText = "";

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Enable/Disable close button on user interface
         *
         * @param enable Enable/Disable close button
         */
        public Builder enableCloseButton(boolean enable) {
            this.enableCloseButton = enable;

            return this;
        }

        public Builder isToSetBackgroundColor(boolean enable) {
            this.isToSetBackGroundColor = enable;

            return this;
        }

        /**
         * Enable/Disable dimming of background
         *
         * @param enable Enable/Disable dimming of background
         */
        public Builder dimBackground(boolean enable) {
            this.dimBackground = enable;

            return this;
        }

        /**
         * Make background of dialog transparent
         *
         * @param transparent Make background of dialog transparent
         */
        public Builder transparentBackground(boolean transparent) {
            this.transparentBackground = transparent;

            return this;
        }

        /**
         * Fragment to be opened in activity mode
         *
         * @param fragmentClass Fragment to be opened in activity mode
         */
        public Builder fragmentClass(Class fragmentClass) {
            try {
                this.fragmentClass = fragmentClass;
            } catch (Exception e) {
                this.fragmentClass = fragmentClass;
                AndroidLogger.logException(e.getMessage());
            }
            return this;
        }


        /**
         * Order matters: this overwrites any class set by fragmentClass, and for INFO it turns the
         * close button on, which a later enableCloseButton(false) would undo; unknown codes change
         * nothing.
         */
        public Builder setScreenType(int screenType) {
            try {
                switch (screenType) {
                    case PRESALE:
                        fragmentClass = PresaleCodeFragment.class;
                        break;
                    case INFO:
                        fragmentClass = ItineraryInfoFragment.class;
                        this.enableCloseButton = true;
                        break;
                    case PRESALE_CODE_SCREEN:
                        fragmentClass = PresaleCodeFragment.class;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
            return this;
        }

        /**
         * Add extras to be sent to fragment
         *
         * @param args Add extras to be sent to fragment
         */
        public Builder withExtras(Bundle args) {
            this.extras = args;

            return this;
        }

        public Builder lockedBtnBar(boolean isLockedBtnBarEnable) {
            this.isLockedBtnBarEnabled = isLockedBtnBarEnable;
            return this;
        }

        /**
         * A null or empty text keeps the layout's header text.
         */
        public Builder lockedBtnText(String text) {
            this.lockBarText = text;
            return this;
        }

        /**
         * Show dialog in activity mode
         */
        public void show() {
            try {
                intent = new Intent(context, ItineraryDialogActivity.class);
                startActivityDialogue(context, intent, fragmentClass, transparentBackground, enableCloseButton, extras, dimBackground, isLockedBtnBarEnabled, isToSetBackGroundColor,lockBarText);
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
        }
    }

    /**
     * Null until onCreate has looked up the view.
     */
    public ImageView getIvClose() {
        return ivClose;
    }
}
