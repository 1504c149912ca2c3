/*
 * Lets the user place a chosen overlay or background on a photo or video they picked, then builds
 * the combined file and passes it to a cropping screen. The "typeUri" extra sets the mode, and the
 * picked file is decoded into a large and a small bitmap. A horizontal list offers items, with
 * position 0 meaning none. Choosing an item runs an access check, then rebuilds the stacked views
 * in frameImagesContainer: a bottom StickerImageView, an optional play icon, the overlay parent
 * and a transparent touch frame that forwards gestures to whichever sticker is selected. On
 * submit, an image is snapshotted from the container and saved, while a video gets the overlay
 * snapshot scaled to its frame size and burned in with ffmpeg. An OK result from the crop screen
 * is passed back to this activity's caller.
 */
package com.obvomex.ObvoMex.overlays;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.ImageCropActivity;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

public class OverlayActivity extends BaseActivity implements View.OnClickListener, ContainerWidthHeightListener, OverLayAdapter.OnItemClickListener {
    private static final String IMAGE_FILE_EXT = ".jpg";
    public static final String INTENT_KEY_HASHTAG = "intent_key_hashtag";
    public static final String INTENT_KEY_OVERLAY_ID = "intent_key_overlay_id";
    public static final String KEY_OVERLAY_OR_BG_DATA = "overlay_or_bg_data";
    private static final String MAIN_FOLDER_NAME = "Overlay";
    private static final String OVERLAY_IMAGES_FOLDER_NAME = "Images";
    private static final String OVERLAY_VIDEOS_FOLDER_NAME = "Videos";
    public static final String URI_TYPE_IMAGE = "Image";
    public static final String URI_TYPE_VIDEO = "Video";
    private static final String VIDEO_FILE_EXT = ".mp4";
    /**
     * Picked media at container size: the decoded photo or a video thumbnail. It goes into the
     * bottom sticker whenever no background item is chosen.
     */
    private Bitmap bmpUserLarge;
    /**
     * A copy of the picked photo decoded to about 250x250. It is shown on the user-image switch
     * button and becomes the top sticker when a background item is chosen.
     */
    private Bitmap bmpUserSmall;
    private LinearLayout containerUserImgOrOverlayBg;
    private Intent cropIntent;
    /**
     * Largest size for each sticker view, set once in calculateMainImageContainerWidthHeight
     * before any sticker is created.
     */
    private int mainImageContainerMaxHeight;
    private int mainImageContainerMaxWidth;
    private FrameLayout frameImagesContainer;
    private int EDITED_VIDEO = 2004;
    private LinearLayout linearContainerForFrame;
    private OverLayAdapter gridLayoutAdapter;
    private boolean hasAskedForUserAccess;
    private ImageView imgBack;
    private StickerImageView imgOverlayOrBg;
    private FrameLayout imgOverlayParent;
    private ImageView imgPlayIcon;
    private ImageView imgSwitchOverlayOrBgSelection;
    private ImageView imgSwitchUserImageSelection;
    /**
     * Bottom sticker. It holds the user's media, or the downloaded background when a background
     * item is chosen.
     */
    private StickerImageView imgUser;
    /**
     * True when the top sticker holds an overlay, false when it holds the user's photo over a
     * background. The two switch buttons use it to map "user image" and "overlay/background" to
     * the right view.
     */
    private boolean isFrontImageOverlay;
    /**
     * True while list position 0 is active. The touch frame then ignores gestures, and a video
     * submit returns the original file unchanged.
     */
    private boolean isNoneSelected;
    /**
     * Remembers that the current layout has the user photo on top, so picking an overlay next must
     * rebuild the stack first.
     */
    private boolean isPreviousSelectionBackgroundImage;
    /**
     * Which sticker the touch frame forwards gestures to: true for the top one (imgOverlayOrBg),
     * false for imgUser.
     */
    private boolean isUpperImgSelected;
    private boolean isVideo;
    private LinearLayout linearSwitchOverlayOrBgSelectionContainer, linearSwitchUserImageSelectionContainer;
    private RelativeLayout relativeSwitchOverlayOrUserImg;
    /**
     * Items received through KEY_OVERLAY_OR_BG_DATA. List index i is shown at adapter position i +
     * 1 because position 0 is the "none" entry.
     */
    private ArrayList<OverlayOrBgBean> overlayOrBgBeanArrayList;
    private RecyclerView rvOverlayOrBgList;
    private ProgressDialog pDialog;
    /**
     * Index 0 holds URI_TYPE_IMAGE or URI_TYPE_VIDEO and index 1 holds the file path.
     */
    private String[] typeUri;
    private String userImgUri;
    private TextView txtSkip;
    int screenHeight, screenWidth;
    private String strPathOverlayImg, selectedHashTag;
    /**
     * Adapter position to reselect in onResume after an access pop-up, or -1 when none is pending.
     */
    private int previousPosition = -1;
    /**
     * Id of the chosen item, sent to the next screen. It stays -1 while "none" is selected.
     */
    private int selectedOverlayId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters here. isVideo must be set before the container size is calculated,
        // that size must exist before initLayout builds the stickers, and ImageLoader must be
        // initialised before any image is displayed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overlay);
        ActionBarUtils.hide(this);
        makeFolders();
        AppUtils.changeHeaderBackgroundFromApi(this, findViewById(R.id.actionBarLayout));
        AppUtils.changeHeaderImageViewTintColor(this, (ImageView) findViewById(R.id.imgBack));
        AppUtils.setTextColorOnToggle(this, findViewById(R.id.overlay_skip));
        AppUtils.setTextColorOnToggle(this, findViewById(R.id.tvTitle));

