/*
 * Shows the shopping cart screen. It reads the product passed in the nested "productBundle" extra
 * into a field. It then builds a custom action bar with a cart count badge, plus a cart icon and
 * title taken from the session's client settings. Finally it places a ShoppingCartFragment, built
 * from the same intent extras, in the container. The back icon in the bar calls onBackPressed, and
 * a returning request with code 5 closes this screen.
 */
package com.obvomex.ObvoMex.cart.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.ProductForPurchase;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.FontManager;

import java.util.Objects;

public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener{

    public static final String KEY_DATA = "data";
    private ProductForPurchase productForPurchase = null;

    /**
     * Puts the product in a bundle under "product", stores that bundle under "productBundle", and
     * launches with request code 5, the code onActivityResult checks.
     */
    public static void startWithResult(Activity context, int resultCode, ProductForPurchase productForPurchase) {
        Intent intent = new Intent(context, ShoppingCartActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("product", productForPurchase);
        intent.putExtra("productBundle", bundle);

        context.startActivityForResult(intent, 5);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_container);

        // Reads the product before the fragment is built. The fragment is given the raw extras, so
        // it gets the nested bundle itself, not this field.
        getIntentData();
        setActionBar();

        ShoppingCartFragment fragment = ShoppingCartFragment.newInstance(getIntent().getExtras());



        // replace, rather than add, swaps out any fragment already in the container for the new
        // one.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    private void getIntentData() {

        // Each level is checked in turn, so a missing intent, extras or nested bundle leaves
        // productForPurchase null.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBundle("productBundle") != null) {
            if (Objects.requireNonNull(getIntent().getExtras().getBundle("productBundle")).getParcelable("product") != null) {
                try {
                    // Any exception while reading the parcelable is printed and swallowed, leaving
                    // the field null.
                    productForPurchase = Objects.requireNonNull(getIntent().getExtras().getBundle("productBundle")).getParcelable("product");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void setActionBar() {

        View actionBarView = LayoutInflater.from(this).inflate(R.layout.custom_action_bar_concert, null);

        ImageView imgLeft = actionBarView.findViewById(R.id.home_button_ic);



        TextView txtTitle = actionBarView.findViewById(R.id.custom_header_title);
        TextView txtcount = actionBarView.findViewById(R.id.notification_count);

        // Badge rule: 0 hides the badge, anything below 100 shows the number, and 100 or more
        // shows "99+". For example, 7 shows "7" and 150 shows "99+".
        int notificationCount = AppSession.getInstance().getMainUser().getCart_count();

        if (notificationCount == 0) {
            txtcount.setVisibility(View.GONE);
        } else if (notificationCount < 100) {
            txtcount.setText(String.valueOf(notificationCount));
            txtcount.setVisibility(View.VISIBLE);
        } else {
            txtcount.setText("99+");
            txtcount.setVisibility(View.VISIBLE);
        }
        FrameLayout imgRightCart = actionBarView.findViewById(R.id.cartIcon);
        ImageView cart_button_ic = actionBarView.findViewById(R.id.cart_button_ic);

        imgRightCart.setVisibility(View.VISIBLE);
            try {
                // The default title is the cart string. The client's cart name below replaces it
                // when present.
                txtTitle.setText(getString(R.string.cart));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (AppSession.getInstance().getObvoMexClient()!=null && AppSession.getInstance().getObvoMexClient().getShopping_cart()!=null &&
                    AppSession.getInstance().getObvoMexClient()!=null && AppSession.getInstance().getObvoMexClient().getShopping_cart() !=null) {
                // If the remote icon fails to load, Glide shows ic_cart instead. With no client or
                // cart settings, the layout's own image stays.
                Glide.with(ShoppingCartActivity.this).load(AppSession.getInstance().getObvoMexClient().getShopping_cart().getCart_icon()).error(R.drawable.ic_cart).into(cart_button_ic);
            }
            if (AppSession.getInstance().getObvoMexClient()!=null && AppSession.getInstance().getObvoMexClient().getShopping_cart()!=null) {

                // Only a non-empty name replaces the title, and it is trimmed before display.
                if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getShopping_cart().getName())) {

                    txtTitle.setText(AppSession.getInstance().getObvoMexClient().getShopping_cart().getName().trim());
                }

            }
        FontManager.setFont(this, "Roboto-Medium.ttf", txtTitle);

        imgLeft.setImageResource(R.drawable.ic_action_back);
            imgLeft.setOnClickListener(this);

        ActionBarUtils.setCustomView(this, actionBarView);
        ActionBarUtils.setDisplayShowCustomEnabled(this, true);
        // The cast relies on setCustomView having attached the view under a Toolbar. Zeroing
        // padding and insets lets the custom bar span the full width.
        Toolbar parent = (Toolbar) actionBarView.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        // Clears the built-in title so only the custom title text shows.
        ActionBarUtils.setTitle(this, "");
        AppUtils.changeHeaderImageViewTintColor(this,imgLeft);
        AppUtils.changeHeaderImageViewTintColor(this,cart_button_ic);
        AppUtils.setTextColorOnToggle(this, txtTitle);
        AppUtils.changeHeaderBackgroundFromApi(this, actionBarView);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon registers this listener, so other ids do nothing.
        switch (v.getId()) {
            case R.id.home_button_ic:

                onBackPressed();

                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When an activity started with request code 5 returns, this screen finishes whatever the
        // result code, so the user returns past it.
        if (requestCode == 5){
            finish();
        }
    }
}
