/*
 * Shows the order summary for a single product that has been reserved for purchase. onCreate reads
 * the merchandise lock info, the concert and the product from the arguments, then starts a lock
 * countdown for the purchase id. Once the view exists, it fills in the title, price, quantity
 * totals, gift note, image and variant list, and onResume attaches the countdown display. Buy
 * moves to the personal-information step, which either replaces this fragment inside
 * VideoShoppingActivity or starts PersonalInformationActivity for a result. Back is intercepted to
 * confirm cancelling, and confirming unblocks the reserved item.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MerchandiseResponseBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.Concert;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.ProductForPurchase;
import com.obvomex.ObvoMex.ui.activity.PersonalInformationActivity;
import com.obvomex.ObvoMex.ui.activity.VideoShoppingActivity;
import com.obvomex.ObvoMex.ui.adapter.ShowSelectedVariantAdapter;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.ui.merchandise.UnBlockMerchandiseAsyncTask;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.CountDownSingleton;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The data fields are filled in onCreate and only read afterwards, so every view-building method
 * depends on onCreate having run first.
 */
public class ProductDetailsFragment extends BaseFragment implements View.OnClickListener {
    public static final String KEY_DATA = "data";

    private RecyclerView rvVariants;
    private TextView btnBuy, tvItems, tvHeader, tvTitle, tvPrice, tvTotalTxt, tvSubTotal, tvTotal, this_as_a_gift_btn,
            comment_text_for_gift, tvTime, tvExpireIn;


    private ImageView ivProductImg;
    private LinearLayout llTimer;

    /**
     * Stays null when no "productBundle" with a "product" was passed, and every UI step that reads
     * it checks for null first.
     */
    private ProductForPurchase productForPurchase = null;
    /**
     * Its purchase id names the reserved item for both the countdown and the unblock request, and
     * it is handed unchanged to the personal-information step.
     */
    private MerchandiseResponseBean blockMerchandiseInfo;

    private Concert concert;
    private NewsFeedItem newsFeedItem;

    /**
     * The bundle becomes the fragment arguments, which onCreate reads by the keys
     * "merchandise_info", KEY_DATA and "productBundle".
     */
    public static ProductDetailsFragment newInstance(Bundle bundle) {
        ProductDetailsFragment detailsFragment = new ProductDetailsFragment();
        detailsFragment.setArguments(bundle);
        return detailsFragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments()!=null){
            if (getArguments().containsKey("merchandise_info")) {
                blockMerchandiseInfo = getArguments().getParcelable("merchandise_info");
            }

            if (getArguments().containsKey("merchandise_info")) {

                blockMerchandiseInfo = getArguments().getParcelable("merchandise_info");
            }

            // The concert from KEY_DATA is only a fallback, because a product found below replaces
            // it with the product's own concert.
            if (getArguments().containsKey(KEY_DATA))
                concert = getArguments().getParcelable(KEY_DATA);

            // The product sits in a nested bundle, so both the nested bundle and its "product"
            // entry are checked before reading.
            if (getArguments().getBundle("productBundle") != null &&
                    Objects.requireNonNull(getArguments().getBundle("productBundle"))
                            .getParcelable("product") != null) {
                try {
                    productForPurchase = Objects.requireNonNull(getArguments().getBundle("productBundle"))
                            .getParcelable("product");
                    if (productForPurchase != null)
                        concert = productForPurchase.getConcert();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // This runs after the arguments are parsed because setCountDown reads the purchase id from
        // blockMerchandiseInfo.
        setCountDown();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_product_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // The header and the dark theme apply only inside VideoShoppingActivity, and initViews
        // hides the header in every other host.
        if(getActivity() instanceof VideoShoppingActivity){
            tvHeader.setVisibility(View.VISIBLE);
            // The cart icon belongs to the host activity's layout, and any failure to find it is
            // only printed.
            try {
                getActivity().findViewById(R.id.cartIcon).setVisibility(View.GONE);
            } catch (Exception e){
                e.printStackTrace();
            }
            if(AppSession.getInstance().getObvoMexClient().isVideoShoppingDarkTheme()){
                setDarkTheme(view);
            }
        }
    }

    /**
     * Binds the views and then fills them from productForPurchase, so it must run after onCreate
     * has set that field.
     */
    private void initViews(View view) {
        rvVariants = view.findViewById(R.id.rvVariants);
        btnBuy = view.findViewById(R.id.tvBuy);
        btnBuy.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getActivity()));

        tvTime = view.findViewById(com.obvomex.RevoltSummit.R.id.tvTime);
        tvExpireIn = view.findViewById(R.id.tv_expire_in);
        llTimer = view.findViewById(R.id.llTimer);
        tvTotalTxt = view.findViewById(R.id.tvTotalTxt);
        tvSubTotal = view.findViewById(R.id.tvSubTotal);
        tvTotal = view.findViewById(R.id.tvTotal);
        tvItems = view.findViewById(R.id.tvItems);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvHeader =  view.findViewById(R.id.tv_header_text);
        tvHeader.setVisibility(View.GONE);
        tvPrice = view.findViewById(R.id.tvPrice);
        ivProductImg = view.findViewById(R.id.ivProductImg);
        this_as_a_gift_btn = view.findViewById(R.id.this_as_a_gift_btn);
        comment_text_for_gift = view.findViewById(R.id.comment_text_for_gift);
        // The gift label and comment appear only for a gift, and the comment is hidden again when
        // it is null or empty.
        if(productForPurchase != null && productForPurchase.isAGift()){
            this_as_a_gift_btn.setTextColor(AppUtils.getObvomexPrimaryColorCms(getBaseActivity()));
            this_as_a_gift_btn.setVisibility(View.VISIBLE);
            comment_text_for_gift.setVisibility(View.VISIBLE);
            if(productForPurchase.getGiftComments() != null && !productForPurchase.getGiftComments().isEmpty()){
                comment_text_for_gift.setText(productForPurchase.getGiftComments());
            }else{
                comment_text_for_gift.setVisibility(View.GONE);
            }
        }
        else{
            this_as_a_gift_btn.setVisibility(View.GONE);
            comment_text_for_gift.setVisibility(View.GONE);
        }

        if (productForPurchase != null) {
            tvTitle.setText(productForPurchase.getProduct_title());
            try {
                // The unit price comes from the product's concert as a string, for example "12.50"
                // becomes 12.5f. A parse failure or a null concert lands in the catch, which
                // leaves the price, item line and totals unset.
                float price = Float.parseFloat(productForPurchase.getConcert().getPrice());
                tvPrice.setText(AppUtils.formatPrice(price));
                setTextQtyNAmt(price, productForPurchase.getQuantity());
            } catch (Exception e) {
                AndroidLogger.logErrorMessage(e.getMessage());
            }
            if (productForPurchase.getImage_url() != null)
                Glide.with(getBaseActivity())
                        .load(productForPurchase.getImage_url())
                        .placeholder(R.drawable.thumb)
                        .error(R.drawable.thumb)
                        .into(ivProductImg);
        }

        tvTotalTxt.setTextColor(AppUtils.getObvomexPrimaryColorCms(getBaseActivity()));
        tvSubTotal.setTextColor(AppUtils.getObvomexPrimaryColorCms(getBaseActivity()));
        // Clicks are routed to onClick, which picks the action by view id.
        btnBuy.setOnClickListener(this);

        setDataNSetAdapter();
    }

