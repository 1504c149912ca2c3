/*
 * Shows the shopping cart, lets the user change it, and starts checkout. A cart request runs as a
 * CartNetworkCalls task on the thread pool and posts its Response into a fresh MutableLiveData,
 * which is observed against the host activity's lifecycle. A successful load refills cartList in
 * place and binds it to a CartAdapter. The adapter reports quantity changes and removals back
 * through the OnCartUpdate callbacks, and each one sends its own request before updating the cart
 * badge, the subtotal or the whole list. The buy button sends the rows to a
 * MerchandiseBlockRequestHandler, whose success callback builds a ProductForPurchase and opens the
 * personal information step, either as a fragment or as an activity for result.
 */
package com.obvomex.ObvoMex.cart.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.ProductForPurchase;
import com.obvomex.ObvoMex.cart.CartItem;
import com.obvomex.ObvoMex.cart.CartProductPurchase;
import com.obvomex.ObvoMex.cart.SaleLockId;
import com.obvomex.ObvoMex.cart.async.CartNetworkCalls;
import com.obvomex.ObvoMex.cart.listener.OnCartUpdate;
import com.obvomex.ObvoMex.cart.model.BlockCartItemResponse;
import com.obvomex.ObvoMex.cart.model.BlockSeat;
import com.obvomex.ObvoMex.cart.model.CartResponse;
import com.obvomex.ObvoMex.ui.activity.PersonalInformationActivity;
import com.obvomex.ObvoMex.ui.activity.VideoShoppingActivity;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.fragment.PersonalInfoFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.ui.merchandise.MerchandiseBlockRequestHandler;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.KeyBoard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the cart listener for CartAdapter and as the view that MerchandiseBlockRequestHandler
 * reports loading, errors, stock state and navigation to.
 */
public class ShoppingCartFragment extends BaseFragment implements View.OnClickListener, LifecycleOwner, OnCartUpdate, MerchandiseBlockRequestHandler.View {
    private RelativeLayout btn_addto_cart;
    private TextView tvSubTotal;
    private RelativeLayout empty_cart;
    private ProgressBar progressBarCenter;
    private RelativeLayout backgroundProgressBar;
    /**
     * Holds the rows handed to the adapter, the block request and the purchase builder. Reloads
     * clear and refill this list instead of replacing it, so every holder of the reference sees
     * the current rows.
     */
    private ArrayList<CartItem> cartList = null;
    private CartAdapter cartAdapter = null;
    private NestedScrollView cartScrollView;
    /**
     * Holds the last subtotal the adapter reported through onCartItemQuantityUpdate.
     */
    private float subTotal;
    private List<BlockSeat> blockSeats = null;
    private TextView tvHeadertext;
    private ImageView crossBtn = null;
    /**
     * Reassigned each time the purchase is built before navigation.
     */
    private ProductForPurchase productForPurchase = null;
    private List<BlockCartItemResponse> blockCartItemResponses = null;
    /**
     * Created in onViewCreated with this fragment as its view, so it must exist before the buy
     * button can be tapped.
     */
    private MerchandiseBlockRequestHandler request;

    private TextView btnBuy = null;

