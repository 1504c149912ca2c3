package com.obvomex.ObvoMex.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.data.MessagesService;
import com.obvomex.ObvoMex.ui.fragment.FeaturedFeedFragment;
import com.obvomex.ObvoMex.ui.fragment.NewsFeedFragment;
import com.obvomex.ObvoMex.ui.fragment.activity.DiscussionChatFragmentwithCardUi;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.DiscussionMenuHelper;
import com.obvomex.ObvoMex.utils.SharingUtils;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.UUID;

public class DiscussionActivityWithCardUi extends BaseActivity implements IDialogListener, DiscussionMenuHelper.DiscussionInviteCodeListener {

	private static final String TAG = DiscussionActivityWithCardUi.class.getSimpleName();

	public static final String ACTION_DISCUSSION_CHAT = "com.obvomex.ObvoMex.intent.action.DISCUSSION_CHAT";

	private String inviteCode = null;
	private String groupName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState == null) {
			processIntent();
		}
	}

	public void onStart() {
		super.onStart();
		AppDelegate.getAPIClient().registerListener(mApiListener);
	}

	@Override
	public void onStop() {
		super.onStop();

		AppDelegate.getAPIClient().unregisterListener(mApiListener);
		NewsFeedFragment.commentClicked = false;
		FeaturedFeedFragment.commentClicked = false;
		MessagesService.stop(this);
	}

	private void processIntent() {
		String action = getIntent().getAction();

		if (!TextUtils.isEmpty(action)) {
			// Processing action.
			if (action.equals(ACTION_DISCUSSION_CHAT)) {
				showChat();
			}
		} else {
			// Finish activity.
			finish();
		}
	}

	private void showChat() {
		Toolbar mToolbar = (Toolbar) findViewById(R.id.my_toolbar);
		if (mToolbar != null)
			mToolbar.setVisibility(View.GONE);

		final Fragment chatFragment = Fragment.instantiate(this,
				DiscussionChatFragmentwithCardUi.class.getName(),
				getIntent().getExtras());

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragmentContainerLayout, chatFragment)
				.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top,
						R.anim.slide_in_from_top, R.anim.slide_out_to_bottom)
				.commit();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setIntent(intent);
		processIntent();
	}

	@Override
	public void CreateInviteCode(String groupId, String groupName) {

		this.groupName = groupName;

		// Showing waiting dialog.
		showProgressDialog(R.string.dialog_msg_wait);

		// Generating invite code.
		inviteCode = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
		RequestBuilder.InviteCodeBuilder builder = RequestBuilder.getInviteCodeBuilder();
		builder.setCode(inviteCode);
		builder.setGroup(groupId);

		// Perform server request.
		AppDelegate.getAPIClient().request(RequestType.PutInvite, builder.build(), TAG);
	}

	@Override
	public void onDialogAction(String tag, String action) {
		if (tag == TAG && !StringUtils.isBlank(action)) {
			if (action.equals("copy")) {

				// Getting clipboard service.
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

				// Putting the invite code into the clipboard.
				clipboard.setPrimaryClip(ClipData.newPlainText("", inviteCode));

				// Showing toast that code copied to clipboard.
				Toast.makeText(this, R.string.menu_create_code_copied, Toast.LENGTH_SHORT).show();
			} else if (action.equals("email")) {
				SharingUtils.shareViaEmail(getString(R.string.menu_join_my_group),
						String.format(getString(R.string.menu_join_my_group_description), inviteCode, groupName)
								+ " - " + SharingUtils.getDownloadText(this),
						null, this, false);
			} else if (action.equals("sms")) {
				SharingUtils.shareViaSMS(
						String.format(getString(R.string.menu_join_my_group_description), inviteCode, groupName),
						SharingUtils.getDownloadText(this),
						this);
			}
		}
	}

	private final SimpleClientAPIListaner mApiListener = new SimpleClientAPIListaner() {

		@Override
		protected void init() {
			addSubscription(TAG);
		}

		@Override
		protected void onAPIResult(String tag, Response response) {

			// Hiding wait dialog.
			dismissProgressDialog();

			// Getting request type.
			RequestType requestType = response.getRequestType();

			switch (requestType) {
				case PutInvite:
					if (response.isSuccess()) {
						String dialogTitle = getString(R.string.menu_invite_people);
						String dialogMessage = String.format(getString(R.string.menu_invite_people_description), inviteCode);
						String copyButton = getString(R.string.menu_invite_copy_code);
						String emailButton = getString(R.string.menu_invite_email_code);
						String smsButton = getString(R.string.menu_invite_sms_code);
						new ButtonDialogFragment.Builder(dialogTitle, dialogMessage, TAG)
								.setListener(DiscussionActivityWithCardUi.this)
								.addButton("copy", copyButton)
								.addButton("email", emailButton)
								.addButton("sms", smsButton)
								.setCancelable(true).showDialog(DiscussionActivityWithCardUi.this);
					} else {
						showResponseError(response);
					}
					break;
			}
		}
	};

}
