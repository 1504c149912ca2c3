/*
 * Shows news feed items as a two-layer image carousel that the user can swipe, step with arrows or
 * leave to advance on a timer. Two stacked LinearLayouts, each holding one ImageView, swap roles
 * through currVisible and nextVisible. A transition either grows the top layer's width from 0 over
 * the other, or shrinks the current layer to 0 to uncover the other, stepping the width on a
 * main-thread Handler until it settles. mImageIndex moves before each transition, so the incoming
 * item's image loads into the next layer while it is revealed. On tablets images are downloaded,
 * cropped to the view and saved as files recorded in the app's data context; on phones they go
 * through ImageHelper.
 */
package com.obvomex.ObvoMex.carousal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.view.VelocityTrackerCompat;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.dao.CarousalDeviceImage;
import com.obvomex.ObvoMex.ui.custom.CScrollView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Widths come from onSizeChanged; before the first layout pass mWidth is 0, so an expand
 * transition ends on its first step.
 */
public class CarousalSliderView extends RelativeLayout {

    private CScrollView mScrollView;
    /**
     * True only when this gesture's ACTION_DOWN was accepted; MOVE and UP ignore gestures that
     * began during a transition.
     */
    private boolean isFromTouchDown = false;
    private ProgressBar mProgressBar;

    private VelocityTracker mVelocityTracker;
    /**
     * Shown while a finger is down and hidden once it moves or lifts, as pressed feedback.
     */
    private View mOverlayView;
    /**
     * These two flags let the first qualifying MOVE of a gesture pick a direction once; later
     * moves only resize the view chosen then, even if the finger reverses past the down point.
     */
    private boolean isInitializedToLeft = false;
    private boolean isInitializedToRight = false;
    private boolean isToLeft;
    /**
     * Set once a move passes MIN_DISTANCE; an UP without it counts as a tap.
     */
    private boolean isMoved;

    /**
     * When true, widthExpandAnim jumps straight to its target width on its next step instead of
     * stepping.
     */
    private boolean animationHanged;

    private boolean isAutoSliding;
    // animation
    private boolean isTransitionPlaying;
    private int mWidth;
    /**
     * Half of mWidth; crossing it during a transition fires onSliderChangeInMiddle.
     */
    private int mWidthMiddleValue;
    /**
     * Indexes into transitLayoutList and imageViewList, always 0 and 1 in some order; currVisible
     * is the layer showing the current item and nextVisible the one the incoming image loads into.
     * They swap only when a transition completes.
     */
    private int nextVisible;
    private int currVisible;
    /**
     * Pixels added to or removed from the animated width on each step, larger on denser screens.
     */
    private int mTransitionSpeed;

    /**
     * The layer resized by the current drag and the layer under it; chosen at the first move and
     * handed to the release animations.
     */
    private View mCurrAnimateView;
    private View mNextAnimateView;

    // dynamic
    private int animatedValue;

    /**
     * The two transit layouts, index-aligned with imageViewList so layout i holds image view i.
     */
    private ArrayList<LinearLayout> transitLayoutList;
    private ArrayList<ImageView> imageViewList;
    private Handler mHandler;
    private Runnable mRunnable;

    /**
     * Milliseconds between automatic advances.
     */
    private final int INTERVAL = 8000;

    private final int TO_RIGHT = 1;
    private final int TO_LEFT = 2;
    /**
     * Horizontal speed threshold in pixels per second, matching computeCurrentVelocity(1000); a
     * faster fling completes a swipe even short of halfway.
     */
    private final int MIN_VELOCITY = 1200;
    /**
     * Pixels the finger must travel from the down point before a drag starts.
     */
    private final int MIN_DISTANCE = 10;

    /**
     * Raw x velocity while dragging; at release it is replaced by a per-step bonus, or 0, for the
     * release animations.
     */
    private float mVelocity;
    /**
     * TO_RIGHT, TO_LEFT, or 0 while no drag direction has been picked in this gesture.
     */
    private int mToDirection;

    /**
     * Touch position at ACTION_DOWN; moves do not update it, so drag offsets are measured from
     * where the finger went down.
     */
    private float mLastTouchX;
    private float mLastTouchY;
    /**
     * Position in mSliderItemList of the item shown or being revealed; wraps around at both ends.
     */
    private int mImageIndex;

    private ArrayList<NewsFeedItem> mSliderItemList;
    private OnSliderChangeListener mSliderChangeListener;

    /**
     * Guards the halfway callback so each animation reports it once.
     */
    private boolean isMiddleMethodCalled;
    /**
     * Id of the item whose image was most recently requested, checked by DownloadFilesTask before
     * it shows a result.
     */
    private String currentNewsFeedItemId;

