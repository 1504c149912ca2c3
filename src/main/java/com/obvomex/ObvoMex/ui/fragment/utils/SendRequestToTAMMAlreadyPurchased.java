/*
 * Sends a completed purchase to the server and updates the session from the reply. When its view
 * is created it blocks touches on the host window, reads the purchase details from its arguments
 * and passes them with a result callback to RestContext.sendingPurchaseDetails. On a successful
 * response, the callback copies the VIP, content-access and fixed-price flags into the session's
 * main user, broadcasts "user_vip_purchase_success", closes the hosting DialogActivity and may
 * open a follow-up dialog. The nested Builder gathers title, message, tag, cancelable flag and
 * buttons into a Bundle for a ButtonDialogFragment, and DialogButton is the Parcelable form those
 * buttons take inside that Bundle.
 */
package com.obvomex.ObvoMex.ui.fragment.utils;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.UserSubscription;
import com.obvomex.ObvoMex.api.model.response.obvomex.SubscriptionControlBean;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.custom.LoaderView;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.OnResultListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SendRequestToTAMMAlreadyPurchased extends BaseFragment implements View.OnClickListener {
    /**
     * Argument keys read in onCreateView; "package_id", "fixed_start_date" and "fixed_end_date"
     * are read as literal keys, so callers must use those exact strings too.
     */
    private static final String TOKEN = "token";
    private static final String SUBS_NAME = "subs_name";
    private static final String TYPE = "type";
    /**
     * Only this subscriptionType value makes the fixed start and end dates get read from the
     * arguments; every other type sends empty date strings.
     */
    private static final int FIXED_PERIOD = 3;

    private String token, subs_name;
    private ProgressBar progressBar;

    private TextView content_text;
    private LoaderView loaderView;

    /**
     * Held weakly so the fragment does not keep the listener alive.
     */
    private WeakReference mReferenceListener;
    private int subscriptionType;
    /**
     * Stays -1 only when there are no arguments at all; with arguments but no "package_id" key,
     * getInt overwrites it with 0.
     */
    private int package_id = -1;
    /**
     * Read once when the view is created and reused inside the response callback to choose which
     * follow-up dialog to show.
     */
    private SubscriptionControlBean subscriptionControl ;

    @Nullable
    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container for layout params but not attached, as a fragment view
        // must be.
        View view = inflater.inflate(R.layout.send_to_tamm_purchased, container, false);

        subscriptionControl = AppSession.getInstance().getObvoMexClient().getSubscription_controls();

        // Any exception during setup is printed and the view is still returned, but the steps
        // after the throwing one, including the request, are skipped.
        try {
            LinearLayout root = (LinearLayout) view.findViewById(R.id.frg_dialog_root);
            root.setGravity(Gravity.CENTER);

            progressBar = (ProgressBar) view.findViewById(com.obvomex.RevoltSummit.R.id.progressbar);
            loaderView = (LoaderView) view.findViewById(com.obvomex.RevoltSummit.R.id.loaderview);
            AppUtils.changeIndeterminateProgressColor(getActivity(), progressBar);
            if(getActivity()!=null) {
                // Touches on the whole window are blocked here and cleared only inside the
                // callback, so the user cannot act while the request is pending.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            try {
                // Hiding the close button keeps the dialog from being dismissed mid-request; a
                // failure here is printed and does not stop the request.
                if (getActivity() instanceof DialogActivity) {
                    ((DialogActivity) getActivity()).getIvClose().setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Setting values received from previous screen
            if (getArguments() != null) {
                token = getArguments().getString(TOKEN);
                subs_name = getArguments().getString(SUBS_NAME);
                // getInt returns 0 for a missing key, so a missing "type" never matches
                // FIXED_PERIOD and no dates are sent.
                subscriptionType = getArguments().getInt(TYPE);
                package_id = getArguments().getInt("package_id");
            }

            String fixed_start_date = "", fixed_end_date = "";
            // Both date keys must be present; if either is missing, both dates stay as their
            // initial values.
            if (subscriptionType == FIXED_PERIOD && getArguments() != null
                    && getArguments().containsKey("fixed_start_date")
                    && getArguments().containsKey("fixed_end_date")) {
                try {
                    fixed_start_date = getArguments().getString("fixed_start_date");
                    fixed_end_date = getArguments().getString("fixed_end_date");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // package_id goes over as a string, e.g. 12 becomes "12" and the default -1 becomes
            // "-1".
            RestContext.sendingPurchaseDetails(token, subscriptionType, subs_name, package_id + "", fixed_start_date, fixed_end_date,
                    new OnResultListener<com.obvomex.ObvoMex.api.model.response.Response>() {
                        @Override
                        public void onResult(com.obvomex.ObvoMex.api.model.response.Response response) {
                            // If the fragment is detached by the time the response arrives,
                            // nothing here runs: the touch block is not cleared and the session is
                            // not updated.
                            if (getActivity() != null) {
                                // Touch input is restored before any dialog opens, on failure as
                                // well as on success.
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                // On failure, only the touch restore above and the finish attempt
                                // at the end take effect.
                                if (response.isSuccess()) {
                                    // Relies on successful responses being UserSubscription
                                    // instances.
                                    UserSubscription userSubscription = (UserSubscription) response;
                                    if (userSubscription != null) {
                                        // after updating the TAMM server, update the VIP state on client side from the response
                                        AppSession.getInstance().getMainUser().setIs_obvomex_vip(userSubscription.is_obvomex_vip());
                                    }
                                    // The broadcast is sent after the VIP flag is updated but
                                    // before the access and fixed-price flags below, so receivers
                                    // may see the older values of those two.
                                    getApplicationContext().sendBroadcast(new Intent("user_vip_purchase_success"));

                                    // The dialog choice further down reads these two flags back
                                    // from the session, so they must be set first.
                                    AppSession.getInstance().getMainUser().setCan_access_content(userSubscription.isCan_access_content());
                                    AppSession.getInstance().getMainUser().setFixed_price_subscription(userSubscription.isFixed_price_subscription());


                                    Log.e("Sent to tamm server", "sent to tamm server updated");

                                    // The isFinishing check keeps an already-closing host from
                                    // being finished again.
                                    if (getActivity() != null && getActivity() instanceof DialogActivity && !getActivity().isFinishing())
                                        ((DialogActivity) getActivity()).finish();


                                    // Fixed price off gives the thank-you dialog. Fixed price on,
                                    // fixed-price subscriber without access gives the "begin on
                                    // <start date>" message. Fixed price on, subscriber with
                                    // access gives the thank-you dialog. Fixed price on but not a
                                    // fixed-price subscriber shows no dialog.
                                    if(subscriptionControl.isFixed_price_enabled()){
                                        if(AppSession.getInstance().getMainUser().isFixed_price_subscription()) {
                                            if (!AppSession.getInstance().getMainUser().isCan_access_content()) {
                                                Bundle extras = new Bundle();
                                                extras.putString("title", "Purchase successful");
                                                extras.putString("msg", "Your VIP Subscription will begin on "+subscriptionControl.getFixed_price_start_date());
                                                new DialogActivity.Builder(getActivity()).fragmentClass(ContentNotAccessDialougeFragment.class).transparentBackground(true).dimBackground(true).withExtras(extras).enableCloseButton(false).show();
                                            } else {
                                                showVipDialogueSuccess();
                                            }
                                        }
                                    } else{
                                        showVipDialogueSuccess();
                                    }
                                }


                                // Runs for failed responses too, so the host closes whatever the
                                // outcome; after a success it is skipped because the host is
                                // already finishing.
                                try {
                                    if (getActivity() != null && getActivity() instanceof DialogActivity && !getActivity().isFinishing())
                                        ((DialogActivity) getActivity()).finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    });


        } catch (Exception e) {

            e.printStackTrace();
        }

        return view;
    }



    /**
     * Finishes the host, then opens the thank-you dialog built from string resources. Exceptions
     * are printed; for example, with no activity getString throws and no dialog is shown.
     */
    public synchronized void showVipDialogueSuccess() {
        try{
            if (getActivity() != null && getActivity() instanceof DialogActivity && !getActivity().isFinishing())
                ((DialogActivity) getActivity()).finish();

            Bundle extras = new Bundle();
            extras.putString("title",getActivity().getString(R.string.title_thank_you));
            extras.putString("msg",getActivity().getString(R.string.message_now_vip_user));

            new DialogActivity.Builder(getActivity()).transparentBackground(true).enableCloseButton(false).fragmentClass(ContentNotAccessDialougeFragment.class).dimBackground(true).withExtras(extras).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the listener weakly and returns null, not a Builder, so the call cannot be chained.
     */
    public Builder setListener(IDialogListener listener) {
        this.mReferenceListener = new WeakReference(listener);
        return null;
    }

    /**
     * Click events on this fragment are ignored.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * writeToParcel and the Parcel constructor must keep the same field order, tag then text, or
     * the two values swap on unparceling.
     */
    private static class DialogButton implements Parcelable {
        private String tag;
        private String text;

        public String getTag() {
            return this.tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getText() {
            return this.text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public DialogButton(String tag, String text) {
            this.tag = tag;
            this.text = text;
        }

        /**
         * No file descriptors inside, so no special contents flag.
         */
        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel out, int flags) {
            out.writeString(this.tag);
            out.writeString(this.text);
        }

        public DialogButton(Parcel in) {
            this.tag = in.readString();
            this.text = in.readString();
        }

        /**
         * Used when a "buttons" list is rebuilt from a parceled Bundle.
         */
        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
            public SendRequestToTAMMAlreadyPurchased. DialogButton createFromParcel(Parcel in) {
                return new SendRequestToTAMMAlreadyPurchased. DialogButton(in);
            }

            public SendRequestToTAMMAlreadyPurchased. DialogButton[] newArray(int size) {
                return new SendRequestToTAMMAlreadyPurchased. DialogButton[size];
            }
        };
    }

    public static class Builder {
        /**
         * The 4 is only an initial capacity; the Bundle grows as more keys are put.
         */
        Bundle mArgs = new Bundle(4);
        /**
         * Starts empty, so showDialog passes a null listener unless setListener was called.
         */
        WeakReference<IDialogListener> mReferenceListener = new WeakReference(null);

        public Builder() {
        }

        /**
         * Both argument constructors chain to this() and then fill the same keys the setters use.
         */
        public Builder(String title, String msg) {
           this();
            this.mArgs.putString("title", title);
            this.mArgs.putString("msg", msg);
        }

        public Builder(String title, String msg, String tag) {
           this();
            this.mArgs.putString("title", title);
            this.mArgs.putString("msg", msg);
            this.mArgs.putString("tag", tag);
        }

        public Builder setTitle(String title) {
            this.mArgs.putString("title", title);
            return this;
        }

        /**
         * Stored under "cancelable" for the dialog fragment to read from its arguments.
         */
        public Builder setCancelable(boolean cancable) {
            this.mArgs.putBoolean("cancelable", cancable);
            return this;
        }

        public Builder setMsg(String msg) {
            this.mArgs.putString("msg", msg);
            return this;
        }

        public Builder setTag(String tag) {
            this.mArgs.putString("tag", tag);
            return this;
        }

        /**
         * The first call creates and stores the list; each call appends in call order, e.g.
         * ("a","A") then ("b","B") gives [a, b].
         */
        public Builder addButton(String butTag, String butText) {
            ArrayList<SendRequestToTAMMAlreadyPurchased.DialogButton> buttons = this.mArgs.getParcelableArrayList("buttons");
            if(buttons == null) {
                buttons = new ArrayList();
                this.mArgs.putParcelableArrayList("buttons", buttons);
            }

            buttons = this.mArgs.getParcelableArrayList("buttons");
            buttons.add(new SendRequestToTAMMAlreadyPurchased.DialogButton(butTag, butText));
            this.mArgs.putParcelableArrayList("buttons", buttons);
            return this;
        }

        public Builder setListener(IDialogListener listener) {
            this.mReferenceListener = new WeakReference(listener);
            return this;
        }

        /**
         * Returns null and shows nothing while AppDelegate.isVideoActivity is set. Otherwise it
         * creates the fragment with mArgs as its arguments and attaches the listener, which may be
         * null if it was never set or was collected. It then shows the fragment under the "tag"
         * value, which is null if unset.
         */
        public ButtonDialogFragment showDialog(FragmentActivity cntxt) {
            if(!AppDelegate.isVideoActivity) {
                ButtonDialogFragment frag = (ButtonDialogFragment)Fragment.instantiate(cntxt, ButtonDialogFragment.class.getName(), this.mArgs);
                frag.setDialogListener((IDialogListener)this.mReferenceListener.get());
                frag.show(cntxt.getSupportFragmentManager(), this.mArgs.getString("tag"));
                return frag;
            } else {
                return null;
            }
        }
    }
}
