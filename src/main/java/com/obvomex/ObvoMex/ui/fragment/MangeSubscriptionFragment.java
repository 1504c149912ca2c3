/*
 * Shows the signed-in user's subscription packages, a merchandise coupon card and a list of
 * presale coupons, and lets the user cancel a package or switch auto-renew. onStart calls
 * requestSubscription, which fetches on a worker thread and hands the result back to the UI
 * thread. There it is stored in subscriptionResponse and drawn by setPackageValue and
 * setMarchandiseValue, with the presale coupons passed to the adapter. Each package row gets its
 * own cancel and auto-renew handlers from setPackageSubscriptionValue. A confirmed cancel runs
 * onActionClicked, then callCancelApi, then requestSubscription again with the cancel flag, so the
 * screen refreshes and shows a confirmation. onCreateView must bind every view field before any
 * request callback touches them.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.model.response.Coupons;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.PackageSubscription;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.SubscriptionResponse;
import com.obvomex.ObvoMex.api.model.response.UserSubscription;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.adapter.ManageSubscriptionAdapter;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * onClick handles the fixed-id views: back, copy, change plan and store link. onItemClick handles
 * taps that come from the presale adapter rows.
 */
public class MangeSubscriptionFragment extends BaseFragment implements View.OnClickListener, ManageSubscriptionAdapter.OnItemClickListner {

    private ImageView toolbar_btn_back;
    private LinearLayoutManager mLayoutManger;
    /**
     * linearPackageView's children are the package rows, addressed by index 0 to 2. topNestedView
     * is the content container, shown only after a successful fetch.
     */
    private LinearLayout linearPackageView, topNestedView;
    /**
     * Except for tvNoSubscriptionFound, these are found inside the merchandise coupon child of
     * topNestedView. They stay null if that child is missing.
     */
    private TextView tvNoSubscriptionFound, tvTicketCode, tvCouponsCode, tvVisitStore, tvhidecode_text;
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;
    private View marchentdiseCoupon;
    /**
     * Overlay shown during every network call. Each success, failure or missing-token path hides
     * it again.
     */
    private View loaderview;
    private ImageView ivCopyImage;
    private ManageSubscriptionAdapter mManageSubscriptionAdapter;
    /**
     * Last successful subscription response, null until the first fetch succeeds. The click
     * handlers read it later, so it always reflects the most recent refresh.
     */
    private SubscriptionResponse subscriptionResponse;
    private TextView tvEmptyList;

    /**
     * Positions in the coupons list: entry 0 is treated as the merchandise coupon, entry 1 as the
     * presale coupons.
     */
    private static final int MARCHANDISE_DISCOUNT_CODE = 0;
    private static final int PRESALE_DISCOUNT_CODE = 1;
    List<Coupons> preSalesList = new ArrayList<>();

