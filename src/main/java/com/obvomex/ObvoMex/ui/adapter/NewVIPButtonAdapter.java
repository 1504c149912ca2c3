/*
 * Builds the rows of a purchase or unlock pop-up from a list of BillingManager.Sku entries in a
 * RecyclerView. getItemViewType maps each sku's type string, ignoring case, to a view type id;
 * onCreateViewHolder turns that id into one of several layouts and holders, and onBindViewHolder
 * fills them in. Button-like rows pass clicks to the OnSubItemClickListener with the sku and its
 * position, and the web purchase checkbox reports its state to the CheckBoxListener. The trial
 * info row shows HTML from the client's subscription controls in a WebView, wrapped in the CSS
 * header built in the constructor. The sku list is held by reference, so clear and addItems change
 * the caller's list.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.SubscriptionControlBean;
import com.obvomex.ObvoMex.listeners.CheckBoxListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ThemeUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.List;

public class NewVIPButtonAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * View type ids; they are used only as keys in getItemViewType and the two switches, so
         * each must stay distinct.
         */
        private static final int ITEM_TYPE_IN_APP_PURCHASE = 2;
        private static final int VIP_BUTTON = 4;
        private static final int ITEM_TYPE_USER_LEVEL = 3;
        private static final int ITEM_TYPE_COIN = 1;
        private static final int ITEM_TYPE_SUBS = 6;
        private static final int ITEM_TYPE_ALTERNATE = 7;
        private static final int ITEM_TRAIL_INFO = 9;
        private static final int ITEM_TYPE_PACKAGE = 8;
        private static final int ITEM_CAN_UNLOCK_WITH_TEXT = 5;
        private static final int ITEM_CAN_ALSO_UNLOCK_WITH_TEXT = 10;
        private static final int ITEM_TYPE_WEB_PURCHASE = 11;
    /**
     * HTML prefix up to and including the opening body tag; getHTMLdataWithCSS appends the content
     * and the closing tags.
     */
    private String inLineCSS;
        private CheckBoxListener checkBoxListener = null;
    /**
     * Kept as the very list passed to the constructor; clear and addItems modify it in place.
     */
    private List<BillingManager.Sku> skus=null;
    Context mContext ;
        private OnSubItemClickListener subItemClickListener ;

    public NewVIPButtonAdapter(Context context, OnSubItemClickListener subItemClickListener ,  CheckBoxListener checkBoxListener ,
                               List<BillingManager.Sku> ldata) {
        super();
        this.mContext=context;
        this.subItemClickListener=subItemClickListener;
        this.checkBoxListener=checkBoxListener;
        this.skus = ldata;
        // The x1x1xx token and device-width are placeholders that the next two lines replace.
        inLineCSS="<html><head>"
                + "<style>a{color:" + "x1x1xx; text-decoration:none} p span, div,div span p, h1, h2, h3, h4, h5, b, a, span{font-family: Roboto-Light !important;} body{font-family: Roboto-Light !important;}</style><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"></head><body>";

        // The viewport width is pinned to the physical screen width in pixels, e.g. a 1080 pixel
        // wide screen gives width=1080px.
        inLineCSS = inLineCSS.replace("device-width", Resources.getSystem().getDisplayMetrics().widthPixels + "px");
        // The link colour token is replaced by the CMS primary colour string, so anchors in the
        // trial text use the app theme colour.
        inLineCSS = inLineCSS.replace("x1x1xx", AppUtils.getObvomexPrimaryColorCmsString(context));
    }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            View view;
            // Five purchase-style types share the pop-up button layout and ItemViewHolder; coin
            // rows get their own holder because they also show an icon and a price.
            switch (viewType) {
                case ITEM_TYPE_SUBS:
                case ITEM_TYPE_IN_APP_PURCHASE :
                case ITEM_TYPE_ALTERNATE :
                case ITEM_TYPE_WEB_PURCHASE:
                case VIP_BUTTON:
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_new_vip_popup_button, parent, false);
                    holder = new NewVIPButtonAdapter.ItemViewHolder(view);
                    break;
                case ITEM_TRAIL_INFO:
                    view = LayoutInflater.from(mContext).inflate(R.layout.layout_trail_info_in_vip_pop_up, parent, false);
                    holder = new NewVIPButtonAdapter.ItemTrialInfo(view);
                    break;

                case ITEM_TYPE_COIN:

                    view = LayoutInflater.from(mContext).inflate(R.layout.layout_coin_lock_in_popup, parent, false);
                    holder = new NewVIPButtonAdapter.ItemCoinViewHolder(view);
                    break;
                case ITEM_CAN_UNLOCK_WITH_TEXT:
                case ITEM_CAN_ALSO_UNLOCK_WITH_TEXT:
                    view = LayoutInflater.from(mContext).inflate(R.layout.layout_can_unlock_with_pop_up, parent, false);
                    holder = new NewVIPButtonAdapter.ItemViewHolder(view);
                    break;
                case ITEM_TYPE_USER_LEVEL:
                // User level and locked package rows share the plain single-line layout with
                // ItemViewHolder.
                case  ITEM_TYPE_PACKAGE :

                    view = LayoutInflater.from(mContext).inflate(R.layout.layout_single_line, parent, false);
                    holder = new NewVIPButtonAdapter.ItemViewHolder(view);
                    break;
                default:
                    view = LayoutInflater.from(mContext).inflate(R.layout.layout_single_line, parent, false);
                    holder = new NewVIPButtonAdapter.ItemViewHolder(view);

            }

            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final BillingManager.Sku item =  skus.get(position);
            boolean precidingProductTypeIsCoinsUnlock = false;
            NewVIPButtonAdapter.ItemViewHolder obvomexViewHolder;
            // Each case casts the holder to the class that onCreateViewHolder built for the same
            // view type, so the two switches must stay in step.
            switch (getItemViewType(position))
            {
                case ITEM_TYPE_USER_LEVEL :
                 obvomexViewHolder = (NewVIPButtonAdapter.ItemViewHolder)holder;
                 precidingProductTypeIsCoinsUnlock = false;
                 // The OR label is suppressed when the previous row is a can_also_unlock_with
                 // heading, e.g. at position 3 with skus[2] of that type the label is left as it
                 // was.
                 if(position > 0 && (skus.size() > (position-1)) && skus.get(position-1).getType().equalsIgnoreCase("can_also_unlock_with"))
                 {
                     precidingProductTypeIsCoinsUnlock = true;
                 }

                    if (null != obvomexViewHolder.tvWebpurchaseTitle) {
                        // The OR label is only made visible here, and only when the list has more
                        // than one row; this branch never hides it.
                        if (skus != null && skus.size()>1 && !precidingProductTypeIsCoinsUnlock)
                            {
                            obvomexViewHolder.tvWebpurchaseTitle.setVisibility(View.VISIBLE);
                            obvomexViewHolder.tvWebpurchaseTitle.setText(mContext.getText(R.string.or).toString().toUpperCase());
                        }
                    }
                    obvomexViewHolder.tvTitle.setTextColor(Color.BLACK);
                    obvomexViewHolder.tvTitle.setText(item.getTitle());
                    break;
                case ITEM_TYPE_PACKAGE:
                    obvomexViewHolder = (NewVIPButtonAdapter.ItemViewHolder)holder;
                    obvomexViewHolder.tvTitle.setTextColor(Color.BLACK);
                    obvomexViewHolder.tvTitle.setText(item.getTitle());
                    break;
                case ITEM_TYPE_ALTERNATE :
                case  VIP_BUTTON:
                case  ITEM_TYPE_SUBS:
                case ITEM_TYPE_IN_APP_PURCHASE :
                        obvomexViewHolder = (NewVIPButtonAdapter.ItemViewHolder)holder;
                        // Purchase buttons get a themed background in the CMS primary colour,
                        // which is why their title text is set to white.
                        ThemeUtils.setviewBackgroundTheme(mContext,
                                obvomexViewHolder.ll_button_layout,
                                0
                                , 2, 0, 0, AppUtils.getObvomexPrimaryColorCms(mContext));

                        try {
                            obvomexViewHolder.tvTitle.setTextColor(Color.WHITE);
                            obvomexViewHolder.tvTitle.setText(item.getTitle());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The click is attached to the button layout, not the title, so the whole
                        // button area responds.
                        setOnClickOnLayout(obvomexViewHolder.ll_button_layout, item, position);
                        if (null != obvomexViewHolder.tvWebpurchaseTitle) {
                            // Purchase buttons never show the OR separator.
                            obvomexViewHolder.tvWebpurchaseTitle.setVisibility(View.GONE);
                        }

                    break;
                case ITEM_TYPE_COIN:
                    NewVIPButtonAdapter.ItemCoinViewHolder itemCoinViewHolder = (NewVIPButtonAdapter.ItemCoinViewHolder)holder;
                    ThemeUtils.setviewBackgroundTheme(mContext,
                            itemCoinViewHolder.ll_button_layout,
                            0
                            , 2, 0, 0, AppUtils.getObvomexPrimaryColorCms(mContext));


                    String coinsIconUrl = AppSession.getInstance().getObvoMexClient().getCoins_icon();
                    // The coin icon is loaded only when the client supplies a non-empty URL;
                    // otherwise the layout's own image stays.
                    if (!TextUtils.isEmpty(coinsIconUrl)) {
                        ImageHelper.displayDefaultImage(coinsIconUrl, itemCoinViewHolder.coinImg);
                    }
                    precidingProductTypeIsCoinsUnlock = false;
                    if(position > 0 && (skus.size() > (position-1)) && skus.get(position-1).getType().equalsIgnoreCase("can_also_unlock_with"))
                    {
                        precidingProductTypeIsCoinsUnlock = true;
                    }

                // The price comes from the sku's coin amount, formatted through
                // StringUtils.formatRelativeNumber.
                String coinPrice = StringUtils.formatRelativeNumber(item.getCoinAmmount());
                itemCoinViewHolder.tvCoinPrice.setText(coinPrice);
                // The client's coin name replaces the title only when present and not blank;
                // otherwise the layout's default text stays.
                if (AppSession.getInstance().getObvoMexClient() != null && !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name())) {
                    itemCoinViewHolder.tvTitle.setText(AppSession.getInstance().getObvoMexClient().getCoins_name());
                }
                if (null != itemCoinViewHolder.tvWebpurchaseTitle) {
                    if (skus != null && skus.size()>1 && !precidingProductTypeIsCoinsUnlock)
                    {
                        itemCoinViewHolder.tvWebpurchaseTitle.setVisibility(View.VISIBLE);
                        itemCoinViewHolder.tvWebpurchaseTitle.setText(mContext.getText(R.string.or).toString().toUpperCase());
                    }
                }
                setOnClickOnLayout(itemCoinViewHolder.ll_button_layout, item, position);

                    break;
                case ITEM_CAN_UNLOCK_WITH_TEXT :
                case ITEM_CAN_ALSO_UNLOCK_WITH_TEXT :
                    NewVIPButtonAdapter.ItemViewHolder obvomexCanUnlockViewHolder = (NewVIPButtonAdapter.ItemViewHolder)holder;
                    obvomexCanUnlockViewHolder.tvTitle.setTextColor(Color.BLACK);
                    obvomexCanUnlockViewHolder.tvTitle.setText(item.getTitle());
                    break;
                case ITEM_TRAIL_INFO:
                    NewVIPButtonAdapter.ItemTrialInfo trialInfo = (NewVIPButtonAdapter.ItemTrialInfo)holder;

                    SubscriptionControlBean subscriptionControlBean = AppSession.getInstance().getObvoMexClient().getSubscription_controls();
                    // The premium logo is loaded only when subscription controls exist and give a
                    // non-empty icon URL.
                    if (subscriptionControlBean != null) {
                        String trialInfoPopUpIcon = subscriptionControlBean.getPremium_logo_icon();
                        if (!TextUtils.isEmpty(trialInfoPopUpIcon)) {
                            ImageHelper.displayDefaultImage(trialInfoPopUpIcon, trialInfo.iv_trail_icon);
                        }
                    }
                    // The WebView is configured before content is loaded so the link-handling
                    // client is in place for the trial text.
                    setWebViewSetting(trialInfo.wvSubscriptionDetail);
                    setSubscriptionInfoText(trialInfo.wvSubscriptionDetail);
                break;
                case ITEM_TYPE_WEB_PURCHASE:
                    NewVIPButtonAdapter.ItemViewHolder itemViewHolder = (NewVIPButtonAdapter.ItemViewHolder)holder;

                    // Unlike the other purchase buttons, web purchase rows theme and attach the
                    // click to the title view itself.
                    ThemeUtils.setviewBackgroundTheme(mContext,
                            itemViewHolder.tvTitle,
                            0
                            , 2, 0, 0, AppUtils.getObvomexPrimaryColorCms(mContext));

                    try {
                        itemViewHolder.tvTitle.setText(item.getTitle());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setOnClickOnLayout(itemViewHolder.tvTitle, item, position);

                    precidingProductTypeIsCoinsUnlock = false;
                    if(position > 0 && (skus.size() > (position-1)) && skus.get(position-1).getType().equalsIgnoreCase("can_also_unlock_with"))
                    {
                        precidingProductTypeIsCoinsUnlock = true;
                    }

                    if (null != itemViewHolder.tvWebpurchaseTitle) {
                        if (skus != null && skus.size()>1 && !precidingProductTypeIsCoinsUnlock)
                        {
                            itemViewHolder.tvWebpurchaseTitle.setVisibility(View.VISIBLE);
                            itemViewHolder.tvWebpurchaseTitle.setText(mContext.getText(R.string.or).toString().toUpperCase());
                        }
                    }

                    // The checkbox is shown only when the holder has one, the sku carries a
                    // digital purchase with a package plan, and checkbox text is supplied; every
                    // other case hides it.
                    if (itemViewHolder.checkboxBuyPackage != null && item.getDigitalPurchase() != null && item.getDigitalPurchase().getPackagePlan() != null) {
                        if (!TextUtils.isEmpty(item.getDigitalPurchase().getPopup_checkbox_text())) {
                            itemViewHolder.checkboxBuyPackage.setText(item.getDigitalPurchase().getPopup_checkbox_text());
                            itemViewHolder.checkboxBuyPackage.setVisibility(View.VISIBLE);
                            itemViewHolder.checkboxBuyPackage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    // Each change of the checkbox is forwarded straight to the
                                    // CheckBoxListener given to the constructor.
                                    checkBoxListener.onCheckChanged(isChecked);
                                }
                            });
                        } else {
                            itemViewHolder.checkboxBuyPackage.setVisibility(View.GONE);
                        }
                    } else {
                        if (itemViewHolder.checkboxBuyPackage != null) {
                            itemViewHolder.checkboxBuyPackage.setVisibility(View.GONE);
                        }
                    }

                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Matching ignores case, e.g. "Coin_Purchase" gives ITEM_TYPE_COIN; any type not
            // listed, including an empty string, falls through to VIP_BUTTON.
            if (skus.get(position).getType().equalsIgnoreCase("subs_now"))
                return ITEM_TYPE_SUBS;
            else if (skus.get(position).getType().equalsIgnoreCase("alternative_subs"))
                return ITEM_TYPE_ALTERNATE;
            else if (skus.get(position).getType().equalsIgnoreCase("iap_purchase"))
                return ITEM_TYPE_IN_APP_PURCHASE;
            else if (skus.get(position).getType().equalsIgnoreCase("web_purchase"))
                return ITEM_TYPE_WEB_PURCHASE;
            else if (skus.get(position).getType().equalsIgnoreCase("coin_purchase"))
                return ITEM_TYPE_COIN;
            else if (skus.get(position).getType().equalsIgnoreCase("user_level_status"))
                return ITEM_TYPE_USER_LEVEL;
            else if (skus.get(position).getType().equalsIgnoreCase("can_unlock_with"))
                return ITEM_CAN_UNLOCK_WITH_TEXT;
            else if (skus.get(position).getType().equalsIgnoreCase("can_also_unlock_with"))
                return ITEM_CAN_ALSO_UNLOCK_WITH_TEXT;
            else if (skus.get(position).getType().equalsIgnoreCase("trial_info"))
                return ITEM_TRAIL_INFO;
            else if (skus.get(position).getType().equalsIgnoreCase("locked_packages"))
                return ITEM_TYPE_PACKAGE;
            else
                return VIP_BUTTON;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the RecyclerView binds nothing.
            return skus == null ? 0 : skus.size();
        }
        private void setOnClickOnLayout(final View view, final BillingManager.Sku item, final int position) {
            // A null view is skipped, which lets callers pass optional views from the holders.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Exceptions thrown by the click listener are logged and swallowed so a
                        // failing handler does not propagate out of the click.
                        try {
                            if (subItemClickListener != null) {
                                subItemClickListener.onClick(v, item, position);
                            }
                        } catch (Exception e) {
                            AndroidLogger.logException(e.getMessage());
                        }
                    }
                });
            }
        }

        /**
         * Empties the list in place without notifying; addItems calls notifyDataSetChanged after
         * appending.
         */
        public void clear() {
            if (skus != null) {
                skus.clear();
            }
        }

        public void addItems(List<BillingManager.Sku> items) {
            // Appends to the held list and redraws every row through notifyDataSetChanged.
            skus.addAll(items);
            notifyDataSetChanged();
        }

        /**
         * Shared holder for several layouts; fields whose ids are absent from a layout stay null,
         * which the bind code checks for.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {

            TextView tvTitle ;
            LinearLayout ll_button_layout;
            TextView tvWebpurchaseTitle;
            CheckBox checkboxBuyPackage;

            ItemViewHolder(final View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tvTitle);
                ll_button_layout = itemView.findViewById(R.id.ll_button_layout);
                try {
                    tvWebpurchaseTitle = itemView.findViewById(R.id.tvWebpurchaseTitle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // When the layout has no buy_package_checkbox, findViewById yields null and the
                // tint call throws; the catch absorbs it and leaves the field null.
                try {
                    checkboxBuyPackage = itemView.findViewById(R.id.buy_package_checkbox);
                    checkboxBuyPackage.setLinkTextColor(AppUtils.getObvomexPrimaryColorCms(mContext));
                    // The checkbox tint uses the CMS primary colour together with the system
                    // darker grey.
                    CompoundButtonCompat.setButtonTintList(checkboxBuyPackage, AppUtils.getColorStateListCms(AppUtils.getObvomexPrimaryColorCms(mContext),
                            mContext.getResources().getColor(android.R.color.darker_gray)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    /**
     * Holds the icon, note and WebView of the trial info layout.
     */
    class ItemTrialInfo extends RecyclerView.ViewHolder {
        ImageView iv_trail_icon;
        TextView tv_importent_note;
        WebView wvSubscriptionDetail;

        ItemTrialInfo(final View itemView) {
            super(itemView);
            iv_trail_icon = itemView.findViewById(R.id.iv_trail_icon);
            tv_importent_note = itemView.findViewById(R.id.tv_importent_note);
            wvSubscriptionDetail = itemView.findViewById(R.id.wvSubscriptionDetail);
        }
    }

    /**
     * Holder for coin purchase rows, adding the coin image and price to the title, button layout
     * and OR label.
     */
    class ItemCoinViewHolder extends RecyclerView.ViewHolder {

         TextView tvTitle ;
         LinearLayout ll_button_layout;
         AppCompatImageView coinImg;
         TextView tvCoinPrice;
         TextView tvWebpurchaseTitle;
        ItemCoinViewHolder(final View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            ll_button_layout = itemView.findViewById(R.id.ll_button_layout);
            coinImg = itemView.findViewById(R.id.coinImg);
            tvCoinPrice = itemView.findViewById(R.id.tvCoinPrice);
            try {
                tvWebpurchaseTitle = itemView.findViewById(R.id.tvWebpurchaseTitle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setWebViewSetting(final WebView view) {
        WebSettings webSettings = view.getSettings();
        // Zoom and wide-viewport scaling are turned off so the fixed pixel-width viewport from
        // inLineCSS sets the layout, and JavaScript is enabled.
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);

        if (null != view) {
            // Text is drawn at 95 percent of its normal size.
            view.getSettings().setTextZoom(95);
        }

        // Every link tapped in the trial text is handled by the app; returning true keeps the
        // WebView itself from navigating.
        view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView web, String url) {
                if (!StringUtils.isBlank(url) && url.startsWith("mailto:")) {
                    // mContext must be an Activity here, otherwise this cast throws.
                    Activity activity = (Activity) mContext;
                    if (activity != null) {
                        // The recipient parsed from the mailto link goes to an email intent shown
                        // through a chooser.
                        MailTo mt = MailTo.parse(url);
                        Intent i = newEmailIntent(mt.getTo());
                        activity.startActivity(Intent.createChooser(i, "Send email..."));
                    }
                } else if (!StringUtils.isBlank(url)){
                    // Any other non-blank URL is opened through AppUtils.openUrl with both flags
                    // set to true.
                    AppUtils.openUrl(mContext, url, true, true, null);
                }
                return true;
            }
        });

    }

    private Intent newEmailIntent(String bodyText) {
        // ACTION_SENDTO with a mailto URI built from the given address, so only apps that handle
        // mailto are offered.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", bodyText, null));
        return intent;
    }

    private void setSubscriptionInfoText(WebView webView) {
        String htmlData = "";
        SubscriptionControlBean subscriptionControlBean = AppSession.getInstance().getObvoMexClient().getSubscription_controls();

        // HTML is loaded only when the trial description is not blank; otherwise the WebView keeps
        // whatever it showed before.
        if (!StringUtils.isBlank(subscriptionControlBean.getTrial_popup_description())) {
            htmlData = subscriptionControlBean.getTrial_popup_description();
            loadDataInWebView(webView, htmlData);
        }
    }

    private void loadDataInWebView(final WebView webView, final String htmlData) {
        // Assets are used as the base URL, so relative references in the HTML resolve against the
        // app's asset folder.
        webView.loadDataWithBaseURL("file:///android_asset/", getHTMLdataWithCSS(htmlData), "text/html", "UTF-8", "");
    }

    private String getHTMLdataWithCSS(final String html) {
        // Closes the body and html elements opened in inLineCSS.
        return inLineCSS + html + "</body></html>";
    }
}