        typeUri = getIntent().getStringArrayExtra("typeUri");
        // A missing extra leaves the activity in image mode with no user bitmap.
        if (typeUri != null && typeUri[0].equalsIgnoreCase(URI_TYPE_VIDEO)) {
            isVideo = true;
        }
        // Runs after isVideo is known, because video mode gives the container a larger share of
        // the screen height.
        calculateMainImageContainerWidthHeight();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
        ImageLoader.getInstance().init(config);
        overlayOrBgBeanArrayList = (ArrayList<OverlayOrBgBean>) getIntent().getSerializableExtra(KEY_OVERLAY_OR_BG_DATA);
        initLayout();
        cropIntent = getIntent().getSelector();

        // Check data is video set video first otherwise set image
        if (isVideo) {
            if (StringUtils.isBlank(typeUri[1])) {
                finish();
                return;
            }
            // Give the frame layout more weight when it is a video
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.8f);
            linearContainerForFrame.setLayoutParams(params);
            relativeSwitchOverlayOrUserImg.setVisibility(View.GONE);

            userImgUri = typeUri[1];
            // Only the leading "/name" is swapped for the external storage root, so "/name/a.mp4"
            // becomes "<storage>/a.mp4".
            if (userImgUri.startsWith("/name/")) {
                userImgUri = Environment.getExternalStorageDirectory().getPath() + userImgUri.substring("/name".length());
            }
            // The thumbnail is only scaled up when it is smaller than the container on both sides;
            // createScaledBitmap explains the rule.
            bmpUserLarge = ThumbnailUtils.createVideoThumbnail(userImgUri, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            bmpUserLarge = createScaledBitmap(bmpUserLarge, mainImageContainerMaxWidth, mainImageContainerMaxHeight);
            imgUser.setImageBitmap(bmpUserLarge, true);
        } else {
            if (typeUri != null) {
                if (StringUtils.isBlank(typeUri[1])) {
                    finish();
                    return;
                }
                userImgUri = typeUri[1];
                if (userImgUri.startsWith("/name/")) {
                    userImgUri = Environment.getExternalStorageDirectory().getPath() + userImgUri.substring("/name".length());
                }
                // The photo is decoded near screen width by 40% of screen height.
                // displayNoneSelected below puts it into the bottom sticker.
                bmpUserLarge = decodeSampledBitmapFromResource(userImgUri, screenWidth, (int) (screenHeight * 0.4));
                bmpUserSmall = decodeSampledBitmapFromResource(userImgUri, 250, 250);
                imgSwitchUserImageSelection.setImageBitmap(bmpUserSmall);
            }
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvOverlayOrBgList.setLayoutManager(mLayoutManager);

        // The adapter is built before displayNoneSelected runs. That call needs the stickers from
        // initLayout and the bitmaps decoded above.
        gridLayoutAdapter = new OverLayAdapter(this, overlayOrBgBeanArrayList, this);
        rvOverlayOrBgList.setAdapter(gridLayoutAdapter);
        displayNoneSelected();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // hasAskedForUserAccess is set only when userHasAccess opened a pop-up. Here the same item
        // is selected again without a pop-up, so any access gained meanwhile takes effect.
        if (hasAskedForUserAccess) {
            hasAskedForUserAccess = false;
            if (previousPosition != -1) {
                selectOverlay(previousPosition, false);
            }
            previousPosition = -1;
        }
    }