    /**
     * For start, middle and finish, the item passed is the one at mImageIndex, which is already
     * the incoming item because the index moves before the transition starts.
     */
    public interface OnSliderChangeListener {
        public void onSliderChangeInMiddle(NewsFeedItem newsFeedItem);

        public void onSliderChangeStart(NewsFeedItem newsFeedItem);

        public void onSliderChangeFinished(NewsFeedItem newsFeedItem);

        public void onSliderChangeCanceled(NewsFeedItem newsFeedItem);

        public void onSliderTap(NewsFeedItem newsFeedItem);

    }

    /**
     * All three constructors pick the step speed from density and then build the two layers the
     * same way.
     */
    public CarousalSliderView(Context context) {
        super(context);
        setTransitionSpeed(context);
        init();
    }

    public CarousalSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTransitionSpeed(context);
        init();
    }

    public CarousalSliderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTransitionSpeed(context);
        init();
    }

    /**
     * Maps densityDpi to the per-step speed: a 420 dpi screen falls in the 321 to 480 band and
     * gets 32 px per step, 640 dpi gets 45 and anything denser gets 55.
     */
    private void setTransitionSpeed(Context context) {
        float density = context.getResources().getConfiguration().densityDpi;

        if (density <= 240) {
            mTransitionSpeed = 15;
        } else if (density <= 320) {
            mTransitionSpeed = 21;
        } else if (density <= 480) {
            mTransitionSpeed = 32;
        } else if (density <= 640) {
            mTransitionSpeed = 45;
        } else
            mTransitionSpeed = 55;
    }

    /**
     * Replaces the item list and shows the item at mImageIndex in the current layer without
     * animation. The index is kept if still in range, otherwise reset to 0. With a null or empty
     * list only the progress bar is hidden. isAutoSliding takes effect at the next
     * startAutoSliding call.
     */
    public void setSlider(ArrayList<NewsFeedItem> sliderItemList, boolean isAutoSliding) {
        this.isAutoSliding = isAutoSliding;

        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.bringToFront();
        mSliderItemList = sliderItemList;
        if (mSliderItemList != null && mSliderItemList.size() > 0) {
            if (mImageIndex >= mSliderItemList.size()) mImageIndex = 0;
            loadImageInfoOnImageView(imageViewList.get(currVisible));
            if (mSliderChangeListener != null) {
                mSliderChangeListener.onSliderChangeInMiddle(getNewsFeedItem());
            }
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public void setScrollView(CScrollView scrollView){
        this.mScrollView = scrollView;
    }

    /**
     * Returns null for a missing or empty list, otherwise the item at mImageIndex, which setSlider
     * and the step methods keep in range.
     */
    public NewsFeedItem getNewsFeedItem(){
        if (mSliderItemList != null && mSliderItemList.size() > 0){
            return mSliderItemList.get(mImageIndex);
        }
        return null;
    }

    public void setOnSliderChangeListener(OnSliderChangeListener listener) {
        this.mSliderChangeListener = listener;
    }

    /**
     * Inflates one layout holding both layers, the overlay and the progress bar, and records the
     * layers in index order. Layer 1 starts as current, so setSlider first loads into image_view2.
     */
    private void init() {
        transitLayoutList = new ArrayList<>();
        imageViewList = new ArrayList<>();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View imageLayout = inflater.inflate(R.layout.item_carousal_image, this, false);
        mProgressBar = (ProgressBar) imageLayout.findViewById(R.id.loading_bar);
        AppUtils.changeIndeterminateProgressColor(getContext(), mProgressBar);
        mOverlayView = imageLayout.findViewById(R.id.overlay_view);

        LinearLayout imageLayout1 = (LinearLayout) imageLayout.findViewById(R.id.image_layout1);
        LinearLayout imageLayout2 = (LinearLayout) imageLayout.findViewById(R.id.image_layout2);

        ImageView imageView1 = (ImageView) imageLayout.findViewById(R.id.image_view1);
        ImageView imageView2 = (ImageView) imageLayout.findViewById(R.id.image_view2);

        transitLayoutList.add(imageLayout1);
        transitLayoutList.add(imageLayout2);
        imageViewList.add(imageView1);
        imageViewList.add(imageView2);

        currVisible = 1;
        nextVisible = 0;

        addView(imageLayout);
    }

    private void showOverlay() {
        mOverlayView.setVisibility(View.VISIBLE);
        mOverlayView.bringToFront();
    }

    private void hideOverlay() {
        mOverlayView.setVisibility(View.GONE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both image views are then fixed to full width, so narrowing a transit layout clips its
        // image instead of scaling it.
        mWidth = w;
        mWidthMiddleValue = mWidth / 2;

        ((LinearLayout.LayoutParams) imageViewList.get(0).getLayoutParams()).width = mWidth;
        ((LinearLayout.LayoutParams) imageViewList.get(1).getLayoutParams()).width = mWidth;
    }

    /**
     * Steps the index back, wrapping 0 to the last item; with 3 items, 0 becomes 2. Returns false
     * and changes nothing when there are no items. Also undoes nextItemCalc after a cancelled
     * drag.
     */
    private boolean prevItemCalc() {
        if (mSliderItemList != null && mSliderItemList.size() > 0) {

            if (mImageIndex > 0) {
                mImageIndex--;
            } else {
                mImageIndex = mSliderItemList.size() - 1;
            }
            return true;
        }
        return false;
    }

    /**
     * Steps forward, wrapping the last index to 0; with 3 items, 2 becomes 0. Also undoes
     * prevItemCalc after a cancelled drag.
     */
    private boolean nextItemCalc() {
        if (mSliderItemList != null && mSliderItemList.size() > 0) {

            if (mImageIndex < mSliderItemList.size() - 1) {
                mImageIndex++;
            } else {
                mImageIndex = 0;
            }
            return true;
        }
        return false;
    }

    /**
     * Ignored during a transition. Restarts the timer so the next automatic step comes a full
     * INTERVAL later, then moves to the previous item and uncovers it by collapsing the current
     * layer.
     */
    public void onLeftArrowClick() {
        if (isTransitionPlaying) return;
        startAutoSliding();

        isToLeft = true;

        if (prevItemCalc()) {
            loadImageData();
        }
        // isToLeft is read inside loadImageData, so it is reset afterwards and later calls default
        // to forward.
        isToLeft = false;
    }

    /**
     * Forward counterpart of onLeftArrowClick: the next item's layer grows from zero width over
     * the current one.
     */
    public void onRightArrowClick() {
        if (isTransitionPlaying) return;
        isToLeft = false;
        startAutoSliding();

        isToLeft = false;
        if (nextItemCalc()) {
            loadImageData();
        }
    }

    /**
     * Starts the transition for isToLeft and loads the item at mImageIndex into the next layer.
     * Going back, the current layer collapses to reveal that layer; going forward, that layer
     * expands on top. The first animation step is posted, so it runs after this image load has
     * begun.
     */
    private void loadImageData() {
        ImageView imageView = null;
        if (isToLeft) {
            imageView = imageViewList.get(nextVisible);
            fromRightToLeft(transitLayoutList.get(currVisible), transitLayoutList.get(nextVisible));
        } else {
            imageView = imageViewList.get(nextVisible);
            fromLeftToRight(transitLayoutList.get(nextVisible));
        }
        loadImageInfoOnImageView(imageView);
    }

    /**
     * Picks the URL for the item at mImageIndex and starts loading it into imageView, clearing the
     * view first so the old picture is not seen while loading. Order: carousel image, else
     * discussion image; if still blank with unlockType 2, the community hero image; if still blank
     * with type featuredfeed, the theme header image. If every source is blank the view stays
     * empty; exceptions are logged and swallowed.
     */
    private void loadImageInfoOnImageView(ImageView imageView) {
        try {
            NewsFeedItem newsFeedItem = mSliderItemList.get(mImageIndex);
            // Recorded before loading so an older download can tell its result is stale.
            currentNewsFeedItemId = newsFeedItem.getId();
            imageView.setImageBitmap(null);
            if (newsFeedItem == null) return;
            if (mSliderChangeListener != null){
                mSliderChangeListener.onSliderChangeStart(getNewsFeedItem());
            }
            String url = "";
            try {
                if (newsFeedItem.getCarouselInfo() != null && !TextUtils.isEmpty(newsFeedItem.getCarouselInfo().getCarouselImageUrl())) {
                    url = newsFeedItem.getCarouselInfo().getCarouselImageUrl();
                } else
                    url = newsFeedItem.getAftyDiscussionImageUrl();

            }catch (Exception e){
                AndroidLogger.logException(e.getMessage());
            }

            if (newsFeedItem.getUnlockType() == 2 && StringUtils.isBlank(url)) {
                url = AppSession.getInstance().getCommunity().getHeroImageUrl();
            }
            if (StringUtils.isBlank(url) && newsFeedItem.getType().equalsIgnoreCase("featuredfeed")) {
                if (newsFeedItem.getThemeInfo() != null) {
                    url = newsFeedItem.getThemeInfo().getHeader_image();
                }
            }

            if (!StringUtils.isBlank(url)) {
                if (AppUtils.isTablet(getContext())) {
                    setImageOnTablet(imageView, url, newsFeedItem);
                } else {
                    setImageOnMobile(imageView, url);
                }

            }
        } catch (Exception e){
            AndroidLogger.logException(e.getMessage());
        }
    }

    /**
     * Uses the file saved for this URL when one is recorded; otherwise downloads, crops and saves
     * it in the background.
     */
    private void setImageOnTablet(ImageView imageView, String url, NewsFeedItem newsFeedItem) {
        if (imageExistsOnDevice(url)){
            pickImageFromDeviceAndDisplay(imageView, AppDelegate.getDataContext().getCarousalImageEntry(url).getDeviceUrl());
        } else {
            manipulateImageFromScratch(imageView, url, newsFeedItem);
        }
    }

    /**
     * Shows a saved file with center crop and hides the progress bar as soon as loading starts
     * rather than when it ends.
     */
    private void pickImageFromDeviceAndDisplay(ImageView imageView, String url){
        setScaleTypeOfImage(imageView, ImageView.ScaleType.CENTER_CROP);
        ImageHelper.displayCarousalImage(url, imageView, new ImageLoadingListener(){
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }
        });
    }

    /**
     * Shows the progress bar and hands off to DownloadFilesTask, which hides it only if its item
     * is still current.
     */
    private void manipulateImageFromScratch(ImageView imageView, String url, NewsFeedItem newsFeedItem) {
        mProgressBar.setVisibility(View.VISIBLE);
        new DownloadFilesTask(imageView, url, newsFeedItem).execute(url);
    }

    /**
     * An entry keyed by the remote URL means resizeImage saved a processed copy earlier.
     */
    private boolean imageExistsOnDevice(String url) {
        CarousalDeviceImage carousalDeviceImage = AppDelegate.getInstance().getDataContext().getCarousalImageEntry(url);
        return carousalDeviceImage != null;
    }

    /**
     * Phone path: stretches the image to fill the view with FIT_XY and keeps the progress bar
     * visible from start until complete, failed or cancelled.
     */
    private void setImageOnMobile(ImageView imageView, String url){
        setScaleTypeOfImage(imageView, ImageView.ScaleType.FIT_XY);
        ImageHelper.displayCarousalImage(url, imageView, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String s, View view) {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.bringToFront();
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                mProgressBar.setVisibility(View.GONE);

            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                mProgressBar.setVisibility(View.GONE);

            }
        });
    }
    /**
     * Waits delay milliseconds on a separate handler, then restarts the timer.
     */
    private void startAutoSliding(int delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startAutoSliding();
            }
        }, delay);
    }

    /**
     * Cancels any pending timer and schedules a new one, so a restart replaces the previous timer.
     * Each tick moves forward, starts the forward transition and reschedules itself INTERVAL
     * later. When auto sliding is off the new timer is removed at once, so callers can call this
     * unconditionally to resume if enabled.
     */
    public void startAutoSliding() {
        stopAutoSliding();

        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Timed steps always go forward.
                isToLeft = false;
                if (nextItemCalc()) {
                    try {
                        loadImageData();
                    }catch (Exception e){
                        AndroidLogger.logException(e.getMessage());
                    }
                }
                mHandler.postDelayed(mRunnable, INTERVAL);
            }
        };
        // The first tick comes a full INTERVAL after this call, so touches and arrow presses push
        // back the next automatic advance.
        mHandler.postDelayed(mRunnable, INTERVAL);

        if (!isAutoSliding) {
            stopAutoSliding();
        }
    }

    /**
     * Removes the pending tick and drops the handler; does nothing when no timer is set.
     */
    public void stopAutoSliding() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }
    }

    /**
     * Marks a transition as playing and grows the given layer from zero width to mWidth on top of
     * the current one.
     */
    private void fromLeftToRight(View view) {
        isTransitionPlaying = true;
        widthExpandAnim(view, mWidth);
        view.bringToFront();
    }

    /**
     * Marks a transition as playing and shrinks the current layer from full width to uncover
     * nextView.
     */
    private void fromRightToLeft(View view, View nextView) {
        isTransitionPlaying = true;
        widthColapseAnim(view, mWidth, nextView);
    }

    /**
     * Steps the width from 0 toward toWidth by mTransitionSpeed per handler message. On a 1080 px
     * view at speed 32, the halfway callback fires at 544 after 17 steps, and the run ends when
     * the value reaches 1088, when the width is set to exactly mWidth, the layers swap and
     * onSliderChangeFinished fires. isTransitionPlaying stays true until then, blocking arrows and
     * new touches.
     */
    private void widthExpandAnim(final View view, final int toWidth) {
        animatedValue = 0;
        isMiddleMethodCalled = false;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = animatedValue;
        view.setLayoutParams(layoutParams);
        view.bringToFront();
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (animatedValue >= mWidthMiddleValue && !isMiddleMethodCalled){
                    isMiddleMethodCalled = true;
                    if (mSliderChangeListener != null){
                        mSliderChangeListener.onSliderChangeInMiddle(getNewsFeedItem());
                    }
                }
                if (animatedValue >= toWidth) {
                    isTransitionPlaying = false;
                    layoutParams.width = mWidth;
                    view.setLayoutParams(layoutParams);

                    /* to list next article view as current one */
                    int temp = currVisible;
                    currVisible = nextVisible;
                    nextVisible = temp;
                    if (mSliderChangeListener != null){
                        mSliderChangeListener.onSliderChangeFinished(getNewsFeedItem());
                    }
                    handler.removeCallbacks(this);

                    return;
                } else if (animationHanged) {
                    animatedValue = toWidth;
                } else {
                    animatedValue += mTransitionSpeed;
                }
                layoutParams.width = animatedValue;
                view.setLayoutParams(layoutParams);
                // Reposting with zero delay runs each step on a later pass of the main thread's
                // message queue.
                handler.postDelayed(this, 0);
            }
        }, 0);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Shrinks the view's width from animatedValue down to 0 to uncover nextView. The parameter
     * shadows the field, which is why the field is written through CarousalSliderView.this.
     */
    private void widthColapseAnim(final View view, int animatedValue, final View nextView) {
        // Starts from full width; animatedValue is the step counter shared with the other width
        // animations.
        this.animatedValue = animatedValue;
        isMiddleMethodCalled = false;
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

                if (CarousalSliderView.this.animatedValue <= mWidthMiddleValue && !isMiddleMethodCalled){
                    isMiddleMethodCalled = true;
                    if (mSliderChangeListener != null){
                        mSliderChangeListener.onSliderChangeInMiddle(getNewsFeedItem());
                    }
                }

                // Within one step of zero, nextView is raised so it is on top before the collapsed
                // view is restored to full width.
                if (CarousalSliderView.this.animatedValue <= mTransitionSpeed) {
                    nextView.bringToFront();
                }

                // At zero the collapsed layer is restored to full width beneath nextView, so after
                // the swap it becomes the next layer.
                if (CarousalSliderView.this.animatedValue <= 0) {
                    isTransitionPlaying = false;
                    layoutParams.width = mWidth;
                    view.setLayoutParams(layoutParams);
                    /* to list next article view as current one */
                    int temp = currVisible;
                    currVisible = nextVisible;
                    nextVisible = temp;
                    if (mSliderChangeListener != null){
                        mSliderChangeListener.onSliderChangeFinished(getNewsFeedItem());
                    }
                    handler.removeCallbacks(this);

                    return;
                } else {
                    CarousalSliderView.this.animatedValue -= mTransitionSpeed;
                }
                layoutParams.width = CarousalSliderView.this.animatedValue;
                view.setLayoutParams(layoutParams);
                handler.postDelayed(this, 0);
            }
        }, 0);
        view.setVisibility(View.VISIBLE);
    }


    /**
     * DOWN records the start point and stops auto sliding; the first MOVE past MIN_DISTANCE locks
     * a direction, moves mImageIndex and loads that item into the next layer, then each MOVE sets
     * the chosen layer's width from the finger offset. UP or CANCEL either reports a tap or runs a
     * release animation that completes or cancels the change, then restarts auto sliding. Any
     * exception leaves the event unhandled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final int eventIndex = event.getActionIndex();
        final int action = event.getActionMasked();
        final int pointerId = event.getPointerId(eventIndex);
        try {
            switch (action) {

                case MotionEvent.ACTION_DOWN:

                    // The overlay is shown first and hidden again if the touch is refused.
                    showOverlay();
                    // Returning false during a transition means this view receives no further
                    // events of this gesture.
                    if (isTransitionPlaying) {
                        isFromTouchDown = false;
                        hideOverlay();
                        return false;
                    }
                    if (mVelocityTracker == null) {
                        mVelocityTracker = VelocityTracker.obtain();
                    } else {
                        mVelocityTracker.clear();
                    }
                    isFromTouchDown = true;

                    if (mVelocityTracker == null) {
                        animationHanged = true;
                        return false;
                    }
                    mVelocityTracker.addMovement(event);

                    // The timer stays off for the whole gesture and is restarted on release.
                    stopAutoSliding();

                    mToDirection = 0;
                    isInitializedToLeft = false;
                    isInitializedToRight = false;
                    isMoved = false;
                    mLastTouchX = event.getX();
                    mLastTouchY = event.getY();

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Gives vertical scrolling back to the enclosing scroll view, which a drag
                    // disables.
                    if (mScrollView != null){
                        mScrollView.setScrollEnabled(true);
                    }
                    hideOverlay();
                    if (!isFromTouchDown) return false;
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                    }
                    mVelocityTracker = null;

                    // A release without a qualifying move is a tap; a CANCEL without movement
                    // falls through and, with no direction set, only restarts the timer.
                    if (!isMoved && (action == MotionEvent.ACTION_UP)) {
                        if (mSliderChangeListener != null && mSliderItemList != null && mSliderItemList.size() > 0){
                            mSliderChangeListener.onSliderTap(mSliderItemList.get(mImageIndex));
                        }
                        startAutoSliding();
                        return false;
                    }
                    // Rightward drag: the next layer was grown from zero and mImageIndex already
                    // moved forward. Released under half width without a fast rightward fling, it
                    // shrinks back and the index is stepped back; otherwise it expands to full and
                    // completes.
                    if (mToDirection == TO_RIGHT) {
                        if (mCurrAnimateView != null) {
                            // On 1080 px, releasing at 300 px wide with velocity 800 cancels,
                            // while the same width with velocity 1500 completes.
                            if (mCurrAnimateView.getWidth() < mWidth / 2 && !(mVelocity > MIN_VELOCITY)) {
                                mVelocity = 0;
                                releaseColapseAnim(mCurrAnimateView, mNextAnimateView, false);
                                // Undoes the forward step made when the drag started; it runs
                                // before the first animation step, so onSliderChangeCanceled sees
                                // the original item.
                                prevItemCalc();
                            } else {
                                // The fling speed becomes a per-step bonus equal to its fourth
                                // root: 1296 px/s adds 6 px per step on top of mTransitionSpeed.
                                mVelocity = (float) Math.sqrt(Math.sqrt(Math.abs(mVelocity)));
                                releaseExpandAnim(mCurrAnimateView, mNextAnimateView, true);
                                if (mSliderChangeListener != null){
                                    mSliderChangeListener.onSliderChangeInMiddle(getNewsFeedItem());
                                }
                            }
                        }
                    } else if (mToDirection == TO_LEFT) {
                        // Leftward drag: the current layer was narrowed from full width and
                        // mImageIndex moved back. Narrower than half, or flung left faster than
                        // MIN_VELOCITY, it collapses to reveal the previous item; otherwise it
                        // widens back and the index steps forward again.
                        if (mCurrAnimateView != null) {
                            // Dragging 300 px left on 1080 px leaves 780 px, so a slow release
                            // cancels; dragging 600 px leaves 480 px and completes.
                            if (mCurrAnimateView.getWidth() < mWidth / 2 || mVelocity < -MIN_VELOCITY) {
                                mVelocity = (float) Math.sqrt(Math.sqrt(Math.abs(mVelocity)));
                                releaseColapseAnim(mCurrAnimateView, mNextAnimateView, true);
                                if (mSliderChangeListener != null){
                                    mSliderChangeListener.onSliderChangeInMiddle(getNewsFeedItem());
                                }

                            } else {
                                mVelocity = 0;
                                releaseExpandAnim(mCurrAnimateView, mNextAnimateView, false);
                                nextItemCalc();
                            }
                        }
                    }

                    hideOverlay();
                    startAutoSliding();

                    hideOverlay();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    hideOverlay();
                    if (!isFromTouchDown) return false;
                    if (mVelocityTracker == null) {
                        animationHanged = true;
                        return false;
                    }
                    mVelocityTracker.addMovement(event);
                    // Velocity is in pixels per second, for the MIN_VELOCITY checks at release.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    mVelocity = VelocityTrackerCompat.getXVelocity(mVelocityTracker, pointerId);

                    float x = event.getX();
                    event.getY();

                    // Finger right of the down point by more than MIN_DISTANCE: a forward swipe
                    // that draws the next layer out over the current one.
                    if (mLastTouchX < x && x - mLastTouchX > MIN_DISTANCE) {
                        isMoved = true;
                        if (mScrollView != null){
                            mScrollView.setScrollEnabled(false);
                        }
                        if (!isInitializedToRight && !isInitializedToLeft) {
                            // The next layer goes on top; the current layer stays beneath as the
                            // one being covered.
                            mCurrAnimateView = transitLayoutList.get(nextVisible);
                            mCurrAnimateView.bringToFront();

                            mNextAnimateView = transitLayoutList.get(currVisible);

                            isInitializedToRight = true;
                            isInitializedToLeft = false;
                            mToDirection = TO_RIGHT;
                            // The forward item is loaded into the layer being drawn out, once per
                            // gesture.
                            if (nextItemCalc()){
                                loadImageInfoOnImageView(imageViewList.get(nextVisible));
                            }
                        }
                        if (mToDirection == TO_RIGHT) {
                            // Width equals the distance dragged: 300 px right of the down point
                            // gives a 300 px wide layer.
                            int offsetX = (int) (x - mLastTouchX);
                            if (mCurrAnimateView != null) {
                                ViewGroup.LayoutParams layoutParams = mCurrAnimateView.getLayoutParams();
                                layoutParams.width = offsetX;
                                mCurrAnimateView.setLayoutParams(layoutParams);
                            }
                        }
                    } else if (mLastTouchX > x && mLastTouchX - x > MIN_DISTANCE) {
                        // Finger left of the down point: the current layer is raised and narrowed
                        // to uncover the previous item, loaded into the next layer beneath.
                        isMoved = true;
                        if (mScrollView != null){
                            mScrollView.setScrollEnabled(false);
                        }
                        if (!isInitializedToLeft && !isInitializedToRight) {
                            mCurrAnimateView = transitLayoutList.get(currVisible);
                            mCurrAnimateView.bringToFront();
                            mNextAnimateView = transitLayoutList.get(nextVisible);

                            isInitializedToRight = false;
                            isInitializedToLeft = true;
                            mToDirection = TO_LEFT;
                            if (prevItemCalc()){
                                loadImageInfoOnImageView(imageViewList.get(nextVisible));
                            }
                        }
                        if (mToDirection == TO_LEFT) {
                            // Width is mWidth minus the distance dragged: 300 px left on 1080 px
                            // gives 780.
                            int offsetX = (int) (mWidth - (mLastTouchX - x));
                            if (mCurrAnimateView != null) {
                                ViewGroup.LayoutParams layoutParams = mCurrAnimateView.getLayoutParams();
                                layoutParams.width = offsetX;
                                mCurrAnimateView.setLayoutParams(layoutParams);
                            }
                        }
                    }
                    return true;
                // Other actions, such as extra pointers, re-enable scrolling and drop the velocity
                // tracker; a later MOVE then finds no tracker and sets animationHanged.
                default:
                    if (mScrollView != null){
                        mScrollView.setScrollEnabled(true);
                    }
                    hideOverlay();

                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                    }
                    mVelocityTracker = null;

                    return true;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Grows currentView from its released width to mWidth, adding mTransitionSpeed plus the fling
     * bonus each step. When isActionComplete the layers swap and finished is reported; otherwise
     * they keep their roles and cancelled is reported, as when a leftward drag past halfway is let
     * go slowly.
     */
    private void releaseExpandAnim(final View currentView, final View nextView, final boolean isActionComplete) {
        isTransitionPlaying = true;
        animatedValue = currentView.getWidth();

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                ViewGroup.LayoutParams layoutParams = currentView.getLayoutParams();

                if (animatedValue >= mWidth) {
                    layoutParams.width = mWidth;
                    currentView.setLayoutParams(layoutParams);

                    isTransitionPlaying = false;

                    if (isActionComplete) {
                        int temp = currVisible;
                        currVisible = nextVisible;
                        nextVisible = temp;
                        if (mSliderChangeListener != null) {
                            mSliderChangeListener.onSliderChangeFinished(getNewsFeedItem());
                        }
                    } else {
                        if (mSliderChangeListener != null) {
                            mSliderChangeListener.onSliderChangeCanceled(getNewsFeedItem());
                        }
                    }
                    handler.removeCallbacks(this);
                    return;
                } else{
                    // animatedValue is an int, so each sum is truncated: 300 plus 32 plus a 6.7
                    // bonus gives 338.
                    animatedValue += mTransitionSpeed + mVelocity;
                }
                layoutParams.width = animatedValue;
                currentView.setLayoutParams(layoutParams);

                handler.postDelayed(this, 0);
            }
        }, 0);
        currentView.setVisibility(View.VISIBLE);
    }

    /**
     * Shrinks currentView to 0 by speed plus bonus per step, raises nextView once within one step
     * of zero, then restores currentView to full width beneath it. A complete run swaps the layers
     * and reports finished; a cancelled one, such as a short rightward drag pulled back, keeps
     * them and reports cancelled.
     */
    private void releaseColapseAnim(final View currentView, final View nextView, final boolean isActionComplete) {
        isTransitionPlaying = true;
        animatedValue = currentView.getWidth();
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = currentView.getLayoutParams();

                if (animatedValue <= mTransitionSpeed + mVelocity) {
                    nextView.bringToFront();
                }

                if (animatedValue <= 0) {
                    layoutParams.width = mWidth;
                    currentView.setLayoutParams(layoutParams);

                    isTransitionPlaying = false;

                    if (isActionComplete) {
                        int temp = currVisible;
                        currVisible = nextVisible;
                        nextVisible = temp;
                        if (mSliderChangeListener != null) {
                            mSliderChangeListener.onSliderChangeFinished(getNewsFeedItem());
                        }
                    } else {
                        if (mSliderChangeListener != null) {
                            mSliderChangeListener.onSliderChangeCanceled(getNewsFeedItem());
                        }
                    }

                    handler.removeCallbacks(this);

                    return;
                } else {
                    // Same int truncation as releaseExpandAnim; the loop ends on the first step
                    // that starts at 0 or below.
                    animatedValue -= (mTransitionSpeed + mVelocity);
                }
                layoutParams.width = animatedValue;
                currentView.setLayoutParams(layoutParams);

                handler.postDelayed(this, 0);
            }
        }, 0);
        currentView.setVisibility(View.VISIBLE);
    }

    /**
     * Tablet download: fetches and crops the bitmap off the main thread, saving a file copy inside
     * resizeImage, then shows it only if its item is still the latest requested.
     */
    private class DownloadFilesTask extends AsyncTask<String, Integer, Bitmap> {
        private ImageView imageView;
        private NewsFeedItem newsFeedItem;

        public DownloadFilesTask(ImageView imageView, String url, NewsFeedItem newsFeedItem) {
            this.imageView = imageView;
            this.newsFeedItem = newsFeedItem;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.bringToFront();
            imageView.setImageResource(R.drawable.transparent);
            imageView.setImageBitmap(null);
        }

        @Override
        protected Bitmap doInBackground(String... param) {
            Bitmap resizedBitmap = null;
            try {
                // Failures here or in resizeImage are logged and give a null bitmap.
                Bitmap bitmap = ImageHelper.getBitMapFromUrl(param[0]);
                resizedBitmap = resizeImage(imageView, bitmap, param[0]);
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
            return resizedBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A slide may have moved on during the download. In that case the view and the
            // progress bar are left to the newer load rather than showing a stale image.
            if (newsFeedItem.getId().equals(currentNewsFeedItemId)) {
                imageView.setImageBitmap(bitmap);
                mProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }
    }

    /**
     * Wraps setScaleType so a failure is logged instead of thrown.
     */
    private void setScaleTypeOfImage(ImageView imageView, ImageView.ScaleType scaleType){
        try {
            imageView.setScaleType(scaleType);
        }catch (Exception e){
            AndroidLogger.logException(e.getMessage());
        }
    }

    /**
     * Runs on the background thread. A bitmap narrower than the view is scaled uniformly to the
     * view width, then cropped from the top to the view height if taller: 800x600 into a 1600x500
     * view scales by 2 to 1600x1200 and is cropped to 1600x500. A bitmap at least as wide is kept
     * when shorter than the view, else cropped to its top measuredHeight rows at its own width.
     */
    private Bitmap resizeImage(ImageView imageView, Bitmap srcBitmap, String url) {
        Bitmap resizedBitmap = null;
        try {
            int width = srcBitmap.getWidth();
            int height = srcBitmap.getHeight();
            int measuredWidth = imageView.getMeasuredWidth();
            int measuredHeight = imageView.getMeasuredHeight();

            if (width < measuredWidth) {
                float xScale = ((float) measuredWidth) / width;
                float yScale = xScale;

                Matrix scaleMatrix = new Matrix();
                scaleMatrix.postScale(xScale, yScale);

                Bitmap scaledBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, width, height, scaleMatrix, true);
                int scaledHeight = scaledBitmap.getHeight();

                if (scaledHeight < measuredHeight) {
                    resizedBitmap = scaledBitmap;
                } else {
                    resizedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, measuredWidth, measuredHeight);
                }
            } else {
                if (height < measuredHeight) {
                    resizedBitmap = srcBitmap;
                } else {
                    final ImageView view = imageView;
                    // This runs from doInBackground, so the view change is posted to the main
                    // thread.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setAdjustViewBounds(true);
                        }
                    });
                    resizedBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, width, measuredHeight);
                }
            }
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
            resizedBitmap = null;
        }
        // cache the processed image on the device for later display
        if (resizedBitmap != null) {
            // The name comes from a SharedPref counter; if that file already exists nothing is
            // written or recorded, but the bitmap is still returned for display.
            String fileName = "Carousal_image" + SharedPref.getInstance(getContext().getApplicationContext()).getUpdatedImageCounter();
            if (writeToInternalStorage(resizedBitmap, fileName)) {
                // Maps the remote URL to a file URI so imageExistsOnDevice and setImageOnTablet
                // reuse the copy next time.
                CarousalDeviceImage carousalSq = new CarousalDeviceImage(url, "file:///" + getContext().getFilesDir() + "/" + fileName);
                AppDelegate.getDataContext().insertCarousalImage(carousalSq);
            }
        }
        return resizedBitmap;
    }

    /**
     * Writes the bitmap as PNG into the app's files directory; returns false without writing when
     * the name is taken, or on any I/O error.
     */
    private boolean writeToInternalStorage(final Bitmap finalBitmap, final String fileName) {
        boolean isSaved;

        try {
            File file = new File(getContext().getFilesDir(), fileName);
            if (file.exists()) return false;

            file.createNewFile();

            FileOutputStream fos = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);

            fos.flush();
            fos.close();
            isSaved = true;
        }catch (Exception e){
            AndroidLogger.logException(e.getMessage());
            isSaved = false;
        }
        return isSaved;
    }
}
