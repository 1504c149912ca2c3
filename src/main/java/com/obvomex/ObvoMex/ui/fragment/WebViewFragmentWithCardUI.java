/*
 * Shows one feed card, either a comic or an article-style item, above an HTML body rendered in a
 * WebView, with an optional list of up to three suggested items below it. onCreateView reads the
 * item from the arguments bundle and sets up the WebView. It then renders the passed item at once
 * for comic and article-advertisement types, or fetches the article detail on a worker thread.
 * updateUi builds the card through a view holder and loads the HTML wrapped in theme stylesheets.
 * Like, favorite, comment and menu taps all go through onClick, which changes the item locally
 * first, calls the REST layer, rolls back on failure and broadcasts the new counts. A broadcast
 * receiver keeps counts in step with changes made elsewhere, and the nested chrome client handles
 * location prompts, JavaScript alerts and file uploads through the shared uploadMessage callback.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.Advertiser;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeedFilter;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItemContentImages;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedThemeInfo;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.api.model.response.obvomex.SubscriptionControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.data.LikeCommentData;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.enums.LikeType;
import com.obvomex.ObvoMex.listeners.OnEmojiLikeSelectedListener;
import com.obvomex.ObvoMex.picker.ImagePicker;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.ImageViewActivity;
import com.obvomex.ObvoMex.ui.activity.ParentBaseActivity;
import com.obvomex.ObvoMex.ui.activity.ReminderVerifyEmailActivity;
import com.obvomex.ObvoMex.ui.adapter.FeedForumParentAdapter;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapter;
import com.obvomex.ObvoMex.ui.widget.CircularImageView;
import com.obvomex.ObvoMex.ui.widget.TagView;
import com.obvomex.ObvoMex.ui.widget.lock.LockLayout;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.CardClickUtil;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.FontManager;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.ImageUtils;
import com.obvomex.ObvoMex.utils.LikeAndCommentTracker;
import com.obvomex.ObvoMex.utils.OnItemRefreshListener;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ThemeUtils;
import com.obvomex.ObvoMex.utils.itemdecoration.SpacesItemDecoration;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.permission.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * Fragment behind the card-plus-body screen. It must be attached to a BaseActivity, because
 * onAttach casts the host to that type, and it needs a "newsfeeditem" bundle in its arguments
 * before onCreateView runs.
 */
public class WebViewFragmentWithCardUI extends BaseFragment {

    /**
     * Holder for the card that is currently built. It is replaced each time setComicFeedCard or
     * setArticleNewsFeedCard runs on the UI thread. The web client, the like and favorite refresh
     * routines and the ad click listeners all read it, so they can only work once a card has been
     * built.
     */
    private BaseViewHolder viewHolder;
    /**
     * Item rebuilt from the arguments bundle in onCreateView. Discussion opening, like requests,
     * the promo-image click and broadcast matching all act on this object rather than on the
     * fetched detail held in newsFeedItem.
     */
    private NewsFeedItem localNewsFeedItemFromPrevious;
    /**
     * Loading indicator. It is hidden straight away for items rendered from the arguments;
     * otherwise it stays up until the WebView reports that the page has finished.
     */
    private View loaderView;
    public static final String TAG = "WebViewFragme";
    /**
     * Set after the first PDF link has been turned into an embedded viewer page. Later PDF links
     * are then neither rewritten nor handed on, and shouldOverrideUrlLoading still returns true
     * for them, so they do nothing.
     */
    private boolean pdfOpened;
    /**
     * Item that is actually rendered: either the arguments item or the article detail returned by
     * the server. updateUi sets it before the card is built, and onPageFinished reads its type to
     * pick the holder subclass for casting.
     */
    private NewsFeedItem newsFeedItem;
    private WebView mWebView;
    /**
     * Records which image setSocialImage chose to load. It is true when the thumbnail URL was
     * blank and the full photo was used instead; the load listener reads it to pick the
     * blurred-photo layout or the plain thumbnail layout.
     */
    private boolean isPhotourl = false;

    /**
     * Placeholder tokens searched for in the HTML body. When the user-id token is present, it is
     * replaced with the signed-in user's id, and the confirmation token is replaced with "true" or
     * "false" from the user's email-verified flag.
     */
    private static final String EMAIL_CONFERM_KEY = "kUserConfirmed#End$#$";
    private static final String USER_ID_KEY = "kUserId#End$#$";

    /**
     * Stylesheet links resolved against the asset folder base URL given to loadDataWithBaseURL.
     * updateUi picks one of the four colour schemes from the client's internal content colour and
     * always puts the gap and date styles after it.
     */
    private final String mCssString = "<link rel=\"stylesheet\" href=\"css/black_bg_white_text.css\" type=\"text/css\" />\n";

    private final String mCssString1 = "<link rel=\"stylesheet\" href=\"css/white_bg_black_text.css\" type=\"text/css\" />\n";
    private final String mCssString2 = "<link rel=\"stylesheet\" href=\"css/dark_gray_bg_white_text.css\" type=\"text/css\" />\n";
    private final String mCssString3 = "<link rel=\"stylesheet\" href=\"css/gray_bg_white_text.css\" type=\"text/css\" />\n";
    private final String gapcss = "<link rel=\"stylesheet\" href=\"css/gap.css\" type=\"text/css\" />\n";
    /**
     * Remote jQuery UI theme stylesheet, added to every body alongside the local gap stylesheet.
     */
    private final String datecss = "<link rel=\"stylesheet\" href=\"https://code.jquery.com/ui/1.12.1/themes/base/jquery-ui.css\" />\n";
    /**
     * Script tags appended only when the body contains the user-id placeholder. They load jQuery,
     * its form plugin, jQuery UI and a local form script from the assets, in that order, so the
     * later scripts can rely on the earlier ones.
     */
    private final String jsString = "<script src=\"https://ajax.googleapis.com/ajax/libs/jquery/1.7/jquery.js\"></script>\n" +
            "<script src=\"https://cdnjs.cloudflare.com/ajax/libs/jquery.form/3.51/jquery.form.min.js\"></script>\n" +
            "<script src=\"https://code.jquery.com/ui/1.12.1/jquery-ui.js\"></script>\n" +
            "<script src=\"css/js_form_file.js\"></script>";



    /**
     * Avatar display options: rectangular or round, to match the client's topic shape. They are
     * chosen in onCreateView and used for every avatar this fragment loads, including the ad
     * profile bar.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Client-wide avatar shape. SQUARE makes populateUserInfo show the square avatar view and hide
     * the round one.
     */
    private ObvoMexClient.SHAPE_FEED_TOPIC feedTopicShape;
    /**
     * Static guard against opening the discussion twice. openDiscussion sets it, and it is cleared
     * once the group fetch or navigation finishes or fails; onClick ignores comment taps while it
     * is true. Because it is static, every instance of this fragment shares it.
     */
    public static boolean commentClicked;
    public static final String EXTRA_KEY_BUNDLE = "extra_bundle";
    /**
     * Promo image under the article. Tapping it opens an external link, a mail client or the
     * linked card, depending on the item's button type.
     */
    private ImageView redirectional_image_view;
    private RecyclerView suggestedList;
    /**
     * Worked out in updateUi but only applied in onPageFinished, so the suggestion list and its
     * header appear only after the body has loaded.
     */
    private boolean is_suggestion_avail = false;
    /**
     * Container below the WebView. It may be absent from some layouts, stays hidden until the page
     * finishes loading, and is painted with the same background colour as the body.
     */
    private LinearLayout below_wizwik_container;
    /**
     * Scroll container used as the anchor when the card menu is opened from onClick.
     */
    private NestedScrollView nestedScrollView;
    /**
     * Two card designs. NEW_CARD also uses separate numeric like and comment labels, footer
     * colours and header fonts.
     */
    public enum CardLayout {
        OLD_CARD,
        NEW_CARD
    }
    /**
     * Chosen once in onCreate from a boolean resource. It selects the layout files and decides
     * which theming and count routines run for the card.
     */
    public CardLayout cardLayoutView ;
    /**
     * Host activity kept both as a plain Activity and, in mBaseActivity, as a BaseActivity; both
     * are set in onAttach.
     */
    public Activity mActivity;
    private BaseActivity mBaseActivity;
    /**
     * Views copied from whichever holder was built last, because BaseViewHolder's constructor
     * assigns them. Like and favorite callbacks redraw through these fields instead of holding on
     * to the holder.
     */
    private TextView like_comment_textView;
    private ImageView cardivLike;
    private ImageView cardIvFavorite;
    private TextView tvLike_Count;
    private TextView tvComment_Count;

    /**
     * Stores the host in both typed fields. Any host that is not a BaseActivity fails here with a
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        mBaseActivity = (BaseActivity) mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onCreateView, which reads it to choose the layout resource.
        cardLayoutView = getResources().getBoolean(R.bool.IS_CARD_LAYOUT_NEW) ? CardLayout.NEW_CARD : CardLayout.OLD_CARD;
        IntentFilter mStatusIntentFilter = new IntentFilter("com.obvomex.ObvoMex.intent.action.ACTION_USER_FEED_CHANGED");
        // Listens for feed-changed broadcasts from creation onward. onResume registers the same
        // receiver with a filter that also includes the email-not-verified action.
        getBaseActivity().registerReceiver(contentChangedReceiver, mStatusIntentFilter);

    }

    /**
     * Redraws the card only when the broadcast's "itemID" extra matches the id of the item this
     * screen was opened with. Ad cards first reload their counts from the data context. Then the
     * like icon, the combined summary text and the favorite icon are redrawn from the updated
     * item.
     */
    private void onBroadcastActionFeedChanged(Intent intent) {
        final String itemID = intent.getStringExtra("itemID");

        if(localNewsFeedItemFromPrevious != null && localNewsFeedItemFromPrevious.getId().equals(itemID)) {
            updateLikeAndCommentsCount(localNewsFeedItemFromPrevious);
            updateLikeAndCommentsforFeeds(localNewsFeedItemFromPrevious, cardivLike, like_comment_textView, cardIvFavorite);
        }
    }

    /**
     * Syncs only ad cards: their like state, like count and comment count are copied from the data
     * context's cached record for the id. Other item types, a null item and a missing record all
     * leave the item unchanged. has_liked is stored as 1 for liked and 0 otherwise.
     */
    private void updateLikeAndCommentsCount(NewsFeedItem newsFeedItem) {
        if(newsFeedItem==null)
            return;
        if(newsFeedItem.isAdCard()){
            LikeCommentData likeCommentData = AppDelegate.getDataContext().getAdCard(newsFeedItem.getId());
            if(likeCommentData!=null) {
                newsFeedItem.setHas_liked(likeCommentData.isLikedByMainUser() ? 1 : 0);
                newsFeedItem.setLikes_count(likeCommentData.getLikeCount());
                newsFeedItem.setTotalComments(likeCommentData.getCommentCount());
            }
        }
    }