    /**
     * Scales a bitmap up to fit the box while keeping its aspect ratio. A bitmap already as wide
     * or as tall as the box is returned unchanged. Example: a 320x240 bitmap fitted to 1080x1200
     * is wider than tall, so it becomes 1080 by round(1080 * 240 / 320) = 810. A null bitmap
     * returns null.
     */
    private Bitmap createScaledBitmap(Bitmap bitmap, int widthToFit, int heightToFit) {
        if (bitmap == null) {
            return null;
        }
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        if (bitmapWidth >= widthToFit || bitmapHeight >= heightToFit) {
            return bitmap;
        }
        if (bitmapWidth > bitmapHeight) {
            return Bitmap.createScaledBitmap(bitmap, widthToFit, Math.round(widthToFit * (bitmapHeight / bitmapWidth)), false);
        } else {
            return Bitmap.createScaledBitmap(bitmap, Math.round(heightToFit * (bitmapWidth / bitmapHeight)), heightToFit, false);
        }
    }

    private void initLayout() {
        txtSkip = (TextView) findViewById(R.id.overlay_skip);
        imgSwitchOverlayOrBgSelection = (ImageView) findViewById(R.id.imgSwitchOverlayOrBgSelection);
        imgSwitchUserImageSelection = (ImageView) findViewById(R.id.imgSwitchUserImageSelection);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        rvOverlayOrBgList = (RecyclerView) findViewById(R.id.rvIconTemplateList);
        containerUserImgOrOverlayBg = (LinearLayout) findViewById(R.id.linearContainerUserImgOrOverlayBg);
        linearContainerForFrame = (LinearLayout) findViewById(R.id.linearContainerForFrame);
        relativeSwitchOverlayOrUserImg = (RelativeLayout) findViewById(R.id.relativeSwitchOverlayOrUserImg);
        linearSwitchOverlayOrBgSelectionContainer = (LinearLayout) findViewById(R.id.linearSwitchOverlayOrBgSelectionContainer);
        linearSwitchUserImageSelectionContainer = (LinearLayout) findViewById(R.id.linearSwitchUserImageSelectionContainer);
        frameImagesContainer = (FrameLayout) findViewById(R.id.relativeFinalImage);
        txtSkip.setOnClickListener(this);
        imgSwitchOverlayOrBgSelection.setOnClickListener(this);
        imgSwitchUserImageSelection.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        // Builds the first sticker stack. The fields it creates are used by every later selection
        // and by displayNoneSelected.
        addBackground();
    }

    @Override
    public void onClick(View v) {
        if (v == txtSkip) {
            // Disabled to block a second submit while saving or encoding runs. It is re-enabled
            // on ffmpeg failure, when ffmpeg is unsupported, or when a follow-up screen is left.
            txtSkip.setClickable(false);
            // Borders are hidden so they are not captured in the snapshot.
            imgUser.hideBorder();
            imgOverlayOrBg.hideBorder();
            Intent intent = new Intent();
            if (isVideo) {
                // With nothing chosen, the untouched video path goes straight back to the caller.
                if (isNoneSelected) {
                    intent.putExtra("typeUri", new String[]{URI_TYPE_VIDEO, userImgUri});
                    intent.putExtra(INTENT_KEY_HASHTAG, selectedHashTag);
                    intent.putExtra(INTENT_KEY_OVERLAY_ID, selectedOverlayId);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    pDialog = ProgressDialog.show(this, "", getString(R.string.applying_overlay));
                    // Needs the overlay parent's drawing cache, which addOverlay enables. The PNG
                    // is written synchronously before ffmpeg reads it.
                    Bitmap mainImage = getCombinedBitmap();
                    strPathOverlayImg = getImagesFolderPath() + System.currentTimeMillis() + IMAGE_FILE_EXT;
                    // Function to save image at a location.
                    saveBitmapOnFile(strPathOverlayImg, mainImage);
                    loadFFMPEGBinary();
                }
            } else {
                // Clears the container background so only the stacked stickers end up in the saved
                // image.
                frameImagesContainer.setBackgroundResource(R.color.transparent);
                Bitmap finalImage = getBitmapFromView(frameImagesContainer);
                String pathFinalImage = getImagesFolderPath() + System.currentTimeMillis() + IMAGE_FILE_EXT;
                // Function to save image at a location.
                saveBitmapOnFile(pathFinalImage, finalImage);

                intent = new Intent(OverlayActivity.this, ImageCropActivity.class);
                intent.putExtra("typeUri", new String[]{URI_TYPE_IMAGE, pathFinalImage});
                intent.putExtra(INTENT_KEY_HASHTAG, selectedHashTag);
                intent.putExtra(INTENT_KEY_OVERLAY_ID, selectedOverlayId);
                // The result for request code 3006 is handled in onActivityResult.
                startActivityForResult(intent, 3006);
            }
        } else if (v == imgSwitchOverlayOrBgSelection) {
            onOverlayOrBgSelected();
        } else if (v == imgSwitchUserImageSelection) {
            onUserImageSelected();
        } else if (v == imgBack) {
            finish();
        }
    }

