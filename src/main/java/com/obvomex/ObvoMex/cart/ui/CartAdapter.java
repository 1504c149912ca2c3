/*
 * Renders the rows of a shopping cart in a RecyclerView in one of two modes, chosen by cartSource:
 * an editable cart, or a read-only order confirmation. The subtotal and total quantity are
 * computed over the whole list, with the VIP discount applied, and reported through OnCartUpdate.
 * Quantity and remove taps are also passed to OnCartUpdate, which makes the actual change. The
 * gift checkbox and gift text watcher write straight into each CartItem. Every bind first detaches
 * the recycled holder's listeners, then sets layout visibility, prices, variants, stock state and
 * theme, and loads the item's HTML description into a WebView.
 */
package com.obvomex.ObvoMex.cart.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.VariantTypes;
import com.obvomex.ObvoMex.cart.CartItem;
import com.obvomex.ObvoMex.cart.listener.OnCartUpdate;
import com.obvomex.ObvoMex.helper.DebouncedOnClickListener;
import com.obvomex.ObvoMex.ui.activity.VideoShoppingActivity;
import com.obvomex.ObvoMex.ui.adapter.ShowSelectedVariantAdapter;
import com.obvomex.ObvoMex.ui.widget.CustomEditText;
import com.obvomex.ObvoMex.uiModel.VariantSelModel;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that binds CartItem rows. It keeps the list reference it is given and shares the stock
 * flag across binds, so that flag's value depends on which positions have been bound.
 */
class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartItemViewHolder>
{
    private Context mContext = null;
    private List<CartItem> cartItemList = new ArrayList<>();
    private OnCartUpdate cartUpdate = null;
    /**
     * Sum of price times quantity over the list, using the discounted unit price for VIP users;
     * rebuilt from zero on every calculateSubTotal call.
     */
    private   float subTotal;

    /**
     * Starts true; a cart-mode bind sets it false when that row still has quantity available, and
     * binding the last position recomputes it from the whole list before it is reported.
     */
    boolean isOutOfStock = true;
    /**
     * Only ever holds the HTML header built by the latest getHtmlWithCss call.
     */
    private String inLineCSS;
    /**
     * Used only for the remaining-characters counter, which shows this value minus the current
     * gift text length.
     */
    private static final int MAX_CHAR_COUNT_FOR_GIFT_COMMENTS = 250;
    /**
     * ORDER_CONFIRMATION selects the read-only layout; any other value selects the editable cart
     * layout.
     */
    private Constants.CartSource cartSource;


    /**
     * The list is stored by reference, not copied. calculateSubTotal runs here, so cartUpdate gets
     * its first totals during construction.
     */
    public CartAdapter(Context context,
                       OnCartUpdate cartUpdate, Constants.CartSource cartSource,
                       List<CartItem> cartItemList)
    {
        this.mContext = context;
        this.cartUpdate = cartUpdate;
        this.cartItemList = cartItemList;
        this.cartSource = cartSource;
        this.isOutOfStock = true;
        calculateSubTotal();
    }

    /**
     * Walks the list once. Rows that are null or have no merchandise add nothing to either total.
     * With a null or empty list it still reports 0 and 0 to the listener.
     */
    public void calculateSubTotal()
    {
        /*to recalculate total on remove and cart addition
         * */
        subTotal = 0;
        int totalItemQuantity = 0;
        if (cartItemList != null)
        {
            if (cartItemList.size() > 0)
            {
                for (int i = 0; i < cartItemList.size(); i++)
                {
                    CartItem cartItem = cartItemList.get(i);

                    if (cartItem != null && cartItem.getMerchandise() != null)
                    {
                        // Quantity is counted for every row with merchandise, whether or not a
                        // discount applies.
                        totalItemQuantity = totalItemQuantity + cartItem.getQuantity();
                        if (cartItem.getMerchandise().isVip_discount_available()) {
                            float discountedPrice;
                            // Dividing by 100f keeps the math in floating point, so 10 percent
                            // gives 0.1 even if the getter returns an integer. Example: price 200
                            // at 10 percent gives a discount_amount of 20.
                            float discount_amount = cartItem.getMerchandise().getPrice() * (cartItem.getMerchandise().getDiscount_percentage() / 100f);
                            MainUser mainUser = AppSession.getInstance().getMainUser();
                            if (cartItem.getMerchandise().getPrice() != 0 && mainUser != null && mainUser.isObvoMexVip()) {
                                discountedPrice = (cartItem.getMerchandise().getPrice() - discount_amount) * cartItem.getQuantity();
                                subTotal = subTotal + discountedPrice;
                            } else {
                                subTotal = subTotal + (cartItem.getMerchandise().getPrice() * cartItem.getQuantity() );
                            }
                        } else {
                            subTotal = subTotal + (cartItem.getMerchandise().getPrice() * cartItem.getQuantity());
                        }
                    }
                }
            }
        }

        // Fires after every recalculation, so callers get fresh totals each time they call this
        // method.
        if (cartUpdate != null)
        {
            cartUpdate.onCartItemQuantityUpdate(subTotal, totalItemQuantity);
        }
    }

