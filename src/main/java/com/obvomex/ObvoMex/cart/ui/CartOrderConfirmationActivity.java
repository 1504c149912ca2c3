/*
 * Hosts the order confirmation screen. It shows a fragment container and a custom action bar with
 * an empty title. It then resets the shared countdown singleton with an empty list and stops its
 * timer. Finally it places a CartOrderConfirmationFragment built from the intent extras, and back
 * presses go to that fragment.
 */
package com.obvomex.ObvoMex.cart.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.CountDownSingleton;
import com.obvomex.ObvoMex.utils.FontManager;

import java.util.ArrayList;

public class CartOrderConfirmationActivity extends BaseActivity {


    /**
     * Action of the broadcast the fragment sends when the user leaves this screen; receivers
     * registered for it elsewhere react to it.
     */
    public static final String ACTION_CLOSE_PRODUCT_ACTIVITY = "action_close_product_activity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_container);

        setActionBar();
        ArrayList<String> list=new ArrayList<>();
        // Before the fragment is shown, the singleton's tracked list is replaced with an empty one
        // and its timer is stopped.
        CountDownSingleton.getInstance().init(list,false,false);
        CountDownSingleton.getInstance().stopTimer(false);
        // All intent extras become the fragment's arguments, and the fragment reads its data from
        // the nested "productBundle" entry.
        CartOrderConfirmationFragment cartOrderConfirmationFragment=CartOrderConfirmationFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.container,cartOrderConfirmationFragment).commit();
    }

    private void setActionBar() {
        View view = LayoutInflater.from(this).inflate(R.layout.custom_action_bar_concert, null);
        ImageView imageViewHeader = view.findViewById(R.id.home_button_ic);
        TextView titleView = view.findViewById(R.id.custom_header_title);
        try{
            String title= "";
            titleView.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FontManager.setFont(this, "Roboto-Medium.ttf", titleView);

        // Resource id 0 clears the header image.
        imageViewHeader.setImageResource(0);
        ActionBarUtils.setCustomView(this, view);
        ActionBarUtils.setDisplayShowCustomEnabled(this, true);
        // The view was inflated with no parent, so getParent is only a Toolbar after setCustomView
        // has attached it; this cast must come after that call.
        Toolbar parent = (Toolbar) view.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);

        ActionBarUtils.setTitle(this, "");

        AppUtils.changeHeaderImageViewTintColor(this, imageViewHeader);
        AppUtils.setTextColorOnToggle(this, titleView);
        AppUtils.changeHeaderBackgroundFromApi(this, view);
    }

    @Override
    public void onBackPressed() {
        Fragment fragmentCart= getSupportFragmentManager().findFragmentById(R.id.container);
        if(fragmentCart!=null&&fragmentCart instanceof CartOrderConfirmationFragment){
            ((CartOrderConfirmationFragment)fragmentCart).onBackPressed();
        }
    }



}
