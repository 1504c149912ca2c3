/*
 * Hosts OrderConfirmationProductFragment, which gets the launching intent's extras, under a custom
 * action bar with an empty title and no left icon. Back presses are forwarded to the fragment
 * instead of using the default back behaviour.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.fragment.OrderConfirmationProductFragment;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.FontManager;

public class OrderConfirmationProductsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_container);
        setActionBar();
        // getExtras returns null when the intent carries no extras, and newInstance receives that
        // value as is.
        OrderConfirmationProductFragment fragment = OrderConfirmationProductFragment.newInstance(getIntent().getExtras());
        // replace keeps a single fragment in the container, and if the activity is recreated,
        // onCreate runs again and a new instance replaces the restored one.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // super.onBackPressed is never called, so if the container holds any other fragment or
        // none, the back press is ignored.
        if (fragment != null && fragment instanceof OrderConfirmationProductFragment) {
            ((OrderConfirmationProductFragment) fragment).onBackPressed();
        }
    }

    /**
     * This sets up the same header as the order confirmation screen: a blank title, a cleared
     * icon, zero toolbar padding and insets, and colours from AppUtils.
     */
    private void setActionBar() {
        View v = LayoutInflater.from(this).inflate(R.layout.custom_action_bar_concert, null);
        ImageView mLeftImageView = (ImageView) v.findViewById(R.id.home_button_ic);
        TextView mTitleTextView = (TextView) v.findViewById(R.id.custom_header_title);
        try {
            mTitleTextView.setText("");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        FontManager.setFont(OrderConfirmationProductsActivity.this, "Roboto-Medium.ttf", mTitleTextView);
        mLeftImageView.setImageResource(0);
        ActionBarUtils.setCustomView(this, v);
        ActionBarUtils.setDisplayShowCustomEnabled(this, true);
        Toolbar parent = (Toolbar) v.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        ActionBarUtils.setTitle(this, "");
        AppUtils.changeHeaderImageViewTintColor(this, mLeftImageView);
        AppUtils.setTextColorOnToggle(this, mTitleTextView);
        AppUtils.changeHeaderBackgroundFromApi(this, v);

    }
}
