package com.obvomex.ObvoMex.ui.adapter;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.SubscriptionControlBean;
import com.obvomex.ObvoMex.ui.SensibleLinkMovementMethod;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.CustomTypefaceSpan;
import com.obvomex.ObvoMex.utils.FontManager;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * List adapter for news feed cards; each card type is built by its own get*View method, which
 * reuses a recycled row through the holder stored in the view tag.
 */
public class NewsFeedAdapter extends FeedForumParentAdapter<NewsFeedItem> {



    public enum CardLayout {
        OLD_CARD,
        NEW_CARD
    }

    /**
     * Shows or hides the VIP discount strip on a merchandise card. A nonzero variant max price is
     * required before anything is shown; a zero price hides the strip. Any exception while styling
     * or building the text is caught and printed, so a bad color string or a mismatched span range
     * leaves the strip visible with whatever text it held before.
     */
    private void checkIfMerchandiseVipDiscountExist(final int position, final MerchandiseViewHolder mHolder, final NewsFeedItem item) {
        // Appending "" turns the price into a non-null string, so this emptiness check never
        // returns early on the price alone; only a null holder or item stops here.
        if (mHolder == null || item == null || TextUtils.isEmpty(item.getContent().getVariant_max_price() + "")) {
            return;
        }

        // A price of zero is treated as "no price" and falls through to hiding the strip.
        if (item.getContent().getVariant_max_price()!=0) {

            // The strip is hidden unless the server marks a VIP discount as available for this
            // item.
            if (item.getContent() == null || item.getContent().getVip_discount_info() == null || !item.getContent().getVip_discount_info().isVip_discount_available()) {
                mHolder.rl_merchandise_discount_layout.setVisibility(View.GONE);
                return;
            }

            if (mHolder.rl_merchandise_discount_layout != null) {

                mHolder.rl_merchandise_discount_layout.setVisibility(View.VISIBLE);

                if (mHolder.ll_discount_info != null) {
                    try {
                        // Colors are applied only when present; Color.parseColor throws on a
                        // malformed value, which the surrounding catch absorbs.
                        if (!TextUtils.isEmpty(item.getContent().getVip_discount_info().getDiscount_bg_color())) {
                            mHolder.ll_discount_info.setBackgroundColor(Color.parseColor(item.getContent().getVip_discount_info().getDiscount_bg_color()));
                        }

                        if (!TextUtils.isEmpty(item.getContent().getVip_discount_info().getDiscount_text_color())) {
                            mHolder.tv_vip_discount_info.setTextColor(Color.parseColor(item.getContent().getVip_discount_info().getDiscount_text_color()));
                        }


                        if (mActivity != null) {

                            MainUser user = AppSession.getInstance().getMainUser();

                            // The returned value is not used.
                            AppUtils.getSupporterLevelDisplay(user.getLevel().toLowerCase(), user.getDisplayLevel());

                            String subscriptionProgram = "";

                            SubscriptionControlBean subscriptionControlss = AppSession.getInstance().getObvoMexClient().getSubscription_controls();

                            if (subscriptionControlss != null) {
                                subscriptionProgram = subscriptionControlss.getSubscription_program_name();
                            }

                            // Falls back to "VIP" when no program name is configured, so the span
                            // offsets below always have a non-empty name to measure.
                            if (StringUtils.isBlank(subscriptionProgram)) {
                                subscriptionProgram = "VIP";
                            }


                            // The font asset is loaded on every bind of this card.
                            Typeface romanTypeface = Typeface.createFromAsset(getContext().getAssets(), "font/Roboto-Medium.ttf");

                            // Span ranges are fixed offsets into the formatted discount text

                            if (user.isObvoMexVip()) {

                                Spannable wordtoSpan = new SpannableString(mActivity.getString(R.string.merchandise_discount_text, subscriptionProgram,
                                        item.getContent().getVip_discount_info().getDiscount_percentage() + "%", TextUtils.isEmpty(item.getContent().getVariant_max_price() + "") ? "$0" : "" + AppUtils.formatPrice(item.getContent().getVariant_max_price())));

                                // Offsets assume the exact layout of merchandise_discount_text:
                                // the highlight starts 25 characters past the program name's
                                // length and runs over the percentage text. For example, with
                                // "VIP" and "15%", the span covers indexes 28 to 35. Editing that
                                // string resource or its translations requires changing these
                                // numbers, and an index beyond the text length throws into the
                                // catch.
                                wordtoSpan.setSpan(new ForegroundColorSpan(AppUtils.getObvomexPrimaryColorCms(mActivity)), subscriptionProgram.length() + 5 + 20, 24 + subscriptionProgram.length() + 5 + (item.getContent().getVip_discount_info().getDiscount_percentage() + "%").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                                // The typeface span uses the same range as the color span above,
                                // so the two must change together.
                                wordtoSpan.setSpan(new CustomTypefaceSpan("", romanTypeface), subscriptionProgram.length() + 5 + 20, subscriptionProgram.length() + 5 + 24 + (item.getContent().getVip_discount_info().getDiscount_percentage() + "%").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                                mHolder.tv_vip_discount_info.setText(wordtoSpan);

                            } else {

                                // Non-VIP users see a teaser string with a tappable segment that
                                // opens the item, like tapping the card.
                                Spannable wordtoSpan = new SpannableString(mActivity.getString(R.string.non_vip_merchandise_discount_text, subscriptionProgram,
                                        item.getContent().getVip_discount_info().getDiscount_percentage() + "%"));


                                ClickableSpan clickableSpan = new ClickableSpan() {

                                    @Override
                                    public void onClick(View textView) {

                                        // Forces a redraw so the pressed-state color change shows.
                                        textView.invalidate();

                                        redirectToSubItemClick(textView, item, position);
                                    }


                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        // Both branches apply the same theme color, so pressed and
                                        // idle states look alike. When there is no theme color,
                                        // the default link styling stays in place.
                                        if (mHolder.tv_vip_discount_info.isPressed()) {
                                            if (item.getThemeInfo() != null && !TextUtils.isEmpty(item.getThemeInfo().getCard_title_color())) {
                                                ds.setColor(Color.parseColor(item.getThemeInfo().getCard_title_color()));
                                            }
                                        } else {
                                            if (item.getThemeInfo() != null && !TextUtils.isEmpty(item.getThemeInfo().getCard_title_color())) {
                                                ds.setColor(Color.parseColor(item.getThemeInfo().getCard_title_color()));
                                            }
                                        }
                                        mHolder.tv_vip_discount_info.invalidate();
                                    }
                                };

                                // The highlight range is tied to
                                // non_vip_merchandise_discount_text. With "VIP" and "15%" it spans
                                // indexes 19 to 27, which is 16 past the name length plus the
                                // percentage length plus 5.
                                wordtoSpan.setSpan(new ForegroundColorSpan(AppUtils.getObvomexPrimaryColorCms(mActivity)), subscriptionProgram.length() + 16, subscriptionProgram.length() + 16 + (item.getContent().getVip_discount_info().getDiscount_percentage() + "%").length() + 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                                wordtoSpan.setSpan(new CustomTypefaceSpan("", romanTypeface), subscriptionProgram.length() + 16, subscriptionProgram.length() + 16 + (item.getContent().getVip_discount_info().getDiscount_percentage() + "%").length() + 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);


                                // The clickable range starts 29 characters past the name and
                                // percentage and ends 33 past them. With "VIP" and "15%" that is
                                // indexes 35 to 39, which must line up with the link word in the
                                // string resource.
                                wordtoSpan.setSpan(clickableSpan, subscriptionProgram.length() + 21 + (item.getContent().getVip_discount_info().getDiscount_percentage() + "%").length() + 8, subscriptionProgram.length() + 20 + (item.getContent().getVip_discount_info().getDiscount_percentage() + "%").length() + 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                wordtoSpan.setSpan(new UnderlineSpan(), subscriptionProgram.length() + 21 + (item.getContent().getVip_discount_info().getDiscount_percentage() + "%").length() + 8, subscriptionProgram.length() + 20 + (item.getContent().getVip_discount_info().getDiscount_percentage() + "%").length() + 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                mHolder.tv_vip_discount_info.setText(wordtoSpan);
                                // LinkMovementMethod is required for ClickableSpan to receive
                                // taps; a transparent highlight color hides the default selection
                                // box.
                                mHolder.tv_vip_discount_info.setMovementMethod(LinkMovementMethod.getInstance());
                                mHolder.tv_vip_discount_info.setHighlightColor(Color.TRANSPARENT);

                            }

                        }




                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            mHolder.rl_merchandise_discount_layout.setVisibility(View.GONE);
        }
    }

    /**
     * A disabled button is dimmed to 70% alpha. A null holder or button is ignored.
     */
    private void enableBuyNowBtn(MerchandiseViewHolder mHolder, Boolean enable) {
        if (mHolder == null || mHolder.btnBuy == null) {
            return;
        }

        mHolder.btnBuy.setEnabled(enable);

        if (enable) {
            mHolder.btnBuy.setAlpha(1f);
        } else {
            mHolder.btnBuy.setAlpha(0.7f);
        }
    }

    private void setTextColor(NewsFeedItem item, TextView v) {
        if (item != null && item.getThemeInfo() != null && !TextUtils.isEmpty(item.getThemeInfo().getCard_title_color())) {
            v.setTextColor(Color.parseColor(item.getThemeInfo().getCard_title_color()));
        }
    }

    /**
     * Alpha is applied only when a theme color exists, so unthemed views keep their current alpha.
     */
    private void setTextColorAlpha(NewsFeedItem item, TextView v) {
        if (item != null && item.getThemeInfo() != null && !TextUtils.isEmpty(item.getThemeInfo().getCard_title_color())) {
            v.setTextColor(Color.parseColor(item.getThemeInfo().getCard_title_color()));
            v.setAlpha(0.7f);
        }
    }



    /**
     * Binds a merchandise card. Every per-item field is reset on each bind because the row may be
     * recycled from another item.
     */
    private View getMerchandiseView(final int position, View convertView, ViewGroup parent) {
        MerchandiseViewHolder viewHolder;

        if (convertView == null) {

            convertView = View.inflate(getContext(), (cardLayoutType == CardLayout.NEW_CARD) ? R.layout.item_newsfeed_merchandise_new : R.layout.item_newsfeed_merchandise, null);

            viewHolder = new MerchandiseViewHolder(convertView);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (MerchandiseViewHolder) convertView.getTag();
        }

        final NewsFeedItem item = getItem(position);

        populateUserInfo(item, viewHolder);
        populateDiscussionDetails(item, viewHolder, position);
        populateCardImageInfo(item, viewHolder, position);
        populateThemeInfo(item, viewHolder, viewHolder.btnBuy);
        checkIfMerchandiseVipDiscountExist(position, viewHolder, item);


        viewHolder.tvTitle.setText(getSpannableString(item.getContent().getTitle()));

        // An empty caption is not cleared here, so a recycled row can keep the previous caption
        // until createCaptionWithShowMoreShowLess rewrites it.
        if (!TextUtils.isEmpty(item.getContent().getCaption()))
            viewHolder.tvCaption.setText(item.getContent().getCaption());

        createCaptionWithShowMoreShowLess(viewHolder.tvCaption, item, this);


        String productPrice = "";
        if (!StringUtils.isBlank(item.getContent().getPrice())) {

            viewHolder.btnBuy.setVisibility(View.VISIBLE);

            try {
                // The price is always formatted as US dollars, e.g. "12.5" becomes "$12.50". If
                // the value can't be parsed, the raw string is shown instead.
                NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("en", "US"));
                double mPrice = Double.parseDouble(item.getContent().getPrice());
                productPrice = formatter.format(mPrice);
            } catch (Exception e) {
                productPrice = item.getContent().getPrice();
            }
            if (!StringUtils.isBlank(item.getContent().getCallToAction())) {
                viewHolder.btnBuy.setText(item.getContent().getCallToAction());
            } else {
                String text = getContext().getResources().getString(R.string.text_buy_with_price, productPrice);
                viewHolder.btnBuy.setText(text);
            }
        } else {
            viewHolder.btnBuy.setVisibility(View.GONE);
        }


        // Internal and Shopify merchandise always show the button, even without a price. In that
        // case the call-to-action or "buy now" text replaces the price label set above.
        if (item.getContent().getProductType() != null &&
                (item.getContent().getProductType().equalsIgnoreCase("InternalMerchandise")
                        || item.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise"))
                ) {
            viewHolder.btnBuy.setVisibility(View.VISIBLE);

            if (!StringUtils.isBlank(item.getContent().getCallToAction())) {
                viewHolder.btnBuy.setText(item.getContent().getCallToAction());
            } else {
                String text = getContext().getResources().getString(R.string.text_buy_now);
                viewHolder.btnBuy.setText(text);
            }
        }

        // Caps the button at half the physical screen width in pixels.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        viewHolder.btnBuy.setMaxWidth(width / 2);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, position);
            }
        };


        viewHolder.btnBuy.setOnClickListener(clickListener);
        viewHolder.merchandiseLayout.setOnClickListener(clickListener);
        viewHolder.cardLayout.setOnClickListener(clickListener);


        setTextColorAlpha(item, viewHolder.text_sell_end);


        viewHolder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TextView tv = (TextView) view;

                boolean hasBeenCalculated = false;

                // When SensibleLinkMovementMethod reports that a link inside the text was tapped,
                // the card click is skipped so the link is not handled twice.
                if (tv.getMovementMethod() instanceof SensibleLinkMovementMethod) {
                    SensibleLinkMovementMethod method = (SensibleLinkMovementMethod) tv.getMovementMethod();
                    if (method != null && method.isLinkClicked()) {
                        hasBeenCalculated = true;
                    }
                }

                if (hasBeenCalculated) {
                    return;
                }

                redirectToSubItemClick(view, item, position);
            }
        });


        viewHolder.tvCaption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TextView tv = (TextView) view;

                boolean hasBeenCalculated = false;

                if (tv.getMovementMethod() instanceof SensibleLinkMovementMethod) {
                    SensibleLinkMovementMethod method = (SensibleLinkMovementMethod) tv.getMovementMethod();
                    if (method != null && method.isLinkClicked()) {
                        hasBeenCalculated = true;
                    }
                }

                if (hasBeenCalculated) {
                    return;
                }

                redirectToSubItemClick(view, item, position);
            }
        });

