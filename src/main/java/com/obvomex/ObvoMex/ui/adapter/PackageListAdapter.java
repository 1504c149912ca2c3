/*
 * Binds package plans into RecyclerView rows, each with a title, a plan label, a price, an
 * optional trial line, an HTML description in a WebView and a buy button. When the manage-screen
 * flag is set and a current subscription has been supplied, getStatus matches each plan's selected
 * SKU against the user's subscriptions to mark it current or upcoming, which changes the label
 * colour and dims the buy button. Tapping a row's dropdown opens a dialog of that plan's SKUs
 * through PackagePlanAdapter. Choosing one writes the selected type into the shared PackagePlans
 * object, and dismissing the dialog rebinds the whole list so the row shows the new choice. Buy
 * taps go to the click listener with the row position and plan.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.PackagePlans;
import com.obvomex.ObvoMex.api.model.response.PackageSubscription;
import com.obvomex.ObvoMex.api.model.response.PlanSKUInfoData;
import com.obvomex.ObvoMex.api.model.response.SubscriptionResponse;
import com.obvomex.ObvoMex.databinding.ItemPackagePlanListBinding;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ThemeUtils;

import java.util.List;

public class PackageListAdapter extends RecyclerView.Adapter<PackageListAdapter.MyViewHolder> {

    private List<PackagePlans> packagesList;
    private PackageListAdapterClickListener packageListAdapterClickListener;
    /**
     * When true, rows show subscription status instead of the plan label and getStatus consults
     * the subscription; it defaults to false, which makes getStatus return an empty string for
     * every plan.
     */
    private boolean iffromManageScreen;
    /**
     * Set through setCurrentSubscription; while it is null, getStatus returns empty and no row is
     * marked current or upcoming.
     */
    private SubscriptionResponse userSubscriptionResponse;
    private Activity mContext;
    /**
     * HTML prefix built once in the constructor and put before every description;
     * getHTMLdataWithCSS closes the body and html tags after the content.
     */
    private String inLineCSS;
    private LayoutInflater layoutInflater;


    /**
     * Read only at bind time, so rows already on screen change only after the adapter is notified.
     */
    public void setCurrentSubscription(SubscriptionResponse userSubscriptionResponse) {
        this.userSubscriptionResponse = userSubscriptionResponse;
    }

    public PackageListAdapter(List<PackagePlans> packagesList, PackageListAdapterClickListener


            packageListAdapterClickListener, Activity mContext) {
        this.packagesList = packagesList;
        this.packageListAdapterClickListener = packageListAdapterClickListener;
        // The template holds two tokens that are replaced below: the viewport width keyword and
        // the link colour placeholder.
        inLineCSS = "<html><head><style>body{background:#282828;color:#e2ded8}a{color:x1x1xx; text-decoration:none} p span, div,div span p, h1, h2, h3, h4, h5, b, a, span{font-family: Roboto-Regular !important;} body{font-family: Roboto-Regular !important;}</style><meta name=\"viewport\" content=\"width" +
                "=device-width, initial-scale=1.0\"></head><body>";
        // Replaces the device-width keyword with the screen width in pixels, so a 1080-pixel-wide
        // display yields width=1080px.
        inLineCSS = inLineCSS.replace("device-width", Resources.getSystem().getDisplayMetrics().widthPixels + "px");
        // The link colour comes from the app's CMS primary colour string, which is put in place of
        // the placeholder token.
        inLineCSS = inLineCSS.replace("x1x1xx", AppUtils.getObvomexPrimaryColorCmsString(AppDelegate.getAppContext()));
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is created from the first parent's context and reused for every later row.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        ItemPackagePlanListBinding itemPackagePlanListBinding = DataBindingUtil.inflate(
                layoutInflater, R.layout.item_package_plan_list, parent, false);
        return new PackageListAdapter.MyViewHolder(itemPackagePlanListBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final PackagePlans item = getItem(position);
        holder.binding.tvPackageName.setText(item.getTitle());
        // Status stays empty unless manage mode is on and a matching subscription is found, so
        // outside manage mode the colour and alpha branches below take their default paths.
        String status = getStatus(item);
        if (iffromManageScreen && status.equalsIgnoreCase(mContext.getString(R.string.text_current))) {
            holder.binding.tvPackagePlanType.setTextColor(Color.parseColor("#c13e14"));
        } else {
            holder.binding.tvPackagePlanType.setTextColor(Color.parseColor("#b7ad9c"));
        }
        // Plans that are already current or upcoming only get a dimmed buy button; the click
        // listener below is set for every row.
        if (status.equalsIgnoreCase(mContext.getString(R.string.text_current)) ||
                status.equalsIgnoreCase(mContext.getString(R.string.text_upcomming))) {
            holder.binding.tvBuyNow.setAlpha(0.5f);
        } else {
            holder.binding.tvBuyNow.setAlpha(1.0f);
        }

        // In manage mode a non-empty status replaces the plan label; an empty status, or manage
        // mode off, shows the selected plan label.
        holder.binding.tvPackagePlanType.setText(iffromManageScreen && !TextUtils.isEmpty(status) ? status : item.getSelected_plan_Lable());
        holder.binding.tvPackagePrice.setText(item.getSelected_plan_price());
        holder.binding.tvPackagePrice.setTextColor(AppUtils.getObvomexPrimaryColorCms(AppDelegate.getAppContext()));
        // The trial line shows only when trial is enabled, its title is not blank and the selected
        // plan type is not 3; in any other case it is removed from layout.
        if (item.isTrialEnable() && !StringUtils.isBlank(item.getTrialTitle()) &&
                item.getSelected_plan_type() != 3) {
            holder.binding.tvTrialText.setVisibility(View.VISIBLE);
            holder.binding.tvTrialText.setText(item.getTrialTitle());
            holder.binding.tvTrialText.setTextColor(AppUtils.getObvomexPrimaryColorCms(AppDelegate.getAppContext()));
        } else {
            holder.binding.tvTrialText.setVisibility(View.GONE);
        }

        // The first row hides its divider so no line appears above the list.
        if (position == 0) {
            holder.binding.dividerLine.setVisibility(View.GONE);
        } else {
            holder.binding.dividerLine.setVisibility(View.VISIBLE);
        }
        ThemeUtils.setviewBackgroundTheme(AppDelegate.getAppContext(), holder.binding.tvBuyNow,
                Color.parseColor("#ffffff"), 0, AppUtils.dpToPx(AppDelegate.getAppContext(), 1), 0, 0);

        ThemeUtils.setviewBackgroundTheme(AppDelegate.getAppContext(), holder.binding.planSelectionDropdown,
                Color.parseColor("#5c5c5c"), AppUtils.dpToPx(AppDelegate.getAppContext(), 2),
                AppUtils.dpToPx(AppDelegate.getAppContext(), 1), 0, 0);

        holder.binding.tvSelectedPlanType.setText(item.getSelected_plan_Lable());
        // Settings and the client are reapplied on each bind because rows are recycled;
        // loadDataInWebView skips blank descriptions.
        setWebViewSetting(holder.binding.wvPackageDescription);
        loadDataInWebView(holder.binding.wvPackageDescription, item.getDescription_text());

        // The listener captures this bind's item, so the dialog edits that plan object directly.
        holder.binding.planSelectionDropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSingleSelectionDropDown(item);
            }
        });

        holder.binding.tvBuyNow.setText(item.getBuy_now());
        holder.binding.tvBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (packageListAdapterClickListener != null) {
                    // Forwards the tapped view, the bound position and its plan, but only if a
                    // listener was supplied.
                    packageListAdapterClickListener.onItemClicked(v, position, packagesList.get(position));
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return packagesList.size();
    }

    public PackagePlans getItem(int position) {
        return packagesList.get(position);
    }

    public interface PackageListAdapterClickListener {
        void onItemClicked(View view, int position, PackagePlans packagePlans);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final ItemPackagePlanListBinding binding;

        public MyViewHolder(ItemPackagePlanListBinding view) {
            super(view.getRoot());
            binding = view;
        }

    }

    /**
     * Read at bind time by both getStatus and the label choice in each row.
     */
    public void setIffromManageScreen(boolean iffromManageScreen) {
        this.iffromManageScreen = iffromManageScreen;
    }

    private String getHTMLdataWithCSS(String data) {
        return inLineCSS + data + "</body></html>";
    }

    private void setWebViewSetting(WebView wvNews) {
        WebSettings webSettings = wvNews.getSettings();
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        // JavaScript is enabled for the description HTML shown in the row.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        wvNews.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        // Every navigation is consumed: non-blank URLs are handed to AppUtils.openUrl and blank
        // ones are dropped, so the description view never leaves its own content.
        wvNews.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // links open outside the description view
                if (url != null && !StringUtils.isBlank(url)) {
                    AppUtils.openUrl(AppDelegate.getAppContext(), url, true, true, null);
                    return true;
                }
                return true;
            }
        });
    }

    private void loadDataInWebView(final WebView webView, String innerData) {
        if (!StringUtils.isBlank(innerData)) {
            // The asset base URL lets relative paths in the description resolve against the app's
            // bundled assets.
            webView.loadDataWithBaseURL("file:///android_asset/",
                    getHTMLdataWithCSS(innerData), "text/html", "UTF-8", "");
        }
    }

    /**
     * Builds a full-width, untitled, cancelable dialog, hides the view with id list_layout and
     * fills the ListView with the plan's SKUs.
     */
    private void showSingleSelectionDropDown(PackagePlans pack) {
        Dialog dialog = new Dialog(mContext);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_dropdown_list);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        // Copies the current window attributes so that only width and height change.
        wlp.copyFrom(window.getAttributes());

        // This makes the dialog take up the full width
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);

        dialog.findViewById(R.id.list_layout).setVisibility(View.GONE);
        ListView listView = (ListView) dialog.findViewById(R.id.list);
        listView.setDivider(null);
        PackagePlanAdapter planAdapter = new PackagePlanAdapter(pack.getSkuInfoDataList(), pack, dialog);
        listView.setAdapter(planAdapter);
        dialog.show();
        // The dismiss listener rebinds every row, so the plan type chosen in the dialog shows up
        // in that row's label, price and status.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                PackageListAdapter.this.notifyDataSetChanged();
            }
        });
        planAdapter.notifyDataSetChanged();
    }


    /**
     * Lists one plan's SKU options in the dropdown dialog. Each row's tag holds the SKU type, and
     * a tap writes that type into the shared PackagePlans and then dismisses the dialog, which
     * triggers the outer adapter's refresh.
     */
    public static class PackagePlanAdapter extends BaseAdapter {
        private List<PlanSKUInfoData> infoDataList;
        private PackagePlans mpPackagePlans;
        private Dialog mdialog;

        public PackagePlanAdapter(List<PlanSKUInfoData> infoDataList, PackagePlans pack, Dialog dialog) {
            this.infoDataList = infoDataList;
            this.mpPackagePlans = pack;
            this.mdialog = dialog;
        }

        @Override
        public int getCount() {
            return infoDataList.size();
        }

        @Override
        public PlanSKUInfoData getItem(int position) {
            return infoDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call and convertView is ignored, so the holder
            // serves only this view.
            convertView = View.inflate(AppDelegate.getAppContext(), R.layout.item_spinner_list, null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            holder.tvItem.setText(getItem(position).getLable());
            // The SKU type is stored on the view tag and cast back to Integer in the click
            // handler, so the tag must hold an Integer.
            holder.tvItem.setTag(getItem(position).getType());
            holder.tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no dialog the tap does nothing; with one, the selection is stored
                    // before dismissing so the dismiss listener sees the new type.
                    if (mdialog != null) {
                        mpPackagePlans.setSelected_plan_type((Integer) v.getTag());
                        mdialog.dismiss();
                    }
                }
            });

            return convertView;
        }

        private class ViewHolder {
            TextView tvItem;

            public ViewHolder(View convertView) {
                tvItem = (TextView) convertView.findViewById(R.id.tv_item_spinner);
            }
        }
    }

    /**
     * Finds the subscription with this plan's package id whose product SKU matches the plan's
     * selected SKU, and the first match decides: Active or Cancelled give the current text,
     * Upcoming gives the upcoming text, and any other type gives empty. Manage mode off, no
     * subscription response, a null list or no match all give empty.
     */
    public String getStatus(PackagePlans pack) {
        if (iffromManageScreen && userSubscriptionResponse != null) {
            List<PackageSubscription> packages = userSubscriptionResponse.getSubscriptions();
            PlanSKUInfoData pSKU = pack.getSelectedPlanSKU();
            if (packages != null) {
                for (PackageSubscription pPack : packages) {
                    // Both the package id and the selected SKU must match, so switching the
                    // dropdown to another SKU of a subscribed package clears its status.
                    if (pack.get_id() == pPack.getPackageID() && pSKU.isSamePlan(pPack.getProduct_sku_id())) {

                        if (pPack.getPackage_type().equalsIgnoreCase("Active") ||
                                pPack.getPackage_type().equalsIgnoreCase("Cancelled")) {
                            return mContext.getString(R.string.text_current);
                        } else if (pPack.getPackage_type().equalsIgnoreCase("Upcoming")) {
                            return mContext.getString(R.string.text_upcomming);
                        } else {
                            return "";
                        }

                    }
                }
            }

        }
        return "";

    }


}
