package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.fragment.WebViewFragment;
import com.obvomex.ObvoMex.ui.fragment.activity.ChangePasswordFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.StringUtils;

/**
 * Hosts ChangePasswordFragment, which finishes this activity once the password is changed.
 */
public class ChangePasswordActivity extends BaseActivity {

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment colours the bar and sets its title.
        AppUtils.addToolBar(this);
        if (savedInstanceState == null) {
            getSegueBuilderTo(ChangePasswordFragment.class).withArgs(getIntent().getExtras()).segueTo();
        }
    }

    /**
     * Opens the client's forgot-password page over the form; nothing opens without one.
     */
    public void onForgotPaswordRequested() {
        String url = AppSession.getInstance().getObvoMexClient().getForgot_password_url();
        if (StringUtils.isBlank(url)) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("key_url", url);
        args.putString("extra_page_title", getString(R.string.forgot_password_title));
        getSegueBuilderTo(WebViewFragment.class).withArgs(args).addToBackStack().segueTo();
    }
}