    @NonNull
    @Override
    public CartItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.cart_items, parent, false);
        return new CartItemViewHolder(view);
    }


    /**
     * The whole body is wrapped in try; an exception is printed and the row keeps whatever state
     * it had reached.
     */
    @SuppressLint({"KeepTranslation", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull final CartItemViewHolder holder, final int position)
    {
        try {

            final CartItem cartItem = cartItemList.get(position);
            // The checkbox listener is detached first, because the gift helpers below call
            // setChecked. That call would otherwise fire the recycled holder's old listener, which
            // writes into a different CartItem.
            holder.sendAsAGift.setOnCheckedChangeListener(null);
            // The watcher from the previous bind is removed so that setText("") in the helpers
            // does not clear another item's message, and so that watchers do not pile up on a
            // reused row.
            if (holder.giftWatcher != null) holder.inputSendAsAGift.removeTextChangedListener(holder.giftWatcher);

            // Order confirmation: the quantity buttons are replaced by a fixed quantity text, and
            // a gift badge is shown instead of the checkbox.
            if(cartSource == Constants.CartSource.ORDER_CONFIRMATION){
                holder.quantityModify.setVisibility(View.GONE);
                holder.quantityLayout.setVisibility(View.VISIBLE);

                if(cartItem.isIs_gifted()){
                    showGiftInputInCartOrderDetails(holder, cartItem);
                }
                else {
                    hideGiftInputOrderDetails(holder);
                }
                holder.comment_text_for_gift_on_cart.setVisibility(View.GONE);
                holder.input_box.setVisibility(View.GONE);

                // The description WebView and its label are made visible only when the merchandise
                // has description text.
                if(!TextUtils.isEmpty(cartItem.getMerchandise().getMerchandise_description())){
                    holder.webView.setVisibility(View.VISIBLE);
                    holder.tv_description_label.setVisibility(View.VISIBLE);
                }

                /*Total price layout Setup*/
                holder.cartPriceLayout.setVisibility(View.GONE);
                holder.totalPriceLayout.setVisibility(View.VISIBLE);
                // Renders as ": " followed by the count, for example ": 3".
                holder.orderConfirmQuantity.setText(": "+cartItem.getQuantity()+"");

                try {
                    holder.total_price.setText(": "+AppUtils.formatPrice(cartItem.getMerchandise().getPrice() * cartItem.getQuantity()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            else {
                // Cart mode: a gifted item shows the "this is a gift" checkbox state. Otherwise an
                // item with the gift option gets an unchecked box, and showGiftInput also resets
                // the item's gift fields on the model.
                if(cartItem.isIs_gifted()){
                    thisIsAGiftInCart(holder, cartItem);
                }
                else {
                    if (cartItem.getMerchandise().isEnable_gift_option()) {
                        showGiftInput(holder, cartItem);
                    } else {
                        hideGiftInput(holder);
                    }
                }
                holder.webView.setVisibility(View.GONE);
                holder.tv_description_label.setVisibility(View.GONE);
                holder.quantityModify.setVisibility(View.VISIBLE);
                holder.quantityLayout.setVisibility(View.GONE);
                holder.thisIsAGift.setVisibility(View.GONE);

                /*Total price layout setup*/
                if(cartItem != null){
                    holder.cartPriceLayout.setVisibility(View.VISIBLE);
                    holder.totalPriceLayout.setVisibility(View.GONE);
                    holder.productPrice.setText(AppUtils.formatPrice(cartItem.getMerchandise().getPrice()));
                    // Base prices here are undiscounted; setPriceDiscount later overwrites them
                    // when a VIP discount applies.
                    holder.totalPricePerItem.setText(AppUtils.formatPrice(cartItem.getMerchandise().getPrice() * cartItem.getQuantity()));
                }
            }

            // The divider is hidden under the last row only.
            if (position == this.cartItemList.size() - 1)
            {
                holder.deviderLine.setVisibility(View.GONE);
            }
            else
            {
                holder.deviderLine.setVisibility(View.VISIBLE);
            }

            if (cartItem != null && !TextUtils.isEmpty(cartItem.getMerchandise().getTitle()))
            {
                holder.productTitle.setText(cartItem.getMerchandise().getTitle());
            }

            holder.productImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Prefers the small image URL and falls back to the medium one. When neither is
            // present, no image is loaded in this bind.
            if (cartItem != null && cartItem.getMerchandise().getImage() != null && cartItem.getMerchandise().getImage().getSmall() != null &&
                    !TextUtils.isEmpty(cartItem.getMerchandise().getImage().getSmall()))
            {
                holder.productImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageHelper.displayDefaultImage(cartItem.getMerchandise().getImage().getSmall(), holder.productImage);
            }
            else if (cartItem != null && cartItem.getMerchandise().getImage() != null && cartItem.getMerchandise().getImage().getMedium() != null)
            {
                ImageHelper.displayDefaultImage(cartItem.getMerchandise().getImage().getMedium(), holder.productImage);
            }

            // The tag carries the same quantity string as the visible text.
            holder.tvQuantity.setText(String.valueOf(cartItem.getQuantity()));
            holder.tvQuantity.setTag(String.valueOf(cartItem.getQuantity()));




            // Rebuilds the nested variant list for this row on every bind.
            setDataNSetAdapter(cartItem, holder.rvVariants);
            // Stock limits matter only where quantity can be changed, so order confirmation skips
            // this check.
            if(cartSource != Constants.CartSource.ORDER_CONFIRMATION) {
                try {
                    if (!setQtyMaxValue(cartItem.getMerchandise().getTotalRemainingInventory(),
                            cartItem.getMerchandise().getRemainingCombinationPerUser(),
                            cartItem.getMerchandise().isDisableAvailableQuantity(),
                            holder, cartItem)) {
                        // Only ever moves the flag from true to false. One in-stock row is enough
                        // to clear it until the last-position recompute.
                        if (isOutOfStock) isOutOfStock = false;
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Reported once per pass, when the last row is bound. In cart mode the value comes
            // from scanning the whole list. In order confirmation the flag is left as it was,
            // which is true unless a cart-mode bind cleared it.
            if(position == cartItemList.size() - 1 && cartUpdate != null) {
                if (cartSource != Constants.CartSource.ORDER_CONFIRMATION) isOutOfStock = isEveryItemOutOfStock();
                cartUpdate.allItemOutOfStock(isOutOfStock);
            }
            // Must run after the base price texts above so its discounted values replace them.
            setPriceDiscount(cartItem, holder, cartSource);

            // Taps are debounced to 500 ms. The listener receives the row's progress bar so it can
            // show the update in progress.
            holder.cartPlus.setOnClickListener(new DebouncedOnClickListener(500) {
                @Override
                public void onDebouncedClick(View v) {
                    incrementQuantity(holder, cartItem);
                }
            });

            holder.cartMinus.setOnClickListener(new DebouncedOnClickListener(500) {
                @Override
                public void onDebouncedClick(View v) {
                    decrementQuantity(holder, cartItem);
                }
            });


            holder.tvRemoveCartItem.setOnClickListener(new DebouncedOnClickListener(500) {
                @Override
                public void onDebouncedClick(View v) {
                    if (cartUpdate != null)
                        cartUpdate.onCartItemRemove(cartItem);
                }
            });

            // Checking marks the item gifted, then showInputGiftEnabled opens the input and clears
            // both the text and the stored message. Unchecking goes through showGiftInput, which
            // sets is_gifted false and empties the message.
            holder.sendAsAGift.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        cartItem.setIs_gifted(true);
                        cartItem.setGift_msg(holder.inputSendAsAGift.getText().toString().trim());
                        showInputGiftEnabled(holder,cartItem);
                    }
                    else {
                        showGiftInput(holder,cartItem);
                        holder.comment_text_for_gift_on_cart.setVisibility(View.GONE);
                    }

                }
            });

            // Example: 40 typed characters show 250 - 40 = 210 remaining. After each edit the
            // trimmed text is stored as the item's gift message.
            holder.giftWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    holder.textCount.setText(holder.inputSendAsAGift.getContext().getString(R.string.gift_char_max, (MAX_CHAR_COUNT_FOR_GIFT_COMMENTS - s.length())));
                }

                @Override
                public void afterTextChanged(Editable s) {
                    cartItem.setGift_msg(s.toString().trim());
                }
            };
            // Attached only after the gift helpers have run their setText calls, so the resets
            // made during binding do not pass through it.
            holder.inputSendAsAGift.addTextChangedListener(holder.giftWatcher);

                // Runs in both modes, so the description HTML is loaded even when the WebView is
                // hidden.
                webViewSettings(cartItem, holder);

            // Order confirmation switches to dark colors only inside VideoShoppingActivity with
            // the client's dark theme; otherwise it keeps the layout's colors. Cart mode always
            // applies the light palette.
            if (cartSource == Constants.CartSource.ORDER_CONFIRMATION){
                if (mContext instanceof VideoShoppingActivity && AppSession.getInstance().getObvoMexClient().isVideoShoppingDarkTheme()) {
                    setDarkTheme(holder);
                }
            } else {
                setLightTheme(holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * White text and icons on a black row, with a c_282828 divider. The description label stays
     * gray in both themes.
     */
    private void setDarkTheme(CartItemViewHolder holder) {
        try {
            int blackColor = ContextCompat.getColor(mContext, R.color.black_color);
            int whiteColor = ContextCompat.getColor(mContext, R.color.white);
            int dark = ContextCompat.getColor(mContext, R.color.c_282828);
            int gray = ContextCompat.getColor(mContext, R.color.c_b0b0b0);
            holder.tv_description_label.setTextColor(gray);
            holder.sendAsAGift.setTextColor(whiteColor);
            holder.this_as_a_gift_btn.setBackgroundColor(whiteColor);
            holder.comment_text_for_gift.setTextColor(whiteColor);
            holder.comment_text_for_gift_on_cart.setTextColor(whiteColor);
            holder.thisIsAGift.setBackgroundColor(whiteColor);
            holder.tvQuantity.setTextColor(whiteColor);
            holder.cartPlus.setColorFilter(whiteColor, PorterDuff.Mode.SRC_ATOP);
            holder.cartMinus.setColorFilter(whiteColor, PorterDuff.Mode.SRC_ATOP);
            holder.productTitle.setTextColor(whiteColor);
            holder.productPrice.setTextColor(whiteColor);
            holder.totalPricePerItem.setTextColor(whiteColor);
            holder.total_price.setTextColor(whiteColor);
            holder.orderConfirmQuantity.setTextColor(whiteColor);
            holder.textCount.setTextColor(whiteColor);
            holder.totalPriceLabel.setTextColor(whiteColor);
            holder.quantity_label.setTextColor(whiteColor);
            holder.itemView.setBackgroundColor(blackColor);
            holder.deviderLine.setBackgroundColor(dark);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves the checkbox label as "send as a gift" in gray, shows the empty input, and marks the
     * item gifted with an empty message.
     */
    private void showInputGiftEnabled(CartItemViewHolder holder, CartItem cartItem) {
        try {
            holder.sendAsAGift.setText(mContext.getString(R.string.send_as_a_gift_text));
            holder.sendAsAGift.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.txt_gray, null));
            holder.input_box.setVisibility(View.VISIBLE);
            holder.inputSendAsAGift.setText("");
            cartItem.setGift_msg("");
            cartItem.setIs_gifted(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read-only gift badge in the primary CMS color. The message line stays visible only when a
     * non-empty message exists.
     */
    private void showGiftInputInCartOrderDetails(CartItemViewHolder holder, CartItem cartItem) {
        holder.thisIsAGift.setVisibility(View.VISIBLE);
        holder.this_as_a_gift_btn.setTextColor(AppUtils.getObvomexPrimaryColorCms(mContext));
        holder.this_as_a_gift_btn.setVisibility(View.VISIBLE);
        holder.comment_text_for_gift.setVisibility(View.VISIBLE);
        if(cartItem.getGift_msg()!=null && !TextUtils.isEmpty(cartItem.getGift_msg())){
            holder.comment_text_for_gift.setText(cartItem.getGift_msg());
        }
        else {
            holder.comment_text_for_gift.setVisibility(View.GONE);
        }
        holder.sendAsAGift.setVisibility(View.GONE);
    }

    private void hideGiftInputOrderDetails(CartItemViewHolder holder) {
        holder.sendAsAGift.setVisibility(View.GONE);
        holder.input_box.setVisibility(View.GONE);
        holder.this_as_a_gift_btn.setVisibility(View.GONE);
        holder.comment_text_for_gift.setVisibility(View.GONE);
    }

    /**
     * Runs while the checkbox listener is detached, so setChecked here does not trigger the
     * gifting logic. The input is hidden and any saved message is shown as plain text.
     */
    private void thisIsAGiftInCart(CartItemViewHolder holder, CartItem cartItem) {
        holder.sendAsAGift.setVisibility(View.VISIBLE);
        holder.comment_text_for_gift_on_cart.setVisibility(View.GONE);
        holder.sendAsAGift.setChecked(cartItem.isIs_gifted());
        holder.sendAsAGift.setText(mContext.getString(R.string.this_is_a_gift));
        holder.sendAsAGift.setTextColor(AppUtils.getObvomexPrimaryColorCms(mContext));
        holder.input_box.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(cartItem.getGift_msg())){
            holder.comment_text_for_gift_on_cart.setVisibility(View.VISIBLE);
            holder.comment_text_for_gift_on_cart.setText(cartItem.getGift_msg());
        }
    }

    /**
     * Hides every gift control for merchandise that does not offer the gift option.
     */
    private void hideGiftInput(CartItemViewHolder holder) {
        holder.sendAsAGift.setVisibility(View.GONE);
        holder.input_box.setVisibility(View.GONE);
        holder.comment_text_for_gift_on_cart.setVisibility(View.GONE);
    }

    /**
     * Used both for an item that offers gifting but is not gifted, and for unchecking. Either way
     * it writes is_gifted false and an empty message back into the CartItem.
     */
    private void showGiftInput(CartItemViewHolder holder, CartItem cartItem) {
        holder.sendAsAGift.setVisibility(View.VISIBLE);
        holder.sendAsAGift.setChecked(false);
        holder.sendAsAGift.setText(mContext.getString(R.string.send_as_a_gift_text));
        holder.input_box.setVisibility(View.GONE);
        holder.comment_text_for_gift_on_cart.setVisibility(View.GONE);
        holder.inputSendAsAGift.setText("");
        holder.sendAsAGift.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.txt_gray, null));
        cartItem.setGift_msg("");
        cartItem.setIs_gifted(false);
    }

    /**
     * Replaces the list reference and redraws every row. It does not call calculateSubTotal, so
     * callers that need fresh totals must call it themselves.
     */
    public void notifyData(List<CartItem> cartList){
      this.cartItemList = cartList;
      notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return cartItemList.size();
    }

    /**
     * Requires merchandise to be present; the quantity change itself is done by the OnCartUpdate
     * implementation.
     */
    private void incrementQuantity(CartItemViewHolder holder, CartItem cartItem)
    {
        if ( holder != null && cartUpdate != null &&
                cartItem != null && cartItem.getMerchandise() != null )
        {
            cartUpdate.onCartItemQuantityAdded(cartItem,holder.pb_updateQuantity);
        }
    }

    /**
     * Unlike incrementQuantity, this does not check merchandise before delegating.
     */
    private void decrementQuantity(CartItemViewHolder holder, CartItem cartItem)
    {
        if ( holder != null && cartUpdate != null &&
                cartItem != null )
        {
            cartUpdate.onCartItemQuantityDecreased(cartItem,holder.pb_updateQuantity);
        }
    }

    /**
     * Caches view lookups once per holder and applies the primary CMS color tints here, so binds
     * only have to change content and visibility.
     */
    static class CartItemViewHolder extends RecyclerView.ViewHolder
    {
        private TextView tv_description_label;
        private WebView webView;
        private CheckBox sendAsAGift;
        private LinearLayout cartPriceLayout;
        private LinearLayout thisIsAGift;
        private View deviderLine;
        private TextView tvQuantity;
        private ImageView cartPlus;
        private ImageView cartMinus;
        private TextView productTitle;
        private TextView productPrice;
        private ImageView productImage;
        private TextView totalPricePerItem;
        private TextView tvStockAlert;
        private TextView tvRemoveCartItem;
        private TextView comment_text_for_gift;
        private TextView comment_text_for_gift_on_cart;
        private CustomEditText inputSendAsAGift;
        private TextView textCount;
        private LinearLayout input_box;
        private RecyclerView rvVariants;
        private LinearLayout quantityLayout;
        private TextView total_price;
        private TextView orderConfirmQuantity;
        private TextView quantity_label;
        private TextView totalPriceLabel;
        private LinearLayout quantityModify;
        private TextView this_as_a_gift_btn;
        private LinearLayout totalPriceLayout;
        private ProgressBar pb_updateQuantity;
        /**
         * Kept on the holder so the next bind can remove exactly this watcher before adding its
         * own.
         */
        private TextWatcher giftWatcher;



        public CartItemViewHolder(View itemView)
        {
            super(itemView);
            tv_description_label = itemView.findViewById(R.id.tv_description_label);
            quantity_label =  itemView.findViewById(R.id.quantity_label);
            totalPriceLabel = itemView.findViewById(R.id.totalPriceLabel);
            webView = itemView.findViewById(R.id.webView);
            sendAsAGift = itemView.findViewById(R.id.send_as_gift_checkbox);
            this_as_a_gift_btn = itemView.findViewById(R.id.this_as_a_gift_btn);
            comment_text_for_gift = itemView.findViewById(R.id.comment_text_for_gift);
            comment_text_for_gift_on_cart = itemView.findViewById(R.id.comment_text_for_gift_on_cart);
            cartPriceLayout = itemView.findViewById(R.id.cartPriceLayout);
            thisIsAGift = itemView.findViewById(R.id.thisIsAGift);
            deviderLine = itemView.findViewById(R.id.deviderLine);
            tvQuantity = itemView.findViewById(R.id.tvQuantity);
            cartPlus = itemView.findViewById(R.id.cartPlus);
            cartMinus = itemView.findViewById(R.id.cartMinus);
            productTitle = itemView.findViewById(R.id.productTitle);
            productPrice = itemView.findViewById(R.id.productPrice);
            productImage = itemView.findViewById(R.id.productImage);
            totalPricePerItem = itemView.findViewById(R.id.totalPricePerItem);
            tvStockAlert = itemView.findViewById(R.id.tvStockAlert);
            tvRemoveCartItem = itemView.findViewById(R.id.tvRemoveCartItem);
            rvVariants = itemView.findViewById(R.id.rvVariants);
            total_price = itemView.findViewById(R.id.total_price);
            quantityLayout = itemView.findViewById(R.id.quantityLayout);
            quantityModify = itemView.findViewById(R.id.quantityModify);
            orderConfirmQuantity = itemView.findViewById(R.id.orderConfirmQuantity);
            View btnsaveContinue = itemView.findViewById(R.id.btnsave_continue);
            // Looks up the primary CMS color through the row's context, the same context that
            // itemView carries.
            btnsaveContinue.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(tvRemoveCartItem.getContext()));
            pb_updateQuantity = itemView.findViewById(R.id.pb_updateQuantity);
            pb_updateQuantity.getIndeterminateDrawable().setColorFilter(
                    AppUtils.getObvomexPrimaryColorCms(tvRemoveCartItem.getContext()), android.graphics.PorterDuff.Mode.SRC_IN);
            // The checkbox tint is a color state list built from the primary CMS color and gray.
            CompoundButtonCompat.setButtonTintList(sendAsAGift, AppUtils.getColorStateListCms(AppUtils.getObvomexPrimaryColorCms(itemView.getContext()),
                    Color.GRAY));
            input_box = itemView.findViewById(R.id.input_box_send_as_a_gift);
            totalPriceLayout = itemView.findViewById(R.id.totalPriceLayout);
            inputSendAsAGift = itemView.findViewById(R.id.etGiftComments);
            inputSendAsAGift.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(itemView.getContext()), PorterDuff.Mode.SRC_ATOP);
            textCount = itemView.findViewById(R.id.char_limit);
            // The counter starts at the full 250 before any text is typed.
            textCount.setText(itemView.getContext().getString(R.string.gift_char_max, MAX_CHAR_COUNT_FOR_GIFT_COMMENTS));
        }
    }

    /**
     * The mirror of setDarkTheme, with black and white swapped. It has no try of its own and
     * relies on the caller's try in onBindViewHolder.
     */
    public void setLightTheme(CartItemViewHolder holder){
        int blackColor = ContextCompat.getColor(mContext, R.color.black_color);
        int whiteColor = ContextCompat.getColor(mContext, R.color.white);
        int dark = ContextCompat.getColor(mContext, R.color.c_282828);
        int gray = ContextCompat.getColor(mContext, R.color.c_b0b0b0);
        holder.tv_description_label.setTextColor(gray);
        holder.sendAsAGift.setTextColor(blackColor);
        holder.this_as_a_gift_btn.setBackgroundColor(blackColor);
        holder.comment_text_for_gift.setTextColor(blackColor);
        holder.comment_text_for_gift_on_cart.setTextColor(blackColor);
        holder.thisIsAGift.setBackgroundColor(blackColor);
        holder.tvQuantity.setTextColor(blackColor);
        holder.cartPlus.setColorFilter(blackColor, PorterDuff.Mode.SRC_ATOP);
        holder.cartMinus.setColorFilter(blackColor, PorterDuff.Mode.SRC_ATOP);
        holder.productTitle.setTextColor(blackColor);
        holder.productPrice.setTextColor(blackColor);
        holder.totalPricePerItem.setTextColor(blackColor);
        holder.total_price.setTextColor(blackColor);
        holder.orderConfirmQuantity.setTextColor(blackColor);
        holder.textCount.setTextColor(blackColor);
        holder.totalPriceLabel.setTextColor(blackColor);
        holder.quantity_label.setTextColor(blackColor);
        holder.itemView.setBackgroundColor(whiteColor);
        holder.deviderLine.setBackgroundColor(dark);
    }

    /**
     * Each variant uses name and title when both are non-empty, and otherwise falls back to
     * variant_title and variant_value. A new layout manager and adapter are created on every bind.
     */
    public void setDataNSetAdapter(CartItem cartItem, RecyclerView rvVariants)
    {
        ArrayList<VariantSelModel> variantSelModelArrayList = new ArrayList<>();

        for (int i = 0; i < cartItem.getMerchandise().getVariant_type_values().size(); i++)
        {
            VariantSelModel variantSelModel;

            VariantTypes varType = cartItem.getMerchandise().getVariant_type_values().get(i);

            if (!TextUtils.isEmpty(varType.name) && !TextUtils.isEmpty(varType.title))
            {
                variantSelModel = new VariantSelModel(varType.name, varType.title, false);
            }
            else
            {
                variantSelModel = new VariantSelModel(varType.getVariant_title(), varType.getVariant_value(), false);
            }

            variantSelModelArrayList.add(variantSelModel);
        }

        rvVariants.setLayoutManager(new LinearLayoutManager(mContext));
        // Turned off so the inner list does not scroll on its own inside the outer cart list.
        rvVariants.setNestedScrollingEnabled(false);

        if (cartItem != null)
        {
            ShowSelectedVariantAdapter showSelectedVariantAdapter = new ShowSelectedVariantAdapter(1, mContext, variantSelModelArrayList);
            showSelectedVariantAdapter.setCartScreen(true);
            // Uses the same dark-theme test as the row theme, so variant text matches the row
            // colors.
            boolean isDarkMode = mContext instanceof VideoShoppingActivity && AppSession.getInstance().getObvoMexClient().isVideoShoppingDarkTheme();
            showSelectedVariantAdapter.setDarkMode(isDarkMode);
            rvVariants.setAdapter(showSelectedVariantAdapter);
        }
    }


    /**
     * Returns false at the first row with merchandise whose remainingCombinationPerUser is
     * nonzero. Null rows are skipped, and an empty list gives true.
     */
    private boolean isEveryItemOutOfStock()
    {
        for (CartItem item : cartItemList)
        {
            if (item != null && item.getMerchandise() != null && item.getMerchandise().getRemainingCombinationPerUser() != 0)
                return false;
        }
        return true;
    }

    /**
     * Two independent checks. Zero total inventory dims and disables the plus button. Zero
     * available quantity shows the stock alert and also disables plus. The return value depends
     * only on available quantity: with inventory 5 and available 0, plus is disabled and the
     * result is true.
     */
    private boolean setQtyMaxValue(int totalRemainingInventory, int availableQuantity, boolean disableAvailableQuantity, CartItemViewHolder holder, CartItem cartItem)
    {
        boolean isItemOutOfStock = true;

        if (totalRemainingInventory == 0)
        {
            holder.cartPlus.setEnabled(false);
            holder.cartPlus.setAlpha(0.5f);
        }
        else
        {
            holder.cartPlus.setEnabled(true);
            holder.cartPlus.setAlpha(1f);
        }

            if (availableQuantity == 0)
            {
                // Periods are removed and the text is wrapped in parentheses, so a resource text
                // ending in a period shows as "(text)".
                String outOfStockAlert = mContext.getString(R.string.out_of_stock).replace(".","");
                outOfStockAlert = "("+ outOfStockAlert +")";
                holder.tvStockAlert.setText(outOfStockAlert);
                holder.tvStockAlert.setTextColor(AppUtils.getObvomexPrimaryColorCms(mContext));
                holder.tvStockAlert.setVisibility(View.VISIBLE);
                holder.cartPlus.setEnabled(false);
                holder.cartPlus.setAlpha(0.5f);
            }
            else
            {
                holder.tvStockAlert.setVisibility(View.GONE);
                isItemOutOfStock = false;
            }

        return isItemOutOfStock;
    }

    /**
     * Example: price 50, discount 20 percent, quantity 2 gives a discount_amount of 10. Cart mode
     * shows a unit price of 40 and a line total of 80; order confirmation shows ": 80". Without
     * the discount, cart mode resets only the unit price and keeps the earlier undiscounted line
     * total.
     */
    private void setPriceDiscount(CartItem currentItem, CartItemViewHolder holder, Constants.CartSource cartSource) {
        if (currentItem != null && currentItem.getMerchandise().isVip_discount_available()){
            float discountedPrice;
            float discount_amount = currentItem.getMerchandise().getPrice() * (currentItem.getMerchandise().getDiscount_percentage() / 100f);

            MainUser mainUser = AppSession.getInstance().getMainUser();
            if (currentItem.getMerchandise().getPrice() != 0 && mainUser != null && mainUser.isObvoMexVip()) {
                discountedPrice = (currentItem.getMerchandise().getPrice() - discount_amount) * currentItem.getQuantity();

                if(cartSource != Constants.CartSource.ORDER_CONFIRMATION) {
                    holder.productPrice.setText(AppUtils.formatPrice(currentItem.getMerchandise().getPrice() - discount_amount));
                    holder.totalPricePerItem.setText(AppUtils.formatPrice(discountedPrice));
                }
                else {
                    try {
                        holder.total_price.setText(": "+AppUtils.formatPrice(discountedPrice));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else {
                if(cartSource != Constants.CartSource.ORDER_CONFIRMATION) {
                    holder.productPrice.setText(AppUtils.formatPrice((currentItem.getMerchandise().getPrice())));
                }
                else {
                    try {
                        holder.total_price.setText(": "+AppUtils.formatPrice((currentItem.getMerchandise().getPrice() * currentItem.getQuantity())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if(cartSource != Constants.CartSource.ORDER_CONFIRMATION) {
                holder.productPrice.setText(AppUtils.formatPrice((currentItem.getMerchandise().getPrice())));
            }
            else {
                try {
                    holder.total_price.setText(": "+AppUtils.formatPrice((currentItem.getMerchandise().getPrice() * currentItem.getQuantity())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void setWebContent(CartItem cartItem, CartItemViewHolder holder){
        String merchandiseDesc = "";
        String mystring = cartItem.getMerchandise().getMerchandise_description();
        merchandiseDesc = merchandiseDesc + mystring;
        final String mimeType = "text/html";
        final String encoding = "UTF-8";
        holder.webView.loadDataWithBaseURL("file:///android_asset/", getHtmlWithCss(merchandiseDesc), mimeType, encoding, "");
    }

    /**
     * Background and text colors follow the same dark-theme test as the row. The viewport width is
     * set to the screen width in pixels, for example width=1080px. The link color text x1x1xx is
     * replaced by the primary CMS color string, and the fonts are forced to 16px.
     */
    private String getHtmlWithCss(String html) {
        inLineCSS = "<html><head><style>body{background:" + (mContext instanceof VideoShoppingActivity && AppSession.getInstance().getObvoMexClient().isVideoShoppingDarkTheme() ? "#000000" : "#FFFFFF") + ";color:" + (mContext instanceof VideoShoppingActivity && AppSession.getInstance().getObvoMexClient().isVideoShoppingDarkTheme() ? "#FFFFFF" : "#000000") + "; font-size:16px !important;}a{color:x1x1xx; text-decoration:none} p span, div,div span p, h1, h2, h3, h4, h5, b, a, span{font-family: Roboto-Medium !important; font-size:16px !important;} body{padding: 0px; margin: 0px; font-family: Roboto-Medium !important;}</style><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"></head><body style = margin: 0; padding: 0; text-align:left>";
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        inLineCSS = inLineCSS.replace("device-width", width + "px");
        inLineCSS = inLineCSS.replace("x1x1xx", AppUtils.getObvomexPrimaryColorCmsString(AppDelegate.getAppContext()));
        return inLineCSS + html + "</body></html>";
    }

    /**
     * Hardware layer on KitKat (API 19) and later, software layer on older releases.
     */
    private void setLayerType(CartItemViewHolder holder){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            holder.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            holder.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Settings are applied before setWebContent so they take effect for this load: overview mode,
     * wide viewport and zoom are off, and JavaScript is on.
     */
    private void webViewSettings(CartItem cartItem, CartItemViewHolder holder){
        setLayerType(holder);
        WebSettings webSettings = holder.webView.getSettings();
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        setWebContent(cartItem,holder);
    }
}
