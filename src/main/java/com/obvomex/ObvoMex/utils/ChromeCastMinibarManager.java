/*
 * Keeps the details of the item being cast (id, title, image URL) in one shared instance and uses
 * them to drive a small floating minibar on whichever screen binds it. initViews must run first:
 * it binds the views, sets layout and visibility, fills in the details and attaches gesture
 * handlers. Swiping right stops casting and hides the bar, and a tap reopens the player for the
 * current cast card. showMinibarDetails, updateUi and hideCastView do nothing until a non-null
 * view has been bound.
 */
package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.chromecast.CastDataProviderSingleton;
import com.obvomex.ObvoMex.ui.activity.AdvancedVideoPlayerActivity;
import com.obvomex.ObvoMex.ui.activity.AdvancedVideoPlayerActivityMovies;
import com.obvomex.ObvoMex.ui.activity.AdvancedVideoPlayerActivitySeries;
import com.obvomex.ObvoMex.ui.activity.ConversationActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.DiscussionActivityWithCardUi;
import com.obvomex.ObvoMex.ui.activity.NewDiscussionActivity;
import com.obvomex.ObvoMex.ui.custom.MakeMojiProxy;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

public class ChromeCastMinibarManager implements View.OnClickListener {
    /**
     * Created lazily by getInstance; the fields below outlive any single screen, so values set
     * while one screen is shown still apply when the next screen binds its minibar.
     */
    private static ChromeCastMinibarManager ourInstance;
    private String TAG = ChromeCastMinibarManager.class.getSimpleName();
    private View minibarView;
    private String imgUrl;
    private String title;
    /**
     * An id of 0 makes setViewVisibility hide the bar, whatever title or image is set.
     */
    private long id;
    private LinearLayout llChromeView;
    private ImageView imageView;
    private TextView tvTitle, tvDeviceName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Synchronized so that two threads calling this for the first time cannot each create an
     * instance.
     */
    public static synchronized ChromeCastMinibarManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new ChromeCastMinibarManager();
        }
        return ourInstance;

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * initialize views on created
     */
    public void initViews(View currentView) {
        // Stored even when null, so binding a null view makes the later show, update and hide
        // calls do nothing.
        minibarView = currentView;

        if (minibarView != null) {
            llChromeView = (LinearLayout) minibarView.findViewById(R.id.llMinibar);
            imageView = (ImageView) minibarView.findViewById(R.id.ivMiniBarBanner);
            tvTitle = minibarView.findViewById(R.id.tvTitle);
            tvDeviceName = minibarView.findViewById(R.id.tvDeviceName);
            // This listener only logs; the tap that opens the player is handled by the touch
            // listener's onClick below.
            llChromeView.setOnClickListener(this);
            llChromeView.invalidate();

            // Visibility and layout are applied before content is filled, so a bar that will be
            // hidden is still populated for a later show.
            setViewVisibility();
            showMinibarDetails();

            llChromeView.setOnTouchListener(new OnSwipeTouchListener(AppDelegate.getAppContext()) {
                public void onSwipeLeft() {
                    super.onSwipeLeft();
                    AndroidLogger.logMessage("onSwipeLeft");
                }


                public void onSwipeDown() {
                    super.onSwipeDown();
                    AndroidLogger.logMessage("onSwipeDown");
                }


                public void onSwipeRight() {
                    super.onSwipeRight();
                    AndroidLogger.logMessage("onSwipeRight");
                    // Casting is stopped before the bar is hidden, and only for a right swipe; the
                    // other gestures only log.
                    CastDataProviderSingleton.getInstance().stopCasting();
                    llChromeView.setVisibility(View.GONE);
                }


                public void onSwipeUp() {
                    super.onSwipeUp();
                    AndroidLogger.logMessage("onSwipeUp");
                }


                public void onLongClick() {
                    super.onLongClick();
                    AndroidLogger.logMessage("onLongClick");
                }


                public void onDoubleClick() {
                    super.onDoubleClick();
                    AndroidLogger.logMessage("onDoubleClick");
                }


                public void onClick() {
                    super.onClick();
                    AndroidLogger.logMessage("onClick");
                    // Nothing is launched when the provider has no card item. The show-session
                    // flag is set before the player activity is launched with the bar's own
                    // context.
                    if (CastDataProviderSingleton.getInstance().getCardItem() != null) {
                        CastDataProviderSingleton.getInstance().setShowCastSession(true);
                        AppUtils.launchPlayerActivityForMinibar(CastDataProviderSingleton.getInstance().getCardItem(), llChromeView.getContext());
                    }
                }

            });

        } else {
            AndroidLogger.logMessage(" view not found.");
        }
    }

    /**
     * set line view visible and hide according to different-2 situations
     */
    private void setViewVisibility() {
        if (llChromeView.getContext() != null) {
            Context context = llChromeView.getContext();

            // Margins are applied before the visibility decision, so they are in place even when
            // the bar starts hidden.
            setLayoutParamAsPerContext(context);

            // The checks run in order and the first match wins: no id, or both title and image
            // empty, then the player and dialog screens, then a missing cast connection. For
            // example, id 42, title "News", on ConversationActivity while connected, reaches the
            // final branch and is shown.
            if (getInstance().getId() == 0 || (TextUtils.isEmpty(getInstance().getTitle()) && TextUtils.isEmpty(getInstance().getImgUrl()))) {
                llChromeView.setVisibility(View.GONE);
            } else if (context instanceof AdvancedVideoPlayerActivity || context instanceof DialogActivity) {
                llChromeView.setVisibility(View.GONE);
            } else if (context instanceof AdvancedVideoPlayerActivitySeries) {
                llChromeView.setVisibility(View.GONE);
            } else if (context instanceof AdvancedVideoPlayerActivityMovies) {
                llChromeView.setVisibility(View.GONE);
            } else if (!CastDataProviderSingleton.getInstance().isCastConnected()) {
                llChromeView.setVisibility(View.GONE);
            } else {
                llChromeView.setVisibility(View.VISIBLE);
            }
        }
    }


    private void setLayoutParamAsPerContext(Context context) {
        // On the three discussion screens the bar is pinned bottom-right, 20 px from the right
        // edge. It sits 200 px up when MakeMojiProxy is enabled and 100 px up otherwise.
        if (context instanceof DiscussionActivityWithCardUi || context instanceof ConversationActivity || context instanceof NewDiscussionActivity) {
            int bottomMargin = MakeMojiProxy.isEnabled() ? 200 : 100;
            FrameLayout.LayoutParams bottomLayoutParams = new FrameLayout.LayoutParams(
                    (int) llChromeView.getContext().getResources().getDimension(R.dimen.chromecast_width),
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.RIGHT
            );
            bottomLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            bottomLayoutParams.setMargins(0, 0, 20, bottomMargin);
            llChromeView.setLayoutParams(bottomLayoutParams);
        }
    }

    /**
     * show chromecast minibar details i.e banner, title etc fetched from cast manager
     */
    public void showMinibarDetails() {


        if (minibarView != null) {

            // The image is loaded only for a non-empty URL. The title is set whenever it is
            // non-null, so an empty title clears the text.
            if (!TextUtils.isEmpty(getImgUrl())) {
                ImageHelper.displayVideoImage(getImgUrl(), imageView);
            } else {
                AndroidLogger.logMessage(" no image url found.");
            }
            if (getTitle() != null) {
                tvTitle.setText(title);
            } else {
                AndroidLogger.logMessage("title not found.");
            }
            // The device name is trimmed before display; when it is empty the previous text stays.
            if (!TextUtils.isEmpty(CastDataProviderSingleton.getInstance().getCastDeviceName())) {
                tvDeviceName.setText(CastDataProviderSingleton.getInstance().getCastDeviceName().trim());
            }


        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llMinibar) {
            AndroidLogger.logMessage("onClick:!!");
        }
    }

    /**
     * update ui
     */
    public void updateUi() {
        // Same refresh as showMinibarDetails except the device name; call it after setTitle or
        // setImgUrl so the bound bar shows the new values.
        if (minibarView != null) {
            if (!TextUtils.isEmpty(getImgUrl())) {
                ImageHelper.displayVideoImage(getImgUrl(), imageView);
            } else {
                AndroidLogger.logMessage(" no image url found.");
            }
            if (getTitle() != null) {
                tvTitle.setText(title);
            } else {
                AndroidLogger.logMessage("title not found.");
            }
        }
    }

    public void hideCastView() {
        // llChromeView is bound together with minibarView, so checking minibarView guards both.
        if (minibarView != null)
            llChromeView.setVisibility(View.GONE);

    }
}
