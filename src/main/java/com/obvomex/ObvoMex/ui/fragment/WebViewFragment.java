/*
 * Hosts an embedded WebView that shows one of three kinds of content, chosen from the fragment
 * arguments: a remote URL loaded with optional custom headers and a user-derived query parameter,
 * raw HTML loaded as is, or internal HTML wrapped with a bundled stylesheet. fillData picks the
 * content once the view exists and again from onUpdateUI. The inner chrome client handles location
 * prompts, JavaScript alerts and page file uploads. A pending upload callback is held in
 * uploadMessage, shared by the chooser dialog and onActivityResult, and each path that ends a
 * request answers it and clears the field. Menu items close the screen or reopen the current page
 * outside the app.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.picker.ImagePicker;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.ForumActivity;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.permission.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewFragment extends BaseFragment {

    /**
     * Argument keys read from the fragment Bundle; fillData tries the URL key first, then markdown
     * content, then internal content, so only the first present one is shown.
     */
    public static final String EXTRA_KEY_URL = "key_url";
    public static final String EXTRA_KEY_PAGE_TITLE = "extra_page_title";
    public static final String EXTRA_KEY_BG_COLOR = "extra_bg_color";
    public static final String EXTRA_KEY_FONT_COLOR = "extra_font_color";
    public static final String EXTRA_KEY_CARD_TYPE = "card_type";
    public static final String EXTRA_KEY_MARKDOWN_CONTENT = "markdown_content";
    public static final String EXTRA_KEY_HEADER_KEY = "header_key";
    public static final String EXTRA_KEY_HEADER_VALUE = "header_value";
    public static final String EXTRA_KEY_USER_HEADER_KEY = "user_header_key";
    public static final String EXTRA_KEY_INTERNAL_CONTENT = "internal_content";
    public static final String EXTRA_KEY_CSS_TYPE = "extra_css_type";
    public static final String EXTRA_KEY_BUNDLE = "extra_bundle";
    public static final String EXTRA_KEY_IS_ALTERNATIVE_SUBSCRIPTION = "key_is_alternative_subscription";
    public static final String EXTRA_KEY_RESTRICTED_INTERNAL_BROWSER = "is_restricted_internal";
    /**
     * Request codes that let onActivityResult tell a file-picker result from a camera result; both
     * feed the same pending upload callback.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 102;
    private static final int RQ_CAMERA = 103;


    private WebView mWebview;
    private final String mCssString = "<link rel=\"stylesheet\" href=\"css/black_bg_white_text.css\" type=\"text/css\" />\n";
    private final String mCssString1 = "<link rel=\"stylesheet\" href=\"css/white_bg_black_text.css\" type=\"text/css\" />\n";
    private final String mCssString2 = "<link rel=\"stylesheet\" href=\"css/dark_gray_bg_white_text.css\" type=\"text/css\" />\n";
    private final String mCssString3 = "<link rel=\"stylesheet\" href=\"css/gray_bg_white_text.css\" type=\"text/css\" />\n";
    private final String gapcss = "<link rel=\"stylesheet\" href=\"css/gap.css\" type=\"text/css\" />\n";
    private View paddingView;
    private ForumActivity forumActivity;
    private View loaderView;
    /**
     * Callback the WebView is waiting on for a file input; passing null means the selection was
     * cancelled, and it is set back to null after every answer.
     */
    private ValueCallback<Uri[]> uploadMessage;
    /**
     * Copied into AppUtils.isAlternateBrowserClosed on every resume.
     */
    private boolean isFromAlterNativeSubscription = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The menu is enabled here only for the forgot-password title, but onCreateView enables it
        // for every page and onCreateOptionsMenu then hides all items for that title.
        String pageTitle = getArguments().getString(EXTRA_KEY_PAGE_TITLE, null);

        if (getArguments() != null)
            isFromAlterNativeSubscription = getArguments().getBoolean(EXTRA_KEY_IS_ALTERNATIVE_SUBSCRIPTION, false);

        if (!StringUtils.isBlank(pageTitle) && pageTitle.equals(getString(R.string.forgot_password_title)))
            setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        mWebview = view.findViewById(R.id.webview);
        paddingView = view.findViewById(R.id.paddingview);
        loaderView = view.findViewById(R.id.webviewloaderview);
        AppUtils.setProgressColor(getContext(), view, com.obvomex.RevoltSummit.R.id.progressbar);
        setLayerType();
        setHasOptionsMenu(true);
        // Only the chrome client is set here; MyWebViewClient, which drives the loader view, is
        // attached in fillData and only for the URL case.
        mWebview.setWebChromeClient(new GeoWebChromeClient());

        WebSettings settings = mWebview.getSettings();
        // Wide viewport plus overview mode lays pages out at their declared width and then zooms
        // out so the whole width fits on screen.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);

        // On API 21 and later this clears the in-memory cache only (false keeps disk files) and
        // lets some insecure subresources load on secure pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebview.clearCache(false);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        return view;
    }

    /**
     * Uses a hardware layer from KitKat on and a software layer on older releases.
     */
    private void setLayerType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            mWebview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inside ForumActivity the tab bar overlaps the content, so the padding view is given the
        // tab bar's height; reading that height before layout would give 0, hence the layout
        // listener.
        if (getActivity() instanceof ForumActivity) {
            this.forumActivity = (ForumActivity) getActivity();
        }
        if (forumActivity != null && forumActivity.getTabHostFragment() != null) {
            TabLayout tabLayout = forumActivity.getTabHostFragment().tabLayout;
            if (tabLayout != null) {
                final ViewTreeObserver observer = tabLayout.getViewTreeObserver();
                if (observer.isAlive()) {
                    observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself first so the padding is set only once,
                            // on the first layout pass.
                            tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            paddingView.getLayoutParams().height = tabLayout.getHeight();
                            paddingView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }
        // Runs after mWebview and loaderView are assigned in onCreateView, which fillData relies
        // on.
        fillData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBarUtils.setDisplayHomeAsUpEnabled(getBaseActivity(), true);
        if (getBaseActivity() != null)
            ActionBarUtils.setColor(getBaseActivity(), AppUtils.getHeaderBarColor(getActivity()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_internal_browser, menu);
        String title = getArguments().getString(EXTRA_KEY_PAGE_TITLE, null);
        // The forgot-password page hides every item; all other pages get their item icons tinted
        // to the app colour.
        if (title != null && title.equals(getString(R.string.forgot_password_title))) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        } else {
            for (int i = 0; i < menu.size(); i++) {
                AppUtils.changeMenuItemColor(getContext(), menu.getItem(i).getIcon());
            }
        }

        // The restricted flag hides only the open-in-browser item; the close item stays.
        if (getArguments().getBoolean(EXTRA_KEY_RESTRICTED_INTERNAL_BROWSER, false)) {
            MenuItem menuItem = menu.findItem(R.id.menu_open_browser);
            if (menuItem != null) {
                menuItem.setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_browser_close:
                finishActivity();
                break;
            case R.id.menu_open_browser:
                // Passes the page currently shown, which after navigation or redirects can differ
                // from the URL given in the arguments.
                ApplicationPager.openLink(getContext(), mWebview.getUrl(), null);
                break;
        }
        // Reports every item as handled, including ids not matched above.
        return true;
    }

    /**
     * Back steps through WebView history and closes the screen when there is none; since fillData
     * clears history before loading a URL, back from the first page closes at once.
     */
    public void webviewBack() {
        if (mWebview.canGoBack()) {
            mWebview.goBack();
        } else {
            finishActivity();
        }
    }

    /**
     * Shows the loader from the start to the finish of each page load.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (loaderView != null)
                loaderView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (loaderView != null)
                loaderView.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error stops the load, and no prompt is shown to the user.
            handler.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBarUtils.show(getBaseActivity());
        ActionBarUtils.setDisplayHomeAsUpEnabled(getBaseActivity(), true);
        ActionBarUtils.setDisplayShowTitleEnabled(getBaseActivity(), true);
        ActionBarUtils.setDisplayShowCustomEnabled(getBaseActivity(), false);
        // Written on every resume so the shared flag reflects the screen now in front.
        AppUtils.isAlternateBrowserClosed = isFromAlterNativeSubscription;
    }


    private void fillData() {
        // Stays null except in the internal-content case, where it holds the stylesheet links plus
        // the HTML.
        String cssTag = null;

        if (getArguments().containsKey(EXTRA_KEY_URL)) {
            String url = getArguments().getString(EXTRA_KEY_URL);
            if (!StringUtils.isBlank(url)) {
                mWebview.setWebViewClient(new MyWebViewClient());
                // An optional caller-supplied header pair; a value missing from the arguments is
                // stored as null.
                Map<String, String> customHeaderMap = new HashMap<>();
                if (getArguments().containsKey(EXTRA_KEY_HEADER_KEY)) {
                    customHeaderMap.put(getArguments().getString(EXTRA_KEY_HEADER_KEY), getArguments().getString(EXTRA_KEY_HEADER_VALUE));
                }
                // The key names a field of the current MainUser; its value is appended as a query
                // parameter under that same name.
                String headerKey = getArguments().getString(EXTRA_KEY_USER_HEADER_KEY);
                String headerValue = "";

                if (headerKey != null)
                    headerValue = getUserHeaderKeyValue(headerKey);

                String prefix = "";
                if (!headerValue.isEmpty()) {
                    prefix = (url.contains("?") ? "&" : "?") + headerKey + "=" + Uri.encode(headerValue);
                }
                // The access token goes only to the app's own server, not to any other site opened here
                if (StringUtils.getUrlBase(Constants.API_HOST_URL).toString().equalsIgnoreCase(String.valueOf(StringUtils.getUrlBase(url))))
                    customHeaderMap.put("AUTHORIZATION_TOKEN", SharedPref.getInstance(AppDelegate.getAppContext()).getAccessToken());
                // Clearing disk cache and history makes the page be fetched fresh and makes it the
                // first history entry.
                mWebview.clearCache(true);
                mWebview.clearHistory();
                mWebview.loadUrl(AppUtils.setLocationInUrl(getActivity(), url + prefix), customHeaderMap);
            }
        } else if (getArguments().containsKey(EXTRA_KEY_MARKDOWN_CONTENT)) {
            String htmlContent = getArguments().getString(EXTRA_KEY_MARKDOWN_CONTENT);
            // Loaded with no base URL, so relative asset links in this HTML are not resolved
            // against the app assets.
            mWebview.loadData(htmlContent, "text/html", "UTF-8");
        } else if (getArguments() != null && getArguments().containsKey(EXTRA_KEY_INTERNAL_CONTENT) && !TextUtils.isEmpty(getArguments().getString(EXTRA_KEY_INTERNAL_CONTENT))) {
            String htmlContent = getArguments().getString(EXTRA_KEY_INTERNAL_CONTENT);
            if (!TextUtils.isEmpty(htmlContent)) {
                // Pick the stylesheet matching the client's configured content color
                switch (AppSession.getInstance().getObvoMexClient().getInternal_content_color()) {
                    case Constants.CSS_TYPE_BLACK_BG_WHITE_TEXT:
                        cssTag = mCssString + gapcss + htmlContent;
                        break;
                    case Constants.CSS_TYPE_WHITE_BG_BLACK_TEXT:
                        cssTag = mCssString1 + gapcss + htmlContent;
                        break;
                    case Constants.CSS_TYPE_DARK_GREY_BG_WHITE_TEXT:
                        cssTag = mCssString2 + gapcss + htmlContent;
                        break;
                    case Constants.CSS_TYPE_LIGHT_GREY_BG_WHITE_TEXT:
                        cssTag = mCssString3 + gapcss + htmlContent;
                        break;
                    default:
                        cssTag = mCssString + gapcss + htmlContent;
                        break;
                }
                // The asset base URL lets the css/ links above load from bundled assets; the empty
                // history URL is what the page reports as its address.
                mWebview.loadDataWithBaseURL("file:///android_asset/", cssTag, "text/html", "UTF-8", "");
            }
        }
    }

    /**
     * Reads the named field from the session's MainUser through getValueAmongAllFields and returns
     * its toString, or an empty string when nothing is found, which fillData treats as no
     * parameter.
     */
    private String getUserHeaderKeyValue(String key) {
        String headerKey = "";
        Class<MainUser> cls = MainUser.class;
        MainUser mainUserObject = AppSession.getInstance().getMainUser();
        Object valueObject = getValueAmongAllFields(key, cls, new ArrayList<>(), mainUserObject);
        if (valueObject != null)
            headerKey = valueObject.toString();
        return headerKey;
    }

    /**
     * A UI refresh reloads the content from the same arguments, which for a URL also clears cache
     * and history again.
     */
    @Override
    protected void onUpdateUI() {
        super.onUpdateUI();
        fillData();
    }

    /**
     * Title order: page title, then card type, then the client name when both are empty or there
     * are no arguments.
     */
    @Override
    protected CharSequence getTitle() {
        if (getArguments() == null)
            return getString(R.string.client_name);
        String pageTitle = getArguments().getString(EXTRA_KEY_PAGE_TITLE, null);
        String cardTitle = getArguments().getString(EXTRA_KEY_CARD_TYPE, null);
        if (!TextUtils.isEmpty(pageTitle))
            return pageTitle;
        else if (!TextUtils.isEmpty(cardTitle))
            return cardTitle;
        return getString(R.string.client_name);
    }

    /**
     * Removes every WebView cookie app-wide; on API 22 and later the removal is asynchronous and
     * flush writes the result to storage, while older releases go through CookieSyncManager to
     * sync the change.
     */
    public static void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * isFileChooserOptionSelected tells the dismiss listener whether the user picked an option or
     * simply closed the dialog.
     */
    public class GeoWebChromeClient extends WebChromeClient {
        private boolean isFileChooserOptionSelected = false;

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            new AlertDialog.Builder(getBaseActivity())
                    .setMessage("Allow " + origin + " to access your location?")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The third argument false means the answer is not remembered, so the
                            // prompt appears again on the next request from that origin.
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            try {
                // An alert whose text is exactly "451" sends a broadcast instead of showing a
                // dialog; every other message is shown in an app-styled dialog.
                if (!StringUtils.isBlank(message) && message.equals("451")) {
                    Intent unverifyIntent = new Intent("com.geekchat.intent.action.EMAIL_NOT_VERIFIED");
                    view.getContext().sendBroadcast(unverifyIntent);
                } else {
                    AlertDialog dialog = new AlertDialog.Builder(view.getContext())
                            .setTitle(view.getContext().getString(R.string.app_name))
                            .setMessage(message)
                            .setPositiveButton(view.getContext().getString(R.string.button_ok), null)
                            .create();
                    dialog.show();
                    Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    if (positiveButton != null) {
                        positiveButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(view.getContext()));
                        positiveButton.setAllCaps(false);
                    }
                }
                // Confirming the result lets the page's JavaScript continue; it is also confirmed
                // after an exception, and returning true tells the WebView the alert was handled
                // here.
                result.confirm();
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
                result.confirm();
            }
            return true;
        }

        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            // An earlier unanswered request is answered with null first, so it is closed before
            // the new callback replaces it.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;

            }

            uploadMessage = filePathCallback;

            // Reset per request so a dismiss without a choice cancels the upload.
            isFileChooserOptionSelected = false;
            showChooserDialog();
            return true;
        }

        private void showChooserDialog() {
            final List<String> arrayList = new ArrayList<>();
            arrayList.add(getString(R.string.picker_dialog_select_from_camera));
            arrayList.add("File");
            final ArrayAdapter<String> itemArray = new ArrayAdapter<>(getBaseActivity(), android.R.layout.select_dialog_item, arrayList);
            AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
            builder.setTitle("Select");
            builder.setAdapter(itemArray, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int position) {
                    // Set before the dialog closes, because the dismiss listener still runs after
                    // an item click and must not cancel the callback that the chosen path now
                    // owns.
                    isFileChooserOptionSelected = true;

                    switch (position) {
                        case 0:
                            String[] permissions = new String[]{
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            // When permissions are missing they are requested and the current
                            // upload is cancelled, so the user has to tap the file input again
                            // after granting.
                            if (PermissionHelper.getInstance(getActivity()).isPermissionGranted(permissions))
                                openCamera();
                            else {
                                PermissionHelper.getInstance(getActivity()).request(permissions);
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

            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Covers back-press or outside taps: the page is told no file was chosen.
                    if (!isFileChooserOptionSelected && uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }
                }
            });

            builder.show();
        }

        private void openCamera() {
            // With no output location, the camera returns only a small thumbnail in the "data"
            // extra, which onActivityResult reads.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, RQ_CAMERA);
        }

        private void selectFile() {
            Intent Fileintent = new Intent(Intent.ACTION_GET_CONTENT);
            Fileintent.setType("*/*");
            Fileintent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "application/pdf"});
            try {
                startActivityForResult(Fileintent, FILE_CHOOSER_RESULT_CODE);
            } catch (ActivityNotFoundException ex) {
                // When no app can pick files, the upload is cancelled and a toast is shown.
                if (uploadMessage != null)
                    uploadMessage.onReceiveValue(null);
                uploadMessage = null;
                Toast.makeText(getActivity().getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only successful results are processed; a cancelled picker or camera for either request
        // code falls to the final branch and answers null.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case FILE_CHOOSER_RESULT_CODE:
                    if (null == uploadMessage) return;

                    // parseResult turns the returned intent into a Uri array, or null when it
                    // carries no data.
                    uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult
                            (resultCode, data));
                    uploadMessage = null;
                    break;
                case RQ_CAMERA:
                    // The thumbnail bitmap, or null when the camera returned no extras.
                    Bitmap icon = (data != null && data.getExtras() != null) ? (Bitmap) data.getExtras().get("data") : null;
                    if (icon != null && uploadMessage != null) {
                        String name = ImagePicker.generateAttachmentFile(getContext()).getPath();
                        // Map the "/name" placeholder root onto external storage
                        if (name.startsWith("/name/")) {
                            // Example: "/name/pic.jpg" becomes the external storage path followed
                            // by "/pic.jpg", since only the "/name" root is stripped.
                            name = Environment.getExternalStorageDirectory().getPath() + name.substring("/name".length());

                        }
                        File path = new File(name);
                        AppUtils.saveBitmapToDevice(icon, path);
                        // The saved photo is handed to the page as a file URI, and the callback is
                        // cleared so the block below is skipped.
                        uploadMessage.onReceiveValue(new Uri[]{Uri.fromFile(path)});
                        uploadMessage = null;
                    }
                    // Reached when no bitmap came back, so the page is not left waiting for an
                    // answer.
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }
                    break;
            }
        } else if ((requestCode == FILE_CHOOSER_RESULT_CODE || requestCode == RQ_CAMERA) && uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
    }
}
