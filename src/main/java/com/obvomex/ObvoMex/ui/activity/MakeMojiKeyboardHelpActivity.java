/*
 * Shows the MakeMoji keyboard help screen. If a preference flag says the help has not been shown,
 * it calls showHelpDialog and then records a help-shown flag in the same preferences.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;

public class MakeMojiKeyboardHelpActivity extends BaseActivity  {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enable_makemoji_keyboard);

        if(!ObvomexPrefs.getAppPrefs(this).isMakeMojiKeyboardShown()){
            showHelpDialog();
            ObvomexPrefs.getAppPrefs(this).setMakeMojiHelpShown(true);
        }

    }

    private void showHelpDialog() {

            getString(R.string.msg_enable_makemoji_keyboard_settings);
            getString(R.string.btn_text_activate_keyboard);

    }


}
