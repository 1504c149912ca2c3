package com.obvomex.ObvoMex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.data.MessagesService;
import com.obvomex.ObvoMex.ui.fragment.activity.ConversationChatFragment;

/**
 * The direct-message chat with one user, opened by ApplicationPager.openConversationChat with the
 * CHAT action; the intent extras (the other user, "conversation_id") go to the chat fragment.
 */
public class ConversationActivity extends BaseActivity {

    public static final String ACTION_CHAT = "com.obvomex.ObvoMex.intent.action.CHAT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            processIntent();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        processIntent();
    }

    @Override
    public void onStop() {
        super.onStop();
        MessagesService.stop(this);
    }

    private void processIntent() {
        String action = getIntent().getAction();
        if (TextUtils.isEmpty(action) || !action.equals(ACTION_CHAT)) {
            finish();
            return;
        }
        Fragment chatFragment = Fragment.instantiate(this, ConversationChatFragment.class.getName(),
                getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top,
                        R.anim.slide_in_from_top, R.anim.slide_out_to_bottom)
                .replace(android.R.id.content, chatFragment)
                .commit();
    }
}
