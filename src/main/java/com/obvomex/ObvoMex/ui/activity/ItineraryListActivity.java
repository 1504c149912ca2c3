/*
 * Lists upcoming itinerary events under a custom action bar titled Events. On creation the action
 * bar is built first. init then rounds the events panel, loads the panel's background image from
 * the session's home-screen settings and requests all itinerary data asynchronously. A successful
 * response fills the list with an EventsItineraryAdapter built from its future events. If the
 * image fails to load, the panel is tinted with the configured event colour instead.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.ItineraryResponse;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.adapter.EventsItineraryAdapter;
import com.obvomex.ObvoMex.ui.custom.roundedimageview.RoundedImageView;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.FontManager;
import com.obvomex.ObvoMex.utils.OnResultListener;

public class ItineraryListActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView = null;
    private ProgressBar mProgressBar = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_itinerary_events);

        setActionBar();

        init();
    }

    private void init() {
        // The spinner is tinted, then shown below until a successful response arrives; on a null
        // or failed response it stays visible and no adapter is set.
        mProgressBar = findViewById(R.id.mProgressBar);
        AppUtils.changeIndeterminateProgressColor(this, mProgressBar);

        // This local view is the one the data callback fills.
        RecyclerView recyclerView = findViewById(R.id.rvEvents);
        recyclerView.setLayoutManager(new LinearLayoutManager(ItineraryListActivity.this));
        recyclerView.setNestedScrollingEnabled(false);


        RoundedImageView iv_events_background = findViewById(R.id.iv_events_background);
        // The panel's background drawable is shared: it is rounded here and recoloured later only
        // if the image fails to load; non-gradient backgrounds are left untouched.
        Drawable drawable = iv_events_background.getBackground();
        if (drawable != null && drawable instanceof GradientDrawable)
            ((GradientDrawable) drawable).setCornerRadius(10);

        // Reads the image URL from the session without null checks, so the client and its
        // home-screen data must already be loaded.
        Glide.with(this)
                .load(AppSession.getInstance().getObvoMexClient().getHome_screen().getMobile_event_bg_image())
                .asBitmap()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its own failure handling after
                        // the panel is tinted.
                        if (drawable != null){
                            setEventBackgroundColor(drawable);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false lets Glide put the bitmap into the view itself.
                        return false;
                    }
                })
                .into(iv_events_background);


        mProgressBar.setVisibility(View.VISIBLE);

        RestContext.getAllItineraryDataAsync(new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                if (response != null && response.isSuccess()) {
                    // The cast relies on a successful response from this request being an
                    // ItineraryResponse.
                    ItineraryResponse itineraryResponse = (ItineraryResponse) response;

                    final EventsItineraryAdapter adapter = new EventsItineraryAdapter(ItineraryListActivity.this, itineraryResponse, itineraryResponse.getItinerary_future_events());

                    recyclerView.setAdapter(adapter);
                    mProgressBar.setVisibility(View.GONE);

                }
            }
        });
    }


    private void setEventBackgroundColor(Drawable drawable) {
        if (drawable != null && drawable instanceof GradientDrawable) {
            // Tinting needs a gradient drawable, a session client and a non-empty colour string; a
            // string that Color.parseColor rejects is caught and leaves the colour as it was.
            if (AppSession.getInstance().getObvoMexClient() != null && !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_background_color())) {
                try{
                    ((GradientDrawable) drawable).setColor(Color.parseColor(AppSession.getInstance().getObvoMexClient().getHome_screen().getEvent_background_color()));
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    }

    private void setActionBar() {
        // Inflating with a null parent leaves the layout params to the action bar the view is
        // later attached to.
        View customActionBar = LayoutInflater.from(this).inflate(R.layout.custom_action_bar_concert, null);

        ImageView imageView = customActionBar.findViewById(R.id.home_button_ic);
        TextView titleView = customActionBar.findViewById(R.id.custom_header_title);
        titleView.setText("Events");
        FontManager.setFont(this, "Roboto-Medium.ttf", titleView);
        imageView.setImageResource(R.drawable.ic_action_back);
        imageView.setOnClickListener(this);

        ActionBarUtils.setCustomView(this, customActionBar);
        ActionBarUtils.setDisplayShowCustomEnabled(this, true);
        // After setCustomView the custom view's parent is the toolbar; zeroing its padding and
        // content insets lets the custom bar span the full width, and the default title is blanked
        // so only the custom title shows.
        Toolbar toolbar = (Toolbar) customActionBar.getParent();
        toolbar.setPadding(0, 0, 0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);
        ActionBarUtils.setTitle(ItineraryListActivity.this, "");

        AppUtils.changeHeaderImageViewTintColor(this, imageView);
        AppUtils.setTextColorOnToggle(this, titleView);
        AppUtils.changeHeaderBackgroundFromApi(this, customActionBar);

    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so other ids are ignored.
        if (v.getId() == R.id.home_button_ic) {
            onBackPressed();
        }
    }
}
