/*
 * Shows the confirmation after a purchase. It lists the bought items read-only through a
 * CartAdapter in ORDER_CONFIRMATION mode, shows where the receipt is emailed, and fills an order
 * summary with item count, shipping, tax and totals. Its data comes from a "productBundle" bundle
 * nested in the arguments, holding "cart_items", "isBuyNowFlow" and "product". The fragment passes
 * itself to the adapter as the OnCartUpdate listener, and onCartItemQuantityUpdate is the callback
 * that fills the summary. Leaving through back or the button sets result code 5, finishes the host
 * and broadcasts the close action.
 */
package com.obvomex.ObvoMex.cart.ui;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.ProductForPurchase;
import com.obvomex.ObvoMex.cart.CartItem;
import com.obvomex.ObvoMex.cart.listener.OnCartUpdate;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.activity.VideoShoppingActivity;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.ArrayList;

public class CartOrderConfirmationFragment extends BaseFragment implements OnCartUpdate {

    @Override
    public void allItemOutOfStock(boolean b) {

    }

    /**
     * Set in onCreateView, before onViewCreated hands it to the adapter.
     */
    ArrayList<com.obvomex.ObvoMex.cart.CartItem> cartList = null;
    private TextView tvSubTotal;
    private TextView tvTotal;
    private TextView tvItems;
    private TextView tvTotalTxt;
    private TextView shipingName;
    private TextView shipingPrice;
    private LinearLayout layoutShipping;
    private LinearLayout layoutTax;
    /**
     * Read in onCreateView; null when the bundle has no "product" entry.
     */
    private ProductForPurchase productForPurchase;

    /**
     * Precondition: the bundle must contain a "productBundle" bundle, because onCreateView
     * dereferences it without a check.
     */
    public static CartOrderConfirmationFragment newInstance(Bundle bundle) {
        CartOrderConfirmationFragment fragment = new CartOrderConfirmationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private CartAdapter cartAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.cart_order_confirm, container, false);
        cartList = getArguments().getBundle("productBundle").getParcelableArrayList("cart_items");
        boolean isBuyNowFlow = getArguments().getBundle("productBundle").getBoolean("isBuyNowFlow", false);
        productForPurchase = getArguments().getBundle("productBundle").getParcelable("product");
        MainUser cUser = AppSession.getInstance().getMainUser();
        // Outside the buy-now flow, the session user's cart count is reset to 0.
        if (!isBuyNowFlow) {
            cUser.setCart_count(0);
        }
        if (!isBuyNowFlow) {
            // Outside the buy-now flow, the receipt address shown is the signed-in user's own
            // email.
            String emailIdToSendReceipt = cUser.getEmail();
            ((TextView) view.findViewById(R.id.receipt_email_to_address)).setText(emailIdToSendReceipt);
        } else {
            // This holds when the buyer of a gift asked for the receipt too.
            boolean sendAsGift = (productForPurchase != null && productForPurchase.isSendReceipt());
            // The recipient's email comes from the host activity's intent extras, not from the
            // fragment arguments; when the receipt is also sent to the buyer, the buyer's email is
            // appended on a new line, giving "recipient\nbuyer".
            if (sendAsGift) {
                String emailToSendReceipt = "\n" + cUser.getEmail();
                ((TextView) view.findViewById(R.id.receipt_email_to_address)).setText(getActivity().getIntent().getExtras().getString("receipient_email", "") + emailToSendReceipt);
            } else {
                ((TextView) view.findViewById(R.id.receipt_email_to_address)).setText(getActivity().getIntent().getExtras().getString("receipient_email", ""));
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Dark styling applies only inside VideoShoppingActivity when the client flag is set, and
        // it runs after initView so the summary TextViews it recolours are already bound.
        if (getActivity() instanceof VideoShoppingActivity && AppSession.getInstance().getObvoMexClient().isVideoShoppingDarkTheme()) {
            setDarkMode(view);
        }
    }

    /**
     * finish() does not destroy the activity at once, so getActivity() is still usable for the
     * broadcast; returning true marks back as handled.
     */
    @Override
    public boolean onBackPressed() {
        comeToFeedMerchandiseActivity();
        Intent intent = new Intent();
        intent.setAction(CartOrderConfirmationActivity.ACTION_CLOSE_PRODUCT_ACTIVITY);
        getActivity().sendBroadcast(intent);
        return true;
    }
    private void comeToFeedMerchandiseActivity() {
        Intent returnIntent = new Intent();
        // Result code 5 is what the calling activity receives in its activity result.
        getBaseActivity().setResult(5, returnIntent);
        getBaseActivity().finish();
    }

    private void initializeAdapter(View view) {
        if (view != null) {
            final RecyclerView recyclerView = view.findViewById(R.id.cartItemsOrderConfirm);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // The adapter gets this fragment as its OnCartUpdate listener, so its totals arrive
            // through onCartItemQuantityUpdate.
            cartAdapter = new CartAdapter(getContext(), this, Constants.CartSource.ORDER_CONFIRMATION, cartList);
            recyclerView.setAdapter(cartAdapter);
            cartAdapter.calculateSubTotal();
        }

    }

    private void initView(View view) {
        initializeAdapter(view);
        tvTotalTxt = view.findViewById(R.id.tvTotalTxtOrderConfirm);
        tvSubTotal = view.findViewById(R.id.tvSubTotalOrderConfirm);
        tvTotal = view.findViewById(R.id.tvTotalOrderConfirm);
        tvItems = view.findViewById(R.id.tvItemsOrderConfirm);
        TextView tvBuy = view.findViewById(R.id.tvBuy);
        shipingName=view.findViewById(R.id.tvShippingName);
        shipingPrice=view.findViewById(R.id.tvShippingPrice);
        tvTotalTxt.setTextColor(AppUtils.getObvomexPrimaryColorCms(getBaseActivity()));
        tvSubTotal.setTextColor(AppUtils.getObvomexPrimaryColorCms(getBaseActivity()));
        layoutShipping = view.findViewById(R.id.layout_shipping_name);
        layoutTax = view.findViewById(R.id.layout_tax);
        tvBuy.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getActivity()));

