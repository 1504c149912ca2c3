/*
 * A dialog fragment that collects feed-topic and access-lock choices for a self-published post and
 * then starts the matching publishing flow. The chosen type comes from the fragment arguments in
 * onAttach. onCreateDialog builds the window and shows only the lock options that the user's
 * self-publish detail and the loaded lists allow. Each option opens a bottom sheet whose callback
 * writes into one shared access-control bean. Continue checks the coin amount, then either
 * serializes that bean into an activity intent or hands it to a follow-up dialog. Video files and
 * cropped images come back through onActivityResult or the picker callback before publishing.
 */
package com.obvomex.ObvoMex.ui.dialogs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.BrightCoveRtmpBean;
import com.obvomex.ObvoMex.api.model.SinglePurchaseBean;
import com.obvomex.ObvoMex.api.model.response.SelfPublishAccessControlBean;
import com.obvomex.ObvoMex.api.model.response.SelfPublishPostSetting;
import com.obvomex.ObvoMex.api.model.response.SubscriptionLevelBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.enums.BroadCastType;
import com.obvomex.ObvoMex.enums.GamificationLevelEnum;
import com.obvomex.ObvoMex.enums.SelfPublishType;
import com.obvomex.ObvoMex.listeners.OnItemSelectedListener;
import com.obvomex.ObvoMex.picker.CroppedCameraImagePickerStrategy;
import com.obvomex.ObvoMex.picker.CroppedGalleryImagePickerStrategy;
import com.obvomex.ObvoMex.picker.ImagePicker;
import com.obvomex.ObvoMex.picker.SelfPublishImagePicker;
import com.obvomex.ObvoMex.picker.core.OnPickCroppedImageHandler;
import com.obvomex.ObvoMex.ui.activity.PublishActivity;
import com.obvomex.ObvoMex.ui.activity.SelfPublishActivity;
import com.obvomex.ObvoMex.ui.activity.VideoCaptureActivity;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.KeyBoard;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SelfPublishOptionsDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "SelfPublishOptionsDialog";
    /**
     * Request code for the gallery video chooser, matched in onActivityResult; the image picker's
     * own request codes are handled separately there.
     */
    private static final int REQUEST_SELECT_VIDEO = 1212;

    /**
     * Read from the arguments in onAttach, so it is null until the fragment is attached; it
     * decides the back-button behaviour and where Continue routes.
     */
    private SelfPublishType selfPublishType;
    private TextView tvFeedTopic;
    private TextView tvCoinAccess;
    private EditText etCoinValue;
    private TextView tvSubscriptionLevel;
    private TextView tvSinglePurchase;
    private TextView tvGamificationLevel;
    /**
     * Holds every choice made in the dialog: feed topic, coin lock and amount, gamification level,
     * subscription levels and single purchase. It is serialized to JSON or passed on when the user
     * continues.
     */
    private SelfPublishAccessControlBean accessControlBean;
    /**
     * Supplied by the caller through the setter, not through the arguments; it is read only for
     * the bright-cove live type, on back and when handing off to the promotion dialog.
     */
    private BrightCoveRtmpBean brightCoveRtmpBean;
    /**
     * Created in onAttach with this fragment as parent, so its activity results arrive in this
     * fragment's onActivityResult and are forwarded back to it.
     */
    private SelfPublishImagePicker spPhotoImagePicker;


    /**
     * Each instance starts with an empty access-control bean, so options never carry over between
     * dialogs. The type goes in the arguments, read when the dialog is attached, a recreated one too.
     */
    public SelfPublishOptionsDialog(@NonNull SelfPublishType selfPublishType) {
        // Chaining to the no-argument constructor creates the access-control bean, so both
        // construction paths start with one.
        this();
        Bundle arguments = new Bundle();
        // TAG doubles as the argument key, and onAttach reads the type back under the same key.
        arguments.putSerializable(TAG, selfPublishType);
        setArguments(arguments);
    }

    /** The constructor that the framework calls when it recreates the dialog. */
    public SelfPublishOptionsDialog() {
        accessControlBean = new SelfPublishAccessControlBean();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // requireArguments throws if no arguments were set, so a dialog must first be made with
        // the typed constructor; the framework keeps those arguments when it recreates the
        // fragment.
        selfPublishType = (SelfPublishType) requireArguments().getSerializable(TAG);
        // mPickImageDelegate is a field initializer, so it already exists when the picker is built
        // here.
        spPhotoImagePicker =
                new SelfPublishImagePicker(getActivity(), mPickImageDelegate, ImagePicker.fromParentFragment(this));
    }

    /**
     * Call this before showing the dialog for bright-cove live sessions; onBackPressed and
     * onContinueClicked read the value.
     */
    public void setBrightCoveRtmpBean(BrightCoveRtmpBean brightCoveRtmpBean) {
        this.brightCoveRtmpBean = brightCoveRtmpBean;
    }


    /**
     * Returns null until onAttach has run.
     */
    public SelfPublishImagePicker getSpPhotoImagePicker() {
        return spPhotoImagePicker;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The anonymous dialog sends the back key to this fragment's onBackPressed instead of
        // cancelling, so for types other than bright-cove live, back does nothing.
        Dialog dialog = new Dialog(getContext()) {
            @Override
            public void onBackPressed() {
              SelfPublishOptionsDialog.this.onBackPressed();
            }
        };

        // The content view has to be set before init, since init looks up every view in this
        // layout.
        dialog.setContentView(R.layout.dialog_self_publish_options);
        init(dialog);
        return dialog;
    }

    private void init(Dialog dialog) {
        // The window is widened to match the parent width, and its background is made transparent
        // so the rounded shape drawable on the scroll view shows without the default frame.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Touching outside does not close the dialog; only the close icon, back handling or a
        // completed Continue dismiss it.
        dialog.setCanceledOnTouchOutside(false);

        ScrollView scrollView = dialog.findViewById(R.id.sv_root);
        scrollView.setBackgroundResource(R.drawable.shape_self_publish_dialog_bg);
        LinearLayout llFeedTopicRoot = dialog.findViewById(R.id.ll_feed_topic);
        TextView tvBack = dialog.findViewById(R.id.tv_back);
        tvFeedTopic = dialog.findViewById(R.id.tv_choose_feed_topic);
        tvCoinAccess = dialog.findViewById(R.id.tv_coin_access);
        etCoinValue = dialog.findViewById(R.id.et_coin_value);
        tvGamificationLevel = dialog.findViewById(R.id.tv_gamification_level);
        tvSubscriptionLevel = dialog.findViewById(R.id.tv_subscription_level);
        tvSinglePurchase = dialog.findViewById(R.id.tv_single_purchase);
        // Theming runs after the fields above are assigned, because setTheme recolours those same
        // views.
        setTheme(dialog);

        // The back link only makes sense for bright-cove live sessions, which return to an earlier
        // broadcast dialog.
        if (selfPublishType == SelfPublishType.LIVE_VIDEO_CHAT_BRIGHT_COVE)
            tvBack.setVisibility(View.VISIBLE);
        else
            tvBack.setVisibility(View.GONE);

        // With no featured feeds the topic row is hidden and the bean keeps a null topic.
        // Otherwise the first feed is preselected, so a topic is set even if the user never opens
        // the picker.
        if (AppDelegate.getFeaturedFeeds().isEmpty()) {
            llFeedTopicRoot.setVisibility(View.GONE);
        } else {
            llFeedTopicRoot.setVisibility(View.VISIBLE);
            tvFeedTopic.setText(AppDelegate.getFeaturedFeeds().get(0).getName());
            accessControlBean.setFeedTopic(AppDelegate.getFeaturedFeeds().get(0));
            tvFeedTopic.setOnClickListener(this);
        }
        // Because && binds tighter than ||, this reads as four alternatives: coin lock with coins
        // enabled, gamification lock with coins enabled, subscription lock with a non-empty level
        // list, or digital-purchase lock with a non-empty purchase list. Any one of them makes the
        // access section visible.
        boolean isAdditionOptionAvailable =
                AppDelegate.getInstance().getUserSelfPublishDetail().isCoinAccessLocking()
                        && !AppSession.getInstance().getObvoMexClient().isCoinsDisabled() ||
                        AppDelegate.getInstance().getUserSelfPublishDetail().isGamificationLevelLocking()
                                && !AppSession.getInstance().getObvoMexClient().isCoinsDisabled() ||
                        (!AppDelegate.getInstance().getSubscriptionLevelList().isEmpty() &&
                                AppDelegate.getInstance().getUserSelfPublishDetail().isSubscriptionLevelLocking()) ||
                        (!AppDelegate.getInstance().getSinglePurchasesList().isEmpty() &&
                                AppDelegate.getInstance().getUserSelfPublishDetail().isDigitalPurchaseLocking());
        if (isAdditionOptionAvailable) {
            // Each option below uses the same condition as its alternative above, so only the
            // permitted options get shown and get a click listener.
            if (AppDelegate.getInstance().getUserSelfPublishDetail().isCoinAccessLocking() &&
                    !AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
                tvCoinAccess.setVisibility(View.VISIBLE);
                tvCoinAccess.setOnClickListener(this);
            } else
                tvCoinAccess.setVisibility(View.GONE);
            if (AppDelegate.getInstance().getUserSelfPublishDetail().isGamificationLevelLocking() &&
                    !AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
                tvGamificationLevel.setOnClickListener(this);
                tvGamificationLevel.setVisibility(View.VISIBLE);
            } else {
                tvGamificationLevel.setVisibility(View.GONE);
            }
            if (!AppDelegate.getInstance().getSubscriptionLevelList().isEmpty() &&
                    AppDelegate.getInstance().getUserSelfPublishDetail().isSubscriptionLevelLocking()) {
                tvSubscriptionLevel.setVisibility(View.VISIBLE);
                tvSubscriptionLevel.setOnClickListener(this);
            } else {
                tvSubscriptionLevel.setVisibility(View.GONE);
            }
            if (!AppDelegate.getInstance().getSinglePurchasesList().isEmpty() &&
                    AppDelegate.getInstance().getUserSelfPublishDetail().isDigitalPurchaseLocking()) {
                tvSinglePurchase.setVisibility(View.VISIBLE);
                tvSinglePurchase.setOnClickListener(this);
            } else {
                tvSinglePurchase.setVisibility(View.GONE);
            }
        } else {
            // With no option available the access heading is hidden too, leaving only topic, close
            // and Continue.
            tvCoinAccess.setVisibility(View.GONE);
            tvGamificationLevel.setVisibility(View.GONE);
            tvSubscriptionLevel.setVisibility(View.GONE);
            tvSinglePurchase.setVisibility(View.GONE);
            // The heading is hidden only in this branch; when some options exist it keeps its
            // layout visibility.
            dialog.findViewById(R.id.tv_access_text).setVisibility(View.GONE);
        }

        tvBack.setOnClickListener(this);
        dialog.findViewById(R.id.iv_close).setOnClickListener(this);
        dialog.findViewById(R.id.tv_continue).setOnClickListener(this);
    }

    /**
     * Applies server-provided colours when a post setting exists; any colour string that is empty
     * is skipped and that part keeps its layout styling. Non-empty values go through
     * Color.parseColor and must be in a format it accepts, for example "#FF8800".
     */
    private void setTheme(Dialog dialog) {
        SelfPublishPostSetting themeSetting = AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting();
        if (themeSetting == null) return;

        if (!TextUtils.isEmpty(themeSetting.getPopupBackgroundColor())) {
            LinearLayout llRoot = dialog.findViewById(R.id.ll_root);
            Drawable bg = ContextCompat.getDrawable(getContext(), R.drawable.shape_self_publish_dialog_bg);
            // The dialog background shape is tinted with the popup colour and placed on the inner
            // root layout.
            bg = AppUtils.changeDrawableColor(bg, Color.parseColor(themeSetting.getPopupBackgroundColor()));
            llRoot.setBackground(bg);
        }

        if (!TextUtils.isEmpty(themeSetting.getPopupTextColor())) {
            int textColor = Color.parseColor(themeSetting.getPopupTextColor());
            ((TextView)dialog.findViewById(R.id.tv_feed_topic_text)).setTextColor(textColor);
            ((TextView)dialog.findViewById(R.id.tv_access_text)).setTextColor(textColor);
            ((TextView)dialog.findViewById(R.id.tv_back)).setTextColor(textColor);
            tvFeedTopic.setTextColor(textColor);
            tvCoinAccess.setTextColor(textColor);
            etCoinValue.setTextColor(textColor);
            etCoinValue.setHintTextColor(textColor);
            tvGamificationLevel.setTextColor(textColor);
            tvSubscriptionLevel.setTextColor(textColor);
            tvSinglePurchase.setTextColor(textColor);
            // Checkbox and arrow drawables on these text views are tinted to match the text
            // colour.
            AppUtils.setTextViewDrawableColor(tvCoinAccess, textColor);
            AppUtils.setTextViewDrawableColor(tvFeedTopic, textColor);
            AppUtils.setTextViewDrawableColor(tvGamificationLevel, textColor);
            AppUtils.setTextViewDrawableColor(tvSubscriptionLevel, textColor);
            AppUtils.setTextViewDrawableColor(tvSinglePurchase, textColor);
            // Borders use the text colour at 30% alpha, for example a solid white text colour
            // gives a faint white 1dp stroke.
            textColor = AppUtils.getColorWithAlpha(textColor, 0.3f);
            Drawable feedTopicBg = ContextCompat.getDrawable(getContext(), R.drawable.shape_fanpass_dialog_menu);
            feedTopicBg = AppUtils.changeDrawableStroke(feedTopicBg, AppUtils.dpToPx(getContext(), 1), textColor);
            // The same stroked drawable instance is set on all five fields.
            tvFeedTopic.setBackground(feedTopicBg);
            etCoinValue.setBackground(feedTopicBg);
            tvGamificationLevel.setBackground(feedTopicBg);
            tvSubscriptionLevel.setBackground(feedTopicBg);
            tvSinglePurchase.setBackground(feedTopicBg);
        }

        TextView tvContinue = dialog.findViewById(R.id.tv_continue);
        if (!TextUtils.isEmpty(themeSetting.getCtaBackgroundColor())) {
            int bgColor = Color.parseColor(themeSetting.getCtaBackgroundColor());
            Drawable bg = ContextCompat.getDrawable(getContext(), R.drawable.shape_self_publish_cta);
            bg = AppUtils.changeDrawableColor(bg, bgColor);
            tvContinue.setBackground(bg);
        }
        if (!TextUtils.isEmpty(themeSetting.getCtaTextColor())) {
            tvContinue.setTextColor(Color.parseColor(themeSetting.getCtaTextColor()));
        }

        // set close icon color
        ImageView ivClose = dialog.findViewById(R.id.iv_close);
        // The close icon is tinted by the helper whether or not the other colours were set, but
        // only when a post setting exists, since the method returns early otherwise.
        AppUtils.changeImageViewTintColor(getContext(), ivClose);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any action, so it does not stay open over bottom sheets or
        // the next screen.
        KeyBoard.hide(getContext(), getDialog().getCurrentFocus());
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;

            case R.id.tv_back:
                onBackPressed();
                break;

            case R.id.tv_choose_feed_topic:
                showFeedTopicPopup();
                break;

            case R.id.tv_single_purchase:
                showSinglePurchaseDialog();
                break;

            case R.id.tv_subscription_level:
                showSubscriptionLevelDialog();
                break;

            case R.id.tv_gamification_level:
                showGamificationDialog();
                break;

            case R.id.tv_continue:
                onContinueClicked();
                break;

            case R.id.tv_coin_access:
                // The visibility of the coin field is the toggle state. Unchecking hides and
                // clears the field and drops the lock; checking shows the field, focuses it and
                // opens the keyboard.
                if (etCoinValue.getVisibility() == View.VISIBLE) {
                    etCoinValue.setVisibility(View.GONE);
                    etCoinValue.getText().clear();
                    // Replacing the compound drawable drops the earlier tint, so the themed colour
                    // is applied again when one is configured.
                    tvCoinAccess.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_checkbox_unselected, 0, 0, 0);
                    if (AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting() != null
                            && !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting().getPopupTextColor()))
                        AppUtils.setTextViewDrawableColor(tvCoinAccess,
                            Color.parseColor(AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting().getPopupTextColor()));
                    // The amount stays unset here; it is copied into the bean only in
                    // onContinueClicked.
                    accessControlBean.setHasCoinLock(false);
                } else {
                    tvCoinAccess.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_checkbox_selected, 0, 0, 0);
                    if (AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting() != null
                            && !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting().getPopupTextColor()))
                        AppUtils.setTextViewDrawableColor(tvCoinAccess,
                                Color.parseColor(AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting().getPopupTextColor()));
                    etCoinValue.setVisibility(View.VISIBLE);
                    etCoinValue.requestFocus();
                    accessControlBean.setHasCoinLock(true);
                    KeyBoard.show(getContext(), etCoinValue);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Only bright-cove live sessions have somewhere to go back to. A mobile broadcast returns to
     * the device-option dialog; any other case, including a null bean, reopens the broadcast-URL
     * dialog with the bean as held. This dialog closes after the next one is shown.
     */
    private void onBackPressed() {
        if (selfPublishType == SelfPublishType.LIVE_VIDEO_CHAT_BRIGHT_COVE) {
            if (brightCoveRtmpBean != null &&
                    brightCoveRtmpBean.getBroadCastType() == BroadCastType.MOBILE) {
                AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting();
                new BroadcastDeviceOptionDialog(getActivity()).show();
                dismiss();
            } else {
                new BrightCoveBroadcastUrlDialog(getActivity(),brightCoveRtmpBean).show();
                dismiss();
            }
        }
    }

    /**
     * This method is used for show feed topics
     */
    private void showFeedTopicPopup() {
        // Builds the name list in feed order and finds the index of the topic already in the bean
        // by id; with no match, index 0 is preselected.
        List<FeaturedFeeds> feedTopics = AppDelegate.getFeaturedFeeds();
        List<String> topics = new ArrayList<>();
        int selectedPosition = 0;
        for (int i = 0; i < feedTopics.size(); i++) {
            topics.add(feedTopics.get(i).getName());
            if (accessControlBean.getFeedTopic() != null &&
                    accessControlBean.getFeedTopic().get_id() == feedTopics.get(i).get_id()) {
                selectedPosition = i;
            }
        }
        SingleSelectBottomSheet singleSelectBottomSheet = new SingleSelectBottomSheet(getContext());
        // A final copy is needed because the listener below captures it.
        int finalSelectedPosition = selectedPosition;
        singleSelectBottomSheet.addItems(topics, selectedPosition);
        singleSelectBottomSheet.setTitleText(R.string.txt_feed_topic);
        singleSelectBottomSheet.setOnItemSelectedListener(new OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(String item, int position) {
                // Choosing the already selected topic leaves everything unchanged, including a
                // chosen single purchase.
                if (position == finalSelectedPosition)
                    return;
                tvFeedTopic.setText(item);
                accessControlBean.setFeedTopic(feedTopics.get(position));
                // Single purchases are filtered by feed topic, so a new topic clears the previous
                // purchase and resets its label.
                accessControlBean.setSinglePurchase(null);
                tvSinglePurchase.setText(R.string.txt_single_purchase);
            }
        });

        singleSelectBottomSheet.show();

    }

    /**
     * This method is used for show different gamification levels
     */
    private void showGamificationDialog() {
        // Index positions are fixed: 0 is None, then 1 to 4 for bronze, silver, gold and platinum,
        // and both the preselection switch and the listener rely on this order. The first three
        // labels say the level or higher, while platinum says level.
        List<String> gamificationLevels = new ArrayList<>();
        gamificationLevels.add("None");
        gamificationLevels.add(AppUtils.getSupporterLevelDisplay("bronze", "Bronze")
                + " "+getContext().getString(R.string.leve_or_heigher));
        gamificationLevels.add(AppUtils.getSupporterLevelDisplay("silver", "Silver")
                + " "+ getContext().getString(R.string.leve_or_heigher));
        gamificationLevels.add(AppUtils.getSupporterLevelDisplay("gold", "Gold")
                + " "+ getContext().getString(R.string.leve_or_heigher));
        gamificationLevels.add(AppUtils.getSupporterLevelDisplay("platinum", "Platinum")
                + " "+ getContext().getString(R.string.level));
        int selectedPosition = 0;
        // Maps the stored level back to its index, for example GOLD gives 3; with no level stored,
        // None at 0 is preselected.
        if (accessControlBean.getGamificationLevel() != null) {
            switch (accessControlBean.getGamificationLevel()) {
                case BRONZE:
                    selectedPosition = 1;
                    break;

                case SILVER:
                    selectedPosition = 2;
                    break;

                case GOLD:
                    selectedPosition = 3;
                    break;

                case PLATINUM:
                    selectedPosition = 4;
                    break;

            }
        }


        SingleSelectBottomSheet singleSelectBottomSheet = new SingleSelectBottomSheet(getContext());
        singleSelectBottomSheet.setTitleText(R.string.txt_gamification_level);
        singleSelectBottomSheet.addItems(gamificationLevels, selectedPosition);
        singleSelectBottomSheet.setOnItemSelectedListener(new OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(String item, int position) {
                switch (position) {
                    // None clears the level and puts back the default label, returning before the
                    // label is overwritten with the list entry.
                    case 0:
                        tvGamificationLevel.setText(R.string.txt_gamification_level);
                        accessControlBean.setGamificationLevel(null);
                        return;

                    case 1:
                        accessControlBean.setGamificationLevel(GamificationLevelEnum.BRONZE);
                        break;

                    case 2:
                        accessControlBean.setGamificationLevel(GamificationLevelEnum.SILVER);
                        break;

                    case 3:
                        accessControlBean.setGamificationLevel(GamificationLevelEnum.GOLD);
                        break;

                    case 4:
                        accessControlBean.setGamificationLevel(GamificationLevelEnum.PLATINUM);
                        break;

                    default:
                        break;
                }
                // For positions 1 to 4 the label becomes the chosen list entry, for example
                // "Silver" plus the or-higher suffix at position 2.
                tvGamificationLevel.setText(gamificationLevels.get(position));
            }
        });
        singleSelectBottomSheet.show();
    }


    /**
     * This method is used for show different subscription level
     */
    private void showSubscriptionLevelDialog() {
        // The bottom sheet gets a copy of the app-wide list, together with the levels already in
        // the bean, so those can be shown as selected.
        List<SubscriptionLevelBean> subscriptionLevelBeans = new ArrayList<>();
        subscriptionLevelBeans.addAll(AppDelegate.getInstance().getSubscriptionLevelList());
        if (subscriptionLevelBeans.isEmpty()) {
            Toast.makeText(getContext(), "No subscriptions available", Toast.LENGTH_SHORT).show();
            return;
        }
        SubscriptionSelectBottomSheet subscriptionSelectBottomSheet = new SubscriptionSelectBottomSheet(getContext());
        subscriptionSelectBottomSheet.setTitleText(R.string.txt_subscription_level);
        subscriptionSelectBottomSheet.addItems(subscriptionLevelBeans,
                accessControlBean.getSubscriptionLevelList());
        subscriptionSelectBottomSheet.setOnItemSelectedListener(new OnItemSelectedListener<List<SubscriptionLevelBean>>() {
            @Override
            public void onItemSelected(List<SubscriptionLevelBean> item, int position) {
                // The whole returned selection replaces the earlier one. The label shows the
                // default text for none, the level name for one, or a count such as "3 selected"
                // for more.
                accessControlBean.setSubscriptionLevelList(item);
                if (item.isEmpty()) {
                    tvSubscriptionLevel.setText(R.string.txt_subscription_level);
                } else if (item.size() == 1){
                    tvSubscriptionLevel.setText(item.get(0).getName());
                } else {
                    tvSubscriptionLevel.setText(item.size() + " " + getString(R.string.txt_selected));
                }
            }
        });
        subscriptionSelectBottomSheet.show();
    }

    /**
     * This method is used for show different single purchase level
     */
    private void showSinglePurchaseDialog() {
        // Purchases offered depend on the topic: with a topic set, only purchases whose topic-id
        // list contains it; with no topic, only purchases with no topic list at all. For example,
        // topic id 7 shows purchases whose lists include 7.
        List<SinglePurchaseBean> singlePurchaseBeans = AppDelegate.getInstance().getSinglePurchasesList();
        List<SinglePurchaseBean> availablePurchases = new ArrayList<>();
        List<String> purchaseNames = new ArrayList<>();
        if (accessControlBean.getFeedTopic() != null) {
            int topicId = accessControlBean.getFeedTopic().get_id();
            for (SinglePurchaseBean singlePurchaseBean : singlePurchaseBeans) {
                if (singlePurchaseBean.getFeedTopicsIdList() != null && singlePurchaseBean.getFeedTopicsIdList().contains(topicId)) {
                    availablePurchases.add(singlePurchaseBean);
                    purchaseNames.add(singlePurchaseBean.getPurchaseName());
                }
            }
        } else {
            for (SinglePurchaseBean singlePurchaseBean : singlePurchaseBeans) {
                if (singlePurchaseBean.getFeedTopicsIdList() == null || singlePurchaseBean.getFeedTopicsIdList().isEmpty()) {
                    availablePurchases.add(singlePurchaseBean);
                    purchaseNames.add(singlePurchaseBean.getPurchaseName());
                }
            }
        }
        // If nothing matches, a toast explains and no sheet is shown, so the current choice stays
        // as it is.
        if (availablePurchases.isEmpty()) {
            Toast.makeText(getContext(), R.string.error_no_single_purchase_available, Toast.LENGTH_SHORT).show();
            return;
        }

        int selectedPosition = 0;
        if (accessControlBean.getSinglePurchase() != null) {
            for (int i = 0; i < availablePurchases.size(); i++) {
                // Ids are compared ignoring case, and the index is shifted by one because None is
                // put in front of the names below.
                if (availablePurchases.get(i).getId().equalsIgnoreCase(accessControlBean.getSinglePurchase().getId())) {
                    selectedPosition = i + 1;
                }
            }
        }
        // None is added after the matching, so name index n maps to availablePurchases index n-1
        // in the listener.
        purchaseNames.add(0, "None");
        SingleSelectBottomSheet singleSelectBottomSheet = new SingleSelectBottomSheet(getContext());
        singleSelectBottomSheet.addItems(purchaseNames, selectedPosition);
        singleSelectBottomSheet.setTitleText(R.string.txt_single_purchase);
        singleSelectBottomSheet.setOnItemSelectedListener(new OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(String item, int position) {
                if (position == 0) {
                    tvSinglePurchase.setText(R.string.txt_single_purchase);
                    accessControlBean.setSinglePurchase(null);
                    return;
                }
                tvSinglePurchase.setText(item);
                accessControlBean.setSinglePurchase(availablePurchases.get(position - 1));
            }
        });
        singleSelectBottomSheet.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path;
        // Only successful results are handled, so a cancelled chooser or crop does nothing and the
        // image picker is not told about it.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_VIDEO:
                    // The picked content URI is resolved to a file path, and the video is
                    // published only if it passes the format and size check.
                    path = generatePath(data.getData());
                    if (checkFileFormatAndSize(path)) {
                        publishVideo(path);
                    }
                    break;

                // image picker request codes
                case CroppedGalleryImagePickerStrategy.ACTIVITY_REQUEST_CROP:
                case CroppedCameraImagePickerStrategy.ACTIVITY_REQUEST_CROP:
                case 1001:
                case 1002:
                    // Crop and pick results for images are forwarded to the picker, which ends in
                    // mPickImageDelegate.
                    spPhotoImagePicker.onActivityResult(requestCode, resultCode, data);
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Coin locking needs a non-empty amount, otherwise a toast stops the flow. The text is parsed
     * as an int, since the field is expected to take digits only.
     */
    private void onContinueClicked() {
        if (accessControlBean.isHasCoinLock()) {
            String coinValue = etCoinValue.getText().toString();
            if (TextUtils.isEmpty(coinValue)) {
                Toast.makeText(getContext(), "Please enter coin amount", Toast.LENGTH_SHORT).show();
                return;
            }
            accessControlBean.setCoinValue(Integer.parseInt(coinValue));
        }

        // Audio opens the publishing activity right away; video and image first pick a file. The
        // three live types hand the bean and the RTMP bean to the social promotion dialog.
        switch (selfPublishType) {
            case AUDIO:
                onSelfPublishAudioSelected();
                break;

            case VIDEO:
                showVideoSelectionOption();
                break;

            case IMAGE:
                onSelfPublishImageSelected();
                break;

            case LIVE_CHAT:
            case LIVE_VIDEO_CHAT_YOUTUBE:
            case LIVE_VIDEO_CHAT_BRIGHT_COVE:
                SocialPromotionDialog promotionDialog = new SocialPromotionDialog(selfPublishType);
                promotionDialog.setAccessControlBean(accessControlBean);
                promotionDialog.setRtmpBean(brightCoveRtmpBean);
                promotionDialog.show(getActivity().getSupportFragmentManager(), SocialPromotionDialog.TAG);
                // The dialog is dismissed only after the next dialog has been shown through the
                // activity's fragment manager.
                dismiss();
                break;
        }
    }


    /**
     * The bean travels as a JSON string extra, and the dialog closes once the activity has
     * started.
     */
    private void onSelfPublishAudioSelected() {
        String accessControlBeanString = ConversionHelper.objectToJson(accessControlBean);
        Intent intent = new Intent(getContext(), SelfPublishActivity.class);
        intent.putExtra("self_publish_access_control", accessControlBeanString);
        startActivity(intent);
        dismiss();
    }

    private void onSelfPublishImageSelected() {
        // The dialog stays open, because the picker's results come back through this fragment.
        spPhotoImagePicker.pick();
    }

    private void showVideoSelectionOption() {
        // Item 0 picks an existing video from the gallery and item 1 records a new one; the
        // indexes match the switch below.
        final CharSequence[] items = {getString(R.string.select_from_gallary_txt), getString(R.string.create_video_txt)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.select_video_title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        getVideoFromGallery();
                        break;

                    case 1:
                        recordVideo();
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Tries three sources in turn: the documents-provider lookup, then the DATA column for the URI
     * itself, then the URI's raw path. It never returns null when the URI has a path, though that
     * path may not be a file.
     */
    public String generatePath(Uri uri) {
        String filePath = null;
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            filePath = generateFromKitkat(uri);
        }
        if (filePath != null) {
            return filePath;
        }
        // Runs only when the documents lookup gave nothing, for example for plain media-store
        // URIs.
        Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                filePath = cursor.getString(column_index);
            }
            cursor.close();
        }
        if (filePath == null) {
            filePath = uri.getPath();
        }
        return filePath;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private String generateFromKitkat(Uri uri) {
        String filePath = null;
        // Document ids take the form type:id, for example "video:42"; the part after the colon is
        // looked up as the row id in the external video table. Ids without a colon give null so
        // the caller falls back.
        if (DocumentsContract.isDocumentUri(getActivity(), uri)) {
            String wholeID = DocumentsContract.getDocumentId(uri);
            // Split at colon, use second item in the array
            String[] split = wholeID.split(":");
            if (split.length < 2) {
                return null;
            }
            String id = split[1];
            String[] column = {MediaStore.Video.Media.DATA};
            // where id is equal to
            String sel = MediaStore.Video.Media._ID + "=?";
            Cursor cursor = getActivity().getContentResolver().
                    query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            column, sel, new String[]{id}, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(column[0]);
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }
        }
        return filePath;

    }

    /**
     * The result comes back under REQUEST_SELECT_VIDEO, and the chooser is limited to video MIME
     * types and local content.
     */
    private void getVideoFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.setType("video/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_video_title)), REQUEST_SELECT_VIDEO);
    }

    /**
     * The capture activity gets a 30-second record time, the video type and the serialized bean;
     * this dialog stays open.
     */
    private void recordVideo() {
        Intent intent = new Intent(getContext(), VideoCaptureActivity.class);
        intent.putExtra("RecordTime", 30);
        intent.putExtra("self_publish_type", SelfPublishType.VIDEO);
        String accessControlBeanString = ConversionHelper.objectToJson(accessControlBean);
        intent.putExtra("self_publish_access_control", accessControlBeanString);
        startActivity(intent);
    }

    /**
     * The gallery path goes to the publishing activity with the dialog's own type and the current
     * bean serialized at this moment.
     */
    private void publishVideo(String videoFilePath) {
        Intent intent = new Intent(getContext(), PublishActivity.class);
        intent.putExtra("RecordTime", 15);
        intent.putExtra("File_path", videoFilePath);
        intent.putExtra("self_publish_type", selfPublishType);
        String accessControlBeanString = ConversionHelper.objectToJson(accessControlBean);
        intent.putExtra("self_publish_access_control", accessControlBeanString);

        startActivity(intent);
    }

    /**
     * A file passes only when its path ends in "mp4", the retriever can open it, it is not empty,
     * and the helper reports at most 25 MB; failures other than an empty file show a toast.
     */
    private boolean checkFileFormatAndSize(String videoFilePath) {

        float maxFileUploadSizeInMB = 25.0f;

        if (videoFilePath.endsWith("mp4")) {

            File file = new File(videoFilePath);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Uri uri = Uri.fromFile(file);

            try {
                // A failure to open the file counts as invalid, and the finally block still
                // releases the retriever.
                retriever.setDataSource(getContext(), uri);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // An empty file or a missing one (length 0) fails with no message.
            long bytes = file.length();
            if (bytes > 0) {
                float megaBytesFileSize = AppUtils.getFileSizeInMB(bytes);
                if (megaBytesFileSize > maxFileUploadSizeInMB) {
                    // The context check guards the toast, because the size check runs from an
                    // activity result that can arrive late.
                    if (getContext() != null) {
                        Toast.makeText(getContext(), getString(R.string.msg_file_size, String.valueOf(maxFileUploadSizeInMB)), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    return true;
                }
            }
        } else {
            Toast.makeText(getContext(), R.string.video_file_msg, Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    /**
     * Picker callbacks: errors become a toast, and a finished crop opens the publishing activity
     * with the image type, the file path and the bean as it stands when the crop completes.
     */
    private OnPickCroppedImageHandler mPickImageDelegate = new OnPickCroppedImageHandler() {
        @Override
        public void onPickError(String error) {
            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPickImageFile(String filePath) {

        }

        @Override
        public void onPickCroppedImageFile(String filePath) {
            Intent intent = new Intent(getContext(), PublishActivity.class);
            intent.putExtra("self_publish_type", SelfPublishType.IMAGE);
            intent.putExtra("File_path", filePath);
            String accessControlBeanString = ConversionHelper.objectToJson(accessControlBean);
            intent.putExtra("self_publish_access_control", accessControlBeanString);
            startActivity(intent);
        }
    };
}
