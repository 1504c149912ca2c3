/*
 * Shows the referral invite screen and lets the user share a referral message through email, SMS
 * contacts, Facebook or Twitter. initView builds the shared text in body from the community name,
 * the username and, unless coins are disabled, the coin reward, and reads the share URL into link.
 * initView also hides each share icon the referral program does not allow. Each icon gets a touch
 * listener that darkens it while pressed and calls onClick on release, which dispatches to one of
 * the share paths. Facebook and Twitter results come back through onActivityResult, which passes
 * them to the Twitter auth client and the Facebook callback manager.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.fragment.dialog.ReferralInvitationPhoneContactActivity;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

/**
 * Implements the social share callback so the Twitter share outcome can be reported back as a
 * toast; the Facebook outcome is reported by the callback registered in shareOnFaceBook instead.
 */
public class ReferralDetailActivity extends BaseActivity implements ParentBaseActivity.OnSocialShareCallback {

    public static final String EXTRA_NEWS_FEED_ITEM_REFERRAL = "referral_feed_item";

    /**
     * Referral share URL from the referral program; stays null if reading it throws, and each
     * share path checks for that before using it.
     */
    private String link;
    /**
     * Message text shared by every path; chosen in initView by whether coins are disabled.
     */
    private String body;
    private Typeface mediumTypface;
    /**
     * Created at the end of initView's try block; onActivityResult passes every result to it.
     */
    private CallbackManager callbackManager; // facebook callback manager
    /**
     * Null until the first Twitter attempt; onActivityResult forwards a result to it only when it
     * exists and the request code matches.
     */
    private TwitterAuthClient mTwitterAuthClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.removeToolBar(this);
        setContentView(R.layout.fragment_referral_invite_layout);
        AppUtils.changeHeaderBackgroundFromApi(this);
        ActionBarUtils.setDisplayHomeAsUpEnabled(this, true);
        Spannable spannable = new SpannableString(getString(R.string.title_referral));
        // The span covers the whole title, from 0 to its length, so the entire title takes the
        // header text color.
        spannable.setSpan(new ForegroundColorSpan(AppUtils.getActionBarTitleTextColor(this)), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ActionBarUtils.setTitle(this, spannable);

        initView();
    }

