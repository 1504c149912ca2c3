/*
 * Shows the "add to playlist" screen. After the base activity's setup it removes the toolbar and
 * themes the header and background from the AAP settings. It then installs a custom action bar
 * with a centred title and navigates to ExistingPlaylistFragment, passing the intent extras
 * through unchanged. Cancel is the only active header control, and it closes the activity.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.AapSetting;
import com.obvomex.ObvoMex.ui.fragment.activity.ExistingPlaylistFragment;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.CustomCenterTextActionBar;
import com.obvomex.ObvoMex.utils.StringUtils;

public class AAPPlaylistActivity extends BaseActivity implements View.OnClickListener {
    private CustomCenterTextActionBar view;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AapSetting aapSetting=AppUtils.getAapSetting();
        AppUtils.removeToolBar(this);
        AppUtils.changeHeaderBackgroundFromApi(this);
        // With no AAP setting the background is left as the layout sets it; a blank or unparsable
        // colour falls back to white.
        if(aapSetting!=null) {
            if(!StringUtils.isBlank(aapSetting.getAap_bck_color())){
                try {
                    // Color.parseColor throws IllegalArgumentException for a string it does not
                    // recognise. The catch below turns that into a white background.
                    findViewById(R.id.drawerLayout).setBackgroundColor(Color.parseColor(aapSetting.getAap_bck_color()));
                } catch (IllegalArgumentException e) {
                    findViewById(R.id.drawerLayout).setBackgroundColor(Color.WHITE);
                }
            }else {
                findViewById(R.id.drawerLayout).setBackgroundColor(Color.WHITE);
            }
        }
        setCustomActionBar();

        // The extras go to the fragment exactly as the caller put them in the intent.
        getSegueBuilderTo(ExistingPlaylistFragment.class).withArgs(getIntent().getExtras()).segueTo();

    }


    private void setCustomActionBar() {
        // The action bar is built from add_new_playlist_layout. Its Done control is hidden below,
        // which leaves Cancel as the only control that reacts.
        view = new CustomCenterTextActionBar(this, R.layout.add_new_playlist_layout);
        ActionBarUtils.setCustomView(this, view);
        ActionBarUtils.setDisplayShowCustomEnabled(this, true);
        ((Toolbar) view.getParent()).setContentInsetsAbsolute(0, 0);
        // An empty default title keeps the header to the custom centred title only.
        ActionBarUtils.setTitle(this, "");
        ActionBarUtils.setCustomHeaderTitle(this, getString(R.string.add_to_playlist), true);
        view.findViewById(R.id.tvDone).setVisibility(View.GONE);
        view.findViewById(R.id.tvCancel).setOnClickListener(this);
        AppUtils.setTextColorOnToggle(this, view.findViewById(R.id.tvDone));
        AppUtils.setTextColorOnToggle(this, view.findViewById(R.id.tvCancel));
        AppUtils.changeHeaderBackgroundFromApi(this, view.findViewById(R.id.titleBar));

        // Refreshes the action bar after the title, colours and visibility changes above.
        view.invalidateActionBar();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvCancel) {
            finish();
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);

    }
}
