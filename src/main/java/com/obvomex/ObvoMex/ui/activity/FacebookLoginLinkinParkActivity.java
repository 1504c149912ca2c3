package com.obvomex.ObvoMex.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FacebookLoginLinkinParkActivity extends Activity{
	
	private final static String TAG = "Facebook";
	private String url = "https://login.example/hook/facebook/redirect?type=login&autofollow=10272";
	private View loaderView;
	private boolean isShow=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_login_linkin_park);
        AppUtils.setProgressColor(FacebookLoginLinkinParkActivity.this,FacebookLoginLinkinParkActivity.this,com.obvomex.RevoltSummit.R.id.progressbar);
        if(getIntent()!=null){
        url = getIntent().getStringExtra("url");
        WebView webView= (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
            webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
            clearCookies(this);
        webView.loadUrl(url);
            loaderView = findViewById(com.obvomex.RevoltSummit.R.id.loaderview);
            if(loaderView!=null){
                loaderView.setVisibility(View.VISIBLE);
            }
        }else{
            Toast.makeText(FacebookLoginLinkinParkActivity.this,R.string.fb_error_text,Toast.LENGTH_SHORT).show();
        }
    }

    public static void clearCookies(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr=CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager= CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Map<String, List<String>> params=getQueryParams(url);
            if(params!=null){
                if(params.containsKey("code") && params.get("code").size()>0){
                    view.setVisibility(View.INVISIBLE);
                }
            }
            view.loadUrl(url);
            return true;
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            if (loaderView != null) loaderView.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (loaderView != null) loaderView.setVisibility(View.GONE);
            }
            view.loadUrl("javascript:window.HTMLOUT.processHTML(document.getElementsByTagName('pre')[0].innerHTML);");
        }

    }
    public static Map<String, List<String>> getQueryParams(String url) {
        try {
            Map<String, List<String>> params = new HashMap<String, List<String>>();
            String[] urlParts = url.split("\\?");
            if (urlParts.length > 1) {
                String query = urlParts[1];
                for (String param : query.split("&")) {
                    String[] pair = param.split("=");
                    String key = URLDecoder.decode(pair[0], "UTF-8");
                    String value = "";
                    if (pair.length > 1) {
                        value = URLDecoder.decode(pair[1], "UTF-8");
                    }

                    List<String> values = params.get(key);
                    if (values == null) {
                        values = new ArrayList<String>();
                        params.put(key, values);
                    }
                    values.add(value);
                }
            }

            return params;
        } catch (UnsupportedEncodingException ex) {
            throw new AssertionError(ex);
        }
    }
    class MyJavaScriptInterface
    {
        @JavascriptInterface
        public void processHTML(String html)
        {
            // Return the page content to the caller.
            Intent intent = new Intent();
            intent.putExtra("url", html);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
