/*
 * Shows the post-registration "verify your email" screen with a themed logo and message, and lets
 * the user resend the verification link. It moves on when Continue is tapped or when an
 * EMAIL_VERIFIED broadcast arrives while the screen is resumed. Both paths run onContinueCalled,
 * which sets login flags and routes to community browsing, group selection or the launcher. Back
 * is disabled, so that routing is the only way off the screen.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Community;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.ProgressDialogFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ThemeUtils;

import java.util.List;

public class ActivityVerifyEmail extends AppCompatActivity implements View.OnClickListener{
	/**
	 * Held so that repeated show calls update one dialog instead of stacking new ones.
	 */
	private ProgressDialogFragment mProgressDialogFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_mail);
		final ImageView logo = (ImageView) findViewById(R.id.logo);
		TextView textthankyou=((TextView) findViewById(R.id.textthankyou));
		final TextView textMessage = (TextView) findViewById(R.id.text_verify_message);
		final Button button_contue = (Button) findViewById(R.id.button_countinue);
		TextView textReSendMail =  (TextView)findViewById(R.id.link_resend_verify_link);

		textthankyou.setTextColor(AppUtils.getObvomexPrimaryColorCms(this));
		setPostRegistrationText(textMessage);

		textReSendMail.setTextColor(AppUtils.getObvomexPrimaryColorCms(this));
		textReSendMail.setLinkTextColor(AppUtils.getObvomexPrimaryColorCms(this));
		AppUtils.setUnderline(textReSendMail);
		textReSendMail.setOnClickListener(this);
		button_contue.setOnClickListener(this);
		setImage(logo);
		ThemeUtils.setviewBackgroundTheme(this, button_contue, 0, 2, 0, 0, AppUtils.getObvomexPrimaryColorCms(this));
	}

	@Override
	protected void onResume() {
		super.onResume();

		IntentFilter intentFilter = new IntentFilter("com.geekchat.intent.action.EMAIL_VERIFIED");
		// Registered here and unregistered in onPause, so a verification broadcast sent while the
		// screen is paused is not delivered to it.
		registerReceiver(contentChangedReceiver, intentFilter);
	}


	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(contentChangedReceiver);
	}

	private void setImage(ImageView logo) {
		// The logo comes from the client's website login logo if that is not blank, otherwise from
		// the community icon. If neither is available, an empty URL is passed to ImageHelper.
		String iconUrl = "";
		ObvoMexClient client = AppDelegate.getInstance().getObvomexClient();
		if(client != null && !StringUtils.isBlank(client.getWebsite_login_logo())){
			iconUrl = client.getWebsite_login_logo();
		}else if(AppSession.getInstance().getCommunity() != null){
			iconUrl = AppSession.getInstance().getCommunity().getIconUrl();
		}

		ImageHelper.displayDefaultImage(iconUrl,logo);

	}


	private void setPostRegistrationText(TextView textView) {

		MainUser user = AppSession.getInstance().getMainUser();

		ObvoMexClient client = AppDelegate.getInstance().getObvomexClient();
		String message = getString(R.string.verify_email_post_registration_message);
		// When a client is loaded, its post-registration message replaces the string-resource
		// default.
		if(client != null) {
			message = client.getPostRegistrationMessage(this);
		}
        // "####" in the message is a placeholder for the user's e-mail address
        if(message.contains("####")){
            String emailAddress = "";
            // A missing user or e-mail puts an empty string in place of the placeholder. For
            // example, "Sent to ####" becomes "Sent to ".
            if (user == null || user.getEmail() == null) {
                emailAddress = "";
            } else {
                emailAddress = user.getEmail();
            }
            message = message.replace("####",emailAddress);
        }

		textView.setText(message);
	}

	private BroadcastReceiver contentChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again so that only the verification broadcast advances the
			// flow.
			if (intent.getAction() != null && intent.getAction().equals("com.geekchat.intent.action.EMAIL_VERIFIED")) {
 				onContinueCalled();
				}
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.button_countinue:
			onContinueCalled();

			break;

		case R.id.link_resend_verify_link:
			// The progress dialog opens before the asynchronous request, and the result listener
			// closes it.
			showProgressDialog(R.string.dialog_msg_wait);
			resendVerificationLink();
			break;

		default:
			break;
		}
	}
	private void onContinueCalled() {
		SharedPref.getInstance(this).setReferrralProgramLaunched(false);
		SharedPref.getInstance(this).setFromLogin( true);
		AppDelegate.getUserManager().setFacebookConnected(true);
		List<Community> communities=AppSession.getInstance().getMainUser().getCommunitySubscriptions();
		// In umbrella builds, a user with no community subscriptions (a null or empty list) is
		// sent to BrowseCommunitiesActivity in a fresh task with the done button shown. The rest
		// of the routing is then skipped.
		if (Constants.IS_UMBRELLA_APP) {
			if(communities==null ||communities.size()==0) {
				Intent intent = new Intent(ActivityVerifyEmail.this, BrowseCommunitiesActivity.class);
				intent.putExtra("browse_community_show_done", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
				return;
			}
		}
		// This activity launches the next screen itself only when it is the task root. Otherwise
		// it just finishes back to the activity below it.
		if (isTaskRoot()) {
			// Group selection needs all four checks to pass. Otherwise the user is marked as new
			// and the app launcher opens.
			if (AppSession.getInstance().getObvoMexClient().isEnableDefaultGroupSelection() && AppUtils.isGroupActive() && AppSession.getInstance().getObvoMexClient().isForumGroupsEnabled() && !AppUtils.isGuestUser()) {
				Intent intent = new Intent(ActivityVerifyEmail.this, NewUserGroupSelectActivity.class);
				startActivity(intent);
			} else {
				AppDelegate.getInstance().setThisAsNewUser(true);
				Intent intent = new Intent(ActivityVerifyEmail.this, AppLauncherActivity.class);
				startActivity(intent);
			}
		}
    
		// RESULT_OK is set only for a new user. Any other caller receives the default result.
		if (AppDelegate.getInstance().isNewUser()){
			setResult(RESULT_OK);
		}
		finish();
	}
	/**
	 * Back is swallowed so the user cannot skip verification routing.
	 */
	@Override
	public void onBackPressed() {}
	
	private void resendVerificationLink(){
		
		OnResultListener<Response> resendVerificationEmailListener = new OnResultListener<Response>() {

			@Override
			public void onResult(Response response) {
				dismissProgressDialog();

				// Any unsuccessful response shows the failure alert, and a success shows the
				// resend confirmation.
				if (!response.isSuccess()) {
					showAlertDialog(getString(R.string.message_reset_password_fail));
				} else {
					showAlertDialog(getString(R.string.message_success_resend_verification_link));
				}
			}
		};
 		RestContext.resendVerifyLinkAsynk(resendVerificationEmailListener);
	}

	public synchronized final void showProgressDialog(int resId) {
		// The first call creates the dialog. Later calls only change its message.
		if (mProgressDialogFragment == null) {
			mProgressDialogFragment = ProgressDialogFragment.show(this, resId);
		} else {
			mProgressDialogFragment.showUpdate(resId);
		}
	}

	public synchronized final void dismissProgressDialog() {
		if (mProgressDialogFragment != null) {
			boolean dismissed =mProgressDialogFragment.attemptDismiss();
			// The field is cleared only when attemptDismiss reports success, so a failed dismiss
			// can be retried later.
			if (dismissed) {
				mProgressDialogFragment = null;
			}
		}
	}

	private void showAlertDialog(String message) {
		// The alert is titled with the client name and has a single button keyed "ok".
		ButtonDialogFragment.Builder dialogBuilder = new ButtonDialogFragment.Builder(getString(R.string.client_name), message, "ButtonDialogFragment");
		dialogBuilder.addButton("ok", getString(R.string.button_ok));
		dialogBuilder.showDialog(ActivityVerifyEmail.this);
	}
}
