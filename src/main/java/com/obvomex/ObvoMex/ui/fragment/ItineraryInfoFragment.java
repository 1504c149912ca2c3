/*
 * Shows one itinerary event taken from the host activity's intent extras: its formatted time with
 * a time zone abbreviation, its name, its location, and its description rendered as HTML in a
 * WebView. onCreateView decodes the event and builds the inline HTML head with styles and
 * viewport. It then sets up the WebView and loads the description wrapped in that head.
 * onViewCreated fills the text views from the same event. Any link tapped in the description is
 * handled by the app instead of the WebView: mailto links open an email chooser and other links go
 * to AppUtils.openUrl.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.ItineraryEvents;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;

public class ItineraryInfoFragment extends BaseFragment {

    /**
     * Stays null when the intent has no extras, and then neither the description nor any header
     * field is filled.
     */
    private ItineraryEvents itineraryEvents = null;
    private WebView eventDescription = null;
    /**
     * HTML that opens the page, head and body; getHTMLdataWithCSS adds the content and the closing
     * tags, so this must be built before loadDataInWebView runs.
     */
    private String inLineCSS;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.itinerary_info_layout, container, false);
        eventDescription = (WebView) rootView.findViewById(R.id.tvEventDescription);
        if(getActivity().getIntent()!=null && getActivity().getIntent().getExtras()!=null) {
            itineraryEvents = (ItineraryEvents) ConversionHelper.objectFromBundle(getActivity().getIntent().getExtras());
        }

        // The tokens x1x1xx (link colour) and device-width (viewport width) are placeholders that
        // the next lines replace.
        inLineCSS = "<html><head><style>a{color:x1x1xx; text-decoration:none} p span, div,div span p, h1, h2, h3, h4, h5, b, a, span{font-family: Roboto-Light !important;} body{margin:auto auto;text-align:center;font-family: Roboto-Light !important;}</style><meta name=" + "\"viewport\"" +
                " content=" + "\"width=device-width, initial-scale=1.0\"" + "></head><body>";
        // Uses the whole system display width in pixels, not the container's width; for example
        // 1080 produces width=1080px in the viewport tag.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        inLineCSS = inLineCSS.replace("device-width", width + "px");
        inLineCSS = inLineCSS.replace("x1x1xx", AppUtils.getObvomexPrimaryColorCmsString(getContext()));

        // The client is installed before anything loads, so even the first link tap is
        // intercepted.
        setWebViewSetting(eventDescription);
        if (itineraryEvents != null) {
            loadDataInWebView(eventDescription, itineraryEvents.getDescription());
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (itineraryEvents != null) {

            try {
                // If parsing fails, the outer catch skips the whole date line and tvEventDate
                // keeps its layout text.
                Date event_date = DateUtils.OBVOMEX_DATE_FORMAT_NEW_TIMEZONE.parse(itineraryEvents.getEvent_date());

                String timezoneShort = null;
                try {
                    // Asks Joda for the zone abbreviation at the current instant, not at the event
                    // date. An ID that Joda rejects throws IllegalArgumentException, and the code
                    // falls back to Java's short non-daylight display name.
                    timezoneShort = DateTimeZone.forID(DateUtils.EVENT_TIME_FORMAT.getTimeZone().getID()).getNameKey(System.currentTimeMillis());
                } catch (IllegalArgumentException e) {
                    AndroidLogger.logException(e.getMessage());
                    timezoneShort = DateUtils.EVENT_TIME_FORMAT.getTimeZone().getDisplayName(false, TimeZone.SHORT);
                }
                // Upper-cased so any am/pm marker shows in capitals; the result reads as "<time>
                // (<zone>)".
                String event_time = DateUtils.EVENT_TIME_FORMAT.format(event_date).toUpperCase();
                event_time += " (" + timezoneShort + ")";
                ((TextView) view.findViewById(R.id.tvEventDate)).setText(event_time);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(itineraryEvents.getEvent_name())) {
                ((TextView) view.findViewById(R.id.tvEventName)).setText(itineraryEvents.getEvent_name());
                // A null or malformed colour string makes parseColor throw; the catch leaves the
                // name in the layout's colour.
                try {
                    ((TextView) view.findViewById(R.id.tvEventName)).setTextColor(Color.parseColor(itineraryEvents.getText_label_color()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(itineraryEvents.getEvent_location())) {
                ((TextView) view.findViewById(R.id.tvEventLocation)).setText(itineraryEvents.getEvent_location());
            }
        }
    }

    private void setWebViewSetting(WebView wvUpdates) {

        WebSettings wSettings = wvUpdates.getSettings();
        wSettings.setLoadWithOverviewMode(false);
        wSettings.setUseWideViewPort(false);
        wSettings.setSupportZoom(false);
        wSettings.setBuiltInZoomControls(false);
        wSettings.setDisplayZoomControls(false);
        // JavaScript is enabled so scripts inside the event's HTML description can run.
        wSettings.setJavaScriptEnabled(true);

        WebViewClient client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL returns true, so the WebView itself never navigates; a blank URL is
                // simply dropped.
                if (!StringUtils.isBlank(url) && url.startsWith("mailto:")) {
                    final Activity context = getActivity();
                    // When the fragment is detached there is no activity and the tap is ignored.
                    if (context != null) {
                        final MailTo mt = MailTo.parse(url);
                        // Only the To address from the parsed link is carried over; any subject or
                        // body in the link is not used.
                        Intent i = newEmailIntent(mt.getTo());
                        context.startActivity(Intent.createChooser(i, "Send email..."));
                    }
                } else if (!StringUtils.isBlank(url)) {
                    AppUtils.openUrl(getActivity(), url, true, true, null);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        };
        wvUpdates.setWebViewClient(client);
    }

    private Intent newEmailIntent(String address) {
        return new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", address, null));
    }

    /**
     * The url parameter actually receives the HTML body text; the asset base URL lets relative
     * references resolve against the app's assets.
     */
    private void loadDataInWebView(WebView wvUpdates, String url) {
        wvUpdates.loadDataWithBaseURL("file:///android_asset/", getHTMLdataWithCSS(url), "text/html", "UTF-8", "");
    }

    private String getHTMLdataWithCSS(String str) {
        return inLineCSS + str + "</body></html>";
    }
}