    /**
     * Repaints backgrounds, text and separators in black, white and gray, using the fields bound
     * in initViews, which onViewCreated calls first.
     */
    private void setDarkTheme(View view){
        int blackColor = ContextCompat.getColor(getBaseActivity(), R.color.black_color);
        int whiteColor = ContextCompat.getColor(getBaseActivity(), R.color.white);
        int grayColor = ContextCompat.getColor(getBaseActivity(), R.color.c_282828);

        LinearLayout ll_root = view.findViewById(com.obvomex.RevoltSummit.R.id.ll_root);
        LinearLayout ll_container = view.findViewById(R.id.ll_container);
        LinearLayout llScrollRoot = view.findViewById(R.id.ll_scroll_root);
        View separatorOrderSummery = view.findViewById(R.id.seperator_order_summary);
        View separator = view.findViewById(R.id.seperator_total);
        TextView tv_order_summary_label = view.findViewById(R.id.tv_order_summary_label);

        ll_container.setBackground(null);
        llScrollRoot.setBackgroundColor(blackColor);
        ll_root.setBackgroundColor(blackColor);
        llTimer.setBackgroundColor(blackColor);

        tvTime.setTextColor(whiteColor);
        tvExpireIn.setTextColor(whiteColor);
        tvTitle.setTextColor(whiteColor);
        tvTotal.setTextColor(whiteColor);
        tvItems.setTextColor(whiteColor);
        this_as_a_gift_btn.setBackgroundColor(whiteColor);
        comment_text_for_gift.setTextColor(whiteColor);
        tvHeader.setTextColor(whiteColor);
        tvPrice.setTextColor(whiteColor);
        tv_order_summary_label.setTextColor(whiteColor);

        separatorOrderSummery.setBackgroundColor(grayColor);
        separator.setBackgroundColor(grayColor);
    }


    /**
     * Registers a one-item list holding the purchase id as a string with the countdown singleton.
     * The timer starts only when a community is present, and the minutes are converted to
     * milliseconds, so 15 becomes 15*60*1000 = 900000.
     */
    private void setCountDown(){
        List<String > itemIdsList = new ArrayList<>();
        itemIdsList.add(""+blockMerchandiseInfo.getPurchaseId());
        CountDownSingleton.getInstance().init(itemIdsList, false,false);
        if (AppSession.getInstance().getCommunity() != null){
            AndroidLogger.logMessage("getItem_lock_time:  "+AppSession.getInstance().getCommunity().getItem_lock_time());
            Integer itemTimer = AppSession.getInstance().getCommunity().getItem_lock_time();
            // lock time is given in minutes
            CountDownSingleton.getInstance().startTimer((itemTimer*60*1000));
        }
    }