        setTextColor(viewHolder.localTextViews, viewHolder);

        // Countdown colors are applied once per holder. A recycled holder keeps the first item's
        // theme color even if the new item's color differs.
        if(!viewHolder.isColorApplied){
            if (item.getThemeInfo() != null && !TextUtils.isEmpty(item.getThemeInfo().getCard_title_color())) {
                int textColor = Color.parseColor(item.getThemeInfo().getCard_title_color());
                viewHolder.tvDay.setTextColor(textColor);
                viewHolder.tvHour.setTextColor(textColor);
                viewHolder.tvMin.setTextColor(textColor);
                viewHolder.tvSec.setTextColor(textColor);

                viewHolder.labelDay.setTextColor(textColor);
                viewHolder.labelHour.setTextColor(textColor);
                viewHolder.labelMin.setTextColor(textColor);
                viewHolder.lableSec.setTextColor(textColor);
            }
            viewHolder.isColorApplied = true;
        }

        // The countdown labels are dimmed again on every bind, unlike the digits above.
        setTextColorAlpha(item, viewHolder.labelDay);
        setTextColorAlpha(item, viewHolder.labelHour);
        setTextColorAlpha(item, viewHolder.labelMin);
        setTextColorAlpha(item, viewHolder.lableSec);


        return convertView;
    }


    /**
     * Binds a reward card: coin cost or a "view reward" label, remaining quantity, and an outlined
     * button tinted with the theme color.
     */
    private View getRewardView(final int position, View convertView, ViewGroup parent) {
        final RewardViewHolder viewHolder;

        if (convertView == null) {

            convertView = View.inflate(getContext(), (cardLayoutType == CardLayout.NEW_CARD) ? R.layout.item_newsfeed_reward_new : R.layout.item_newsfeed_reward, null);

            viewHolder = new RewardViewHolder(convertView);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (RewardViewHolder) convertView.getTag();
        }

        final NewsFeedItem item = getItem(position);

        populateUserInfo(item, viewHolder);
        populateDiscussionDetails(item, viewHolder, position);
        populateCardImageInfo(item, viewHolder, position);
        populateThemeInfo(item, viewHolder, null);

        viewHolder.ivCardActionMenu.setVisibility(View.VISIBLE);
        // The action menu is shown and then hidden 100 ms later on each bind; the delayed runnable
        // runs even if the row has since been rebound.
        viewHolder.ivCardActionMenu.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewHolder.ivCardActionMenu.setVisibility(View.GONE);
            }
        }, 100);


        MainUser user = AppSession.getInstance().getMainUser();
        String pollQuestionId = String.valueOf(item.getContent().getId());


        viewHolder.tvTitle.setText(getSpannableString(item.getContent().getTitle()));

        if (!TextUtils.isEmpty(item.getContent().getCaption()))
            viewHolder.tvCaption.setText(item.getContent().getCaption());

        createCaptionWithShowMoreShowLess(viewHolder.tvCaption, item, this);


        if (item.getContent().display_quantity_available()) {
            viewHolder.availableredumptions.setVisibility(View.VISIBLE);
            // The remaining count uses locale grouping, e.g. 12000 becomes "12,000" in an English
            // locale.
            viewHolder.availableredumptions.setText(getContext().getString(R.string.remaining, String.format(Locale.getDefault(), "%,d", item.getContent().getQuantity_available())));
        } else {
            viewHolder.availableredumptions.setVisibility(View.GONE);
        }


        if (AppSession.getInstance().getObvoMexClient() != null) {
            ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient().getCoins_icon(), viewHolder.redeem_button_coin_icon);
        }
        if (user.hasFeedCompleted(pollQuestionId)) {


            // This branch is taken only when the follow-up URL is blank and a virtual prize URL is
            // present (the middle test cannot hold once the first is true). Completed rewards of
            // that kind show "view reward" instead of the cost.
            if (StringUtils.isBlank(item.getContent().getFollow_up_ext_url()) && (!StringUtils.isBlank(item.getContent().getFollow_up_ext_url()) || !StringUtils.isBlank(item.getContent().getVirtualPrizeUrl()))) {
                viewHolder.redeem_button_coin_icon.setVisibility(View.GONE);
                viewHolder.redeem_button_redeem_lable.setVisibility(View.GONE);
                viewHolder.redeem_button_coin_amount.setText(getContext().getString(R.string.text_view_reward));
            } else {
                viewHolder.redeem_button_coin_icon.setVisibility(View.VISIBLE);
                viewHolder.redeem_button_redeem_lable.setVisibility(View.VISIBLE);
                viewHolder.redeem_button_coin_amount.setText(StringUtils.formatRelativeNumber(item.getContent().getPointCost()));
            }

        } else {

            viewHolder.redeem_button_coin_icon.setVisibility(View.VISIBLE);
            viewHolder.redeem_button_redeem_lable.setVisibility(View.VISIBLE);
            viewHolder.redeem_button_coin_amount.setText(StringUtils.formatRelativeNumber(item.getContent().getPointCost()));

        }


        if (item.getThemeInfo() != null && !StringUtils.isBlank(item.getThemeInfo().getCard_title_color())) {

            viewHolder.redeem_button_redeem_lable.setTextColor(Color.parseColor(item.getThemeInfo().getCard_title_color()));

            viewHolder.redeem_button_coin_amount.setTextColor(Color.parseColor(item.getThemeInfo().getCard_title_color()));

            // An outlined button: a 3px stroke in the theme color over a transparent fill.
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{});
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setCornerRadius(1f);
            gd.setStroke(3, Color.parseColor(item.getThemeInfo().getCard_title_color()));
            gd.setColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
            viewHolder.btnReward.setBackground(gd);

            viewHolder.availableredumptions.setTextColor(Color.parseColor(item.getThemeInfo().getCard_title_color()));


        } else {

            viewHolder.redeem_button_redeem_lable.setTextColor(getThemeColor());

            viewHolder.redeem_button_coin_amount.setTextColor(getThemeColor());

            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{});
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setCornerRadius(1f);
            gd.setStroke(3, getThemeColor());
            gd.setColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
            viewHolder.btnReward.setBackground(gd);

            viewHolder.availableredumptions.setTextColor(Color.parseColor("#545454"));

        }

        if(cardLayoutType == CardLayout.NEW_CARD){
            FontManager.setFont(getContext(),"Roboto-Light.ttf",viewHolder.availableredumptions,viewHolder.redeem_button_coin_amount,viewHolder.redeem_button_redeem_lable);
        }



        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, position);
            }
        };


        viewHolder.cardLayout.setOnClickListener(clickListener);
        viewHolder.cardLayout.setOnClickListener(clickListener);
        viewHolder.btnReward.setOnClickListener(clickListener);


        // Virtual-prize rewards without a follow-up URL are never dimmed. Other rewards are dimmed
        // to 60% once the stored per-user redemption count reaches the item's maximum.
        if (StringUtils.isBlank(item.getContent().getFollow_up_ext_url()) && (StringUtils.isBlank(item.getContent().getFollow_up_ext_url()) && !StringUtils.isBlank(item.getContent().getVirtualPrizeUrl()))) {
            viewHolder.btnReward.setAlpha(1);
        } else {
            // The count is read from local prefs, keyed by the current user id and the content id.
            int totalRedeemed = ObvomexPrefs.getAppPrefs(getContext()).getNoOfRedumptionPerUserPerRewardCard(AppDelegate.getUserManager().getUser().getId(), pollQuestionId);
            if (totalRedeemed >= item.getContent().getMax_redemption_per_user()) {
                viewHolder.btnReward.setAlpha(0.6f);
            } else {
                viewHolder.btnReward.setAlpha(1f);
            }
        }

        setTextColor(viewHolder.localTextViews, viewHolder);

        return convertView;

    }
}
