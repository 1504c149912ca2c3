package com.obvomex.ObvoMex.ui.fragment.self_publish;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.SelfPublishAccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.enums.SelfPublishType;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.utils.AWSImageManager;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.SelfPublishData;
import com.obvomex.ObvoMex.utils.TammAftyS3Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The last self-publish step: a preview of the recorded or picked photo, video or audio, a title
 * and a description. Publishing uploads the file (and a thumbnail) to S3, then sends the card to
 * the server. Opened with a "news_feed_item" instead, it edits that post's title and description.
 */
public class PreviewInfoFragment extends BaseFragment implements View.OnClickListener {

    private SelfPublishType selfPublishType;
    private String filePath;
    private SelfPublishAccessControlBean accessControlBean;
    private NewsFeedItem editedItem;
    private EditText etTitle, etDescription;
    private String thumbnailPath;
    /** The S3 keys still uploading, and the address each finished one got. */
    private final Map<String, String> uploads = new HashMap<>();
    private String mediaKey, thumbnailKey;

    private final BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String key = intent.getStringExtra(AWSImageManager.EXTRA_IMG_AMZ_KEY);
            if (AWSImageManager.ACTION_UPLOAD_IMAGE_FAILED.equals(intent.getAction())) {
                if (isOwnUploadType(intent.getIntExtra(AWSImageManager.EXTRA_IMAGE_TYPE, -1))) {
                    uploads.clear();
                    dismissProgressDialog();
                    showWarning(R.string.upload_failed);
                }
            } else if (key != null && uploads.containsKey(key)) {
                uploads.put(key, intent.getStringExtra(AWSImageManager.EXTRA_IMAGE_URL));
                if (!uploads.containsValue(null)) {
                    sendCard(uploads.get(mediaKey), uploads.get(thumbnailKey));
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_preview_info, container, false);
        etTitle = rootView.findViewById(R.id.et_title);
        etDescription = rootView.findViewById(R.id.et_description);
        ImageView ivPreview = rootView.findViewById(R.id.iv_preview);
        rootView.findViewById(R.id.tv_publish).setOnClickListener(this);

        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        if (args.containsKey("news_feed_item")) {
            editedItem = ConversionHelper.objectFromJson(args.getString("news_feed_item"), NewsFeedItem.class);
            if (editedItem != null && editedItem.getContent() != null) {
                etTitle.setText(editedItem.getContent().getTitle());
                etDescription.setText(editedItem.getContent().getDescription());
            }
            ivPreview.setVisibility(View.GONE);
        } else {
            selfPublishType = (SelfPublishType) args.getSerializable("self_publish_type");
            filePath = args.getString("File_path");
            accessControlBean = ConversionHelper.objectFromJson(args.getString("self_publish_access_control"), SelfPublishAccessControlBean.class);
            thumbnailPath = makeThumbnail();
            if (thumbnailPath != null) {
                ivPreview.setImageBitmap(BitmapFactory.decodeFile(thumbnailPath));
            }
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(AWSImageManager.ACTION_UPLOAD_IMAGE_COMPLETED);
        filter.addAction(AWSImageManager.ACTION_UPLOAD_IMAGE_FAILED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(uploadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireContext().registerReceiver(uploadReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        requireContext().unregisterReceiver(uploadReceiver);
        super.onDestroy();
    }

    /**
     * The picture that stands for the post: the photo itself, a frame of the video, or the
     * waveform snapshot the audio recorder saved; null when there is none.
     */
    private String makeThumbnail() {
        if (selfPublishType == SelfPublishType.IMAGE) {
            return filePath;
        } else if (selfPublishType == SelfPublishType.AUDIO) {
            File wave = new File(Environment.getExternalStorageDirectory(), "sp_wave.jpeg");
            return wave.exists() ? wave.getPath() : null;
        } else if (selfPublishType == SelfPublishType.VIDEO && filePath != null) {
            Bitmap frame = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (frame == null) {
                return null;
            }
            File thumbnail = new File(requireContext().getCacheDir(), "sp_video_thumb.jpg");
            try (FileOutputStream out = new FileOutputStream(thumbnail)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                return thumbnail.getPath();
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.tv_publish || !uploads.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(etTitle.getText().toString().trim())) {
            showWarning(R.string.title_required);
            return;
        }
        showProgressDialog(R.string.dialog_msg_wait);
        if (editedItem != null) {
            sendCard(null, null);
            return;
        }
        if (filePath == null || selfPublishType == null) {
            dismissProgressDialog();
            showWarning(R.string.upload_failed);
            return;
        }
        mediaKey = TammAftyS3Util.getRandomUniqueId() + extension(filePath);
        uploads.put(mediaKey, null);
        if (thumbnailPath != null && !thumbnailPath.equals(filePath)) {
            thumbnailKey = TammAftyS3Util.getRandomUniqueId() + ".jpg";
            uploads.put(thumbnailKey, null);
            AWSImageManager.uploadImage(requireContext(), thumbnailPath, thumbnailKey, thumbnailType());
        } else {
            thumbnailKey = mediaKey;
        }
        AWSImageManager.uploadImage(requireContext(), filePath, mediaKey, mediaType());
    }

    private static String extension(String path) {
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot);
    }

    private AWSImageManager.imageType mediaType() {
        switch (selfPublishType) {
            case AUDIO:
                return AWSImageManager.imageType.SELF_PUBLISH_AUDIO;
            case VIDEO:
                return AWSImageManager.imageType.SELF_PUBLISH_VIDEO;
            default:
                return AWSImageManager.imageType.SELF_PUBLISH_PHOTO_LARGE;
        }
    }

    private AWSImageManager.imageType thumbnailType() {
        switch (selfPublishType) {
            case AUDIO:
                return AWSImageManager.imageType.SELF_PUBLISH_AUDIO_THUMB;
            case VIDEO:
                return AWSImageManager.imageType.SELF_PUBLISH_VIDEO_THUMB;
            default:
                return AWSImageManager.imageType.SELF_PUBLISH_PHOTO_THUMB;
        }
    }

    private boolean isOwnUploadType(int ordinal) {
        return !uploads.isEmpty() && (ordinal == mediaType().ordinal() || ordinal == thumbnailType().ordinal());
    }

    /**
     * Sends the card (a new one with its uploaded media, or the edited post's id) off the main
     * thread, then closes the screen on success.
     */
    private void sendCard(String mediaUrl, String thumbnailUrl) {
        final APIRequest.Builder builder = RequestBuilder.getBuilder();
        builder.setPathIds(AppSession.getInstance().getObvoMexClient().getId());
        OAuthAccessToken token = ObvoMexOAuthManager.getAccessToken();
        if (token != null) {
            builder.setAcccessToken(token.getAccessToken());
        }
        if (editedItem != null) {
            builder.setFormKeyValue("card_id", editedItem.getId());
        } else {
            putBean(builder, accessControlBean);
            builder.setFormKeyValue("card_type", selfPublishType.name().toLowerCase());
            builder.setFormKeyValue("media_url", mediaUrl);
            builder.setFormKeyValue("thumbnail_url", thumbnailUrl);
            if (SelfPublishData.getInstance().getSelectedFeedCategoryId() >= 0) {
                builder.setFormKeyValue("featured_feed_id", SelfPublishData.getInstance().getSelectedFeedCategoryId());
            }
        }
        builder.setFormKeyValue("title", etTitle.getText().toString().trim());
        builder.setFormKeyValue("description", etDescription.getText().toString().trim());
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response response = AppDelegate.getObvoMexApiClient().requestSync(RequestType.UpdateSelfPublishContent, builder.build());
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        uploads.clear();
                        if (!isAdded()) {
                            return;
                        }
                        dismissProgressDialog();
                        if (response.isSuccess()) {
                            requireActivity().finish();
                        } else {
                            showResponseError(response);
                        }
                    }
                });
            }
        }).start();
    }

    /** Every field of the bean, as its JSON names them, becomes a form value. */
    private static void putBean(APIRequest.Builder builder, Object bean) {
        if (bean == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(ConversionHelper.objectToJson(bean));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                builder.setFormKeyValue(key, json.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
