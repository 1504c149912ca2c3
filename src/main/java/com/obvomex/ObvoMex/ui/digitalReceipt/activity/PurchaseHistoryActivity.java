/*
 * Hosts the purchase history as tabs: a ViewPager filled by PurchaseHistoryAdapter, with a
 * TabLayout bound to it. It sits under the same custom back-button toolbar as the detail screens.
 * Five boolean extras, passed straight to the adapter, decide which tabs it builds. onCreate also
 * empties the shared RefundRequestedList, so the detail screens only grey out refunds requested
 * since history was last opened.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.digitalReceipt.adapter.PurchaseHistoryAdapter;
import com.obvomex.ObvoMex.ui.digitalReceipt.global.RefundRequestedList;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.FontManager;

/**
 * Description:This activity is used to show the purchase history in tabs.
 **/

public class PurchaseHistoryActivity extends BaseActivity implements View.OnClickListener {

    //Adapter object for tabs
    private PurchaseHistoryAdapter mSectionsPagerAdapter;

    //View Pager view
    private ViewPager mViewPager;

    //Tab layout
    private TabLayout tabLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_history);

        setActionBar();

        initializeViews();

        // Clearing here drops refund marks left over from an earlier visit. The detail screens
        // read this map on each resume.
        RefundRequestedList.getInstance().getTransaction_charge_ids().clear();
    }


    /**
     * Initialising view with ids
     */
    private void initializeViews() {

        // Each flag defaults to false when its extra is absent.
        mSectionsPagerAdapter = new PurchaseHistoryAdapter(this,getSupportFragmentManager(),
                getIntent().getBooleanExtra("ticket",false),getIntent().getBooleanExtra("merchandise",false),getIntent().getBooleanExtra("subscription",false)
                ,getIntent().getBooleanExtra("shopifyEnabled",false),getIntent().getBooleanExtra("digitalPurchaseEnabled",false));

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so moving between tabs
        // does not rebuild their fragments.
        mViewPager.setOffscreenPageLimit(3);
        // setupWithViewPager builds the tabs from the adapter's page titles, so it must follow
        // setAdapter.
        tabLayout.setupWithViewPager(mViewPager);

        tabLayout.setSelectedTabIndicatorColor(AppUtils.getObvomexPrimaryColorCms(this));
        // Unselected tabs use the c_30000000 color resource, and the selected tab uses the primary
        // color.
        tabLayout.setTabTextColors(ResourcesCompat.getColor(getResources(), R.color.c_30000000, null), AppUtils.getObvomexPrimaryColorCms(this));
    }

    /**
     * Setting The custom ActionBar with back button and title and setting icon color
     */
    private void setActionBar() {
        View view = LayoutInflater.from(this).inflate(R.layout.custom_action_bar_concert, null);

        ImageView homeBtn = view.findViewById(R.id.home_button_ic);

        TextView customHeaderTitle = view.findViewById(R.id.custom_header_title);
        customHeaderTitle.setText(getString(R.string.purchase_history));
        FontManager.setFont(this, "Roboto-Medium.ttf", customHeaderTitle);

        homeBtn.setImageResource(R.drawable.ic_action_back);
        homeBtn.setOnClickListener(this);

        ActionBarUtils.setCustomView(this, view);
        ActionBarUtils.setDisplayShowCustomEnabled(this, true);
        // The cast relies on setCustomView having already attached the inflated view to a Toolbar.
        Toolbar parent = (Toolbar) view.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);

        ActionBarUtils.setTitle(this, getString(R.string.purchase_history));
        AppUtils.changeHeaderImageViewTintColor(this, homeBtn);
        AppUtils.setTextColorOnToggle(this, customHeaderTitle);
        AppUtils.changeHeaderBackgroundFromApi(this, view);
    }

    @Override
    public void onClick(View view) {
        // Only the toolbar back button is registered with this listener, and it closes the history
        // screen.
        switch (view.getId()) {

            case R.id.home_button_ic:
                finish();
                break;
        }
    }


}
