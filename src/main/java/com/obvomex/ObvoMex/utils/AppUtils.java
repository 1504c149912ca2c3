package com.obvomex.ObvoMex.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.location.Address;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.HurlStack;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.BuildConfig;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.AapSetting;
import com.obvomex.ObvoMex.api.model.response.obvomex.CoverPhotoBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.LikeFrequency;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedThemeInfo;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.api.model.response.obvomex.OverlayBean;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.ParentBaseActivity;
import com.obvomex.ObvoMex.ui.activity.WebViewActivity;
import com.obvomex.ObvoMex.ui.fragment.WebViewFragment;
import com.obvomex.ObvoMex.ui.widget.FontCache;
import com.obvomex.ObvoMex.PushNotificationBuilder;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

/**
 * Static helpers shared by the whole app: the CMS theme colours applied to views and drawables,
 * unit conversions, formatting, the client's feature switches, analytics events and navigation.
 */
public class AppUtils {

    private static final String TAG = AppUtils.class.getSimpleName();

    /** Set by WebViewFragment when the alternate-subscription browser closes; read and cleared by the VIP screens. */
    public static boolean isAlternateBrowserClosed = false;

    private static final String MENTION_PATTERN = "@\\[([^\\]]*)\\]";

    // ======================= client and session ===========================================

    private static ObvoMexClient client() {
        return AppSession.getInstance().getObvoMexClient();
    }

    private static MainUser mainUser() {
        return AppSession.getInstance().getMainUser();
    }

    public static AapSetting getAapSetting() {
        ObvoMexClient client = client();
        return client == null ? null : client.getAap_setting();
    }

    public static boolean isNewSubscriptionEnable() {
        ObvoMexClient client = client();
        return client != null && client.getNewSubscriptionInfoBean() != null;
    }

    public static boolean isAccessToUserProfileToVip() {
        ObvoMexClient client = client();
        return client != null && client.getCommunity_access_control() != null
                && client.getCommunity_access_control().isAccess_user_profile_to_vip();
    }

    public static boolean isFirstNameAndLastNameRequired() {
        ObvoMexClient client = client();
        return client != null && client.getRegistration_controls() != null
                && "full_name".equalsIgnoreCase(client.getRegistration_controls().getDisplay_user_key());
    }

    public static boolean isUserDOBEnable() {
        ObvoMexClient client = client();
        return client != null && client.getRegistration_controls() != null && client.getRegistration_controls().isEnable_user_birthdate();
    }

    public static boolean isUserDOBMandatory() {
        return isUserDOBEnable() && client().getRegistration_controls().is_user_birthdate_mandatory();
    }

    public static boolean isUserGenderEnable() {
        ObvoMexClient client = client();
        return client != null && client.getRegistration_controls() != null && client.getRegistration_controls().isEnable_user_gender();
    }

    public static boolean isUserGenederMandatory() {
        return isUserGenderEnable() && client().getRegistration_controls().is_user_gender_mandatory();
    }

    public static boolean isUserLocationEnable() {
        ObvoMexClient client = client();
        return client != null && client.getRegistration_controls() != null && client.getRegistration_controls().isEnable_user_location();
    }

    public static boolean isUserLocationMandatory() {
        return isUserLocationEnable() && client().getRegistration_controls().is_user_location_mandatory();
    }

    public static boolean isVerifyEmailEnable() {
        ObvoMexClient client = client();
        return client != null && client.getRegistration_controls() != null && client.getRegistration_controls().isEnable_email_verification();
    }

    public static boolean isStrongPasswordActive() {
        ObvoMexClient client = client();
        return client != null && client.isActivate_strong_password();
    }

    public static boolean isGroupActive() {
        ObvoMexClient client = client();
        return client != null && (client.isForumGroupsEnabled() || client.isFeedGroupsEnabled());
    }

    public static boolean isGuestUser() {
        MainUser user = mainUser();
        return user == null || user.isGuest();
    }

    public static boolean isPrivateCommunity() {
        ObvoMexClient client = client();
        return Constants.IS_PRIVATE_COMMUNITTY || (client != null && Boolean.TRUE.equals(client.getIs_private()));
    }

    public static boolean isSlantEnabled() {
        ObvoMexClient client = client();
        return client != null && client.isEnable_slant();
    }

    public static boolean isAdIdEnabled() {
        ObvoMexClient client = client();
        return client != null && client.isEnable_ad_id();
    }

    public static boolean isNestedCommentsEnabled() {
        return AppDelegate.getAppContext().getResources().getBoolean(R.bool.is_nested_comments_enabled);
    }

    public static boolean isFeedSearch() {
        return AppDelegate.getAppContext().getResources().getBoolean(R.bool.is_feed_search_enabled);
    }

    /** Whether the comment needs a VIP and the user is not one: the caller then shows the VIP dialog. */
    public static boolean isVipCommentEnableShowDialog(boolean isFromForum) {
        ObvoMexClient client = client();
        MainUser user = mainUser();
        if (client == null || client.getCommunity_access_control() == null || (user != null && user.isObvoMexVip())) {
            return false;
        }
        return isFromForum ? client.getCommunity_access_control().isAccess_view_forum_comments_to_vip()
                : client.getCommunity_access_control().isAccess_view_feed_comments_to_vip();
    }

    /** Whether the user may enter the forum (its callers open it on true); when the forum is VIP-only and the user isn't one, warns and answers false. */
    public static boolean checkIfEntireForumIsLocked(Context context, BaseActivity baseActivity) {
        ObvoMexClient client = client();
        MainUser user = mainUser();
        boolean locked = client != null && client.getCommunity_access_control() != null
                && client.getCommunity_access_control().isEntire_access_to_forum_to_vip()
                && (user == null || !user.isObvoMexVip());
        if (locked && baseActivity != null) {
            baseActivity.showWarningDialog(R.string.msg_card_not_accessible);
        }
        return !locked;
    }

    public static boolean isSameUser(Group group) {
        MainUser user = mainUser();
        return user != null && group != null && group.getCreatedBy() != null && user.getId() != null && user.getId().equals(group.getCreatedBy().getId());
    }

    /**
     * Whether the user is in the content's audience: its age range and genders (when it sets them).
     * A guest (no birth date or gender known) is outside any restricted audience.
     */
    private static boolean isInAudience(com.obvomex.ObvoMex.api.model.response.obvomex.AgeBean age,
                                        com.obvomex.ObvoMex.api.model.response.obvomex.GenderBean gender) {
        MainUser user = mainUser();
        if (age != null && age.isRestrictedByage()) {
            if (user == null || TextUtils.isEmpty(user.getBirthDate())) return false;
            int years = DateUtils.getAge(user.getBirthDate());
            int min = safeInt(age::getMin_age), max = safeInt(age::getMax_age);
            if ((min > 0 && years < min) || (max > 0 && years > max)) return false;
        }
        if (gender != null && gender.isRestrictedByGender()) {
            String userGender = user == null ? null : user.getGender();
            if (TextUtils.isEmpty(userGender)) return false;
            switch (userGender.toLowerCase(Locale.US)) {
                case "male":
                    return gender.isMale();
                case "female":
                    return gender.isFemale();
                default:
                    return gender.isOther();
            }
        }
        return true;
    }

