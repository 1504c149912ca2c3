/*
 * Shows a full-screen dialog of five animated buttons where the user picks what to self-publish:
 * audio, an image, a video, a live chat or a live video chat. init first checks whether
 * subscription levels are already cached on AppDelegate. If they are not, it fetches subscriptions
 * and purchases, caches both lists, and only then shows the buttons; if the fetch fails, the
 * dialog closes. A tap goes through showSelfPublishDialog. That method opens
 * SelfPublishOptionsDialog when any access lock applies, and otherwise starts the matching flow
 * directly. Gallery video results and image picker results come back through onActivityResult, and
 * most flows end by dismissing this dialog, which also notifies the optional dismiss listener.
 */
package com.obvomex.ObvoMex.ui.dialogs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.BrightCoveRtmpBean;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.SelfPublishAccessControlBean;
import com.obvomex.ObvoMex.api.model.response.SubscriptionAndPurchases;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.enums.BroadcastTypeEnum;
import com.obvomex.ObvoMex.enums.SelfPublishType;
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
import com.obvomex.ObvoMex.utils.FabAnimUtil;
import com.obvomex.ObvoMex.utils.OnResultListener;

import java.io.File;
import java.io.IOException;

/**
 * Acts as its own click listener, so a single onClick handles the five buttons and the root frame
 * by switching on the view id.
 */
