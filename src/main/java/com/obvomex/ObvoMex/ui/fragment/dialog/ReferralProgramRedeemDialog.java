/*
 * A full-screen dialog that asks a new user for the username of whoever referred them, and cannot
 * be closed by the back key or by touching outside it. An empty or spaces-only entry opens a
 * confirmation alert for skipping. Any other entry that differs from the signed-in user's own name
 * is sent through RestContext.addReferralPoint with coinValue, and a loader stays up until the
 * reply. A second chain, starting at validateUserName, looks the referer up by name, rewards
 * coins, credits the referer's balance, then records and follows them. The context field is set in
 * onCreateView and cleared in onDetach, and every async callback checks it first.
 */
package com.obvomex.ObvoMex.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.ErrorResponse;
import com.obvomex.ObvoMex.api.model.response.Interaction;
import com.obvomex.ObvoMex.api.model.response.InteractionUser;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;

import java.util.UUID;

import org.joda.time.DateTime;

public class ReferralProgramRedeemDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Overlay shown while a request is pending; initView brings it in front of the other children
     * so it covers them.
     */
    private View loaderView;
    private RelativeLayout handleButtonLayout;
    private EditText userName;
    private TextView handleLayoutText;
    private Context context;
    /**
     * Filled by getReferralCoinValue while applyFontAndText builds the note text, then sent with
     * every referral and reward request; it stays 0.0 if applyFontAndText returned early because
     * context was null.
     */
    private double coinValue;
    /**
     * Tag passed to the API client with the follow request in followReferer.
     */
    private String TAG_API_LISTENER = "referral_program_api_listener";
    private int appColor;
    /**
     * Guards against stacking skip alerts, since back key-down and key-up both reach
     * askForSkipSurity; it is set before the alert shows and cleared only by the alert's two
     * buttons.
     */
    private boolean alreadyAsked;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features are requested before the view is inflated, because requestFeature must
        // run before the dialog's content is set, which the fragment does after onCreateView
        // returns.
        setStyle();
        // Kept until onDetach nulls it; the async callbacks treat null as "no longer attached" and
        // skip all view work.
        context = getActivity();
        View view = inflater.inflate(R.layout.dialog_referral_program, container, false);
        AppUtils.setProgressColor(getActivity(), view, com.obvomex.RevoltSummit.R.id.progressbar);
        initView(view);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    /**
     * Gives the dialog a transparent, centered window that fills the screen and resizes when the
     * keyboard opens; back and outside touches do not cancel it, and the back key is handled by
     * the key listener in initView.
     */
    private void setStyle() {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Dialog_referral_program);
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Order matters here: appColor must be read before setBackground and setEditTextBackground use
     * it, and setEditText must run before applyFontAndText, which sets a typeface on userName.
     */
    private void initView(View view) {

        appColor = AppUtils.getObvomexPrimaryColorCms(context);
        loaderView = view.findViewById(R.id.loaderView);
        loaderView.bringToFront();

        //submit button
        handleLayoutText = view.findViewById(R.id.d_referral_button_submit);
        handleLayoutText.setBackgroundColor(Color.TRANSPARENT);

        handleButtonLayout = (RelativeLayout) view.findViewById(R.id.d_referral_button_submit_layout);
        // Tapping the whole button layout, not only its text, goes to onClick and then
        // submitOrSkipReferralProgram.
        handleButtonLayout.setOnClickListener(this);
      setBackground(handleButtonLayout);
      view.findViewById(R.id.arrow).bringToFront();

        setEditText(view);
        //set font and text
        applyFontAndText(view);

        // The back key opens the skip confirmation, and returning true consumes the key so the
        // dialog stays open; other keys pass through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    askForSkipSurity();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * setBackgroundResource replaces the plain color set just before it, so that drawable must be
     * a GradientDrawable shape or the cast fails; its fill is then recolored to appColor while the
     * shape keeps its rounded outline.
     */
    private void setBackground(RelativeLayout Layout) {
        Layout.setBackgroundColor(appColor);
        Layout.setBackgroundResource(R.drawable.bg_rounded_corner_referral_button);
        GradientDrawable drawbleBorder = (GradientDrawable) Layout.getBackground();
        drawbleBorder.setColor(appColor);

    }

    /**
     * Returns before any text is set when detached, which also leaves coinValue unset.
     */
    private void applyFontAndText(View view) {
        if (context == null) {
            return;
        }
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "font/Helvetica_Light.otf");
        Typeface myTypeface1 = Typeface.createFromAsset(context.getAssets(), "font/Helvetica_Bold.otf");

        TextView title = view.findViewById(R.id.d_referral_text_title);
        TextView message = view.findViewById(R.id.d_referral_text_message);
        TextView note = view.findViewById(R.id.d_referral_text_note);

        setText(title, R.string.referrral_popup_title_text, getReferralComunityName());
        // The note template takes two format arguments in order: the formatted coin value, then
        // the coin name.
        setText(note, R.string.referrral_popup_note_text, getReferralCoinValue(), getReferralCoinName());

        message.setTypeface(myTypeface1);
        note.setTypeface(myTypeface1);
        title.setTypeface(myTypeface1);
        handleLayoutText.setTypeface(myTypeface1);
        userName.setTypeface(myTypeface);
    }

    private String getReferralCoinName() {
        return AppDelegate.getInstance().getReferralCoinName();

    }

    private String getReferralComunityName() {
        String referalCommunity = AppDelegate.getInstance().getReferralCommunityName();
        // The "!" is appended here, so the title template receives the community name already
        // punctuated.
        referalCommunity = referalCommunity + "!";
        return referalCommunity;
    }

    private String getReferralCoinValue() {
        coinValue = AppDelegate.getInstance().getReferralCoin();
        return AppUtils.getFormattedNumber(coinValue);
    }

    /**
     * Fills the string resource's format placeholders from the varargs, then parses the result as
     * HTML so the resource strings may carry markup.
     */
    private void setText(TextView textView, int id, String... values) {
        String text = getResources().getString(id);
        textView.setText(Html.fromHtml(String.format(text, values)));
    }

    private void setEditText(View view) {
        userName = view.findViewById(R.id.d_referral_edit_user_name);
        userName.clearFocus();
        AppUtils.changeEditTextCursor(context, userName);
        setEditTextBackground(userName);
        addTextWatcher();
        handleDoneButton();
    }

    /**
     * Builds a pixel-inset layer stack: layer 0 paints appColor over all but the right 4px, and
     * grey layers 1 to 4 together cover everything from x=10 to the right edge at full height.
     * Only a 10px appColor bar on the left stays visible, with grey elsewhere.
     */
    private void setEditTextBackground(EditText editText) {
        int color = Color.parseColor("#E6E8EA");
        Drawable[] layers = new Drawable[5];
        layers[0] = new ColorDrawable(appColor);
        layers[1] = new ColorDrawable(color);
        layers[2] = new ColorDrawable(color);
        layers[3] = new ColorDrawable(color);
        layers[4] = new ColorDrawable(color);

        LayerDrawable cellDrawable = new LayerDrawable(layers);
        cellDrawable.setLayerInset(0, 0, 0, 4, 0);
        cellDrawable.setLayerInset(1, 10, 0, 0, 10);
        cellDrawable.setLayerInset(2, 10, 10, 0, 0);
        cellDrawable.setLayerInset(3, 10, 10, 10, 0);
        cellDrawable.setLayerInset(4, 10, 10, 10, 10);
        editText.setBackground(cellDrawable);
        // The 20px left padding keeps the text clear of the 10px colored bar.
        editText.setPadding(20, 15, 15, 15);
    }

    private void addTextWatcher() {
        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int i2) {
                // The label checks the untrimmed length, so spaces alone show the submit label
                // even though submitOrSkipReferralProgram treats them as a skip.
                if (userName.getText().toString().length() > 0) {
                    handleLayoutText.setText(getString(R.string.text_challenge_submit_code));
                } else {
                    handleLayoutText.setText(getString(R.string.text_skip));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    //handle done button on keyboard
    public void handleDoneButton() {

        userName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Because && binds tighter than ||, either a hardware Enter key-down or the IME
                // Done action triggers a submit; returning false leaves the event unconsumed.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN || actionId == EditorInfo.IME_ACTION_DONE) {
                    submitOrSkipReferralProgram();
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.d_referral_button_submit_layout) {
            submitOrSkipReferralProgram();
        }
    }

    private void submitOrSkipReferralProgram() {
        // The keyboard is hidden first, so it is closed before a skip alert, an error message or
        // the loader appears.
        hideSoftInput();
        // The text is trimmed here as in the request, so spaces alone count as empty.
        String refererName = userName.getText().toString().trim();
        if (refererName.length() == 0) {
            askForSkipSurity();
        } else {
            // With no signed-in user the tap does nothing at all, without a message or a request.
            if (AppDelegate.getUserManager().getUser() == null) {
                return;
            }
            // Self-referral is caught by a case-insensitive match, so "Alex" typed by user "alex"
            // shows the validation message and sends no request.
            if (refererName.equalsIgnoreCase(AppDelegate.getUserManager().getUser().getUsername())) {
                ((BaseActivity) context).showMsgServerError(getString(R.string.text_user_validation));
            } else {
                addReferralpoint();
            }
        }
    }

    private void addReferralpoint() {
        final String refererName = userName.getText().toString().trim();
        // The loader stays visible until the callback hides it; a reply after detach leaves it as
        // it is.
        loaderView.setVisibility(View.VISIBLE);
        RestContext.addReferralPoint(refererName, coinValue, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                // A null context means the fragment is not attached; views are not touched in
                // that case.
                if (context == null) {
                    return;
                }
                loaderView.setVisibility(View.INVISIBLE);

                // A failure shows the error through the host, which must be a BaseActivity, and
                // keeps the dialog open so the user can retry; success closes it.
                if (!response.isSuccess()) {
                    ((BaseActivity) context).showResponseError(response);
                } else {
                    dismissAllowingStateLoss();
                }
            }
        });
    }


    //ask user before skip dialog
    private void askForSkipSurity() {
        if (alreadyAsked) {
            return;
        }
        alreadyAsked = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // "Yes" dismisses the referral dialog; "No" only closes the alert, and both re-arm
        // alreadyAsked.
        builder.setMessage(getString(R.string.text_warning_msg_skip)).setPositiveButton(getString(R.string.button_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dismissAllowingStateLoss();
                alreadyAsked = false;
            }
        }).setNegativeButton(getString(R.string.button_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alreadyAsked = false;
            }
        });

        AlertDialog alert = builder.create();
        // The alert cannot be cancelled, so alreadyAsked is reset only through one of its two
        // buttons.
        alert.setCancelable(false);
        alert.show();
        // Button views exist only after show(), so they are styled here; clearing the
        // transformation method drops the button's caps transformation so labels appear as
        // written.
        Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(getActivity()));
            positiveButton.setTransformationMethod(null);
        }
        Button negativeBtn = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negativeBtn != null) {
            negativeBtn.setTextColor(AppUtils.getObvomexPrimaryColorCms(getActivity()));
            negativeBtn.setTransformationMethod(null);
        }
    }

    /**
     * Looks up the untrimmed entered name; on success the response is cast to MainUser and the
     * reward chain starts, and any exception thrown while starting it is shown as a server error.
     */
    private void validateUserName() {
        RestContext.getUserFromUserNameAsync(userName.getText().toString(), new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                if (context == null) {
                    return;
                }
                if (!response.isSuccess()) {
                    ((BaseActivity) context).showResponseError(response);
                    loaderView.setVisibility(View.INVISIBLE);
                } else {
                    MainUser user = (MainUser) response;
                    try {
                        rewardPoint(user);
                    } catch (Exception e) {
                        ((BaseActivity) context).showMsgServerError(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Runs two async steps in sequence: first rewardReferralCoinsAsync with coinValue, then, only
     * if that succeeds, incrementUserBalanceAsync for the referer with the same amount.
     */
    private void rewardPoint(final MainUser coinRefererUser) throws RuntimeException {
        CoinManager.rewardReferralCoinsAsync(coinValue, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                if (context == null) {
                    return;
                }
                if (!response.isSuccess()) {
                    ((BaseActivity) context).showResponseError(response);
                    loaderView.setVisibility(View.INVISIBLE);
                } else {
                    CoinManager.incrementUserBalanceAsync(coinRefererUser, coinValue, new OnResultListener<Response>() {
                        @Override
                        public void onResult(Response response) {
                            if (context == null) {
                                return;
                            }
                            if (!response.isSuccess()) {
                                if (response instanceof ErrorResponse) {
                                    ((BaseActivity) context).showMsgServerError(((ErrorResponse) response).getError());
                                } else {
                                    ((BaseActivity) context).showResponseError(response);
                                    loaderView.setVisibility(View.INVISIBLE);
                                    return;
                                }
                            }
                            // Finishing steps: store the referer name and broadcast, send the
                            // follow request, hide the loader, then close the dialog.
                            increamentCoins(coinRefererUser.getUsername());
                            followReferer(coinRefererUser);
                            loaderView.setVisibility(View.INVISIBLE);
                            dismissAllowingStateLoss();
                        }
                    });
                }
            }
        });

    }

    /**
     * Sends a FollowUser request with the referer's id as the path id and the referer's bundle as
     * metadata, then asks RestContext to update its CSV for that referer.
     */
    private void followReferer(MainUser coinRefererUser) {
        APIRequest.Builder builder = RequestBuilder.getBuilder();
        builder.setPathIds(coinRefererUser.getId());
        builder.setMetadata(coinRefererUser.toBundle());
        AppDelegate.getAPIClient().request(RequestType.FollowUser, builder.build(), TAG_API_LISTENER);
        RestContext.updateCsvForReferer(coinRefererUser);
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }

    /**
     * Reads the session's main user to build an Interaction, stores the referer name in
     * SharedPref, and broadcasts INTERACTION_ADDED through the application context.
     */
    private void increamentCoins(String refererName) {
        MainUser mainUser = AppSession.getInstance().getMainUser();
        InteractionUser user = new InteractionUser(mainUser.getId(), mainUser.getUsername(),
                mainUser.getEmail(), mainUser.getFirstName(), mainUser.getLastName());

        Interaction interaction = new Interaction(UUID.randomUUID().toString(),
                "UserScoreCoin", user, user, 4, coinValue, DateTime.now().toString());
        interaction.setReferer(refererName);

        // Uses the fragment's context field; the calling callback has already returned early if it
        // was null.
        SharedPref.getInstance(context).saveRefererName(refererName);
        AppDelegate.getInstance().getContext().sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.INTERACTION_ADDED"));
    }

    private void hideSoftInput() {
        // Uses the submit layout's window token to identify the window whose keyboard should
        // close; context must still be set here.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(handleButtonLayout.getWindowToken(), 0);
    }
}
