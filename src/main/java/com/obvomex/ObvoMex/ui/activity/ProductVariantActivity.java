/*
 * Shows one product's variant screen. start() packs a NewsFeedItem into a nested bundle, and
 * onCreate unpacks it, builds a custom action bar and hosts ProductVariantFragment in the
 * container. A broadcast with action "action_close_product_activity" closes the screen. The
 * receiver field also works as a registered flag: it is nulled once unregistered, so onDestroy
 * unregisters it at most once. The cart badge is drawn in setActionBar and redrawn on every
 * onResume from the session's cart count, so returning from the cart shows the current number.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.cart.ui.ShoppingCartActivity;
import com.obvomex.ObvoMex.ui.fragment.ProductVariantFragment;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.FontManager;

public class ProductVariantActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key under which start() nests the item's bundle; onCreate treats a missing key as a product
     * that cannot be opened.
     */
    public static final String BUNDLE_EXTRA_KEY = "bundle_extras_key";
    static final String KEY_DATA = "_product_id";
    private NewsFeedItem newsFeedItem;
    private View customBarView = null;
    /**
     * Unregisters itself before finishing and nulls the field, so onDestroy's null check skips a
     * second unregisterReceiver call, which would throw IllegalArgumentException; the isDestroyed
     * check ignores broadcasts that arrive after teardown.
     */
    BroadcastReceiver closeActivityReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isDestroyed()) {
                unregisterReceiver(this);
                closeActivityReciever = null;
                finish();
            }
        }
    };

    /**
     * The item must be non-null because toBundle is called on it; the outer bundle holds only the
     * nested one, under BUNDLE_EXTRA_KEY.
     */
    public static void start(Context context, NewsFeedItem newsFeedItem) {
        Intent intent = new Intent(context, ProductVariantActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBundle(BUNDLE_EXTRA_KEY, newsFeedItem.toBundle());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_container);
        if (getIntent() != null && getIntent().hasExtra(BUNDLE_EXTRA_KEY)) {
            newsFeedItem = new NewsFeedItem();
            newsFeedItem = (NewsFeedItem) ConversionHelper.objectFromBundle(getIntent().getBundleExtra(BUNDLE_EXTRA_KEY));
        } else {
            Toast.makeText(this, "Failed to open Product", Toast.LENGTH_SHORT).show();
            // the receiver is never registered on this path, so onDestroy must not unregister it
            closeActivityReciever = null;
            finish();
            return;
        }
        // setActionBar reads newsFeedItem to choose the title, so it must run after the item is
        // restored.
        setActionBar();

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_close_product_activity");
        // Registered only after the extras check passes, which matches nulling the field on the
        // failure path.
        registerReceiver(closeActivityReciever, filter);

        // The fragment receives the whole intent extras, that is, the outer bundle that still
        // holds the item under BUNDLE_EXTRA_KEY.
        ProductVariantFragment productVariantFragment = ProductVariantFragment.newInstance(getIntent().getExtras()) ;
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, productVariantFragment)
                .commit();

    }

    private void setActionBar() {
        customBarView = LayoutInflater.from(this).inflate(R.layout.custom_action_bar_concert, null);
        ImageView ibHome = customBarView.findViewById(R.id.home_button_ic);
        TextView tvTitle = customBarView.findViewById(R.id.custom_header_title);
        FrameLayout cartIconLayout = customBarView.findViewById(R.id.cartIcon);
        ImageView ivCart = customBarView.findViewById(R.id.cart_button_ic);
        // The title becomes the generic details string only when the item has content; otherwise
        // the layout's own text stays.
        if (newsFeedItem != null && newsFeedItem.getContent() != null) {
           tvTitle.setText(getString(R.string.details));
        }

        TextView tvNotificationCount = customBarView.findViewById(R.id.notification_count);
        int cart_count = AppSession.getInstance().getMainUser().getCart_count();
        // Badge rule: 0 hides it, 1 to 99 shows the number, and 100 or more caps at "99+"; for
        // example 42 shows "42" and 250 shows "99+".
        if (cart_count == 0) {
            tvNotificationCount.setVisibility(View.GONE);
        } else if (cart_count < 100) {
            tvNotificationCount.setText(String.valueOf(cart_count));
            tvNotificationCount.setVisibility(View.VISIBLE);
        } else {
            tvNotificationCount.setText("99+");
            tvNotificationCount.setVisibility(View.VISIBLE);
        }

        // The icon URL comes from the client's shopping cart config; if loading fails, Glide falls
        // back to the bundled ic_cart drawable.
        if (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getShopping_cart() != null) {
            Glide.with(this).load(AppSession.getInstance().getObvoMexClient().getShopping_cart().getCart_icon()).error(R.drawable.ic_cart).into(ivCart);
        }
        // The cart button is visible only when a cart config exists and is enabled.
        if (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getShopping_cart() != null && AppSession.getInstance().getObvoMexClient().getShopping_cart().isEnabled()) {
            cartIconLayout.setVisibility(View.VISIBLE);
        } else {
            cartIconLayout.setVisibility(View.GONE);
        }
        cartIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the cart only when checkGuestUserWithWarning returns true; the extra it
                // passes is an empty bundle under "productBundle".
                if (checkGuestUserWithWarning()) {
                    Intent intent = new Intent(ProductVariantActivity.this, ShoppingCartActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtra("productBundle", bundle);
                    startActivity(intent);
                }
            }
        });

        FontManager.setFont(this, "Roboto-Medium.ttf", tvTitle);
        ibHome.setImageResource(R.drawable.ic_action_back);
        ibHome.setOnClickListener(this);

        ActionBarUtils.setCustomView(this, customBarView);
        ActionBarUtils.setDisplayShowCustomEnabled(this, true);

        // The custom view has a parent only after setCustomView has attached it, so these lines
        // must follow that call; zeroing padding and content insets lets the custom bar start at
        // the toolbar's edges.
        Toolbar parent = (Toolbar) customBarView.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        ActionBarUtils.setTitle(this, "");
        AppUtils.changeHeaderImageViewTintColor(this, ibHome);
        AppUtils.setTextColorOnToggle(this, tvTitle);
        AppUtils.changeHeaderImageViewTintColor(this, ivCart);
        AppUtils.changeHeaderBackgroundFromApi(this, customBarView);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon registers this listener, so other ids are ignored.
        if (v.getId() == R.id.home_button_ic) {
            onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateCartCount();
    }

    /**
     * Applies the same badge rule as setActionBar; the null check covers the case where the bar
     * was never built, and any exception is printed and leaves the badge unchanged.
     */
    private void updateCartCount() {
        try {
            if (customBarView != null) {
                MainUser mainUser = AppSession.getInstance().getMainUser();
                TextView tvNotificationCount = customBarView.findViewById(R.id.notification_count);
                if (mainUser.getCart_count() == 0) {
                    tvNotificationCount.setVisibility(View.GONE);
                } else if (mainUser.getCart_count() < 100) {
                    tvNotificationCount.setText(String.valueOf(mainUser.getCart_count()));
                    tvNotificationCount.setVisibility(View.VISIBLE);
                } else {
                    tvNotificationCount.setText("99+");
                    tvNotificationCount.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 5 closes this screen as well, whatever the result code.
        if (requestCode == 5) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null here means either the receiver already unregistered itself or it was never
        // registered.
        if (closeActivityReciever != null) {
            unregisterReceiver(closeActivityReciever);
        }
    }
}
