/*
 * Hosts a live video chat by filling its container with one fragment, chosen from the feed item
 * passed in the intent and from whether the current user owns the chat. onCreate reads the feed
 * item, the user's verification flag and the stored group before anything else, because the
 * fragment choice depends on all three. It then hides the action bar and adds the fragment. Owners
 * also get an end-chat button. Both that button and the back key end the chat by sending a local
 * "liveVideoChatEnd" broadcast instead of finishing the activity here.
 */
package com.obvomex.ObvoMex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.enums.BroadCastType;
import com.obvomex.ObvoMex.enums.BroadcastTypeEnum;
import com.obvomex.ObvoMex.ui.activity.ParentBaseActivity;
import com.obvomex.ObvoMex.ui.fragment.BrightCoveStreamingFragment;
import com.obvomex.ObvoMex.ui.fragment.LiveVideoArchivedFragment;
import com.obvomex.ObvoMex.ui.fragment.VideoBroadcastingFragment;
import com.obvomex.ObvoMex.ui.fragment.VideoStreamingFragment;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.SharedPref;

public class VideoLiveChatActivity extends ParentBaseActivity implements View.OnClickListener {

    private boolean isVerifiedUser;
    /**
     * Decoded with Gson from the JSON stored under "group_key". It is only used to test, through
     * AppUtils.isSameUser, whether the current user owns the chat.
     */
    private Group mGroup;
    private NewsFeedItem newsFeedItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so that newsFeedItem, isVerifiedUser and mGroup are set
        // before addMainFragment reads them.
        requestFullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video_chat);
        ActionBarUtils.hide(this);
        addMainFragment();
    }

    // Reads the feed item, the user's verification state and the stored group before the layout is set up.
    private void requestFullScreen() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Bundle feedBundle = bundle.getBundle("newsfeeditem");
            newsFeedItem = (NewsFeedItem) ConversionHelper.objectFromBundle(feedBundle);
        }
        isVerifiedUser = AppDelegate.getUserManager().getUser().isVarifieduser();
        Gson gson = new Gson();
        SharedPref sharedPref = SharedPref.getInstance(this);
        String grouppJson = sharedPref.getValueByKey("group_key", "");
        mGroup = gson.fromJson(grouppJson, Group.class);

    }

    private void addMainFragment() {

        Fragment fragment;

        boolean isLiveChatOwner = false;
        // The user is the owner if AppUtils.isSameUser passes for the stored group and the user is
        // verified, or if the intent carries is_live_chat_owner set to true.
        if((AppUtils.isSameUser(mGroup) && isVerifiedUser)
                ||(getIntent().hasExtra("is_live_chat_owner")
                &&getIntent().getBooleanExtra("is_live_chat_owner",false))){
            isLiveChatOwner = true;
        }else{
            isLiveChatOwner = false;
        }

        getIntent().getBooleanExtra("is_live_chat_owner",isLiveChatOwner);

        // A finished broadcast always gets the archived view. A live one gets a broadcaster
        // fragment for owners or a viewer fragment for everyone else, and the broadcast type then
        // picks the exact class.
        if (newsFeedItem.getContent().isStatus()) {
            if (isLiveChatOwner) {
                if (newsFeedItem.getContent().getBroadcastType() == BroadcastTypeEnum.BrightCove) {
                    // The extra is compared by ordinal, so callers must store
                    // BroadCastType.ordinal(). Example: an owner of a BrightCove item whose extra
                    // equals MOBILE.ordinal() gets StreamaxiaBroadcastFragment, and
                    // COMPUTER.ordinal() gets BrightCoveStreamingFragment. A missing extra reads
                    // as 0 and so matches whichever constant has ordinal 0.
                    if(getIntent().getExtras() != null && (getIntent().getExtras()).getInt("broadcast_type") == BroadCastType.MOBILE.ordinal()) {
                        fragment = new StreamaxiaBroadcastFragment();
                    }else if(getIntent().getExtras() != null && (getIntent().getExtras()).getInt("broadcast_type") == BroadCastType.COMPUTER.ordinal()) {
                        fragment = new BrightCoveStreamingFragment();
                    }else {
                        fragment = new VideoBroadcastingFragment();
                    }
                } else {
                    fragment = new VideoBroadcastingFragment();
                }
            } else {
                if (newsFeedItem.getContent().getBroadcastType() == BroadcastTypeEnum.BrightCove)
                    fragment = new BrightCoveStreamingFragment();
                else
                    fragment = new VideoStreamingFragment();
            }
        } else {
            fragment = new LiveVideoArchivedFragment();
        }

        // Uses add rather than replace, so the fragment is placed in fragment_container on top of
        // whatever the layout already holds there.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();

        // The end-chat button is coloured, made visible and wired up only for owners.
        if (isLiveChatOwner) {
            Button button = ((Button) findViewById(R.id.live_end_chat));
            button.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(this));
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the activity directly. It only sends the
        // end-chat broadcast for whichever local receiver handles it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("liveVideoChatEnd"));
    }

    @Override
    public void onClick(View view) {
        // The end-chat button reuses onBackPressed, so both exits send the same broadcast.
        if (view.getId() == R.id.live_end_chat) {
            onBackPressed();
        }
    }
}