    @Override
    public void onRecyclerViewItemClick(View view, int position) {
        selectOverlay(position, true);
    }

    /**
     * Applies list position 0 as "none" or an item at adapter position N (list index N - 1). When
     * displayUnlockPopup is false, a denied item is refused without showing a prompt. A refused
     * item leaves the current state unchanged.
     */
    private void selectOverlay(int position, boolean displayUnlockPopup) {
        if (position == 0) {
            displayNoneSelected();
            selectedHashTag = null;
            gridLayoutAdapter.setSelectedItem(position);
            selectedOverlayId = -1;
        } else {
            // Position 0 is the "none" item, so shift to the list index
            position = position - 1;

            boolean userHasAccess = userHasAccess(position, displayUnlockPopup);
            if (!userHasAccess) {
                return;
            }

            isNoneSelected = false;
            selectedHashTag = overlayOrBgBeanArrayList.get(position).getHashTag();
            selectedOverlayId = overlayOrBgBeanArrayList.get(position).getId();
            txtSkip.setText(getString(isVideo ? R.string.next : R.string.apply));
            containerUserImgOrOverlayBg.setVisibility(View.VISIBLE);
            // Cancels downloads started by earlier selections, so a slow response cannot land in
            // the views about to be refilled.
            ImageLoader.getInstance().cancelDisplayTask((ImageView) this.imgUser.getMainView());
            ImageLoader.getInstance().cancelDisplayTask((ImageView) this.imgOverlayOrBg.getMainView());
            ImageLoader.getInstance().displayImage(overlayOrBgBeanArrayList.get(position).getThumbUrl(), imgSwitchOverlayOrBgSelection, DisplayOptions.getInstance().getThumbDisplayOptions());

            if (overlayOrBgBeanArrayList.get(position).isOverlay()) {
                isUpperImgSelected = true;
                // Add overlay View only
                if (isPreviousSelectionBackgroundImage) {
                    addBackground();
                    imgUser.setImageBitmap(bmpUserLarge, true);
                    isPreviousSelectionBackgroundImage = false;
                }
                imgUser.hideBorder();
                // addOverlay creates a new imgOverlayOrBg, so the border has to be hidden on the
                // new instance after this call.
                addOverlay();
                imgOverlayOrBg.hideBorder();
                // For Api fetched Overlay Image
                displayImage(imgOverlayOrBg, overlayOrBgBeanArrayList.get(position).getThumbUrl());
                isFrontImageOverlay = true;
            } else {
                isUpperImgSelected = false;
                // Add background view only
                isPreviousSelectionBackgroundImage = true;
                isFrontImageOverlay = false;
                // The bottom sticker is emptied first so the old image is not left showing while
                // the background downloads.
                imgUser.setImageBitmap(null, true);
                addBackground();
                imgUser.hideBorder();
                // For Api fetched background image
                displayImage(imgUser, overlayOrBgBeanArrayList.get(position).getLargeUrl());

                // The roles swap here: the small user photo becomes the top sticker, which the
                // user can move over the downloaded background.
                imgOverlayOrBg.setImageBitmap(bmpUserSmall, false);
                imgOverlayOrBg.hideBorder();
                imgOverlayOrBg.setVisibility(View.VISIBLE);
            }

            imgSwitchOverlayOrBgSelection.setSelected(true);
            linearSwitchUserImageSelectionContainer.setBackgroundResource(0);
            linearSwitchOverlayOrBgSelectionContainer.setBackgroundResource(R.drawable.dotted_border);
            gridLayoutAdapter.setSelectedItem(position + 1);
        }
    }