    /**
     * Handles the two actions registered in onCreate and onResume. The email-not-verified action
     * opens the verification reminder screen; GeoWebChromeClient sends that same broadcast when
     * the page raises an alert of "451".
     */
    private BroadcastReceiver contentChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.obvomex.ObvoMex.intent.action.ACTION_USER_FEED_CHANGED")) {
                onBroadcastActionFeedChanged(intent);
            } else if (intent.getAction() != null && intent.getAction().equals("com.geekchat.intent.action.EMAIL_NOT_VERIFIED")) {
                startActivity(new Intent(getActivity(), ReminderVerifyEmailActivity.class));
            }
        }
    };


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }


    /**
     * Builds the screen in a fixed order: read the item, pick the layout by item type and card
     * design, wire up the views and the WebView, then render. A missing "newsfeeditem" bundle
     * leaves the item null, and the type check below then throws.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        Bundle extras = getArguments();
        // The item arrives as a nested bundle, which ConversionHelper turns back into a
        // NewsFeedItem.
        Bundle wrapper = extras.getBundle("newsfeeditem");
        // Any item that is not a NewsFeedItem makes this cast fail, so the arguments must come
        // from NewsFeedItem.toBundle or an equivalent.
        localNewsFeedItemFromPrevious = (NewsFeedItem) ConversionHelper.objectFromBundle(wrapper);

        // Theme that ad cards use in place of their own. It has to be loaded here, before any
        // populate routine reads it.
        mainFeedAsNewsFeedThemeInfo = AppUtils.getMainFeedThemeAsNewsFeedThemeInfo(getActivity());
        // The type is lowercased before comparing, so "Comic" and "comic" both pick the comic
        // layout. Every other type uses the article-style layout.
        if (localNewsFeedItemFromPrevious.getType().toLowerCase().equals("comic")) {
            rootView = inflater.inflate(cardLayoutView == CardLayout.NEW_CARD ? R.layout.webview_comic_layout_new : R.layout.webview_comic_layout, container, false);
        } else {
            rootView = inflater.inflate(cardLayoutView == CardLayout.NEW_CARD ? R.layout.webview_fragment_cardui_new : R.layout.webview_fragment_cardui, container, false);
        }
        feedTopicShape = AppSession.getInstance().getObvoMexClient().getShape();
        // Square topics use the rectangular avatar options; round and any other shape use the
        // circular ones.
        if (feedTopicShape == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE) {
            imageOptions = ImageHelper.sRectAvatarImageOption;
        } else {
            imageOptions = ImageHelper.sAvatarImageOption;
        }
        // Uses getTitle, which depends on localNewsFeedItemFromPrevious, so it has to come after
        // the arguments are read.
        ActionBarUtils.setTitle(getBaseActivity(), getTitle().toString());
        mWebView = (WebView) rootView.findViewById(R.id.webview_card);
        suggestedList = (RecyclerView) rootView.findViewById(R.id.suggested_recycler_view);
        below_wizwik_container= (LinearLayout) rootView.findViewById(R.id.below_wizwik_container);
        // Nested scrolling is turned off so the suggestion list scrolls with the outer
        // NestedScrollView rather than by itself. The decoration spaces the items by five.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        suggestedList.setLayoutManager(linearLayoutManager);
        suggestedList.setNestedScrollingEnabled(false);
        suggestedList.addItemDecoration(new SpacesItemDecoration(5));
        redirectional_image_view = (ImageView) rootView.findViewById(R.id.redirectional_image_view);
        loaderView = rootView.findViewById(R.id.webviewloaderview);
        // Some layouts lack this container, hence the null check. It stays hidden until
        // onPageFinished shows it.
        if(below_wizwik_container!=null)
        below_wizwik_container.setVisibility(View.GONE);
        nestedScrollView = (NestedScrollView) rootView.findViewById(R.id.nestedScrollView);
        // Returning true for a touch-down during settling makes the RecyclerView keep that
        // gesture, so the tap stops the fling instead of also clicking a suggestion. Every other
        // event returns false and reaches the children, so ordinary taps still open suggestions.
        RecyclerView.OnItemTouchListener onItemTouchListener = new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                int action = e.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // While a fling is still settling, intercept the touch
                        if (rv.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                            return true;
                        }
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {
            }
        };

        // Acts only when the item has a promo image and a button type. Button type "el" (any case)
        // opens the external link: a mailto: link goes to the mail client, and anything else goes
        // to openUrl, in-app unless the item asks for the external browser. Any other button type
        // opens the item's linked card through CardClickUtil.
        redirectional_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(localNewsFeedItemFromPrevious!=null && localNewsFeedItemFromPrevious.getContent().getArticle_promo_image()!=null
                        && localNewsFeedItemFromPrevious.getContent().getButton_type()!=null){
                    if(localNewsFeedItemFromPrevious.getContent().getButton_type().equalsIgnoreCase("el")){
                        if(!StringUtils.isBlank(localNewsFeedItemFromPrevious.getContent().getExternal_link_url()) && localNewsFeedItemFromPrevious.getContent().getExternal_link_url().startsWith("mailto:")) {
                            AppUtils.openMailClient(mActivity, localNewsFeedItemFromPrevious.getContent().getExternal_link_url());
                        }
                        else {
                            AppUtils.openUrl(mActivity, localNewsFeedItemFromPrevious.getContent().getExternal_link_url(),
                                    !localNewsFeedItemFromPrevious.getContent().isUse_external_browser(),true,null);
                        }
                    }else{
                                CardClickUtil.onCardClicked(mBaseActivity, WebViewFragmentWithCardUI.this, localNewsFeedItemFromPrevious.getContent().getCard());
                              }}
            }
        });

        suggestedList.addOnItemTouchListener(onItemTouchListener);

        mWebView = (WebView) rootView.findViewById(R.id.webview_card);
        loaderView = rootView.findViewById(R.id.webviewloaderview);
        // Tints the progress bar in the root view with the app's colour before the loader is
        // shown.
        AppUtils.setProgressColor(getContext(),rootView, com.obvomex.RevoltSummit.R.id.progressbar);
        WebSettings webSettings = mWebView.getSettings();
        if (mWebView != null) {
            // A text zoom of 95 draws page text at 95 percent of its default size.
            mWebView.getSettings().setTextZoom(95);
        }
        // JavaScript must be on for the scripts that updateUi appends. Location requests only
        // reach GeoWebChromeClient's prompt because geolocation is enabled here.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setGeolocationEnabled(true);
        // Mixed content mode only exists from Lollipop onward. clearCache(false) clears the
        // in-memory cache but keeps the disk files.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            mWebView.clearCache(false);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Comic and article-advertisement items are rendered at once from the arguments, and the
        // loader is hidden here. Other types fetch the full article first, and onPageFinished
        // hides the loader later.
        loaderView.setVisibility(View.VISIBLE);
        if (usePreviousCard()) {
            updateUi(rootView, localNewsFeedItemFromPrevious);
            loaderView.setVisibility(View.GONE);
        } else {
            requestArticleViewDetailView(rootView);
        }
        return rootView;
    }

    /**
     * True for the "comic" and "articleadvertisement" types, compared in lower case. These render
     * without a detail request.
     */
    private boolean usePreviousCard() {
        return localNewsFeedItemFromPrevious.getType().toLowerCase().equals("comic") || localNewsFeedItemFromPrevious.getType().toLowerCase().equals("articleadvertisement");

    }

    /**
     * Title order: the item's ic_title when it is not blank, then the article label for "article"
     * items (any case), otherwise the client name. The client name is also used when no item is
     * set.
     */
    @Override
    protected CharSequence getTitle() {
        if(localNewsFeedItemFromPrevious!=null) {
            if(!StringUtils.isBlank(localNewsFeedItemFromPrevious.getContent().getIc_title()))
                return localNewsFeedItemFromPrevious.getContent().getIc_title();
            else  if(localNewsFeedItemFromPrevious.getType().equalsIgnoreCase("article"))
                return getString(R.string.label_article);
            else return getString(R.string.client_name);
        }else return getString(R.string.client_name);
    }

    /**
     * Runs on a worker thread because RestContext.getArticleDetail blocks; updateUi then posts its
     * view work to the UI thread. Ad cards skip the request and render the arguments item. A
     * missing token shows a warning. A null response, or one without an article, returns without
     * building the card.
     */
    private void requestArticleViewDetailView(final View view) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (localNewsFeedItemFromPrevious.isAdCard()) {
                        updateUi(view,localNewsFeedItemFromPrevious);
                        return;
                    }
                    OAuthAccessToken accessToken = ObvoMexOAuthManager.getAccessToken();
                    if (accessToken == null) {
                        showWarningDialog(getString(R.string.error_access_token_not_found));
                        return;
                    }
                    // The detail is requested by the content id, not the item id, turned into a
                    // string by concatenation.
                    final NewsFeedResponse newsFeedResponse = (NewsFeedResponse) RestContext.getArticleDetail(getActivity(), accessToken.getAccessToken(), "" +
                            localNewsFeedItemFromPrevious.getContent().getId());
                    if (newsFeedResponse == null || newsFeedResponse.getArticle() == null) {
                        return;
                    }
                    updateUi(view,newsFeedResponse.getArticle());
                }
            }).start();
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    /**
     * Called on the UI thread for items rendered from the arguments and on the worker thread for
     * fetched articles, so every view change inside is posted with runOnUiThread. It stores the
     * rendered item, updates the title and builds the card. When the item carries internal HTML,
     * it wraps that HTML with theme styles and loads it; without HTML, the WebView and suggestions
     * are left unset.
     */
    private void updateUi(View rootView, NewsFeedItem newsFeedItem) {
        try {
            this.newsFeedItem = newsFeedItem;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Replaces the title only when ic_title is not empty; otherwise the title from
                    // getTitle stays.
                    if(!TextUtils.isEmpty(newsFeedItem.getContent().getIc_title()))
                        ActionBarUtils.setTitle(getBaseActivity(), newsFeedItem.getContent().getIc_title());
                }
            });
            // Comic items get the comic holder; every other type goes through the article holder.
            if (newsFeedItem.getType().toLowerCase().equals("comic")) {
                setComicFeedCard(rootView, newsFeedItem);
            } else setArticleNewsFeedCard(rootView, newsFeedItem);
            // The internal content is HTML that is appended after the stylesheet links and loaded
            // as page data, not fetched as an address.
            final String url = newsFeedItem.getContent().getInternalContent();
            if (!TextUtils.isEmpty(url)) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String mCss = "";
                        final int backgroundColor;
                        final String textColor;
                        // Each case pairs one stylesheet with a WebView background and a text
                        // colour for the suggestions. An unknown value falls back to the
                        // black-background scheme, the same as the first case.
                        switch (AppSession.getInstance().getObvoMexClient().getInternal_content_color()) {

                            case Constants.CSS_TYPE_BLACK_BG_WHITE_TEXT:
                                mCss = mCssString + gapcss + datecss + url;
                                backgroundColor = Color.parseColor("#000000");
                                textColor = "#FFFFFF";
                                break;
                            case Constants.CSS_TYPE_WHITE_BG_BLACK_TEXT:
                                mCss = mCssString1 + gapcss + datecss + url;
                                backgroundColor = Color.parseColor("#ffffff");
                                textColor = "#000000";
                                break;
                            case Constants.CSS_TYPE_DARK_GREY_BG_WHITE_TEXT:
                                mCss = mCssString2 + gapcss + datecss + url;
                                backgroundColor = Color.parseColor("#2b2b2b");
                                textColor = "#FFFFFF";
                                break;
                            case Constants.CSS_TYPE_LIGHT_GREY_BG_WHITE_TEXT:
                                mCss = mCssString3 + gapcss + datecss + url;
                                backgroundColor = Color.parseColor("#585858");
                                textColor = "#FFFFFF";
                                break;
                            default:
                                mCss = mCssString + gapcss + datecss + url;
                                backgroundColor = Color.parseColor("#000000");
                                textColor = "#FFFFFF";
                                break;
                        }

                        // The WebView and the container below it share the page background, so the
                        // suggestion area matches the body.
                        mWebView.setBackgroundColor(backgroundColor);
                        below_wizwik_container.setBackgroundColor(backgroundColor);
                        String sUserId = AppSession.getInstance().getMainUser().getId();
                        // Substitution only happens when the user-id token is present. The email
                        // token is checked only inside that branch, so a body with the
                        // confirmation token but no user-id token keeps it as written. Example: a
                        // body holding both tokens, for a verified user, gets the id and "true",
                        // then the script tags at its end.
                        if (mCss != null && mCss.contains(USER_ID_KEY)) {
                            mCss = mCss.replace(USER_ID_KEY, sUserId);
                            if (mCss.contains(EMAIL_CONFERM_KEY)) {
                                String isMailVerified = AppSession.getInstance().getMainUser().isEmailVerified() ? "true" : "false";
                                mCss = mCss.replace(EMAIL_CONFERM_KEY, isMailVerified);
                            }
                            mCss+=jsString;
                        }

                        // The base URL points at the app's assets, so the relative css/ paths in
                        // the links resolve there.
                        mWebView.loadDataWithBaseURL("file:///android_asset/", mCss, "text/html", "UTF-8",
                                "");

                        // MyWebViewClient hides the loader and reveals the card and suggestions
                        // when the page finishes. GeoWebChromeClient handles alerts, location
                        // prompts and file pickers.
                        mWebView.setWebViewClient(new MyWebViewClient());
                        mWebView.setWebChromeClient(new GeoWebChromeClient());
                        mWebView.requestLayout();
                        // The adapter gets the scheme's text colour so suggestion titles match the
                        // page. It shows at most three items.
                        suggestedList.setAdapter(new SuggestedItemAdapter(newsFeedItem.getContent().getSuggestions(), textColor));

                        try {
                            // Suggestions count only when they are enabled and the list is not
                            // empty. The holder is cast by item type, comic to the comic holder
                            // and everything else to the article holder, matching the holder the
                            // card step built. A failure here, such as a null list, is logged and
                            // the visibility is left as it was.
                            if (newsFeedItem.getContent().isEnable_suggestion() && newsFeedItem.getContent().getSuggestions().size() > 0) {
                                is_suggestion_avail = true;

                                if (newsFeedItem.getType().toLowerCase().equals("comic")) {
                                    ((ComicViewHolderWithSuggested)viewHolder).suggestedText.setVisibility(View.VISIBLE);
                                    ((ComicViewHolderWithSuggested) viewHolder).suggestedText.setTextColor(Color.parseColor(textColor));
                                }else {
                                    ((NewsArticleViewHolderWithSuggested)viewHolder).suggestedText.setVisibility(View.VISIBLE);
                                    ((NewsArticleViewHolderWithSuggested) viewHolder).suggestedText.setTextColor(Color.parseColor(textColor));
                                }
                            }
                            else {
                                is_suggestion_avail = false;
                                suggestedList.setVisibility(View.GONE);
                                if (newsFeedItem.getType().toLowerCase().equals("comic"))
                                    ((ComicViewHolderWithSuggested)viewHolder).suggestedText.setVisibility(View.GONE);
                                else
                                    ((NewsArticleViewHolderWithSuggested)viewHolder).suggestedText.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            AndroidLogger.logException(e.getMessage());
                        }

                        // The promo image is shown only when the item enables it and supplies a
                        // URL; otherwise the view is hidden. The load listener does nothing on any
                        // outcome.
                        if(newsFeedItem.getContent().isDisplay_promo_image()){
                            if(newsFeedItem.getContent().getArticle_promo_image()!=null){
                                ImageHelper.displayDefaultImage(newsFeedItem.getContent().getArticle_promo_image(), redirectional_image_view, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                });

                            }else{
                                try {
                                    redirectional_image_view.setVisibility(View.GONE);
                                } catch (Exception ex) {
                                    AndroidLogger.logException(ex.getMessage());

                                }
                            }

                        }else{
                            redirectional_image_view.setVisibility(View.GONE);
                        }

                    }
                });
            }
        } catch (Exception e) {
            // Any failure while building the card or preparing the page is logged, and the screen
            // keeps whatever state it had reached.
            AndroidLogger.logException(e.getMessage());

        }
    }

    /**
     * Up navigation is always enabled. The action bar takes the stored header theme colour when a
     * non-blank one is saved, and falls back to the default theme colouring otherwise.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBarUtils.setDisplayHomeAsUpEnabled(getBaseActivity(), true);
        FeaturedFeeds featuredFeeds = SharedPref.getInstance(getActivity()).getMainThemeInfoObject();
        if (featuredFeeds != null && !StringUtils.isBlank(featuredFeeds.getHeader_theme_color()))
            ActionBarUtils.setColor(getBaseActivity(), featuredFeeds.getHeader_theme_color());
        else ActionBarUtils.makeActionBarThemeColored(getBaseActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Creates a new comic holder on the UI thread and stores it both in viewHolder and as the root
     * view's tag. It then fills user info, counts, image, title, caption, click routing and theme
     * colours. The root view is returned straight away, so when called from a worker thread the
     * card may still be unbuilt on return.
     */
    private View setComicFeedCard(final View rootView, final NewsFeedItem newsFeedItem) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewHolder = new ComicViewHolderWithSuggested(rootView);
                // The call-to-action button's stroke and text take the client's primary colour.
                // The button itself is hidden when the holder is created.
                AppUtils.changeDrawableStrokColor(getContext(),((ComicViewHolderWithSuggested)viewHolder).btnCallToAction.getBackground());
                ((ComicViewHolderWithSuggested)viewHolder).btnCallToAction.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));

                rootView.setTag(viewHolder);
                if (newsFeedItem.getContent().isDisplay_image_full_view()) {
                    ((ComicViewHolderWithSuggested)viewHolder).videoLayout.setVisibility(View.VISIBLE);
                } else {
                    ((ComicViewHolderWithSuggested)viewHolder).videoLayout.setVisibility(View.VISIBLE);
                }
                // A layout lacking either section throws here; the exception is logged and the
                // rest of the card still builds.
                try {
                    viewHolder.discussionActionsLayout.setVisibility(View.VISIBLE);
                    viewHolder.userProfileLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    AndroidLogger.logException(e.getMessage());
                }
                if (viewHolder.cardLayout != null) {
                    // Removes the card's bottom padding and keeps the other three sides unchanged.
                    viewHolder.cardLayout.setPadding(viewHolder.cardLayout.getPaddingLeft(), viewHolder.cardLayout.getPaddingTop(), viewHolder.cardLayout.getPaddingRight(), 0);
                }
                // Counts and discussion actions are bound to the arguments item, while user info
                // and the image come from the rendered item. For fetched articles these are two
                // different objects.
                populateUserInfo(newsFeedItem, viewHolder);
                populateDiscussionDetails(localNewsFeedItemFromPrevious, viewHolder, rootView);
                populateCardImageInfo(newsFeedItem, viewHolder, rootView);

                ((ComicViewHolderWithSuggested) viewHolder).tvTitle.setText(newsFeedItem.getContent().getTitle());

                // A blank caption hides its view, so no empty line is left between the title and
                // the footer.
                if (!StringUtils.isBlank(newsFeedItem.getContent().getCaption())) {
                    ((ComicViewHolderWithSuggested) viewHolder).tvCaption.setVisibility(View.VISIBLE);
                    ((ComicViewHolderWithSuggested) viewHolder).tvCaption.setText(newsFeedItem.getContent().getCaption());
                } else {
                    ((ComicViewHolderWithSuggested) viewHolder).tvCaption.setVisibility(View.GONE);
                }
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebViewFragmentWithCardUI.this.onClick(view, newsFeedItem, rootView, viewHolder);
                    }
                };
                ((ComicViewHolderWithSuggested) viewHolder).articleLayout.setOnClickListener(onClickListener);
                ((ComicViewHolderWithSuggested) viewHolder).tvTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebViewFragmentWithCardUI.this.onClick(view, newsFeedItem, rootView, viewHolder);
                    }
                });
                ((ComicViewHolderWithSuggested) viewHolder).tvCaption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebViewFragmentWithCardUI.this.onClick(view, newsFeedItem, rootView, viewHolder);
                    }
                });
                // Base colours are applied for both designs. The new design then overrides header
                // colours and fonts, themes the card and footer, and fills the separate like and
                // comment counts.
                setTextColor(viewHolder.localTextViews, newsFeedItem);
                if(cardLayoutView==CardLayout.NEW_CARD){
                    setTextColorNewCard(viewHolder.localTextViews, newsFeedItem);
                    populateThemeInfoNewCard(localNewsFeedItemFromPrevious,viewHolder,((ComicViewHolderWithSuggested) viewHolder).btnCallToAction);
                    setLikeCommentsNewCard(localNewsFeedItemFromPrevious,viewHolder);
                }else{
                    populateThemeInfo(newsFeedItem, viewHolder, ((ComicViewHolderWithSuggested) viewHolder).btnCallToAction);
                }
                try {
                    // The time, sub-header and separator take the card title colour. A missing
                    // theme or a bad colour string is caught and only logged, and those views keep
                    // their layout colours.
                    if(viewHolder.tvUserSubHeaderText!=null)
                        viewHolder.tvUserSubHeaderText.setTextColor(Color.parseColor(newsFeedItem.getThemeInfo().getCard_title_color()));
                    viewHolder.tvTime.setTextColor(Color.parseColor(newsFeedItem.getThemeInfo().getCard_title_color()));
                    ((ComicViewHolderWithSuggested) viewHolder).line.setBackgroundColor(Color.parseColor(newsFeedItem.getThemeInfo().getCard_title_color()));
                } catch (Exception e) {
                    AndroidLogger.logException(e.getMessage());
                }
            }
        });
        return rootView;
    }


    /**
     * Holder for the comic layout. It adds the title, caption, call-to-action button, suggestions
     * header, media area and separator to the shared views, and forces the article area and card
     * layout visible.
     */
    private class ComicViewHolderWithSuggested extends BaseViewHolder {
        TextView tvTitle, tvCaption;
        View articleLayout;
        Button btnCallToAction;
        TextView suggestedText;
        RelativeLayout videoLayout;
        LinearLayout card_layout;
        View line;

        private ComicViewHolderWithSuggested(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvCaption = (TextView) itemView.findViewById(R.id.tvCaption);
            articleLayout = itemView.findViewById(R.id.articleLayout);

            articleLayout.setVisibility(View.VISIBLE);

            btnCallToAction = (Button) itemView.findViewById(R.id.btnCallToAction);
            // The button starts hidden, whatever the layout declares.
            btnCallToAction.setVisibility(View.GONE);
            suggestedText = (TextView) itemView.findViewById(R.id.suggested_text);
            videoLayout = (RelativeLayout) itemView.findViewById(R.id.videoLayout);
            card_layout = (LinearLayout) itemView.findViewById(R.id.card_layout);
            card_layout.setVisibility(View.VISIBLE);
            try {
                // The separator may be missing from a layout; findViewById then returns null, and
                // the colour step later catches the failure.
                line = itemView.findViewById(R.id.line);
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
            // Title and caption join the base holder's list so that setTextColor and
            // setTextColorNewCard colour them too.
            localTextViews.add(tvTitle);
            localTextViews.add(tvCaption);
        }
    }


    /**
     * Same flow as setComicFeedCard, using the article ids. The media area is shown when the item
     * asks for full-view images or is an ad card, and hidden otherwise.
     */
    private View setArticleNewsFeedCard(final View rootView, final NewsFeedItem newsFeedItem) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewHolder = new NewsArticleViewHolderWithSuggested(rootView);
                AppUtils.changeDrawableStrokColor(getContext(),((NewsArticleViewHolderWithSuggested)viewHolder).btnCallToAction.getBackground());
                ((NewsArticleViewHolderWithSuggested)viewHolder).btnCallToAction.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
                rootView.setTag(viewHolder);
                if (newsFeedItem.getContent().isDisplay_image_full_view() || newsFeedItem.isAdCard()) {
                    ((NewsArticleViewHolderWithSuggested)viewHolder).videoLayout.setVisibility(View.VISIBLE);
                } else {
                    ((NewsArticleViewHolderWithSuggested)viewHolder).videoLayout.setVisibility(View.GONE);
                }
                try {
                    ((NewsArticleViewHolderWithSuggested)viewHolder).discussionActionsLayout.setVisibility(View.VISIBLE);
                    ((NewsArticleViewHolderWithSuggested)viewHolder).userProfileLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    AndroidLogger.logException(e.getMessage());
                }
                // card_layout is optional in article layouts. When present, it is made visible and
                // its bottom padding is removed.
                if (((NewsArticleViewHolderWithSuggested)viewHolder).card_layout != null) {
                    ((NewsArticleViewHolderWithSuggested)viewHolder).card_layout.setVisibility(View.VISIBLE);
                    ((NewsArticleViewHolderWithSuggested)viewHolder).card_layout.setPadding(((NewsArticleViewHolderWithSuggested)viewHolder).card_layout.getPaddingLeft(), ((NewsArticleViewHolderWithSuggested)viewHolder).card_layout.getPaddingTop(), ((NewsArticleViewHolderWithSuggested)viewHolder).
                            card_layout.getPaddingRight(), 0);
                }
                populateUserInfo(newsFeedItem, viewHolder);

                populateDiscussionDetails(localNewsFeedItemFromPrevious, viewHolder, rootView);
                populateCardImageInfo(newsFeedItem, viewHolder, rootView);

                ((NewsArticleViewHolderWithSuggested)viewHolder).tvTitle.setText(newsFeedItem.getContent().getTitle());
                if (!StringUtils.isBlank(newsFeedItem.getContent().getCaption())) {
                    ((NewsArticleViewHolderWithSuggested)viewHolder).tvCaption.setVisibility(View.VISIBLE);
                    ((NewsArticleViewHolderWithSuggested)viewHolder).tvCaption.setText(newsFeedItem.getContent().getCaption());
                } else {
                    ((NewsArticleViewHolderWithSuggested)viewHolder).tvCaption.setVisibility(View.GONE);
                }
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        WebViewFragmentWithCardUI.this.onClick(view, newsFeedItem, rootView, viewHolder);
                    }
                };
                ((NewsArticleViewHolderWithSuggested)viewHolder).articleLayout.setOnClickListener(onClickListener);
                ((NewsArticleViewHolderWithSuggested)viewHolder).tvTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebViewFragmentWithCardUI.this.onClick(view, newsFeedItem, rootView, viewHolder);
                    }
                });
                ((NewsArticleViewHolderWithSuggested)viewHolder).tvCaption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebViewFragmentWithCardUI.this.onClick(view, newsFeedItem, rootView, viewHolder);
                    }
                });
                setTextColor(viewHolder.localTextViews, newsFeedItem);
                if(cardLayoutView==CardLayout.NEW_CARD) {
                    setTextColorNewCard(viewHolder.localTextViews, newsFeedItem);
                    populateThemeInfoNewCard(localNewsFeedItemFromPrevious,viewHolder,((NewsArticleViewHolderWithSuggested) viewHolder).btnCallToAction);
                    setLikeCommentsNewCard(localNewsFeedItemFromPrevious,viewHolder);
                }else{
                    populateThemeInfo(newsFeedItem, viewHolder, ((NewsArticleViewHolderWithSuggested) viewHolder).btnCallToAction);
                }
                try {
                    if(viewHolder.tvUserSubHeaderText!=null)
                    viewHolder.tvUserSubHeaderText.setTextColor(Color.parseColor(newsFeedItem.getThemeInfo().getCard_title_color()));
                    viewHolder.tvTime.setTextColor(Color.parseColor(newsFeedItem.getThemeInfo().getCard_title_color()));
                    ((NewsArticleViewHolderWithSuggested) viewHolder).line.setBackgroundColor(Color.parseColor(newsFeedItem.getThemeInfo().getCard_title_color()));
                } catch (Exception e) {
                    AndroidLogger.logException(e.getMessage());
                }
            }
        });
        return rootView;
    }

    /**
     * Holder for article-style layouts. Its title and caption use the article-specific ids, and
     * its card_layout may be missing, which setArticleNewsFeedCard checks before using it.
     */
    private class NewsArticleViewHolderWithSuggested extends BaseViewHolder {
        TextView tvTitle, tvCaption;
        View articleLayout;
        Button btnCallToAction;
        TextView suggestedText;
        RelativeLayout videoLayout;
        LinearLayout card_layout;
        View line;

        private NewsArticleViewHolderWithSuggested(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitleArticle);
            tvCaption = (TextView) itemView.findViewById(R.id.tvCaptionArticle);
            articleLayout = itemView.findViewById(R.id.articleLayout);
            articleLayout.setVisibility(View.VISIBLE);
            btnCallToAction = (Button) itemView.findViewById(R.id.btnCallToAction);
            btnCallToAction.setVisibility(View.GONE);
            suggestedText = (TextView) itemView.findViewById(R.id.suggested_text);
            videoLayout = (RelativeLayout) itemView.findViewById(R.id.videoLayout);
            card_layout = (LinearLayout) itemView.findViewById(R.id.card_layout);
            try {
                line = itemView.findViewById(R.id.line);
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
            localTextViews.add(tvTitle);
            localTextViews.add(tvCaption);
        }
    }

    /**
     * Shorthand that always loads the avatar image.
     */
    private void populateUserInfo(NewsFeedItem item, BaseViewHolder bViewHolder) {
        populateUserInfo(item, bViewHolder, true);
    }

    /**
     * Overrides the header for ad cards only; other items return untouched. The name and avatar
     * come from the advertiser, or from the community's name and icon when there is no advertiser.
     * In the old design the byline is the sponsored text when sponsoring is enabled, and nothing
     * otherwise. A blank avatar URL falls back to the community icon.
     */
    protected void setCardProfileBarInCaseOfAd(NewsFeedItem item, TextView bylineTextView, TextView nameTextView, ImageView avatarImageView) {
        if (item.isAdCard()) {
            String name;
            String avatarImageUrl;
            Advertiser advertiser = item.getContent().getAdvertiser();
            if (advertiser != null) {
                name = FeedForumParentAdapter.getAdvertiserDisplayName(advertiser);
                nameTextView.setText(name);
                avatarImageUrl = advertiser.getImage();
            } else {
                name = AppSession.getInstance().getCommunity().getName();
                nameTextView.setText(name);
                avatarImageUrl = null;
            }
            // The new card layout repeats the advertiser name as byline
            String byLineText = name;
            if(!isNewCardLayout())
            byLineText = item.getContent().isEnableSponsored() ? item.getContent().getSponsored_text() : null;
            // A blank byline hides its view, so the name stands alone.
            if (!StringUtils.isBlank(byLineText)) {
                bylineTextView.setVisibility(View.VISIBLE);
                bylineTextView.setText(byLineText);
            }
            else bylineTextView.setVisibility(View.GONE);
            ImageHelper.displayAvatarImage(StringUtils.isBlank(avatarImageUrl) ? AppSession.getInstance().getCommunity().getIconUrl() : avatarImageUrl, avatarImageView, imageOptions);
        }
    }



    /**
     * Fills the card header: the avatar in the client's shape, plus name and byline from the
     * item's theme (ad cards use the main feed theme). Then come the ad overrides, lock state,
     * timestamp, group tags and ad click handlers. setCardProfileBarInCaseOfAd runs after the
     * theme values are written so it can replace them for ads.
     */
    private void populateUserInfo(NewsFeedItem item, BaseViewHolder bViewHolder, boolean isUserImage) {

        NewsFeedThemeInfo newsFeedThemeInfo = item.isAdCard() ? mainFeedAsNewsFeedThemeInfo : item.getThemeInfo();
        // In the new design only comics show the avatar area. The check reads the rendered item
        // field, not the item parameter.
        if(cardLayoutView==CardLayout.NEW_CARD){
            if (newsFeedItem.getType().toLowerCase().equals("comic")) {
                bViewHolder.userPictureLayout.setVisibility(View.VISIBLE);
            }else {
                bViewHolder.userPictureLayout.setVisibility(View.GONE);
            }
        }
        ImageView ivUserImageView = bViewHolder.ivUserPicture;
        // Without a theme, both avatar views keep their layout visibility, and the image still
        // goes into the round view.
        if (newsFeedThemeInfo != null) {

            if (feedTopicShape == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE) {
                bViewHolder.ivUserPicture.setVisibility(View.GONE);
                bViewHolder.ivUserPictureSquare.setVisibility(View.VISIBLE);
                ivUserImageView = bViewHolder.ivUserPictureSquare;
            } else {
                bViewHolder.ivUserPicture.setVisibility(View.VISIBLE);
                bViewHolder.ivUserPictureSquare.setVisibility(View.GONE);
                ivUserImageView = bViewHolder.ivUserPicture;
            }

        }

        if (newsFeedThemeInfo != null) {
            if (isUserImage) {
                ImageHelper.displayAvatarImage(newsFeedThemeInfo.getLogo_image(), ivUserImageView, imageOptions);
            }
            bViewHolder.tvUserName.setText(newsFeedThemeInfo.getName());
        } else {
            // No theme: the community icon and the client's card header title are used instead.
            if (isUserImage) {
                ImageHelper.displayAvatarImage(AppSession.getInstance().getCommunity().getIconUrl(), ivUserImageView, imageOptions);
            }
            bViewHolder.tvUserName.setText(AppSession.getInstance().getObvoMexClient().getCard_header_title());
        }
        // Byline choice: the new design uses AppUtils' byline for comics and the theme name for
        // other items when a theme exists. The old design always uses AppUtils' byline.
        String byLineText = "";
        if(isNewCardLayout()){
            if (newsFeedItem.getType().toLowerCase().equals("comic")) {
                byLineText = AppUtils.getBylineText(newsFeedThemeInfo);
            }else {
                if(newsFeedThemeInfo!=null) {
                    byLineText = newsFeedThemeInfo.getName();
                }
            }
        }else {
            byLineText = AppUtils.getBylineText(newsFeedThemeInfo);
        }
        // A blank byline hides both the sub-header and the pipe separator; a non-blank one shows
        // both where they exist.
        if (!StringUtils.isBlank(byLineText)) {
            if (bViewHolder.tvUserSubHeaderText != null) {
                bViewHolder.tvUserSubHeaderText.setVisibility(View.VISIBLE);
                bViewHolder.tvUserSubHeaderText.setText(byLineText);
            }

            try {
                if (bViewHolder.pipeLine != null) {
                    bViewHolder.pipeLine.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
        } else {
            if (bViewHolder.tvUserSubHeaderText != null) {
                bViewHolder.tvUserSubHeaderText.setVisibility(View.GONE);
            }
            if (bViewHolder.pipeLine != null) {
                bViewHolder.pipeLine.setVisibility(View.GONE);
            }
        }
        setCardProfileBarInCaseOfAd(item, bViewHolder.tvUserSubHeaderText, bViewHolder.tvUserName, ivUserImageView);
        // Only layouts that contain a lock area check the item's lock condition.
        if(bViewHolder.locked_layout!=null)
            ((LockLayout)bViewHolder.locked_layout).checkLockCondition(item);
        // The timestamp is shown only when the app enables it. A date that cannot be formatted is
        // logged, and the view stays visible with its previous text.
        if (AppDelegate.getInstance().doShowTimeStamp()) {
            bViewHolder.tvTime.setVisibility(View.VISIBLE);

            try {
                bViewHolder.tvTime.setText(DateUtils.timeDiffBetweenNow(item.getCardDate(), getContext(), false));
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }

        }
        // Group tags appear only while groups are active and the layout has a tag view.
        if (AppUtils.isGroupActive() && bViewHolder.tagView != null) {
            setGroupTags(bViewHolder.tagView, item);
        }
        setClickListenersForAdsUserLayout(item);
    }

    /**
     * Checks cardLayoutType against NewsFeedAdapter's NEW_CARD, which is a different field and
     * enum from the cardLayoutView used elsewhere in this class.
     */
    private boolean isNewCardLayout(){
        return cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD;
    }

    /**
     * For ad cards, taps on the avatar, title area, name and sub-header go to onClick, whose
     * avatar and name cases pass them to the ad's own click handling. The listeners are set on the
     * viewHolder field, which is the holder being filled when populateUserInfo runs.
     */
    private void setClickListenersForAdsUserLayout(final NewsFeedItem newsFeedItem) {
        if (newsFeedItem.isAdCard()) {
            viewHolder.ivUserPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No root view is passed; the avatar and name cases in onClick do not use it.
                    WebViewFragmentWithCardUI.this.onClick(view, newsFeedItem, null, viewHolder);
                }
            });
            viewHolder.ivUserPictureSquare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewFragmentWithCardUI.this.onClick(v, newsFeedItem, null, viewHolder);
                }
            });
            viewHolder.userTitleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewFragmentWithCardUI.this.onClick(v, newsFeedItem, null, viewHolder);
                }
            });
            viewHolder.tvUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewFragmentWithCardUI.this.onClick(v, newsFeedItem, null, viewHolder);
                }
            });
            viewHolder.tvUserSubHeaderText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewFragmentWithCardUI.this.onClick(v, newsFeedItem, null, viewHolder);
                }
            });
        }

    }

    /**
     * Hides the tag view for a null or empty group list. Otherwise it shows the view and adds
     * every group as a tag.
     */
    private void setGroupTags(TagView tagView, NewsFeedItem newsFeedItem) {
        ArrayList<GroupItem> groupItems = newsFeedItem.getForum_groups();
        if (groupItems == null) {
            tagView.setVisibility(View.GONE);
            return;
        }
        if (groupItems.size() == 0) {
            tagView.setVisibility(View.GONE);
            return;
        }
        tagView.setVisibility(View.VISIBLE);
        tagView.addTags(groupItems);
    }

    /**
     * Builds the combined like and comment summary, wires the footer actions to onClick and the
     * like long-press to onLongClick, then tints the icons from the theme. Example: 3 likes and 2
     * comments show the likes plural, a space, then the comments plural. 0 likes and 2 comments
     * show only the comments plural, and 0 and 0 hide the text.
     */
    private void populateDiscussionDetails(final NewsFeedItem newsFeedItem, final BaseViewHolder bViewHolder, final View view) {


        int comments = 0;
        if (newsFeedItem.getTotalComments() == 0)
            bViewHolder.tvComment.setVisibility(View.GONE);
        else {
            comments = newsFeedItem.getTotalComments();
            bViewHolder.tvComment.setVisibility(View.VISIBLE);

            // Plural strings go through Html.fromHtml, so any markup in them is rendered rather
            // than shown as text.
            bViewHolder.tvComment.setText(Html.fromHtml(mActivity.getResources().getQuantityString(R.plurals.comments, comments, comments)));
        }
        AppUtils.changeLikeCommentShareOnCondition(bViewHolder.ivLike,bViewHolder.ivComment,bViewHolder.ivCardActionMenu ,bViewHolder.ivFavorite);
        int like = newsFeedItem.getLikes_count();

        // Any likes make the text visible again and replace the comment-only text set above.
        if (like > 0) {
            bViewHolder.tvComment.setVisibility(View.VISIBLE);
            if (comments > 0) {
                bViewHolder.tvComment.setText(Html.fromHtml(mActivity.getResources().getQuantityString(R.plurals.likes, like, like)
                        + " " + mActivity.getResources().getQuantityString(R.plurals.comments, comments, comments)));
            } else {
                bViewHolder.tvComment.setText(Html.fromHtml(mActivity.getResources().getQuantityString(R.plurals.likes, like, like)));
            }

        }

        // One shared listener serves the menu, comment, like, favorite and summary views; onClick
        // tells them apart by view id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {

                WebViewFragmentWithCardUI.this.onClick(clickedView, newsFeedItem, view, bViewHolder);
            }
        };
        bViewHolder.ivCardActionMenu.setOnClickListener(onClickListener);
        bViewHolder.ivComment.setOnClickListener(onClickListener);
        bViewHolder.ivLike.setOnClickListener(onClickListener);
        bViewHolder.ivFavorite.setOnClickListener(onClickListener);

        // A long press on like opens the emoji picker when improvised likes are on; onLongClick
        // decides.
        bViewHolder.ivLike.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return WebViewFragmentWithCardUI.this.onLongClick(v, newsFeedItem);
            }
        });

        // The accent and muted colours start from the client primary and the default text colour.
        // The theme's button and sub-text colours replace them when set. Favorite is tinted with
        // the accent when the item is a favorite, while the menu and comment icons always use the
        // muted colour.
        NewsFeedThemeInfo newsFeedThemeInfo =  newsFeedItem.isAdCard() ? mainFeedAsNewsFeedThemeInfo : newsFeedItem.getThemeInfo();
        try {
            int colorAccent = AppUtils.getObvomexPrimaryColorCms(getContext());
            int defaultTextColor = ContextCompat.getColor(getContext(), R.color.default_text_color);
            if(newsFeedThemeInfo != null ) {
                if (!TextUtils.isEmpty(newsFeedThemeInfo.getCard_abutton_color()))
                    colorAccent = Color.parseColor(newsFeedThemeInfo.getCard_abutton_color());
                if (!TextUtils.isEmpty(newsFeedThemeInfo.getCard_sub_text_color()))
                    defaultTextColor = Color.parseColor(newsFeedThemeInfo.getCard_sub_text_color());
            }
            AppUtils.setLikeIconFilter(bViewHolder.ivLike, newsFeedItem, colorAccent, defaultTextColor);

            bViewHolder.ivFavorite.setColorFilter(newsFeedItem.is_favorite() ? colorAccent : defaultTextColor);
            bViewHolder.ivCardActionMenu.setColorFilter(defaultTextColor);
            bViewHolder.ivComment.setColorFilter(defaultTextColor);

            bViewHolder.tvLikeNameCount.setTextColor(defaultTextColor);
            // The emoji like bar is shown only when improvised likes are on and there is at least
            // one like. Its text colour comes from the item's theme, or the main feed theme when
            // the item has none, with the default text colour used when the title colour is blank.
            if (AppSession.getInstance().getObvoMexClient().isImprovisedLikes() && newsFeedItem.getLikes_count() > 0) {
                bViewHolder.likeCountBar.setVisibility(View.VISIBLE);
                AppUtils.setLikeCountBarEmojiImages(bViewHolder.likeEmojiList, newsFeedItem.getLikeFrequency());
                bViewHolder.tvLikeNameCount.setText(AppUtils.getLikeUserBarText(getContext(), newsFeedItem.getLikes_count(), newsFeedItem.isLikedBy(AppSession.getInstance().getMainUser().getId()), newsFeedItem.getLikedByUsers()));

                NewsFeedThemeInfo newsFeedThemeInfo1 = (newsFeedItem.getThemeInfo()!=null )? newsFeedItem.getThemeInfo():mainFeedAsNewsFeedThemeInfo;
                if (bViewHolder.tvLikeNameCount!=null&&!StringUtils.isBlank(newsFeedThemeInfo1.getCard_title_color()))
                    bViewHolder.tvLikeNameCount.setTextColor(Color.parseColor(newsFeedThemeInfo1.getCard_title_color()));
                else bViewHolder.tvLikeNameCount.setTextColor(ContextCompat.getColor(getContext(), R.color.default_text_color));
            } else {
                bViewHolder.likeCountBar.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        bViewHolder.tvComment.setOnClickListener(onClickListener);
    }


    /**
     * Decides how the card's media is shown. Video items, and social items whose action is video,
     * get the play badge. Facebook social items go to the social layout, and everything else goes
     * to the main image. A tap on the main image goes to onClick's image case.
     */
    private void populateCardImageInfo(final NewsFeedItem newsFeedItem, final BaseViewHolder bViewHolder,
                                       final View v) {
        bViewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewFragmentWithCardUI.this.onClick(view, newsFeedItem, v, bViewHolder);
            }
        });


        // The progress spinner and access overlay start hidden; the image load listeners show them
        // again when needed.
        bViewHolder.pbImageLoading.setVisibility(View.GONE);
        if (bViewHolder.access_level_overlay != null) {
            bViewHolder.access_level_overlay.setVisibility(View.GONE);
        }
        if (newsFeedItem.getType().toLowerCase().equals("video")) {
            bViewHolder.ivVideoPlayerState.setVisibility(View.VISIBLE);
        } else if(newsFeedItem.getType().toLowerCase().equals("socialitem")&& newsFeedItem.getContent().getAction().equalsIgnoreCase("video")) {
            bViewHolder.ivVideoPlayerState.setVisibility(View.VISIBLE);
        }else {
            bViewHolder.ivVideoPlayerState.setVisibility(View.GONE);
        }

        String imageUrl = newsFeedItem.getAftyDiscussionImageUrl();

        // Unlock types 1 to 5 without their own image borrow the community hero image. Other
        // values keep a blank URL, and setImage then hides the image view.
        if (newsFeedItem.getUnlockType() == 2 || newsFeedItem.getUnlockType() == 4 || newsFeedItem.getUnlockType() == 1
                || newsFeedItem.getUnlockType() == 3 || newsFeedItem.getUnlockType() == 5) {
            if (StringUtils.isBlank(imageUrl))
                imageUrl = AppSession.getInstance().getCommunity().getHeroImageUrl();
        }

        // The network check is case-sensitive, unlike the type check before it, so only exactly
        // "facebook" uses the social layout.
        if (newsFeedItem.getType().toLowerCase().equals("socialitem")&&newsFeedItem.getContent().getNetwork().equals("facebook")) {
            if (bViewHolder.relativeLayoutSocial != null)
                bViewHolder.relativeLayoutSocial.setVisibility(View.VISIBLE);
            bViewHolder.ivImage.setVisibility(View.GONE);

            setSocialImage(null, bViewHolder, newsFeedItem, v);
        } else {
            if (bViewHolder.relativeLayoutSocial != null)
                bViewHolder.relativeLayoutSocial.setVisibility(View.GONE);
            bViewHolder.ivImage.setVisibility(View.VISIBLE);
            setImage(imageUrl, bViewHolder, newsFeedItem);
        }
    }

    /**
     * New-design theming: card background, shadow (theme colour or the default), and the
     * call-to-action colour taken from the card title colour, followed by the footer count and
     * footer background colours. Without a theme, the card falls back to white with the default
     * shadow and the client primary for the button. A colour parse failure in the first block is
     * ignored, leaving the colours set before it.
     */
    private void populateThemeInfoNewCard(NewsFeedItem newsFeedItem, BaseViewHolder bViewHolder,Button btnCallToAction) {

        NewsFeedThemeInfo newsFeedThemeInfo = newsFeedItem.isAdCard() ?mainFeedAsNewsFeedThemeInfo : newsFeedItem.getThemeInfo();
        AppUtils.changeLikeCommentShareOnCondition(viewHolder.ivLike,viewHolder.ivComment,viewHolder.ivCardActionMenu ,viewHolder.ivFavorite);
        if (newsFeedThemeInfo != null) {
            try {
                bViewHolder.rootView.setBackgroundColor(Color.parseColor(newsFeedThemeInfo.getCard_bg_color()));
                if (!StringUtils.isBlank(newsFeedThemeInfo.getCard_shadow_color()))
                    bViewHolder.cardShadow.setBackgroundColor(Color.parseColor(newsFeedThemeInfo.getCard_shadow_color()));
                else bViewHolder.cardShadow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_shadow_color));

                if(btnCallToAction!=null) {
                    ThemeUtils.setBtnCallToActionTheme(getContext(), btnCallToAction, Color.parseColor(newsFeedThemeInfo.getCard_title_color()));
                }

            } catch (Exception e) {
            }
        } else {
            if (btnCallToAction!= null) {
                ThemeUtils.setBtnCallToActionTheme(getContext(), btnCallToAction, getThemeColor());
            }
            bViewHolder.rootView.setBackgroundColor(ContextCompat.getColor(getContext() , android.R.color.white));
            bViewHolder.cardShadow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_shadow_color));
        }

        if (newsFeedThemeInfo != null) {
            // Footer count labels exist only in some layouts, and each one takes the footer text
            // colour only when that colour is set.
            if (bViewHolder.tvLikeCount != null && !StringUtils.isBlank(newsFeedThemeInfo.getFooter_text_color())) {
                bViewHolder.tvLikeCount.setTextColor(Color.parseColor(newsFeedThemeInfo.getFooter_text_color()));
            }
            if (bViewHolder.tvCommentCount != null && !StringUtils.isBlank(newsFeedThemeInfo.getFooter_text_color()))
                bViewHolder.tvCommentCount.setTextColor(Color.parseColor(newsFeedThemeInfo.getFooter_text_color()));

        }

        // The footer background is painted only when a theme colour is set and the layout has an
        // actions section.
        if(newsFeedThemeInfo!=null && bViewHolder.discussionActionsLayout!=null && !StringUtils.isBlank(newsFeedThemeInfo.getFooter_background_color())){
            bViewHolder.discussionActionsLayout.setBackgroundColor(Color.parseColor(newsFeedThemeInfo.getFooter_background_color()));

        }

    }

    /**
     * Old-design theming. It follows the same card, shadow and button rules as
     * populateThemeInfoNewCard, without the footer colours.
     */
    private void populateThemeInfo(NewsFeedItem newsFeedItem, BaseViewHolder bViewHolder, Button btnCallToAction) {
        NewsFeedThemeInfo newsFeedThemeInfo = newsFeedItem.isAdCard() ? mainFeedAsNewsFeedThemeInfo : newsFeedItem.getThemeInfo();
        if (newsFeedThemeInfo != null) {
            try {
                bViewHolder.rootView.setBackgroundColor(Color.parseColor(newsFeedThemeInfo.getCard_bg_color()));
                if (!StringUtils.isBlank(newsFeedThemeInfo.getCard_shadow_color()))
                    bViewHolder.cardShadow.setBackgroundColor(Color.parseColor(newsFeedThemeInfo.getCard_shadow_color()));
                else bViewHolder.cardShadow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_shadow_color));

                if(btnCallToAction!=null) {
                    ThemeUtils.setBtnCallToActionTheme(getContext(), btnCallToAction, Color.parseColor(newsFeedThemeInfo.getCard_title_color()));
                }
            } catch (Exception e) {
            }
        } else {
            if (btnCallToAction!= null) {
                ThemeUtils.setBtnCallToActionTheme(getContext(), btnCallToAction, getThemeColor());
            }
            bViewHolder.rootView.setBackgroundColor( ContextCompat.getColor(getContext() , android.R.color.white));
            bViewHolder.cardShadow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_shadow_color));
        }
    }

    /**
     * Client primary colour, used for the call-to-action button when there is no theme.
     */
    private int getThemeColor() {
        return AppUtils.getObvomexPrimaryColorCms(getActivity());
    }


    /**
     * Looks up every view a card layout might contain. Many of the lookups can return null for
     * layouts that lack the id, so callers null-check the optional ones. The constructor also
     * writes the fragment's shared like, favorite and count fields, so building any holder points
     * later like and favorite redraws at its views.
     */
    private abstract class BaseViewHolder {
        View rootView;
        View cardShadow;
        View userProfileLayout;
        View userPictureLayout;
        View discussionActionsLayout;
        /**
         * Text views that the colour passes go through. Subclasses add their title and caption
         * after this constructor has run.
         */
        public ArrayList<TextView> localTextViews = new ArrayList<TextView>();
        TagView tagView;
        ImageView ivUserPicture,ivUserPictureSquare;
        TextView tvUserName;
        TextView tvUserSubHeaderText;
        TextView tvTime;
        View pipeLine;
        LinearLayout userTitleLayout;
        TextView tvChallengeEarnText;
        View cardLayout;
        TextView tvComment;
        ImageView ivLike, ivFavorite;
        TextView tvLikeCount;
        TextView tvCommentCount;
        ImageView ivComment;
        ImageView ivCardActionMenu;
        ImageView ivImage;
        ImageView ivSocialBlur1;
        ImageView ivSocialBlur2;
        ImageView ivPhoto;
        ImageView ivThumbnail;

        RelativeLayout relativeLayoutSocial;
        ProgressBar pbImageLoading;
        LinearLayout access_level_overlay;
        ImageView ivVipIconOverlay;
        TextView vip_only_text,tap_to_join_text;
        ImageView ivVideoPlayerState;
        LinearLayout locked_layout;
        View likeCountBar;
        TextView tvLikeNameCount;
        List<ImageView> likeEmojiList;

        private BaseViewHolder(View rootView) {
            this.rootView = rootView;
            cardShadow = rootView.findViewById(R.id.cardShadow);
            try {
                // The shadow is optional in layouts and is only shown when present.
                if (cardShadow != null) {
                    cardShadow.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
               AndroidLogger.logException(e.getMessage());
            }
            userProfileLayout = rootView.findViewById(R.id.userProfileLayout);
            userPictureLayout = rootView.findViewById(R.id.userPictureLayout);

            if (userProfileLayout != null)
                userProfileLayout.setVisibility(View.VISIBLE);
            discussionActionsLayout = rootView.findViewById(R.id.actionsLayout);
            try{
                // A layout without an actions section throws a NullPointerException here; it is
                // logged instead of stopping the holder.
                discussionActionsLayout.setVisibility(View.VISIBLE);
            }catch (Exception e){
                AndroidLogger.logException(e.getMessage());
            }
            tagView = (TagView) rootView.findViewById(R.id.tag_group);
            ivUserPicture = (ImageView) rootView.findViewById(R.id.ivUserPicture);
            ivUserPictureSquare = (ImageView) rootView.findViewById(R.id.ivUserPictureSquare);
            tvUserName = (TextView) rootView.findViewById(R.id.tvUserName);
            tvUserSubHeaderText = (TextView) rootView.findViewById(R.id.tvUserLevel);
            tvTime = (TextView) rootView.findViewById(R.id.ivtvTime);
            try {
                pipeLine = rootView.findViewById(R.id.line);
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }

            userTitleLayout = (LinearLayout) rootView.findViewById(R.id.user_title_layout);
            tvChallengeEarnText = (TextView) rootView.findViewById(R.id.tvChallengeEarnText);
            cardLayout = rootView.findViewById(R.id.cardLayout);

            tvComment = (TextView) rootView.findViewById(R.id.tv_comment);
            ivLike = (ImageView) rootView.findViewById(R.id.ivLike);
            ivFavorite = (ImageView) rootView.findViewById(R.id.ivFavorite);

            // Publishes the summary, like and favorite views to the fragment fields used by the
            // broadcast and request callbacks.
            like_comment_textView= tvComment;
            cardivLike=ivLike;
            cardIvFavorite=ivFavorite;
            tvLikeCount = (TextView) rootView.findViewById(R.id.tv_like_count);
            tvCommentCount = (TextView) rootView.findViewById(R.id.tv_comment_count);

            // Publishes the new-design count labels to the fragment fields the six-argument
            // refresh uses.
            tvLike_Count=tvLikeCount;
            tvComment_Count=tvCommentCount;
            ivComment = (ImageView) rootView.findViewById(R.id.ivComment);
            ivCardActionMenu = (ImageView) rootView.findViewById(R.id.ivCardActionMenu);
            ivImage = (ImageView) rootView.findViewById(R.id.ivImage);
            ivSocialBlur1 = (ImageView) rootView.findViewById(R.id.ivBlurSocial);
            ivSocialBlur2 = (ImageView) rootView.findViewById(R.id.ivBlurSocial_copy);
            ivPhoto = (ImageView) rootView.findViewById(R.id.ivImage_photo);
            ivThumbnail = (ImageView) rootView.findViewById(R.id.ivImage_thumb);
            relativeLayoutSocial = (RelativeLayout) rootView.findViewById(R.id.rlParent);
            pbImageLoading = (ProgressBar) rootView.findViewById(R.id.pbImageLoading);
            access_level_overlay = (LinearLayout) rootView.findViewById(R.id.access_level_overlay);
            ivVipIconOverlay = (ImageView) rootView.findViewById(R.id.ivVipIconOverlay);
            vip_only_text = (TextView) rootView.findViewById(R.id.vip_only_text);
            tap_to_join_text = (TextView) rootView.findViewById(R.id.tap_to_join_text);
            ivVideoPlayerState = (ImageView) rootView.findViewById(R.id.ivVideoPlayerState);
            locked_layout = (LinearLayout)rootView.findViewById(R.id.locked_layout);
            likeCountBar = rootView.findViewById(R.id.like_count_bar_layout);
            tvLikeNameCount = (TextView) rootView.findViewById(R.id.tv_like_name_count);
            // Three emoji slots, in display order, for the like bar. A layout without them adds
            // nulls to the list.
            likeEmojiList = new ArrayList<>();
            likeEmojiList.add((ImageView)rootView.findViewById(R.id.firstEmoji));
            likeEmojiList.add((ImageView)rootView.findViewById(R.id.secondEmoji));
            likeEmojiList.add((ImageView)rootView.findViewById(R.id.thirdEmoji));

            // The user name and summary text are always coloured. The challenge text is only added
            // when the layout has it.
            localTextViews.add(tvUserName);
            localTextViews.add(tvComment);
            if (tvChallengeEarnText != null)
                localTextViews.add(tvChallengeEarnText);
        }
    }


    /**
     * Loads the social item's thumbnail, or its full photo when the thumbnail URL is blank. Photo
     * mode shows the photo over two blurred copies of the same bitmap; thumbnail mode shows only
     * the thumbnail. When neither URL exists, the social layout is hidden. The item's images,
     * photo and thumbnail entries must all be present, or the lookups below throw.
     */
    private void setSocialImage(final String imageUrl, final BaseViewHolder bViewHolder, final NewsFeedItem newsFeedItem,
                                final View v) {

        NewsFeedItemContentImages newsFeedItemContentImages = newsFeedItem.getContent().getImages();
        NewsFeedItemContentImages.Image ivPhotoImage = newsFeedItemContentImages.getPhoto();
        newsFeedItemContentImages.getBanner();
        NewsFeedItemContentImages.Image ivThumbnailImage = newsFeedItemContentImages.getThumbnail();
        String photoUrl = ivPhotoImage.getOriginalUrl();
        String thumbUrl = ivThumbnailImage.getOriginalUrl();
        // Clears the blur views before loading so a previous bitmap is not left showing while the
        // new one arrives.
        bViewHolder.ivSocialBlur1.setImageBitmap(null);
        bViewHolder.ivSocialBlur2.setImageBitmap(null);
        bViewHolder.ivSocialBlur1.invalidate();
        bViewHolder.ivSocialBlur2.invalidate();
        ImageView imageViewToSet;
        // A thumbnail makes the thumbnail view the target, and taps on it go to onClick.
        if (!StringUtils.isBlank(thumbUrl)) {
            isPhotourl = false;
            imageViewToSet = bViewHolder.ivThumbnail;
            imageViewToSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebViewFragmentWithCardUI.this.onClick(view, newsFeedItem, v, bViewHolder);
                }
            });

        } else {
            // In photo mode the blur, photo and thumbnail views get listeners that do nothing,
            // replacing any earlier listener so taps on them are ignored.
            if (bViewHolder.ivSocialBlur1 != null) {
                bViewHolder.ivSocialBlur1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
            if (bViewHolder.ivSocialBlur2 != null) {
                bViewHolder.ivSocialBlur2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
            if (bViewHolder.ivPhoto != null) {
                bViewHolder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
            if (bViewHolder.ivThumbnail != null) {
                bViewHolder.ivThumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
            // From here on thumbUrl holds the photo URL, so the shared load call below fetches the
            // photo.
            thumbUrl = photoUrl;
            isPhotourl = true;
            imageViewToSet = bViewHolder.ivPhoto;
            imageViewToSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
        if (!StringUtils.isBlank(thumbUrl)) {
            ImageHelper.displayDefaultImage(thumbUrl, imageViewToSet, new ImageLoadingListener() {

                @Override
                public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                    // On success, the spinner goes, the social layout is shown and the main image
                    // is hidden, because the social views replace it.
                    bViewHolder.pbImageLoading.setVisibility(View.GONE);
                    bViewHolder.relativeLayoutSocial.setVisibility(View.VISIBLE);
                    bViewHolder.ivImage.setVisibility(View.GONE);
                    final Bitmap bitmap;
                    // The mode flag was set before the load started and is read again here to
                    // choose the layout.
                    if (isPhotourl) {
                        bViewHolder.ivSocialBlur1.setVisibility(View.VISIBLE);
                        bViewHolder.ivSocialBlur2.setVisibility(View.VISIBLE);
                        bViewHolder.ivPhoto.setVisibility(View.VISIBLE);
                        bViewHolder.ivThumbnail.setVisibility(View.GONE);
                            // The photo is blurred once, and the same bitmap fills both blur
                            // views.
                            bitmap = ImageUtils.blurSocialImage(AppDelegate.getInstance().getContext(), loadedImage);
                        bViewHolder.ivSocialBlur1.setImageBitmap(bitmap);
                        bViewHolder.ivSocialBlur2.setImageBitmap(bitmap);

                    } else {
                        bViewHolder.ivPhoto.setVisibility(View.GONE);
                        bViewHolder.ivThumbnail.setVisibility(View.VISIBLE);
                        bViewHolder.ivSocialBlur1.setVisibility(View.GONE);
                        bViewHolder.ivSocialBlur2.setVisibility(View.GONE);
                    }
                }
                @Override
                public void onLoadingStarted(String s, View view) {
                    // The spinner is drawn on top of the other views and tinted before it is
                    // shown.
                    bViewHolder.pbImageLoading.bringToFront();
                    AppUtils.changeIndeterminateProgressColor(getContext(),bViewHolder.pbImageLoading);
                    bViewHolder.pbImageLoading.setVisibility(View.VISIBLE);
                    bViewHolder.ivImage.setVisibility(View.GONE);
                }
                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // A failed load hides the whole social area.
                    bViewHolder.relativeLayoutSocial.setVisibility(View.GONE);
                }
                @Override
                public void onLoadingCancelled(String s, View view) {
                    // A cancelled load clears the spinner and hides both the main image and the
                    // social area.
                    bViewHolder.pbImageLoading.setVisibility(View.GONE);
                    bViewHolder.ivImage.setVisibility(View.GONE);
                    bViewHolder.relativeLayoutSocial.setVisibility(View.GONE);
                }
            });
        }else {
            bViewHolder.relativeLayoutSocial.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the main image and applies the lock treatment once it arrives. For non-video items
     * with unlock type 1 to 7, 10 or 11: photo, gif and reward images are blurred, live-chat items
     * get a dark tint, the access overlay is shown and the play badge hidden. Other non-video
     * items hide the overlay, and video items keep the badge. A blank URL hides the image view.
     */
    private void setImage(final String imageUrl, final BaseViewHolder bViewHolder, final NewsFeedItem newsFeedItem) {
        if (!StringUtils.isBlank(imageUrl)) {
            bViewHolder.ivImage.setVisibility(View.VISIBLE);
            ImageHelper.displayDefaultImage(imageUrl, bViewHolder.ivImage, new ImageLoadingListener() {

                @Override
                public void onLoadingComplete(String s, final View view, final Bitmap loadedImage) {


                    // The spinner is removed as soon as the bitmap arrives, before any blur is
                    // applied.
                    bViewHolder.pbImageLoading.setVisibility(View.GONE);
                    if (!newsFeedItem.getType().toLowerCase().equals("video")) {
                        if (newsFeedItem.getUnlockType() == 2 || newsFeedItem.getUnlockType() == 4 || newsFeedItem.getUnlockType() == 1
                                || newsFeedItem.getUnlockType() == 3 || newsFeedItem.getUnlockType() == 5
                                || newsFeedItem.getUnlockType() == 6 || newsFeedItem.getUnlockType() == 10
                                || newsFeedItem.getUnlockType() == 11 || newsFeedItem.getUnlockType() == 7) {
                            try {
                                Bitmap loadedImage1 = loadedImage;
                                if (newsFeedItem.getType().toLowerCase().equals("photo") || newsFeedItem.getType().toLowerCase().equals("gif") || newsFeedItem.getType().toLowerCase().equals("reward")) {
                                    loadedImage1 = ImageUtils.blur(AppDelegate.getInstance().getContext(), loadedImage);
                                }
                                ImageView imageView = (ImageView) view;
                                imageView.setImageBitmap(loadedImage1);
                                // The #88000000 tint is drawn with SRC_ATOP, so only the image's
                                // opaque pixels are darkened.
                                if(newsFeedItem.getContent().isLive_chat_created())
                                imageView.setColorFilter(Color.parseColor("#88000000"), PorterDuff.Mode.SRC_ATOP);
                            } catch (NoSuchMethodError error) {
                                AndroidLogger.logException(error.getMessage());
                            } catch (Exception e) {
                                AndroidLogger.logException(e.getMessage());
                            }

                            // The overlay is only set up when the layout has one;
                            // showAccessLevelOverlay then decides by item type and unlock value.
                            if (bViewHolder.access_level_overlay != null) {
                               showAccessLevelOverlay(newsFeedItem, bViewHolder);
                            }
                            bViewHolder.ivVideoPlayerState.setVisibility(View.GONE);

                        } else {
                            if (bViewHolder.access_level_overlay != null) {
                                bViewHolder.access_level_overlay.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (bViewHolder.access_level_overlay != null) {
                            bViewHolder.access_level_overlay.setVisibility(View.GONE);
                        }
                        bViewHolder.ivVideoPlayerState.setVisibility(View.VISIBLE);

                    }

                }

                @Override
                public void onLoadingStarted(String s, View view) {
                    // Only for this holder type: the image height keeps the feed image's aspect
                    // ratio, height = image height × width ÷ image width. Example: for an 800×400
                    // image the height becomes half of the value assigned as the width.
                    if (bViewHolder instanceof VideoWithMetaDataViewHolder) {
                        bViewHolder.ivImage.getLayoutParams().width = android.R.attr.width;
                        bViewHolder.ivImage.getLayoutParams().height = (int) (newsFeedItem.getFeed_image_height() *
                                ((float) android.R.attr.width / newsFeedItem.getFeed_image_width()));
                    }
                    // The spinner is brought to the front, tinted and shown while the image loads.
                    bViewHolder.pbImageLoading.bringToFront();
                    AppUtils.changeIndeterminateProgressColor(getContext(),bViewHolder.pbImageLoading);
                    bViewHolder.pbImageLoading.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // On failure only the spinner is removed, and the image view keeps what it
                    // had.
                    bViewHolder.pbImageLoading.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    // On cancel the image view stays visible, unlike the social path, which hides
                    // its views.
                    bViewHolder.pbImageLoading.setVisibility(View.GONE);
                    bViewHolder.ivImage.setVisibility(View.VISIBLE);
                }
            });

        } else {
            bViewHolder.ivImage.setVisibility(View.GONE);
        }
    }

    /**
     * Only photo, gif and reward items get the overlay, and the branch is chosen by
     * getUnlockType1. Every handled case ends in showVipSubscriptionAndName. Case 1 first loads
     * the coins icon, and cases 6 and 11 first hide the join text and the icon. Values with no
     * case leave the overlay as it was.
     */
    private void showAccessLevelOverlay(NewsFeedItem newsFeedItem, BaseViewHolder viewHolder) {
        if (newsFeedItem.getType().toLowerCase().equals("photo") || newsFeedItem.getType().toLowerCase().equals("gif") || newsFeedItem.getType().toLowerCase().equals("reward")) {
            switch (newsFeedItem.getUnlockType1()) {
                case 2:
                    showVipSubscriptionAndName(viewHolder.access_level_overlay, viewHolder.vip_only_text, viewHolder.ivVipIconOverlay, viewHolder.tap_to_join_text);
                    break;
                case 3:
                case 4:
                case 5:
                case 7:
                case 10:
                    showVipSubscriptionAndName(viewHolder.access_level_overlay, viewHolder.vip_only_text, viewHolder.ivVipIconOverlay, viewHolder.tap_to_join_text);
                    break;
                case 1: {
                    ObvoMexClient obvoMexClient = AppSession.getInstance().getObvoMexClient();
                    if (obvoMexClient != null) {
                        ImageHelper.displayDefaultImage(obvoMexClient.getCoins_icon(), viewHolder.ivVipIconOverlay);
                        obvoMexClient.getCoins_name();
                    }
                    viewHolder.ivVipIconOverlay.setVisibility(View.VISIBLE);
                    if (newsFeedItem.getType() == "reward") {
                        StringUtils.formatRelativeNumber(newsFeedItem.getContent().getPointCost());
                    } else {
                        StringUtils.formatRelativeNumber(newsFeedItem.getAccess().getCoinAccessCost());
                    }
                    showVipSubscriptionAndName(viewHolder.access_level_overlay, viewHolder.vip_only_text, viewHolder.ivVipIconOverlay, viewHolder.tap_to_join_text);
                    break;
                }
                case 6:
                case 11:
                    viewHolder.tap_to_join_text.setVisibility(View.GONE);
                    viewHolder.ivVipIconOverlay.setVisibility(View.GONE);
                    newsFeedItem.getSku();
                    showVipSubscriptionAndName(viewHolder.access_level_overlay, viewHolder.vip_only_text, viewHolder.ivVipIconOverlay, viewHolder.tap_to_join_text);
                    break;
            }
        }
    }

    /**
     * Shows the VIP icon and hides the join text. The overlay is hidden only when subscription
     * controls exist and both the program name and the icon are blank. Otherwise the overlay is
     * shown with the VIP-only text, formatted with the VIP name, and the large VIP icon. A null
     * controls object therefore leads to the overlay being shown.
     */
    private void showVipSubscriptionAndName(LinearLayout access_level_overlay,TextView vip_only_text,ImageView ivVipIconOverlay,TextView tap_to_join) {
        ivVipIconOverlay.setVisibility(View.VISIBLE);
        tap_to_join.setVisibility(View.GONE);
        SubscriptionControlBean subscriptionControlBean = AppSession.getInstance().getObvoMexClient().getSubscription_controls();
        if (subscriptionControlBean != null && StringUtils.isBlank(subscriptionControlBean.getSubscription_program_name()) && StringUtils.isBlank(subscriptionControlBean.getSubscription_icon())){
            if(access_level_overlay!=null)
                access_level_overlay.setVisibility(View.GONE);
        }
        else {
            if(access_level_overlay!=null)
            access_level_overlay.setVisibility(View.VISIBLE);
            vip_only_text.setText(String.format(getContext().getString(R.string.vip_only_text),  AppUtils.getVIPName(getContext())));
            AppUtils.setVIPIconLarge(ivVipIconOverlay);
        }
    }


    /**
     * Web client that reveals the card when the body has loaded and keeps every link click out of
     * the card WebView.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Runs once the body has loaded. It hides the loader, reveals the card, applies the
         * suggestion visibility worked out in updateUi, and shows the WebView and the container
         * below. The holder is cast by the rendered item's type, as in updateUi, so a card must
         * already be built.
         */
        @Override
        public void onPageFinished(WebView view,  String url) {
            super.onPageFinished(view, url);

            loaderView.setVisibility(View.GONE);
            // The card layout is optional in the holder, and it is only shown now so the card and
            // body appear together.
            if (viewHolder!=null && viewHolder.cardLayout != null) {
                viewHolder.cardLayout.setVisibility(View.VISIBLE);
            }

            if (is_suggestion_avail) {
                suggestedList.setVisibility(View.VISIBLE);
                if (newsFeedItem.getType().toLowerCase().equals("comic"))
                    ((ComicViewHolderWithSuggested)viewHolder).suggestedText.setVisibility(View.VISIBLE);
                else
                    ((NewsArticleViewHolderWithSuggested)viewHolder).suggestedText.setVisibility(View.VISIBLE);
            } else {
                suggestedList.setVisibility(View.GONE);
                if (newsFeedItem.getType().toLowerCase().equals("comic"))
                    ((ComicViewHolderWithSuggested)viewHolder).suggestedText.setVisibility(View.GONE);
                else
                    ((NewsArticleViewHolderWithSuggested)viewHolder).suggestedText.setVisibility(View.GONE);
            }
            // The WebView and the container below it are made visible only after loading, so they
            // do not show an unstyled page first.
            if (mWebView != null)
                mWebView.setVisibility(View.VISIBLE);
            if(below_wizwik_container!=null)
                below_wizwik_container.setVisibility(View.VISIBLE);

        }

        /**
         * Never lets the WebView follow a link by itself: every path returns true, so the card
         * page stays loaded. The first PDF link is shown in an embedded viewer inside this
         * WebView. mailto links open an email chooser, and any other non-PDF link goes to
         * AppUtils.openUrl with the application context.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            int height = getContext().getResources().getDisplayMetrics().heightPixels;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ((height)-(getActionBarHeight()))/2);
            if (!pdfOpened && url.endsWith(".pdf")) {
                String pdf = "https://docs.google.com/gview?embedded=true&url=";
                // A link that already contains the viewer prefix is used as it is; otherwise the
                // raw PDF link is appended to the prefix.
                if (!url.contains(pdf)) {
                    pdf = pdf+url;
                } else pdf = url;

                // Escape the link so it cannot break out of the src attribute
                String webPage = "<iframe src='"+TextUtils.htmlEncode(pdf)+ "&embedded=true' width='100%' height='100%'  scrolling='yes'  style='border: none;'></iframe>";
                // loadData replaces the card body with the viewer page. The flag then blocks any
                // further PDF rewriting for this fragment.
                mWebView.loadData(webPage, "text/html", "UTF-8");
                pdfOpened = true;
            }
            else if(!url.endsWith(".pdf")) {
                // The mail chooser needs a live activity; a detached fragment drops the click.
                if (!StringUtils.isBlank(url) && url.startsWith("mailto:")) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        // MailTo parses the recipient list from the link, and only the "to" part
                        // is passed to the email intent.
                        MailTo mt = MailTo.parse(url);
                        activity.startActivity(Intent.createChooser(newEmailIntent(mt.getTo()),
                                "Send email..."));
                    }
                }
                else{
                    // Links go out with the application context rather than the activity. The two
                    // flags ask for in-app opening, as in the promo click's internal case.
                    AppUtils.openUrl(AppDelegate.getAppContext(), url, true,true,null);
                }

            }

            return true;
        }


    }

    /**
     * Converts the theme's actionBarSize into pixels. It falls back to the app's action_bar_height
     * dimension when the theme does not define it.
     */
    private int getActionBarHeight() {
        TypedValue tv = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            return TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
        }
        else return (int)getResources().getDimension(R.dimen.action_bar_height);
    }
    /**
     * Symbol of the default locale's currency. Currency.getInstance throws
     * IllegalArgumentException for a locale whose country is not a supported ISO country code,
     * such as a locale with no country.
     */
    public String getCurrency() {
        Currency currency = Currency.getInstance(Locale.getDefault());
        return currency.getSymbol();
    }

    /**
     * New-design footer: numeric like and comment counts in the light font, with a zero count
     * hiding its label. The combined summary text is hidden, and the comment icon is shown.
     * Example: 12 likes and 0 comments show "12" beside the like icon and no comment number.
     */
    private void setLikeCommentsNewCard(NewsFeedItem newsFeedItem, BaseViewHolder viewHolder) {
        if (viewHolder.tvLikeCount != null) {
            if (newsFeedItem.getLikes_count() == 0)
                viewHolder.tvLikeCount.setVisibility(View.GONE);
            else {
                viewHolder.tvLikeCount.setText(String.valueOf(newsFeedItem.getLikes_count()));
                FontManager.setFont(getContext(), "Roboto-Light.ttf", viewHolder.tvLikeCount);
            }
        }
        if (viewHolder.ivComment != null) {
            viewHolder.ivComment.setVisibility(View.VISIBLE);
        }
        if (viewHolder.tvCommentCount != null) {
            if (newsFeedItem.getTotalComments() == 0) {
                viewHolder.tvCommentCount.setVisibility(View.GONE);

            }
            else {
                viewHolder.tvCommentCount.setText(String.valueOf(newsFeedItem.getTotalComments()));
                FontManager.setFont(getContext(), "Roboto-Light.ttf", viewHolder.tvCommentCount);

            }
        }
        if (viewHolder.tvComment != null) {
            viewHolder.tvComment.setVisibility(View.GONE);
        }

    }

    /**
     * Runs only when the theme has a header text colour. Header views (the name, level, coin, time
     * and level ids) get that colour when it starts with "#". Title ids switch to the medium font,
     * and every other view in the list gets the light font. A null view in the list ends the pass
     * at the font step, and the failure is logged.
     */
    private void setTextColorNewCard(ArrayList<TextView> localTextViews, NewsFeedItem newsFeedItem) {
        try {
            NewsFeedThemeInfo newsFeedThemeInfo = newsFeedItem.isAdCard() ?mainFeedAsNewsFeedThemeInfo : newsFeedItem.getThemeInfo();

            if (newsFeedThemeInfo != null && !TextUtils.isEmpty(newsFeedThemeInfo.getHeader_text_color())) {
                for (TextView textView : localTextViews) {
                    if (textView != null && newsFeedThemeInfo.getHeader_text_color()!=null && newsFeedThemeInfo.getHeader_text_color().startsWith("#") && (textView.getId() == R.id.tvUserName || textView.getId() == R.id.tvUserLevel
                            || textView.getId() == R.id.tvCoinAmount || textView.getId() == com.obvomex.RevoltSummit.R.id.tvLevel|| textView.getId() == R.id.ivtvTime)) {
                        textView.setTextColor(Color.parseColor(newsFeedThemeInfo.getHeader_text_color()));
                    }
                    if (textView.getId() == R.id.tvTitle || textView.getId() == R.id.tvVideoTitle || textView.getId() == R.id.tvPollsTitle || textView.getId() == R.id.tvChallengeTitle
                            || textView.getId() == R.id.tvDiscussionTitle || textView.getId() == R.id.tvQuizTitle || textView.getId() == R.id.tvTitleArticle ||
                            textView.getId()==R.id.tvTitleMerchandise || textView.getId()==R.id.tvTitlesocial || textView.getId()==R.id.tvGalleryTitle)
                        FontManager.setFont(getContext(), "Roboto-Medium.ttf", textView);
                    else
                        FontManager.setFont(getContext(), "Roboto-Light.ttf", textView);
                }

            }
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    /**
     * With a theme title colour: caption ids get the card text colour when it is set, and all
     * other views get the title colour. Link colour is applied only when it starts with "#".
     * Without a title colour, fixed greys are used, with the lighter one for captions. Any
     * failure, such as a bad colour string, stops the pass and is only logged.
     */
    private void setTextColor(ArrayList<TextView> localTextViews, NewsFeedItem newsFeedItem) {
        try {
            NewsFeedThemeInfo newsFeedThemeInfo = newsFeedItem.isAdCard() ?mainFeedAsNewsFeedThemeInfo : newsFeedItem.getThemeInfo();

            if (newsFeedThemeInfo != null && !TextUtils.isEmpty(newsFeedThemeInfo.getCard_title_color())) {
                for (TextView textView : localTextViews) {
                    if(newsFeedThemeInfo.getCard_text_color()!=null && (textView.getId()==R.id.tvCaption||textView.getId()==R.id.tvVideoCaption||
                            textView.getId()==R.id.tvChallengeCaption|| textView.getId()==R.id.tvDiscussionCaption||
                            textView.getId()==R.id.tvQuizCaption||textView.getId()==R.id.tvCaptionArticle||textView.getId()==R.id.tvCaptionMerchandise||
                            textView.getId()==R.id.tvCaptionsocial||textView.getId()==R.id.tvGalleryCaption)) {
                        textView.setTextColor(Color.parseColor(newsFeedThemeInfo.getCard_text_color()));
                    }
                    else
                    textView.setTextColor(Color.parseColor(newsFeedThemeInfo.getCard_title_color()));
                    // Read without a null check, so a theme with no link colour ends the pass at
                    // the first view.
                    if(newsFeedThemeInfo.getCard_link_color().startsWith("#"))
                        textView.setLinkTextColor(Color.parseColor(newsFeedThemeInfo.getCard_link_color()));
                }

            }
            else{
                for (TextView textView : localTextViews) {
                    // Fallback greys: captions get the lighter grey, and titles and other text the
                    // darker one.
                    if (textView.getId()==R.id.tvCaption||textView.getId()==R.id.tvVideoCaption||
                            textView.getId()==R.id.tvChallengeCaption|| textView.getId()==R.id.tvDiscussionCaption||
                            textView.getId()==R.id.tvQuizCaption||textView.getId()==R.id.tvCaptionArticle||
                            textView.getId()==R.id.tvCaptionMerchandise|| textView.getId()==R.id.tvCaptionsocial||
                            textView.getId()==R.id.tvGalleryCaption)
                        textView.setTextColor(Color.parseColor("#7a787a"));
                    else
                    textView.setTextColor(Color.parseColor("#545454"));

                }
            }

        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    private Intent newEmailIntent(String email) {
        // SENDTO with a mailto URI offers only e-mail apps
        return new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
    }

    /**
     * Resumes the WebView paused in onPause and registers the receiver for both the
     * email-not-verified and the feed-changed actions.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(mWebView!=null) {
            mWebView.onResume();
        }


        IntentFilter mStatusIntentFilter = new IntentFilter();
        mStatusIntentFilter.addAction("com.geekchat.intent.action.EMAIL_NOT_VERIFIED");
        mStatusIntentFilter.addAction("com.obvomex.ObvoMex.intent.action.ACTION_USER_FEED_CHANGED");
        getBaseActivity().registerReceiver(contentChangedReceiver, mStatusIntentFilter);
    }

    /**
     * Pauses the WebView and stops listening for broadcasts while the fragment is not in the
     * foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(mWebView!=null) {
            mWebView.onPause();
        }
        getBaseActivity().unregisterReceiver(contentChangedReceiver);
    }

    /**
     * Unregistering again throws IllegalArgumentException when the receiver is no longer
     * registered; the exception is caught and only logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getBaseActivity().unregisterReceiver(contentChangedReceiver);
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    /**
     * Chrome client for the card WebView. It handles location prompts, JavaScript alerts and the
     * page's file upload fields.
     */
    public class GeoWebChromeClient extends WebChromeClient {
        /**
         * Lets the dismiss listener tell a picked option from a cancelled dialog. Only a dialog
         * closed without a pick cancels the pending upload.
         */
        private boolean isFileChooserOptionSelected = false;

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {

            // Ask the user before sharing the location; the answer applies to this request only
            Activity activity = getActivity();
            // A missing or finishing activity cannot show a prompt, so the request is refused and
            // the answer is not remembered.
            if (activity == null || activity.isFinishing()) {
                callback.invoke(origin, false, false);
                return;
            }
            // The shared helper asks the user and answers the callback.
            com.obvomex.ObvoMex.utils.GeoWebChromeClient.askForLocation(activity, origin, callback);
        }

        /**
         * Replaces the WebView's default alert. A message of exactly "451" broadcasts the
         * email-not-verified action instead of showing anything; any other message opens a themed
         * dialog. The result is confirmed straight away on every path, so page scripts carry on
         * without waiting for OK. Returning true tells the WebView the alert was handled.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            try {
                if (!StringUtils.isBlank(message) && message.equals("451")) {
                    view.getContext().sendBroadcast(new Intent("com.geekchat.intent.action.EMAIL_NOT_VERIFIED"));
                }
                else {
                    AlertDialog alertDialog = new AlertDialog.Builder(view.getContext())
                            .setTitle(view.getContext().getString(R.string.app_name))
                            .setMessage(message)
                            .setPositiveButton(view.getContext().getString(R.string.button_ok), null)
                            .create();
                    alertDialog.show();
                    // The dialog's button only exists after show(), hence the order and the null
                    // check before styling it.
                    Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    if (positiveButton != null) {
                        positiveButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(view.getContext()));
                        positiveButton.setAllCaps(false);
                    }
                }
                result.confirm();
            }
            catch(Exception e){
                AndroidLogger.logException(e.getMessage());
                // An alert that fails to show is still confirmed, so the page's script is not left
                // waiting.
                result.confirm();
            }
            return true;
        }

        /**
         * Claims the page's file input by returning true. Only one upload is kept pending: an
         * earlier callback that was never answered gets null before the new one is stored. The
         * flag is reset so the dismiss listener can spot a cancelled dialog.
         */
        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {

            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            uploadMessage = filePathCallback;
            isFileChooserOptionSelected = false;
            showChooserDialog();
            return true;
        }

        /**
         * Offers the camera at index 0 and a file at index 1. The camera needs the camera and
         * storage permissions; without them, it asks for them and cancels this upload with null,
         * so the user has to start the upload again. Closing the dialog without a choice also
         * cancels with null.
         */
        private void showChooserDialog() {
            List<CharSequence> list = new ArrayList<>();
            list.add(getString(R.string.picker_dialog_select_from_camera));
            list.add("File");

            final ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<>(getBaseActivity(),
                    android.R.layout.select_dialog_item, list);
            AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
            builder.setTitle("Select");
            builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Marked before acting, so the dismiss that follows a pick does not cancel the
                    // callback the pick will answer.
                    isFileChooserOptionSelected = true;
                    switch (which) {
                        case 0:
                            String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            if (PermissionHelper.getInstance(mActivity).isPermissionGranted(permissions)) {
                                openCamera();
                            } else {
                                PermissionHelper.getInstance(mActivity).request(permissions);
                                if (uploadMessage != null) {
                                    uploadMessage.onReceiveValue(null);
                                    uploadMessage = null;
                                }
                            }
                            break;
                        case 1:
                            selectFile();
                            break;

                    }
                }
            });
            // Runs after any close, whether or not an option was picked. It answers null only when
            // nothing was picked and a callback is still waiting.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!isFileChooserOptionSelected && uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }
                }
            });
            builder.show();
        }

        /**
         * The result returns to the fragment's onActivityResult with RQ_CAMERA. No output URI is
         * given, so the result carries only a small bitmap in the "data" extra.
         */
        private void openCamera() {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, RQ_CAMERA);
        }

        private void selectFile() {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("*/*");
            String[] mimeTypes = {"image/*", "application/pdf"};
            i.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            try {
                startActivityForResult(i, FILE_CHOOSER_RESULT_CODE);
            } catch (ActivityNotFoundException e) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                }
                uploadMessage = null;
                Toast.makeText(getActivity().getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Request codes that tell the file picker and camera results apart in onActivityResult.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 102;
    private static final int RQ_CAMERA = 103;

    /**
     * Completes the pending WebView upload. Any non-OK result for the two codes answers null. A
     * picked file is parsed with the platform helper, and a camera bitmap is saved to a new
     * attachment file whose file URI is returned. Each completed path clears uploadMessage so the
     * next chooser starts fresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            if ((requestCode == FILE_CHOOSER_RESULT_CODE || requestCode == RQ_CAMERA) && uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            return;
        }

        switch (requestCode) {
            case FILE_CHOOSER_RESULT_CODE:
                if (uploadMessage == null) {
                    return;
                }
                // parseResult turns the returned intent into the Uri array the WebView expects.
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                uploadMessage = null;
                break;
            case RQ_CAMERA:
                // Without an output URI, the camera returns its picture as a small bitmap under
                // the "data" extra.
                Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
                if (imageBitmap != null) {
                    String path = ImagePicker.generateAttachmentFile(getContext()).getPath();
                    // A path beginning with "/name/" is moved under external storage. Example:
                    // "/name/x.jpg" becomes the external storage path followed by "/x.jpg".
                    if (path.startsWith("/name/"))
                        path = Environment.getExternalStorageDirectory().getPath() + path.substring("/name".length());

                    File newSampleFile = new File(path);
                    // The bitmap is written to the file before its URI is handed to the page, so
                    // the upload can read it.
                    AppUtils.saveBitmapToDevice(imageBitmap, newSampleFile);
                    uploadMessage.onReceiveValue(new Uri[]{Uri.fromFile(newSampleFile)});
                    uploadMessage = null;


                }
                break;

        }
    }

    /**
     * The single pending file-chooser callback, shared by the chrome client and onActivityResult.
     * It is null when no upload is waiting.
     */
    private ValueCallback<Uri[]> uploadMessage;

    /**
     * Adapter for the suggestions under the body: each row shows a title and an image, and a tap
     * opens that card.
     */
    private class SuggestedItemAdapter extends RecyclerView.Adapter<SuggestedItemAdapter.SuggestedItemViewHolder> {
        private ArrayList<NewsFeedItem> newsFeedItems;
        /**
         * Text colour from updateUi's scheme, applied to each row's description when its holder is
         * created.
         */
        private String textColor = "#FFFFFF";

        public SuggestedItemAdapter(ArrayList<NewsFeedItem> suggestions, final String textColor) {
            this.newsFeedItems = suggestions;
            this.textColor = textColor;
        }

        @Override
        public SuggestedItemAdapter.SuggestedItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View suggestedView = WebViewFragmentWithCardUI.this.getActivity().getLayoutInflater().inflate(R.layout.suggested_video_layout, null);
            return new SuggestedItemViewHolder(suggestedView);
        }

        /**
         * Binds the title and image, and a tap opens the suggestion through CardClickUtil. The
         * click looks up the list at the bound position when tapped. An image that fails or is
         * cancelled is requested once more without a listener. Any failure during binding is
         * logged, and the row keeps what it showed before.
         */
        @Override
        public void onBindViewHolder(final SuggestedItemAdapter.SuggestedItemViewHolder holder, final int position) {
            try {
                final NewsFeedItem newsFeedItem = newsFeedItems.get(position);
                if (newsFeedItem != null) {
                    holder.suggestedViewDescription.setText(newsFeedItem.getDisplayTitle(getContext()));
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CardClickUtil.onCardClicked(mBaseActivity,WebViewFragmentWithCardUI.this, newsFeedItems.get(position));
                        }
                    });
                    if (newsFeedItem != null) {
                        try {
                            // Rows without an image URL keep whatever image the recycled view
                            // held.
                            if (!StringUtils.isBlank(newsFeedItem.getAftyDiscussionImageUrl())) {
                                ImageHelper.displayDefaultImage(newsFeedItem.getAftyDiscussionImageUrl(), holder.suggestedVideoImage, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        ImageHelper.displayDefaultImage(imageUri, (ImageView) view, null);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                        ImageHelper.displayDefaultImage(imageUri, (ImageView) view, null);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            AndroidLogger.logException(e.getMessage());
                        }
                    }

                }
            } catch (Exception ex) {
                AndroidLogger.logException(ex.getMessage());

            }
        }

        /**
         * Caps the list at three: 5 suggestions show 3, and 2 show 2.
         */
        @Override
        public int getItemCount() {
            return newsFeedItems.size() <= 3 ? newsFeedItems.size() : 3;
        }

        /**
         * Row holder; it colours the description once on creation and logs a bad colour string
         * instead of failing.
         */
        public class SuggestedItemViewHolder extends RecyclerView.ViewHolder {
            private TextView suggestedViewDescription;
            private ImageView suggestedVideoImage;


            public SuggestedItemViewHolder(View itemView) {
                super(itemView);
                suggestedVideoImage = (ImageView) itemView.findViewById(R.id.suggested_image);
                suggestedViewDescription = (TextView) itemView.findViewById(R.id.suggested_video_description);
                try {
                    suggestedViewDescription.setTextColor(Color.parseColor(textColor));
                }
                catch (Exception e){
                    AndroidLogger.logException(e.getMessage());

                }
            }

        }
    }

    /**
     * Holder variant that also finds the metadata title, topic, logo and top-right area. setImage
     * resizes the image only for this type.
     */
    private class VideoWithMetaDataViewHolder extends BaseViewHolder {
        TextView cardTitle, cardTopic;
        CircularImageView ivCardLogo;
        View topRightLayout;

        private VideoWithMetaDataViewHolder(View view) {
            super(view);
            cardTitle = (TextView) view.findViewById(R.id.meta_data_title);
            cardTopic = (TextView) view.findViewById(R.id.meta_data_feed_topic);
            ivCardLogo = (CircularImageView) view.findViewById(R.id.meta_data_logo);
            topRightLayout=view.findViewById(R.id.topRightLayout);
        }
    }

    /**
     * Routes card taps by view id. The menu opens the card menu anchored in the scroll view, and
     * the comment icon or summary opens the discussion unless one is already opening. Like and
     * favorite each toggle after the guest check. The image opens the full-screen viewer unless
     * the feed filter locks photos to content. For ad cards, the avatar and name areas go to the
     * ad's own handler.
     */
    public void onClick(final View view, final NewsFeedItem newsFeedItem, final View rootView, final BaseViewHolder bViewHolder) {
        switch (view.getId()) {
            case R.id.ivCardActionMenu:
                getBaseActivity().showCardMenu(newsFeedItem, nestedScrollView, view);
                break;
            case R.id.ivComment:
            case R.id.tv_comment:
                // The engagement event is sent on every comment tap, even when the open is skipped
                // by the guard.
                AppUtils.sendEngagedevent(mActivity, null, newsFeedItem);
                // The discussion always opens for the arguments item, not the tapped one.
                if (!commentClicked)
                    openDiscussion(getContext(), localNewsFeedItemFromPrevious, false);
                break;
            case R.id.ivLike:
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    // has_liked of 1 means the user already likes the item, so the tap turns into
                    // an unlike, and no like events are sent.
                    if (newsFeedItem.getHas_liked() == 1) {
                        unlikeNewsFeedItem(localNewsFeedItemFromPrevious);
                        break;
                    }
                    // Both analytics events are sent before the like request itself.
                    AppUtils.sendLikedevent(mActivity, null, newsFeedItem);
                    AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGALikedevent(getContext(), null, newsFeedItem);
                    requestLike(localNewsFeedItemFromPrevious);

                }
                break;
            case R.id.ivFavorite:
                if (getBaseActivity().checkGuestUserWithWarning()) {
                    AppUtils.sendFavoriteEvent(getActivity(), null, newsFeedItem);
                    // Toggles by the current flag: not a favorite leads to a favorite request, and
                    // otherwise to an unfavorite.
                    if(!newsFeedItem.is_favorite()) requestFavorite(newsFeedItem);
                    else  requestUnFavorite(newsFeedItem);
                }
                break;
            case R.id.ivImage:
                FeedFilter filter = AppSession.getInstance().getFeedsFilterByCardType(newsFeedItem.getType());
                // The viewer opens only when a filter exists for the card type and does not lock
                // photos to content. Child card type 1 shows the card image, and all others show
                // the large discussion photo.
                if(filter!=null && !filter.isLockPhotoToContent()) {
                    Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                    intent.setData(Uri.parse(newsFeedItem.getContent().getChild_card_type() == 1 ? newsFeedItem.getContent().getCard_image() : newsFeedItem.getAftyDiscussionImageUrlForLargePhoto()));
                    startActivity(intent);
                }
                break;
            case R.id.ivUserPicture:
            case R.id.ivUserPictureSquare:
            case R.id.tvUserName:
            case R.id.tvUserLevel:
            case R.id.user_title_layout:
                // Non-ad items fall through to default and nothing happens.
                if(newsFeedItem.isAdCard()){
                    newsFeedItem.handleAdCardClick(getBaseActivity(),view);
                }
            default:
                break;
        }
    }


    /**
     * Active only when improvised likes are on; when a context exists and they are off, it returns
     * false so the long press is not consumed. On the like icon, a non-VIP user under VIP-only
     * comment access sees the VIP popup, new or old style depending on the subscription setting.
     * Otherwise, after the guest check, the emoji picker opens. Returning true consumes the long
     * press.
     */
    public boolean onLongClick(final View view, final NewsFeedItem newsFeedItem) {
        if (getContext() != null && !AppSession.getInstance().getObvoMexClient().isImprovisedLikes()) {
            return false;
        }
        if (view.getId() == R.id.ivLike) {
            MainUser mainUser = AppSession.getInstance().getMainUser();
            if (AppSession.getInstance().getObvoMexClient().getCommunity_access_control() != null
                    && AppSession.getInstance().getObvoMexClient().getCommunity_access_control().isAccess_view_feed_comments_to_vip()
                    && mainUser != null
                    && !mainUser.isObvoMexVip()) {
                new DialogActivity.Builder(getActivity())
                        .fragmentClass(AppUtils.isNewSubscriptionEnable()?
                                NewVipPopupFragment.class:
                                BecomeVIPFragment.class)
                        .dimBackground(true)
                        .enableCloseButton(true)
                        .show();
            } else if (getBaseActivity().checkGuestUserWithWarning()) {
                if (newsFeedItem instanceof NewsFeedItem) {
                    showLikePopup(view, newsFeedItem);
                }
            }
            return true;
        }
        return false;
    }

    private void showLikePopup(final View v, final NewsFeedItem newsFeedItem) {
        // The popup needs a live activity; a destroyed or missing one ends the call quietly.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        // When an emoji is picked, the like icon changes to it and the type counts are updated.
        // Example: liked as type A, pick type B, and A drops by one, B gains one and the like is
        // sent. Picking the current type while already liked changes nothing.
        AppUtils.showLikePopup(getContext(), v, new OnEmojiLikeSelectedListener() {
            @Override
            public void onLikeSelected(LikeType likeType) {
                if (v instanceof ImageView) {
                    ImageView imageView = (ImageView) v;
                    // The colour filter is cleared first so the emoji image shows in its own
                    // colours.
                    imageView.clearColorFilter();
                    imageView.setImageResource(likeType.getIconRes());
                }
                LikeType currentLikeType = newsFeedItem.getLikeType();

                if (newsFeedItem.getHas_liked() == 1) {
                    if (currentLikeType == likeType) {// tap on the already selected type
                        return;
                    }
                    newsFeedItem.getLikeFrequency().reduceLikeCount(newsFeedItem.getLikeType().getTypeName());
                }
                newsFeedItem.setLikeType(likeType);
                newsFeedItem.getLikeFrequency().increaseLikeCount(likeType.getTypeName());
                requestLike(newsFeedItem);
            }
        });
    }

    /**
     * Changes the item first: it marks the favorite and redraws before the request, then reverts
     * on a failed response. It stops early when the user has reached the maximum number of
     * favorites. The POST runs on a worker thread, and success raises the user's favorite count.
     * Either way, the tracker entry receives the final flag.
     */
    private void requestFavorite(final NewsFeedItem newsFeedItem) {
        if (newsFeedItem == null)
            return;
        if(AppUtils.showWarningIfMaxFavoriteReached(getActivity()))
            return;
        newsFeedItem.setIs_favorite(true);
        updateLikeAndCommentsforFeeds(newsFeedItem, cardivLike,like_comment_textView, cardIvFavorite);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OAuthAccessToken accessToken = ObvoMexOAuthManager.getAccessToken();
                    if (accessToken == null) {
                        showWarningDialog(getString(R.string.error_access_token_not_found));
                        return;
                    }
                    Response response = RestContext.favoriteNewsFeedItemPost(getActivity(), newsFeedItem, accessToken.getAccessToken(), newsFeedItem.getAftyDiscussionId());
                    // A failed response reverts the flag and redraws on the UI thread, because the
                    // views cannot be touched from this worker.
                    if(!response.isSuccess()){
                        newsFeedItem.setIs_favorite(false);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateLikeAndCommentsforFeeds(newsFeedItem, cardivLike, like_comment_textView, cardIvFavorite);
                            }
                        });
                    }else {
                        AppUtils.increaseFavoriteCountOfUser();
                    }
                    LikeAndCommentTracker.LikeAndComments trackerData = LikeAndCommentTracker.getInstance().getItem(newsFeedItem.getId());
                    // The tracker gets the flag after any revert, so it matches what the card
                    // shows. A missing tracker entry throws and is only printed.
                    trackerData.isFavorite = newsFeedItem.is_favorite();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Mirror of requestFavorite: it clears the flag and redraws first, restores it when the
     * request fails, and lowers the user's favorite count on success. There is no maximum check on
     * this path.
     */
    private void requestUnFavorite(final NewsFeedItem newsFeedItem) {
        if (newsFeedItem == null)
            return;

        newsFeedItem.setIs_favorite(false);
        updateLikeAndCommentsforFeeds(newsFeedItem, cardivLike, like_comment_textView, cardIvFavorite);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OAuthAccessToken accessToken = ObvoMexOAuthManager.getAccessToken();
                    if (accessToken == null) {
                        showWarningDialog(getString(R.string.error_access_token_not_found));
                        return;
                    }
                    Response response = RestContext.unFavoritePost(accessToken.getAccessToken(), newsFeedItem.getAftyDiscussionId());
                    if(!response.isSuccess()){
                        newsFeedItem.setIs_favorite(true);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateLikeAndCommentsforFeeds(newsFeedItem, cardivLike, like_comment_textView, cardIvFavorite);
                            }
                        });
                    }
                    else {
                        AppUtils.decreaseFavoriteCountOfUser();
                    }
                    LikeAndCommentTracker.LikeAndComments trackerData = LikeAndCommentTracker.getInstance().getItem(newsFeedItem.getId());
                    trackerData.isFavorite = newsFeedItem.is_favorite();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sets the static guard and finds the discussion group off the UI thread. Then, on the UI
     * thread, it records the item in the tracker, saves the group as JSON under "group_key" and
     * opens the chat. A live video chat is refused with a one-button dialog when status is false.
     * Otherwise status true opens the plain chat screen, and false the chat with the card UI.
     */
    private void openDiscussion(final Context context, final NewsFeedItem newsFeedItem,
                                final boolean status) {
        commentClicked = true;

        new Thread(new Runnable() {
            public void run() {
                try {
                    // getGroup blocks on network calls, which is why it runs on this thread. A
                    // null group means it already reported the reason to the user.
                    final Group group = getGroup(context, newsFeedItem);
                    if (group == null) return;

                    getBaseActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addItemToTracker(newsFeedItem);
                            String json = new Gson().toJson(group);
                            SharedPref.getInstance(getBaseActivity()).setValueByKey("group_key", json);
                            Bundle bundle = new Bundle();
                            // The group itself travels through SharedPref, not through this
                            // bundle.
                            bundle.putBundle("group", null);
                            bundle.putBundle("newsfeeditem", newsFeedItem.toBundle());
                            bundle.putBoolean("status", status);
                            if (newsFeedItem.getStream_url() != null)
                                bundle.putString("stream_url", newsFeedItem.getStream_url());
                            if (newsFeedItem.getContent().isLiveVideoChat()) {
                                if (!status) {
                                    commentClicked = false;
                                    ((ParentBaseActivity) getActivity()).showDialogWithOneButton(getString(R.string.msg_card_not_accessible), getString(R.string.button_ok), null);
                                    return;
                                }
                            } else if (status) {
                                ApplicationPager.openDiscussionChat(getActivity(), bundle);
                            } else {
                                ApplicationPager.openDiscussionChatWithCardUi(getActivity(), bundle);
                            }
                            // Cleared after navigation, so further comment taps work when the user
                            // returns.
                            commentClicked = false;
                        }
                    });

                } catch (Exception exception) {
                    // Any failure on the worker clears the guard, so the comment button is not
                    // left stuck.
                    commentClicked = false;
                }
            }
        }).start();

    }


    /**
     * Clears the tracker and stores only this item's like count, comment count, like state and
     * favorite flag.
     */
    private void addItemToTracker(NewsFeedItem newsFeedItem) {
        LikeAndCommentTracker trackerInstance = LikeAndCommentTracker.getInstance();
        trackerInstance.clearTrackerArrayList();
        int likeCount = newsFeedItem.getLikes_count();
        trackerInstance.addItem(newsFeedItem.getId(), likeCount, newsFeedItem.getTotalComments(), newsFeedItem.getHas_liked(), newsFeedItem.is_favorite());

    }

    /**
     * Blocking, and called from the worker thread. It goes on when the user is signed in and not a
     * guest, or when the item already has a group id and at least one comment. Otherwise it shows
     * "no comments" and returns null. Without a group id it creates a group and stores its id on
     * the item. With an id it fetches the group behind a progress dialog.
     */
    private Group getGroup(Context context, NewsFeedItem newsFeedItem) {
        String groupID = newsFeedItem.getAftyDiscussionId();
        if (AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isGuest()
                || (!StringUtils.isBlank(groupID) && newsFeedItem.getTotalComments() != 0)) {

        } else {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), R.string.no_comments_available, Toast.LENGTH_SHORT).show();
                    commentClicked = false;
                }
            });
            return null;
        }

        if (StringUtils.isBlank(groupID)) {
            Response response = RestContext.createAltGroup(context, newsFeedItem);
            if (!response.isSuccess()) {
                commentClicked = false;
                // A 451 failure for a user without a verified email opens the verification
                // reminder instead of the generic error.
                if (response.getHttpStatusCode() == 451 && !AppSession.getInstance().getMainUser().isEmailVerified()) {
                    startActivity(new Intent(getActivity(), ReminderVerifyEmailActivity.class));
                    return null;
                }
                getBaseActivity().showResponseError(response);
                return null;
            }
            Group group = (Group) response;
            // The new id is written back so later likes and favorites use the created group.
            newsFeedItem.setAftyDiscussionId(group.getId());
            return group;
        } else {
            showProgressDialogOnUIThread();
            Response response = RestContext.getGroup(groupID);
            if (!response.isSuccess()) {
                getBaseActivity().showResponseError(response);
                commentClicked = false;
                // The progress dialog is dismissed on both the failure and the success path.
                dismissProgressDialog();
                return null;
            }
            dismissProgressDialog();
            commentClicked = false;
            return ((Group) response);
        }
    }

    /**
     * Posts the progress dialog to the UI thread, since getGroup calls it from a worker thread.
     * Without an activity, nothing is shown.
     */
    private void showProgressDialogOnUIThread() {
        if (mActivity == null)
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog(R.string.dialog_msg_wait);
            }
        });
    }

    /**
     * Changes the item before the network call: it removes one from the previous type's count and
     * from the total, resets the type to LIKE and has_liked to 0, then redraws and broadcasts
     * before sending the unlike. On failure every change is reversed, restoring the previous type.
     * Example: 5 likes of type X become 4 with X reduced by one; a failure returns to 5 and type
     * X.
     */
    private void unlikeNewsFeedItem(final NewsFeedItem newsFeedItem) {
        final LikeType previousLikeType = newsFeedItem.getLikeType();
        newsFeedItem.getLikeFrequency().reduceLikeCount(previousLikeType.getTypeName());
        newsFeedItem.decreaseLikeCount();
        newsFeedItem.setLikeType(LikeType.LIKE);
        newsFeedItem.setHas_liked(0);
        updateLikeAndCommentsforFeeds(newsFeedItem, cardivLike, like_comment_textView, cardIvFavorite);
        updateData(newsFeedItem);

        RestContext.unlikeGroupAsync(newsFeedItem.getAftyDiscussionId(), new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                if (!response.isSuccess()){
                    newsFeedItem.getLikeFrequency().increaseLikeCount(previousLikeType.getTypeName());
                    newsFeedItem.setLikeType(previousLikeType);
                    newsFeedItem.increaseLikeCount();
                    newsFeedItem.setHas_liked(1);
                    updateLikeAndCommentsforFeeds(newsFeedItem, cardivLike, like_comment_textView, cardIvFavorite);
                    updateData(newsFeedItem);
                }
            }
        });
    }

    /**
     * Passes the like to the activity. When the activity reports back, this redraws, broadcasts,
     * and marks the tracker entry for the rendered item as liked by the user, with the new count.
     */
    private void requestLike(NewsFeedItem newsFeedItem) {
        getBaseActivity().requestLike(newsFeedItem, new OnItemRefreshListener() {
            @Override
            public void onItemRefresh(NewsFeedItem newsFeed) {

                updateLikeAndCommentsforFeeds(newsFeed, cardivLike, like_comment_textView, cardIvFavorite);
                updateData(newsFeed);
                if (WebViewFragmentWithCardUI.this.newsFeedItem != null) {

                    LikeAndCommentTracker.LikeAndComments likeAndComments = LikeAndCommentTracker.getInstance().getItem(WebViewFragmentWithCardUI.this.newsFeedItem.getId());
                    if (likeAndComments != null) {
                        likeAndComments.likes = newsFeed.getLikes_count();
                        likeAndComments.isLikedByMainUser = true;
                    }

                }
            }

        });

    }

    /**
     * Copies the counts and like state into the tracker entry found by the rendered item's id. It
     * then broadcasts ACTION_UPDATE_LIKE_COMMENT with the counts, like type, frequency JSON and
     * liked-by users, for other screens to update the same item. The broadcast is skipped when the
     * fragment is detached.
     */
    private void updateData(NewsFeedItem feedItem) {
        if (feedItem != null) {
            LikeAndCommentTracker.LikeAndComments likeAndComments = LikeAndCommentTracker.getInstance().getItem(newsFeedItem.getId());
            if (likeAndComments != null) {
                likeAndComments.likes = feedItem.getLikes_count();
                likeAndComments.isLikedByMainUser = feedItem.isLikedBy(AppSession.getInstance().getMainUser().getId());
                likeAndComments.hasLiked = feedItem.getHas_liked();
                likeAndComments.comments = feedItem.getTotalComments();
            }
        }
        if (getActivity() != null) {
            Intent intent = new Intent("com.obvomex.ObvoMex.intent.action.ACTION_UPDATE_LIKE_COMMENT");
            intent.putExtra("itemID", feedItem.getId());
            intent.putExtra("comment_count", feedItem.getTotalComments());
            intent.putExtra("is_liked", feedItem.getHas_liked());
            intent.putExtra("like_count", feedItem.getLikes_count());
            intent.putExtra("is_favorite", feedItem.is_favorite());
            intent.putExtra("like_type", feedItem.getLikeType().getTypeName());
            // Like frequency is sent as JSON and liked-by users as a parcelable list, so receivers
            // can rebuild both.
            intent.putExtra("like_frequency", ConversionHelper.objectToJson(feedItem.getLikeFrequency()));
            intent.putParcelableArrayListExtra("liked_by", feedItem.getLikedByUsers());
            getActivity().sendBroadcast(intent);
        }

    }

    /**
     * Grants coins for a visit after a daily limit check. Video items, and social items whose
     * action is video, are rewarded only when AppUtils.isTimeIsGreatorThanThreeMinute approves the
     * gap since the saved reward time, unless isReceiver is set. The event type is then chosen:
     * receiver 5, product 9, article 7, video 6, otherwise -1. Example: a third article today
     * returns early; the first article tomorrow resets the counters, counts 1 and sends type 7.
     */
    private void rewardCoins(final int transactionType, final int value, final String feedLabel, final String action,
                             final boolean isReceiver, final boolean isProduct) {
        String date = DateUtils.getTodayDate();

        // Product and article visits are rewarded at most twice a day each
        if (feedLabel.toLowerCase().equals("product") || feedLabel.toLowerCase().equals("article")) {
            // A missing or different stored date starts a new day, resetting both counters before
            // this visit is counted.
            if (SharedPref.getInstance(getActivity()).getCurrentDate() == null || !date.equals(SharedPref.getInstance(getActivity()).getCurrentDate())) {
                SharedPref.getInstance(getActivity()).setCurrentDate(date);
                SharedPref.getInstance(getActivity()).setArticleCount(0);
                SharedPref.getInstance(getActivity()).setProductCount(0);
            } else if ((feedLabel.toLowerCase().equals("product") && SharedPref.getInstance(getActivity()).getProductCount() >= 2)
                    || feedLabel.toLowerCase().equals("article") && SharedPref.getInstance(getActivity()).getArticleCount() >= 2) {
                return;
            }

            // Raises only the counter that matches this visit's label.
            if ((feedLabel.toLowerCase().equals("product") && SharedPref.getInstance(getActivity()).getProductCount() < 2)) {
                SharedPref.getInstance(getActivity()).setProductCount(SharedPref.getInstance(getActivity()).getProductCount() + 1);
            } else if ((feedLabel.toLowerCase().equals("article") && SharedPref.getInstance(getActivity()).getArticleCount() < 2)) {
                SharedPref.getInstance(getActivity()).setArticleCount(SharedPref.getInstance(getActivity()).getArticleCount() + 1);
            }
        } else if (!isReceiver && (feedLabel.toLowerCase().equals("video") || (feedLabel.toLowerCase().equals("socialitem")) && action.equalsIgnoreCase("video"))) {
            if (AppUtils.isTimeIsGreatorThanThreeMinute(System.currentTimeMillis(), SharedPref.getInstance(getActivity()).getTimeofVedioReward()))
                SharedPref.getInstance(getActivity()).saveTimeofVedioReward(System.currentTimeMillis());
            else return;
        }

        // The conditions are checked in order, so isReceiver wins over any label, and a product
        // label always yields 9 before the later checks are reached.
        int eventType = isReceiver ? 5 :
                feedLabel.toLowerCase().equals("product") ? 9 : feedLabel.toLowerCase().equals("article") ?
                        7 : (!isReceiver && (feedLabel.toLowerCase().equals("video") || (feedLabel.toLowerCase().equals("socialitem")) && action.equalsIgnoreCase("video"))) ? 6 : feedLabel.toLowerCase().equals("product") ? 8 : -1;
        CoinManager.incrementUserBalanceAsync(transactionType, value, isProduct, eventType, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                // A result that arrives after the fragment has gone is ignored; a failed balance
                // update shows a server error.
                if (!isAlive())
                    return;
                if (!response.isSuccess()) {
                    getBaseActivity().showMsgServerError(getString(R.string.error_message_coin_api_failed));

                }
            }
        });

    }

    /**
     * New-design refresh: hides the combined summary and resets all four action icons to the
     * client's icon set, using the new icons when the client icon value is 1. It then sets the
     * numeric like and comment labels, hiding zeros. The icon tint is left to the colour filters
     * applied by the caller.
     */
    private void updateLikeAndCommentsforFeeds(NewsFeedItem newsFeedItem, ImageView ivLike, TextView tvComment, TextView tvLikeCount, TextView tvCommentCount, ImageView ivFabourite) {
        tvComment.setVisibility(View.GONE);
        boolean is_new_icon = AppSession.getInstance().getObvoMexClient().getClient_icon() != null ? AppSession.getInstance().getObvoMexClient().getClient_icon().getIcon_value() == 1 ? true : false : false;
        if(is_new_icon) {
            viewHolder.ivLike.setImageResource(R.drawable.like_new);
            viewHolder.ivComment.setImageResource(R.drawable.comment_new);
            viewHolder.ivCardActionMenu.setImageResource(R.drawable.share_new);
            viewHolder.ivFavorite.setImageResource(R.drawable.ic_favorite_new);
        }else {
            viewHolder.ivLike.setImageResource(R.drawable.discussion_post_icon_like);
            viewHolder.ivComment.setImageResource(R.drawable.discussion_post_icon_comment);
            viewHolder.ivCardActionMenu.setImageResource(R.drawable.icon_menu);
            viewHolder.ivFavorite.setImageResource(R.drawable.ic_favorite);
        }

        if(newsFeedItem.isLikedBy(AppSession.getInstance().getMainUser().getId() )) {
            if(is_new_icon)
                ivLike.setImageResource(R.drawable.like_new);
            else ivLike.setImageResource(R.drawable.discussion_post_icon_like);
        }

        if(newsFeedItem.is_favorite()) {
            if(is_new_icon)
                ivFabourite.setImageResource(R.drawable.ic_favorite_new);
            else ivFabourite.setImageResource(R.drawable.ic_favorite);
        }

        // Count labels are optional in layouts; a zero count hides its label, and any other count
        // shows the number.
        if (tvLikeCount != null) {
            if (newsFeedItem.getLikes_count() == 0)
                tvLikeCount.setVisibility(View.GONE);
            else {

                tvLikeCount.setVisibility(View.VISIBLE);
                tvLikeCount.setText(String.valueOf(newsFeedItem.getLikes_count()));
            }
        }
        if (tvCommentCount != null) {
            if (newsFeedItem.getTotalComments() == 0)
                tvCommentCount.setVisibility(View.GONE);
            else {
                tvCommentCount.setVisibility(View.VISIBLE);
                tvCommentCount.setText(String.valueOf(newsFeedItem.getTotalComments()));
            }
        }
    }




    /**
     * Main feed theme, loaded in onCreateView and used wherever an ad card needs a theme.
     */
    private NewsFeedThemeInfo mainFeedAsNewsFeedThemeInfo;
    /**
     * Redraws the combined summary, the icon tints and the emoji like bar for the given item,
     * calls the six-argument version in the new design, then broadcasts the basic counts. The
     * tvLikeCount parameter receives the combined summary view from its callers. Any failure, such
     * as a missing view, is logged.
     */
    private void updateLikeAndCommentsforFeeds(NewsFeedItem newsFeedItem, ImageView ivLike, TextView tvLikeCount, ImageView ivFabourite) {
        try {
            int comments = 0;
            // Summary rules match populateDiscussionDetails: comments alone, likes alone, or likes
            // then comments, and hidden when both are zero.
            if (newsFeedItem.getTotalComments() == 0)
                tvLikeCount.setVisibility(View.GONE);
            else {
                comments = newsFeedItem.getTotalComments();
                tvLikeCount.setVisibility(View.VISIBLE);
                tvLikeCount.setText(Html.fromHtml(mActivity.getResources().getQuantityString(R.plurals.comments, comments, comments)));
            }

            int like = newsFeedItem.getLikes_count();
            if (like > 0) {
                tvLikeCount.setVisibility(View.VISIBLE);
                if (comments > 0) {
                    tvLikeCount.setText(Html.fromHtml(mActivity.getResources().getQuantityString(R.plurals.likes, like, like)
                            + " " + mActivity.getResources().getQuantityString(R.plurals.comments, comments, comments)));
                } else {
                    tvLikeCount.setText(Html.fromHtml(mActivity.getResources().getQuantityString(R.plurals.likes, like, like)));
                }

            }

            // Ad cards use the main feed theme for their colours, as they do everywhere else.
            NewsFeedThemeInfo newsFeedThemeInfo = newsFeedItem.isAdCard() ? mainFeedAsNewsFeedThemeInfo : newsFeedItem.getThemeInfo();

            int colorAccent = AppUtils.getObvomexPrimaryColorCms(getContext());
            int defaultTextColor = ContextCompat.getColor(getContext(), R.color.default_text_color);
            if(newsFeedThemeInfo != null ) {
                if (!TextUtils.isEmpty(newsFeedThemeInfo.getCard_abutton_color()))
                    colorAccent = Color.parseColor(newsFeedThemeInfo.getCard_abutton_color());
                if (!TextUtils.isEmpty(newsFeedThemeInfo.getCard_sub_text_color()))
                    defaultTextColor = Color.parseColor(newsFeedThemeInfo.getCard_sub_text_color());
            }
            ivFabourite.setColorFilter(newsFeedItem.is_favorite() ? colorAccent : defaultTextColor);
            viewHolder.tvLikeNameCount.setTextColor(defaultTextColor);
            AppUtils.setLikeIconFilter(ivLike, newsFeedItem, colorAccent, defaultTextColor);
            // The bar also becomes tappable, opening the like detail screen for the item's group
            // and type counts.
            if (AppSession.getInstance().getObvoMexClient().isImprovisedLikes() && newsFeedItem.getLikes_count() > 0) {
                viewHolder.likeCountBar.setVisibility(View.VISIBLE);
                AppUtils.setLikeCountBarEmojiImages(viewHolder.likeEmojiList, newsFeedItem.getLikeFrequency());
                viewHolder.tvLikeNameCount.setText(AppUtils.getLikeUserBarText(getContext(), newsFeedItem.getLikes_count(), newsFeedItem.isLikedBy(AppSession.getInstance().getMainUser().getId()), newsFeedItem.getLikedByUsers()));
                viewHolder.likeCountBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApplicationPager.openLikeDetailScreen(getContext(), newsFeedItem.getAftyDiscussionId(), newsFeedItem.getLikeFrequency(), false);
                    }
                });
            } else {
                viewHolder.likeCountBar.setVisibility(View.GONE);
            }

            // The numeric labels are refreshed from the arguments item, using the count fields
            // published by the last holder.
            if (cardLayoutView == CardLayout.NEW_CARD) {
                updateLikeAndCommentsforFeeds(localNewsFeedItemFromPrevious, ivLike, tvLikeCount,tvLike_Count,tvComment_Count, ivFabourite);
            }
            // This broadcast carries only counts and the favorite flag, unlike updateData's, which
            // also sends the like type, frequency and users.
            if (getActivity() != null) {
                Intent intent = new Intent("com.obvomex.ObvoMex.intent.action.ACTION_UPDATE_LIKE_COMMENT");
                intent.putExtra("itemID", newsFeedItem.getId());
                intent.putExtra("comment_count", newsFeedItem.getTotalComments());
                intent.putExtra("is_liked", newsFeedItem.getHas_liked());
                intent.putExtra("like_count", newsFeedItem.getLikes_count());
                intent.putExtra("is_favorite", newsFeedItem.is_favorite());
                getActivity().sendBroadcast(intent);
            }
        }catch (Exception ex){
            AndroidLogger.logException(ex.getMessage());
        }
    }

}