    private void initView() {
        try {
            // With coins disabled, the body leaves out the coin amount and coin name; otherwise
            // the formatted coin count and coin name are filled in too.
            if (AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
                body = getString(R.string.text_referal_email_body_without_coin,
                        AppDelegate.getInstance().getReferralCommunityName(), AppDelegate.getUserManager().getUser().getUsername());
            } else {
                body = getString(R.string.text_referal_email_body_new,
                        AppDelegate.getInstance().getReferralCommunityName(), AppDelegate.getUserManager().getUser().getUsername(),
                        AppUtils.getFormattedNumber(AppDelegate.getInstance().getReferralCoin()), AppDelegate.getInstance().getReferralCoinName(), "");
            }
            try {
                // Has its own try so that a missing referral program leaves link null without
                // skipping the rest of the view setup.
                link = AppSession.getInstance().getObvoMexClient().getReferral_program().getReferral_share_url();
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
            TextView referral_message = (TextView) findViewById(R.id.f_referral_invite_friend_message);
            mediumTypface = Typeface.createFromAsset(this.getAssets(), "font/Helvetica_medium.ttf");
            referral_message.setTypeface(mediumTypface);

            Resources res = getResources();
            // The string resource holds HTML markup; the username is formatted into it first, then
            // Html.fromHtml turns the markup into styled text.
            referral_message.setText(Html.fromHtml(String.format(res.getString(R.string.message_referral_invite_friend), AppDelegate.getUserManager().getUser().getUsername())));

            TextView referralMessage = (TextView) findViewById(R.id.f_referral_invite_friend_screen_message);
            Typeface typface = Typeface.createFromAsset(this.getAssets(), "font/Helvetica-Condensed-Bold.otf");
            referralMessage.setTypeface(typface);

            // Same coins-disabled switch as the body: the reward-free message takes only the
            // community name, the other also takes the formatted coin count and coin name.
            String text = AppSession.getInstance().getObvoMexClient().isCoinsDisabled() ? String.format(res.getString(R.string.message_referral_without_reward_invite_screen), AppDelegate.getInstance().getReferralCommunityName()) :
                    String.format(res.getString(R.string.message_referral_invite_screen),
                            AppDelegate.getInstance().getReferralCommunityName(), AppUtils.getFormattedNumber(AppDelegate.getInstance().getReferralCoin()), AppDelegate.getInstance().getReferralCoinName());
            referralMessage.setText(Html.fromHtml(text));

            // The listener sends a release to onClick with the pressed view, so the icon's id
            // decides which share path runs.
            setClickEffect((ImageView) findViewById(R.id.f_btn_refer_facebook));
            setClickEffect((ImageView) findViewById(R.id.f_btn_refer_twitter));
            setClickEffect((ImageView) findViewById(R.id.f_btn_refer_emails));
            setClickEffect((ImageView) findViewById(R.id.f_btn_refer_contacts));

            // Any exception earlier in the block skips this line and goes to the catch, which logs
            // it and finishes the activity.
            callbackManager = CallbackManager.Factory.create();
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
            // finish() does not return from this method, so the visibility checks below still run
            // after a failure.
            finish();
        }

        // Without a referral program all four share icons stay visible.
        if (AppSession.getInstance().getObvoMexClient().getReferral_program() == null) {
            return;
        }

        // Each sharing flag hides only its own icon; a flag that is off removes the icon from the
        // layout with GONE.
        if (!AppSession.getInstance().getObvoMexClient().getReferral_program().isSharedByEmail()) {
            findViewById(R.id.f_btn_refer_emails).setVisibility(View.GONE);
        }

        if (!AppSession.getInstance().getObvoMexClient().getReferral_program().isSharedByFacebook()) {
            findViewById(R.id.f_btn_refer_facebook).setVisibility(View.GONE);
        }

        if (!AppSession.getInstance().getObvoMexClient().getReferral_program().isSharedByTwitter()) {
            findViewById(R.id.f_btn_refer_twitter).setVisibility(View.GONE);
        }

        if (!AppSession.getInstance().getObvoMexClient().getReferral_program().isSharedBySMS()) {
            findViewById(R.id.f_btn_refer_contacts).setVisibility(View.GONE);
        }
    }

    private void setClickEffect(ImageView imageView) {
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        ImageView iv = (ImageView) v;
                        // Puts a translucent dark filter over the icon's drawable while the finger
                        // is down, as press feedback.
                        iv.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        iv.invalidate();
                        break;
                    }
                    // ACTION_CANCEL only restores the icon, so a press that is cancelled, for
                    // example by scrolling away, does not trigger the share action.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        ImageView iv = (ImageView) v;
                        iv.getDrawable().clearColorFilter();
                        iv.invalidate();
                        // ACTION_UP is the only case that reaches onClick.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            onClick(iv);
                        }
                        break;
                    }
                }
                // Returning true consumes every event, including ACTION_DOWN; this is what makes
                // the view deliver the later UP or CANCEL to this listener.
                return true;
            }
        });
    }


    /**
     * Email and contacts both open the contact picker and differ only in the contact type passed:
     * 2 for email, 1 for SMS contacts.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.f_btn_refer_emails:
                fetchPhoneContacts(2);
                break;
            case R.id.f_btn_refer_contacts:
                fetchPhoneContacts(1);
                break;
            case R.id.f_btn_refer_facebook:
                shareOnFaceBook();
                break;

            case R.id.f_btn_refer_twitter:
                postOnTwitter();
                break;
        }
    }

    private void shareOnFaceBook() {
        // Facebook sharing needs a non-blank link; otherwise a warning is shown and no dialog is
        // built.
        if (link == null || (link != null && StringUtils.isBlank(link))) {
            showWarning(R.string.error_referral_facebook_not_enabled);
            return;
        }
        final ShareDialog shareDialog = new ShareDialog(this);

        // If the dialog cannot show link content, the method returns without any message to the
        // user.
        if (!ShareDialog.canShow(ShareLinkContent.class)) {
            return;
        }

        // The URL is the referral link and the quote carries the body text.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(link))
                .setQuote(body)
                .build();


        // The callback is registered on callbackManager, so it only fires after onActivityResult
        // passes the dialog's result on.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Toast.makeText(ReferralDetailActivity.this, getString(R.string.text_msg_fb), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(ReferralDetailActivity.this, getString(R.string.text_msg_facebook_post_not_successful), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {

            }
        });
        // Opens the share in FEED mode rather than the automatic mode choice.
        shareDialog.show(content, ShareDialog.Mode.FEED);
    }

    /**
     * The picker receives the message and the link joined by two spaces; if link is null, only the
     * message is passed.
     */
    private void fetchPhoneContacts(int i) {
        Intent intent = new Intent(this, ReferralInvitationPhoneContactActivity.class);
        // The picker reads the type from contactType: 1 for SMS contacts, 2 for email, as sent by
        // onClick.
        intent.putExtra("contactType", i);
        // For example, with body "Join us" and a link L, the picker receives "Join us  L".
        intent.putExtra("messageToShare", link == null ? body : body + "  " + link);
        startActivity(intent);
    }

    public void postOnTwitter() {
        // Twitter sharing needs a non-blank link and non-blank consumer key and secret resources;
        // if any is blank, a warning is shown instead.
        if (StringUtils.isBlank(link) || StringUtils.isBlank(getString(R.string.TWITTER_CONSUMER_KEY)) || StringUtils.isBlank(getString(R.string.TWITTER_CONSUMER_SECRET))) {
            showWarning(R.string.error_referral_twitter_not_enabled);
            return;
        }
        // Registers this activity as the social share callback, so its onSuccessTwitterShare and
        // onCancelTwitterShare can report the result.
        setmSocialShareCallback(this);
        // A new auth client is made on each attempt; onActivityResult compares its request code to
        // route the login result back to it.
        mTwitterAuthClient = new TwitterAuthClient();
        mTwitterAuthClient.authorize(this, new Callback<TwitterSession>() {
            @Override
            public void success(com.twitter.sdk.android.core.Result<TwitterSession> result) {
                // Uses the session manager's active session rather than the result's data; if none
                // is active, no composer opens.
                TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
                if (session != null) {
                    Intent intent = new ComposerActivity.Builder(ReferralDetailActivity.this)
                            .session(session)
                            .text(body + " " + link)
                            .createIntent();
                    ReferralDetailActivity.this.startActivity(intent);
                }
            }

            @Override
            public void failure(TwitterException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent result) {
        // The auth result is forwarded only to the client that started the login, matched by its
        // request code.
        if (mTwitterAuthClient != null && mTwitterAuthClient.getRequestCode() == requestCode) {
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, result);
        }
        // Passed to the Facebook manager whatever the request code, so the share dialog callback
        // can fire.
        callbackManager.onActivityResult(requestCode, resultCode, result);
    }

    /**
     * Left empty: Facebook feedback comes from the FacebookCallback registered in shareOnFaceBook.
     */
    @Override
    public void onSuccessFacebookShare() {

    }

    @Override
    public void onErrorFacebookShare() {

    }

    @Override
    public void onCancelFacebookShare() {

    }

    /**
     * Toast confirming that the tweet was posted.
     */
    @Override
    public void onSuccessTwitterShare() {
        Toast.makeText(ReferralDetailActivity.this, getString(R.string.text_msg_twitter), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelTwitterShare() {
        // Toast shown when the tweet was not posted.
        Toast.makeText(ReferralDetailActivity.this, getString(R.string.text_msg_twitter_post_not_successful), Toast.LENGTH_SHORT).show();
    }
}
