/*
 * Builds a trial-warning screen from two session objects. The client's subscription controls
 * supply an optional icon, a title and an HTML description. The main user supplies the remaining
 * trial days. The description is wrapped in a styled HTML page and shown in a WebView that hands
 * link clicks to AppUtils.openUrl. The OK button closes the hosting activity.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.SubscriptionControlBean;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ThemeUtils;

public class TrialWarningFragment extends BaseFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_trail_warning, container, false);

		ImageView imgVIPLogo = (ImageView) v.findViewById(R.id.vip_logo_image);
        TextView tvBecomeVIP = (TextView) v.findViewById(R.id.become_vip_text);
		WebView tvDetails = (WebView) v.findViewById(R.id.tvDetails);
		TextView tvTrial = (TextView) v.findViewById(R.id.tvtrial);
		TextView btnOK = (TextView) v.findViewById(R.id.btnTrialOK);

		SubscriptionControlBean mSubscriptionControlBean = AppSession.getInstance().getObvoMexClient().getSubscription_controls();

		// Without subscription controls, the icon, title and description stay as the layout
		// defines them, and only the trial line and button are filled.
		if (mSubscriptionControlBean != null) {
		    // A blank icon string skips image loading and leaves the image view untouched.
		    if(!StringUtils.isBlank(mSubscriptionControlBean.getSubscription_icon()))
            {
                ImageHelper.displayDefaultImage(mSubscriptionControlBean.getSubscription_icon(), imgVIPLogo);
            }
            tvBecomeVIP.setText(mSubscriptionControlBean.getSubscription_overlay_title());
            tvDetails.getSettings().setTextZoom(90);
            setWebViewSetting(tvDetails);
            loadDataInWebView(tvDetails, mSubscriptionControlBean.getTrial_popup_description());
        }

		MainUser u = AppSession.getInstance().getMainUser();
		// The day count both picks the plural form and fills its format. In English, 1 selects the
		// singular quantity string and 5 the plural one, and a period is appended.
		String text = getString(R.string.trial_days_message) +
						" " + String.format(getResources().getQuantityString(R.plurals.unit_time_day, u.getRemainingTrialDays()), u.getRemainingTrialDays()) + ".";

		tvTrial.setText(text);
		tvTrial.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));

        ThemeUtils.setviewBackgroundTheme(getContext(), btnOK, 0, 2, 0, 0, AppUtils.getObvomexPrimaryColorCms(getContext()));

        btnOK.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// getActivity returns null once the fragment is detached, so finish is only called
				// while an activity is attached.
				if (getActivity() != null)
				{
					getActivity().finish();
				}
			}
		});

		return v;
	}

    private String getHTMLdataWithCSS(String htmltext) {
        String content = "<html><head><style>" +
                "a{color:x1x1xx; text-decoration:none} p span, div,div span p, h1, h2, h3, h4, h5, b, a, span{font-family: Roboto-Light !important;} body{font-family: Roboto-Light !important;}" +
                "</style>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
                "</head><body>";
        // The viewport width becomes the display's width in pixels, taken from the system display
        // metrics.
        content = content.replace("device-width", Resources.getSystem().getDisplayMetrics().widthPixels + "px");
        // The x1x1xx placeholder in the link style is replaced with the primary CMS color string,
        // so links take the theme color.
        content = content.replace("x1x1xx", AppUtils.getObvomexPrimaryColorCmsString(getContext()));
        content += htmltext;
        content += "</body></html>";
        return content;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewSetting(WebView wb) {
        WebSettings ws = wb.getSettings();
        ws.setLoadWithOverviewMode(false);
        ws.setUseWideViewPort(false);
        ws.setSupportZoom(false);
        ws.setBuiltInZoomControls(false);
        ws.setDisplayZoomControls(false);
        ws.setJavaScriptEnabled(true);
        wb.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading (WebView view, String url)
            {
                // Returning true stops the WebView from loading any link itself. Non-blank URLs go
                // to AppUtils.openUrl, and blank ones are dropped.
                if (!StringUtils.isBlank(url))
                    AppUtils.openUrl(getActivity(), url, true, true, null);

                return true;
            }
        });
    }

    private void loadDataInWebView(WebView wb, String htmltext) {
        // With the asset-folder base URL, relative references in the description resolve against
        // the app's bundled assets.
        wb.loadDataWithBaseURL("file:///android_asset/",getHTMLdataWithCSS(htmltext), "text/html", "UTF-8", "");
    }
}
