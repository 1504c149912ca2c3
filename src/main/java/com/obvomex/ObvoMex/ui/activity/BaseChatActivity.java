/*
 * Base screen for a chat or comment thread that builds a custom action bar, an optional header, a
 * vertical message list and a message composer, and leaves the title, header, adapter, data
 * loading and actual sending to subclasses. onCreate sets up the picker, action bar, header and
 * views, then calls getData last, so the adapter is already attached when data loading starts. The
 * composer is either the MakeMoji input layout or the plain layout, and every preview update
 * branches on MakeMojiProxy.isEnabled() for that reason. An attachment goes through permission
 * check, image picker, PhotoEditingActivity, onActivityResult and setPickedImage, which stores
 * mImagePath and a small preview bitmap. send passes the text and that attachment state to
 * onSendMessage, then onReplyClosed clears the composer.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.dao.DiscussionMessage;
import com.obvomex.ObvoMex.picker.AttachmentImagePicker;
import com.obvomex.ObvoMex.picker.ImagePicker;
import com.obvomex.ObvoMex.picker.core.OnPickImageHandler;
import com.obvomex.ObvoMex.ui.activity.newsubscriptionimpl.PackageLockedActivity;
import com.obvomex.ObvoMex.ui.custom.MakeMojiProxy;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.ui.widget.socialview.MentionSpan;
import com.obvomex.ObvoMex.ui.widget.socialview.MentionViewHelper;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.FontManager;
import com.obvomex.ObvoMex.utils.ImageUtils;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.NetworkUtil;
import com.obvomex.ObvoMex.utils.permission.OnPermissionCallback;
import com.obvomex.ObvoMex.utils.permission.PermissionHelper;

import java.io.File;
import java.util.ArrayList;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public abstract class BaseChatActivity extends BaseActivity implements OnPickImageHandler {

    /**
     * Request code for PhotoEditingActivity; onActivityResult accepts it directly or in the form
     * AppUtils.isEncodedRequestCode recognises.
     */
    private static final int REQUEST_CODE_PHOTO_EDITING = 100;
    private View mojiInputLayout;
    protected TextView tvMsgCommentDisabled;
    private View chatMessageLayout;
    private boolean isCommentingEnabled;
    private EditText etMessage;
    private ImageView ivImagePicker;
    private ProgressBar progressBar;
    protected View replyToLayout;
    protected TextView labelReplyTo;
    protected ImageView closeButton;
    /**
     * Path of the currently attached image; while it is non-null, the camera button opens a
     * choose-or-remove dialog instead of going straight to the picker.
     */
    private String mImagePath;
    /**
     * Suffix counter for saved thumbnail names, raised once per send that carries a preview
     * bitmap, so successive sends write attachment_thumb_0, attachment_thumb_1 and so on.
     */
    protected int cacheCount;
    /**
     * Downsampled preview of the attachment, decoded for about 100x100 in setPickedImage; passed
     * to onSendMessage and saved as the thumbnail file.
     */
    private Bitmap mImageBitmap;
    private RecyclerView rvChats;
    private MentionViewHelper mentionHelper;
    /**
     * Requested together before any image pick; a pick starts only when all of them are granted.
     */
    private final String[] permissions = {

            CAMERA,
            READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE
    };
    /**
     * Replaced on every camera-button flow and kept as a field so onActivityResult can forward
     * request codes to the most recent helper.
     */
    private PermissionHelper permissionHelper;
    private AttachmentImagePicker imagePicker;
    private boolean isFromForum;


    /* Abstract method */
    @StringRes
    protected abstract int getToolbarTitle();
    protected abstract void getData();
    @Nullable
    protected abstract View getActivityHeaderView();
    protected abstract RecyclerView.Adapter getChatAdapter();

    /**
     * msg is the composer text with mentions resolved through mentionHelper; imagePath, imageThumb
     * and imageBitmap are null when nothing is attached. The composer is reset only after this
     * returns.
     */
    protected abstract void onSendMessage(String msg, String imagePath, String imageThumb, Bitmap imageBitmap);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base_chat);

        // The picker reports back through this activity's OnPickImageHandler methods,
        // onPickImageFile and onPickError.
        imagePicker=new AttachmentImagePicker(this,this,ImagePicker.fromActivity(this));



        setActionBar();
        // The header is inserted before initView so it sits in fl_header above the list from the
        // first layout.
        addHeaderView();

        initView();
        // Runs last, after setUpRecyclerView has attached getChatAdapter(), so subclasses can fill
        // the adapter right away.
        getData();

    }

    /**
     * initView passes this flag to the MakeMoji camera listener during onCreate, so that listener
     * only sees the value if it is set before onCreate reaches initView. canSendMessge reads the
     * flag again on every call.
     */
    public void setFromForum(boolean fromForum){
        isFromForum = fromForum;
    }

    /**
     * Inflates a custom action bar whose back button hides the keyboard before finishing, then
     * applies the app's title font, colours and header background.
     */
    private void setActionBar() {
        View actionBar = LayoutInflater.from(this).inflate(R.layout.custom_action_bar_concert, null);
        ImageView backButton = (ImageView) actionBar.findViewById(R.id.home_button_ic);
        TextView title = (TextView) actionBar.findViewById(R.id.custom_header_title);

        title.setText(getToolbarTitle());
        title.setTextColor(AppUtils.getTitleTextColor(this));
        FontManager.setFont(this, "Roboto-Medium.ttf", title);

        backButton.setImageResource(R.drawable.ic_action_back);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoard.hide(BaseChatActivity.this);
                finish();
            }
        });


        ActionBarUtils.setCustomView(this, actionBar);
        ActionBarUtils.setDisplayShowCustomEnabled(this, true);


        // Relies on ActionBarUtils.setCustomView placing the view directly inside a Toolbar; zero
        // padding and insets let the custom view span the full width.
        Toolbar toolbar = (Toolbar) actionBar.getParent();
        toolbar.setPadding(0, 0, 0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);


        // Clears the default action bar title so only the custom title view shows.
        ActionBarUtils.setTitle(this, "");


        AppUtils.changeHeaderImageViewTintColor(this, backButton);
        AppUtils.setTextColorOnToggle(this, title);
        AppUtils.changeHeaderBackgroundFromApi(this, actionBar);

        AppUtils.changeStatusBarStuff(this);
    }

    protected RecyclerView getRecyclerView() {
        return rvChats;
    }

    /**
     * Binds the shared views, picks the composer mode, attaches the mention helper, guards focus
     * with canSendMessge, then builds the list.
     */
    private void initView() {

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        mojiInputLayout = findViewById(R.id.mojiInputLayout);
        tvMsgCommentDisabled = (TextView) findViewById(R.id.tv_msg_comment_disabled);
        chatMessageLayout = findViewById(R.id.ll_chat_layout);

        setReplyToView();

        OnClickListener photoSelectionListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCameraButtonClicked();
            }
        };

        // In MakeMoji mode the moji input layout replaces the plain composer, and etMessage is the
        // EditText inside it, so ivImagePicker stays null in this mode.
        if (MakeMojiProxy.isEnabled()) {
            mojiInputLayout.setVisibility(View.VISIBLE);
            chatMessageLayout.setVisibility(View.GONE);
            MakeMojiProxy.showLeftNavigation(mojiInputLayout, false);
            etMessage = (EditText) MakeMojiProxy.getEditText(mojiInputLayout);
            MakeMojiProxy.setClearDrawable(mojiInputLayout,etMessage);

            MakeMojiProxy.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(this),mojiInputLayout);
            MakeMojiProxy.setPostButtonLayoutMargins(mojiInputLayout);
            MakeMojiProxy.setCameraClickListenerOnMojiInputLayout(this, mojiInputLayout, photoSelectionListener, isFromForum, true, true);

            MakeMojiProxy.setSendClickProxyOnMojiInputLayout(mojiInputLayout, new MakeMojiProxy.SendClickProxy() {
                @Override
                public boolean onClick(String message, Spanned richText) {
                    // Sends the plain-text form of the mention helper's resolved text; the
                    // returned boolean tells the proxy whether the message went out.
                    return send(MakeMojiProxy.toPlainText(mentionHelper.getRealText()));
                }
            });

        } else {
            mojiInputLayout.setVisibility(View.GONE);
            chatMessageLayout.setVisibility(View.VISIBLE);
            // Plain mode: the camera icon ImageView doubles as the attachment preview.
            etMessage = (EditText) findViewById(R.id.et_message);
            ivImagePicker = (ImageView) findViewById(R.id.iv_image_picker);
            ivImagePicker.setOnClickListener(photoSelectionListener);
            findViewById(R.id.tvPost).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The boolean result of send is not used in plain mode.
                    send(mentionHelper.getRealText().toString());
                }
            });

        }

        // Must follow both branches because the helper wraps whichever EditText etMessage now
        // refers to.
        attachMentionHelperToEditText();
        AppUtils.changeEditTextCursor(this, etMessage);

        etMessage.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        // If the user may not send, focus is dropped at once so nothing can be typed;
        // canSendMessge may also open the email-reminder, package-locked or VIP screen at that
        // moment.
        etMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !canSendMessge()) {
                    etMessage.clearFocus();
                }
            }
        });

        setUpRecyclerView();


    }

    /**
     * Tapping anywhere on the reply bar leaves both reply mode and edit mode and clears the
     * composer via onReplyClosed.
     */
    private void setReplyToView() {
        labelReplyTo = (TextView) findViewById(R.id.label_replying_to);
        closeButton = (ImageView) findViewById(R.id.close_replying_to);
        replyToLayout = findViewById(R.id.layout_reply_to);


        replyToLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onReplyClosed();
                onEditClosed();
            }
        });
    }

    /**
     * Hook for subclasses with an edit mode; called right after onReplyClosed when the reply bar
     * is tapped.
     */
    protected void onEditClosed() {

    }

    /**
     * Shows the disabled-comments notice and forces the plain layout visible in place of the
     * MakeMoji input.
     */
    protected void disableCommenting() {
        isCommentingEnabled = false;
        tvMsgCommentDisabled.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(this));
        tvMsgCommentDisabled.setTextColor(Color.WHITE);
        tvMsgCommentDisabled.setVisibility(View.VISIBLE);

        mojiInputLayout.setVisibility(View.GONE);
        chatMessageLayout.setVisibility(View.VISIBLE);
    }


    /**
     * The tag holds the message being replied to, so subclasses can read replyToLayout.getTag()
     * when sending; onReplyClosed resets it to null.
     */
    protected void showReplyToLayout(String replyingToText, DiscussionMessage replyMessage) {
        labelReplyTo.setText(replyingToText);
        replyToLayout.setTag(replyMessage);
        replyToLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Full composer reset: text, attachment preview, stored path and bitmap, keyboard, reply
     * target and reply bar. send also calls it after every successful send.
     */
    protected void onReplyClosed() {

        etMessage.getText().clear();

        if (MakeMojiProxy.isEnabled()) {
            MakeMojiProxy.setBitmapAsLeftDrawable(mojiInputLayout, null, BaseChatActivity.this);

        } else {
            // Branches because ivImagePicker exists only in plain mode.
            ivImagePicker.setImageResource(R.drawable.chat_screen_icon_camera);
        }

        mImagePath = null;
        mImageBitmap = null;
        KeyBoard.hide(this);
        replyToLayout.setTag(null);
        replyToLayout.setVisibility(View.GONE);
    }

    /**
     * Vertical list in top-to-bottom order (not reversed), using the adapter supplied by the
     * subclass.
     */
    private void setUpRecyclerView() {
        rvChats = (RecyclerView) findViewById(R.id.rv_chats);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvChats.setLayoutManager(llm);
        rvChats.setAdapter(getChatAdapter());

    }


    /**
     * A null header view leaves fl_header empty.
     */
    private void addHeaderView() {
        View headerView = getActivityHeaderView();
        if (headerView != null) {
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_header);
            frameLayout.addView(headerView, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Null checks let these be called before initView has bound the progress bar.
     */
    protected void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The popup is anchored to the EditText itself, and mention links use the CMS primary colour.
     */
    private void attachMentionHelperToEditText() {
        //Could be used to show drop down at a different point
        mentionHelper = new MentionViewHelper(this, etMessage);
        mentionHelper.setPopupAnchorView(etMessage);
        mentionHelper.setHyperLinkColor(AppUtils.getObvomexPrimaryColorCms(this));
        mentionHelper.setMentioningEnabled();
        mentionHelper.setDropDown(true);
    }

    /**
     * Besides the hint, makes the box wrap onto up to 4 lines and shows a send action on the
     * keyboard.
     */
    protected void setEditTextHint(int hintResource) {
        etMessage.setHint(hintResource);
        etMessage.setSingleLine(false);
        etMessage.setHorizontallyScrolling(false);
        etMessage.setMaxLines(4);
        etMessage.setImeOptions(EditorInfo.IME_ACTION_SEND);
    }

    /**
     * Returns false without sending when canSendMessge refuses, msg is empty, or there is no
     * connection; otherwise hands everything to onSendMessage and returns true. canSendMessge runs
     * before the empty test, so its prompts can appear even for an empty message.
     */
    public boolean send(String msg) {
        if (!canSendMessge() || msg.isEmpty()) {
            return false;
        }

        // A status of 0 from NetworkUtil is treated as offline.
        if (NetworkUtil.getConnectivityStatusString(this) == 0) {
            showWarning(getString(R.string.check_network_connection_msg));
            return false;
        }

        KeyBoard.hide(this);

        String imageThumbPath = null;
        // A thumbnail file is written only when a preview bitmap exists; with cacheCount at 3 it
        // is named attachment_thumb_3 and the counter becomes 4.
        if (mImageBitmap != null) {
            imageThumbPath = ImageUtils.saveBitmap(mImageBitmap, ImagePicker.directory(this),
                    "attachment_thumb_" + cacheCount++);
        }
        // onSendMessage must come before onReplyClosed, which nulls mImagePath and mImageBitmap.
        onSendMessage(msg, mImagePath, imageThumbPath, mImageBitmap);
        onReplyClosed();


        return true;
    }


    /**
     * Hides the keyboard and stops if sending is not allowed; otherwise either offers choose or
     * remove for an existing attachment, or goes straight to the permission-gated picker.
     */
    private void onCameraButtonClicked() {
        KeyBoard.hide(this);
        if (!canSendMessge()) {
            return;
        }
        // Dialog rows follow list order, so which 0 means select a new image and which 1 means
        // remove the current one.
        if (mImagePath != null) {
            ArrayList<String> list = new ArrayList<String>();
            list.add(getString(R.string.picker_select_image));
            list.add(getString(R.string.picker_remove_image));
            ArrayAdapter<String> adp = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, list);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setAdapter(adp, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0: {
                            dialog.dismiss();


                            // hasAskedFor belongs to this callback instance, so the explanation
                            // dialog appears at most once for each tap on the camera button.
                            permissionHelper = PermissionHelper.getInstance(BaseChatActivity.this, new OnPermissionCallback() {
                                private boolean hasAskedFor;

                                @Override
                                public void onPermissionGranted(@NonNull String[] permissionName) {

                                    imagePicker.pick();
                                }

                                @Override
                                public void onPermissionDeclined(@NonNull String[] permissionName) {
                                    showAlertDialog(
                                            getString(R.string.permission_text),
                                            getString(R.string.permission_desc_msg),
                                            permissionName
                                    );
                                }

                                @Override
                                public void onPermissionNeedExplanation(@NonNull String[] permissionName) {
                                    if (!hasAskedFor) {
                                        showAlertDialog(
                                                getString(R.string.permission_text),
                                                getString(R.string.permission_desc_msg),
                                                permissions
                                        );
                                        hasAskedFor = true;
                                    }
                                }

                                @Override
                                public void onPermissionPermanentlyDeclined(@NonNull String permissionName) {
                                    PermissionHelper.showAlertDialog(
                                            BaseChatActivity.this,
                                            getString(R.string.permission_text),
                                            getString(R.string.permission_desc_msg),
                                            permissionName
                                    );
                                }
                            });

                            // Requests any missing permission; the pick then happens in
                            // onPermissionGranted. If all are already granted, it picks
                            // immediately.
                            if (!permissionHelper.isPermissionGranted(permissions)) {
                                permissionHelper.request(permissions);
                            } else {
                                imagePicker.pick();
                            }

                        }
                        break;
                        case 1: {
                            // Removal clears the stored path and bitmap, restores the camera icon
                            // in whichever composer is active, and then calls the onImageRemoved
                            // hook.
                            mImagePath = null;
                            mImageBitmap = null;
                            if (MakeMojiProxy.isEnabled()) {
                                MakeMojiProxy.setBitmapAsLeftDrawable(mojiInputLayout, null, BaseChatActivity.this);
                            } else {
                                ivImagePicker.setImageResource(R.drawable.chat_screen_icon_camera);
                            }
                            onImageRemoved();

                            dialog.dismiss();
                        }
                        break;
                    }
                }
            });
            builder.show();
        } else {



            // No attachment yet: the same permission-gated pick flow runs without the dialog.
            permissionHelper = PermissionHelper.getInstance(BaseChatActivity.this, new OnPermissionCallback() {
                private boolean hasAskedFor;

                @Override
                public void onPermissionGranted(@NonNull String[] permissionName) {
                    imagePicker.pick();
                }

                @Override
                public void onPermissionDeclined(@NonNull String[] permissionName) {
                    showAlertDialog(
                            getString(R.string.permission_text),
                            getString(R.string.permission_desc_msg),
                            permissionName
                    );
                    }

                @Override
                public void onPermissionNeedExplanation(@NonNull String[] permissionName) {
                    if (!hasAskedFor) {
                        showAlertDialog(
                                getString(R.string.permission_text),
                                getString(R.string.permission_desc_msg),
                                permissions
                        );
                        hasAskedFor = true;
                    }
                }

                @Override
                public void onPermissionPermanentlyDeclined(@NonNull String permissionName) {
                }
            });

            if (!permissionHelper.isPermissionGranted(permissions)) {
                permissionHelper.request(permissions);
            } else {
                imagePicker.pick();
            }

        }



    }

    /**
     * Hook for subclasses; called only after the user removes an attachment through the dialog.
     */
    protected void onImageRemoved() {

    }


    /**
     * Does nothing if called before initView has created mentionHelper.
     */
    protected void setCommentBoxText(String commentText) {
        if (mentionHelper != null) {
            mentionHelper.setText(commentText);
        }
    }

    /**
     * Empty or null paths are ignored. Otherwise it stores the path and loads a bitmap of at most
     * 100x100 into a hand-written Target that shows the thumb drawable while loading and on
     * failure.
     */
    protected void setEditedImage(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            mImagePath = imagePath;
            Glide.with(this)
                    .load(imagePath)
                    .asBitmap()
                    .placeholder(R.drawable.thumb)
                    .error(R.drawable.ic_stub_photo)
                    .override(100, 100)
                    .into(new Target<Bitmap>() {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            if (MakeMojiProxy.isEnabled()) {
                                MakeMojiProxy.setBitmapAsLeftDrawable(mojiInputLayout, ContextCompat.getDrawable(BaseChatActivity.this, R.drawable.thumb), BaseChatActivity.this);
                            } else {
                                ivImagePicker.setImageResource(R.drawable.thumb);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            if (MakeMojiProxy.isEnabled()) {
                                MakeMojiProxy.setBitmapAsLeftDrawable(mojiInputLayout, ContextCompat.getDrawable(BaseChatActivity.this, R.drawable.thumb), BaseChatActivity.this);
                            } else {
                                ivImagePicker.setImageResource(R.drawable.thumb);
                            }
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (resource != null) {
                                if (MakeMojiProxy.isEnabled()) {
                                    // MakeMoji mode doubles the bitmap for the left drawable, so a
                                    // 100x100 result becomes 200x200; plain mode shows it
                                    // unscaled.
                                    Drawable d = new BitmapDrawable(Bitmap.createScaledBitmap(resource, 2 *
                                            resource.getWidth(), 2 * resource.getHeight(), false));
                                    MakeMojiProxy.setBitmapAsLeftDrawable(mojiInputLayout, d, BaseChatActivity.this);
                                } else {
                                    ivImagePicker.setImageBitmap(resource);
                                }
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }

                        @Override
                        public void getSize(SizeReadyCallback cb) {

                        }

                        @Override
                        public void setRequest(Request request) {

                        }

                        @Override
                        public Request getRequest() {
                            return null;
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onStop() {

                        }

                        @Override
                        public void onDestroy() {

                        }
                    });
        }
    }

    /**
     * Adds a mention span at the end of the composer, showing the full name or the username
     * depending on AppUtils.isFirstNameAndLastNameRequired().
     */
    protected void addMentionText(String mentionUsername, String fullName) {
        MentionSpan mention = new MentionSpan();
        mention.setMentionUserName(mentionUsername);
        mention.setMentionFullName(fullName);

        String mentionText = AppUtils.isFirstNameAndLastNameRequired() ? mention.getMentionFullName() : mention.getMentionUserName();

        // An empty chosen name adds nothing and leaves focus and keyboard unchanged.
        if (TextUtils.isEmpty(mentionText)) {
            return;
        }
        SpannableString ss = new SpannableString(mentionText + " ");

        // The span covers only the name, not the trailing space; for "alice" the text is "alice "
        // with the span over 0 to 5, and EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out
        // of the span.
        ss.setSpan(mention, 0, mentionText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Adds a separating space when the box already holds text.
        if (etMessage.getText().length() != 0) {
            etMessage.getText().append(" ");
        }
        etMessage.getText().append(ss);

        // Puts the cursor after the new mention and raises the keyboard so the user can keep
        // typing.
        etMessage.setSelection(etMessage.getText().length());
        etMessage.requestFocus();

        KeyBoard.show(this);
    }

    /**
     * Gate for sending, typing and attaching. Checks run in order (guest check, email
     * verification, then the VIP comment rule), and the first failure opens its own screen or
     * dialog and returns false. Callers therefore trigger UI just by calling it.
     */
    protected boolean canSendMessge() {
        if (!checkGuestUserWithWarning()) {
            return false;
        }
        if (!AppSession.getInstance().getMainUser().isEmailVerified()) {
            startActivity(new Intent(this, ReminderVerifyEmailActivity.class));
            return false;
        }
        // Under the VIP rule, the package-locked screen is shown when the new subscription scheme
        // is on but not enabled for Android; otherwise a VIP popup opens (the new or the old
        // fragment, depending on the scheme).
        if (AppUtils.isVipCommentEnableShowDialog(isFromForum)) {
            if (AppUtils.isNewSubscriptionEnable() && !AppSession.getInstance().getObvoMexClient().getNewSubscriptionInfoBean().isEnabled_for_android()) {
                Intent nextScreen = new Intent(this , PackageLockedActivity.class);
                startActivity(nextScreen);
                return false;
            }
            new DialogActivity.Builder(this)
                    .fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class)
                    .dimBackground(true)
                    .enableCloseButton(true)
                    .show();

            return false;
        }
        return true;
    }

    /**
     * A photo-editing result with a non-null intent supplies the edited path to setPickedImage.
     * Any other result goes to the image picker and then to the current permission helper, if one
     * exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if ((requestCode == REQUEST_CODE_PHOTO_EDITING || AppUtils.isEncodedRequestCode(requestCode,REQUEST_CODE_PHOTO_EDITING)) && intent != null) {
            // The extra key must match the one onPickImageFile writes, apostrophe included.
            String croppedImagePath = intent.getStringExtra("imagePath'");
            setPickedImage(croppedImagePath);
        } else {
            imagePicker.onActivityResult(requestCode, resultCode, intent);

            if(permissionHelper != null) {
                permissionHelper.onActivityForResult(requestCode);

            }
        }
    }


    /**
     * Stores the path, then decodes twice: once for bounds only, then with the inSampleSize
     * ImageUtils computes for a 100x100 target, so large files are not decoded at full size. If
     * the file does not exist, only mImagePath changes.
     */
    private void setPickedImage(String imagePath) {
        mImagePath = imagePath;
        File f = new File(mImagePath);
        if (f.exists()) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(f.getAbsolutePath(), opts);

            opts.inSampleSize = ImageUtils.calculateInSampleSize(opts, 100, 100);
            opts.inJustDecodeBounds = false;


            mImageBitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
            // A file that cannot be decoded restores the camera icon and shows a warning instead
            // of a preview.
            if (mImageBitmap == null) {
                if (MakeMojiProxy.isEnabled()) {
                    MakeMojiProxy.setBitmapAsLeftDrawable(mojiInputLayout, null, BaseChatActivity.this);
                } else {
                    ivImagePicker.setImageResource(R.drawable.chat_screen_icon_camera);
                }
                showWarning(R.string.warning_msg_no_image_for_chat);
            } else {
                if (MakeMojiProxy.isEnabled()) {
                    // As in setEditedImage, the MakeMoji preview is drawn at twice the decoded
                    // size.
                    Drawable d = new BitmapDrawable(Bitmap.createScaledBitmap(mImageBitmap, 2 * mImageBitmap.getWidth(),
                            2 * mImageBitmap.getHeight(), false));
                    MakeMojiProxy.setBitmapAsLeftDrawable(mojiInputLayout, d, BaseChatActivity.this);
                } else {
                    ivImagePicker.setImageBitmap(mImageBitmap);
                }
            }
        }
    }

    /**
     * Restores the camera icon in the active composer and shows the picker's error text.
     */
    @Override
    public void onPickError(String error) {

        if (MakeMojiProxy.isEnabled()) {
            MakeMojiProxy.setBitmapAsLeftDrawable(mojiInputLayout, null, BaseChatActivity.this);
        } else {
            ivImagePicker.setImageResource(R.drawable.chat_screen_icon_camera);
        }
        showWarning(error);
    }

    /**
     * Every picked file goes through PhotoEditingActivity first; its result comes back through
     * onActivityResult under REQUEST_CODE_PHOTO_EDITING and ends in setPickedImage.
     */
    @Override
    public void onPickImageFile(String filePath) {
        Intent photoEditingIntent = new Intent(this, PhotoEditingActivity.class);
        photoEditingIntent.putExtra("imagePath'", filePath);
        photoEditingIntent.putExtra("is_from_comment'", true);
        photoEditingIntent.putExtra("doCopyImage", true);
        startActivityForResult(photoEditingIntent, REQUEST_CODE_PHOTO_EDITING);
    }
}