public class SelfPublishTypeDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "SelfPublishTypeDialog";
    /**
     * Request code for the gallery video pick that getVideoFromGallery starts and onActivityResult
     * matches.
     */
    private static final int REQUEST_SELECT_VIDEO = 1212;

    /**
     * Context passed to the constructor, or the attaching context from onAttach when none was
     * given. showSelfPublishDialog casts it to AppCompatActivity when a lock applies, so it must
     * be one in that case.
     */
    private Context context;

    private ImageView btn_audio, btn_pic, btn_video, btn_chat, btn_video_chat;
    /**
     * Receives the image picker's outcomes; only a cropped image continues the publish flow.
     */
    private OnPickCroppedImageHandler mPickImageDelegate;

    private FrameLayout flRoot;
    /**
     * Optional listener that onDismiss notifies however the dialog was closed.
     */
    private com.obvomex.ObvoMex.listeners.OnDismissListener OnDismissListener;
    private ProgressBar progressBar;
    /**
     * Type of the last content button tapped. publishVideo reads it, so a gallery video is
     * published with the type set when its button was tapped; the video chat button does not set
     * it.
     */
    private SelfPublishType selfPublishType;

    /**
     * Default bean created in the constructor and never changed by this class. It is serialized to
     * JSON into each publish intent and handed to SocialPromotionDialog.
     */
    private SelfPublishAccessControlBean accessControlBean;
    /**
     * Set only through setBrightCoveRtmpBean and passed on to SocialPromotionDialog for live
     * types; it stays null if never set.
     */
    private BrightCoveRtmpBean brightCoveRtmpBean;
    /**
     * Built in onAttach, so picking and forwarding picker results both depend on the fragment
     * having been attached first.
     */
    private SelfPublishImagePicker spPhotoImagePicker;


    public void setOnDismissListener(com.obvomex.ObvoMex.listeners.OnDismissListener onDismiss) {
        OnDismissListener = onDismiss;
    }

    @Override
    public Context getContext() {
        // Returns the stored field, not the fragment host, so it can be non-null before the
        // fragment is attached.
        return context;
    }

    public void setBrightCoveRtmpBean(BrightCoveRtmpBean brightCoveRtmpBean) {
        this.brightCoveRtmpBean = brightCoveRtmpBean;
    }


    /**
     * Used by the framework when it recreates the dialog (e.g. on rotation); onAttach then sets
     * the context.
     */
    public SelfPublishTypeDialog() {
        this(null);
    }

    /**
     * Creates the access bean and the image callback eagerly; the picker itself waits for
     * onAttach, because it needs the host activity.
     */
    public SelfPublishTypeDialog(Context context) {
        this.context = context;
        accessControlBean = new SelfPublishAccessControlBean();

        mPickImageDelegate = new OnPickCroppedImageHandler() {
            @Override
            public void onPickImageFile(String path) {

            }

            @Override
            public void onPickError(String message) {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPickCroppedImageFile(String path) {
                // A cropped image goes to PublishActivity with the IMAGE type, its path and the
                // access bean as JSON, and the dialog then closes. The uncropped file callback
                // above has an empty body, so only cropped picks are published.
                Intent intent = new Intent(getContext(), PublishActivity.class);
                intent.putExtra("self_publish_type", SelfPublishType.IMAGE);
                intent.putExtra("File_path", path);
                intent.putExtra("self_publish_access_control", ConversionHelper.objectToJson(accessControlBean));
                startActivity(intent);
                dismiss();

            }
        };

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is optional and receives this fragment itself.
        if (OnDismissListener != null) {
            OnDismissListener.onDismiss(this);
        }
    }

    /**
     * Makes the window fill the screen over a transparent background, binds and tints the five
     * buttons, and wires them and the root frame to onClick. The buttons are made visible by
     * showSelfPublishButtons, either at once or after the fetch below.
     */
    private void init(Dialog dialog) {
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes first means only gravity, width and height differ from
        // the window's defaults.
        lp.copyFrom(window.getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(true);
        btn_audio = dialog.findViewById(R.id.fab_audio);
        btn_pic = dialog.findViewById(R.id.fab_pic);
        btn_video = dialog.findViewById(R.id.fab_video);
        btn_chat = dialog.findViewById(R.id.fab_chat);
        btn_video_chat = dialog.findViewById(R.id.fab_video_chat);
        flRoot = dialog.findViewById(com.obvomex.RevoltSummit.R.id.fl_root);
        progressBar = dialog.findViewById(com.obvomex.RevoltSummit.R.id.progressbar);


        AppUtils.changeDrawableSolidColor(getContext(), btn_audio.getBackground());
        AppUtils.changeDrawableSolidColor(getContext(), btn_pic.getBackground());
        AppUtils.changeDrawableSolidColor(getContext(), btn_video.getBackground());
        AppUtils.changeDrawableSolidColor(getContext(), btn_chat.getBackground());
        AppUtils.changeDrawableSolidColor(getContext(), btn_video_chat.getBackground());

        btn_audio.setOnClickListener(this);
        btn_pic.setOnClickListener(this);
        btn_video.setOnClickListener(this);
        btn_chat.setOnClickListener(this);
        btn_video_chat.setOnClickListener(this);
        flRoot.setOnClickListener(this);
        
        // A non-null subscription list is taken to mean both lists are loaded, because the fetch
        // stores both together. showSelfPublishDialog calls isEmpty on both, so both must be
        // non-null by the time a button is tapped.
        if (AppDelegate.getInstance().getSubscriptionLevelList() != null) {
            showSelfPublishButtons();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            RestContext.getSubscriptionAndPurchases(new OnResultListener<Response>() {
                @Override
                public void onResult(Response result) {
                    progressBar.setVisibility(View.GONE);
                    if (result.isSuccess()) {
                        // On success the response is cast to SubscriptionAndPurchases, and both
                        // lists are cached app-wide so later openings skip the fetch.
                        SubscriptionAndPurchases bean = (SubscriptionAndPurchases) result;
                        AppDelegate.getInstance().setSinglePurchasesList(bean.getSinglePurchases());
                        AppDelegate.getInstance().setSubscriptionLevelList(bean.getSubscriptionLevels());
                        showSelfPublishButtons();
                    } else {
                        // On failure the error message is shown and the dialog closes, because the
                        // lock checks need the lists.
                        Toast.makeText(getContext(), result.getRestError().getErrorMsg(), Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                }
            });
        }
    }

    public SelfPublishImagePicker getSpPhotoImagePicker() {
        return spPhotoImagePicker;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (this.context == null) {
            this.context = context;
        }
        // Recreated on each attach. onActivityResult forwards the picker's request codes to this
        // instance.
        spPhotoImagePicker = new SelfPublishImagePicker(getActivity(), mPickImageDelegate, ImagePicker.fromParentFragment(this));
    }

    @androidx.annotation.NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // onBackPressed is overridden with an empty body, so the back key does not close the
        // dialog; the user leaves by tapping the root frame or through a button's flow.
        Dialog dialog = new Dialog(getContext()) {
            @Override
            public void onBackPressed() {

            }
        };
        dialog.setContentView(R.layout.dialog_self_publish_type);
        // init looks up the buttons in the content view, so the view must be set first.
        init(dialog);

        return dialog;
    }

    /**
     * Hides the spinner, shows all five buttons and starts their open animations, passing the
     * values 0, 200, 400, 600 and 800 in button order.
     */
    private void showSelfPublishButtons() {
        progressBar.setVisibility(View.GONE);
        btn_audio.setVisibility(View.VISIBLE);
        btn_pic.setVisibility(View.VISIBLE);
        btn_video.setVisibility(View.VISIBLE);
        btn_chat.setVisibility(View.VISIBLE);
        btn_video_chat.setVisibility(View.VISIBLE);

        FabAnimUtil.setFabOpenAnim(getContext(), btn_audio, 0);
        FabAnimUtil.setFabOpenAnim(getContext(), btn_pic, 200);
        FabAnimUtil.setFabOpenAnim(getContext(), btn_video, 400);
        FabAnimUtil.setFabOpenAnim(getContext(), btn_chat, 600);
        FabAnimUtil.setFabOpenAnim(getContext(), btn_video_chat, 800);
    }

    @Override
    public void onClick(View view) {

        // The four content buttons record their type before routing it, so publishVideo can read
        // it later.
        switch (view.getId()) {
            case R.id.fab_audio:
                selfPublishType = SelfPublishType.AUDIO;
                showSelfPublishDialog(SelfPublishType.AUDIO);
                break;
            case R.id.fab_pic:
                selfPublishType = SelfPublishType.IMAGE;
                showSelfPublishDialog(SelfPublishType.IMAGE);
                break;
            case R.id.fab_video:
                selfPublishType = SelfPublishType.VIDEO;
                showSelfPublishDialog(SelfPublishType.VIDEO);
                break;
            case R.id.fab_chat:
                selfPublishType = SelfPublishType.LIVE_CHAT;
                showSelfPublishDialog(SelfPublishType.LIVE_CHAT);
                break;
            case R.id.fab_video_chat:
                openVideoBroadcastOptions();
                break;
            case com.obvomex.RevoltSummit.R.id.fl_root:
                dismiss();
                break;
        }
    }

    private void openVideoBroadcastOptions() {
        // The device option dialog is used only when a post setting exists and its broadcast type
        // is BrightCove. Any other case, including a missing setting, takes the YouTube live path.
        // Either way, this dialog is dismissed afterwards.
        if (AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting() != null
                && AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting().getBroadcastType() == BroadcastTypeEnum.BrightCove){
            new BroadcastDeviceOptionDialog(context).show();
        } else {
            showSelfPublishDialog(SelfPublishType.LIVE_VIDEO_CHAT_YOUTUBE);
        }
        dismiss();
    }

    private void showSelfPublishDialog(SelfPublishType selfPublishType) {

        // Any one of four locks sends the user to SelfPublishOptionsDialog first. Coin and
        // gamification locking count only while coins are not disabled; subscription and
        // digital-purchase locking count only when the matching cached list is non-empty. Example:
        // with subscription locking on, no cached subscription levels and no other lock, the
        // type's flow starts directly.
        if ((AppDelegate.getInstance().getUserSelfPublishDetail().isCoinAccessLocking() && !AppSession.getInstance().getObvoMexClient().isCoinsDisabled())
                || (AppDelegate.getInstance().getUserSelfPublishDetail().isGamificationLevelLocking() && !AppSession.getInstance().getObvoMexClient().isCoinsDisabled())
                || (!AppDelegate.getInstance().getSubscriptionLevelList().isEmpty() && AppDelegate.getInstance().getUserSelfPublishDetail().isSubscriptionLevelLocking())
                || (!AppDelegate.getInstance().getSinglePurchasesList().isEmpty() && AppDelegate.getInstance().getUserSelfPublishDetail().isDigitalPurchaseLocking())) {

            SelfPublishOptionsDialog dialog = new SelfPublishOptionsDialog(selfPublishType);
            dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), SelfPublishOptionsDialog.TAG);
            dismiss();
        } else {

            // With no lock, each type goes straight to its flow. The three live types share
            // SocialPromotionDialog, which gets the specific type, the access bean and the RTMP
            // bean.
            switch (selfPublishType) {
                case AUDIO:
                    onSelfPublishAudioSelected();
                    break;

                case IMAGE:
                    onSelfPublishImageSelected();
                    break;

                case VIDEO:
                    showVideoSelectionOption();
                    break;

                case LIVE_CHAT:
                case LIVE_VIDEO_CHAT_YOUTUBE:
                case LIVE_VIDEO_CHAT_BRIGHT_COVE:
                    SocialPromotionDialog dialog = new SocialPromotionDialog(selfPublishType);
                    dialog.setAccessControlBean(accessControlBean);
                    dialog.setRtmpBean(brightCoveRtmpBean);
                    dialog.show(getActivity().getSupportFragmentManager(), SocialPromotionDialog.TAG);
                    dismiss();
                    break;

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored for every request code, including the
        // picker's.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_SELECT_VIDEO:
                // The gallery video's URI is resolved to a file path, and it is published only if
                // the format and size checks pass.
                String path = generatePath(data.getData());
                if (checkFileFormatAndSize(path))
                    publishVideo(path);
                break;
            // request codes handled by the image picker
            case 1002:
            case 1001:
            case CroppedGalleryImagePickerStrategy.ACTIVITY_REQUEST_CROP:
            case CroppedCameraImagePickerStrategy.ACTIVITY_REQUEST_CROP:
                spPhotoImagePicker.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Resolves a URI to a file path and stops at the first step that yields one: the document-id
     * lookup on KitKat and later, then a query of the URI itself for the DATA column, then the
     * URI's raw path. Example: a URI for which neither query finds a row falls back to getPath.
     */
    public String generatePath(Uri uri) {

        String filePath = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            filePath = generateFromKitkat(uri);
        }

        if (filePath != null) {
            return filePath;
        }

        // A null cursor or an empty result leaves filePath null, which leads to the raw-path
        // fallback.
        Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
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
        String videoPath = null;

        if (DocumentsContract.isDocumentUri(getActivity(), uri)) {
            String wholeID = DocumentsContract.getDocumentId(uri);
            String[] split = wholeID.split(":");
            if (split.length < 2) {
                return null;
            }
            String id = split[1];

            String[] column = {MediaStore.Video.Media.DATA};
            String sel = MediaStore.Video.Media._ID + "=?";

            Cursor cursor = getActivity().getContentResolver().

                    query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,

                            column, sel, new String[]{id}, null);

            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(column[0]);

                if (cursor.moveToFirst()) {
                    videoPath = cursor.getString(columnIndex);
                }

                cursor.close();
            }
        }

        return videoPath;
    }

    /**
     * Starts a chooser for a local video under REQUEST_SELECT_VIDEO. The dialog is not dismissed
     * here; publishVideo closes it once the file passes the checks.
     */
    private void getVideoFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.setType("video/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_video_title)), REQUEST_SELECT_VIDEO);
    }

    /**
     * Hands off to VideoCaptureActivity with a record time of 30, the VIDEO type and the access
     * bean, then closes. The recording is not returned to this dialog's onActivityResult, because
     * the activity is started with startActivity.
     */
    private void recordVideo() {

        Intent intent = new Intent(getContext(), VideoCaptureActivity.class);
        intent.putExtra("RecordTime", 30);
        intent.putExtra("self_publish_type", SelfPublishType.VIDEO);
        intent.putExtra("self_publish_access_control", ConversionHelper.objectToJson(accessControlBean));
        startActivity(intent);
        dismiss();
    }

    /**
     * Opens PublishActivity for a picked file, using the type recorded on the last button tap and
     * a record time extra of 15.
     */
    private void publishVideo(String path) {
        Intent intent = new Intent(getContext(), PublishActivity.class);
        intent.putExtra("RecordTime", 15);
        intent.putExtra("File_path", path);
        intent.putExtra("self_publish_type", selfPublishType);
        intent.putExtra("self_publish_access_control", ConversionHelper.objectToJson(accessControlBean));
        startActivity(intent);
        dismiss();
    }

    /**
     * Accepts a path only if it ends in "mp4" (case-sensitive), can be opened by
     * MediaMetadataRetriever, is non-empty, and is at most 25 by AppUtils.getFileSizeInMB.
     * Example: a 30 MB mp4 shows the size message and returns false, a 10 MB mp4 returns true, and
     * a .mov path shows the format message.
     */
    private boolean checkFileFormatAndSize(String path) {
        try {
            if (path.endsWith("mp4")) {
                File file = new File(path);
                // setDataSource throws on a file it cannot read; such a file is refused.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(getContext(), Uri.fromFile(file));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    try {
                        // Released on both the success and failure paths of setDataSource.
                        retriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                long fileSizeInBytes = file.length();
                // A length of 0, as for an empty or missing file, falls through to return false
                // without a message.
                if (fileSizeInBytes > 0) {
                    float imgSize = AppUtils.getFileSizeInMB(fileSizeInBytes);

                    if (imgSize > 25) {
                        if (getContext() != null)
                            Toast.makeText(getContext(), R.string.msg_file_size, Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        return true;
                    }
                }
                return false;
            } else {
                Toast.makeText(getContext(), R.string.video_file_msg, Toast.LENGTH_SHORT).show();
                return false;
            }

        } catch (Throwable throwable) {
            throw throwable;
        }
    }

    /**
     * SelfPublishActivity receives only the access bean; no type extra is passed for audio.
     */
    private void onSelfPublishAudioSelected() {
        Intent intent = new Intent(getContext(), SelfPublishActivity.class);
        intent.putExtra("self_publish_access_control", ConversionHelper.objectToJson(accessControlBean));
        startActivity(intent);
        dismiss();
    }

    private void onSelfPublishImageSelected() {
        // The dialog stays open during picking. It closes in the cropped-image callback, while a
        // pick error leaves it open and shows a toast.
        spPhotoImagePicker.pick();
    }

    /**
     * Offers the gallery or recording; positions 0 and 1 in the listener follow the order of the
     * option array.
     */
    private void showVideoSelectionOption() {
        final CharSequence[] option = {getString(R.string.select_from_gallary_txt),
                getString(R.string.create_video_txt)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.select_video_title);
        builder.setItems(option, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        getVideoFromGallery();
                        break;
                    case 1:
                        recordVideo();
                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();

    }



}
