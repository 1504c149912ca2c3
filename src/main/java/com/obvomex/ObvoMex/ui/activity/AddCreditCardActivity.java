/*
 * Shows the credit-card screen: a CreditCardFragment built from the intent extras fills the
 * container under a custom action bar. The bar's title depends on whether the screen was opened
 * from settings. The back icon in the header acts like the system back key.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.fragment.CreditCardFragment;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.FontManager;

public class AddCreditCardActivity extends BaseActivity implements View.OnClickListener {
    private boolean isFromSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_container);
        // Read before setActionBar, because it decides the title. It defaults to false, which
        // gives the payment title.
        isFromSettings = getIntent().getBooleanExtra("is_from_settings", false);
        setActionBar();
        CreditCardFragment fragment = CreditCardFragment.newInstance(getIntent().getExtras());
        // Uses replace, so the container holds only this fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    private void setActionBar() {
        LayoutInflater inflator = LayoutInflater.from(this);
        // Inflated with no parent; setCustomView attaches it below.
        View view = inflator.inflate(R.layout.custom_action_bar_concert, null);
        ImageView ivHome = (ImageView) view.findViewById(R.id.home_button_ic);
        TextView headerText = (TextView) view.findViewById(R.id.custom_header_title);

        if (isFromSettings) {
            headerText.setText(getString(R.string.settings_my_saved_card));
        } else {
            headerText.setText(getString(R.string.settings_title_payment));
        }

        FontManager.setFont(this, "Roboto-Medium.ttf", headerText);
        ivHome.setImageResource(R.drawable.ic_action_back);
        ivHome.setOnClickListener(this);
        ActionBarUtils.setCustomView(this, view);
        ActionBarUtils.setDisplayShowCustomEnabled(this, true);

        // After setCustomView the view's parent is a Toolbar. Clearing its padding and insets lets
        // the custom bar fill the full width.
        Toolbar parent = (Toolbar) view.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        // An empty default title leaves only the custom header text visible.
        ActionBarUtils.setTitle(this, "");

        // The icon tint, text colour and background follow the theme colours loaded from the API.
        AppUtils.changeHeaderImageViewTintColor(this, ivHome);
        AppUtils.setTextColorOnToggle(this, headerText);
        AppUtils.changeHeaderBackgroundFromApi(this, view);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_button_ic:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
