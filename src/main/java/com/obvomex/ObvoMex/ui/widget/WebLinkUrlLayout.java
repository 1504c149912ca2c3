/*
 * Shows a preview card for a web link. The caller passes a URL, a title and an optional list
 * adapter, and a FetchWebLinkData task fetches the link's metadata with this view as its listener.
 * The callbacks either hand the result off to the adapter or fill the card's own child views.
 * groupTitle and baseListAdapter are stored before the task starts and read when it reports back.
 * loadLinkPreviewData shows or hides the image, title, description, icon and URL views depending
 * on which fields the result carries, and colours text from the session client's settings. It also
 * makes both the URL text and the whole layout open the link with an ACTION_VIEW intent.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.obvomex.RevoltSummit.R;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.api.model.response.LinkPreviewData;
import com.obvomex.ObvoMex.data.loader.BaseListAdapter;
import com.obvomex.ObvoMex.listeners.FetchLinkMetaDataListener;
import com.obvomex.ObvoMex.ui.custom.MakeMojiProxy;
import com.obvomex.ObvoMex.utils.FetchWebLinkData;

public class WebLinkUrlLayout extends RelativeLayout implements FetchLinkMetaDataListener {
    private Context mContext;
    /**
     * When set, results are applied by the adapter rebinding its rows instead of by this view;
     * null means the view fills itself.
     */
    private BaseListAdapter baseListAdapter;
    private String groupTitle;

    public WebLinkUrlLayout(Context context) {
        super(context);
        this.mContext = context;
    }

    public WebLinkUrlLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public WebLinkUrlLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public <T> void initializeWebLinkPreview(String url, int groupPosition, String groupTitle, BaseListAdapter listAdapter){
        this.baseListAdapter = listAdapter;
        this.groupTitle = groupTitle;
        // The fields are assigned before the task starts so they are in place when onPostExecute
        // reads them. Each call starts a new task on the shared thread pool, so several previews
        // can load in parallel.
        FetchWebLinkData webLinkData = new FetchWebLinkData(this,url,groupPosition );
        webLinkData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public void onPreExecute(int groupPosition) {
        // The progress bar is optional in the layout, and the null check lets layouts without one
        // work.
        if(findViewById(R.id.progressbar)!=null){
            findViewById(R.id.progressbar).setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPostExecute(int groupPosition, LinkPreviewData result) {
        // On this branch result is not used here: the progress bar is hidden and
        // notifyDataSetChanged makes the adapter rebind its rows.
        if(baseListAdapter!=null) {
            if(findViewById(R.id.progressbar)!=null){
                findViewById(R.id.progressbar).setVisibility(GONE);
            }
            baseListAdapter.notifyDataSetChanged();
        }else {
            loadLinkPreviewData(result, groupTitle);
        }
    }
    /**
     * For a null result, lay_web_link_preview is shown with its tag cleared, the plain title is
     * shown, and the progress bar and link card are hidden. The method then returns before any
     * colour or field work.
     */
    public void loadLinkPreviewData(LinkPreviewData result, String groupTitle) {

        TextView tvDiscussionTitle = findViewById(com.obvomex.ObvoMex.R.id.tvDiscussionTitle);
        ProgressBar progressBar = findViewById(R.id.progressbar);

        if (result == null) {

            findViewById(com.obvomex.ObvoMex.R.id.lay_web_link_preview).setVisibility(VISIBLE);
            findViewById(com.obvomex.ObvoMex.R.id.lay_web_link_preview).setTag(null);
            tvDiscussionTitle.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            findViewById(com.obvomex.ObvoMex.R.id.weblink_layout).setVisibility(GONE);
            return;
        }

        // Default colour for the link title, description and link text; it is replaced only when
        // the client's text colour parses.
        int linkColor = Color.BLACK;
        if (result == null) {
            findViewById(com.obvomex.ObvoMex.R.id.weblink_layout).setVisibility(GONE);

            if (progressBar != null) {
                progressBar.setVisibility(GONE);
            }
            tvDiscussionTitle.setVisibility(VISIBLE);
            return;
        } else {
            tvDiscussionTitle.setVisibility(GONE);
        }
        // The outer check only requires a client; the body uses the link preview colours;
        // both colours are parsed inside try so a malformed string keeps the default.
        if (AppSession.getInstance().getObvoMexClient() != null) {
            String color = AppSession.getInstance().getObvoMexClient().getLink_preview_bg_color();
            if (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getLink_preview_text_color() != null) {
                try {
                    // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB"; for example,
                    // "#336699" becomes the opaque colour 0xFF336699.
                    linkColor = Color.parseColor(AppSession.getInstance().getObvoMexClient().getLink_preview_text_color());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(color)) {
                try {
                    findViewById(com.obvomex.ObvoMex.R.id.weblink_layout).setBackgroundColor(Color.parseColor(color));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        // For a non-null result the title was hidden just above, and it is shown again here before
        // its text is set.
        tvDiscussionTitle.setVisibility(VISIBLE);
        if (MakeMojiProxy.isEnabled()) {
            // If the MakeMoji conversion or setText throws, the exception is swallowed and the
            // plain groupTitle is set instead.
            try {
                MakeMojiProxy.setText(MakeMojiProxy.fromPlainText(groupTitle), (TextView) findViewById(com.obvomex.ObvoMex.R.id.tvDiscussionTitle));
            } catch (Exception e) {
                tvDiscussionTitle.setText(groupTitle);
            }
        } else {
            tvDiscussionTitle.setText(groupTitle);
        }
        // Each optional field below follows the same rule: a non-empty value is set and shown, and
        // an empty or null one hides its view, so values from an earlier bind do not stay visible.
        if (!TextUtils.isEmpty(result.getImage())) {
            findViewById(com.obvomex.ObvoMex.R.id.img_link).setVisibility(VISIBLE);
            Glide.with(mContext).load(result.getImage())
                    .into((AppCompatImageView) findViewById(com.obvomex.ObvoMex.R.id.img_link));
        } else {
            findViewById(com.obvomex.ObvoMex.R.id.img_link).setVisibility(GONE);
        }


        if (!TextUtils.isEmpty(result.getTitle())) {
            ((TextView) findViewById(com.obvomex.ObvoMex.R.id.tv_link_title)).setText(result.getTitle());
            ((TextView) findViewById(com.obvomex.ObvoMex.R.id.tv_link_title)).setTextColor(linkColor);
            ((TextView) findViewById(com.obvomex.ObvoMex.R.id.tv_link_title)).setVisibility(VISIBLE);
        } else {
            ((TextView) findViewById(com.obvomex.ObvoMex.R.id.tv_link_title)).setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(result.getDescription())) {
            ((TextView) findViewById(com.obvomex.ObvoMex.R.id.tv_link_discription)).setText(result.getDescription());
            ((TextView) findViewById(com.obvomex.ObvoMex.R.id.tv_link_discription)).setTextColor(linkColor);
            ((TextView) findViewById(com.obvomex.ObvoMex.R.id.tv_link_discription)).setVisibility(VISIBLE);
        } else {
            ((TextView) findViewById(com.obvomex.ObvoMex.R.id.tv_link_discription)).setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(result.getIcon())) {
            // The default icon is shown while loading and on failure; with no icon URL the view
            // shows the default icon.
            Glide.with(mContext).load(result.getIcon()).placeholder(com.obvomex.ObvoMex.R.drawable.weblink_icon).error(com.obvomex.ObvoMex.R.drawable.weblink_icon)
                    .into((ImageView) findViewById(com.obvomex.ObvoMex.R.id.img_link_icon));
        } else {
            // Without an icon URL the bundled drawable is also loaded through Glide, which
            // replaces any request still pending for this ImageView.
            Glide.with(mContext).load(com.obvomex.ObvoMex.R.drawable.weblink_icon)
                    .into((ImageView) findViewById(com.obvomex.ObvoMex.R.id.img_link_icon));
        }

        // With no URL, tv_url keeps whatever text, tag and click listener it had before.
        if (!TextUtils.isEmpty(result.getUrl())) {
            TextView tvLink = findViewById(com.obvomex.ObvoMex.R.id.tv_url);
            tvLink.setText(result.getUrl());
            // The click handler reads the URL back from the view's tag rather than capturing
            // result, so it opens whatever tag the view holds at click time.
            tvLink.setTag(result.getUrl());
            tvLink.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = (String) view.getTag();
                    if (!TextUtils.isEmpty(url)) {
                        Uri webpage = Uri.parse(url);

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // SINGLE_TOP stops a second copy of the target activity being created when
                        // it is already on top of the task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.setData(webpage);
                        getContext().startActivity(intent);
                    }
                }
            });
            // setLinkTextColor colours link spans in the text, not the plain text colour.
            tvLink.setLinkTextColor(linkColor);
        }

        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }

        // The card is shown only after every field is set. The whole layout is tagged with the URL
        // so a click elsewhere on it opens the link too; a null or empty URL makes that click do
        // nothing.
        findViewById(com.obvomex.ObvoMex.R.id.weblink_layout).setVisibility(VISIBLE);
        setTag(result.getUrl());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = (String) view.getTag();
                if (!TextUtils.isEmpty(url)) {
                    Uri webpage = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(webpage);
                    getContext().startActivity(intent);
                }
            }
        });
    }
}
