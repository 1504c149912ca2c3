/*
 * Hosts the discussion-posting fragment, passing it the intent extras as arguments with the
 * toolbar hidden. When the fragment reports a new or edited group, it records the signed-in user
 * as the creator and stores the group locally. It sets ForumActivity's static flag to true for new
 * groups only, and clears it on back. The activity finishes after a fan wall post, and Twitter
 * auth results are forwarded to the fragment.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.ui.fragment.forum.NewDiscussionFragment;
import com.obvomex.ObvoMex.utils.AppUtils;

public class NewDiscussionActivity extends BaseActivity implements NewDiscussionFragment.NewDiscussionDelegate {

    public static String GROUP = "group";
    public static int REQUEST_CODE = 131;
    public static int REQUEST_CODE_EDIT = 110;
    NewDiscussionFragment newDiscussionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = AppUtils.addToolBar(this);

        toolbar.setVisibility(View.GONE);
        // Keeps the fragment so onActivityResult can reach its Twitter auth client.
        newDiscussionFragment = this.getSegueBuilderTo(NewDiscussionFragment.class).withArgs(getIntent().getExtras()).segueTo();

    }

    @Override
    public void onRetriveNewGroup(Group group,boolean isEdit) {
        // The shared flag is true only for a new post and false for an edit.
        ForumActivity.frompostamessagescreen = !isEdit;
        // The group is stored only when it exists and a main user is signed in.
        if (group != null && AppSession.getInstance().getMainUser() != null) {
            group.setCreated_by(AppSession.getInstance().getMainUser());
            AppDelegate.getDataContext().insertUserDiscussionGroup(group);
        }
    }

    @Override
    public void onFanWallPost() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ForumActivity.frompostamessagescreen = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the result only when its request code matches the fragment's Twitter auth
        // client.
        if(newDiscussionFragment != null && newDiscussionFragment.mTwitterAuthClient != null && newDiscussionFragment.mTwitterAuthClient.getRequestCode() == requestCode) {
            newDiscussionFragment.mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }

        // Closes the screen when the Twitter post request returns, whatever its result code.
        if(requestCode == NewDiscussionFragment.REQUEST_CODE_TWITTER_POST){
            finish();
        }
    }
}
