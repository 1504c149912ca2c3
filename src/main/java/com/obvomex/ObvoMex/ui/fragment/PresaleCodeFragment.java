/*
 * Shows a presale code for an itinerary event to VIP users, or a link to the subscription packages
 * screen to everyone else. The event comes from the host activity's intent extras in onCreateView.
 * For VIP users onViewCreated sends a VIP-detail request tagged with this instance's listener tag.
 * The API listener is registered only between onStart and onStop and routes the result into
 * setPresalesCode, or into a retry dialog on failure. A user who is not signed in, with a null
 * main user, also takes the VIP path.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.ItineraryEvents;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.UserVipDetailBean;
import com.obvomex.ObvoMex.ui.activity.newsubscriptionimpl.SubscriptionPackagesActivity;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;

public class PresaleCodeFragment extends BaseFragment {

    private TextView tv_pre_sales_code;
    private ItineraryEvents itineraryEvents = null;
    /**
     * Including hashCode gives each fragment instance its own tag, so one instance's requests and
     * subscription do not match another's.
     */
    private final String TAG_API_LISTENER = "presaleCodeFragment" + hashCode();
    private ProgressBar mProgressBar = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.presale_fragment_layout, container, false);

        // The event is unpacked from the activity's extras, not from fragment arguments; without
        // extras it stays null.
        if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
            itineraryEvents = (ItineraryEvents) ConversionHelper.objectFromBundle(getActivity().getIntent().getExtras());
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressBar = view.findViewById(R.id.mProgressBar);
        AppUtils.setProgressColor(getContext(), view, R.id.mProgressBar);
        // The non-VIP layout is used only when a main user exists and is not a VIP.
        if (AppDelegate.getInstance().getMainUser() != null && !AppDelegate.getInstance().getMainUser().isObvoMexVip()) {
            view.findViewById(R.id.ll_non_vip).setVisibility(View.VISIBLE);
            view.findViewById(R.id.llPreSaleCodeAvailable).setVisibility(View.GONE);

            TextView tvBecomeVip = view.findViewById(R.id.tvBecomeVIP);
            SpannableString spannableString = new SpannableString(getString(R.string.become_a_vip_member_today));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    // Guards against clicks that arrive after the host activity is gone.
                    if (getActivity() == null || getActivity().isDestroyed()) {
                        return;
                    }
                    Intent i = new Intent(getActivity(), SubscriptionPackagesActivity.class);
                    getActivity().startActivity(i);
                    // The current screen is closed once the subscription screen is launched.
                    finishActivity();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                }
            };
            tvBecomeVip.setMovementMethod(LinkMovementMethod.getInstance());
            // The span covers the whole text currently in tvBecomeVip.
            spannableString.setSpan(clickableSpan, 0, tvBecomeVip.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvBecomeVip.setText(spannableString);
        } else {
            view.findViewById(R.id.ll_non_vip).setVisibility(View.GONE);
            view.findViewById(R.id.llPreSaleCodeAvailable).setVisibility(View.VISIBLE);
            tv_pre_sales_code = view.findViewById(R.id.tv_pre_sales_code);
            tv_url = view.findViewById(R.id.tv_url);

            // Both fields used by setPresalesCode, tv_pre_sales_code and tv_url, are already
            // assigned when the request is sent.
            requestUserVIPDetail();
            try {
                // Setting the plain URL first makes tv_url's text length equal the URL length,
                // which the span range below reads; a null event throws here and the catch leaves
                // the link unset.
                tv_url.setText(itineraryEvents.getExternal_url());
                SpannableString spannableString = new SpannableString(itineraryEvents.getExternal_url());
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            return;
                        }

                        // Nothing opens when the event has no external URL.
                        if (TextUtils.isEmpty(itineraryEvents.getExternal_url())) {
                            return;
                        }
                        AppUtils.openUrl(getContext(), itineraryEvents.isOpenUrlInEmbed(), itineraryEvents.getExternal_url(), itineraryEvents.isOpenUrlInEmbed(), true, null);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(true);
                    }
                };
                tv_url.setMovementMethod(LinkMovementMethod.getInstance());
                spannableString.setSpan(clickableSpan, 0, tv_url.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_url.setText(spannableString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Responses reach this fragment only while it is started; this registration is undone in
        // onStop.
        AppDelegate.getAPIClient().registerListener(mApiListaner);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppDelegate.getAPIClient().unregisterListener(mApiListaner);
    }

    private TextView tv_url = null;
    /**
     * The listener subscribes to TAG_API_LISTENER in init, the same tag requestUserVIPDetail sends
     * with. It reacts only to GetUsersVIPDetail results.
     */
    private final SimpleClientAPIListaner mApiListaner = new SimpleClientAPIListaner() {
        @Override
        protected void init() {
            addSubscription(TAG_API_LISTENER);
        }

        @Override
        protected void onAPIResult(String listanerTag, Response response) {
            RequestType requestType = response.getRequestType();
            switch (requestType) {
                case GetUsersVIPDetail: {
                    // The spinner is hidden on both success and failure.
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    if (response.isSuccess()) {
                        // A successful GetUsersVIPDetail response is cast directly to the VIP
                        // detail bean.
                        UserVipDetailBean userVipDetailBean = (UserVipDetailBean) response;
                        MainUser mainUser = AppSession.getInstance().getMainUser();
                        setPresalesCode(userVipDetailBean, tv_pre_sales_code, mainUser);
                    } else {
                        // The screen stays for the retry dialog; its cancel closes the screen.
                        showTryAgainDialog(getString(R.string.warning_msg_no_reception));
                    }
                    break;
                }
            }
        }
    };

    private void requestUserVIPDetail() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.VISIBLE);
        APIRequest.Builder builder = RequestBuilder.getBuilder();
        AppDelegate.getAPIClient().request(RequestType.GetUsersVIPDetail, builder.build(), TAG_API_LISTENER);
    }

    private void setPresalesCode(UserVipDetailBean userVipDetailBean, TextView tv_pre_sales_code, MainUser mainUser) {
        // With no bean or empty codes, a fixed message is shown and the event link is hidden.
        if (userVipDetailBean == null || TextUtils.isEmpty(userVipDetailBean.getPresales_codes())) {
            tv_pre_sales_code.setVisibility(View.VISIBLE);
            tv_pre_sales_code.setText("NO PRESALE CODE FOUND");
            tv_url.setVisibility(View.GONE);
        } else if (mainUser != null && mainUser.isUserInTrial() && userVipDetailBean.isPresales_hide_for_trial_users()) {
            tv_pre_sales_code.setText(userVipDetailBean.getPresales_hide_text());
        } else if (!TextUtils.isEmpty(userVipDetailBean.getPresales_codes())) {
            // Otherwise the codes are shown and the event link is made visible.
            tv_pre_sales_code.setText(userVipDetailBean.getPresales_codes());
            tv_url.setVisibility(View.VISIBLE);
        }
    }

    private void showTryAgainDialog(String msg) {
        // The button keys "cancel" and "try_again" are the action strings the listener switches
        // on; any other action is ignored.
        ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(getString(R.string.client_name), msg, "ButtonDialogFragment");
        builder.addButton("cancel", getString(R.string.button_cancel));
        builder.addButton("try_again", getString(R.string.text_try_again));
        builder.setListener(new IDialogListener() {
            @Override
            public void onDialogAction(String tag, String action) {
                switch (action) {
                    case "cancel":
                        // Cancel pops the back stack and closes the screen. Retry repeats the
                        // same VIP detail request.
                        popBackStack();
                        finishActivity();
                        break;
                    case "try_again":
                        requestUserVIPDetail();
                        break;
                    default:
                        break;
                }
            }
        });
        builder.showDialog(getActivity());
    }


}