    /**
     * Decides whether the list item at this index may be used. Items with no access info, and
     * indices beyond the list, are allowed, while an empty or null list refuses everything.
     * Otherwise the item's unlock type picks the case: codes 4, 7, 2 and 8 open the DialogActivity
     * pop-up, codes 1 and 3 start a coin-card unlock, and all of these return false. Code 3 is
     * refused only when promptForAccess is true; with false it falls through to true. Prompts
     * appear only when checkGuestUserWithWarning returns true.
     */
    private boolean userHasAccess(int position, boolean promptForAccess) {
        if (Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION) {
            // Allow access to overlay
            return true;
        }

        if (overlayOrBgBeanArrayList == null || overlayOrBgBeanArrayList.size() == 0) {
            return false;
        } else if (overlayOrBgBeanArrayList.size() <= position) {
            return true;
        }

        OverlayOrBgBean overlayOrBgBean = overlayOrBgBeanArrayList.get(position);
        if (overlayOrBgBean.getAccess() == null) {
            return true;
        }

        NewsFeedItem newsFeedItem = buildNewsFeedItem(overlayOrBgBean);
        int accessStatus = newsFeedItem.getUnlockType();

        // Clear any saved news feed item
        SharedPref.getInstance(this).removeSavedNewsFeedItem();

        if (accessStatus == 4 || accessStatus == 7) {
            if (promptForAccess && checkGuestUserWithWarning()) {
                // Show the access pop-up and reselect this item once the user returns
                hasAskedForUserAccess = true;
                // Stored as an adapter position (index + 1) because onResume passes it back to
                // selectOverlay.
                previousPosition = position + 1;
                Bundle args = new Bundle();
                args.putParcelable("access_control_bean", AccessControlBean.from(newsFeedItem));
                new DialogActivity.Builder(this)
                        .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .dimBackground(true)
                        .withExtras(args)
                        .enableCloseButton(true)
                        .show();
            }
            // do not allow access to posts with restricted access
            return false;
        } else if (accessStatus == 2 || accessStatus == 8) {
            if (promptForAccess && checkGuestUserWithWarning()) {
                // Show the access pop-up and reselect this item once the user returns
                hasAskedForUserAccess = true;
                previousPosition = position + 1;
                Bundle args = new Bundle();
                args.putParcelable("access_control_bean", AccessControlBean.from(newsFeedItem));
                new DialogActivity.Builder(this)
                        .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .dimBackground(true)
                        .withExtras(args)
                        .enableCloseButton(true)
                        .show();
            }
            // do not allow access to posts with restricted access
            return false;
        } else if (accessStatus == 1) {
            if (promptForAccess) {
                if (checkGuestUserWithWarning()) {
                    ContentAccessUtil.unlockCoinCard(this, AccessControlBean.from(newsFeedItem));
                }
            }
            // do not allow access to posts with restricted access
            return false;
        } else if (accessStatus == 3 && promptForAccess) {
            if (checkGuestUserWithWarning()) {
                ContentAccessUtil.unlockCoinCard(this, AccessControlBean.from(newsFeedItem));
            }
            // do not allow access to posts with restricted access
            return false;
        }
        return true;
    }

    /**
     * Wraps the item in a NewsFeedItem so the shared unlock logic and AccessControlBean.from can
     * read its id, access, gender and age rules. The overlay flag marks it as overlay content.
     */
    private NewsFeedItem buildNewsFeedItem(OverlayOrBgBean overlayOrBgBean) {
        NewsFeedItem newsFeedItem = new NewsFeedItem();
        newsFeedItem.set_id("" + overlayOrBgBean.getId());
        newsFeedItem.setAccess(overlayOrBgBean.getAccess());
        newsFeedItem.setGender(overlayOrBgBean.getGenderBean());
        newsFeedItem.setAge(overlayOrBgBean.getAgeBean());
        newsFeedItem.setOverlay(true);
        return newsFeedItem;
    }