    /**
     * Kept so the next copy toast can cancel the one still showing instead of queuing behind it.
     */
    private Toast currentToast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    /**
     * Binds all view fields and the presale list before returning. requestSubscription starts only
     * in onStart, which runs after this, so its callbacks find every view already set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.manage_subscription_fragment_layout, container, false);

        // The package view holders have to exist before setPackageValue indexes into
        // packageViewHolderArray.
        initilizePackageItemView(rootView);
        initilizeMarchdiseView(rootView);
        tvNoSubscriptionFound = (TextView) rootView.findViewById(R.id.tvNoSubscriptionFound);
        marchentdiseCoupon = rootView.findViewById(R.id.marchentdiseCoupon);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        loaderview = rootView.findViewById(com.obvomex.RevoltSummit.R.id.loaderview);

        mManageSubscriptionAdapter = new ManageSubscriptionAdapter(getActivity());
        mManageSubscriptionAdapter.setOnItemClickListener(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mManageSubscriptionAdapter);
        mLayoutManger = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManger);


        // Recolors the spinner inside the loading overlay.
        AppUtils.changeIndeterminateProgressColor(getApplicationContext(), (ProgressBar) rootView.findViewById(com.obvomex.RevoltSummit.R.id.progressbar));

        return rootView;
    }

    /**
     * Runs on every start, not only the first, so coming back from another screen (for example the
     * change-plan flow) refetches and redraws. Both flags are false because this is not a refresh
     * after a cancel.
     */
    @Override
    public void onStart() {
        super.onStart();
        requestSubscription(false, false);
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.manage_subscription);
    }


    /**
     * Replaces the standard title with a custom toolbar view whose back button is routed to
     * onClick.
     */
    private void setCustomActionBar() {
        View customToolbar = LayoutInflater.from(getBaseActivity()).inflate(R.layout.mgm_custom_action_bar, null);
        toolbar_btn_back = (ImageView) customToolbar.findViewById(R.id.toolbar_btn_back);
        TextView header_title = (TextView) customToolbar.findViewById(R.id.custom_header_title);
        View generic = customToolbar.findViewById(R.id.tvGenre);
        // INVISIBLE rather than GONE, so the hidden view still takes its space and the header
        // layout does not shift.
        generic.setVisibility(View.INVISIBLE);

        header_title.setText(getResources().getString(R.string.manage_subscription));
        toolbar_btn_back.setOnClickListener(this);

        ActionBarUtils.setCustomView(getBaseActivity(), customToolbar);
        ActionBarUtils.setDisplayShowCustomEnabled(getBaseActivity(), true);
        ActionBarUtils.setDisplayHomeAsUpEnabled(getBaseActivity(), false);
        ((Toolbar) customToolbar.getParent()).setContentInsetsAbsolute(0, 0);
        // Empty default title so only the custom header text shows.
        ActionBarUtils.setTitle(getBaseActivity(), "");
        View view = customToolbar.findViewById(R.id.home_button_feeds);
        view.setBackgroundColor(Color.BLACK);
    }


    /**
     * Caches the findViewById lookups for one package row. One holder is created per child of
     * linearPackageView, and it is reused on every refresh.
     */
    private static class ViewHolder {
        private TextView tvPackageName, tvPriceValue, tvDurationValue, tvRemainDuration, tvStartDateValue, tvEndDateValue, tvStatusValue, tvAutoDescription, tvAutoRenew, tvChangeSubLevel, tvSubAutoRenewValue, tvSubAutoRenew, tvActionValue, tvChangeSubLevelValue;
        private Switch toggleAutoRenew;
        private View renewLayout, btnChangeMyPlan, phantamView, ivInfoIcon;

        public ViewHolder(View itemView) {
            initView(itemView);
        }

        private void initView(View itemView) {
            tvPackageName = (TextView) itemView.findViewById(R.id.tvPackageName);
            tvPriceValue = (TextView) itemView.findViewById(R.id.tvPriceValue);
            tvDurationValue = (TextView) itemView.findViewById(R.id.tvDurationValue);
            tvRemainDuration = (TextView) itemView.findViewById(R.id.tvRemainDuration);
            tvStartDateValue = (TextView) itemView.findViewById(R.id.tvStartDateValue);
            tvEndDateValue = (TextView) itemView.findViewById(R.id.tvEndDateValue);
            tvStatusValue = (TextView) itemView.findViewById(R.id.tvStatusValue);
            toggleAutoRenew = (Switch) itemView.findViewById(R.id.toggleAutoRenew);
            phantamView = itemView.findViewById(R.id.phantamView);
            renewLayout = itemView.findViewById(R.id.renewLayout);
            tvAutoRenew = (TextView) itemView.findViewById(R.id.tvAutoRenew);
            tvAutoDescription = (TextView) itemView.findViewById(R.id.tvAutoDescription);
            btnChangeMyPlan = itemView.findViewById(R.id.btnChangeMyPlan);
            tvChangeSubLevelValue = (TextView) itemView.findViewById(R.id.tvChangeSubLevelValue);
            tvSubAutoRenewValue = (TextView) itemView.findViewById(R.id.tvSubAutoRenewValue);
            tvSubAutoRenew = (TextView) itemView.findViewById(R.id.tvSubAutoRenew);
            tvChangeSubLevel = (TextView) itemView.findViewById(R.id.tvChangeSubLevel);
            tvActionValue = (TextView) itemView.findViewById(R.id.tvActionValue);
            ivInfoIcon = itemView.findViewById(R.id.ivInfoIcon);
        }
    }

    /**
     * Index i holds the holder for child i of linearPackageView, which also matches subscription i
     * in the response.
     */
    private ViewHolder packageViewHolderArray[];

    /**
     * The array is sized from the child count. setPackageValue always addresses children 0, 1 and
     * 2, so the layout needs at least three rows.
     */
    private void initilizePackageItemView(View rootView) {
        linearPackageView = (LinearLayout) rootView.findViewById(R.id.linearPackageView);
        packageViewHolderArray = new ViewHolder[linearPackageView.getChildCount()];
        for (int i = 0; i < linearPackageView.getChildCount(); i++) {
            ViewHolder viewHolder = new ViewHolder(linearPackageView.getChildAt(i));
            packageViewHolderArray[i] = viewHolder;
        }
    }

    /**
     * Scans only the direct children of topNestedView and binds the first one whose id is the
     * merchandise card. The copy icon's listener is attached once here rather than on every
     * refresh.
     */
    private void initilizeMarchdiseView(View rootView) {
        topNestedView = (LinearLayout) rootView.findViewById(R.id.topNestedView);
        for (int i = 0; i < topNestedView.getChildCount(); i++) {
            if (topNestedView.getChildAt(i).getId() == R.id.marchentdiseCoupon) {
                tvTicketCode = (TextView) topNestedView.getChildAt(i).findViewById(R.id.tvTicketCode);
                tvhidecode_text = (TextView) topNestedView.getChildAt(i).findViewById(R.id.tvhidecode_text);
                tvCouponsCode = (TextView) topNestedView.getChildAt(i).findViewById(R.id.tvCouponsCode);
                tvVisitStore = (TextView) topNestedView.getChildAt(i).findViewById(R.id.tvVisitStore);
                ivCopyImage = (ImageView) topNestedView.getChildAt(i).findViewById(R.id.ivCopyImage);
                ivCopyImage.setOnClickListener(this);
                break;
            }
        }
    }

    private void setNoSubscriptionView(boolean isVisible) {
        // The text is picked from AppUtils.isNewSubscriptionEnable on every call, even when the
        // view is being hidden.
        tvNoSubscriptionFound.setText(AppUtils.isNewSubscriptionEnable() ? getString(R.string.no_subscription_found) : getString(R.string.no_web_subscription_found));
        if (isVisible) {
            tvNoSubscriptionFound.setVisibility(View.VISIBLE);
        } else {
            tvNoSubscriptionFound.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches subscriptions off the main thread and then takes one of three UI-thread paths: no
     * access token, failed response, or success. When isComingFromCancel is true, a cancel
     * confirmation is shown first, and isFixedPeriod picks its fixed-period wording. Every path
     * hides the loader it shows here.
     */
    public void requestSubscription(final boolean isComingFromCancel, final boolean isFixedPeriod) {
        loaderview.setVisibility(View.VISIBLE);

        new Thread(new Runnable() {

            @Override
            public void run() {

                // The token is read on the worker thread. A null token skips the network call
                // altogether.
                OAuthAccessToken accessToken = ObvoMexOAuthManager.getAccessToken();

                AppDelegate.getInstance();
                if (accessToken != null) {

                    // Blocking call on the worker thread. The cast to SubscriptionResponse happens
                    // only on the success path.
                    final Response response = RestContext.getSubscription();
                    if (response != null && response.isSuccess()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stored before any drawing, because setMarchandiseValue and the
                                // click handlers read this field rather than a parameter.
                                subscriptionResponse = (SubscriptionResponse) response;

                                if (isComingFromCancel) {
                                    // The confirmation quotes the end date of the first listed
                                    // subscription. For example, with an empty or null list, the
                                    // dateless wording of the same message is used instead.
                                    List<PackageSubscription> mSubscriptionList = subscriptionResponse.getSubscriptions();
                                    if (isFixedPeriod) {
                                        if (mSubscriptionList != null && mSubscriptionList.size() != 0) {
                                            showWarningDialog(getString(R.string.cancel_success_fixed, mSubscriptionList.get(0).getEnd_date()));
                                        } else
                                            showWarningDialog(getString(R.string.cancel_success_fixedwd));
                                    } else {
                                        if (mSubscriptionList != null && mSubscriptionList.size() != 0) {
                                            showWarningDialog(getString(R.string.cancel_success_message, mSubscriptionList.get(0).getEnd_date()));
                                        } else
                                            showWarningDialog(getString(R.string.cancel_success_message_wtdate));
                                    }
                                }

                                setPackageValue(subscriptionResponse, subscriptionResponse.getAuto_renew());
                                // Entry 0 always feeds the merchandise card. The presale list is
                                // shown only if a second entry exists and holds at least one code.
                                // For example, with one coupon entry the list is hidden. With a
                                // null or empty coupons list, neither the card nor the list
                                // visibility is changed here.
                                if (subscriptionResponse.getCoupons() != null && !subscriptionResponse.getCoupons().isEmpty()) {
                                    setMarchandiseValue(subscriptionResponse.getCoupons().get(MARCHANDISE_DISCOUNT_CODE));
                                    if (subscriptionResponse.getCoupons().size() > 1) {
                                        if (subscriptionResponse.getCoupons().get(PRESALE_DISCOUNT_CODE).getCodes().size() > 0) {
                                            mRecyclerView.setVisibility(View.VISIBLE);
                                            mManageSubscriptionAdapter.setCouponsItem(subscriptionResponse.getCoupons().get(PRESALE_DISCOUNT_CODE));
                                            mManageSubscriptionAdapter.setHideForTrialValue(subscriptionResponse.getPresales_hide_text(), subscriptionResponse.isPresales_hide_for_trial_users());
                                            mManageSubscriptionAdapter.notifyDataSetChanged();
                                        } else {
                                            mRecyclerView.setVisibility(View.GONE);
                                        }
                                    } else {
                                        mRecyclerView.setVisibility(View.GONE);
                                    }
                                }

                                loaderview.setVisibility(View.GONE);

                                // Content appears only after it has been filled. The failure path
                                // hides it instead.
                                if (topNestedView != null) {
                                    topNestedView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loaderview.setVisibility(View.GONE);

                                if (topNestedView != null) {
                                    topNestedView.setVisibility(View.GONE);
                                }

                                // callCancelApi only asks for this refresh after the cancel has
                                // succeeded, so a confirmation without a date is still shown even
                                // though the refresh itself failed.
                                if (isComingFromCancel) {
                                    showWarningDialog(getString(isFixedPeriod ? R.string.cancel_success_fixedwd : R.string.cancel_success_message_wtdate));
                                }

                                showResponseError(response);
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loaderview.setVisibility(View.GONE);

                            // On this path topNestedView keeps whatever visibility it already had.
                            showWarningDialog("Unable to retrieve access token");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Shows the card only when the first code is non-blank. A null coupon changes nothing, and a
     * missing or blank code hides the card. For trial users whose response sets the hide flag, the
     * code, copy icon and store link are replaced by the hide text.
     */
    private void setMarchandiseValue(Coupons marchandies) {
        MainUser mMainUser = AppSession.getInstance().getMainUser();
        if (marchandies != null) {
            if (marchandies.getCodes() != null && marchandies.getCodes().size() > 0 && !StringUtils.isBlank(marchandies.getCodes().get(0).getCode())) {
                marchentdiseCoupon.setVisibility(View.VISIBLE);
                tvTicketCode.setText(marchandies.getHead_label());
                tvCouponsCode.setText(marchandies.getCodes().get(0).getCode());
                tvCouponsCode.setVisibility(View.VISIBLE);
                ivCopyImage.setVisibility(View.VISIBLE);

                // setOnClickListener makes a view clickable, so setClickable has to come after it
                // for an invalid URL to really turn the link off. The two colors mark the enabled
                // and disabled link.
                tvVisitStore.setOnClickListener(this);
                if (AppUtils.isValidUrl(marchandies.getUrl())) {
                    tvVisitStore.setTextColor(Color.parseColor("#c13e14"));
                    tvVisitStore.setClickable(true);
                } else {
                    tvVisitStore.setTextColor(Color.parseColor("#F5997C"));
                    tvVisitStore.setClickable(false);
                }
                tvVisitStore.setText(marchandies.getLink_label());

                // Both conditions must hold. Otherwise tvhidecode_text keeps its previous
                // visibility, since nothing here resets it.
                if (mMainUser.isUserInTrial()) {
                    if (subscriptionResponse.isMerchandise_hide_for_trial_users()) {
                        tvhidecode_text.setVisibility(View.VISIBLE);
                        tvhidecode_text.setText(subscriptionResponse.getMerchandise_hide_text());
                        tvCouponsCode.setVisibility(View.GONE);
                        ivCopyImage.setVisibility(View.GONE);
                        tvVisitStore.setVisibility(View.GONE);
                    }
                }

            } else {
                marchentdiseCoupon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills rows 0 to 2 for one to three subscriptions and marks the last filled row with
     * isLastItem. For example, two subscriptions show rows 0 and 1, and row 1 is the last item.
     * More than three hide every row while the no-subscription text stays hidden. An empty list
     * hides the rows and shows that text. A null response or list leaves the screen as it was.
     */
    private void setPackageValue(SubscriptionResponse subscription, boolean isAutoRenew) {
        if (subscription != null && subscription.getSubscriptions() != null) {
            List<PackageSubscription> packageSubs = subscription.getSubscriptions();
            if (packageSubs.size() > 0) {
                linearPackageView.getChildAt(0).setVisibility(View.VISIBLE);
                setNoSubscriptionView(false);

                if (packageSubs.size() == 1) {

                    setPackageSubscriptionValue(subscription.getSubscriptions().get(0), 0, true, isAutoRenew);

                    linearPackageView.getChildAt(1).setVisibility(View.GONE);
                    linearPackageView.getChildAt(2).setVisibility(View.GONE);

                } else if (packageSubs.size() == 2) {

                    setPackageSubscriptionValue(subscription.getSubscriptions().get(0), 0, false, isAutoRenew);
                    setPackageSubscriptionValue(subscription.getSubscriptions().get(1), 1, true, isAutoRenew);

                    linearPackageView.getChildAt(1).setVisibility(View.VISIBLE);
                    linearPackageView.getChildAt(2).setVisibility(View.GONE);

                } else if (packageSubs.size() == 3) {

                    setPackageSubscriptionValue(subscription.getSubscriptions().get(0), 0, false, isAutoRenew);
                    setPackageSubscriptionValue(subscription.getSubscriptions().get(1), 1, false, isAutoRenew);
                    setPackageSubscriptionValue(subscription.getSubscriptions().get(2), 2, true, isAutoRenew);

                    linearPackageView.getChildAt(1).setVisibility(View.VISIBLE);
                    linearPackageView.getChildAt(2).setVisibility(View.VISIBLE);

                } else {
                    linearPackageView.getChildAt(0).setVisibility(View.GONE);
                    linearPackageView.getChildAt(1).setVisibility(View.GONE);
                    linearPackageView.getChildAt(2).setVisibility(View.GONE);
                }
            } else {
                linearPackageView.getChildAt(0).setVisibility(View.GONE);
                linearPackageView.getChildAt(1).setVisibility(View.GONE);
                linearPackageView.getChildAt(2).setVisibility(View.GONE);
                setNoSubscriptionView(true);
            }
        }
    }

    /**
     * Fills one cached row from one package. This covers labels, remaining time, status color,
     * change-plan controls, the auto-renew switch and its label, and the cancel action. The switch
     * handler and the action handler close over packageSubscription and packageNumber, so a tap
     * acts on the package drawn in this refresh.
     */
    private void setPackageSubscriptionValue(final PackageSubscription packageSubscription, final int packageNumber, boolean isLastItem, boolean isAutoRenew) {
        packageViewHolderArray[packageNumber].tvPackageName.setText(packageSubscription.getPackage_name());
        // The price is joined to a dollar sign as it comes, with no number formatting.
        packageViewHolderArray[packageNumber].tvPriceValue.setText("$" + packageSubscription.getPrice());
        packageViewHolderArray[packageNumber].tvDurationValue.setText(packageSubscription.getType());

        // Priority order is trial days left, then the server's time period, then nothing. For
        // example, a trial with 3 days left formats the day plural for 3 into
        // text_trial_days_left. A time period of " 6 months " becomes "(6 months)". Trial with 0
        // days falls through to the time period.
        if (packageSubscription.isIs_in_trial() && packageSubscription.getTrial_remaining_days() > 0) {
            String daysLabel = String.format(getResources().getQuantityString(R.plurals.unit_time_day, packageSubscription.getTrial_remaining_days()), packageSubscription.getTrial_remaining_days());
            String timePeriod = getString(R.string.text_trial_days_left, daysLabel);
            packageViewHolderArray[packageNumber].tvRemainDuration.setText(timePeriod);
            packageViewHolderArray[packageNumber].tvRemainDuration.setVisibility(View.VISIBLE);
        } else if (!StringUtils.isBlank(packageSubscription.getTime_period())) {
            packageViewHolderArray[packageNumber].tvRemainDuration.setText("(" + packageSubscription.getTime_period().trim() + ")");
            packageViewHolderArray[packageNumber].tvRemainDuration.setVisibility(View.VISIBLE);
        } else {
            packageViewHolderArray[packageNumber].tvRemainDuration.setText("");
            packageViewHolderArray[packageNumber].tvRemainDuration.setVisibility(View.GONE);
        }

        packageViewHolderArray[packageNumber].tvStartDateValue.setText(packageSubscription.getStart_date());

        packageViewHolderArray[packageNumber].tvEndDateValue.setText(packageSubscription.getEnd_date());
        // The model itself is changed, so the status cell and the later Upcoming, Cancelled and
        // Active comparisons see N/A instead of a blank type.
        if (StringUtils.isBlank(packageSubscription.getPackage_type())) {
            packageSubscription.setPackage_type("N/A");
        }
        packageViewHolderArray[packageNumber].tvStatusValue.setText(packageSubscription.getPackage_type());

        // Upcoming or already-canceled packages cannot be canceled, so they show N/A. This text is
        // worked out again below, once it is known whether an admin created the package.
        if ((!StringUtils.isBlank(packageSubscription.getPackage_type()) && packageSubscription.getPackage_type().equalsIgnoreCase("Upcoming")) || packageSubscription.isIs_canceled()) {
            packageViewHolderArray[packageNumber].tvActionValue.setText("N/A");
        } else
            packageViewHolderArray[packageNumber].tvActionValue.setText(getString(R.string.button_cancel));

        // Only Upcoming and Cancelled set a color. Rows are reused across refreshes, so any other
        // status keeps whatever color the view last had.
        if (!StringUtils.isBlank(packageSubscription.getPackage_type()) && packageSubscription.getPackage_type().equalsIgnoreCase("Upcoming"))
            packageViewHolderArray[packageNumber].tvStatusValue.setTextColor(Color.parseColor("#b13d18"));

        else if (!StringUtils.isBlank(packageSubscription.getPackage_type()) && packageSubscription.getPackage_type().equalsIgnoreCase("Cancelled"))
            packageViewHolderArray[packageNumber].tvStatusValue.setTextColor(Color.parseColor("#c13e14"));

        // A global plan setting shows or hides the change-plan controls for every row alike. Their
        // clicks reach onClick through the shared ids.
        if (AppDelegate.getInstance().getSubscriptionPlans().showChangeSubscriptionLevel()) {
            packageViewHolderArray[packageNumber].tvChangeSubLevelValue.setOnClickListener(this);
            packageViewHolderArray[packageNumber].btnChangeMyPlan.setOnClickListener(this);
            packageViewHolderArray[packageNumber].tvChangeSubLevel.setVisibility(View.VISIBLE);
            packageViewHolderArray[packageNumber].tvChangeSubLevelValue.setVisibility(View.VISIBLE);
            packageViewHolderArray[packageNumber].btnChangeMyPlan.setVisibility(View.VISIBLE);
        } else {
            packageViewHolderArray[packageNumber].tvChangeSubLevelValue.setOnClickListener(null);
            packageViewHolderArray[packageNumber].btnChangeMyPlan.setVisibility(View.GONE);
            packageViewHolderArray[packageNumber].tvChangeSubLevel.setVisibility(View.GONE);
            packageViewHolderArray[packageNumber].tvChangeSubLevelValue.setVisibility(View.GONE);
        }

        packageViewHolderArray[packageNumber].toggleAutoRenew.setChecked(packageSubscription.isAuto_renew());
        packageViewHolderArray[packageNumber].toggleAutoRenew.setOnClickListener(this);

        // Only admin-created subscriptions keep the auto-renew toggle forced on
        boolean isEnableAaRenew = true;
        // device_type must be non-null here. For example, a web package not created by an admin
        // shows the switch and leaves the flag false. An android package not created by an admin
        // hides it, and the flag is also false.
        if (packageSubscription.getDevice_type().equalsIgnoreCase("web") && !packageSubscription.isCreated_by_admin()) {
            packageViewHolderArray[packageNumber].toggleAutoRenew.setVisibility(View.VISIBLE);
            isEnableAaRenew = false;
        } else {
            packageViewHolderArray[packageNumber].toggleAutoRenew.setVisibility(View.GONE);
            if (packageSubscription.isCreated_by_admin())
                isEnableAaRenew = true;
            else isEnableAaRenew = false;
        }

        // Non-active rows get a dimmed switch covered by phantamView. A tap on that overlay
        // reaches onClick, which has no case for it, so the tap is absorbed instead of reaching
        // the switch.
        if (packageSubscription.getPackage_type().equalsIgnoreCase("Active")) {
            packageViewHolderArray[packageNumber].phantamView.setVisibility(View.GONE);
            packageViewHolderArray[packageNumber].toggleAutoRenew.setAlpha(1.0f);
        } else {
            packageViewHolderArray[packageNumber].toggleAutoRenew.setAlpha(0.5f);
            packageViewHolderArray[packageNumber].phantamView.setVisibility(View.VISIBLE);
            packageViewHolderArray[packageNumber].phantamView.setOnClickListener(this);
        }


        // Admin-created packages get no cancel action. For others, a tap does something only on an
        // Active package. What happens depends on the device type of the whole response: Android
        // or Web opens the cancel confirmation, iOS shows a popup text, and anything else opens
        // the change-plan URL with the type=app query.
        if (packageSubscription.isCreated_by_admin()) {
            packageViewHolderArray[packageNumber].tvActionValue.setText("N/A");
            packageViewHolderArray[packageNumber].tvActionValue.setOnClickListener(null);
        } else {
            if ((!StringUtils.isBlank(packageSubscription.getPackage_type()) && packageSubscription.getPackage_type().equalsIgnoreCase("Upcoming")) || packageSubscription.isIs_canceled()) {
                packageViewHolderArray[packageNumber].tvActionValue.setText("N/A");
            } else
                packageViewHolderArray[packageNumber].tvActionValue.setText(getString(R.string.button_cancel));

            packageViewHolderArray[packageNumber].tvActionValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtils.isBlank(packageSubscription.getPackage_type()) && packageSubscription.getPackage_type().equalsIgnoreCase("Active")) {
                        String OSType = subscriptionResponse.getDevicetype();
                        // getActivity is checked only for the Android/Web branch. With a null
                        // activity, an Android or Web type falls through to the later checks.
                        if (getActivity() != null && (OSType.equalsIgnoreCase("Android") || OSType.equalsIgnoreCase("Web"))) {
                            onActionClicked(packageSubscription);
                        } else if (OSType.equalsIgnoreCase("iOS")) {
                            showWarningDialog(AppSession.getInstance().getObvoMexClient().getSubscription_controls().getCancel_subscription_ios_popup_text());
                        } else if (!(subscriptionResponse == null) && !StringUtils.isBlank(subscriptionResponse.getChange_my_plan_url()))
                            openUrl(subscriptionResponse.getChange_my_plan_url() + "?type=app", subscriptionResponse.getChange_my_plan_url_embedded());

                    }

                }
            });

        }

        // Fixed Period packages never show the switch. For the others, the last row not created by
        // an admin hides the switch for android and ios device types. The label set in this block
        // is set again from isAuto_renew after the switch listener is attached.
        if (packageSubscription.getType().equalsIgnoreCase("Fixed Period"))
        {
            packageViewHolderArray[packageNumber].toggleAutoRenew.setVisibility(View.GONE);
            packageViewHolderArray[packageNumber].tvSubAutoRenewValue.setText(getString(R.string.text_off));
        } else {
            if (isLastItem && isEnableAaRenew == false) {

                if (packageSubscription.getDevice_type().equalsIgnoreCase("android")) {
                    packageViewHolderArray[packageNumber].toggleAutoRenew.setVisibility(View.GONE);
                } else if (packageSubscription.getDevice_type().equalsIgnoreCase("ios")) {
                    packageViewHolderArray[packageNumber].toggleAutoRenew.setVisibility(View.GONE);
                } else {
                    packageViewHolderArray[packageNumber].toggleAutoRenew.setVisibility(View.VISIBLE);
                }
                packageViewHolderArray[packageNumber].tvSubAutoRenewValue.setText(packageSubscription.isAuto_renew() ? getString(R.string.text_on) : getString(R.string.text_off));
            } else {
                packageViewHolderArray[packageNumber].toggleAutoRenew.setVisibility(View.VISIBLE);
                packageViewHolderArray[packageNumber].tvSubAutoRenewValue.setText(getString(R.string.text_off));
            }
        }

        // When the click fires, the switch has already flipped, so isChecked gives the requested
        // state. Turning on shows the package's own prompt, and turning off shows the client-wide
        // popup text, with paragraph tags stripped either way. Yes updates the label and sends the
        // request, and reverts on failure. No reverts at once. For example, with renew on, a tap
        // leaves isChecked false, and No sets the label to On and checks the switch again.
        packageViewHolderArray[packageNumber].toggleAutoRenew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message;
                if (packageViewHolderArray[packageNumber].toggleAutoRenew.isChecked()) {
                    message = packageSubscription.getAuto_renewal_prompt_message();
                } else {
                    message = AppSession.getInstance().getObvoMexClient().getSubscription_controls().getSubscription_auto_renew_popup_text();
                }
                if (message.contains("<p>")) {
                    message = message.replace("<p>", "").replace("</p>", "");
                }


                showWarningDialogWithTwoButton(message, getString(R.string.button_yes), getString(R.string.button_no), new IDialogListener() {
                    @Override
                    public void onDialogAction(String message, String btnText) {
                        if (btnText.equalsIgnoreCase(getString(R.string.button_yes))) {
                            loaderview.setVisibility(View.VISIBLE);

                            packageViewHolderArray[packageNumber].tvSubAutoRenewValue.setText(packageViewHolderArray[packageNumber].toggleAutoRenew.isChecked() ? getString(R.string.text_on) : getString(R.string.text_off));

                            // The label was already set to the new state, so a null or failed
                            // response flips both the label and the switch back.
                            RestContext.getAutoRenewResponse(new OnResultListener<Response>() {
                                @Override
                                public void onResult(Response response) {

                                    loaderview.setVisibility(View.GONE);

                                    if (response == null || !response.isSuccess()) {
                                        packageViewHolderArray[packageNumber].tvSubAutoRenewValue.setText(!packageViewHolderArray[packageNumber].toggleAutoRenew.isChecked() ? getString(R.string.text_on) : getString(R.string.text_off));
                                        packageViewHolderArray[packageNumber].toggleAutoRenew.setChecked(!packageViewHolderArray[packageNumber].toggleAutoRenew.isChecked());
                                    }

                                }
                            });

                        } else {
                            packageViewHolderArray[packageNumber].tvSubAutoRenewValue.setText(!packageViewHolderArray[packageNumber].toggleAutoRenew.isChecked() ? getString(R.string.text_on) : getString(R.string.text_off));
                            packageViewHolderArray[packageNumber].toggleAutoRenew.setChecked(!packageViewHolderArray[packageNumber].toggleAutoRenew.isChecked());
                        }

                    }

                });
            }
        });

        // The final label always follows the server's isAuto_renew, whichever branch ran above.
        packageViewHolderArray[packageNumber].tvSubAutoRenewValue.setText(packageSubscription.isAuto_renew() ? getString(R.string.text_on) : getString(R.string.text_off));
        // A web trial not created by an admin gets a switch that shows its state but cannot be
        // changed. Removing the listener and clickability makes taps do nothing, and the alpha
        // marks it as disabled.
        if (packageSubscription.isIs_in_trial() && packageSubscription.getDevice_type().equalsIgnoreCase("web") && !packageSubscription.isCreated_by_admin()) {
            packageViewHolderArray[packageNumber].toggleAutoRenew.setChecked(packageSubscription.isAuto_renew());
            packageViewHolderArray[packageNumber].toggleAutoRenew.setOnClickListener(null);
            packageViewHolderArray[packageNumber].toggleAutoRenew.setClickable(false);
            packageViewHolderArray[packageNumber].toggleAutoRenew.setAlpha(0.5f);
            packageViewHolderArray[packageNumber].tvSubAutoRenew.setAlpha(0.5f);
            packageViewHolderArray[packageNumber].tvSubAutoRenewValue.setAlpha(0.5f);
        }
    }

    /**
     * An already-canceled package gets a warning and no request. Otherwise the dialog result is
     * matched by button text, and only the cancel button starts callCancelApi. The loader shown
     * here stays up until the follow-up refresh or the failure path hides it.
     */
    private void onActionClicked(final PackageSubscription mPackageSubscription) {
        if (mPackageSubscription.isIs_canceled())
            showWarningDialog(R.string.warning_already_canceled);
        else {
            showWarningDialogWithTwoButton(getString(R.string.text_confirm_cancel), getString(R.string.text_cancel_subscription), getString(R.string.keep_subscription), new IDialogListener() {
                @Override
                public void onDialogAction(String message, String btnText) {
                    if (btnText.equalsIgnoreCase(getString(R.string.text_cancel_subscription))) {
                        loaderview.setVisibility(View.VISIBLE);
                        callCancelApi(mPackageSubscription);
                    }

                }
            });
        }
    }

    /**
     * On success, copies the VIP and trial state from the response onto the shared MainUser. It
     * then refetches with the cancel flag set and the fixed-period flag taken from the package
     * type. For example, cancelling a Fixed Period package produces the cancel_success_fixed
     * message. On failure, it hides the loader and shows an error that includes the support
     * emails.
     */
    private void callCancelApi(final PackageSubscription mPackageSubscription) {
        // The numeric id is sent as a string by joining it to an empty string.
        RestContext.cancelUserSubscription(mPackageSubscription.getProduct_sku_id(), mPackageSubscription.get_id() + "", "com.obvomex.RevoltSummit", new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                if (response != null && response.isSuccess()) {
                    UserSubscription mUserSubscription = (UserSubscription) response;
                    MainUser mMainUser = AppDelegate.getInstance().getMainUser();
                    mMainUser.setIs_obvomex_vip(mUserSubscription.is_obvomex_vip());
                    mMainUser.setTrial_subscription(mUserSubscription.getTrial_subscription());
                    requestSubscription(true, mPackageSubscription.getType().equalsIgnoreCase("Fixed Period"));
                } else {
                    loaderview.setVisibility(View.GONE);
                    showWarningDialog(getString(R.string.error_cancel_api_failed, AppUtils.getSupporterEmails()));
                }
            }

        });
    }

    /**
     * Dispatches by view id. Every package row shares the same ids, so each row's change-plan
     * button takes the same path.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_btn_back:
                if (getBaseActivity() != null)
                    getBaseActivity().onBackPressed();
                break;
            case R.id.ivCopyImage:
                copyStringToClipboard(getContext(), tvCouponsCode.getText().toString());
                break;
            case R.id.btnChangeMyPlan:
            case R.id.tvChangeSubLevelValue:

                // The change-plan popup text is shown only when openPackagePlanActivity returns
                // true.
                if (AppUtils.openPackagePlanActivity(getActivity(), subscriptionResponse, true)) {
                    showWarningDialog(AppSession.getInstance().getObvoMexClient().getSubscription_controls().getChange_subscription_ios_popup_text());
                }
                break;
            case R.id.tvVisitStore:
                // setMarchandiseValue attaches this listener only when the coupons list is
                // non-empty, which is what makes entry 0 present here.
                if (!(subscriptionResponse == null) && subscriptionResponse.getCoupons() != null && !StringUtils.isBlank(subscriptionResponse.getCoupons().get(MARCHANDISE_DISCOUNT_CODE).getUrl())) {

                    openUrl(subscriptionResponse.getCoupons().get(MARCHANDISE_DISCOUNT_CODE).getUrl(), subscriptionResponse.getCoupons().get(MARCHANDISE_DISCOUNT_CODE).isOpen_url_embedded());
                }
                break;

        }
    }

    /**
     * Puts the standard action bar back before the base class handles the back press.
     */
    @Override
    public boolean onBackPressed() {
        ActionBarUtils.setDisplayShowCustomEnabled(getBaseActivity(), false);
        ActionBarUtils.setDisplayHomeAsUpEnabled(getBaseActivity(), true);

        return super.onBackPressed();
    }

    /**
     * Taps on the presale adapter rows: the copy icon copies the string passed as url, and any
     * other view opens it.
     */
    @Override
    public void onItemClick(View view, int position, String url, boolean isEmbedded) {
        int itemId = view.getId();
        if (itemId == R.id.ivCopyImage) {
            copyStringToClipboard(getContext(), url);
        } else {
            openUrl(url, isEmbedded);
        }
    }

    /**
     * A blank code is ignored without a toast. The clip label is fixed text, and the clipboard
     * content is the code itself.
     */
    public void copyStringToClipboard(Context context, String code) {
        if (!StringUtils.isBlank(code)) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Code copy", code);
            clipboard.setPrimaryClip(clip);
            manageToast(context);
        }
    }

    /**
     * Cancelling the previous toast means quick repeated copies show a single fresh toast instead
     * of a queue.
     */
    private void manageToast(Context context) {
        if (currentToast != null)
            currentToast.cancel();
        currentToast = Toast.makeText(context, R.string.copied_code, Toast.LENGTH_SHORT);
        currentToast.show();
    }

    /**
     * Every link opened from this screen goes through AppUtils.openUrl with the same fixed
     * trailing arguments.
     */
    private void openUrl(String url, boolean isEmbedded) {
        AppUtils.openUrl(getContext(), url, isEmbedded, true, null);
    }
}
