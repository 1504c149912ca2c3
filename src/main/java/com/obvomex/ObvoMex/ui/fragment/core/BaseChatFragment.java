/*
 * Shared chat input and list behaviour for chat-style list screens. It inflates one of two input
 * layouts depending on MakeMojiProxy.isEnabled(), wires the text box, camera button and send
 * buttons, and hands finished messages to subclasses through onSendMessage. Typed text goes from
 * the active editor, through the MentionViewHelper where mentions apply, into send(), which checks
 * connectivity, chooses the text or an image-only fallback, saves a thumbnail and resets the
 * input. Images go from the camera button through a permission check, the AttachmentImagePicker,
 * the photo editing activity and onActivityResult into setPickedImage, which fills the mImagePath
 * and mImageBitmap pair that send() reads. The moji send button, editor focus, camera button and
 * reply clicks first pass canSendMessge, which may open guest, email or VIP screens instead.
 */
package com.obvomex.ObvoMex.ui.fragment.core;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.loader.content.Loader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.audioplayer.MusicBar;
import com.obvomex.ObvoMex.dao.DiscussionMessage;
import com.obvomex.ObvoMex.picker.AttachmentImagePicker;
import com.obvomex.ObvoMex.picker.ImagePicker;
import com.obvomex.ObvoMex.picker.core.OnPickImageHandler;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.PhotoEditingActivity;
import com.obvomex.ObvoMex.ui.activity.ReminderVerifyEmailActivity;
import com.obvomex.ObvoMex.ui.activity.newsubscriptionimpl.PackageLockedActivity;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapter;
import com.obvomex.ObvoMex.ui.custom.LoaderView;
import com.obvomex.ObvoMex.ui.custom.MakeMojiProxy;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.ui.widget.BootstrapEditText;
import com.obvomex.ObvoMex.ui.widget.HeaderOverScrollListener;
import com.obvomex.ObvoMex.ui.widget.OverScrollListView;
import com.obvomex.ObvoMex.ui.widget.socialview.MentionSpan;
import com.obvomex.ObvoMex.ui.widget.socialview.MentionTextView;
import com.obvomex.ObvoMex.ui.widget.socialview.MentionViewHelper;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.FontManager;
import com.obvomex.ObvoMex.utils.ImageUtils;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.NetworkUtil;
import com.obvomex.ObvoMex.utils.permission.OnPermissionCallback;
import com.obvomex.ObvoMex.utils.permission.PermissionHelper;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static com.obvomex.ObvoMex.ui.custom.MakeMojiProxy.isEnabled;

/**
 * Base for list fragments that also carry a message composer; subclasses supply loadMore,
 * setRootMessageIdNull and onSendMessage, and may override getHintID, onImageRemoved and
 * onEditClosed to react to composer events.
 */
public abstract class BaseChatFragment<T> extends BaseListFragment<T> {
    protected ImageView closeButton;
    private ImageView mButtonPickImage;
    private EditText mMessageText;
    private EditText makeMojiEdiText;
    /**
     * Path of the attached image; it is set together with mImageBitmap by setPickedImage, and both
     * are cleared after each send, on reply close and on image removal.
     */
    private String mImagePath;
    private Bitmap mImageBitmap;
    protected OverScrollListView listView;
    /**
     * Created in onAttach and released in onDetach, so it is null whenever the fragment is
     * detached.
     */
    private AttachmentImagePicker imagePicker;
    /**
     * Suffix for saved thumbnail file names, incremented after each use, so thumbnails are written
     * as attachment_thumb_0, attachment_thumb_1 and so on. It lives only in this instance and is
     * not saved with the instance state.
     */
    private int imageThumbCancheCount;

    protected View replyToLayout;
    protected ImageView previewImage;
    protected TextView username;
    protected TextView tvVerified;
    protected View chatBubbleLayout;
    protected ImageView ivVerified;
    protected TextView tvNoContent;
    private TextView tvPost;
    protected LinearLayout mChatSendLay;
    protected View mChatLayout;
    protected Button btnAnswer;
    protected Button btnSkip;
    protected ImageView authorImage;
    protected TextView labelReplyTo;
    protected MentionTextView messageText;
    protected RelativeLayout rlMoveToBottomArrow;
    protected LinearLayout mUnApprovedMsgLay;
    protected TextView mCustomView;
    protected View mLoadMoreProgress;
    protected View mLoadMoreFooterProgress;
    /**
     * The three permissions requested together before the image picker is opened.
     */
    private String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Cleared by disableCommenting; nothing in this class reads it back.
     */
    protected boolean isCommentingEnabled = true;
    protected TextView tvMsgCommentDisabled;
    /**
     * When true, canSendMessge may block sending behind the VIP or package-locked screens; it is
     * also passed to the moji camera listener setup.
     */
    private boolean showLockonComment = true;
    private boolean isFromForum;
    private boolean isFromCommentScreen = false;
    protected HeaderOverScrollListener startScrollListener;
    protected View mojiInputLayout;
    protected View llmojiInputLayoutRoot;
    private MentionViewHelper mentionHelper;
    /**
     * While true, startRefreshing shows the header progress view. hideCommentLoadMoreLoader sets
     * it to false, and nothing in this class sets it back.
     */
    private boolean isToHideCommentProgressBar = true;