    /**
     * The position argument is a list index, so the reselect below adds 1. The session user is
     * marked as owning the content before the UnlockContent request is sent. That request is sent
     * without waiting for its reply.
     */
    private void requestUnlockCard(final NewsFeedItem item, final int position) {
        // Decrements the user's coin balance, then marks the card as unlocked and reselects it
        showProgressDialog(R.string.dialog_msg_wait);
        CoinManager.decrementUserBalanceAsync(item.getAccess().getCoinAccessCost(), new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                dismissProgressDialog();
                if (response.isSuccess()) {
                    MainUser mainUser = AppSession.getInstance().getMainUser();
                    mainUser.addUnlockedContent(String.valueOf(item.getId()));
                    selectOverlay(position + 1, false);

                    APIRequest.Builder builder = RequestBuilder.getBuilder();
                    builder.setPathIds(mainUser.getId(), item.getId());
                    AppDelegate.getAPIClient().request(RequestType.UnlockContent, builder.build());
                } else {
                    showResponseError(response);
                }
            }
        });
    }

    /**
     * Resets to "none": the stack is rebuilt with only the user media in view, the overlay
     * container is hidden, and the submit label becomes skip. Call it only after initLayout has
     * created the stickers.
     */
    private void displayNoneSelected() {
        isPreviousSelectionBackgroundImage = false;
        isNoneSelected = true;
        containerUserImgOrOverlayBg.setVisibility(View.INVISIBLE);
        imgOverlayOrBg.setVisibility(View.INVISIBLE);
        addBackground();
        imgUser.hideBorder();
        imgOverlayOrBg.hideBorder();
        imgUser.setImageBitmap(bmpUserLarge, true);
        txtSkip.setText(getString(R.string.skip));
    }

    /**
     * Marks the user-image button as active and borders whichever sticker holds the user media.
     * That is the bottom one under an overlay and the top one over a background.
     */
    public void onUserImageSelected() {
        linearSwitchUserImageSelectionContainer.setBackgroundResource(R.drawable.dotted_border);
        linearSwitchOverlayOrBgSelectionContainer.setBackgroundResource(0);
        if (isFrontImageOverlay) {
            isUpperImgSelected = false;
            imgUser.showBorder();
            imgOverlayOrBg.hideBorder();
        } else {
            isUpperImgSelected = true;
            imgUser.hideBorder();
            imgOverlayOrBg.showBorder();
        }
    }

    /**
     * Mirror of onUserImageSelected. It borders and targets the sticker holding the overlay or
     * background.
     */
    public void onOverlayOrBgSelected() {
        linearSwitchUserImageSelectionContainer.setBackgroundResource(0);
        linearSwitchOverlayOrBgSelectionContainer.setBackgroundResource(R.drawable.dotted_border);
        if (isFrontImageOverlay) {
            isUpperImgSelected = true;
            imgUser.hideBorder();
            imgOverlayOrBg.showBorder();
        } else {
            isUpperImgSelected = false;
            imgUser.showBorder();
            imgOverlayOrBg.hideBorder();
        }
    }

    /**
     * Picks the largest power of two such that halving the image by it still leaves both sides at
     * least the requested size. Example: a 4000x3000 image for 1080x720 starts from halves of
     * 2000x1500. At 1 both are large enough so the size doubles; at 2, 1000 is below 1080, so the
     * result is 2. An image already within the request gets 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public Bitmap decodeSampledBitmapFromResource(String pathName, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels. The second
        // pass decodes at the reduced sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(pathName, options);
        // bitmapRotate returns null when no rotation applies, so the unrotated decode is used
        // then.
        Bitmap curBmp = bitmapRotate(pathName, bmp);
        return curBmp != null ? curBmp : bmp;
    }

    /**
     * Reads the file's EXIF orientation and returns a rotated copy, or null for any other
     * orientation. Any exception, such as an unreadable file or a null bitmap, is printed and also
     * yields null.
     */
    private Bitmap bitmapRotate(String imagePath, Bitmap bmp) {
        Bitmap curBmp = null;
        try {
            ExifInterface ei = new ExifInterface(imagePath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            // These EXIF orientations map to clockwise rotations of 90, 180 and 270 degrees; any
            // other value leaves the bitmap unrotated.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                curBmp = rotateImage(bmp, 90.0f);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                curBmp = rotateImage(bmp, 180.0f);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                curBmp = rotateImage(bmp, 270.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return curBmp;
    }

    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The filter flag smooths the image as it is rotated.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap as PNG at maximum quality, whatever extension the name has. Failures,
     * including a null bitmap, are only printed, so the caller carries on with the path either
     * way.
     */
    private void saveBitmapOnFile(String outputFileName, Bitmap bitmapToSave) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outputFileName);
            bitmapToSave.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the view's drawing-cache bitmap. It reflects the view as it is drawn when the cache
     * is built, borders included.
     */
    private Bitmap getBitmapFromView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status bar dimension by name and returns 0 when the resource is
        // absent.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void calculateMainImageContainerWidthHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        // Height left after the status bar and 56.3 dp. Example: with 1920 px height, a 72 px bar
        // and density 3, 1920 - 72 - 168.9 = 1679.1. An image container then gets round(1679.1 *
        // 0.6) = 1007 px, and a video container gets round(1679.1 * 0.8) = 1343 px.
        double totalHeight = (((double) screenHeight) - getStatusBarHeight()) - (((double) displayMetrics.density) * 56.3d);

        // Video gets a taller container than images
        if (isVideo) {
            mainImageContainerMaxHeight = (int) Math.round(totalHeight - (totalHeight * 0.20d));
        } else {
            mainImageContainerMaxHeight = (int) Math.round(totalHeight - (totalHeight * 0.40d));
        }
        mainImageContainerMaxWidth = screenWidth;
        mainImageContainerMaxHeight += ((int) (displayMetrics.density * 0.0f));
        mainImageContainerMaxWidth = (int) (((float) mainImageContainerMaxWidth) + (displayMetrics.density * 0.0f));
    }

    /**
     * Downloads an image into a sticker. Only a completed load changes the view: the bitmap is
     * applied, the border is shown and the view becomes visible. Failures and cancellations leave
     * it as it was.
     */
    private void displayImage(final StickerImageView imageView, String imagePath) {
        ImageLoader.getInstance().displayImage(imagePath, (ImageView) imageView.getMainView(), DisplayOptions.getInstance().getLargeDisplayOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The bottom sticker gets true and the top one false, matching how each is filled
                // elsewhere in this class.
                if (imageView == imgUser) {
                    imageView.setImageBitmap(loadedImage, true);
                } else {
                    imageView.setImageBitmap(loadedImage, false);
                }
                imageView.showBorder();
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * Replaces only the top layer and keeps the bottom sticker and play icon. A new touch frame is
     * added so it sits above the new overlay.
     */
    public void addOverlay() {
        frameImagesContainer.removeView(imgOverlayParent);
        imgOverlayParent = new FrameLayout(this);
        imgOverlayOrBg = new StickerImageView(this, mainImageContainerMaxWidth, mainImageContainerMaxHeight, this);
        // getCombinedBitmap reads this parent's drawing cache, so caching must be on before a
        // video submit.
        imgOverlayParent.setDrawingCacheEnabled(true);
        imgOverlayParent.addView(imgOverlayOrBg);
        frameImagesContainer.addView(imgOverlayParent);
        addUpperTouchFrame();
    }

    /**
     * Clears the container and rebuilds the full stack from bottom to top: imgUser, the play icon
     * (video only), the overlay parent, then the touch frame. All earlier views, including old
     * touch frames, are dropped, so the sticker fields must be filled again afterwards.
     */
    public void addBackground() {
        frameImagesContainer.removeAllViews();
        imgUser = new StickerImageView(this, mainImageContainerMaxWidth, mainImageContainerMaxHeight, this);
        imgOverlayParent = new FrameLayout(this);
        imgOverlayOrBg = new StickerImageView(this, mainImageContainerMaxWidth, mainImageContainerMaxHeight, this);
        imgOverlayParent.addView(imgOverlayOrBg);

        // Play icon
        imgPlayIcon = new ImageView(this);
        imgPlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.media_play_icon));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        imgPlayIcon.setLayoutParams(params);
        imgPlayIcon.setAlpha(0.4f);

        frameImagesContainer.addView(imgUser);

        if (isVideo) {
            frameImagesContainer.addView(imgPlayIcon);
        }

        frameImagesContainer.addView(imgOverlayParent);

        addUpperTouchFrame();
    }

    /**
     * Adds a transparent frame above every sticker that takes all gestures and passes them to the
     * sticker chosen by isUpperImgSelected. This lets either layer be moved even when the other
     * covers it.
     */
    private void addUpperTouchFrame() {
        final FrameLayout upperTouchListenerFrame = new FrameLayout(this);
        frameImagesContainer.addView(upperTouchListenerFrame);
        upperTouchListenerFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false in "none" mode lets touches fall through, since nothing is
                // editable.
                if (isNoneSelected) {
                    return false;
                }
                if (isUpperImgSelected) {
                    // The frame's rotation is matched to the target before dispatch, so the
                    // coordinates it receives use the target's rotated space. It is set again
                    // afterwards to follow any rotation the gesture just applied.
                    upperTouchListenerFrame.setRotation(imgOverlayOrBg.getRotation());
                    imgOverlayOrBg.dispatchTouchEvent(motionEvent);
                    upperTouchListenerFrame.setRotation(imgOverlayOrBg.getRotation());
                } else {
                    upperTouchListenerFrame.setRotation(imgUser.getRotation());
                    imgUser.dispatchTouchEvent(motionEvent);
                    upperTouchListenerFrame.setRotation(imgUser.getRotation());
                }
                return true;
            }
        });
    }

    /**
     * Called by the stickers, which get this activity as their listener. Only in video mode is the
     * container resized to the reported size and centred, so the snapshot matches the shown video
     * area.
     */
    @Override
    public void onWidthHeightChanged(FrameLayout.LayoutParams params) {

        if (isVideo) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frameImagesContainer.getLayoutParams();
            layoutParams.width = params.width;
            layoutParams.height = params.height;
            layoutParams.gravity = Gravity.CENTER;
            frameImagesContainer.setLayoutParams(layoutParams);
        }

    }

    /**
     * Reads a frame of the video only to learn its pixel size. It then scales the overlay layer's
     * snapshot to that size, so the ffmpeg overlay filter lays it over the frame one to one from
     * the top-left corner.
     */
    public Bitmap getCombinedBitmap() {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        Bitmap bitmap;
        try {
            media.setDataSource(userImgUri);
            bitmap = media.getFrameAtTime();
        } finally {
            try {
                // The retriever is released even if reading the frame throws. A release failure is
                // only printed.
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int frameWidth = bitmap.getWidth();
        int frameHeight = bitmap.getHeight();
        Bitmap overlay = imgOverlayParent.getDrawingCache();
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(overlay, frameWidth, frameHeight, true);
        return resizedBitmap;
    }

    /**
     * Creates the Overlay folder with its Images and Videos subfolders under external storage. The
     * mkdirs results are not checked.
     */
    public void makeFolders() {
        File objDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + MAIN_FOLDER_NAME);
        if (!objDirectory.exists()) {
            objDirectory.mkdirs();
        }
        objDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + MAIN_FOLDER_NAME + File.separator + OVERLAY_IMAGES_FOLDER_NAME);
        if (!objDirectory.exists()) {
            objDirectory.mkdirs();
        }
        objDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + MAIN_FOLDER_NAME + File.separator + OVERLAY_VIDEOS_FOLDER_NAME);
        if (!objDirectory.exists()) {
            objDirectory.mkdirs();
        }
    }

    /**
     * Ends with a separator so callers can append a timestamped file name directly.
     */
    public String getImagesFolderPath() {
        return new File(Environment.getExternalStorageDirectory() + File.separator + MAIN_FOLDER_NAME + File.separator + OVERLAY_IMAGES_FOLDER_NAME).getPath() + File.separator;
    }

    public String getVideosFolderPath() {
        return new File(Environment.getExternalStorageDirectory() + File.separator + MAIN_FOLDER_NAME + File.separator + OVERLAY_VIDEOS_FOLDER_NAME).getPath() + File.separator;
    }

    /**
     * Applies the overlay only if the ffmpeg binary is supported. Otherwise the progress dialog
     * closes, the submit button is enabled again and a warning is shown.
     */
    private void loadFFMPEGBinary() {
        if (FFmpeg.getInstance(this).isSupported()) {
            applyOverlay();
        } else {
            pDialog.dismiss();
            txtSkip.setClickable(true);
            showWarningDialog(R.string.overlay_video_not_supported);
        }
    }

    public void applyOverlay() {
        FFmpeg ffmpeg = FFmpeg.getInstance(this);
        final String newVideoPath = getVideosFolderPath() + System.currentTimeMillis() + VIDEO_FILE_EXT;

        // Takes the video and the saved overlay PNG as two inputs and keeps the first 25 seconds
        // of output. The overlay filter draws the second input on the first, and the ultrafast
        // preset is used to speed up encoding.
        String[] data = new String[]{"-i", userImgUri, "-i", strPathOverlayImg, "-ss", "00:00:00.0", "-to", "00:00:25.0", "-filter_complex", "overlay", "-preset", "ultrafast", newVideoPath};
        ffmpeg.execute(data, new ExecuteBinaryResponseHandler() {
            @Override
            public void onFailure(String s) {
                // The user can retry, but no message explains the failure.
                pDialog.dismiss();
                txtSkip.setClickable(true);
            }

            @Override
            public void onProgress(String s) {
            }

            @Override
            public void onSuccess(String s) {
                pDialog.dismiss();
                Intent intent = new Intent(OverlayActivity.this, OverlayVideoCropActivity.class);
                intent.putExtra("typeUri", new String[]{URI_TYPE_VIDEO, newVideoPath});
                intent.putExtra(INTENT_KEY_HASHTAG, selectedHashTag);
                intent.putExtra(INTENT_KEY_OVERLAY_ID, selectedOverlayId);
                // The result for request code 1212 is handled in onActivityResult.
                startActivityForResult(intent, 1212);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from either crop screen (1212 for video, 3006 for image) is passed through
        // unchanged as this activity's result. Any other result re-enables the submit button.
        if ((requestCode == 1212 || requestCode == 3006) && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 1212 || requestCode == 3006) {
            txtSkip.setClickable(true);
        }
    }

    /**
     * Adds a MediaStore image row for the file, titled with the file name minus its extension. It
     * then queries for the row whose DATA column matches the path and builds an external content
     * URI from its _ID. It returns null when the query gives no cursor.
     */
    private Uri getUriFromPath(String filePath) {

        long photoId;

        String fileName = filePath.substring(filePath.lastIndexOf('/') + 1,
                filePath.length());
        String photoName = fileName.substring(0, fileName.lastIndexOf('.'));
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, photoName);
        values.put(MediaStore.Images.Media.DESCRIPTION,
                "Image capture by camera");
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.DATA, filePath);

        getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Uri photoUri = MediaStore.Images.Media.getContentUri("external");

        String[] projection = {MediaStore.Images.ImageColumns._ID};

        Cursor cursor = getContentResolver().query(photoUri, projection, MediaStore.Images.ImageColumns.DATA + " LIKE ?",
                new String[]{filePath}, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(projection[0]);
            photoId = cursor.getLong(columnIndex);
            cursor.close();
            return Uri.parse(photoUri.toString() + "/" + photoId);
        } else {
            return null;
        }

    }
}
