package com.obvomex.ObvoMex.ui.adapter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.SubscriptionControlBean;
import com.obvomex.ObvoMex.ui.SensibleLinkMovementMethod;
import com.obvomex.ObvoMex.ui.custom.MakeMojiProxy;
import com.obvomex.ObvoMex.ui.widget.lock.LockLayout;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.CustomTypefaceSpan;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.text.NumberFormat;
import java.util.Locale;

public class NewsFeedAdapterFeed extends FeedForumParentAdapterRecyclerView<NewsFeedItem> {

    /**
     * Binds a merchandise item in the flat grid layout. It sets the truncated title, lock state,
     * image, discounted price with an optional member label, and theme colours.
     */
    private void getMerchandiseViewFlat(final int position, final MerchandiseViewHolder holder) {
        if (holder.tagView != null)
            holder.tagView.setVisibility(View.GONE);
        final NewsFeedItem item = getItem(position);
        String title = "";

        if(!TextUtils.isEmpty(item.getContent().getTitle())) {
            // The title has mention tags removed and is truncated to 7 units by AppUtils before
            // display.
            title = AppUtils.getTruncatedText(AppUtils.removeMentionTags(item.getContent().getTitle()), 7);
            if (MakeMojiProxy.isEnabled()) {
                CharSequence charSequence = MakeMojiProxy.fromPlainText(title);
                MakeMojiProxy.setText(charSequence, holder.tvTitle);
            } else {
                holder.tvTitle.setText(title);
            }
        }
        // The lock layout is optional in this layout, and any cast or check failure is only
        // logged, so binding continues.
        try{
            if(holder.locked_layout != null) {
                ((LockLayout)holder.locked_layout).setShowLockText(false);
                ((LockLayout)holder.locked_layout).checkLockCondition(item);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        holder.productImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // The listing image is preferred. The thumbnail is used only when the listing URL is
        // empty, and when both are empty the image view keeps its previous content.
        if(!TextUtils.isEmpty(item.getContent().getImages().getListing_image().getOriginal_url())) {

            Glide.with(holder.itemView.getContext())
                    .load(item.getContent().getImages().getListing_image().getOriginal_url()).asBitmap()
                    .placeholder(com.obvomex.ObvoMex.R.drawable.thumb)
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false lets Glide go on with its default error handling on
                            // the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource1, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // The border is cleared once an image arrives. Returning false still
                            // lets Glide set the bitmap on the target.
                            holder.productImage.setBorderColor(0);
                            holder.productImage.setImageBitmap(resource1);
                            return false;
                        }
                    }).into(holder.productImage);

        } else if(!TextUtils.isEmpty(item.getContent().getImages().getThumbnail().getOriginalUrl())) {
            Glide.with(getContext())
                    .load(item.getContent().getImages().getThumbnail().getOriginalUrl())
                    .asBitmap()
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource1, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            holder.productImage.setBorderColor(0);
                            holder.productImage.setImageBitmap(resource1);

                            return false;
                        }
                    })
                    .into(holder.productImage);
        }

        populateThemeInfoGridView(item, holder,holder.btnBuy);


        float default_discount  = 0;
        try{
            // The discount is worked out from the text price when there is one, and otherwise from
            // variant_min_price. If parsing fails, default_discount stays 0 and the full price is
            // shown.
            default_discount = calculateDiscount(item,!StringUtils.isBlank(item.getContent().getPrice()) ? Float.parseFloat(item.getContent().getPrice()) : item.getContent().getVariant_min_price());

        }catch (Exception e){
            e.printStackTrace();
        }

        String price = "";
        if (!StringUtils.isBlank(item.getContent().getPrice())) {
            holder.btnBuy.setVisibility(View.VISIBLE);
            try {
                double priceValue = Double.parseDouble(item.getContent().getPrice());
                Locale locale = new Locale("en", "US");
                NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(locale);
                // The VIP discount is subtracted before formatting. For example, a price of 20
                // with a 15% discount shows as "$17.00". If parsing fails, the raw price string is
                // shown with no discount.
                price = currencyFormatter.format(priceValue - default_discount);
            } catch (Exception ignored) {
                price = item.getContent().getPrice();
            }
        } else {
            try {
                double priceValue = item.getContent().getVariant_min_price();
                Locale locale = new Locale("en", "US");
                NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(locale);
                // When there is no text price, variant_min_price is shown minus the same discount.
                // The catch branch then falls back to the blank price string.
                price = currencyFormatter.format(priceValue - default_discount);
            } catch (Exception ignored) {
                price = item.getContent().getPrice();
            }
        }
        int priceTextSize = getContext().getResources().getDimensionPixelSize(com.obvomex.ObvoMex.R.dimen.priceTextSize);
        int memberPriceSizePx = getContext().getResources().getDimensionPixelSize(com.obvomex.ObvoMex.R.dimen.memberPriceSize);
        Typeface normalFont = Typeface.createFromAsset(getContext().getAssets(), "font/Roboto-Bold.ttf");
        Typeface boldFont = Typeface.createFromAsset(getContext().getAssets(), "font/Roboto-Regular.ttf");
        int fontSize =  priceTextSize;
        SpannableStringBuilder mSpannableBuilder = new SpannableStringBuilder(price);
        if(getContext() != null) {
            // The "Member Price" line is added only when variant_min_price is non-zero and a VIP
            // discount is available. An item with only a text price never gets the label.
            if (item.getContent().getVariant_min_price() != 0) {
                if(item.getContent() != null && item.getContent().getVip_discount_info()!=null
                        && item.getContent().getVip_discount_info().isVip_discount_available()) {
                    mSpannableBuilder.append("\n");
                    mSpannableBuilder.append("Member Price");
                }

            }
        }

        // The price part ends at price.length(). Anything appended after it, such as "\nMember
        // Price", gets the second typeface and size. When nothing was appended, both later spans
        // cover an empty range.
        int normalSize = price.length();
        mSpannableBuilder.setSpan(new CustomTypefaceSpan("", normalFont), 0, normalSize, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mSpannableBuilder.setSpan(new AbsoluteSizeSpan(fontSize), 0, normalSize, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        fontSize = memberPriceSizePx;
        int bigSize = mSpannableBuilder.length();
        mSpannableBuilder.setSpan(new CustomTypefaceSpan("", boldFont), normalSize, bigSize, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mSpannableBuilder.setSpan(new AbsoluteSizeSpan(fontSize), normalSize, bigSize, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.btnBuy.setText(mSpannableBuilder);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewsFeedAdapterFeed.this.redirectToSubItemClick(view, item, position);
            }
        };
        holder.btnBuy.setOnClickListener(clickListener);
        try{
            // Not every grid layout has cardLayoutGrid, so a failure here is only logged.
            holder.cardLayoutGrid.setOnClickListener(clickListener);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(holder.btnBuy.getBackground() != null && holder.btnBuy.getBackground() instanceof GradientDrawable) {
            GradientDrawable btnShape = (GradientDrawable)holder.btnBuy.getBackground();
            int color = AppUtils.getObvomexPrimaryColorCms(getContext());
            // The stroke and radius are set on the button's own background drawable, in pixels,
            // using the CMS primary colour.
            btnShape.setStroke(3, color);
            btnShape.setCornerRadius(40);
        }

        if(!item.getContent().isEnable_sale_time()){
            // The sale layout is only hidden, never shown again here, so a recycled holder keeps
            // whatever visibility it had.
            holder.sale_layout.setVisibility(View.GONE);
        }

        setTextColorAlpha(item, holder.text_sell_end);
        holder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView textView = (TextView) view;
                // When a link span inside the title was tapped, the movement method has already
                // handled it. Returning here stops the same tap from also opening the item.
                if (textView.getMovementMethod() instanceof SensibleLinkMovementMethod) {
                    if (((SensibleLinkMovementMethod) textView.getMovementMethod()).isLinkClicked())
                        return;
                }
                NewsFeedAdapterFeed.this.redirectToSubItemClick(view, item, position);
            }
        });

    // Countdown colours are set only once per holder. A recycled holder keeps the colours of the
    // first item bound to it, even if a later item has a different card_title_color or none.
    if (!holder.isColorApplied) {
        if(item.getThemeInfo()!=null && !TextUtils.isEmpty(item.getThemeInfo().getCard_title_color())){
            int color = Color.parseColor(item.getThemeInfo().getCard_title_color());
            holder.tvDay.setTextColor(color);
            holder.tvHour.setTextColor(color);
            holder.tvMin.setTextColor(color);
            holder.tvSec.setTextColor(color);
            holder.labelDay.setTextColor(color);
            holder.labelHour.setTextColor(color);
            holder.labelMin.setTextColor(color);
            holder.lableSec.setTextColor(color);
        }

        holder.isColorApplied = true;
    }

        setTextColorAlpha(item, holder.labelDay);
        setTextColorAlpha(item, holder.labelHour);
        setTextColorAlpha(item, holder.labelMin);
        setTextColorAlpha(item, holder.lableSec);

        setTextColor(holder.localTextViews,holder);
    }

    // VIP discount amount for the given price, or 0 when no VIP discount applies
    private float calculateDiscount(NewsFeedItem item, float default_discount){
        float discount= 0;
        if(item.getContent() != null && item.getContent().getVip_discount_info()!=null
                && item.getContent().getVip_discount_info().isVip_discount_available()) {
            discount = default_discount * (item.getContent().getVip_discount_info().getDiscount_percentage()/ 100.0F);
        }
        return discount;
    }

    /**
     * Binds a merchandise item in the card layout: user info, discussion, image, theme, VIP
     * discount banner, caption, and a buy button whose label depends on price, call to action and
     * product type.
     */
    private void getMerchandiseView(final int position, final MerchandiseViewHolder holder) {
        final NewsFeedItem item = getItem(position);

        // The timestamp is turned off while the shared populate helpers run. It is then restored
        // from the app setting for the rest of this bind.
        doShowTimeStamp = false;
        populateUserInfo(item, holder);
        populateDiscussionDetails(item, holder, position);
        populateCardImageInfo(item, holder, position);
        populateThemeInfo(item, holder,holder.btnBuy);

        doShowTimeStamp = AppDelegate.getInstance().doShowTimeStamp();
        checkIfMerchandiseVipDiscountExist(position,holder,item);
        holder.tvTitle.setText(getSpannableString(item.getContent().getTitle()));
        if(!TextUtils.isEmpty(item.getContent().getCaption())) {
            holder.tvCaption.setText(item.getContent().getCaption());
        }
        createCaptionWithShowMoreShowLess(holder.tvCaption, item, this);
        if (!StringUtils.isBlank(item.getContent().getPrice())) {
            holder.btnBuy.setVisibility(View.VISIBLE);
            String price = "";
            try {
                double priceValue = Double.parseDouble(item.getContent().getPrice());
                Locale locale = new Locale("en", "US");
                NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(locale);
                price = currencyFormatter.format(priceValue);
            } catch (Exception ignored) {
                price = item.getContent().getPrice();
            }
            // A non-blank call to action always replaces the formatted price on the button.
            if (!StringUtils.isBlank(item.getContent().getCallToAction())) {
                holder.btnBuy.setText(item.getContent().getCallToAction());
            } else {
                holder.btnBuy.setText(getContext().getResources().getString(com.obvomex.ObvoMex.R.string.text_buy_with_price, price));
            }
        } else {
            holder.btnBuy.setVisibility(View.GONE);
        }

        // For internal and Shopify products, the buy button is forced visible even with a blank
        // price. It then shows the call to action or a plain "buy now" text instead of a price.
        if(item.getContent().getProductType() != null && (item.getContent().getProductType().equalsIgnoreCase("InternalMerchandise") ||
                item.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise"))) {
            holder.btnBuy.setVisibility(View.VISIBLE);
            if (!StringUtils.isBlank(item.getContent().getCallToAction())) {
                holder.btnBuy.setText(item.getContent().getCallToAction());
            } else {
                holder.btnBuy.setText(getContext().getResources().getString(com.obvomex.ObvoMex.R.string.text_buy_now));
            }
        }

        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int maxwidth = dm.widthPixels;
        // The button is capped at half the screen width, so a long call to action cannot fill the
        // whole row.
        holder.btnBuy.setMaxWidth(maxwidth/2);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewsFeedAdapterFeed.this.redirectToSubItemClick(view, item, position);
            }
        };
        holder.btnBuy.setOnClickListener(clickListener);
        holder.merchandiseLayout.setOnClickListener(clickListener);
        holder.cardLayout.setOnClickListener(clickListener);

        setTextColorAlpha(item, holder.text_sell_end);

        holder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView textView = (TextView) view;
                if (textView.getMovementMethod() instanceof SensibleLinkMovementMethod) {
                    // This skips the item redirect when the tap landed on a link inside the title.
                    if (((SensibleLinkMovementMethod) textView.getMovementMethod()).isLinkClicked())
                        return;
                }

                NewsFeedAdapterFeed.this.redirectToSubItemClick(view, item, position);
            }
        });

        holder.tvCaption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView textView = (TextView) view;
                // This skips the item redirect when the tap landed on a link inside the caption.
                if (textView.getMovementMethod() instanceof SensibleLinkMovementMethod) {
                    if (((SensibleLinkMovementMethod) textView.getMovementMethod()).isLinkClicked())
                        return;
                }

                NewsFeedAdapterFeed.this.redirectToSubItemClick(view, item, position);
            }
        });
       setTextColor(holder.localTextViews,holder);
        // The countdown colours here follow the same once-per-holder rule as in the flat view.
        if (!holder.isColorApplied) {
            if(item.getThemeInfo()!=null && !TextUtils.isEmpty(item.getThemeInfo().getCard_title_color())){
                int color = Color.parseColor(item.getThemeInfo().getCard_title_color());
                holder.tvDay.setTextColor(color);
                holder.tvHour.setTextColor(color);
                holder.tvMin.setTextColor(color);
                holder.tvSec.setTextColor(color);
                holder.labelDay.setTextColor(color);
                holder.labelHour.setTextColor(color);
                holder.labelMin.setTextColor(color);
                holder.lableSec.setTextColor(color);
            }

            holder.isColorApplied = true;
        }
        setTextColorAlpha(item, holder.labelDay);
        setTextColorAlpha(item, holder.labelHour);
        setTextColorAlpha(item, holder.labelMin);
        setTextColorAlpha(item, holder.lableSec);

    }


    /**
     * Shows the VIP discount banner when variant_min_price is non-zero and a discount is
     * available. VIP users get a highlighted summary, and other users get a tappable prompt that
     * opens the item.
     */
    private void checkIfMerchandiseVipDiscountExist(final int position,final MerchandiseViewHolder holder, final NewsFeedItem item){
        // variant_min_price + "" is never empty, so in practice this check only tests holder and
        // item. A price of 0 hides the discount layout.
        if(holder != null && item !=null && !TextUtils.isEmpty(item.getContent().getVariant_min_price()+"")){
            if (item.getContent().getVariant_min_price() != 0) {
                if(item.getContent() != null && item.getContent().getVip_discount_info()!=null
                        && item.getContent().getVip_discount_info().isVip_discount_available()) {
                    if(holder.rl_merchandise_discount_layout != null) {
                        holder.rl_merchandise_discount_layout.setVisibility(View.VISIBLE);
                        if (holder.ll_discount_info != null) {
                            try {
                                if(!TextUtils.isEmpty(item.getContent().getVip_discount_info().getDiscount_bg_color())) {
                                    holder.ll_discount_info.setBackgroundColor(Color.parseColor(item.getContent().getVip_discount_info().getDiscount_bg_color()));
                                }
                                if(!TextUtils.isEmpty(item.getContent().getVip_discount_info().getDiscount_text_color()))
                                    holder.tv_vip_discount_info.setTextColor(Color.parseColor(item.getContent().getVip_discount_info().getDiscount_text_color()));
                                if (mActivity != null) {
                                    MainUser user = AppSession.getInstance().getMainUser();
                                    // The result of this call is not used. It still runs, and it
                                    // throws if the user or their level is null, which the catch
                                    // below absorbs.
                                    AppUtils.getSupporterLevelDisplay(user.getLevel().toLowerCase(),user.getDisplayLevel());
                                    String programName = "";
                                    SubscriptionControlBean subscription_controls =AppSession.getInstance().getObvoMexClient().getSubscription_controls();
                                    if(subscription_controls != null){
                                        programName = subscription_controls.getSubscription_program_name();
                                    }
                                    // "VIP" is the fallback name when the client has no
                                    // subscription program name.
                                    if(StringUtils.isBlank(programName))
                                        programName = "VIP";
                                    Typeface font = Typeface.createFromAsset(getContext().getAssets(), "font/Roboto-Medium.ttf");
                                    if (user.isObvoMexVip()) {
                                        SpannableString ss1 = new SpannableString(mActivity.getString(com.obvomex.ObvoMex.R.string.merchandise_discount_text,
                                                programName,
                                                item.getContent().getVip_discount_info().getDiscount_percentage() +"%",TextUtils.isEmpty(item.getContent().getVariant_max_price()+"") ? "$0" : "" + AppUtils.formatPrice(item.getContent().getVariant_max_price())));
                                        // The highlight bounds are fixed character offsets into
                                        // merchandise_discount_text, measured from the program
                                        // name length and the percentage text such as "15%".
                                        // Changing the text of that string resource moves the
                                        // coloured and typeface ranges unless these numbers are
                                        // changed with it.
                                        ss1.setSpan(new ForegroundColorSpan(AppUtils.getObvomexPrimaryColorCms(mActivity)), programName.length() + 5 + 20, programName.length() + 5 + 24 + (item.getContent().getVip_discount_info().getDiscount_percentage() + "%").length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                        ss1.setSpan(new CustomTypefaceSpan("", font), programName.length() + 5 + 20, programName.length() + 5 + 24 + (item.getContent().getVip_discount_info().getDiscount_percentage() + "%").length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                        holder.tv_vip_discount_info.setText(ss1);
                                    }else {
                                        SpannableString ss1 = new SpannableString(mActivity.getString(com.obvomex.ObvoMex.R.string.non_vip_merchandise_discount_text, programName,
                                                item.getContent().getVip_discount_info().getDiscount_percentage() + "%"));

                                        ClickableSpan discount_clickableSpan = new ClickableSpan() {
                                            @Override
                                            public void onClick(View view) {
                                                view.invalidate();
                                                NewsFeedAdapterFeed.this.redirectToSubItemClick(view,item,position);
                                            }

                                            @Override
                                            public void updateDrawState(TextPaint ds) {
                                                // Both branches apply the same theme colour, so a
                                                // pressed state looks the same. When there is no
                                                // theme colour, the default link colour is kept.
                                                if(holder.tv_vip_discount_info.isPressed()){
                                                    if(item.getThemeInfo()!=null && !TextUtils.isEmpty(item.getThemeInfo().getCard_title_color())){
                                                        ds.setColor(Color.parseColor(item.getThemeInfo().getCard_title_color()));
                                                    }
                                                }else{
                                                    if(item.getThemeInfo()!=null && !TextUtils.isEmpty(item.getThemeInfo().getCard_title_color())){
                                                        ds.setColor(Color.parseColor(item.getThemeInfo().getCard_title_color()));
                                                    }
                                                }
                                                holder.tv_vip_discount_info.invalidate();
                                            }
                                        };


                                        // The coloured range starts 16 characters after the
                                        // program name and covers the percentage text plus 5 more
                                        // characters. It depends on the layout of
                                        // non_vip_merchandise_discount_text, as the spans below it
                                        // do.
                                        ss1.setSpan(new ForegroundColorSpan(AppUtils.getObvomexPrimaryColorCms(mActivity)), programName.length() + 16, programName.length() + 16+ (item.getContent().getVip_discount_info().getDiscount_percentage() + "%").length() + 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                        ss1.setSpan(new CustomTypefaceSpan("", font), programName.length() + 16, programName.length()+ 16 + (item.getContent().getVip_discount_info().getDiscount_percentage() + "%").length() + 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                        // The clickable and underlined range is found by character
                                        // counting, so it only lines up while the wording of
                                        // non_vip_merchandise_discount_text keeps its current
                                        // length around the program name and the percentage. Both
                                        // spans use the same bounds, so the underline always marks
                                        // exactly the part that can be tapped.
                                        ss1.setSpan(discount_clickableSpan, programName.length() + 21 + (item.getContent().getVip_discount_info().getDiscount_percentage() + "%").length() + 8, programName.length() + 20 + (item.getContent().getVip_discount_info().getDiscount_percentage() + "%").length() + 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        ss1.setSpan(new UnderlineSpan(),programName.length() + 21 + (item.getContent().getVip_discount_info().getDiscount_percentage() + "%").length() + 8, programName.length() + 20 + (item.getContent().getVip_discount_info().getDiscount_percentage() + "%").length() + 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        holder.tv_vip_discount_info.setText(ss1);
                                        // LinkMovementMethod is needed for the ClickableSpan to
                                        // receive taps. The transparent highlight hides the tap
                                        // background.
                                        holder.tv_vip_discount_info.setMovementMethod(LinkMovementMethod.getInstance());
                                        holder.tv_vip_discount_info.setHighlightColor(Color.TRANSPARENT);
                                    }
                            }} catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }else{
                    // The layout is hidden only on these branches. The earlier branch leaves it
                    // visible, because a recycled holder may still show it from a previous item.
                    holder.rl_merchandise_discount_layout.setVisibility(View.GONE);
                }
            }else{
                holder.rl_merchandise_discount_layout.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Disabled buttons are shown at 70% opacity. This has no null guard on isEnable, so passing
     * null throws when it is unboxed.
     */
    private void enableBuyNowBtn(final MerchandiseViewHolder holder, Boolean isEnable) {
        if (holder != null && holder.btnBuy != null) {
            holder.btnBuy.setEnabled(isEnable);
            holder.btnBuy.setAlpha((isEnable) ? 1.0f : 0.7f);
        }
    }

    /**
     * The colour is applied only when the item has a non-empty card_title_color. Otherwise the
     * view keeps its existing colour. An unparsable colour throws from Color.parseColor.
     */
    private void setTextColor(NewsFeedItem item, TextView textView){
        if (item != null && item.getThemeInfo() != null && !TextUtils.isEmpty(item.getThemeInfo().getCard_title_color())) {
            textView.setTextColor(Color.parseColor(item.getThemeInfo().getCard_title_color()));
        }
    }

    /**
     * This is the same as setTextColor but also dims the view to 70% opacity. The alpha is set
     * only when a theme colour is present, so a recycled view may keep an earlier alpha.
     */
    private void setTextColorAlpha(NewsFeedItem item, TextView textView){
        if (item != null && item.getThemeInfo() != null && !TextUtils.isEmpty(item.getThemeInfo().getCard_title_color())) {
            textView.setTextColor(Color.parseColor(item.getThemeInfo().getCard_title_color()));
            textView.setAlpha(0.7f);
        }
    }
}