    protected EditText getMessageText() {
        return mMessageText;
    }

    protected EditText getMakeMojiMessageText() {
        return makeMojiEdiText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Over-scroll listener for the list. Each load-more request first turns off the header
        // loader, then delegates to the subclass loadMore, whose result it returns.
        startScrollListener = new HeaderOverScrollListener() {
            @Override
            public boolean onLoadMore() {
                hideCommentLoadMoreLoader();
                return BaseChatFragment.this.loadMore();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Two separate progress views are inflated from the same layout, one for the header and
        // one for the footer, because a single view cannot sit in two places. Both get the app's
        // progress colour.
        mLoadMoreProgress = inflater.inflate(R.layout.list_header, null, false);
        mLoadMoreFooterProgress = inflater.inflate(R.layout.list_header, null, false);
        AppUtils.changeIndeterminateProgressColor(getContext(), (ProgressBar) mLoadMoreProgress.findViewById(R.id.progressBar));
        AppUtils.changeIndeterminateProgressColor(getContext(), (ProgressBar) mLoadMoreFooterProgress.findViewById(R.id.progressBar));

        // The moji layout carries its own editor and send button. The plain layout uses
        // mMessageText, mButtonPickImage and tvPost instead, and most methods below branch on the
        // same check.
        if (isEnabled()) {
            return inflater.inflate(R.layout.fragment_list_view_chat, container, false);
        } else {
            MusicBar.getMusicBarInstance(getContext().getApplicationContext()).minimizeMusicBar();
            return inflater.inflate(R.layout.fragment_list_view_chat_without_makemoji, container, false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MusicBar.getMusicBarInstance(getContext().getApplicationContext()).minimizeMusicBar();
        replyToLayout = view.findViewById(R.id.layout_reply_to);
        labelReplyTo = (TextView) view.findViewById(R.id.label_replying_to);
        closeButton = (ImageView) view.findViewById(R.id.close_replying_to);

        mButtonPickImage = (ImageView) view.findViewById(R.id.pic_image);
        tvNoContent = (TextView) view.findViewById(R.id.tvNoContent);

        mMessageText = (BootstrapEditText) view.findViewById(R.id.message_edittext);

        mCustomView = (TextView) view.findViewById(R.id.custom_chat_view);
        rlMoveToBottomArrow = (RelativeLayout) view.findViewById(R.id.rlDownArrow);
        rlMoveToBottomArrow.setOnClickListener(v -> scrollListTobottom());
        loaderView = (LoaderView) view.findViewById(R.id.loaderView);
        AppUtils.changeDrawableSolidColor(getContext(), mCustomView.getBackground());
        AppUtils.changeDrawableSolidColor(getContext(), rlMoveToBottomArrow.getBackground());
        // The verified label is looked up through another package's R class; the colour is only
        // applied when the view exists in the inflated layout.
        if (view.findViewById(com.obvomex.RevoltSummit.R.id.tvVerified) != null) {
            view.findViewById(com.obvomex.RevoltSummit.R.id.tvVerified).setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        }

        mojiInputLayout = view.findViewById(R.id.mojiInputLayout);
        llmojiInputLayoutRoot = view.findViewById(R.id.rootmojiInputLayout);

        // Turns off the moji layout's left navigation. The moji editor may be null, which is why
        // later uses of makeMojiEdiText are guarded.
        MakeMojiProxy.showLeftNavigation(mojiInputLayout, false);
        makeMojiEdiText = (EditText) MakeMojiProxy.getEditText(mojiInputLayout);

        if (makeMojiEdiText != null) {
            AppUtils.changeEditTextCursor(getContext(), makeMojiEdiText);
            makeMojiEdiText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        }
        if (mMessageText != null) {
            AppUtils.changeEditTextCursor(getContext(), mMessageText);
            mMessageText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        }

        MakeMojiProxy.setClearDrawable(mojiInputLayout, makeMojiEdiText);
        MakeMojiProxy.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getActivity()), mojiInputLayout);

        tvPost = (TextView) view.findViewById(R.id.tvPost);
        mUnApprovedMsgLay = (LinearLayout) view.findViewById(R.id.unapproved_msg_lay);
        // The unapproved-message text scrolls inside its own view, so long messages do not stretch
        // the layout.
        TextView unApproveMsg = (TextView) mUnApprovedMsgLay.findViewById(com.obvomex.RevoltSummit.R.id.message_text);
        unApproveMsg.setMovementMethod(new ScrollingMovementMethod());
        mChatSendLay = (LinearLayout) view.findViewById(R.id.chat_layout_parent);
        tvMsgCommentDisabled = (TextView) getView().findViewById(R.id.tv_msg_comment_disabled);
        mChatLayout = view.findViewById(R.id.chat_layout);
        mChatLayout.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));

        authorImage = (ImageView) view.findViewById(com.obvomex.RevoltSummit.R.id.user_avatar);
        messageText = (MentionTextView) view.findViewById(com.obvomex.RevoltSummit.R.id.message_text);
        previewImage = (ImageView) view.findViewById(R.id.attachment);
        chatBubbleLayout = view.findViewById(R.id.chatBubbleLayout);
        username = (TextView) view.findViewById(R.id.tvUserName);
        tvVerified = (TextView) view.findViewById(com.obvomex.RevoltSummit.R.id.tvVerified);
        ivVerified = (ImageView) view.findViewById(R.id.ivVerified);
        btnAnswer = (Button) view.findViewById(R.id.answer);
        btnSkip = (Button) view.findViewById(R.id.skip);
        btnSkip.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        btnAnswer.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        // Closing the reply bar ends both a reply and an edit: onReplyClosed resets the composer,
        // and onEditClosed is a hook for subclasses.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReplyClosed();
                onEditClosed();
            }
        });

        // Focus is taken back right away when the user may not send, so the keyboard does not stay
        // open for a guest, unverified or locked user.
        mMessageText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus && !canSendMessge()){
                    mMessageText.clearFocus();
                }
            }
        });

        // Shared by the plain camera button and the moji camera button. The keyboard is hidden
        // before any dialog or picker appears.
        final View.OnClickListener pickImageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoard.hide(getActivity());
                if(!canSendMessge()){
                    return ;
                }
                // With an image already attached, a two-item dialog offers to pick another image
                // (index 0) or remove the current one (index 1). With no image attached, the code
                // goes straight to the permission check.
                if (mImagePath != null) {
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_item,
                            Arrays.asList(getString(R.string.picker_select_image),
                                    getString(R.string.picker_remove_image)));

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                dialog.dismiss();
                                // The helper is stored in a field because
                                // onRequestPermissionsResult, onActivityResult and showAlertDialog
                                // all report back to the most recently created helper.
                                permissionHelper = PermissionHelper.getInstance(getActivity(), new OnPermissionCallback() {
                                    // Per-callback flag so the explanation dialog appears at most
                                    // once for each press of the camera button.
                                    private boolean hasAskedFor;

                                    @Override
                                    public void onPermissionGranted(String[] permissionName) {
                                        imagePicker.pick();
                                    }

                                    @Override
                                    public void onPermissionDeclined(String[] permissionName) {
                                        showAlertDialog(getString(R.string.permission_text),
                                                getString(R.string.permission_desc_msg), permissionName);
                                    }

                                    @Override
                                    public void onPermissionNeedExplanation(String[] permissionName) {
                                        // The explanation asks for the full permissions array
                                        // again, not only the names passed in.
                                        if (!hasAskedFor) {
                                            showAlertDialog(getString(R.string.permission_text),
                                                    getString(R.string.permission_desc_msg), permissions);
                                            hasAskedFor = true;
                                        }
                                    }

                                    @Override
                                    public void onPermissionPermanentlyDeclined(String permission) {
                                        PermissionHelper.showAlertDialog(getActivity(),
                                                getString(R.string.permission_text),
                                                getString(R.string.permission_desc_msg), permission);
                                    }
                                });

                                // When every permission is already granted, the picker opens at
                                // once; otherwise the request result comes back through
                                // onRequestPermissionsResult.
                                if (!permissionHelper.isPermissionGranted(permissions)) {
                                    permissionHelper.request(permissions);
                                } else {
                                    imagePicker.pick();
                                }
                            } else {
                                // Removal resets both halves of the attachment and both camera
                                // icons, then tells the subclass through onImageRemoved.
                                mImagePath = null;
                                mImageBitmap = null;
                                mButtonPickImage.setImageResource(R.drawable.chat_screen_icon_camera);
                                onImageRemoved();
                                MakeMojiProxy.setBitmapAsLeftDrawable(mojiInputLayout, null, getActivity());
                                dialog.dismiss();
                            }
                        }
                    });

                    builder.show();
                } else {
                    permissionHelper = PermissionHelper.getInstance(getActivity(), new OnPermissionCallback() {
                        private boolean hasAskedFor;

                        @Override
                        public void onPermissionGranted(String[] permissionName) {
                            imagePicker.pick();
                        }

                        @Override
                        public void onPermissionDeclined(String[] permissionName) {
                            showAlertDialog(getString(R.string.permission_text),
                                    getString(R.string.permission_desc_msg), permissionName);
                        }

                        @Override
                        public void onPermissionNeedExplanation(String[] permissionName) {
                            if (!hasAskedFor) {
                                showAlertDialog(getString(R.string.permission_text),
                                        getString(R.string.permission_desc_msg), permissions);
                                hasAskedFor = true;
                            }
                        }

                        @Override
                        public void onPermissionPermanentlyDeclined(String permissionName) {
                        }
                    });

                    if (!permissionHelper.isPermissionGranted(permissions)) {
                        permissionHelper.request(permissions);
                    } else {
                        imagePicker.pick();
                    }
                }
            }
        };
        mButtonPickImage.setOnClickListener(pickImageClickListener);

        // isFromForum and isFromCommentScreen are read here, at view creation, so their setters
        // must be called before onViewCreated to have any effect on this listener.
        MakeMojiProxy.setCameraClickListenerOnMojiInputLayout(getBaseActivity(), mojiInputLayout, pickImageClickListener, isFromForum(), isFromCommentScreen, showLockonComment);
        // The moji send path copies the mention helper's real text, turned into plain text, into
        // mMessageText, because send reads mMessageText when the moji layout is enabled. For
        // example, a moji message "hi @ann" is copied into mMessageText and then sent by send("").
        MakeMojiProxy.setSendClickProxyOnMojiInputLayout(mojiInputLayout, new MakeMojiProxy.SendClickProxy() {
            @Override
            public boolean onClick(String previewText, Spanned text) {
                if(!canSendMessge()){
                    return false;
                }
                CharSequence newText = mentionHelper.getRealText();
                mMessageText.setText(MakeMojiProxy.toPlainText(newText));
                return BaseChatFragment.this.send("");
            }
        });
        MakeMojiProxy.setPostButtonLayoutMargins(mojiInputLayout);
        // With the moji layout enabled, the plain chat bar is hidden so only one composer shows.
        if (isEnabled()) {
            View viewById = view.findViewById(R.id.chat_layout);
            viewById.setVisibility(View.GONE);
        }

        // Only the send IME action triggers a send; other actions return false so the default
        // handling still runs.
        mMessageText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    return BaseChatFragment.this.send("");
                }
                return false;
            }
        });

        // The plain Post button skips canSendMessge and calls send directly; its boolean result is
        // ignored.
        tvPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseChatFragment.this.send("");
            }
        });
        // The base list view must be an OverScrollListView for this cast to work.
        listView = (OverScrollListView) mListView;
        // On the comment screen the list gets no over-scroll listener, so scrolling past the top
        // does not load older items from here.
        if (!isFromCommentScreen) {
            listView.setOnOverScrollListener(startScrollListener);
        }

        listView.setDivider(null);
        listView.setSelector(android.R.color.transparent);

        updateHint();

        // For the new card layout, the moji editor, the Post label and the view placed right after
        // the moji editor in its parent all use Roboto Light. An exception, such as a null editor
        // or a sibling that is not a TextView, is printed and the rest of the setup goes on.
        if(cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD){
            FontManager.setFont(getContext(), "Roboto-Light.ttf", makeMojiEdiText );
            FontManager.setFont(getContext(), "Roboto-Light.ttf", tvPost);
            try {
                LinearLayout controllerParent = (LinearLayout) makeMojiEdiText.getParent();
                int index = controllerParent.indexOfChild(makeMojiEdiText);
                TextView textView = (TextView)controllerParent.getChildAt(index+1);
                FontManager.setFont(getContext(), "Roboto-Light.ttf", textView);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Attached last, after updateHint has set the wrap attributes on the editor the helper
        // will watch.
        attachMentionHelperToEditText();
    }

    /**
     * Sets the label on whichever send button belongs to the active layout.
     */
    protected void setSendButtonText(int text) {
        if (isEnabled()) {
            MakeMojiProxy.setPostButtonText(mojiInputLayout, text);
        } else {
            tvPost.setText(text);
        }
    }

    /**
     * The helper is bound to the active editor: the moji editor when enabled, otherwise
     * mMessageText. If the fragment has no context, mentionHelper stays null, and the null checks
     * in setMentionEnabled and setCommentBoxText cover that case.
     */
    private void attachMentionHelperToEditText() {
        if (getContext() != null) {
            EditText editText;
            if (isEnabled()) {
                editText = makeMojiEdiText;
            } else {
                editText = mMessageText;
            }
            mentionHelper = new MentionViewHelper(getContext(), editText);
            mentionHelper.setPopupAnchorView(editText);
            mentionHelper.setHyperLinkColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        }
    }

    protected void setMentionEnabled() {
        if (mentionHelper != null) {
            mentionHelper.setMentioningEnabled();
            mentionHelper.setDropDown(true);
        }
    }

    /**
     * Unlike setMentionEnabled, this does not check for null, so it needs
     * attachMentionHelperToEditText to have run.
     */
    protected void setMentionColor(int id) {
        mentionHelper.setHyperLinkColor(id);
    }

    /**
     * Appends a mention span for a user to the active editor. The shown name is the full name when
     * AppUtils.isFirstNameAndLastNameRequired() is true and the username otherwise, and nothing is
     * added when that name is empty. For example, with "Hello" in the editor and username "ann", a
     * space is added, then "ann " with the span over "ann" only, giving "Hello ann " with the
     * cursor at the end.
     */
    protected void addMentionText(String username, String name) {
        MentionSpan mentionSpan = new MentionSpan();
        mentionSpan.setMentionUserName(username);
        mentionSpan.setMentionFullName(name);
        String userName;
        if (AppUtils.isFirstNameAndLastNameRequired()) {
            userName = mentionSpan.getMentionFullName();
        } else {
            userName = mentionSpan.getMentionUserName();
        }
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        SpannableString spn = new SpannableString(userName + " ");
        // Exclusive-exclusive bounds keep text typed just before or after the name out of the
        // mention span, and the trailing space sits outside it.
        spn.setSpan(
                mentionSpan,
                0,
                userName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        EditText mentionEditText;

        // Falls back to mMessageText when the moji editor is missing, even if the moji layout is
        // enabled.
        if (isEnabled() && getMakeMojiMessageText() != null) {
            mentionEditText = getMakeMojiMessageText();
        } else {
            mentionEditText = getMessageText();
        }
        if (mentionEditText.getText().length() != 0) {
            mentionEditText.getText().append(" ");
        }
        mentionEditText.getText().append(spn);
        mentionEditText.setSelection(mentionEditText.getText().length());                  //add the cursor at the end of the edit text
        requestFocus();                                                                         // Request focus on the edit text comment box
        KeyBoard.show(getActivity());                                                        //Show soft keypad
    }

    /**
     * Gate for user-started sending, checked in order: guests get the base activity's warning; on
     * the comment screen an unverified email opens the reminder screen; and when a VIP lock
     * applies, either the package-locked screen or a VIP popup opens. Each block launches its
     * screen and returns false; true means the user may send.
     */
    private boolean canSendMessge(){  if(!getBaseActivity().checkGuestUserWithWarning()){
                        return false;
                    }
                    if(isFromCommentScreen && !AppSession.getInstance().getMainUser().isEmailVerified()){
                        startActivity(new Intent(getActivity(), ReminderVerifyEmailActivity.class));
                        return false;
                    }
                    if(showLockonComment && AppUtils.isVipCommentEnableShowDialog(isFromForum())) {
                        // With new subscriptions enabled but not available for Android, the
                        // package-locked screen opens; otherwise the VIP popup opens, choosing the
                        // new or old fragment by the same subscription flag.
                        if (AppUtils.isNewSubscriptionEnable() && !AppSession.getInstance().getObvoMexClient().getNewSubscriptionInfoBean().isEnabled_for_android()) {
                            startActivity(new Intent(getActivity(), PackageLockedActivity.class));
                            return false;
                        } else {
                            new DialogActivity.Builder(getBaseActivity())
                                    .fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class)
                                    .dimBackground(true)
                                    .enableCloseButton(true)
                                    .show();
                            return false;
                        }
                    }
        return true;
    }

    /**
     * Goes through the mention helper so mention formatting stays in its hands; it is a no-op when
     * the helper was never created.
     */
    protected void setCommentBoxText(String text) {
        if (mentionHelper != null)
            mentionHelper.setText(text);
    }

    /**
     * Shows an image chosen elsewhere as the attachment preview, loaded by Glide as a 100x100
     * bitmap. It sets mImagePath but leaves mImageBitmap as it was, so send only saves a thumbnail
     * if a bitmap is already held.
     */
    protected void setEditedImage(String path) {
        if (!TextUtils.isEmpty(path)) {
            mImagePath = path;
            Glide.with(getContext())
                    .load(path)
                    .asBitmap()
                    .placeholder(R.drawable.thumb)
                    .error(R.drawable.ic_stub_photo)
                    .override(100, 100)
                    .into(new Target<Bitmap>() {
                        // The plain button and the moji layout show the same placeholder both
                        // while loading and on failure.
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            mButtonPickImage.setImageResource(R.drawable.thumb);
                            MakeMojiProxy.setBitmapAsLeftDrawable(mojiInputLayout, ContextCompat.getDrawable(getContext(), R.drawable.thumb), getActivity());
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            mButtonPickImage.setImageResource(R.drawable.thumb);
                            MakeMojiProxy.setBitmapAsLeftDrawable(mojiInputLayout, ContextCompat.getDrawable(getContext(), R.drawable.thumb), getActivity());
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (resource != null) {
                                mButtonPickImage.setImageBitmap(resource);
                                // The moji layout gets the loaded bitmap at twice its width and
                                // height, so a 100x100 result becomes a 200x200 drawable, while
                                // the plain button shows the original.
                                Bitmap scaledBitmap = Bitmap.createScaledBitmap(resource, resource.getWidth() * 2, (resource.getHeight() * 2), false);
                                BitmapDrawable bmd = new BitmapDrawable(scaledBitmap);
                                MakeMojiProxy.setBitmapAsLeftDrawable(mojiInputLayout, bmd, getActivity());
                            }
                        }

                        // The remaining Target methods are empty, and getRequest always returns
                        // null.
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
     * The hint comes from getHintID, so subclasses can change it, and it is applied only to the
     * editor of the active layout.
     */
    private void updateHint() {
        final String hint = getString(getHintID());
        if (isEnabled()) {
            makeMojiEdiText.setHint(hint);
            setEditTextWrapingAttributes(makeMojiEdiText);
        } else {
            mMessageText.setHint(hint);
            setEditTextWrapingAttributes(mMessageText);
        }
    }

    /**
     * Lets the editor wrap and grow to four lines. Clearing the multi-line flag from the raw input
     * type keeps the keyboard showing the send action set here instead of a newline key.
     */
    private void setEditTextWrapingAttributes(EditText editText) {
        editText.setSingleLine(false);
        editText.setHorizontallyScrolling(false);
        editText.setMaxLines(4);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        editText.setRawInputType(editText.getInputType() & ~InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }

    public TextView getNoTextField() {
        return tvNoContent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The picker's state is restored from the bundle key written in onSaveInstanceState, and
        // only when both a saved state and a picker exist.
        if (savedInstanceState != null && imagePicker != null) {
            Bundle imagePickerState = savedInstanceState.getBundle("thumbImagePicker_state");
            imagePicker.getImagePicker().restoreState(imagePickerState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (imagePicker != null) {
            Bundle imagePickerState = new Bundle();
            imagePicker.getImagePicker().saveState(imagePickerState);
            outState.putBundle("thumbImagePicker_state", imagePickerState);
        }
    }

    /**
     * Sends either the given text or, when it is empty, the composer's content. A connectivity
     * status of 0 is treated as offline and shows a warning. Returns true only when onSendMessage
     * was called, and the composer is reset in that case.
     */
    public boolean send(String text) {
        int connectivityStatusString = NetworkUtil.getConnectivityStatusString(getActivity());
        if (connectivityStatusString == 0) {
            showWarning(getString(R.string.check_network_connection_msg));
            return false;
        }

        String message = text;
        // Blank or whitespace-only input becomes null, which leaves the image-only branch as the
        // only way to send. When the moji layout is enabled, mMessageText already holds the plain
        // text copied by the moji send proxy; otherwise the mention helper supplies the real text.
        if (message.length() <= 0) {
            if ((mMessageText.getText() != null) && (mMessageText.getText().toString().trim().length() > 0)) {
                if (isEnabled()) {
                    message = mMessageText.getText().toString();
                } else {
                    message = mentionHelper.getRealText().toString();
                }

                if (!TextUtils.isEmpty(message)) {
                    tvNoContent.setVisibility(View.GONE);
                    KeyBoard.hide(getBaseActivity());
                }
            } else {
                message = null;
            }
        }

        if (!TextUtils.isEmpty(message)) {
            String thumb = null;
            // The thumbnail is written to the image picker's directory only when a bitmap is held,
            // so thumb is null for a text-only message. For example, typing "hi" with no image
            // calls onSendMessage("hi", null, null, null).
            if (mImageBitmap != null) {
                tvNoContent.setVisibility(View.GONE);
                thumb = ImageUtils.saveBitmap(mImageBitmap, ImagePicker.directory(getActivity()),
                        "attachment_thumb_" + imageThumbCancheCount++);
            }
            onSendMessage(message, mImagePath, thumb, mImageBitmap);

            // After a send, the text, both camera icons, the attachment pair and the reply bar are
            // all reset, so the next message starts clean.
            mMessageText.getText().clear();
            mButtonPickImage.setImageResource(R.drawable.chat_screen_icon_camera);
            MakeMojiProxy.setBitmapAsLeftDrawable(mojiInputLayout, null, getActivity());
            mImagePath = null;
            mImageBitmap = null;
            replyToLayout.setVisibility(View.GONE);
            return true;
        }else if (!TextUtils.isEmpty(mImagePath)) {
            String thumb = null;
            if (mImageBitmap != null) {
                tvNoContent.setVisibility(View.GONE);
                thumb = ImageUtils.saveBitmap(mImageBitmap, ImagePicker.directory(getActivity()),
                        "attachment_thumb_" + imageThumbCancheCount++);
            }
            // An image with no text is sent with a single space as its message, so subclasses
            // always receive a non-empty message string.
            onSendMessage(" ", mImagePath, thumb, mImageBitmap);

            mMessageText.getText().clear();
            mButtonPickImage.setImageResource(R.drawable.chat_screen_icon_camera);
            MakeMojiProxy.setBitmapAsLeftDrawable(mojiInputLayout, null, getActivity());
            mImagePath = null;
            mImageBitmap = null;
            replyToLayout.setVisibility(View.GONE);
            return true;
        } else {
            return false;

        }
    }

    /**
     * Called by send with a non-empty message, the attached image path or null, the saved
     * thumbnail path or null, and the decoded thumbnail bitmap or null.
     */
    public abstract void onSendMessage(String message, String imagePath, String thumb, Bitmap thumbBitmap);

    protected void onImageRemoved() {
    }

    protected void onEditClosed() {
    }

    public void clearChatBox() {
        if (mMessageText != null)
            mMessageText.getText().clear();
    }

    /**
     * Request code for PhotoEditingActivity; onActivityResult also accepts codes that
     * AppUtils.isEncodedRequestCode matches to it.
     */
    private static final int REQUEST_CODE_PHOTO_EDITING = 100;


    /**
     * Decodes the picked file twice: first only its bounds, then the pixels with a sample size
     * that ImageUtils.calculateInSampleSize works out for a 100x100 target, which keeps the
     * thumbnail small. A missing file changes nothing but the stored path.
     */
    private void setPickedImage(String imagePath) {
        mImagePath = imagePath;
        File file = new File(mImagePath);
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            options.inSampleSize = ImageUtils.calculateInSampleSize(options, 100,
                    100);
            options.inJustDecodeBounds = false;

            mImageBitmap = BitmapFactory.decodeFile(
                    file.getAbsolutePath(), options);
            // A failed decode resets both camera icons and warns the user, but mImagePath keeps
            // the path, so send can still send the image without a thumbnail.
            if (mImageBitmap == null) {
                mButtonPickImage.setImageResource(R.drawable.chat_screen_icon_camera);
                MakeMojiProxy.setBitmapAsLeftDrawable(mojiInputLayout, null, getActivity());
                showWarning(R.string.warning_msg_no_image_for_chat);
                return;
            }

            mButtonPickImage.setImageBitmap(mImageBitmap);
            // As in setEditedImage, the moji layout gets a copy at double size; an 80x60 thumbnail
            // becomes 160x120.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(mImageBitmap, mImageBitmap.getWidth() * 2, (mImageBitmap.getHeight() * 2), false);
            BitmapDrawable bmd = new BitmapDrawable(scaledBitmap);
            MakeMojiProxy.setBitmapAsLeftDrawable(mojiInputLayout, bmd, getActivity());
        }
    }

    /**
     * Receives picker results. A picked file is sent to PhotoEditingActivity first, and the edited
     * path comes back through onActivityResult into setPickedImage; a pick error resets the icons
     * and shows the message.
     */
    private final OnPickImageHandler mPickImageDelegate = new OnPickImageHandler() {
        @Override
        public void onPickImageFile(String path) {
            Intent intent = new Intent(getActivity(), PhotoEditingActivity.class);
            intent.putExtra("imagePath'", path);
            intent.putExtra("is_from_comment'", true);
            intent.putExtra("doCopyImage", true);
            AppUtils.startActivity(BaseChatFragment.this,intent, REQUEST_CODE_PHOTO_EDITING);

        }

        @Override
        public void onPickError(String message) {
            mButtonPickImage.setImageResource(R.drawable.chat_screen_icon_camera);
            MakeMojiProxy.setBitmapAsLeftDrawable(mojiInputLayout, null, getActivity());
            showWarning(message);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Built here because the picker needs the activity and this fragment as its parent, and it
        // must exist before any pick result or saved state comes in.
        imagePicker = new AttachmentImagePicker(activity, mPickImageDelegate, ImagePicker.fromParentFragment(this));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The picker is cleared and dropped on detach, so later calls that use it need the
        // fragment attached.
        imagePicker.clear();
        imagePicker = null;
    }

    @Override
    public boolean onBackPressed() {
        KeyBoard.hide(getActivity());
        // The moji layout handles back first, for example to close its own panels, and the
        // fragment's default handling runs only when it cannot go back.
        if (MakeMojiProxy.canGoBack(mojiInputLayout)) {
            return MakeMojiProxy.onBackPressed(mojiInputLayout);
        }
        return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An edited-photo result carrying data becomes the attachment. Every other result goes to
        // the image picker, and also to the permission helper, which handles returns from the
        // settings screen.
        if ((requestCode == REQUEST_CODE_PHOTO_EDITING || AppUtils.isEncodedRequestCode(requestCode,REQUEST_CODE_PHOTO_EDITING)) && data != null) {
            setPickedImage(data.getStringExtra("imagePath'"));
        } else {
            imagePicker.onActivityResult(requestCode, resultCode, data);
            if (permissionHelper != null) {
                permissionHelper.onActivityForResult(requestCode);
            }

        }
    }

    /**
     * Focuses the editor of the active layout; addMentionText calls this before showing the
     * keyboard.
     */
    public void requestFocus() {
        if (isEnabled()) {
            makeMojiEdiText.requestFocus();
        } else {
            mMessageText.requestFocus();
        }
    }

    /**
     * Holds the helper from the latest camera-button press; it is null until the camera button is
     * first used.
     */
    private PermissionHelper permissionHelper;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onUpdateUI() {
        super.onUpdateUI();
        // A silenced user cannot type or attach images. The moji camera is hidden, while the plain
        // camera button is only disabled.
        boolean enabled = !AppDelegate.getUserManager().getUser().isSilenced();
        mMessageText.setEnabled(enabled);
        mButtonPickImage.setEnabled(enabled);
        MakeMojiProxy.setCameraVisible(mojiInputLayout, enabled);
    }

    @Override
    public void onLoadFinished(Loader<java.util.List<T>> loader, java.util.List<T> data) {
        super.onLoadFinished(loader, data);
    }

    @Override
    protected void startRefreshing() {
        super.startRefreshing();
        // Marks the listener as loading so over-scrolling does not start another load while one is
        // running.
        startScrollListener.setLoading(true);
        if(isToHideCommentProgressBar){
            mLoadMoreProgress.setVisibility(View.VISIBLE);
        }
        // The footer progress only shows when the listener is watching for over-scroll at the
        // bottom.
        if (startScrollListener.isListenToBottomScrollOver()){
            mLoadMoreFooterProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void finishRefreshing() {
        super.finishRefreshing();
        startScrollListener.setLoading(false);
        // The header progress becomes invisible and keeps its space, while the footer is removed
        // from layout entirely.
        mLoadMoreProgress.setVisibility(View.INVISIBLE);
        mLoadMoreFooterProgress.setVisibility(View.GONE);
    }

    /**
     * Explains why permissions are needed. The positive button asks again through the current
     * permissionHelper. The button colour is set after show() because the dialog's buttons do not
     * exist before it is shown.
     */
    private void showAlertDialog(String title, String message, final String[] permission) {
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getString(R.string.request_btn_txt),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                permissionHelper.requestAfterExplanation(permission);
                            }
                        }).create();
        alertDialog.show();
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        }
    }

    /**
     * Replaces the composer with the comments-disabled notice, styled in the app's primary colour;
     * the moji root is hidden only when the moji layout is in use.
     */
    protected void disableCommenting() {
        if (tvNoContent != null) {
            tvNoContent.setVisibility(View.GONE);
        }
        isCommentingEnabled = false;
        tvMsgCommentDisabled.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        tvMsgCommentDisabled.setTextColor(Color.WHITE);
        tvMsgCommentDisabled.setVisibility(View.VISIBLE);
        if (isEnabled()) {
            llmojiInputLayoutRoot.setVisibility(View.GONE);
        }
        mChatSendLay.setVisibility(View.GONE);
    }

    /**
     * Hides the composer without showing the disabled notice or changing isCommentingEnabled.
     */
    protected void removeChatLayout() {
        if (isEnabled()) {
            mojiInputLayout.setVisibility(View.GONE);
        }
        mChatSendLay.setVisibility(View.GONE);
    }

    protected void removeCamera() {
        if (isEnabled()){
            MakeMojiProxy.setCameraVisible(mojiInputLayout,false);
        }else{
            mButtonPickImage.setVisibility(View.GONE);
        }
    }

    /**
     * On the moji layout, only its direct children whose backgrounds are plain colours are
     * recoloured; on the plain layout the whole chat bar is recoloured.
     */
    protected void setSendChatBackgroundColor(int color) {
        if(isEnabled()){
            changeColor((ViewGroup) mojiInputLayout, color);
        }else{
            mChatLayout.setBackgroundColor(color);
        }
    }

    /**
     * Only looks one level deep; children of nested view groups are not visited.
     */
    public void changeColor(ViewGroup vg, int color){
        int childCount = vg.getChildCount();
        for(int i = 0;i < childCount; i++){
            View ctrl = vg.getChildAt(i);
            printColor(ctrl, color);
        }
    }

    /**
     * Views with image or shape backgrounds are left as they are.
     */
    protected void printColor(View ctrl, int color){
        if(ctrl.getBackground() instanceof ColorDrawable){
            ctrl.setBackgroundColor(color);
        }
    }

    /**
     * Disables the composer only when the current user's id is in the group's blocked users list;
     * a null group or a null list leaves it enabled.
     */
    protected void disableChatLayout(Group group) {
        if (group != null) {
            MainUser user = AppDelegate.getUserManager().getUser();
            if (group.getBlocked_users() != null && group.getBlocked_users().contains(user.getId())) {
                mMessageText.setEnabled(false);
                mButtonPickImage.setEnabled(false);
                tvPost.setEnabled(false);
                MakeMojiProxy.setCameraBtnEnabled(mojiInputLayout, false);
                if (makeMojiEdiText != null) {
                    makeMojiEdiText.setEnabled(false);
                }
            }
        }
    }

    protected void disableChatLayout() {
        mMessageText.setEnabled(false);
        mButtonPickImage.setEnabled(false);
        tvPost.setEnabled(false);
        MakeMojiProxy.setCameraBtnEnabled(mojiInputLayout, false);
        if (makeMojiEdiText != null) {
            makeMojiEdiText.setEnabled(false);
        }
    }

    protected abstract boolean loadMore();
    protected abstract void setRootMessageIdNull();
    /**
     * Subclasses override this to change the composer hint; updateHint reads it once during view
     * creation.
     */
    protected int getHintID() {
        return R.string.message_hint;
    }


    public boolean isShowLockonComment() {
        return showLockonComment;
    }

    public void setShowLockonComment(boolean showLockonComment) {
        this.showLockonComment = showLockonComment;
    }

    public boolean isFromForum() {
        return isFromForum;
    }

    public void setFromForum(boolean fromForum) {
        isFromForum = fromForum;
    }

    /**
     * Opens the reply bar for a comment, labelled with "yourself" when the current user wrote it.
     * A mention of the author is added only when their username differs from the user's own,
     * ignoring case. Nothing happens unless canSendMessge passes.
     */
    public void onReplyClick(DiscussionMessage comment) {
        MainUser user = AppSession.getInstance().getMainUser();
        if (canSendMessge()) {
            String field = getContext().getString(R.string.text_replying_to, comment.getCreatedById().equals(user.getId()) ? getString(R.string.text_yourself) : comment.getDisplayName());
            labelReplyTo.setHint(field);
            replyToLayout.setVisibility(View.VISIBLE);
            replyToLayout.requestLayout();
            if (!comment.getCreatedByUsername().equalsIgnoreCase(user.getUsername())) {
                addMentionText(comment.getCreatedByUsername(), comment.getCreatedByUser().getFullName());
            }
        }
    }

    /**
     * Clears the active editor and the attachment, hides the keyboard and the reply bar, and has
     * the subclass drop its reply target through setRootMessageIdNull. In the moji case the left
     * drawable is cleared; in the plain case the camera icon is reset.
     */
    private void onReplyClosed() {
        if (isEnabled()) {
            MakeMojiProxy.setBitmapAsLeftDrawable(mojiInputLayout, null, getActivity());

            makeMojiEdiText.clearFocus();
            makeMojiEdiText.getText().clear();

        } else {
            mButtonPickImage.setImageResource(R.drawable.chat_screen_icon_camera);
            mMessageText.clearFocus();
            mMessageText.getText().clear();
        }
        setRootMessageIdNull();
        mImagePath = null;
        mImageBitmap = null;
        KeyBoard.hide(getActivity());
        replyToLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the custom chat view before scrolling, so it does not stay over the newest messages.
     */
    protected void scrollListTobottom() {
        mCustomView.setVisibility(View.GONE);
        animateScrollListToBottom();
    }

    public boolean isFromCommentScreen() {
        return isFromCommentScreen;
    }

    public void setFromCommentScreen(boolean fromCommentScreen) {
        isFromCommentScreen = fromCommentScreen;
    }

    /**
     * Turns off the header loader for all later refreshes; the over-scroll listener calls this
     * before each load-more.
     */
    public void hideCommentLoadMoreLoader() {
        isToHideCommentProgressBar  = false;
    }
}