    private static int safeInt(java.util.function.IntSupplier value) {
        try {
            return value.getAsInt();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isAvailableToUser(NewsFeedItem item) {
        return item == null || isInAudience(item.getAge(), item.getGender());
    }

    /** The same, telling a guest to sign in (and a user outside the audience why not). */
    public static boolean isAvailableToUser(ParentBaseActivity activity, NewsFeedItem item) {
        if (isAvailableToUser(item)) return true;
        if (activity != null) {
            if (isGuestUser()) activity.checkGuestUserWithWarning();
            else activity.showWarningDialog(R.string.msg_card_not_accessible);
        }
        return false;
    }

    public static boolean isAvailableToUser(FeaturedFeeds featuredFeeds) {
        return featuredFeeds == null || isInAudience(featuredFeeds.getAge(), featuredFeeds.getGender());
    }

    public static boolean isAvailableToUser(OverlayBean overlayBean) {
        return overlayBean == null || isInAudience(overlayBean.getAge(), overlayBean.getGender());
    }

    public static String getGAAnalyticId() {
        ObvoMexClient client = client();
        return client == null ? null : client.getGoogleAnalyticsTrackingId();
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static int getPackageVersion() {
        return BuildConfig.VERSION_CODE;
    }

    public static Context getApplicationContext(Context context) {
        return context == null ? AppDelegate.getAppContext() : context.getApplicationContext();
    }

    public static String getMetadata(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(key);
                return value == null ? null : value.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getMetadata", e);
        }
        return null;
    }

    // ======================= CMS colours ===================================================

    public static int getObvomexPrimaryColorCms(Context context) {
        ObvoMexClient client = client();
        if (client != null && !TextUtils.isEmpty(client.getAppThemeColor())) {
            try {
                return Color.parseColor(client.getAppThemeColor());
            } catch (IllegalArgumentException ignored) {
            }
        }
        TypedValue value = new TypedValue();
        if (context != null && context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true)) {
            return value.data;
        }
        return Color.BLACK;
    }

    public static String getObvomexPrimaryColorCmsString(Context context) {
        return String.format("#%06X", 0xFFFFFF & getObvomexPrimaryColorCms(context));
    }

    private static int parseColor(String color, int fallback) {
        if (TextUtils.isEmpty(color)) return fallback;
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    public static int getHeaderBarColor(Context context) {
        ObvoMexClient client = client();
        return parseColor(client == null ? null : client.getMain_feed_header_theme_color(), getObvomexPrimaryColorCms(context));
    }

    /** The colour of the header's texts and icons. */
    public static int getHeaderTextColor(Context context) {
        ObvoMexClient client = client();
        return parseColor(client == null ? null : client.getHeader_font_icon_color(), Color.WHITE);
    }

    public static int getActionBarTitleTextColor(Context context) {
        return getHeaderTextColor(context);
    }

    public static int getTitleTextColor(Context context) {
        return getHeaderTextColor(context);
    }

    public static ColorStateList getColorStateListCms(int checkedColor, int uncheckedColor) {
        return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{checkedColor, uncheckedColor});
    }

    public static int getColorWithAlpha(int color, float ratio) {
        int alpha = Math.round(Color.alpha(color) * ratio);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /** Darkens the colour by the given percent. */
    public static int getDarkerColor(int color, int percent) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = Math.max(0f, hsv[2] * (100 - percent) / 100f);
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    public static void changeHeaderBackgroundFromApi(Context context, View view) {
        if (view != null) {
            view.setBackgroundColor(getHeaderBarColor(context));
        }
    }

    public static void changeHeaderBackgroundFromApi(Activity activity) {
        View toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            changeHeaderBackgroundFromApi(activity, toolbar);
        }
        changeStatusBarStuff(activity);
    }

    public static void changeHeaderTextColorFromApi(Context context, TextView textView) {
        if (textView != null) {
            textView.setTextColor(getHeaderTextColor(context));
        }
    }

    public static void changeHeaderImageViewTintColor(Context context, ImageView imageView) {
        if (imageView != null) {
            imageView.setColorFilter(getHeaderTextColor(context), PorterDuff.Mode.SRC_IN);
        }
    }

    public static void changeHeaderDrawableStrokColor(Context context, Drawable drawable) {
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable.mutate()).setStroke((int) convertDpToPixel(1, context), getHeaderTextColor(context));
        }
    }

    public static void setTextColorOnToggle(Context context, View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(getHeaderTextColor(context));
        } else if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(getHeaderTextColor(context), PorterDuff.Mode.SRC_IN);
        }
    }

    public static void changeImageViewTintColor(Context context, ImageView imageView) {
        changeImageViewTintColor(context, imageView, getObvomexPrimaryColorCms(context));
    }

    public static void changeImageViewTintColor(Context context, ImageView imageView, int color) {
        if (imageView != null) {
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public static void changeIndeterminateProgressColor(Context context, ProgressBar progressBar) {
        if (progressBar != null && progressBar.getIndeterminateDrawable() != null) {
            progressBar.getIndeterminateDrawable().mutate().setColorFilter(getObvomexPrimaryColorCms(context), PorterDuff.Mode.SRC_IN);
        }
    }

    /** Colours the ProgressBar found by id in the view, the dialog's window or the activity. */
    public static void setProgressColor(Context context, Object container, int progressBarId) {
        View found = null;
        if (container instanceof View) {
            found = ((View) container).findViewById(progressBarId);
        } else if (container instanceof android.app.Dialog) {
            found = ((android.app.Dialog) container).findViewById(progressBarId);
        } else if (container instanceof Activity) {
            found = ((Activity) container).findViewById(progressBarId);
        }
        if (found instanceof ProgressBar) {
            changeIndeterminateProgressColor(context, (ProgressBar) found);
        }
    }

    public static Drawable changeDrawableColor(Drawable drawable, int color) {
        if (drawable == null) return null;
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    public static Drawable changeDrawableSolidColor(Context context, Drawable drawable) {
        if (drawable == null) return null;
        int color = getObvomexPrimaryColorCms(context);
        Drawable mutated = drawable.mutate();
        if (mutated instanceof GradientDrawable) {
            ((GradientDrawable) mutated).setColor(color);
        } else if (mutated instanceof ShapeDrawable) {
            ((ShapeDrawable) mutated).getPaint().setColor(color);
        } else if (mutated instanceof ColorDrawable) {
            ((ColorDrawable) mutated).setColor(color);
        } else {
            mutated.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        return mutated;
    }

    public static void changeDrawableStrokColor(Context context, Drawable drawable) {
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable.mutate()).setStroke((int) convertDpToPixel(1, context), getObvomexPrimaryColorCms(context));
        }
    }

    /** The drawable (a shape) with a stroke of the given width (px) and colour. */
    public static Drawable changeDrawableStroke(Drawable drawable, int strokeWidth, int color) {
        if (drawable == null) return null;
        Drawable mutated = drawable.mutate();
        if (mutated instanceof GradientDrawable) {
            ((GradientDrawable) mutated).setStroke(strokeWidth, color);
        }
        return mutated;
    }

    /** The layer list's layer with the given id, coloured with the CMS colour. */
    public static Drawable changeDrawableLayerList(Context context, int drawableId, int layerId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId).mutate();
        if (drawable instanceof LayerDrawable) {
            Drawable layer = ((LayerDrawable) drawable).findDrawableByLayerId(layerId);
            if (layer != null) {
                layer.setColorFilter(getObvomexPrimaryColorCms(context), PorterDuff.Mode.SRC_IN);
            }
        }
        return drawable;
    }

    public static void changeDrawable(Context context, View view) {
        if (view != null) {
            changeDrawableSolidColor(context, view.getBackground());
        }
    }

    /** The drawable tinted with the CMS colour. */
    public static Drawable changeDrawable(Context context, Drawable drawable) {
        return changeDrawableColor(drawable, getObvomexPrimaryColorCms(context));
    }

    public static void changeBackColor(Context context, View view) {
        if (view != null) {
            view.setBackgroundColor(getObvomexPrimaryColorCms(context));
        }
    }

    public static void changeDrawableColorSelector(Context context, ImageView imageView) {
        int color = getObvomexPrimaryColorCms(context);
        imageView.setImageTintList(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {android.R.attr.state_checked}, {}},
                new int[]{color, color, Color.GRAY}));
    }

    public static void changeCheckboxColorSelector(Context context, CheckBox checkBox) {
        checkBox.setButtonTintList(getColorStateListCms(getObvomexPrimaryColorCms(context), Color.GRAY));
    }

    public static void changeOptionColorSelector(Context context, CheckBox checkBox) {
        checkBox.setTextColor(getColorStateListCms(getObvomexPrimaryColorCms(context), Color.BLACK));
        changeCheckboxColorSelector(context, checkBox);
    }

    public static void changeSwitchThumbTintColor(Switch aSwitch, int color) {
        aSwitch.setThumbTintList(ColorStateList.valueOf(color));
    }

    public static void changeSwitchTrackTintColor(Switch aSwitch, int color) {
        aSwitch.setTrackTintList(ColorStateList.valueOf(color));
    }

    public static void changeMenuItemColor(Context context, Drawable icon) {
        if (icon != null) {
            icon.mutate().setColorFilter(getHeaderTextColor(context), PorterDuff.Mode.SRC_IN);
        }
    }

    public static void changeMenuItemColor(Drawable icon, int color) {
        if (icon != null) {
            icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public static void changeSearchViewTextColor(Context context, androidx.appcompat.widget.SearchView searchView) {
        TextView text = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        if (text != null) {
            text.setTextColor(getHeaderTextColor(context));
            text.setHintTextColor(getColorWithAlpha(getHeaderTextColor(context), 0.6f));
        }
    }

    public static void changeSearchViewCursor(Context context, androidx.appcompat.widget.SearchView searchView) {
        TextView text = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        if (text != null) {
            changeEditTextCursor(context, text);
        }
    }

    /** The cursor and the underline of the field in the CMS colour; a field drawn as a box of one colour keeps it, as does a background set later. */
    public static void changeEditTextCursor(Context context, TextView editText) {
        int color = getObvomexPrimaryColorCms(context);
        editText.setHighlightColor(getColorWithAlpha(color, 0.4f));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && editText.getTextCursorDrawable() != null) {
            editText.getTextCursorDrawable().mutate().setTint(color);
        }
        if (editText.getBackground() != null && !(editText.getBackground() instanceof ColorDrawable)) {
            editText.getBackground().mutate().setTint(color);
        }
    }

    public static void changeSearchViewTextColor(Context context, SearchView searchView) {
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        View text = searchView.findViewById(id);
        if (text instanceof TextView) {
            ((TextView) text).setTextColor(getHeaderTextColor(context));
            ((TextView) text).setHintTextColor(getColorWithAlpha(getHeaderTextColor(context), 0.6f));
        }
    }

    public static void changeSearchViewCursor(Context context, SearchView searchView) {
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        View text = searchView.findViewById(id);
        if (text instanceof TextView) {
            changeEditTextCursor(context, (TextView) text);
        }
    }

    public static void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.mutate().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    public static GradientDrawable getFillDrawable(Context context, int fillColor, int strokeColor, Drawable base) {
        GradientDrawable drawable = base instanceof GradientDrawable ? (GradientDrawable) base.mutate() : new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setStroke((int) convertDpToPixel(1, context), strokeColor);
        return drawable;
    }

    public static void setProgressDrawable(ProgressBar progressBar, int backgroundColor, int fillColor) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        GradientDrawable fill = new GradientDrawable();
        fill.setColor(fillColor);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{background, new ClipDrawable(fill, Gravity.START, ClipDrawable.HORIZONTAL)});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        progressBar.setProgressDrawable(layers);
    }

    public static void progressBarAnimation(ProgressBar progressBar, int progress) {
        android.animation.ObjectAnimator animator = android.animation.ObjectAnimator.ofInt(progressBar, "progress", 0, progress);
        animator.setDuration(800);
        animator.start();
    }

    public static Bitmap tintImage(Bitmap bitmap, int color) {
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    public static void tintImage(ImageView imageView, int color) {
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static void colorizeDatePicker(DatePickerDialog dialog, Context context) {
        int color = getObvomexPrimaryColorCms(context);
        dialog.setOnShowListener(d -> {
            dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(color);
            dialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(color);
        });
    }

    // ======================= status bar and toolbar =======================================

    public static void changeStatusBarStuff(Activity activity) {
        if (activity == null) return;
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getDarkerColor(getHeaderBarColor(activity), 10));
    }

    public static void setStatusBarStuffBlack(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLACK);
    }

    /** Shows the activity's toolbar (R.id.toolbar) as its action bar, with the header colours. */
    public static Toolbar addToolBar(AppCompatActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            if (activity.getSupportActionBar() == null) {
                // the window has no action bar of its own (a NoActionBar theme): the toolbar is it
                toolbar.setVisibility(View.VISIBLE);
                activity.setSupportActionBar(toolbar);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            // the header view that ActionBarUtils fills, on whichever bar the screen has
            if (activity.getSupportActionBar().getCustomView() == null) {
                activity.getSupportActionBar().setCustomView(R.layout.toolbar_header);
            }
            toolbar.setBackgroundColor(getHeaderBarColor(activity));
            if (toolbar.getNavigationIcon() != null) {
                toolbar.getNavigationIcon().mutate().setColorFilter(getHeaderTextColor(activity), PorterDuff.Mode.SRC_IN);
            }
        }
        return toolbar;
    }

    public static void removeToolBar(AppCompatActivity activity) {
        View toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }

    // ======================= units ========================================================

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getPxFromDip(Context context, int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static float convertDpToPixelTop(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int spToPx(Context context, int sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Fragments' request codes come back with the fragment index in the upper 16 bits. */
    public static boolean isEncodedRequestCode(int requestCode, int expected) {
        return requestCode != expected && (requestCode & 0xffff) == expected;
    }

    public static void startActivity(Fragment fragment, Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    // ======================= formatting ===================================================

    /** A mandatory field's hint: the text with a superscript star. */
    public static Spanned appendSuperScript(String text) {
        return Html.fromHtml(TextUtils.htmlEncode(text == null ? "" : text) + "<sup><small>*</small></sup>");
    }

    public static String formatPrice(float price) {
        return "$" + new DecimalFormat("#,##0.00").format(price);
    }

    public static String formatPriceWithOutCurrency(int value) {
        return new DecimalFormat("#,##0").format(value);
    }

    public static String getPriceWithDecimal(String price) {
        try {
            return formatPrice(Float.parseFloat(price));
        } catch (NumberFormatException | NullPointerException e) {
            return "$" + price;
        }
    }

    public static String getPriceWithDecimalRefund(String price) {
        return getPriceWithDecimal(price);
    }

    public static String getConcertPrice(double value) {
        return new DecimalFormat("0.#").format(value);
    }

    public static String getFormattedNumber(double value) {
        return new DecimalFormat("#,###.##").format(value);
    }

    public static String convertToStringRepresentation(long bytes) {
        if (bytes < 1024) return bytes + " B";
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("0.#").format(value) + " " + units[unit];
    }

    public static float getFileSizeInMB(long bytes) {
        return bytes / (1024f * 1024f);
    }

    /** Seconds as "m:ss" or "h:mm:ss". */
    public static String getFormatedDuration(int seconds) {
        if (seconds <= 0) return "";
        long h = TimeUnit.SECONDS.toHours(seconds);
        long m = TimeUnit.SECONDS.toMinutes(seconds) % 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }

    public static String getFormatedDuration(String seconds) {
        if (TextUtils.isEmpty(seconds)) return "";
        try {
            return getFormatedDuration((int) Double.parseDouble(seconds));
        } catch (NumberFormatException e) {
            return seconds;
        }
    }

    /** Seconds as "1h 25m" for movies and series. */
    public static String getFormatedDurationMovieSeries(int seconds) {
        if (seconds <= 0) return "";
        long h = TimeUnit.SECONDS.toHours(seconds);
        long m = TimeUnit.SECONDS.toMinutes(seconds) % 60;
        return h > 0 ? (m > 0 ? h + "h " + m + "m" : h + "h") : m + "m";
    }

    public static String getExpiryDate(long millis) {
        return new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(new Date(millis));
    }

    public static String getExpiryDate(String date) {
        Date parsed = ConversionHelper.parseObvomexDate(date);
        return parsed == null ? date : getExpiryDate(parsed.getTime());
    }

    /** A birth date as shown ("MM/dd/yyyy") in the form the server takes ("yyyy-MM-dd"). */
    public static String formatDate(String date) {
        if (TextUtils.isEmpty(date)) return date;
        for (String pattern : new String[]{"MM/dd/yyyy", "MMM dd, yyyy", "dd-MM-yyyy"}) {
            try {
                Date parsed = new SimpleDateFormat(pattern, Locale.US).parse(date);
                return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(parsed);
            } catch (java.text.ParseException ignored) {
            }
        }
        return date;
    }

    public static boolean isTimeIsGreatorThanThreeMinute(long now, long then) {
        return now - then > TimeUnit.MINUTES.toMillis(3);
    }

    public static void setEndTimeWithCheck(Context context) {
        SharedPref pref = SharedPref.getInstance(context);
        if (pref.getTimeofVedioReward() == 0) {
            pref.saveTimeofVedioReward(System.currentTimeMillis());
        }
    }

    // ======================= strings ======================================================

    /** At most maxWords words of the text, with "..." when cut. */
    public static String getTruncatedText(String text, int maxWords) {
        if (TextUtils.isEmpty(text)) return text;
        String[] words = text.trim().split("\\s+");
        if (words.length <= maxWords) return text;
        return TextUtils.join(" ", Arrays.copyOf(words, maxWords)) + "...";
    }

    /** Mentions are stored as "@[base64(username,full name)]": shown as "@username". */
    public static String removeMentionTags(String text) {
        if (TextUtils.isEmpty(text)) return text;
        Matcher matcher = java.util.regex.Pattern.compile(MENTION_PATTERN).matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String decoded = decodeBase64(matcher.group(1));
            String name = decoded.contains(",") ? decoded.split(",")[0] : decoded;
            matcher.appendReplacement(result, Matcher.quoteReplacement("@" + name));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    public static String encodeToBase64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decodeBase64(String text) {
        try {
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    public static List<String> extractUrls(String text) {
        List<String> urls = new ArrayList<>();
        if (text == null) return urls;
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            urls.add(matcher.group());
        }
        return urls;
    }

    public static boolean isValidUrl(String url) {
        return url != null && Patterns.WEB_URL.matcher(url).matches();
    }

    public static ArrayList<String> getSubStringWithHashTag(String text) {
        ArrayList<String> tags = new ArrayList<>();
        if (text == null) return tags;
        Matcher matcher = java.util.regex.Pattern.compile("#(\\w+)").matcher(text);
        while (matcher.find()) {
            tags.add(matcher.group(1));
        }
        return tags;
    }

    public static ArrayList<Integer> getIndexOfSubString(String text, String sub) {
        ArrayList<Integer> indexes = new ArrayList<>();
        if (text == null || TextUtils.isEmpty(sub)) return indexes;
        int index = text.indexOf(sub);
        while (index >= 0) {
            indexes.add(index);
            index = text.indexOf(sub, index + sub.length());
        }
        return indexes;
    }

    public static List<String> getWordsList(String text, String separator) {
        List<String> words = new ArrayList<>();
        if (TextUtils.isEmpty(text)) return words;
        for (String word : text.split(java.util.regex.Pattern.quote(separator))) {
            if (!word.trim().isEmpty()) words.add(word.trim());
        }
        return words;
    }

    public static String getCommaSeperatedWords(List<String> words) {
        return words == null ? "" : TextUtils.join(",", words);
    }

    public static boolean isWordContainsListedString(String word, List<String> list) {
        if (word == null) return false;
        for (String listed : list == null ? getDefaultBlockedWords() : list) {
            if (word.toLowerCase().contains(listed.toLowerCase())) return true;
        }
        return false;
    }

    public static boolean isWordequalstoListedString(String word, List<String> list) {
        if (word == null) return false;
        for (String listed : list == null ? getDefaultBlockedWords() : list) {
            if (word.equalsIgnoreCase(listed)) return true;
        }
        return false;
    }

    /** Words not to be used as hashtags or names: the ones the app's own links and mentions use. */
    private static List<String> getDefaultBlockedWords() {
        return Arrays.asList("http", "https", "www");
    }

    /** Text longer than the analytics limit (100 characters) is cut. */
    public static String checkAndReturenMaxCharaterLimit(String text) {
        if (text == null) return "";
        return text.length() > 100 ? text.substring(0, 100) : text;
    }

    public static String getUserDisplayName(String username, String firstName, String lastName) {
        if (isFirstNameAndLastNameRequired()) {
            String full = ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
            if (!full.isEmpty()) return full;
        }
        return username;
    }

    public static String getUserDisplayNameForAlphabetSearch(String username, String firstName, String lastName) {
        String name = getUserDisplayName(username, firstName, lastName);
        return name == null ? "" : name.trim();
    }

    public static void setUnderline(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public static void setTextAlignment(TextView textView, String alignment) {
        if ("center".equalsIgnoreCase(alignment)) {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if ("right".equalsIgnoreCase(alignment)) {
            textView.setGravity(Gravity.END);
        } else {
            textView.setGravity(Gravity.START);
        }
    }

    public static void setFontType(TextView textView, String fontPath) {
        textView.setTypeface(FontCache.get(fontPath, textView.getContext()));
    }

    public static void setHtmlTextToWebView(android.webkit.WebView webView, String html) {
        webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "UTF-8", null);
    }

    public static void printLongMessage(String tag, String message) {
        if (message == null) return;
        for (int i = 0; i < message.length(); i += 4000) {
            Log.d(tag, message.substring(i, Math.min(message.length(), i + 4000)));
        }
    }

    public static void printLog(String tag, String message) {
        Log.d(tag, message);
    }

    public static void copyStringToClipboard(Context context, String text, String toast) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        android.widget.Toast.makeText(context, toast, android.widget.Toast.LENGTH_SHORT).show();
    }

    // ======================= the client's names and settings ==============================

    private static String aapName(String fromCms, Context context, int fallbackId) {
        return TextUtils.isEmpty(fromCms) ? context.getString(fallbackId) : fromCms;
    }

    public static String getSongDynamicName(Context context) {
        return AppDelegate.getInstance().getSongName(context);
    }

    public static String getSongPluralName(Context context) {
        return AppDelegate.getInstance().getSongPluralName(context);
    }

    /** The song name for the screen: plural in lists (playlist, album), singular in the player. */
    public static String getSongName(Context context, Object screenType) {
        return screenType != null && "PLAYER".equals(screenType.toString()) ? getSongDynamicName(context) : getSongPluralName(context);
    }

    /** "a" or "an" for the name. */
    public static String getSongVowel(String name) {
        return name != null && !name.isEmpty() && "aeiouAEIOU".indexOf(name.charAt(0)) >= 0 ? "an" : "a";
    }

    public static String getAlbumDynamicName(Context context) {
        AapSetting setting = getAapSetting();
        return aapName(setting == null ? null : setting.getAlbum(), context, R.string.album_label);
    }

    public static String getAlbumPluralDynamicName(Context context) {
        AapSetting setting = getAapSetting();
        return aapName(setting == null ? null : setting.getAlbum_name_plural(), context, R.string.album_plural);
    }

    public static String getGenrePluralDynamicName(Context context) {
        AapSetting setting = getAapSetting();
        return aapName(setting == null ? null : setting.getGenres_name_plural(), context, R.string.genre_plural);
    }

    public static String getFavDynamicName(Context context) {
        AapSetting setting = getAapSetting();
        return aapName(setting == null ? null : setting.getFavorites(), context, R.string.favorites);
    }

    public static String getVIPName(Context context) {
        return context.getString(R.string.VIP);
    }

    public static String getVIPDynamicName() {
        return getVIPName(AppDelegate.getAppContext());
    }

    public static void setVIPIconLarge(ImageView imageView) {
        imageView.setImageResource(R.drawable.ic_vip_large);
    }

    public static String getSupporterEmails() {
        ObvoMexClient client = client();
        return client == null || TextUtils.isEmpty(client.getCustomer_support_email()) ? "" : client.getCustomer_support_email();
    }

    public static String getDisplaySupporterEmails() {
        ObvoMexClient client = client();
        return client == null || TextUtils.isEmpty(client.getDisplay_support()) ? getSupporterEmails() : client.getDisplay_support();
    }

    public static String getSupporterEmailsSeperatedbyComma(String emails) {
        return emails == null ? "" : TextUtils.join(", ", getWordsList(emails.replace(';', ','), ","));
    }

    public static void sendSupportEmail(Context context, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getSupporterEmails()));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        startSafely(context, intent);
    }

    public static void openMailClient(Context context, String address) {
        String mail = address == null ? "" : address.replaceFirst("^mailto:", "");
        startSafely(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mail)));
    }

    /**
     * The level as the lists show it after a VIP's plan: one of the four tiers by its name (the lists put "plan - "
     * before it), any other as the user's display level, "plan - level" or, not VIP, " - level" (text_user_level),
     * whose " - " the lists cut when there is no plan.
     */
    public static String getSupporterLevelDisplay(String level, String displayLevel) {
        if (Arrays.asList("platinum", "gold", "silver", "bronze").contains(level)) return getSupporterLevelDisplayForHomeScreen(level);
        return displayLevel;
    }

    public static String getSupporterLevelDisplayForHomeScreen(String level) {
        if (TextUtils.isEmpty(level)) return "";
        return level.substring(0, 1).toUpperCase(Locale.getDefault()) + level.substring(1).toLowerCase(Locale.getDefault());
    }

    public static String getAgeRestrictionMessage(Context context) {
        ObvoMexClient client = client();
        if (client != null && client.getRegistration_controls() != null
                && client.getRegistration_controls().isEnable_user_age_restriction_msg()
                && !TextUtils.isEmpty(client.getRegistration_controls().getUser_age_restriction_msg())) {
            return client.getRegistration_controls().getUser_age_restriction_msg();
        }
        return context.getString(R.string.error_age_restriction, client == null ? 13 : client.getUser_min_age());
    }

    public static String getGenderName(Context context, String shownGender) {
        if (shownGender == null) return null;
        if (shownGender.equalsIgnoreCase(context.getString(R.string.gender_male))) return "male";
        if (shownGender.equalsIgnoreCase(context.getString(R.string.gender_female))) return "female";
        if (shownGender.equalsIgnoreCase(context.getString(R.string.gender_other))) return "other";
        return shownGender.toLowerCase(Locale.US);
    }

    public static String getLocalizedGenderName(Context context, MainUser user) {
        String gender = user == null ? null : user.getGender();
        if (TextUtils.isEmpty(gender)) return "";
        switch (gender.toLowerCase(Locale.US)) {
            case "male":
                return context.getString(R.string.gender_male);
            case "female":
                return context.getString(R.string.gender_female);
            default:
                return context.getString(R.string.gender_other);
        }
    }

    /** Which optional fields (location, birth date, gender) are shown but left empty. */
    public static boolean[] isShowMessageForNonMandatoryFields(String location, String birthDate, String gender) {
        return new boolean[]{
                isUserLocationEnable() && !isUserLocationMandatory() && TextUtils.isEmpty(location),
                isUserDOBEnable() && !isUserDOBMandatory() && TextUtils.isEmpty(birthDate),
                isUserGenderEnable() && !isUserGenederMandatory() && TextUtils.isEmpty(gender)};
    }

    public static boolean isShowMessage() {
        ObvoMexClient client = client();
        return client != null && client.getRegistration_controls() != null && client.getRegistration_controls().isEnable_registration_error_msg();
    }

    public static int getNoOfBlankFields(boolean[] blank) {
        int count = 0;
        for (boolean b : blank) if (b) count++;
        return count;
    }

    public static String getErrorMessageForNonMandatoryFields(Context context, boolean[] blank) {
        ObvoMexClient client = client();
        if (client != null && client.getRegistration_controls() != null && !TextUtils.isEmpty(client.getRegistration_controls().getRegistration_error_msg())) {
            return client.getRegistration_controls().getRegistration_error_msg();
        }
        List<String> fields = new ArrayList<>();
        if (blank[0]) fields.add(context.getString(R.string.hint_location));
        if (blank[1]) fields.add(context.getString(R.string.hint_birthdate));
        if (blank[2]) fields.add(context.getString(R.string.hint_gender));
        return context.getString(R.string.msg_non_mandatory_fields, TextUtils.join(", ", fields));
    }

    // ======================= S3 and share links ===========================================

    public static String getS3BucketURL() {
        return AppDelegate.getAppContext().getString(R.string.S3_BUCKET_HOST);
    }

    /**
     * The public media address. The TAMM (discussion) media are no folder of their own: the app uploads every key at
     * the bucket's root (AWSImageManager), and reads the same uploaded attachment back with either flag
     * (MessagesService, TammAftyS3Util.getDisuccsionUrl).
     */
    public static String getS3PublicURL(boolean tamm) {
        return "https://" + getS3BucketURL();
    }

    public static String getS3PublicFormatURL() {
        return getS3PublicURL(false) + "/%s";
    }

    public static String getS3TAMMPublicFormatURL() {
        return getS3PublicURL(true) + "/%s";
    }

    public static String getS3PublicFormatVideoURL() {
        return getS3PublicURL(true) + "/%s.mp4";
    }

    public static String getGiftPngUrl() {
        return Constants.S3_PUBLIC_FORMAT_ASSETS_URL_PNG;
    }

    /** Group ids are the name of their media files ("<id>.jpg", "<id>_thumb.jpg"). */
    public static String getGroupIdFromfileName(String fileName) {
        if (fileName == null) return null;
        String name = fileName.substring(fileName.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        if (dot >= 0) name = name.substring(0, dot);
        return name.replace("_thumb", "");
    }

    /** The web link of a forum post (or of a feed card). */
    public static String getShareUrl(boolean isFeed, String id, boolean isFeaturedFeed) {
        ObvoMexClient client = client();
        String base = client == null || TextUtils.isEmpty(client.getCommunity_base_url()) ? Constants.OBVOMEX_API_HOST_URL : client.getCommunity_base_url();
        if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        return base + (isFeaturedFeed ? "/featured_feeds/" : isFeed ? "/feeds/" : "/groups/") + id;
    }

    public static String setLocationInUrl(Context context, String url) {
        android.location.Location location = AppDelegate.getInstance().getCurrentLocation();
        if (location == null || url == null) return url;
        return Uri.parse(url).buildUpon().appendQueryParameter("lat", String.valueOf(location.getLatitude()))
                .appendQueryParameter("lng", String.valueOf(location.getLongitude())).build().toString();
    }

    public static HurlStack getHurlStackObject(Context context, int stackType) {
        return new HurlStack();
    }

    /**
     * Registers the receiver; on Android 13 and later with the export flag
     * (Context.RECEIVER_EXPORTED / RECEIVER_NOT_EXPORTED), which older versions don't take.
     */
    public static android.content.Intent registerReceiver(Context context, android.content.BroadcastReceiver receiver,
                                                          android.content.IntentFilter filter, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return context.registerReceiver(receiver, filter, flags);
        }
        return context.registerReceiver(receiver, filter);
    }

    /** Registers the receiver for the app's own broadcasts only (not exported). */
    public static android.content.Intent registerReceiver(Context context, android.content.BroadcastReceiver receiver,
                                                          android.content.IntentFilter filter) {
        return registerReceiver(context, receiver, filter, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Context.RECEIVER_NOT_EXPORTED : 0);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isLocationServiceActive(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static void clearCookies(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    public static Uri getFileProviderUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static String getFormattedAddress(Address address, Context context) {
        return joinAddress(address.getLocality(), address.getAdminArea(), address.getCountryName());
    }

    public static String getFormattedAddressDeal(Address address) {
        return joinAddress(address.getAddressLine(0), address.getLocality(), address.getAdminArea(), address.getPostalCode());
    }

    public static String getFormattedProfileAddress(Address address) {
        return joinAddress(address.getLocality(), address.getAdminArea());
    }

    private static String joinAddress(String... parts) {
        List<String> present = new ArrayList<>();
        for (String part : parts) if (!TextUtils.isEmpty(part) && !present.contains(part)) present.add(part);
        return TextUtils.join(", ", present);
    }

    /** Distance in kilometres between two points. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        float[] result = new float[1];
        android.location.Location.distanceBetween(lat1, lng1, lat2, lng2, result);
        return result[0] / 1000;
    }

    // ======================= bitmaps and files ============================================

    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap createCircleBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
        int width = Math.max(1, bitmap.getWidth() / 8), height = Math.max(1, bitmap.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    public static Drawable getScaledRectangleBitmap(Activity activity, int drawableId) {
        Bitmap bitmap = android.graphics.BitmapFactory.decodeResource(activity.getResources(), drawableId);
        if (bitmap == null) return ContextCompat.getDrawable(activity, drawableId);
        int size = dpToPx(activity, 24);
        return new android.graphics.drawable.BitmapDrawable(activity.getResources(), Bitmap.createScaledBitmap(bitmap, size, size, true));
    }

    public static void saveBitmapToDevice(Bitmap bitmap, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "saveBitmapToDevice", e);
        }
    }

    /** Moves the file at inputPath into the folder outputPath, under the name inputFile. */
    public static void moveFile(String inputPath, String inputFile, String outputPath) {
        File from = new File(inputPath);
        File dir = new File(outputPath);
        if (!dir.exists()) dir.mkdirs();
        File to = new File(dir, inputFile);
        if (!from.renameTo(to)) {
            try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
                from.delete();
            } catch (IOException e) {
                Log.e(TAG, "moveFile", e);
            }
        }
    }

    /** A QR code of the text drawn into the image view. */
    public static void generateQrCode(String text, ImageView imageView) {
        try {
            com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 512, 512);
            Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.RGB_565);
            for (int x = 0; x < 512; x++) {
                for (int y = 0; y < 512; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            imageView.setImageBitmap(bitmap);
        } catch (com.google.zxing.WriterException e) {
            Log.e(TAG, "generateQrCode", e);
        }
    }

    public static void setDownloadedImage(String url, ImageView imageView) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView);
    }

    public static void loadThumbnailImage(ImageView imageView, String thumbUrl, String fullUrl, boolean circle, boolean square) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(TextUtils.isEmpty(thumbUrl) ? fullUrl : thumbUrl, imageView);
    }

    public static void redownloadImage(String url, ImageView imageView, Object options, NewsFeedItem item, boolean isLarge) {
        String image = url;
        if (image == null && item != null && item.getContent() != null) {
            image = item.getContent().getImage();
        }
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(image, imageView);
    }

    public static void setVerifiedDrawable(Context context, String iconUrl, ImageView imageView) {
        if (TextUtils.isEmpty(iconUrl)) {
            imageView.setImageResource(R.drawable.verify);
        } else {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(iconUrl, imageView);
        }
    }

    public static void setVerifiedDrawable(Context context, String iconUrl, TextView textView) {
        Drawable icon = ContextCompat.getDrawable(context, R.drawable.verify);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        textView.setCompoundDrawablePadding(dpToPx(context, 4));
    }

    public static int getNotificationIcon(Context context) {
        return R.drawable.ic_launcher;
    }

    public static String createNotificationChannel(Context context, String id, String name, int importance, boolean showBadge) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            channel.setShowBadge(showBadge);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) manager.createNotificationChannel(channel);
        }
        return id;
    }

    // ======================= likes, menus and lists ======================================

    /** The like icon shows the user's own reaction coloured, or the plain like icon. */
    public static void setLikeIconFilter(ImageView imageView, NewsFeedItem item, int likedColor, int defaultColor) {
        boolean liked = item.getHas_liked() == 1;
        com.obvomex.ObvoMex.enums.LikeType type = liked ? item.getLikeType() : null;
        imageView.setImageResource(type == null ? com.obvomex.ObvoMex.enums.LikeType.LIKE.getIconRes() : type.getIconRes());
        if (type == null || type == com.obvomex.ObvoMex.enums.LikeType.LIKE) {
            imageView.setColorFilter(liked ? likedColor : defaultColor, PorterDuff.Mode.SRC_IN);
        } else {
            imageView.clearColorFilter();
        }
    }

    public static void setLikeIconFilterForNewCard(ImageView imageView, NewsFeedItem item, int likedColor, int defaultColor) {
        setLikeIconFilter(imageView, item, likedColor, defaultColor);
    }

    public static void setLikeIconFilterGroup(ImageView imageView, Group group, int likedColor, int defaultColor) {
        imageView.setColorFilter(group.isLikedBy() ? likedColor : defaultColor, PorterDuff.Mode.SRC_IN);
    }

    /** Up to three emoji of the most used reactions, most used first. */
    public static void setLikeCountBarEmojiImages(List<ImageView> imageViews, LikeFrequency frequency) {
        List<com.obvomex.ObvoMex.api.model.response.obvomex.LikeCountModel> sorted =
                frequency == null ? new ArrayList<>() : frequency.getSortedLikeList();
        for (int i = 0; i < imageViews.size(); i++) {
            ImageView imageView = imageViews.get(i);
            if (i < sorted.size()) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(sorted.get(i).getLikeType().getIconRes());
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /** "You and 3 others", "Anna and 2 others", "5 likes". */
    public static String getLikeUserBarText(Context context, int likesCount, boolean likedByMe, List<?> likedByUsers) {
        if (likesCount <= 0) return "";
        if (likedByMe) {
            return likesCount == 1 ? context.getString(R.string.like_bar_you)
                    : context.getResources().getQuantityString(R.plurals.like_bar_you_and_others, likesCount - 1, likesCount - 1);
        }
        if (likedByUsers != null && !likedByUsers.isEmpty() && likedByUsers.get(0) instanceof com.obvomex.ObvoMex.api.model.response.GuestUser) {
            String name = ((com.obvomex.ObvoMex.api.model.response.GuestUser) likedByUsers.get(0)).getUsername();
            return likesCount == 1 ? name
                    : context.getResources().getQuantityString(R.plurals.like_bar_name_and_others, likesCount - 1, name, likesCount - 1);
        }
        return context.getResources().getQuantityString(R.plurals.like_bar_count, likesCount, likesCount);
    }

    /** A guest sees like, comment and share only as the client's guest settings allow. */
    public static void changeLikeCommentShareOnCondition(ImageView like, ImageView comment, ImageView share, ImageView favorite) {
        ObvoMexClient client = client();
        if (!isGuestUser() || client == null || client.getGuestUserSettings() == null) return;
        com.obvomex.ObvoMex.data.like_comment_enable_disable.GuestUserSettings settings = client.getGuestUserSettings();
        if (like != null) like.setVisibility(settings.isShow_like() ? View.GONE : View.VISIBLE);
        if (comment != null) comment.setVisibility(settings.isShow_comment() ? View.GONE : View.VISIBLE);
        if (share != null) share.setVisibility(settings.isShow_share() ? View.GONE : View.VISIBLE);
        if (favorite != null) favorite.setVisibility(settings.isShow_favorite() ? View.VISIBLE : View.GONE);
    }

    public static void hideFromMenu(int itemId, PopupMenu popupMenu) {
        MenuItem item = popupMenu.getMenu().findItem(itemId);
        if (item != null) item.setVisible(false);
    }

    public static void showFromMenu(int itemId, PopupMenu popupMenu) {
        MenuItem item = popupMenu.getMenu().findItem(itemId);
        if (item != null) item.setVisible(true);
    }

    /** Removes the menu's item with the given id (the ordinal of its Constants popup enum). */
    public static void removeItem(List<com.obvomex.ObvoMex.ui.adapter.PopupItem> list, int id) {
        if (list == null) return;
        java.util.Iterator<com.obvomex.ObvoMex.ui.adapter.PopupItem> items = list.iterator();
        while (items.hasNext()) {
            if (items.next().getId() == id) items.remove();
        }
    }

    public static List<com.obvomex.ObvoMex.ui.adapter.PopupItem> getCardMenuPopupList(Context context) {
        List<com.obvomex.ObvoMex.ui.adapter.PopupItem> list = new ArrayList<>();
        list.add(new com.obvomex.ObvoMex.ui.adapter.PopupItem(Constants.CardOptionsPopUp.MENU_EDIT.ordinal(), context.getString(R.string.menu_edit)));
        list.add(new com.obvomex.ObvoMex.ui.adapter.PopupItem(Constants.CardOptionsPopUp.MENU_DELETE.ordinal(), context.getString(R.string.menu_delete)));
        list.add(new com.obvomex.ObvoMex.ui.adapter.PopupItem(Constants.CardOptionsPopUp.MENU_REPORT.ordinal(), context.getString(R.string.menu_report)));
        list.add(new com.obvomex.ObvoMex.ui.adapter.PopupItem(Constants.CardOptionsPopUp.MENU_START_IGNORE_USER.ordinal(), context.getString(R.string.menu_ignore_user)));
        return list;
    }

    /** The discussion menu, in Constants.DiscussionPopUp order. */
    public static List<com.obvomex.ObvoMex.ui.adapter.PopupItem> getPopupListRemoveUser(Context context) {
        List<com.obvomex.ObvoMex.ui.adapter.PopupItem> list = new ArrayList<>();
        list.add(new com.obvomex.ObvoMex.ui.adapter.PopupItem(Constants.PopupIdRemoveUser.MENU_DELETE.ordinal(), context.getString(R.string.menu_delete)));
        list.add(new com.obvomex.ObvoMex.ui.adapter.PopupItem(Constants.PopupIdRemoveUser.MENU_REPORT.ordinal(), context.getString(R.string.menu_report)));
        list.add(new com.obvomex.ObvoMex.ui.adapter.PopupItem(Constants.PopupIdRemoveUser.MENU_IGNORE_USER.ordinal(), context.getString(R.string.menu_ignore_user)));
        list.add(new com.obvomex.ObvoMex.ui.adapter.PopupItem(Constants.PopupIdRemoveUser.MENU_EDIT.ordinal(), context.getString(R.string.menu_edit)));
        return list;
    }

    public static Popup showPopup(Context context, View parent, View anchor, Object data, List<com.obvomex.ObvoMex.ui.adapter.PopupItem> items) {
        return new Popup(context, parent, anchor, data, items).show();
    }

    public static void showLikePopup(Context context, View anchor, com.obvomex.ObvoMex.listeners.OnEmojiLikeSelectedListener listener) {
        android.widget.LinearLayout row = new android.widget.LinearLayout(context);
        int padding = dpToPx(context, 8);
        row.setPadding(padding, padding, padding, padding);
        row.setBackgroundColor(Color.WHITE);
        final PopupWindow window = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (final com.obvomex.ObvoMex.enums.LikeType type : com.obvomex.ObvoMex.enums.LikeType.values()) {
            if (type == com.obvomex.ObvoMex.enums.LikeType.ALL) continue; // the likers' list's filter, not a like
            ImageView icon = new ImageView(context);
            icon.setImageResource(type.getIconRes());
            icon.setPadding(padding, 0, padding, 0);
            icon.setOnClickListener(v -> {
                window.dismiss();
                listener.onLikeSelected(type);
            });
            row.addView(icon, new android.widget.LinearLayout.LayoutParams(dpToPx(context, 44), dpToPx(context, 36)));
        }
        window.setOutsideTouchable(true);
        window.showAsDropDown(anchor, 0, -anchor.getHeight() - dpToPx(context, 60));
    }

    /** Shows the left/right arrows only while the list can scroll that way. */
    public static void handleArrowVisibility(ImageView left, ImageView right, RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        int count = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
        left.setVisibility(layoutManager.findFirstCompletelyVisibleItemPosition() > 0 ? View.VISIBLE : View.INVISIBLE);
        right.setVisibility(count > 0 && layoutManager.findLastCompletelyVisibleItemPosition() < count - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    public static void increaseTouchArea(final View view) {
        final View parent = (View) view.getParent();
        parent.post(() -> {
            Rect rect = new Rect();
            view.getHitRect(rect);
            int extra = dpToPx(view.getContext(), 12);
            rect.inset(-extra, -extra);
            parent.setTouchDelegate(new TouchDelegate(rect, view));
        });
    }

    /** Tells the listener when the soft keyboard opens or closes over the root view. */
    public static ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(final Context context, final View root, final KeyboardInterface listener) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int hidden = root.getRootView().getHeight() - visible.bottom;
                boolean nowShown = hidden > dpToPx(context, 100);
                if (nowShown != shown) {
                    shown = nowShown;
                    if (shown) {
                        AppDelegate.getInstance().setKeyboardHeight(hidden);
                        listener.onShowKeyboard(hidden);
                    } else {
                        listener.onHideKeyboard();
                    }
                }
            }
        };
    }

    /** Text longer than maxLines is cut with a "View more" link that expands it (and back). */
    public static void makeTextViewResizable(final String text, final Context context, final TextView textView,
                                             final java.util.concurrent.atomic.AtomicBoolean expanded, final int maxLines,
                                             final String linkColor, final Object listener, final android.widget.ListView listView) {
        textView.setText(text);
        textView.post(() -> {
            if (expanded.get() || textView.getLayout() == null || textView.getLineCount() <= maxLines) {
                textView.setMaxLines(Integer.MAX_VALUE);
                return;
            }
            int end = textView.getLayout().getLineEnd(maxLines - 1);
            String more = " " + context.getString(R.string.view_more);
            String shown = text.substring(0, Math.max(0, Math.min(text.length(), end - more.length()))).trim() + "...";
            SpannableStringBuilder builder = new SpannableStringBuilder(shown + more);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    expanded.set(true);
                    textView.setText(text);
                    textView.setMaxLines(Integer.MAX_VALUE);
                    if (listView != null && listView.getAdapter() instanceof android.widget.BaseAdapter) {
                        ((android.widget.BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                    }
                }

                @Override
                public void updateDrawState(android.text.TextPaint paint) {
                    paint.setUnderlineText(false);
                    paint.setColor(parseColor(linkColor, getObvomexPrimaryColorCms(context)));
                }
            }, shown.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        });
    }

    // ======================= feeds, themes and groups ====================================

    /** The main feed's theme (kept in preferences) in the shape of a card's theme. */
    public static NewsFeedThemeInfo getMainFeedThemeAsNewsFeedThemeInfo(Context context) {
        FeaturedFeeds main = SharedPref.getInstance(context).getMainThemeInfoObject();
        if (main == null) return null;
        return ConversionHelper.objectFromJson(ConversionHelper.objectToJson(main), NewsFeedThemeInfo.class);
    }

    public static String getBylineText(NewsFeedThemeInfo themeInfo) {
        return themeInfo == null ? "" : (TextUtils.isEmpty(themeInfo.getSub_header_text()) ? themeInfo.getName() : themeInfo.getSub_header_text());
    }

    public static boolean shouldOpenInFeedtopicScreen(NewsFeedItem item) {
        return item != null && item.getThemeInfo() != null && item.getThemeInfo().getId() > 0;
    }

    /** Leaves out the cards whose video is a live.com or YouTube link (they don't play in the app's player). */
    public static ArrayList<NewsFeedItem> filterLiveComAndYoutubeVideos(NewsFeedResponse response) {
        ArrayList<NewsFeedItem> kept = new ArrayList<>();
        for (NewsFeedItem item : response.getCards()) {
            String url = item.getContent() == null ? null : item.getContent().getUrl();
            if (url != null && (url.contains("live.com") || url.contains("youtube.com") || url.contains("youtu.be"))) continue;
            kept.add(item);
        }
        return kept;
    }

    /** The forum and feed groups of the client, as last loaded (RestContext.getAllForumGroups). */
    private static final ArrayList<com.obvomex.ObvoMex.api.model.response.GroupItem> allGroups = new ArrayList<>();

    public static synchronized void setAllGroupList(List<com.obvomex.ObvoMex.api.model.response.GroupItem> groups) {
        allGroups.clear();
        if (groups != null) allGroups.addAll(groups);
    }

    public static ArrayList<com.obvomex.ObvoMex.api.model.response.GroupItem> getAllForumGroupList() {
        return getGroupList(true);
    }

    public static ArrayList<com.obvomex.ObvoMex.api.model.response.GroupItem> getAllFeedGroupList() {
        return getGroupList(false);
    }

    private static synchronized ArrayList<com.obvomex.ObvoMex.api.model.response.GroupItem> getGroupList(boolean forum) {
        ArrayList<com.obvomex.ObvoMex.api.model.response.GroupItem> list = new ArrayList<>();
        for (com.obvomex.ObvoMex.api.model.response.GroupItem item : allGroups) {
            if (forum ? item.isForum_enabled() : item.isEnabled_for_feed()) list.add(item);
        }
        return list;
    }

    /** The forum's entry in the CTA list (same shape as the server's buttons). */
    public static com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTAButtonBean getCTAButtonObjectForForum(Context context, String image) {
        ObvoMexClient client = client();
        HashMap<String, Object> json = new HashMap<>();
        json.put("title", client == null || TextUtils.isEmpty(client.getForum_name()) ? context.getString(R.string.forum_label) : client.getForum_name());
        json.put("button_type", Constants.CtaType.FORUM_CTA.getCtaType());
        json.put("background_image", image);
        return ConversionHelper.objectFromJson(new org.json.JSONObject(json).toString(),
                com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTAButtonBean.class);
    }

    public static boolean isAllSelected(List<com.obvomex.ObvoMex.api.model.response.obvomex.GenreItem> items, Set<String> selected) {
        if (items == null || selected == null) return false;
        for (com.obvomex.ObvoMex.api.model.response.obvomex.GenreItem item : items) {
            if (!selected.contains(String.valueOf(item.getId()))) return false;
        }
        return true;
    }

    public static BillingManager.Sku getselectedSku(String productId, List<BillingManager.Sku> skus) {
        if (skus == null) return null;
        for (BillingManager.Sku sku : skus) {
            if (sku.getSku().equals(productId)) return sku;
        }
        return null;
    }

    // ======================= analytics ===================================================

    private static void record(String event, HashMap<String, Object> props) {
        try {
            AppDelegate.getInstance().getAnalyticsProvider().recordEvent(event, props);
        } catch (RuntimeException e) {
            Log.e(TAG, "analytics: " + event, e);
        }
    }

    /** The properties of a card (or forum post) for the analytics events. */
    public static HashMap<String, Object> getEventPropsImpressions(Context context, Group forumPost, NewsFeedItem item) {
        HashMap<String, Object> props = new HashMap<>();
        if (item != null) {
            props.put("Feed Content ID", item.getId());
            props.put("Feed Content Type", item.getTypeForClevertap());
            props.put("Feed Content Name", checkAndReturenMaxCharaterLimit(item.getContent() == null ? "" : item.getContent().getTitle()));
            if (item.getThemeInfo() != null) props.put("Feed Topic", item.getThemeInfo().getName());
            setCleverTabMetaTags(props, client(), item);
        } else if (forumPost != null) {
            props.put("Forum Post ID", forumPost.getId());
            props.put("Forum Post Name", checkAndReturenMaxCharaterLimit(forumPost.getName()));
        }
        return props;
    }

    public static HashMap<String, Object> getEventPropsImpressions(CoverPhotoBean bean) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("Feed Content ID", bean.get_id());
        props.put("Feed Content Type", "photo_gallery");
        props.put("Feed Content Name", checkAndReturenMaxCharaterLimit(bean.getImage_caption()));
        return props;
    }

    public static HashMap<String, Object> getEventPropsCommented(Context context, Group forumPost, NewsFeedItem item) {
        return getEventPropsImpressions(context, forumPost, item);
    }

    public static void sendEngagedevent(Context context, Group forumPost, NewsFeedItem item) {
        record("Feed Content Engaged", getEventPropsImpressions(context, forumPost, item));
    }

    public static void sendLikedevent(Context context, Group forumPost, NewsFeedItem item) {
        record("Feed Content Liked", getEventPropsImpressions(context, forumPost, item));
    }

    public static void sendFavoriteEvent(Context context, Group forumPost, NewsFeedItem item) {
        record("Feed Content Favorited", getEventPropsImpressions(context, forumPost, item));
    }

    public static void sendLivetextChatEvent(Context context, boolean joined, NewsFeedItem item) {
        HashMap<String, Object> props = getEventPropsImpressions(context, null, item);
        props.put("Joined", joined);
        record("Live Text Chat", props);
    }

    public static void sendFeedTopicViewEvent(String topic) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("Feed Topic", topic);
        record("Feed Topic Viewed", props);
    }

    public static void sendInteractionEventForCoverPhoto(CoverPhotoBean bean) {
        record("Feed Content Engaged", getEventPropsImpressions(bean));
    }

    public static void sendLikeeventForCoverPhoto(CoverPhotoBean bean) {
        record("Feed Content Liked", getEventPropsImpressions(bean));
    }

    public static void sendAudioInteraction(com.obvomex.ObvoMex.audioplayer.Audio audio, Context context) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("Audio ID", audio.getId());
        props.put("Audio Name", checkAndReturenMaxCharaterLimit(audio.getTitle()));
        record("Audio Played", props);
    }

    public static void attachAmplitudeAnalyticsBuy(NewsFeedItem item) {
        record("Buy Clicked", getEventPropsImpressions(null, null, item));
    }

    public static void attachAmplitudeAnalyticsVideo(NewsFeedItem item) {
        record("Video Played", getEventPropsImpressions(null, null, item));
    }

    public static void attachAmplitudeAnalyticsAudio(NewsFeedItem item) {
        record("Audio Played", getEventPropsImpressions(null, null, item));
    }

    public static void attachAmplitudeAnalyticsViewedScreen(String screen) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("Screen", screen);
        record("Viewed Screen", props);
    }

    /** The client's meta tags (set on the CMS) added to the event. */
    public static void setCleverTabMetaTags(HashMap<String, Object> props, ObvoMexClient client, NewsFeedItem item) {
        if (item != null && item.getMeta_tags() != null) {
            props.put("Meta Tags", ConversionHelper.objectToJson(item.getMeta_tags()));
        }
        if (client != null && client.getClever_tap_metatags() != null) {
            props.put("Client Meta Tags", ConversionHelper.objectToJson(client.getClever_tap_metatags()));
        }
    }

    public static HashMap<String, Object> getChargedDetail(double amount, String currency, String paymentMode, String chargedId) {
        HashMap<String, Object> charge = new HashMap<>();
        charge.put("Amount", amount);
        charge.put("Currency", currency);
        charge.put("Payment mode", paymentMode);
        charge.put("Charged ID", chargedId);
        return charge;
    }

    public static ArrayList<HashMap<String, Object>> getItemDetail(String name, String category, int quantity, String id) {
        HashMap<String, Object> item = new HashMap<>();
        item.put("Product name", name);
        if (category != null) item.put("Category", category);
        item.put("Quantity", quantity);
        if (id != null) item.put("Product ID", id);
        ArrayList<HashMap<String, Object>> items = new ArrayList<>();
        items.add(item);
        return items;
    }

    /** The coins-reached-10K event, once the user's points pass 10,000. */
    public static void adjustEventReach10KPoint(Context context, double points) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("obvomex_events", Context.MODE_PRIVATE);
        if (points >= 10000 && !prefs.getBoolean("reached_10k_sent", false)) {
            prefs.edit().putBoolean("reached_10k_sent", true).apply();
            HashMap<String, Object> props = new HashMap<>();
            props.put("Points", points);
            record("Reached 10K Points", props);
        }
    }

    public static void startTassSession(Context context) {
        MainUser user = mainUser();
        if (user != null) startTassSession(user);
    }

    public static void startTassSession(MainUser user) {
        TammAnalyticsManager.callNewTammAnalyticsSession(TammAnalyticsManager.ENTITY_SESSION, TammAnalyticsManager.ENTITY_NAME_SESSION,
                String.valueOf(System.currentTimeMillis() / 1000), null, user);
    }

    // ======================= opening screens =============================================

    private static void startSafely(Context context, Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            android.widget.Toast.makeText(context, R.string.error_message_external_browser_not_found_app, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /** Opens the link in the app's browser (WebViewActivity) or, if asked, in the device's browser. */
    public static void openUrl(Context context, String url, boolean internal, boolean showTitle, Bundle extras) {
        openUrl(context, false, url, internal, showTitle, extras);
    }

    public static void openUrl(Context context, boolean restrictedInternalBrowser, String url, boolean internal, boolean showTitle, Bundle extras) {
        if (TextUtils.isEmpty(url)) return;
        if (extras != null && extras.containsKey(WebViewFragment.EXTRA_KEY_CSS_TYPE)) {
            // a page's own content (the "mp" buttons' markdown), with the style the caller chose
            Bundle args = new Bundle(extras);
            args.putString(WebViewFragment.EXTRA_KEY_MARKDOWN_CONTENT, url);
            if (!showTitle) args.remove(WebViewFragment.EXTRA_KEY_PAGE_TITLE);
            startSafely(context, new Intent(context, WebViewActivity.class).putExtra(WebViewFragment.EXTRA_KEY_BUNDLE, args));
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.contains("://")) url = "https://" + url;
        if (!internal || !url.startsWith("http")) {
            startSafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return;
        }
        Bundle args = extras == null ? new Bundle() : new Bundle(extras);
        args.putString(WebViewFragment.EXTRA_KEY_URL, url);
        args.putBoolean(WebViewFragment.EXTRA_KEY_RESTRICTED_INTERNAL_BROWSER, restrictedInternalBrowser);
        if (!showTitle) args.remove(WebViewFragment.EXTRA_KEY_PAGE_TITLE);
        startSafely(context, new Intent(context, WebViewActivity.class).putExtra(WebViewFragment.EXTRA_KEY_BUNDLE, args));
    }

    /** A card's call to action: its external link, in the app's browser unless it asks for the device's. */
    public static void openUrlOnCtaClick(Context context, NewsFeedItem item) {
        if (item == null || item.getContent() == null) return;
        String url = item.getContent().getExternal_link_url();
        if (TextUtils.isEmpty(url)) url = item.getContent().getUrl();
        if (url != null && url.startsWith("mailto:")) {
            openMailClient(context, url);
        } else {
            openUrl(context, url, !item.getContent().isUse_external_browser(), true, null);
        }
    }

    /** The subscription screen: the new packages screen or the VIP (subscription) link. Returns whether a page was opened. */
    public static boolean showSubscription(ParentBaseActivity activity) {
        if (isNewSubscriptionEnable()) {
            activity.startActivity(new Intent(activity, com.obvomex.ObvoMex.ui.activity.newsubscriptionimpl.SubscriptionPackagesActivity.class));
            return false;
        }
        ObvoMexClient client = client();
        String url = client == null || client.getSubscription_controls() == null ? null : client.getSubscription_controls().getAlt_puchase_url();
        if (TextUtils.isEmpty(url)) return false;
        openUrl(activity, url, true, true, null);
        return true;
    }

    /** Opens the package plans, unless the plan was bought on iOS (then true: the caller warns). */
    public static boolean openPackagePlanActivity(Context context, com.obvomex.ObvoMex.api.model.response.SubscriptionResponse response) {
        return openPackagePlanActivity(context, response, false);
    }

    /** As above; from the manage screen the list marks the user's plan as current and asks about a change. */
    public static boolean openPackagePlanActivity(Context context, com.obvomex.ObvoMex.api.model.response.SubscriptionResponse response, boolean fromManageScreen) {
        if (response != null && "ios".equalsIgnoreCase(response.getDevicetype())) {
            return true;
        }
        Intent intent = new Intent(context, com.obvomex.ObvoMex.ui.activity.PackagePlanListActivity.class);
        if (response != null) intent.putExtra("getUserSubscription", ConversionHelper.bundleFromObject(response));
        if (fromManageScreen) intent.putExtra("fromManageScreen", true).putExtra("currentPlan", new com.obvomex.ObvoMex.api.model.response.CurrentPackagePlan().toBundle());
        context.startActivity(intent);
        return false;
    }

    /** After a purchase outside the app, the user is reloaded to pick up the new access. */
    public static void updateUser(ParentBaseActivity activity) {
        AppDelegate.getInstance().invalidateCurrentUser();
    }

    public static void openFeedScreen(Context context) {
        context.startActivity(new Intent(context, com.obvomex.ObvoMex.ui.activity.FeedActivity.class));
    }

    public static void openForumScreen(Context context) {
        context.startActivity(new Intent(context, com.obvomex.ObvoMex.ui.activity.ForumActivity.class));
    }

    private static void openAudioScreen(Context context, int screen, Bundle extras) {
        Intent intent = new Intent(context, com.obvomex.ObvoMex.ui.activity.AdvanceAudioPlayerActivity.class);
        if (extras != null) intent.putExtras(extras);
        intent.putExtra(com.obvomex.ObvoMex.ui.activity.AdvanceAudioPlayerActivity.APP_SCREEN_TYPE, screen);
        context.startActivity(intent);
    }

    public static void openAlbumActivity(Context context, int tab) {
        openAlbumActivity(context, tab, false);
    }

    /** The audio player on its albums tab; showGenres opens the genre filter. */
    public static void openAlbumActivity(Context context, int tab, boolean showGenres) {
        Bundle extras = new Bundle();
        extras.putInt("tab_position", tab);
        extras.putBoolean(com.obvomex.ObvoMex.ui.fragment.AapAlbumParentFragment.DO_OPEN_GENER, showGenres);
        openAudioScreen(context, com.obvomex.ObvoMex.ui.activity.AdvanceAudioPlayerActivity.aapScreen.ALBUM.ordinal(), extras);
    }

    public static void openPlaylistActivity(Context context, int tab) {
        Bundle extras = new Bundle();
        extras.putInt("selected_tab", tab);
        openAudioScreen(context, com.obvomex.ObvoMex.ui.activity.AdvanceAudioPlayerActivity.aapScreen.PLAYLIST.ordinal(), extras);
    }

    /** A CTA's audio screen: 0 albums, 1 playlists, 2 player, 3 downloads. */
    public static void launchAAPTopic(int aapScreen, Context context) {
        com.obvomex.ObvoMex.ui.activity.AdvanceAudioPlayerActivity.aapScreen[] screens = com.obvomex.ObvoMex.ui.activity.AdvanceAudioPlayerActivity.aapScreen.values();
        openAudioScreen(context, aapScreen >= 0 && aapScreen < screens.length ? aapScreen : 0, null);
    }

    public static void openCreateNewPlaylist(Activity activity, NewsFeedItem item) {
        Intent intent = new Intent(activity, com.obvomex.ObvoMex.ui.activity.AddNewPlaylist.class);
        // the card at the extras' root, where AddNewPlaylist reads it
        if (item != null) intent.putExtras(ConversionHelper.bundleFromObject(item));
        activity.startActivity(intent);
    }

    /** The user's playlists to pick one for the card's song (ExistingPlaylistFragment reads the card from its arguments' root). */
    public static void openExistingPlaylistActivity(Activity activity, NewsFeedItem item) {
        Intent intent = new Intent(activity, com.obvomex.ObvoMex.ui.activity.AAPPlaylistActivity.class);
        if (item != null) intent.putExtras(ConversionHelper.bundleFromObject(item));
        activity.startActivity(intent);
    }

    /** Offers a new or an existing playlist for the card's song, and its download where asked (CustomDialogClass). */
    public static void openPopupAddToPlaylist(final Activity activity, final NewsFeedItem item, boolean isDownload, Object downloadListener) {
        com.obvomex.ObvoMex.ui.custom.CustomDialogClass dialog = new com.obvomex.ObvoMex.ui.custom.CustomDialogClass(activity, item, isDownload);
        dialog.setDownloadListener((com.obvomex.ObvoMex.ui.fragment.AudioPlayerFragment.DownloadListener) downloadListener);
        dialog.show();
    }

    public static void showAlertDialogOneButton(Context context, String message) {
        new androidx.appcompat.app.AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    public static boolean showWarningIfMaxFavoriteReached(Context context) {
        MainUser user = mainUser();
        AapSetting setting = getAapSetting();
        if (user == null || setting == null) return false;
        int max = context.getResources().getInteger(R.integer.max_favorites_count);
        if (user.getUser_favorite_total_count() >= max) {
            showAlertDialogOneButton(context, context.getString(R.string.msg_max_favorites_reached, max));
            return true;
        }
        return false;
    }

    public static void increaseFavoriteCountOfUser() {
        MainUser user = mainUser();
        if (user != null) user.setUser_favorite_total_count(user.getUser_favorite_total_count() + 1);
    }

    public static void decreaseFavoriteCountOfUser() {
        MainUser user = mainUser();
        if (user != null) user.setUser_favorite_total_count(Math.max(0, user.getUser_favorite_total_count() - 1));
    }

    /** VR screens are told whether the audio player is on, to show its mini bar. */
    public static void setExtraIntentInVR(Intent intent, Context context) {
        intent.putExtra("aap_enable_vr", Constants.IS_AAP_ENABLED);
        intent.putExtra("aap_playing", AppDelegate.getInstance().isAapPlaying());
        FeaturedFeeds mainTheme = SharedPref.getInstance(context).getMainThemeInfoObject();
        if (mainTheme != null) {
            intent.putExtra(com.ralvotor.VrConstant.HEADER_TEXT_COLOR, mainTheme.getHeader_text_color());
        }
    }

    /** Plays the card's video in the app's video player, then ends the wait dialog shown for it. */
    public static void playVideo(NewsFeedItem item, Activity activity, Fragment fragment) {
        Intent intent = new Intent(activity, com.obvomex.ObvoMex.ui.activity.AdvancedVideoPlayerActivity.class);
        intent.putExtra(com.obvomex.ObvoMex.ui.activity.AdvancedVideoPlayerActivity.EXTRA_NEWS_FEED_ITEM, ConversionHelper.bundleFromObject(item));
        intent.putExtra(com.obvomex.ObvoMex.ui.activity.AdvancedVideoPlayerActivity.EXTRA_URL, item.getContent() == null ? null : item.getContent().getUrl());
        if (fragment != null) {
            fragment.startActivityForResult(intent, REQUEST_CODE_VIDEO_PLAYER);
        } else {
            activity.startActivityForResult(intent, REQUEST_CODE_VIDEO_PLAYER);
        }
        if (activity instanceof ParentBaseActivity) ((ParentBaseActivity) activity).dismissProgressDialog();
    }

    public static final int REQUEST_CODE_VIDEO_PLAYER = 4711;

    /** A video ad: played like a card, then the ad's own link (if any) can follow. */
    public static void playVideo(NewsFeedItem item, Activity activity, Fragment fragment, Bundle extras) {
        playVideo(item, activity, fragment);
    }

    public static void playVideoForMoviesFeed(int position, NewsFeedItem item, Activity activity, Fragment fragment, Object themeInfo) {
        playVideo(item, activity, fragment);
    }

    public static void playVideoForMovies(int position, NewsFeedItem item, Activity activity, Fragment fragment, Object themeInfo) {
        playVideo(item, activity, fragment);
    }

    public static void playVideoPlayerForSeriesFromFeed(NewsFeedItem item, Activity activity, Fragment fragment) {
        playVideo(item, activity, fragment);
    }

    /** Plays the card with the given id out of the loaded response (the first card if not found). */
    public static void playVideoForMoviesAndSeries(String type, long id, int position, NewsFeedResponse response, Activity activity,
                                                   Fragment fragment, String title, Object themeInfo) {
        if (response == null || response.getCards() == null || response.getCards().isEmpty()) return;
        NewsFeedItem chosen = response.getCards().get(Math.min(Math.max(position, 0), response.getCards().size() - 1));
        for (NewsFeedItem item : response.getCards()) {
            if (item.getContent() != null && item.getContent().getId() == id) {
                chosen = item;
                break;
            }
        }
        playVideo(chosen, activity, fragment);
    }

    /** Reopens the player of the card that the cast mini bar shows. */
    public static void launchPlayerActivityForMinibar(com.obvomex.ObvoMex.data.CardDetailsForMinibar card, Context context) {
        if (card == null || card.getNewsFeedItem() == null) return;
        Intent intent = new Intent(context, com.obvomex.ObvoMex.ui.activity.AdvancedVideoPlayerActivity.class);
        intent.putExtra(com.obvomex.ObvoMex.ui.activity.AdvancedVideoPlayerActivity.EXTRA_NEWS_FEED_ITEM, ConversionHelper.bundleFromObject(card.getNewsFeedItem()));
        startSafely(context, intent);
    }

    /**
     * The header's right-hand options, as the audio player's settings allow (its home_button_feeds is the bar each screen
     * colours); its back button and logo, which the fragment's onClick handles, are joined to the fragment.
     */
    public static void setHomeAndMenuOptions(View header, Fragment fragment, final Activity activity) {
        AapSetting setting = getAapSetting();
        for (int id : new int[]{R.id.toolbar_btn_back, R.id.custom_header_logo}) {
            View button = header.findViewById(id);
            if (button != null && fragment instanceof View.OnClickListener) button.setOnClickListener((View.OnClickListener) fragment);
        }
        View menu = header.findViewById(R.id.rightLayout);
        if (menu != null) {
            menu.setVisibility(setting == null || setting.isMenuEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A tapped push (PushNotificationReceiver's intent, or the home screen it starts when the app was closed): opens
     * what the push is about (its schedule, direct-message chat, card, fan wall, gift, follower or discussion message);
     * says whether the intent came from a push.
     */
    public static boolean checkIfCameFromNotification(Intent intent, Context context) {
        if (intent == null || !intent.getBooleanExtra(PushNotificationBuilder.FROM_NOTIFICATION, false)) {
            return false;
        }
        Bundle data = intent.getBundleExtra(PushNotificationBuilder.NOTIFICATION_DATA);
        PushNotificationBuilder.notificationType type = PushNotificationBuilder.notificationType.values()[
                intent.getIntExtra(PushNotificationBuilder.NOTIFICATION_TYPE, PushNotificationBuilder.notificationType.DefaultPush.ordinal())];
        if (data != null && type == PushNotificationBuilder.notificationType.ScheduleBuilderNotification && data.containsKey("schedule_model")) {
            ApplicationPager.openScheduleDetailActivity(context, ConversionHelper.objectFromJson(data.getString("schedule_model"),
                    ScheduleModel.class), false);
        } else if (data != null && type == PushNotificationBuilder.notificationType.ScheduleBuilderNotification && data.containsKey("schedule_builder_id")) {
            // a push that came while the app was closed has the schedule's id alone: fetched now that the session is up
            new Thread(() -> {
                ScheduleModel schedule = com.obvomex.ObvoMex.data.RestContext.getScheduleEvent(data.getString("schedule_builder_id"));
                if (schedule != null) ApplicationPager.openScheduleDetailActivity(context, schedule, false);
            }).start();
        } else if (data != null && type == PushNotificationBuilder.notificationType.DirectMessaging && !data.isEmpty()) {
            // the conversation with the other user, as the messages tab opens it
            com.obvomex.ObvoMex.dao.DirectMessage message = ConversionHelper.objectFromBundle(data);
            ApplicationPager.openConversationChat(context, message.getOwner().toBundle(), message.getConversationId());
        } else if (data != null && !data.isEmpty() && (type == PushNotificationBuilder.notificationType.LiveChatStarted
                || type == PushNotificationBuilder.notificationType.PromoteUsingPush || type == PushNotificationBuilder.notificationType.FanwallExpiration)) {
            // the card's chat (its live chat when it has one), or the fan wall for an expired post: by the home, when
            // the tap reached the app's receiver
            if (context instanceof BaseActivity && type == PushNotificationBuilder.notificationType.FanwallExpiration) ApplicationPager.openForumActivity(context);
            else if (context instanceof BaseActivity) ((BaseActivity) context).openDiscussion(ConversionHelper.objectFromBundle(data), false, null, null);
            else context.startActivity(new Intent(context, com.obvomex.ObvoMex.ui.home.HomeActivity.class).putExtras(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (data != null && type == PushNotificationBuilder.notificationType.SentGift) {
            // the gift, a follower's profile, a discussion's message: each as the activity inbox opens it
            ApplicationPager.openProfile(context, data, com.obvomex.ObvoMex.ui.activity.ProfileActivity.ACTION_SHOW_GIFT_DETAILS);
        } else if (data != null && type == PushNotificationBuilder.notificationType.FollowUser) {
            com.obvomex.ObvoMex.dao.Interaction interaction = ConversionHelper.objectFromBundle(data.getBundle("arg_item"));
            ApplicationPager.openProfile(context, com.obvomex.ObvoMex.api.model.response.GuestUser.from(interaction.getOwner(AppDelegate.getUserManager().getUser().getId())).toBundle());
        } else if (data != null && data.containsKey("discussion_reply_id")) {
            context.startActivity(new Intent(context, com.obvomex.ObvoMex.ui.activity.DiscussionCommentActivity.class).putExtras(data)
                    .putExtra("is_from_notification", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        return true;
    }

    /** Forgets the user (preferences, the session's user, the local data), and opens the splash screen for a new sign-in. */
    public static void clearDataOnLogout(Context context) {
        SharedPref.getInstance(context).removeAccessToken();
        SharedPref.getInstance(context).removeUnreadNotificationCount();
        SharedPref.getInstance(context).clearGroupList(true);
        SharedPref.getInstance(context).clearGroupList(false);
        AppSession.getInstance().setMainUser(null);
        clearCookies(context);
        AppDelegate.getInstance().endSession(true);
        context.startActivity(new Intent(context, com.obvomex.ObvoMex.ui.activity.SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    public static void showAppraterPopup(Context context) {
        if (context instanceof Activity) {
            com.sbstrm.appirater.Appirater.getInstance().showRateDialogIfNeeded((Activity) context);
        }
    }

    /** Loads the genres once a session, for the audio filters. */
    public static void setGenreList(Context context) {
        if (AppDelegate.getInstance().isGenreAlreadyCalled()) return;
        AppDelegate.getInstance().setGenreAlreadyCalled(true);
        com.obvomex.ObvoMex.data.RestContext.getGenreAsync(result -> {
            if (result != null && result.isSuccess() && result instanceof com.obvomex.ObvoMex.api.model.response.obvomex.GenreResponse) {
                AppDelegate.getInstance().setGenreItemList(((com.obvomex.ObvoMex.api.model.response.obvomex.GenreResponse) result).getGenres());
            } else {
                AppDelegate.getInstance().setGenreAlreadyCalled(false);
            }
        });
    }

    // ======================= billing =====================================================

    public static void requestPurchase(BillingManager billingManager, int requestToken) {
        billingManager.requestGetPurchases(requestToken, BillingManager.PURCHASE_TYPE_SUBSCRIPTION, null);
    }

    public static void requestSkuDetailsForSubscrition(ParentBaseActivity activity, BillingManager billingManager, int requestToken) {
        ArrayList<String> skus = new ArrayList<>(Arrays.asList(activity.getString(R.string.IAP_VIP_MONTHLY), activity.getString(R.string.IAP_VIP_YEARLY)));
        billingManager.requestSkuDetails(requestToken, skus, BillingManager.PURCHASE_TYPE_SUBSCRIPTION, false);
    }

    public static void resumeBillingService(ParentBaseActivity activity) {
        if (activity instanceof BaseActivity && !((BaseActivity) activity).getBillingManager().isServiceBound()) {
            ((BaseActivity) activity).getBillingManager().bind();
        }
    }

    // ======================= audio downloads =============================================

    public static boolean isPlaylistEmpty(com.obvomex.ObvoMex.api.model.response.Playlist playlist) {
        return playlist == null || playlist.getContent() == null || playlist.getContent().getActive_audio_tracks_count() == 0;
    }

    public static boolean isLocalPlaylistEmpty(com.obvomex.ObvoMex.dao.Playlist playlist) {
        return playlist == null || TextUtils.isEmpty(playlist.getSongIdArray()) || "[]".equals(playlist.getSongIdArray());
    }

    public static boolean isAlreadyInDownloading(String collectionId, Context context) {
        return !com.ralvotor.downloader.core.DownloadManager.getDoownloadManager(context).getDMPro().getAllTaskFromCardId(collectionId).isEmpty();
    }

    /** Keeps the items active now (between their start and end dates): they go into the second list. */
    public static void getFilteredAlbum(List<com.obvomex.ObvoMex.api.model.response.Album> from, List<com.obvomex.ObvoMex.api.model.response.Album> into,
                                        long now, String latitude, String longitude, String age, String gender, boolean isDownload, Context context) {
        if (from == null) return;
        for (com.obvomex.ObvoMex.api.model.response.Album album : from) {
            if (isActive(album.getStartDate(), album.getEndDate(), now)) into.add(album);
        }
    }

    public static void getFilteredPlaylist(List<com.obvomex.ObvoMex.api.model.response.Playlist> from, List<com.obvomex.ObvoMex.api.model.response.Playlist> into,
                                           long now, String latitude, String longitude, String age, String gender, boolean isDownload, Context context) {
        if (from == null) return;
        for (com.obvomex.ObvoMex.api.model.response.Playlist playlist : from) {
            if (isActive(playlist.getStartDate(), playlist.getEndDate(), now)) into.add(playlist);
        }
    }

    private static boolean isActive(Date start, Date end, long now) {
        return (DateUtils.isEmptyDate(start) || start.getTime() <= now) && (DateUtils.isEmptyDate(end) || end.getTime() >= now);
    }

    public static void deleteSongFromDB(String songId) {
        com.obvomex.ObvoMex.data.DataContext dataContext = AppDelegate.getDataContext();
        for (com.obvomex.ObvoMex.dao.Song song : dataContext.getSongList()) {
            if (song.getSongId() != null && song.getSongId().equals(songId)) {
                dataContext.deleteSong(song);
                return;
            }
        }
    }

    /** Reflection helpers for platform widgets without a public setter. */
    public static class Reflection {

        /** Caps the spinner's drop-down at 300 dp (its ListPopupWindow's height). */
        public static void limitSpinnerPopupHeight(Context context, Spinner spinner) {
            try {
                Field popupField = Spinner.class.getDeclaredField("mPopup");
                popupField.setAccessible(true);
                Object popup = popupField.get(spinner);
                if (popup instanceof ListPopupWindow) {
                    ((ListPopupWindow) popup).setHeight(dpToPx(context, 300));
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                Log.w(TAG, "limitSpinnerPopupHeight", e);
            }
        }
    }
}