    /**
     * Builds the label "(price x qty):" after the items string, shrinks the first "x" in that text
     * to 70% size, and shows price times quantity as both the subtotal and the total. For example,
     * 10.0 and 3 give 30 in both totals and a button reading the continue text, " - ", and the
     * formatted 30.
     */
    private void setTextQtyNAmt(float amount, int qty) {
        try {
            String strText = ""+getString(R.string.items)+" ("+AppUtils.formatPrice(amount)+" x "+qty+"):";
            int l = strText.indexOf("x");
            SpannableString ss = new SpannableString(strText);
            ss.setSpan(new RelativeSizeSpan(0.7f), l, l + 1, 0);
            tvItems.setText(ss);

            tvSubTotal.setText(AppUtils.formatPrice(amount*qty));
            tvTotal.setText(AppUtils.formatPrice(amount*qty));

            // A zero total switches the buy button to the proceed text instead of showing a price.
            if((amount*qty) == 0){
                changeContinueBtnTextForZeroPrice((amount*qty));
            }
            else {
                String priceText = getString(R.string.text_continue);
                btnBuy.setText(priceText + " - " + AppUtils.formatPrice(amount * qty));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Nested scrolling is turned off so the variant list scrolls together with its parent. The
     * adapter is only created when a product exists, and it uses the same dark-mode condition as
     * onViewCreated.
     */
    private void setDataNSetAdapter() {
        rvVariants.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        rvVariants.setNestedScrollingEnabled(false);
        if (productForPurchase != null) {
            ShowSelectedVariantAdapter adapter = new ShowSelectedVariantAdapter(1, getBaseActivity(), productForPurchase.getArlModel());
            adapter.setDarkMode(getActivity() instanceof VideoShoppingActivity && AppSession.getInstance().getObvoMexClient().isVideoShoppingDarkTheme());
            rvVariants.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBuy:
                callPersonalInformationActivity();
                break;
        }
    }

    /**
     * Returning true consumes the back press, so leaving the screen happens only through the
     * dialog's outcome.
     */
    @Override
    public boolean onBackPressed() {
        showConfirmationDialog();
        return true;

    }

    private void showConfirmationDialog() {
        getBaseActivity().showDialog(getString(R.string.confirm_cancel_booking_of_product_dialog), getString(R.string.button_no), getString(R.string.button_yes), new IDialogListener() {
            @Override
            public void onDialogAction(String title, String buttonText) {
                // The unblock request is sent only when the listener reports "ok", and it carries
                // the same one-item purchase id list used for the countdown.
                if (buttonText.equals("ok")) {
                    List<String> itemIdsList = new ArrayList<>();
                    itemIdsList.add("" + blockMerchandiseInfo.getPurchaseId());
                    new UnBlockMerchandiseAsyncTask(itemIdsList, getBaseActivity(), true, false).execute();
                }
            }
        });
    }

    /**
     * Both branches pass on the merchandise info, the concert, navigation 2 and the product under
     * "product". Inside VideoShoppingActivity the product is nested in "productBundle", and
     * otherwise the same bundle is both nested as "productBundle" and added as top-level extras.
     */
    private void callPersonalInformationActivity() {
            if (getActivity() instanceof VideoShoppingActivity) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("merchandise_info", blockMerchandiseInfo);
            bundle.putParcelable("concert_info", concert);
            bundle.putInt("navigation", 2);
            Bundle productBundle = new Bundle();
            productBundle.putParcelable("product", productForPurchase);
            bundle.putBundle("productBundle", productBundle);
            // The replace is added to the back stack under PersonalInfoFragment's simple name, so
            // back returns to this summary.
            PersonalInfoFragment fragment = PersonalInfoFragment.newInstance(bundle);
            getBaseActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_container, fragment)
                    .addToBackStack(PersonalInfoFragment.class.getSimpleName())
                    .commit();
        } else {
            Intent intent = new Intent(getBaseActivity(), PersonalInformationActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("product", productForPurchase);
            intent.putExtra("productBundle", bundle);
            bundle.putParcelable("concert_info", concert);
            bundle.putParcelable("merchandise_info", blockMerchandiseInfo);
            bundle.putInt("navigation", 2);

            intent.putExtras(bundle);
            // Request code 5, and onActivityResult reacts to result code 5 from the started
            // activity.
            startActivityForResult(intent, 5);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The views are handed to the countdown singleton on each resume so the running timer
        // draws into the views that currently exist.
        CountDownSingleton.getInstance().setView(tvTime, llTimer);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 5 from the next step is passed up: the host activity gets the same code and
        // is finished.
        if (resultCode == 5) {
            comeToFeedMerchandiseActivity();
        }
    }

    private void comeToFeedMerchandiseActivity() {
        Intent intent = new Intent();
        getActivity().setResult(5, intent);
        getActivity().finish();
    }
    /**
     * Only a total of exactly 0f changes the button, and btnBuy is checked for null because it is
     * bound only in initViews.
     */
    private void changeContinueBtnTextForZeroPrice(float totalPrice){
        if(totalPrice == 0f ){
            if(btnBuy != null) { btnBuy.setText(getString(R.string.proceed)); }
        }
    }
}
