/*
 * Shows a two-button prompt that sends the user to a VIP purchase screen. It fills a WebView with
 * the subscription controls' VIP lock HTML when that text is present, sets the app name with an
 * info icon as the title, and builds Cancel and Proceed buttons. Both buttons finish the hosting
 * DialogActivity. Proceed then opens a new DialogActivity hosting NewVipPopupFragment or
 * BecomeVIPFragment, depending on AppUtils.isNewSubscriptionEnable. Links tapped inside the
 * WebView are handed to AppUtils.openUrl instead of loading in place. The nested Builder packs
 * dialog settings into a Bundle for a ButtonDialogFragment.
 */
package com.obvomex.ObvoMex.ui.fragment.utils;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UpgradePackageToAccess extends BaseFragment implements View.OnClickListener{


    /**
     * Weak, so the fragment does not keep the listener alive.
     */
    private WeakReference mReferenceListener;
    /**
     * Returns null, not a Builder, so the call cannot be chained.
     */
    public SendRequestToTAMMAlreadyPurchased.Builder setListener(IDialogListener listener) {
        this.mReferenceListener = new WeakReference(listener);
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout_ attributes on the layout's root element are not
        // applied.
        View view = inflater.inflate(R.layout.upgrade_package_to_access,null,false);

        // The WebView is filled only when subscription controls exist and their lock text is
        // non-empty; otherwise it stays as the layout defines it.
        if (AppSession.getInstance().getObvoMexClient().getSubscription_controls()!=null && !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getSubscription_controls().getVip_lock_text())) {
            WebView wvDetail = (WebView) view.findViewById(R.id.wvDetails);
            setWebViewSetting(wvDetail);
            // Transparent so the root's colour, set below, shows behind the HTML.
            wvDetail.setBackgroundColor(Color.TRANSPARENT);
            loadDataInWebView(wvDetail, AppSession.getInstance().getObvoMexClient().getSubscription_controls().getVip_lock_text());
        }
        view.findViewById(R.id.frg_dialog_root).setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));

        TextView title = ((TextView)view.findViewById(R.id.frg_dialog_title));
        title.setText(getString(R.string.app_name));

        LinearLayout root = (LinearLayout)view.findViewById(R.id.frg_dialog_root);
        root.setGravity(Gravity.CENTER);

        // Converts 18dp to pixels, e.g. 36px at a density of 2.0. setBounds is needed because
        // setCompoundDrawables draws with the bounds exactly as set.
        int drawableSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
        Drawable drawableLeft = getResources().getDrawable(android.R.drawable.ic_dialog_info);
        drawableLeft.setBounds(0, 0, drawableSize, drawableSize);
        title.setCompoundDrawables(drawableLeft, null, null, null);

        try {
            // Hides the close button so the dialog is left only through Cancel or Proceed; a
            // failure is printed and layout continues.
            if(getActivity() instanceof DialogActivity) {
                ((DialogActivity) getActivity()).getIvClose().setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The buttons are added to the layout in list order, Cancel first; each tag is what the
        // click handler checks.
        List<DialogButton> buttonArgs = new ArrayList<>();
        buttonArgs.add(new DialogButton("cancel", "Cancel"));
        buttonArgs.add(new DialogButton("ok", "Proceed"));

        if(buttonArgs.size() > 0) {
            LinearLayout buttonLayout = (LinearLayout)view.findViewById(R.id.frg_dialog_buttons_content);
            for(final DialogButton but:buttonArgs) {
                // Inflated against the container only for its params, which are replaced right
                // after.
                final Button button = (Button)inflater.inflate(R.layout.dialog_button, container, false);
                button.setText(but.text);
                button.setTag(but.tag);
                // The anonymous listener set further down replaces this one, so this fragment's
                // empty onClick never runs for these buttons.
                button.setOnClickListener(this);
                // Equal weight 1.0 splits the spare width evenly between the two buttons.
                button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                buttonLayout.addView(button);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both buttons close the host first, whichever was pressed.
                        if (getActivity() != null && getActivity() instanceof DialogActivity && !getActivity().isFinishing()) {
                            ((DialogActivity) getActivity()).finish();
                        }
                        // Matched case-insensitively; any tag other than "ok" just closes the
                        // dialog.
                        if (v.getTag().toString().equalsIgnoreCase("ok"))
                        {
                            Bundle extras;
                            // Reuses the current intent's extras, overwriting the fragment class,
                            // dim, locked-bar and transparent keys so the next DialogActivity
                            // hosts the VIP fragment; with no extras, an empty Bundle is used.
                            if(getActivity().getIntent()!=null && getActivity().getIntent().getExtras()!=null) {
                                extras = getActivity().getIntent().getExtras();
                                extras.putString(EXTRA_FRAGMENT_CLASS_NAME, (AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class).getName());
                                extras.putBoolean(EXTRA_DIM_BACKGROUND, true);
                                extras.putBoolean(EXTRA_LOCKED_BAR, true);
                                extras.putBoolean(EXTRA_TRANPSARENT, false);
                            }else{
                                extras = new Bundle();
                            }
                             // Picks the fragment class with the same test as the extras above, so
                             // the two agree.
                             new DialogActivity.Builder(getActivity()).fragmentClass((AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class)).dimBackground(true).withExtras(extras).enableCloseButton(true).show();
                        }
                    }
                });


            }
        }
       return view;
    }
    /**
     * Prefixed to the lock-text HTML by getHTMLdataWithCSS.
     */
    private String inLineCSS = "";

    /**
     * Tag and text pair used for the two buttons above and by Builder.addButton.
     */
    private static class DialogButton implements Parcelable {
        private String tag;
        private String text;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public DialogButton(String tag, String text)
        {
            this.tag = tag;
            this.text = text;
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Written in the same order the Parcel constructor reads them, tag then text.
         */
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(tag);
            out.writeString(text);

        }

        public DialogButton(Parcel in)
        {
            tag = in.readString();
            text = in.readString();
        }

        public static final Creator CREATOR = new Creator() {
            public DialogButton createFromParcel(Parcel in) {
                return new DialogButton(in);
            }

            public DialogButton[] newArray(int size) {
                return new DialogButton[size];
            }
        };
    }



    /**
     * Wraps the given fragment, e.g. inLineCSS + "<p>x</p>" + "</body></html>".
     */
    private String getHTMLdataWithCSS(String html){
        String ht = inLineCSS+ html + "</body></html>";
        return ht;
    }

    private void loadDataInWebView(WebView wv,final String html) {
        // With this base URL, relative references in the HTML resolve against the app's assets
        // folder.
        wv.loadDataWithBaseURL("file:///android_asset/", getHTMLdataWithCSS(html), "text/html", "UTF-8", "");
    }
    /**
     * Fixed layout with zoom turned off and JavaScript turned on, so the lock text renders at its
     * own size and can run scripts.
     */
    private void setWebViewSetting(WebView wv){

        WebSettings ws = wv.getSettings();

        ws.setLoadWithOverviewMode(false);
        ws.setUseWideViewPort(false);
        ws.setSupportZoom(false);
        ws.setBuiltInZoomControls(false);
        ws.setDisplayZoomControls(false);
        ws.setJavaScriptEnabled(true);
        wv.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,String url) {

                // Non-blank URLs open through AppUtils.openUrl; returning true stops the WebView
                // from navigating itself, blank URLs included.
                if (!StringUtils.isBlank(url)) {
                    AppUtils.openUrl(getActivity(), url, true,true,null);
                }
                return true;
            }
            @Override
            @TargetApi(Build.VERSION_CODES.KITKAT)
            public void onPageFinished(WebView view, String url) {
                // Adds nothing beyond the default behaviour.
                super.onPageFinished(view, url);
            }

        });
    }


    /**
     * Gathers title, message, tag, cancelable flag and buttons into mArgs for a
     * ButtonDialogFragment.
     */
    public static class Builder {
        /**
         * The 4 is only an initial capacity hint.
         */
        Bundle mArgs = new Bundle(4);
        /**
         * Starts empty, so showDialog passes null unless setListener was called.
         */
        WeakReference<IDialogListener> mReferenceListener = new WeakReference(null);

        public Builder() {
        }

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
         * Creates the "buttons" list on the first call, then appends in call order, e.g. two calls
         * give two entries in that order.
         */
        public Builder addButton(String butTag, String butText) {
            ArrayList<DialogButton> buttons = this.mArgs.getParcelableArrayList("buttons");
            if(buttons == null) {
                buttons = new ArrayList();
                this.mArgs.putParcelableArrayList("buttons", buttons);
            }

            buttons = this.mArgs.getParcelableArrayList("buttons");
            buttons.add(new DialogButton(butTag, butText));
            this.mArgs.putParcelableArrayList("buttons", buttons);
            return this;
        }

        public Builder setListener(IDialogListener listener) {
            this.mReferenceListener = new WeakReference(listener);
            return this;
        }

        /**
         * Returns null without showing anything while AppDelegate.isVideoActivity is set.
         * Otherwise it shows the fragment under the "tag" argument, which is null if never set.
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

    /**
     * Keys written into the forwarded extras when Proceed is pressed.
     */
    private static final String EXTRA_FRAGMENT_CLASS_NAME = "fragment_class_name";
    private static final String EXTRA_DIM_BACKGROUND = "dim_background";
    private static final String EXTRA_LOCKED_BAR = "locked_bar";
    private static final String EXTRA_TRANPSARENT = "transparent";


    /**
     * Button clicks are handled by the anonymous listeners set in onCreateView.
     */
    @Override
    public void onClick(View v) {

    }
}
