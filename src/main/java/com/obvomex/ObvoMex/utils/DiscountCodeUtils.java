/*
 * Shows or hides a merchandise VIP-discount banner on a feed card. The banner is visible only with
 * a non-null item and context, a nonzero amount and available discount info. Within that, styling
 * runs only when layoutBackground is non-null. Colors come from the item's color strings. VIP
 * users see a bold, colored discount with the price, and other users see the discount and a
 * tappable program name that opens the VIP sign-up dialog. Any exception while styling hides the
 * banner.
 */
package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.SubscriptionControlBean;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;

public class DiscountCodeUtils {

    /**
     * With layoutBackground null the banner is made visible but left unstyled, and its text is not
     * set.
     */
    public static void checkIfMerchandiseVipDiscountExist(Context context, NewsFeedItem newsFeedItem, float amount, RelativeLayout discountLayout,
                                                          TextView tvDiscountInfo, LinearLayout layoutBackground, boolean isPinnedThread) {

        if ((newsFeedItem != null && context != null) && amount != 0) {
            if ((newsFeedItem.getContent() != null && newsFeedItem.getContent().getVip_discount_info() != null) &&
                    newsFeedItem.getContent().getVip_discount_info().isVip_discount_available()) {
                if (discountLayout != null) {
                    discountLayout.setVisibility(View.VISIBLE);
                    if (layoutBackground != null) {
                        try {
                            // isPinnedThread decides whether the outer background or the banner
                            // itself gets the color. A color string that Color.parseColor rejects
                            // throws and hides the banner.
                            if (!TextUtils.isEmpty(newsFeedItem.getContent().getVip_discount_info().getDiscount_bg_color())) {
                                if (isPinnedThread)
                                    layoutBackground.setBackgroundColor(Color.parseColor(newsFeedItem.getContent().getVip_discount_info().getDiscount_bg_color()));
                                else
                                    discountLayout.setBackgroundColor(Color.parseColor(newsFeedItem.getContent().getVip_discount_info().getDiscount_bg_color()));
                            }
                            if (!TextUtils.isEmpty(newsFeedItem.getContent().getVip_discount_info().getDiscount_text_color()))
                                tvDiscountInfo.setTextColor(Color.parseColor(newsFeedItem.getContent().getVip_discount_info().getDiscount_text_color()));


                            MainUser mMainUser = AppSession.getInstance().getMainUser();

                            // The return value is discarded. A null user or level throws here and,
                            // through the catch, hides the banner.
                            AppUtils.getSupporterLevelDisplay(mMainUser.getLevel().toLowerCase(), mMainUser.getDisplayLevel());
                            // Falls back to "VIP" when there are no subscription controls or the
                            // program name is blank.
                            String vipProgramName = "";
                            SubscriptionControlBean subscriptionControlBean = AppSession.getInstance().getObvoMexClient().getSubscription_controls();
                            if (subscriptionControlBean != null) {
                                vipProgramName = subscriptionControlBean.getSubscription_program_name();
                            }
                            if (StringUtils.isBlank(vipProgramName)) {
                                vipProgramName = "VIP";
                            }

                            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/Roboto-Medium.ttf");
                            // The percentage plus a sign, e.g. 10 becomes "10%"; this exact text
                            // is searched for later to place the spans.
                            String discount = newsFeedItem.getContent().getVip_discount_info().getDiscount_percentage() + "%";
                            if (mMainUser.isObvoMexVip()) {
                                // The price comes from AppUtils.formatPrice.
                                Spannable spannableString = new SpannableString(context.
                                        getString(R.string.merchandise_discount_text, vipProgramName,
                                                discount,
                                                (amount == 0) ? "$0" : ("" + AppUtils.formatPrice(amount))));

                                // The bold and colored range is the discount where the
                                // formatted text holds it, whatever the wording or language. For
                                // example, "10%" in "VIP members save 10%. Price $39.00".
                                int discountStart = TextUtils.indexOf(spannableString, discount);
                                // If the discount text is missing from the string, indexOf gives
                                // -1, setSpan throws, and the catch hides the banner.
                                spannableString.setSpan(new CustomTypefaceSpan("", typeface),
                                        discountStart,
                                        discountStart + discount.length(),
                                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                spannableString.setSpan(new ForegroundColorSpan(AppUtils.getObvomexPrimaryColorCms(context)),
                                        discountStart,
                                        discountStart + discount.length()
                                        , Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                                tvDiscountInfo.setText(spannableString);
                            } else {

                                Spannable spannableString = new SpannableString(context.
                                        getString(R.string.non_vip_merchandise_discount_text, vipProgramName,
                                                discount));


                                // The span is clickable only because LinkMovementMethod is set on
                                // the TextView below.
                                ClickableSpan signUpClickableSpan = new ClickableSpan() {
                                    @Override
                                    public void onClick(View view) {
                                        view.invalidate();
                                        // Assumes context is a BaseActivity. The VIP dialog opens
                                        // only when checkGuestUserWithWarning returns true, and
                                        // the fragment class depends on
                                        // AppUtils.isNewSubscriptionEnable.
                                        if (((BaseActivity) context).checkGuestUserWithWarning())
                                            new DialogActivity.Builder(context)
                                                    .fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class)
                                                    .dimBackground(true)
                                                    .enableCloseButton(true)
                                                    .show();

                                    }

                                    // super is not called, so this span adds no default link color
                                    // or underline. The card title color, when present, is used
                                    // whether or not the view is pressed, and the underline comes
                                    // from the separate UnderlineSpan.
                                    @Override
                                    public void updateDrawState(TextPaint ds) {

                                        if (tvDiscountInfo.isPressed()) {
                                            if (newsFeedItem.getThemeInfo() != null && !TextUtils.isEmpty(newsFeedItem.getThemeInfo().getCard_title_color())) {
                                                ds.setColor(Color.parseColor(newsFeedItem.getThemeInfo().getCard_title_color()));
                                            }
                                        } else {
                                            if (newsFeedItem.getThemeInfo() != null && !TextUtils.isEmpty(newsFeedItem.getThemeInfo().getCard_title_color())) {
                                                ds.setColor(Color.parseColor(newsFeedItem.getThemeInfo().getCard_title_color()));
                                            }
                                        }
                                        tvDiscountInfo.invalidate();
                                    }
                                };

                                // The ranges are again found in the formatted text. For example,
                                // with "VIP" and "10%", "10%" is colored and bold, and "VIP", the
                                // way to sign up, is clickable and underlined.
                                int discountStart = TextUtils.indexOf(spannableString, discount);
                                // Finds the first occurrence of the program name. If it is absent,
                                // the -1 start makes setSpan throw and the banner is hidden.
                                int signUpStart = TextUtils.indexOf(spannableString, vipProgramName);
                                spannableString.setSpan(new ForegroundColorSpan(AppUtils.getObvomexPrimaryColorCms(context)),
                                        discountStart,
                                        discountStart + discount.length()
                                        , Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                                spannableString.setSpan(new CustomTypefaceSpan("",
                                                typeface),
                                        discountStart,
                                        discountStart + discount.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannableString.setSpan(signUpClickableSpan,
                                        signUpStart,
                                        signUpStart + vipProgramName.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                spannableString.setSpan(new UnderlineSpan(),
                                        signUpStart,
                                        signUpStart + vipProgramName.length()
                                        , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tvDiscountInfo.setText(spannableString);
                                // Needed for clicks to reach the ClickableSpan; the transparent
                                // highlight removes the colored box drawn on press.
                                tvDiscountInfo.setMovementMethod(LinkMovementMethod.getInstance());
                                tvDiscountInfo.setHighlightColor(Color.TRANSPARENT);

                            }

                        } catch (Exception e) {
                            // Any failure while styling hides the whole banner rather than leaving
                            // it half set up.
                            e.printStackTrace();
                            discountLayout.setVisibility(View.GONE);
                        }


                    }
                }
            } else {
                // Hidden when the item has no discount info or the discount is not available.
                discountLayout.setVisibility(View.GONE);
            }


        } else {
            // Hidden for a null item or context, or a zero amount.
            discountLayout.setVisibility(View.GONE);
        }
    }
}