    /**
     * Attaches the given bundle as the fragment arguments.
     */
    public static ShoppingCartFragment newInstance(Bundle bundle) {
        ShoppingCartFragment fragment = new ShoppingCartFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shopping_cart_fragment, container, false);
    }

    /**
     * The order matters here. cartList must exist before initView, because initView builds the
     * adapter over it. initView must run before initApiCall, because the request receives the
     * progress overlay and its reply updates cartScrollView.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cartList = new ArrayList<>();
        request = new MerchandiseBlockRequestHandler(this);
        initView(view);
        initApiCall(view);
        setTheme(view,false);
        // The badge first shows the count stored in the session. Any exception, such as one from a
        // missing session user, is only logged.
        try {
            updateNotificationCount(AppSession.getInstance().getMainUser().getCart_count());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the cart from the server. A non-null view marks the first load, which builds a fresh
     * adapter. Null marks a reload, which reuses the existing adapter. Each call registers a new
     * observer tied to the activity lifecycle, so earlier observers stay attached while the
     * activity lives.
     */
    private void initApiCall(View view) {
        if (blockCartItemResponses != null) {
            blockCartItemResponses.clear();
        } else {
            blockCartItemResponses = new ArrayList<>();
        }
        // Each request gets its own LiveData, so each observer only ever sees the reply to its own
        // call.
        MutableLiveData<Response> liveData = new MutableLiveData();
        // Other calls pass an action ("add" or "remove") and an item id in the two string
        // positions, and this call leaves both empty.
        CartNetworkCalls cartItemActions = new CartNetworkCalls(backgroundProgressBar, liveData, "", "");
        cartItemActions.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Constants.CartConstants.GetCartItems);
        liveData.observe(getActivity(), new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                // A null or failed reply leaves the screen as it was. This path does not call
                // showError.
                if (response != null && response.isSuccess()) {
                    CartResponse cartResponse = (CartResponse) response;
                    // The cart is nested inside getNewsFeedResponse, which is itself a
                    // CartResponse. The reply must also be tagged as a GetCartItems result.
                    if (cartResponse.getCartConstants() == Constants.CartConstants.GetCartItems && cartResponse.getNewsFeedResponse() != null && ((CartResponse) cartResponse.getNewsFeedResponse()).getCart() != null) {
                        cartList.clear();
                        List<CartItem> list = ((CartResponse) cartResponse.getNewsFeedResponse()).getCart();
                        cartList.addAll(list);
                        setEmptyView(cartList);
                        // The badge counts units, not rows. For example, two rows with quantities
                        // 2 and 3 give a badge of 5. An empty list leaves it at 0.
                        int count = 0;
                        AppSession.getInstance().getMainUser().getCart_count();
                        if (list.size() > 0) {
                            int cartCount = 0;
                            for (int i = 0; i < list.size(); i++) {
                                CartItem cartItemBean = list.get(i);
                                cartCount = cartCount + cartItemBean.getQuantity();
                            }
                            count = cartCount;
                        }
                        updateNotificationCount(count);
                        // When the list is empty, setEmptyView has already hidden the list and
                        // shown the empty state, so the adapter is left alone.
                        if (cartList.size() == 0) return;
                        cartScrollView.setVisibility(View.VISIBLE);
                        if (view != null) {
                            initializeAdapter(view);
                        } else {
                            cartAdapter.calculateSubTotal();
                            cartAdapter.notifyData(cartList);
                        }

                    } else {
                        // A successful reply without the expected payload is treated as an empty
                        // cart.
                        cartList.clear();
                        setEmptyView(cartList);
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    /**
     * Replaces any current adapter with a new CartAdapter over cartList, using the CART source and
     * this fragment as its update listener.
     */
    private void initializeAdapter(View view) {
        if (view != null) {
            RecyclerView cartItems = view.findViewById(R.id.cartItems);
            cartItems.setLayoutManager(new LinearLayoutManager(getContext()));
            cartAdapter = new CartAdapter(getContext(), this, Constants.CartSource.CART, cartList);
            cartItems.setAdapter(cartAdapter);
        }
    }

    /**
     * Binds the views and applies the CMS primary colour. The header text and the tinted cross are
     * shown only inside VideoShoppingActivity; elsewhere both are hidden.
     */
    private void initView(View view) {
        if (view != null) {
            crossBtn = (ImageView) view.findViewById(R.id.cross_btn);
            tvHeadertext = (TextView) view.findViewById(R.id.tv_header_text);
            if (getActivity() instanceof VideoShoppingActivity) {
                tvHeadertext.setVisibility(View.VISIBLE);
                crossBtn.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            } else {
                crossBtn.setVisibility(View.GONE);
                tvHeadertext.setVisibility(View.GONE);
            }
            crossBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cross only hides the soft keyboard through the base activity.
                    KeyBoard.hide(getBaseActivity());
                }
            });
            cartScrollView = (NestedScrollView) view.findViewById(R.id.cartScrollView);
            empty_cart = (RelativeLayout) view.findViewById(R.id.empty_cart);
            btn_addto_cart = (RelativeLayout) view.findViewById(R.id.btn_addto_cart);
            btn_addto_cart.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getActivity()));
            btn_addto_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaves the cart by finishing the host activity.
                    finishActivity();
                }
            });
            tvSubTotal = (TextView) view.findViewById(R.id.tvSubTotal);
            tvSubTotal.setTextColor(AppUtils.getObvomexPrimaryColorCms(getActivity()));
            progressBarCenter = (ProgressBar) view.findViewById(R.id.progressBarCenter);
            backgroundProgressBar = (RelativeLayout) view.findViewById(R.id.progressBarBackground);
            progressBarCenter.getIndeterminateDrawable().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getActivity()), PorterDuff.Mode.SRC_IN);
            // Gives the RecyclerView an adapter over the still-empty list before any data arrives.
            // The first successful load replaces it.
            initializeAdapter(view);
            TextView tvTotal = (TextView) view.findViewById(R.id.tvTotalTxt);
            tvTotal.setTextColor(AppUtils.getObvomexPrimaryColorCms(getBaseActivity()));
            btnBuy = (TextView) view.findViewById(R.id.tvBuy);
            btnBuy.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getActivity()));
            btnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds one BlockSeat per cart row, in cartList order, holding the variant
                    // combination id and the quantity as strings. The order matters because
                    // buildCartPurchase later pairs the returned wrap_array with cartList by
                    // index.
                    List<BlockSeat> blockSeats1 = new ArrayList<>();
                    for (int i = 0; i < cartList.size(); i++) {
                        CartItem cartItemBean = cartList.get(i);
                        BlockSeat block = new BlockSeat();
                        block.setMerchandise_id(String.valueOf(cartItemBean.getMerchandise().getVariant_combination_id()));
                        block.setQty(String.valueOf(cartItemBean.getQuantity()));
                        blockSeats1.add(block);
                    }
                    request.requestBlockMerchandise(blockSeats1);
                }
            });
        }
    }

    /**
     * Paints the scroll root black when dark is true and white otherwise. The parent background is
     * recoloured only when it is a GradientDrawable, which keeps its shape.
     */
    private void setTheme(View view, boolean dark) {
        int grey = ContextCompat.getColor(getBaseActivity(), R.color.c_b0b0b0);
        int black = ContextCompat.getColor(getBaseActivity(), R.color.black_color);
        int white = ContextCompat.getColor(getBaseActivity(), R.color.white);
        ((LinearLayout) view.findViewById(R.id.ll_scroll_root)).setBackgroundColor(dark ? black : white);
        if (view.findViewById(R.id.parent).getBackground() !=null && view.findViewById(R.id.parent).getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) view.findViewById(R.id.parent).getBackground()).setColor(dark ? black : white);
        }
    }


    /**
     * Stores the subtotal reported by the adapter and redraws it.
     */
    @Override
    public void onCartItemQuantityUpdate(float subTotal, int count) {
        this.subTotal = subTotal;
        updateSubtotal(this.subTotal);
    }

    /**
     * Writes the count to the session user first, so later screens read the same value, and then
     * updates the badge in the host activity. Zero or less hides the badge, 1 to 99 shows the
     * number, and 100 or more shows "99+". For example, 99 shows "99" and 150 shows "99+".
     */
    private void updateNotificationCount(int count) {
        MainUser user = AppSession.getInstance().getMainUser();
        user.setCart_count(count);
        TextView tvNotificationCount = (TextView) getActivity().findViewById(R.id.notification_count);
        try {
            if (user.getCart_count() > 0) {
                if (user.getCart_count() < 100) {
                    tvNotificationCount.setText(String.valueOf(user.getCart_count()));
                } else {
                    tvNotificationCount.setText("99+");
                }
                tvNotificationCount.setVisibility(View.VISIBLE);
            } else {
                tvNotificationCount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the row by its cart item id. A successful delete reloads the whole cart through the
     * null-view path, which reuses the adapter; a failure goes to showError.
     */
    @Override
    public void onCartItemRemove(CartItem cartItemBean) {
        if (cartItemBean != null) {
            MutableLiveData<Response> liveData = new MutableLiveData();
            liveData.observe(getActivity(), new Observer<Response>() {
                @Override
                public void onChanged(@Nullable Response response) {
                    CartResponse cartResponse = (CartResponse) response;
                    if (cartResponse != null && response.isSuccess()) {
                        // Shows the overlay again before the reload so the list stays covered
                        // while it is refreshed.
                        backgroundProgressBar.setVisibility(View.VISIBLE);
                        initApiCall(null);
                    } else {
                        showError(response);
                    }
                }
            });
            CartNetworkCalls cartItemActions = new CartNetworkCalls(backgroundProgressBar, liveData, "", String.valueOf(cartItemBean.getId()));
            cartItemActions.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Constants.CartConstants.DeleteCartItem);
        }
    }

    /**
     * Asks the server to add one unit of the row's variant. The check on progressBarCenter ensures
     * initView has already run.
     */
    @Override
    public void onCartItemQuantityAdded(final CartItem cartItemBean, ProgressBar progressBar) {
        if (progressBarCenter != null) {
            MutableLiveData<Response> liveData = new MutableLiveData();
            liveData.observe(getActivity(), new Observer<Response>() {
                @Override
                public void onChanged(@Nullable Response response) {
                    if (response != null) {
                        CartResponse cartResponse = (CartResponse) response;
                        Response res = cartResponse.getNewsFeedResponse();
                        // On success the inner response is a CartItem that carries the server's
                        // total cart count. The local quantity is raised only after this
                        // confirmation, and the subtotal is then recalculated from it.
                        if (response != null && res.isSuccess()) {
                            CartItem item = (CartItem) cartResponse.getNewsFeedResponse();
                            updateNotificationCount(item.getCart_count());
                            cartItemBean.setQuantity(cartItemBean.getQuantity() + 1);
                            cartAdapter.calculateSubTotal();

                        } else {
                            showError(res);
                        }
                    }
                }
            });
            CartNetworkCalls cartItemActions = new CartNetworkCalls(backgroundProgressBar, liveData, "add", String.valueOf(cartItemBean.getMerchandise().getVariant_combination_id()));
            cartItemActions.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Constants.CartConstants.AddToCartOrUpdateQuantity);
        }
    }

    /**
     * Asks the server to remove one unit, unless only one remains; in that case the whole row is
     * deleted, so a row never stays in the cart at zero.
     */
    @Override
    public void onCartItemQuantityDecreased(final CartItem cartItemBean, ProgressBar progressBar) {
        if (progressBarCenter != null) {
            if (cartItemBean.getQuantity() == 1) {
                onCartItemRemove(cartItemBean);
            } else {
                MutableLiveData<Response> liveData = new MutableLiveData();
                liveData.observe(getActivity(), new Observer<Response>() {
                    @Override
                    public void onChanged(@Nullable Response response) {
                        if (response != null) {
                            CartResponse cartResponse = (CartResponse) response;
                            Response res = cartResponse.getNewsFeedResponse();
                            if (cartResponse != null && res.isSuccess()) {
                                CartItem item = (CartItem) cartResponse.getNewsFeedResponse();
                                updateNotificationCount(item.getCart_count());
                                // The quantity is lowered locally only after the server confirms.
                                // If it somehow reaches 0, the whole cart is reloaded instead of
                                // recalculating the subtotal.
                                cartItemBean.setQuantity(cartItemBean.getQuantity() - 1);
                                if (cartItemBean.getQuantity() == 0) {
                                    initApiCall(null);
                                } else {
                                    cartAdapter.calculateSubTotal();
                                    if (subTotal > cartItemBean.getMerchandise().getPrice() || subTotal == cartItemBean.getMerchandise().getPrice()) {
                                    } else {
                                    }
                                }
                            } else {
                                showError(res);
                            }
                        }
                    }
                });
                CartNetworkCalls cartItemActions = new CartNetworkCalls(backgroundProgressBar, liveData, "remove", String.valueOf(cartItemBean.getMerchandise().getVariant_combination_id()));
                cartItemActions.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Constants.CartConstants.AddToCartOrUpdateQuantity);
            }
        }
    }


    /**
     * Formats the total with AppUtils and redraws the rows from cartList.
     */
    private void updateSubtotal(float totalPrice) {
        tvSubTotal.setText(AppUtils.formatPrice(totalPrice));
        if (cartAdapter != null) {
            cartAdapter.notifyData(cartList);
        }
    }

    /**
     * Only an empty non-null list shows the empty state. A null list falls into the branch that
     * shows the cart.
     */
    private void setEmptyView(List<CartItem> cartList) {
        if (cartList != null && cartList.size() == 0) {
            cartScrollView.setVisibility(View.GONE);
            empty_cart.setVisibility(View.VISIBLE);
        } else {
            cartScrollView.setVisibility(View.VISIBLE);
            empty_cart.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the error body as JSON. An "item" key marks an out-of-stock reply. The first entry of
     * the "quantity" array, then of the "error" array, becomes the message, so "error" wins when
     * both are present. If the body is not JSON, the exception is logged and both stay at their
     * defaults.
     */
    @Override
    public void showError(Response response) {
        String msg = "";
        boolean isItemOutOfStock = false;
        if (response != null && response.getRestError() != null && !TextUtils.isEmpty(response.getRestError().getErrorMsg())) {
            try {
                JSONObject jsonObject = new JSONObject(response.getRestError().getErrorMsg());
                isItemOutOfStock = jsonObject.has("item");
                if (jsonObject.has("quantity")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("quantity");
                    if (jsonArray.length() > 0) {
                        msg = jsonArray.getString(0);
                    }
                }
                if (jsonObject.has("error")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("error");
                    if (jsonArray.length() > 0) {
                        msg = jsonArray.getString(0);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The branches are checked in a fixed order: no response, HTTP 422, 5xx, an out-of-stock
        // body, a parsed message, and finally the generic handler. The no-response and 5xx
        // branches finish the activity once the dialog is acknowledged.
        if (response == null) {
            getBaseActivity().showDialogWithOneButton(getString(R.string.vr_something_went_wrong), getString(R.string.button_ok), new IDialogListener() {
                @Override
                public void onDialogAction(String dialogTag, @Nullable String action) {
                    getBaseActivity().finish();
                }
            }, false);
        } else if (response.getHttpStatusCode() == 422) {
            String itemsOutOfStock = response.getRestError().getErrorMsg();
            try {
                // An "item" body is a single object, so it is wrapped as a one-element array; any
                // other 422 body is parsed as an array. The single-item text is used only when
                // there is exactly one error and the cart has exactly one row. For example, 1
                // error with 1 row uses out_of_stock_one_item, while 1 error with 3 rows uses the
                // general message.
                JSONArray error = isItemOutOfStock ? new JSONArray().put(new JSONObject(itemsOutOfStock)) : new JSONArray(itemsOutOfStock);
                String errorMsg = getString(R.string.out_of_stock_item_error_msg);
                if (error.length() == 1 && cartList.size() == error.length()) {
                    errorMsg = getString(R.string.out_of_stock_one_item);
                }
                ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(getString(R.string.client_name), errorMsg, "ButtonDialogFragment");
                builder.addButton("ok", getString(R.string.button_ok));
                builder.showDialog(getActivity());
                // Reloads the cart so it shows the server's current stock after the dialog.
                initApiCall(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (response.getHttpStatusCode() > 499 && response.getHttpStatusCode() < 600) {
            getBaseActivity().showMsgServerError(getString(R.string.vr_something_went_wrong));
            getBaseActivity().showDialogWithOneButton(getString(R.string.vr_something_went_wrong), getString(R.string.button_ok), new IDialogListener() {
                @Override
                public void onDialogAction(String dialogTag, @Nullable String action) {
                    getBaseActivity().finish();
                }
            }, false);
        } else if ((response.getRestError() != null && response.getRestError().getErrorMsg().contains("item")) && isItemOutOfStock) {
            String itemsOutOfStock = response.getRestError().getErrorMsg();
            try {

                JSONArray error = new JSONArray().put(new JSONObject(itemsOutOfStock));
                String errorMsg = getString(R.string.out_of_stock_item_error_msg);
                if (error.length() == 1 && cartList.size() == error.length()) {
                    errorMsg = getString(R.string.out_of_stock_one_item);
                }
                ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(getString(R.string.client_name), errorMsg, "ButtonDialogFragment");
                builder.addButton("ok", getString(R.string.button_ok));
                builder.showDialog(getActivity());
                initApiCall(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(msg)) {
            // A parsed "quantity" or "error" message is shown directly as a server error.
            getBaseActivity().showMsgServerError(msg);
        } else
            showResponseError(response);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 matches the one used by startActivityForResult in
        // callPersonalInformationActivity. Any result code finishes the host activity.
        if (requestCode == 5) {
            getActivity().finish();
        }
    }

    /**
     * Shows the base fragment's progress dialog with the wait message.
     */
    @Override
    public void showLoading() {
        showProgressDialog(R.string.dialog_msg_wait);
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public void navigateToUserInfoScreen(Response response, Class destinationClass) {
        BlockCartItemResponse blockCartItemResponse = (BlockCartItemResponse) response;
        callPersonalInformationActivity(blockCartItemResponse);
    }

    /**
     * Inside VideoShoppingActivity, pushes PersonalInfoFragment onto the back stack with "product"
     * and "cart_items" nested in "productBundle". Elsewhere, starts PersonalInformationActivity
     * for result 5. Its bundle is attached as the "productBundle" extra before the remaining keys
     * are added, and is then merged into the top-level extras. Both paths pass
     * "merchandise_cart_info" and navigation 3.
     */
    private void callPersonalInformationActivity(BlockCartItemResponse blockCartItemResponse) {
        if (getActivity() instanceof VideoShoppingActivity) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("merchandise_cart_info", blockCartItemResponse);
            bundle.putInt("navigation", 3);
            Bundle productBundle = new Bundle();
            productForPurchase = buildCartPurchase(blockCartItemResponse);
            productBundle.putParcelable("product", productForPurchase);
            productBundle.putParcelableArrayList("cart_items", cartList);
            bundle.putBundle("productBundle", productBundle);
            PersonalInfoFragment fragment = PersonalInfoFragment.newInstance(bundle);
            getBaseActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, fragment)
                    .addToBackStack(PersonalInfoFragment.class.getSimpleName())
                    .commit();
        } else {
            Intent intent = new Intent(getBaseActivity(), PersonalInformationActivity.class);
            Bundle bundle = new Bundle();
            productForPurchase = buildCartPurchase(blockCartItemResponse);
            bundle.putParcelable("product", productForPurchase);
            intent.putExtra("productBundle", bundle);
            bundle.putParcelableArrayList("cart_items", cartList);
            bundle.putParcelable("merchandise_cart_info", blockCartItemResponse);
            bundle.putInt("navigation", 3);
            intent.putExtras(bundle);
            startActivityForResult(intent, 5);
        }
    }

    /**
     * Builds one SaleLockId per cart row and the cart totals. With a VIP discount and a VIP user,
     * each unit costs its price minus price × percentage / 100. For example, price 200, 10% and
     * quantity 2 add 180 × 2 = 360, while a non-VIP user adds 400. Rows with a discount record it
     * on the SaleLockId whether or not the user is VIP.
     */
    private ProductForPurchase buildCartPurchase(BlockCartItemResponse blockCartItemResponse) {
        productForPurchase = new ProductForPurchase();
        CartProductPurchase cartProductPurchase = new CartProductPurchase();
        List<SaleLockId> list = new ArrayList<>();
        float totalPrice = 0;
        int quantity = 0;
        boolean isAGift = false;
        for (int i = 0; i < cartList.size(); i++) {
            SaleLockId sale = new SaleLockId();
            CartItem cartItemBean = cartList.get(i);
            if (cartItemBean.getMerchandise().isVip_discount_available()) {
                float cutoffPrice = cartItemBean.getMerchandise().getPrice() * (cartItemBean.getMerchandise().getDiscount_percentage() / 100f);
               MainUser user = AppSession.getInstance().getMainUser();
                if (cartItemBean.getMerchandise().getPrice() != 0f && user!=null && user.isObvoMexVip()) {
                    totalPrice += (cartItemBean.getMerchandise().getPrice() - cutoffPrice) * cartItemBean.getQuantity();
                } else {
                    totalPrice += cartItemBean.getMerchandise().getPrice() * cartItemBean.getQuantity();
                }
                sale.setVip_discount_available(true);
                sale.setDiscount_percentage(cartItemBean.getMerchandise().getDiscount_percentage());
            } else {
                totalPrice += cartItemBean.getMerchandise().getPrice() * cartItemBean.getQuantity();
            }
            quantity = quantity + cartItemBean.getQuantity();
            // The product type is taken from the first row only.
            if (i == 0) {
                productForPurchase.setProduct_type(cartItemBean.getMerchandise().getMerchandise_type());
            }
            sale.setIs_gifted(cartItemBean.isIs_gifted());
            // The whole purchase is marked as a gift if any row is gifted. Non-gift rows get an
            // empty message.
            if (cartItemBean.isIs_gifted()) {
                sale.setGift_msg("" + cartItemBean.getGift_msg());
                isAGift = true;
            } else {
                sale.setGift_msg("");
            }
            // Each row takes its purchase id from wrap_array at the same index. Rows past the end
            // of wrap_array get no id.
            if (blockCartItemResponse.getWrap_array() != null && blockCartItemResponse.getWrap_array().size() > i) {
                sale.setId(blockCartItemResponse.getWrap_array().get(i).getPurchase_id());
            }
            list.add(sale);
        }
        cartProductPurchase.setSale_lock_id(list);
        cartProductPurchase.setTotal_price(totalPrice);
        cartProductPurchase.setTotal_quantity(quantity);
        productForPurchase.setCartProductPurchase(cartProductPurchase);
        productForPurchase.setAGift(isAGift);
        return productForPurchase;
    }

    /**
     * Disables the buy button and dims it to half opacity when every item is out of stock, and
     * restores it otherwise.
     */
    @Override
    public void allItemOutOfStock(boolean isAllItemOutOfStock) {
        if (btnBuy != null) {
            if (isAllItemOutOfStock) {
                btnBuy.setEnabled(false);
                btnBuy.setAlpha(0.5f);
            } else {
                btnBuy.setEnabled(true);
                btnBuy.setAlpha(1f);
            }
        }
    }

}
