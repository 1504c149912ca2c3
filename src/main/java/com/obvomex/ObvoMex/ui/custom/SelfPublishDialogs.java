/*
 * Presents a full-width pop-up where the user sets who can unlock a new self-published item: four
 * membership tiers toggled from list rows, a coin price entered in a nested dialog, and an
 * optional featured-feed category. The choices live in accessLevelList, mSpendCoins and
 * categoryId, and the adapter redraws from them after each change. Tapping the footer stores the
 * category in the SelfPublishData singleton and hands the selection on according to mViewType.
 * Photo goes to the image picker, audio to SelfPublishActivity, and video or live chat to the
 * OnNextClick listener, which must be set before the footer is tapped for those types.
 */
package com.obvomex.ObvoMex.ui.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.request.volley.multipart.MultipartModel;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.picker.SelfPublishImagePicker;
import com.obvomex.ObvoMex.ui.activity.SelfPublishActivity;
import com.obvomex.ObvoMex.ui.adapter.SelfPublishListAdapter;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.SelfPublishData;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelfPublishDialogs extends Dialog {

    public myOnClickListener myListener;
    private SelfPublishListAdapter adapter;
    /**
     * Holds the keys bronze, silver, gold, platinum and coins, each seeded false by addHashMap in
     * onCreate. The click handlers unbox these values directly, so every key must exist before a
     * row is tapped.
     */
    HashMap<String, Boolean> accessLevelList = new HashMap<>();
    /**
     * View types matched by the footer's switch. Any other mViewType, including the default 0,
     * makes the footer store the category and do nothing else.
     */
    public static final int AUDIO = 1;
    public static final int PHOTO = 2;
    public static final int VIDEO = 3;
    public static final int LIVE_CHAT = 4;
    public static final int LIVE_VIDEO_CHAT = 5;
    private int mViewType = 0;
    /**
     * Coin price typed in showPopUp; 0.0 means coin access is off.
     */
    private double mSpendCoins = 0.0;
    FragmentActivity mContext;
    private SelfPublishImagePicker spPhotoImagePicker;

    private ArrayList<FeaturedFeeds> featuredFeeds;
    /**
     * -1 means no featured-feed category is chosen. Picking None in the chooser sets it back to
     * -1.
     */
    private int categoryId = -1;
    private TextView categoryText;
    private OnNextClick mOnNextClick;


    public SelfPublishDialogs(FragmentActivity context, int viewType, SelfPublishImagePicker spPhotoImagePicker) {
        super(context);
        mContext = context;
        mViewType = viewType;
        this.spPhotoImagePicker = spPhotoImagePicker;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_self_pub_pop_up);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        // Stretches the dialog to screen width and fits its height to its content. The transparent
        // window background means only the layout's own drawing shows.
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(window.getAttributes());
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // Must run before the adapter is filled and before any row click, because both read these
        // keys.
        addHashMap();
        ListView list = (ListView) findViewById(R.id.selfpub_list);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View header = inflater.inflate(R.layout.item_self_publish_header, list, false);
        list.addHeaderView(header);
        TextView headerText = header.findViewById(R.id.section_row);

        headerText.setText(getContext().getString(R.string.self_publish_header));
        headerText.setBackgroundColor(Color.BLACK);

        View footer = inflater.inflate(R.layout.item_self_publish_header, list, false);
        list.addFooterView(footer);
        TextView footerText = footer.findViewById(R.id.section_row);

        footerText.setText(getNextButtonText());
        footerText.setBackgroundColor(Color.BLACK);
        footerText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow, 0);
        categoryText = footer.findViewById(R.id.section_category);

        // The category chooser appears only when the app holds at least one featured feed.
        // Otherwise it is hidden and categoryId stays -1.
        List<FeaturedFeeds> featuredFeeds = AppDelegate.getFeaturedFeeds();
        if (featuredFeeds.size() > 0){
            categoryText.setVisibility(View.VISIBLE);
            categoryText.setText(mContext.getString(R.string.choose_featured_feed_category));
            categoryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFeaturedFeeds();
                }
            });
        } else {
            categoryText.setVisibility(View.GONE);
        }


        adapter = new SelfPublishListAdapter(mContext);
        list.setAdapter(adapter);
        adapter.addAll(accessLevelList, mSpendCoins);
        adapter.notifyDataSetChanged();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // The header sits at position 0, so subtracting one maps the tier rows to cases 0
                // to 3; the header gives -1, which matches no case. Selecting a tier also grants
                // every higher tier, and clearing one also clears the lower ones. For example,
                // from all false, tapping gold sets gold and platinum; tapping gold again clears
                // gold, bronze and silver but leaves platinum set.
                switch (position - 1) {
                    case 0:
                    // Bronze toggles itself but always sets the three higher tiers, even when
                    // bronze is being cleared.
                    if (accessLevelList.get("bronze")) {
                        updateHashMap("bronze", false);
                    } else {
                        updateHashMap("bronze", true);
                    }
                    updateHashMap("silver", true);
                    updateHashMap("gold", true);
                    updateHashMap("platinum", true);
                    break;
                    case 1:
                    if (accessLevelList.get("silver")) {
                        updateHashMap("silver", false);
                        updateHashMap("bronze", false);
                    } else {
                        updateHashMap("silver", true);
                        updateHashMap("gold", true);
                        updateHashMap("platinum", true);
                    }
                    break;
                    case 2:
                    if (accessLevelList.get("gold")) {
                        updateHashMap("gold", false);
                        updateHashMap("bronze", false);
                        updateHashMap("silver", false);
                    } else {
                        updateHashMap("gold", true);
                        updateHashMap("platinum", true);
                    }
                    break;
                    case 3:
                    if (accessLevelList.get("platinum")) {
                        updateHashMap("platinum", false);
                        updateHashMap("bronze", false);
                        updateHashMap("silver", false);
                        updateHashMap("gold", false);
                    } else {
                        updateHashMap("platinum", true);
                    }
                    break;
                    // The coin-price row only opens the pop-up. The map and price change later, in
                    // the pop-up's OK handler.
                    case 4:
                    showPopUp();
                    break;
                }
                // Redraws from the map and price after every tap, including taps that matched no
                // case.
                adapter.addAll(accessLevelList, mSpendCoins);
                adapter.notifyDataSetChanged();
            }

        });

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        View layout = footer.findViewById(R.id.section_row_layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // set data
                SelfPublishData data = SelfPublishData.getInstance();
                // When no category was chosen, the stored name is the prompt text and the id is
                // -1.
                data.setSelectedFeedCategoryName(categoryText.getText().toString());
                data.setSelectedFeedCategoryId(categoryId);

                switch (mViewType) {
                    case VIDEO:
                    case PHOTO:
                        // VIDEO passes the tier flags and price as strings built by
                        // getAccessLevelList. PHOTO instead starts the image picker and sends
                        // nothing from this dialog.
                        if(mViewType == VIDEO) {
                            mOnNextClick.onNextClick(mViewType, getAccessLevelList());
                        } else {
                            spPhotoImagePicker.pick();
                        }
                        break;
                    case AUDIO:
                        // Audio starts SelfPublishActivity directly, carrying the type under
                        // SelfPublishType and the five-string access list under AccessLevel.
                        Intent intent = new Intent(getContext(), SelfPublishActivity.class);
                        intent.putExtra("SelfPublishType", AUDIO);
                        intent.putExtra("AccessLevel", getAccessLevelList());
                        getContext().startActivity(intent);
                        break;
                    // Both live modes receive a MultipartModel rather than the string list.
                    case LIVE_CHAT:
                    case LIVE_VIDEO_CHAT:
                        //chat
                        mOnNextClick.onLiveChatChosen(mViewType, getAccessLevelModel());
                        break;
                }
            }
        });
    }

    private String getNextButtonText(){
        String nextText;
        // The trailing space separates the label from the arrow drawn at the end of the footer
        // row.
        if(mViewType == SelfPublishDialogs.LIVE_VIDEO_CHAT){
            nextText = getContext().getString(R.string.text_go_live) + " ";
        } else {
            nextText = getContext().getString(R.string.next) + " ";
        }
        return nextText;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private void showFeaturedFeeds() {
        featuredFeeds = AppDelegate.getFeaturedFeeds();
        // Reads the feeds again at tap time and shows an error toast instead of the chooser when
        // there are none.
        if (featuredFeeds == null || featuredFeeds.size() == 0) {
            Toast.makeText(mContext, mContext.getString(R.string.error_mesage_featured_feed), Toast.LENGTH_SHORT).show();
            return;
        }
        // One extra slot holds None at the end. With three feeds, indexes 0 to 2 are feed names
        // and index 3 is None, which restores the prompt and sets categoryId back to -1.
        final CharSequence[] items = new CharSequence[featuredFeeds.size() + 1];
        for (int i = 0; i < featuredFeeds.size(); i++) {
            items[i] = featuredFeeds.get(i).getName();
        }
        items[items.length - 1] = "None";

        new AlertDialog.Builder(mContext)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if(i == items.length-1) {
                            categoryText.setBackgroundColor(mContext.getResources().getColor(R.color.referral_search_list_edit_bg));
                            categoryText.setText(mContext.getString(R.string.choose_featured_feed_category));
                            categoryId = -1;
                            return;
                        }
                        categoryText.setText(items[i]);
                        // Index i lines up with featuredFeeds because the names were filled into
                        // items in the same order.
                        categoryId = featuredFeeds.get(i).get_id();
                    }
                })
                .show();
    }


    private void addHashMap() {
        accessLevelList.put("bronze", false);
        accessLevelList.put("silver", false);
        accessLevelList.put("gold", false);
        accessLevelList.put("platinum", false);
        accessLevelList.put("coins", false);
    }

    /**
     * For the coins key, mSpendCoins overrides the passed value: a price of 0.0 stores false and
     * 5.0 stores true. A negative price matches neither branch, so the passed value stays.
     * showPopUp passes false, so a price of -3 leaves coins false.
     */
    private void updateHashMap(String key, boolean value) {
        accessLevelList.put(key, value);
        if (key.equalsIgnoreCase("coins") && mSpendCoins == 0.0) {
            accessLevelList.put(key, false);
        } else if (key.equalsIgnoreCase("coins") && mSpendCoins > 0.0) {
            accessLevelList.put(key, true);
        }
    }

    private void showPopUp() {
        AlertDialog.Builder ProgressDialogBuilder = new AlertDialog.Builder(mContext);
        AlertDialog mProgressDialog;
        LayoutInflater inflater = getLayoutInflater();
        final View dialogLayout = inflater.inflate(R.layout.dialog_self_pub_editcoins, null);
        ProgressDialogBuilder.setView(dialogLayout);
        ProgressDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

                KeyBoard.hide(mContext);
            }
        });
        mProgressDialog = ProgressDialogBuilder.create();
        final EditText edittext = dialogLayout.findViewById(R.id.edit1);
        edittext.requestFocus();
        Drawable drawable =edittext.getBackground();
        drawable.setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.SRC_ATOP);
        // Prefills the current price in Double form, for example 5.0.
        if(mSpendCoins > 0.0) edittext.setText(mSpendCoins + "");
        View layout = dialogLayout.findViewById(R.id.frg_dialog_root);
        layout.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        TextView heading = (TextView) dialogLayout.findViewById(R.id.frg_dialog_title);
        String coinsName = mContext.getString(R.string.label_coins).toLowerCase();
        // Uses the client's own coin name when one is set and not blank; otherwise it uses the
        // lowercased generic label.
        if (AppSession.getInstance().getObvoMexClient() != null && !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name())){
            coinsName = AppSession.getInstance().getObvoMexClient().getCoins_name();
        }
        heading.setText(mContext.getString(R.string.how_many) + " " + coinsName + " " + mContext.getString(R.string.to_unlock));
        final AlertDialog alertDialog = mProgressDialog;
        RelativeLayout ok = (RelativeLayout) dialogLayout.findViewById(R.id.frg_dialog_ok);
        ok.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // The pop-up closes before parsing. Input that Double.valueOf rejects is dropped
                // by the empty catch, which leaves the previous price and flags unchanged. Empty
                // input resets the price to 0.0, which clears the coins flag.
                try {
                    String spendCoins = edittext.getText().toString().trim();
                    if (spendCoins.length() > 0) {
                        mSpendCoins = Double.valueOf(spendCoins);
                    } else {
                        mSpendCoins = 0.0;
                    }
                    updateHashMap("coins", false);
                    adapter.addAll(accessLevelList, mSpendCoins);
                    adapter.notifyDataSetChanged();
                } catch (NumberFormatException e) {
                }
            }
        });


        mProgressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Asks for the soft keyboard once the dialog is showing, so the focused price
                // field can take input straight away.
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        mProgressDialog.show();
    }

    public interface myOnClickListener {

        void onButtonClick();
    }

    /**
     * Returns five strings in fixed order: the bronze, silver, gold and platinum flags as true or
     * false, then the price, for example [false, false, true, true, 5.0]. The coins flag is not
     * included, so receivers have only the price to go by.
     */
    public ArrayList<String> getAccessLevelList() {
        ArrayList<String> selected = new ArrayList<>();
        selected.add(accessLevelList.get("bronze") + "");
        selected.add(accessLevelList.get("silver") + "");
        selected.add(accessLevelList.get("gold") + "");
        selected.add(accessLevelList.get("platinum") + "");
        selected.add(mSpendCoins + "");
        return selected;
    }

    /**
     * VIP access is always set true. Coin access and its cost are set only when the price is above
     * 0.0; otherwise coin access is false and no cost is set.
     */
    private MultipartModel getAccessLevelModel() {
        MultipartModel model = new MultipartModel();
        model.setVip_access(true);
        model.setBronze_access(accessLevelList.get("bronze"));
        model.setSilver_access(accessLevelList.get("silver"));
        model.setGold_access(accessLevelList.get("gold"));
        model.setPlatinum_access(accessLevelList.get("platinum"));
        if(mSpendCoins > 0.0){
            model.setCoin_access_cost(mSpendCoins);
            model.setCoin_access(true);
        } else {
            model.setCoin_access(false);
        }

        return model;
    }

    public interface OnNextClick {
        void onNextClick(final int viewType, final ArrayList<String> selected);
        void onLiveChatChosen(final int viewType, final MultipartModel selected);
    }

    /**
     * Holds a single listener, so a later call replaces the earlier one.
     */
    public void setOnNextClickListener(OnNextClick listener) {
        mOnNextClick = listener;
    }
}
