package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.fragment.OrderSummaryBillingFragment;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.FontManager;

/**
 * Hosts OrderSummaryBillingFragment with the intent's extras, as one step of the checkout; the fragment
 * sets result 5 and finishes this screen when the purchase is done.
 */
public class OrderSummaryBilling extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_container);
        setActionBar();
        if (savedInstanceState == null) {
            OrderSummaryBillingFragment fragment = OrderSummaryBillingFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    private void setActionBar() {
        View view = LayoutInflater.from(this).inflate(R.layout.custom_action_bar_concert, null);
        ImageView ivHome = (ImageView) view.findViewById(R.id.home_button_ic);
        TextView headerText = (TextView) view.findViewById(R.id.custom_header_title);
        view.findViewById(R.id.cartIcon).setVisibility(View.GONE);
        headerText.setText(getString(R.string.title_order_summary));

        FontManager.setFont(this, "Roboto-Medium.ttf", headerText);
        ivHome.setImageResource(R.drawable.ic_action_back);
        ivHome.setOnClickListener(this);
        ActionBarUtils.setCustomView(this, view);
        ActionBarUtils.setDisplayShowCustomEnabled(this, true);

        Toolbar parent = (Toolbar) view.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        ActionBarUtils.setTitle(this, "");

        AppUtils.changeHeaderImageViewTintColor(this, ivHome);
        AppUtils.setTextColorOnToggle(this, headerText);
        AppUtils.changeHeaderBackgroundFromApi(this, view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.home_button_ic) {
            onBackPressed();
        }
    }
}