        // The same steps as back, in a different order: broadcast the close action first, then set
        // result 5 and finish.
        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(CartOrderConfirmationActivity.ACTION_CLOSE_PRODUCT_ACTIVITY);
                getActivity().sendBroadcast(intent);
                Intent returnIntent = new Intent();
                getBaseActivity().setResult(5, returnIntent);
                getBaseActivity().finish();
                tvBuy.getText().equals(R.string.txt_return_to_video);
            }
        });
        // Inside video shopping, the button reads as a return to the video and the host's cart
        // icon is hidden; the try catches the case where the host layout has no cartIcon view.
        if (getActivity() instanceof VideoShoppingActivity) {
            tvBuy.setText(R.string.txt_return_to_video);
            try {
                getActivity().findViewById(R.id.cartIcon).setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Recomputed after the summary TextViews are looked up, so an update sent to this fragment
        // now finds them bound.
        cartAdapter.calculateSubTotal();
    }
    /**
     * CLEAR_TOP brings an existing FeedActivity to the front and closes the activities above it,
     * and the "TAB_NAME" extra asks for its "Product" tab.
     */
    private void launchFeedActivity() {
        Intent intent = new Intent(getActivity(), FeedActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("TAB_NAME", "Product");
        startActivity(intent);
    }

    @Override
    public void onCartItemQuantityAdded(com.obvomex.ObvoMex.cart.CartItem cartItem, ProgressBar pb) {

    }

    @Override
    public void onCartItemQuantityDecreased(com.obvomex.ObvoMex.cart.CartItem cartItem, ProgressBar pb) {


    }

    @Override
    public void onCartItemRemove(com.obvomex.ObvoMex.cart.CartItem cartItem) {

    }

    @Override
    public void onCartItemQuantityUpdate(float amount, int items) {
        setTextQtyNAmt(amount, items);
    }

    /**
     * When a shipping name exists, total is shipping + amount + tax; for example, an amount of
     * 20.00 with shipping "5.00" and tax 1.50 gives 26.50. Without a shipping name, total stays
     * equal to amount. Any exception, such as a null productForPurchase or a shipping price that
     * does not parse, is caught, and the remaining texts are left unchanged.
     */
    private void setTextQtyNAmt(float amount, int items) {
        try{
        TextView tvTaxPrice= getView().findViewById(R.id.tvTaxPrice);
        // amount plus shipping and tax, when shipping applies
        float total = amount;
        if (productForPurchase.getCartProductPurchase() != null && !TextUtils.isEmpty(productForPurchase.getCartProductPurchase().getShippingName())) {
            layoutShipping.setVisibility(View.VISIBLE);
            layoutTax.setVisibility(View.VISIBLE);
            shipingName.setText(productForPurchase.getCartProductPurchase().getShippingName() + ":");
            // The shipping price arrives as a String and is parsed here; text that is not a number
            // throws NumberFormatException, which the catch below absorbs.
            shipingPrice.setText(AppUtils.formatPrice(Float.parseFloat(productForPurchase.getCartProductPurchase().getShippingPrice())));
            tvTaxPrice.setText(AppUtils.formatPrice(productForPurchase.getCartProductPurchase().getTax()));
            total = Float.parseFloat(productForPurchase.getCartProductPurchase().getShippingPrice()) + amount + productForPurchase.getCartProductPurchase().getTax();
        } else {
            // The shipping and tax rows are shown or hidden together, both keyed on the shipping
            // name.
            layoutShipping.setVisibility(View.GONE);
            layoutTax.setVisibility(View.GONE);
        }
        // For 3 items this shows the localized "items" text followed by " (3):".
        String itemsCount = getString(R.string.items) + " (" + items + "):";
        tvItems.setText(itemsCount);
        tvSubTotal.setText(AppUtils.formatPrice(total));
        tvTotal.setText(AppUtils.formatPrice(amount));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recolours the layout for the dark video shopping theme: black backgrounds, white primary
     * text, light gray secondary text and dark gray separators.
     */
    private void setDarkMode(View view) {
        int black = ContextCompat.getColor(getBaseActivity(), R.color.black_color);
        int white = ContextCompat.getColor(getBaseActivity(), R.color.white);
        int gray_love = ContextCompat.getColor(getBaseActivity(), R.color.c_b0b0b0);
        int seperator_gray = ContextCompat.getColor(getBaseActivity(), R.color.c_282828);

        try {
            LinearLayout layout = view.findViewById(R.id.ll_container);
            // The background is cast to GradientDrawable; any other drawable type throws
            // ClassCastException, which the catch absorbs so the rest of the styling still runs.
            if (layout != null && layout.getBackground() != null) {
                GradientDrawable viewCommentLayoutDrawable = (GradientDrawable) layout.getBackground();
                viewCommentLayoutDrawable.setColor(black);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LinearLayout ll_scroll_root = view.findViewById(R.id.ll_scroll_root);
        if ((view.findViewById(com.obvomex.RevoltSummit.R.id.ll_root)) != null) {
            (view.findViewById(com.obvomex.RevoltSummit.R.id.ll_root)).setBackgroundColor(black);
        }
        // Unlike ll_root, this view is not null-checked, so the layout must contain
        // ll_scroll_root.
        ll_scroll_root.setBackgroundColor(black);

        ((TextView) view.findViewById(R.id.tv_header_text)).setTextColor(white);
        ((TextView) view.findViewById(R.id.receipt_email_to_label)).setTextColor(gray_love);
        ((TextView) view.findViewById(R.id.receipt_email_to_address)).setTextColor(white);
        ((TextView) view.findViewById(R.id.tv_order_summary_label)).setTextColor(white);

        View seperator1 = view.findViewById(R.id.seperator_order_summary);
        View seperator2 = view.findViewById(R.id.seperator_total);
        seperator1.setBackgroundColor(seperator_gray);
        seperator2.setBackgroundColor(seperator_gray);

        // These fields were bound in initView, which onViewCreated runs before calling this
        // method.
        tvTotal.setTextColor(gray_love);
        tvItems.setTextColor(gray_love);
        shipingName.setTextColor(white);
        shipingPrice.setTextColor(white);
    }

}
