/*
 * Hosts ProductDetailsFragment for one product and builds a custom action bar around it.
 * startWithResult puts the product into a nested "productBundle" Bundle and the merchandise info
 * into a Parcelable extra. onCreate reads the product, which only decides the header title, then
 * sets up the action bar and passes all the intent's extras to the fragment. Back presses from the
 * header arrow and from the system both go to the fragment's own onBackPressed.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MerchandiseResponseBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.ProductForPurchase;
import com.obvomex.ObvoMex.cart.ui.ShoppingCartActivity;
import com.obvomex.ObvoMex.ui.fragment.ProductDetailsFragment;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.FontManager;

import java.util.Objects;

public class ProductDetailsActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_DATA = "data";
    /**
     * Stays null unless the nested bundle holds a "product"; while it is null, the header keeps
     * the layout's default title.
     */
    private ProductForPurchase productForPurchase = null;

    /**
     * The product is wrapped in its own Bundle, which is the layout getIntentData expects; the
     * activity is started with request code 5.
     */
    public static void startWithResult(Activity activity, int requestCode, MerchandiseResponseBean info,
                                       ProductForPurchase product) {

        Intent intent = new Intent(activity, ProductDetailsActivity.class);
        Bundle productBundle = new Bundle();
        productBundle.putParcelable("product", product);

        intent.putExtra("productBundle", productBundle);
        // The cast needs MerchandiseResponseBean to implement Parcelable at runtime, otherwise it
        // throws ClassCastException.
        intent.putExtra("merchandise_info", (Parcelable) info);

        activity.startActivityForResult(intent, 5);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_container);

        getIntentData();
        setActionBar();

        // The fragment receives every intent extra, so it sees both "productBundle" and
        // "merchandise_info".
        ProductDetailsFragment fragment = ProductDetailsFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    private void getIntentData() {
        // Each level is null-checked in turn, so a missing intent, extras or nested bundle leaves
        // productForPurchase null rather than throwing.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBundle("productBundle") != null) {
            if (Objects.requireNonNull(getIntent().getExtras().getBundle("productBundle")).getParcelable("product") != null) {
                try {
                    productForPurchase = Objects.requireNonNull(getIntent().getExtras().getBundle("productBundle")).getParcelable("product");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void setActionBar() {
        // Inflated with no parent; ActionBarUtils.setCustomView attaches it below, and only after
        // that does getParent() return the Toolbar.
        View view = LayoutInflater.from(this).inflate(R.layout.custom_action_bar_concert, null);
        ImageView imgRight = view.findViewById(R.id.home_button_ic);
        TextView headerTitle = view.findViewById(R.id.custom_header_title);
        FrameLayout frameLayoutRight = view.findViewById(R.id.cartIcon);
        ImageView cartIcon = view.findViewById(R.id.cart_button_ic);
        frameLayoutRight.setVisibility(View.GONE);
        final TextView cart_tv_notification_count = view.findViewById(R.id.notification_count);

        int cart_count = AppSession.getInstance().getMainUser().getCart_count();
        if (cart_count == 0) {
            cart_tv_notification_count.setVisibility(View.GONE);
        } else if (cart_count < 100) {
            cart_tv_notification_count.setVisibility(View.GONE);
        }

        // A header title is set only when a product was read from the intent.
        if (productForPurchase != null) {
            try {
                headerTitle.setText(getString(R.string.order_details));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cartIcon.setImageResource(R.drawable.ic_cart);
        if (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getShopping_cart() != null && AppSession.getInstance().getObvoMexClient().getShopping_cart().isEnabled()) {
            frameLayoutRight.setVisibility(View.GONE);
        } else {
            frameLayoutRight.setVisibility(View.GONE);
        }

        if (AppSession.getInstance().getObvoMexClient() != null) {
            AppSession.getInstance().getObvoMexClient().getShopping_cart();
        }
        // Opens the shopping cart for users who pass checkGuestUserWithWarning, sending an empty
        // "productBundle" with request code 5.
        frameLayoutRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkGuestUserWithWarning()) {
                    Intent intent = new Intent(ProductDetailsActivity.this, ShoppingCartActivity.class);
                    Bundle productBundle = new Bundle();
                    intent.putExtra("productBundle", productBundle);
                    startActivityForResult(intent, 5);
                }
            }
        });

        FontManager.setFont(this, "Roboto-Medium.ttf", headerTitle);

        // set clicks
        imgRight.setImageResource(R.drawable.ic_action_back);
        imgRight.setOnClickListener(this);

        ActionBarUtils.setCustomView(this, view);
        ActionBarUtils.setDisplayShowCustomEnabled(this, true);
        // This cast relies on setCustomView having placed the view inside a Toolbar; zeroing its
        // padding and insets lets the custom view span the full bar.
        Toolbar parentToolbar = (Toolbar) view.getParent();
        parentToolbar.setPadding(0, 0, 0, 0);
        parentToolbar.setContentInsetsAbsolute(0, 0);
        ActionBarUtils.setTitle(this, "");

        AppUtils.changeHeaderImageViewTintColor(this, cartIcon);
        AppUtils.changeHeaderImageViewTintColor(this, imgRight);
        AppUtils.setTextColorOnToggle(this, headerTitle);
        AppUtils.changeHeaderBackgroundFromApi(this, view);
    }

    @Override
    public void onClick(View v) {
        // The header back arrow takes the same path as the system back key.
        if (v.getId() == R.id.home_button_ic) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling is passed to the fragment in the container; super is not called here, so
        // the activity closes only if that fragment does it.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof ProductDetailsFragment) {
            ((ProductDetailsFragment) fragment).onBackPressed();
        }
    }
}
