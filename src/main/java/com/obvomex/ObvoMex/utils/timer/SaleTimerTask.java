/*
 * Runs as a java.util.TimerTask that repaints sale countdowns and buy buttons on list rows from
 * four kinds of adapter. Each constructor fixes adapterType and creates only the holder map for
 * its adapter kind; the other maps stay null. On each tick run walks that adapter's items and, on
 * the UI thread, looks up a holder registered under each position. The matching update method then
 * picks a sale-ended, counting-down or no-sale state, fills the counter through updateStartTime,
 * and sets the buy control through enableBuyNowBtn. After finishTask, each later call to run
 * returns at once.
 */
package com.obvomex.ObvoMex.utils.timer;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.ui.adapter.MerchandiseHomeScreenAdapter;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapter;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapterFeed;
import com.obvomex.ObvoMex.ui.adapter.VideoShoppingAdapter;
import com.obvomex.ObvoMex.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class SaleTimerTask extends TimerTask {


    /**
     * Used both to post work to the UI thread and to load the sale strings; when it is null, run
     * and the update methods post nothing and no row changes.
     */
    private Activity mContext;
    private List<Response> itemList;
    private NewsFeedAdapter mAdapter;
    private ListView listView = null;
    private RecyclerView recyclerView = null;
    /**
     * Keyed by position: for type 0 the keys include the ListView header count, while the other
     * types use plain item indexes.
     */
    private HashMap<Integer, NewsFeedAdapter.MerchandiseViewHolder> viewHolderMap;
    private HashMap<Integer, NewsFeedAdapterFeed.MerchandiseViewHolder> viewHolderMapFeed;


    /**
     * Set only by the home-screen constructor and null otherwise; run reads it only when
     * adapterType is 1.
     */
    private MerchandiseHomeScreenAdapter merchandiseHomeScreenAdapter = null;
    private HashMap<Integer, MerchandiseHomeScreenAdapter.EventsViewHolder> eventsViewHolderHashMap;

    private VideoShoppingAdapter videoShoppingAdapter = null;
    private HashMap<Integer, VideoShoppingAdapter.VideoRowHolder> videoRowHolderHashMap;

    private NewsFeedAdapterFeed mAdapterFeed;

    //0-> news feed , 1-> merchandise, 2-> video adapter, 3-> news feed (recycler view)
    int adapterType = 0;

    private transient long elapsed_time = 0;
    private SimpleDateFormat mDateFormat;
    /**
     * Set by finishTask and checked once at the start of run, so a tick already past that check
     * still posts all its updates.
     */
    private boolean finishIt;

    public long getElapsed_time() {
        return elapsed_time;
    }

    public void setElapsed_time(long elapsed_time) {
        this.elapsed_time = elapsed_time;
    }


    /**
     * Returns the live map, not a copy, so a holder put into it is found by the next tick's
     * containsKey lookup; it is null unless the ListView news-feed constructor was used.
     */
    public HashMap<Integer, NewsFeedAdapter.MerchandiseViewHolder> getViewHolderMap() {
        return viewHolderMap;
    }

    /**
     * The live map for the recycler-view news feed; it is null unless the type 3 constructor was
     * used.
     */
    public HashMap<Integer, NewsFeedAdapterFeed.MerchandiseViewHolder> getViewHolderMapFeed() {
        return viewHolderMapFeed;
    }

    public void setViewHolderMapFeed(HashMap<Integer, NewsFeedAdapterFeed.MerchandiseViewHolder> viewHolderMapFeed) {
        this.viewHolderMapFeed = viewHolderMapFeed;
    }

    /**
     * The live map for video rows; it is null unless the type 2 constructor was used.
     */
    public HashMap<Integer, VideoShoppingAdapter.VideoRowHolder> getVideoRowHolderHashMap() {
        return videoRowHolderHashMap;
    }

    /**
     * The live map for home-screen rows; it is null unless the type 1 constructor was used.
     */
    public HashMap<Integer, MerchandiseHomeScreenAdapter.EventsViewHolder> getEventsViewHolderHashMap() {
        return eventsViewHolderHashMap;
    }

    /**
     * Recycler-view news feed, type 3; only viewHolderMapFeed is created here.
     */
    public SaleTimerTask(Activity mContext, List<Response> itemList, RecyclerView recyclerView, NewsFeedAdapterFeed mAdapterFeed) {
        this.itemList = itemList;
        this.mAdapterFeed = mAdapterFeed;
        this.mContext = mContext;
        this.recyclerView = recyclerView;
        viewHolderMapFeed = new HashMap<>();
        adapterType = 3;
    }

    /**
     * ListView news feed, type 0; run takes header counts from this listView when it builds the
     * map keys.
     */
    public SaleTimerTask(Activity mContext, List<Response> itemList, ListView listView, NewsFeedAdapter mAdapter) {
        this.itemList = itemList;
        this.mAdapter = mAdapter;
        this.mContext = mContext;
        this.listView = listView;
        viewHolderMap = new HashMap<>();
        adapterType = 0;
    }

    /**
     * Video rows, type 2; itemList stays null here, and run reads rows from
     * videoShoppingAdapter.getAllItems() instead.
     */
    public SaleTimerTask(Activity mContext, ListView lv, VideoShoppingAdapter videoShoppingAdapter) {
        this.videoShoppingAdapter = videoShoppingAdapter;
        this.mContext = mContext;
        this.listView = lv;
        videoRowHolderHashMap = new HashMap<>();
        adapterType = 2;
    }

    /**
     * Home-screen merchandise, type 1; run reads rows from getNewsFeedItems().
     */
    public SaleTimerTask(Activity mContext, RecyclerView recyclerView, MerchandiseHomeScreenAdapter merchandiseHomeScreenAdapter) {
        this.merchandiseHomeScreenAdapter = merchandiseHomeScreenAdapter;
        this.mContext = mContext;
        this.recyclerView = recyclerView;
        eventsViewHolderHashMap = new HashMap<>();
        adapterType = 1;
    }

    /**
     * Runs on the timer thread. It only walks the items; the holders are picked on the UI thread,
     * where rows bind, and every view change is made there.
     */
    @Override
    public void run() {

        // finishTask does not cancel this TimerTask; it only makes every later call return here.
        if (finishIt)
            return;

        // Dispatches on the adapterType set by the constructor; any value outside 0 to 3 makes run
        // do nothing.
        if (adapterType == 0) {
            // The size is read again on each pass, so the loop follows the list as it stands now.
            // One Runnable is posted per item, so a list of n items queues n UI-thread jobs on
            // every tick.
            for (int i = 0; i < mAdapter.getAllItems().size(); i++) {
                // ListView positions count header views first: with 2 headers, item 0 is looked up
                // under key 2.
                final int position = i + listView.getHeaderViewsCount();

                // The cast requires every item to be a NewsFeedItem. An exception here is thrown
                // on the Timer thread, outside any try block, and an uncaught exception ends a
                // java.util.Timer's thread.
                final NewsFeedItem feedItem = (NewsFeedItem) mAdapter.getAllItems().get(i);

                // The map is read on the UI thread, where rows bind. Positions with no registered
                // holder are skipped.
                if (mContext != null)
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (viewHolderMap.containsKey(position)) {
                                NewsFeedAdapter.MerchandiseViewHolder viewHolder = viewHolderMap.get(position);
                                updateView(position, feedItem, viewHolder);
                            }
                        }
                    });
            }
        } else if (adapterType == 1) {
            // Here, as for types 2 and 3, the item index is used directly as the map key.
            for (int i = 0; i < merchandiseHomeScreenAdapter.getNewsFeedItems().size(); i++) {
                final int position = i;

                final NewsFeedItem feedItem = merchandiseHomeScreenAdapter.getNewsFeedItems().get(i);

                if (mContext != null)
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (eventsViewHolderHashMap.containsKey(position)) {
                                MerchandiseHomeScreenAdapter.EventsViewHolder viewHolder = eventsViewHolderHashMap.get(position);
                                updateHomeScreenView(position, feedItem, viewHolder);
                            }
                        }
                    });
            }
        } else if (adapterType == 2) {
            for (int i = 0; i < videoShoppingAdapter.getAllItems().size(); i++) {
                final int position = i;

                final NewsFeedItem feedItem = videoShoppingAdapter.getAllItems().get(i);

                if (mContext != null)
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (videoRowHolderHashMap.containsKey(position)) {
                                VideoShoppingAdapter.VideoRowHolder viewHolder = videoRowHolderHashMap.get(position);
                                updateAVPAdapterView(position, feedItem, viewHolder);
                            }
                        }
                    });
            }
        } else if (adapterType == 3) {
            // The RecyclerView type has no header offset, unlike the ListView type 0.
            for (int i = 0; i < mAdapterFeed.getAllItems().size(); i++) {
                final int position = i;

                final NewsFeedItem feedItem = (NewsFeedItem) mAdapterFeed.getAllItems().get(i);

                if (mContext != null)
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (viewHolderMapFeed.containsKey(position)) {
                                NewsFeedAdapterFeed.MerchandiseViewHolder viewHolder = viewHolderMapFeed.get(position);
                                updateView(position, feedItem, viewHolder);
                            }
                        }
                    });
            }
        }

    }

    /**
     * Only raises the flag; Runnables already posted to the UI thread still run.
     */
    public void finishTask(){
        finishIt = true;
    }

    /**
     * An enabled button is drawn fully opaque and a disabled one at half alpha. A null holder or
     * button is skipped, so rows without a buy button pass through unchanged.
     */
    private void enableBuyNowBtn(NewsFeedAdapter.MerchandiseViewHolder viewHolder, Boolean enable) {
        if(viewHolder != null && viewHolder.btnBuy !=null) {
            viewHolder.btnBuy.setEnabled(enable);
            viewHolder.btnBuy.setAlpha(enable ? 1f : 0.5f);
        }
    }

    private void enableBuyNowBtn(NewsFeedAdapterFeed.MerchandiseViewHolder viewHolder, Boolean enable) {
        if(viewHolder != null && viewHolder.btnBuy !=null) {
            viewHolder.btnBuy.setEnabled(enable);
            viewHolder.btnBuy.setAlpha(enable ? 1f : 0.5f);
        }
    }

    private void enableBuyNowBtn(MerchandiseHomeScreenAdapter.EventsViewHolder viewHolder, Boolean enable) {
        if(viewHolder != null && viewHolder.btnBuy !=null) {
            viewHolder.btnBuy.setEnabled(enable);
            viewHolder.btnBuy.setAlpha(enable ? 1f : 0.5f);
        }
    }

    /**
     * Video rows use btnsave_continue as their buy control; the call is skipped when the holder or
     * its tvContinue view is null.
     */
    private void enableBuyNowBtn(VideoShoppingAdapter.VideoRowHolder videoRowHolder, Boolean enable) {
        if(videoRowHolder != null && videoRowHolder.tvContinue !=null) {
            videoRowHolder.btnsave_continue.setEnabled(enable);
            videoRowHolder.btnsave_continue.setAlpha(enable ? 1f : 0.5f);
        }
    }


    /**
     * Does nothing when the feed, its theme info or the title colour is missing. Otherwise it
     * applies the colour at 0.7 alpha; Color.parseColor throws IllegalArgumentException on a
     * string it cannot read.
     */
    private void setTextColorAlpha(NewsFeedItem feed, TextView textView){
        if(feed == null || feed.getThemeInfo() == null || TextUtils.isEmpty(feed.getThemeInfo().getCard_title_color())){
            return;
        }
        textView.setTextColor(Color.parseColor(feed.getThemeInfo().getCard_title_color()));
        textView.setAlpha(0.7f);
    }

    /**
     * Sets one ListView row to one of three states. run already calls this on the UI thread, and
     * Activity.runOnUiThread executes at once when called from that thread, so the inner Runnable
     * is not queued a second time.
     */
    private void updateView(final int position, final NewsFeedItem feed, final NewsFeedAdapter.MerchandiseViewHolder viewHolder) {


        if (mContext != null)
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Any failure is caught and printed, such as missing content or a sale time
                    // the formatter cannot parse. The holder is then not re-put, and the row keeps
                    // what it showed before.
                    try {

                        if (viewHolder != null) {
                            // With sale timing on, the sale has either ended or counts toward its
                            // start or its end.
                            if(feed.getContent().isEnable_sale_time()){

                                // isSaleEnded decides this branch on its own: no dates are parsed,
                                // the counter is hidden and the buy button is disabled.
                                if (feed.isSaleEnded()){

                                    if (viewHolder.sale_layout.getVisibility() == View.GONE) {
                                        viewHolder.sale_layout.setVisibility(View.VISIBLE);
                                    }
                                    if (viewHolder.text_sell_end.getVisibility() == View.GONE) {
                                        viewHolder.text_sell_end.setVisibility(View.VISIBLE);
                                    }

                                    if (viewHolder.timeLayout.getVisibility() == View.VISIBLE) {
                                        viewHolder.timeLayout.setVisibility(View.GONE);
                                    }
                                    viewHolder.text_sell_end.setText(mContext.getString(R.string.sell_ended));
                                    enableBuyNowBtn(viewHolder, false);
                                }else {
                                    // This formatter is a shared static instance. Every parse here
                                    // runs on the UI thread, so these calls do not overlap one
                                    // another.
                                    SimpleDateFormat sdf = DateUtils.OBVOMEX_DATE_FORMAT_NEW_TIMEZONE;

                                    Date startDate = sdf.parse(feed.getContent().getSale_start_time());
                                    Date enddDate = sdf.parse(feed.getContent().getSale_end_time());
                                    Date today = new Date();
                                    // For example, with a start of 10:00 and the time now 10:05,
                                    // the row counts down to the end, reads "sale ends in" and
                                    // enables buying. With a start of 12:00 it counts down to the
                                    // start and disables buying. A start equal to now is not
                                    // "before", so it still counts toward the start.
                                    boolean isSellerStarted = startDate.before(today);
                                    Date date = isSellerStarted ? enddDate : startDate;
                                    updateStartTime(viewHolder, date);
                                    if (viewHolder.sale_layout.getVisibility() == View.GONE) {
                                        viewHolder.sale_layout.setVisibility(View.VISIBLE);
                                    }
                                    if (viewHolder.timeLayout.getVisibility() == View.GONE) {
                                        viewHolder.timeLayout.setVisibility(View.VISIBLE);
                                    }

                                    if (isSellerStarted) {
                                        viewHolder.text_sell_end.setText(mContext.getString(R.string.sale_ends_in));
                                    } else {
                                        viewHolder.text_sell_end.setText(R.string.sale_starts_in);
                                    }

                                    enableBuyNowBtn(viewHolder, isSellerStarted);
                                }

                            }else {

                                // With no sale timing the counter row is hidden. A product always
                                // gets an enabled button. Any other item is enabled only when it
                                // has no end time, so an item that has an end time but timing off
                                // stays disabled.
                                if (viewHolder.sale_layout.getVisibility() == View.VISIBLE) {
                                    viewHolder.sale_layout.setVisibility(View.GONE);
                                }
                                if (feed.isProduct()) {
                                    enableBuyNowBtn(viewHolder, true);
                                } else if (TextUtils.isEmpty(feed.getContent().getSale_end_time())) {
                                    enableBuyNowBtn(viewHolder, true);
                                } else {
                                    enableBuyNowBtn(viewHolder, false);
                                }
                            }
                            // Re-puts the holder under the same key; run calls this only after
                            // containsKey found it.
                            viewHolderMap.put(position, viewHolder);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
    }

    /**
     * Makes the same state choice as the ListView version, for recycler-view news-feed holders;
     * their counter can switch to the flat form in the feed's updateStartTime.
     */
    private void updateView(final int position, final NewsFeedItem feed, final NewsFeedAdapterFeed.MerchandiseViewHolder viewHolder) {


        if (mContext != null)
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {

                        if (viewHolder != null) {


                            if(feed.getContent().isEnable_sale_time()){

                                if (feed.isSaleEnded()){

                                    if (viewHolder.sale_layout.getVisibility() == View.GONE) {
                                        viewHolder.sale_layout.setVisibility(View.VISIBLE);
                                    }
                                    if (viewHolder.text_sell_end.getVisibility() == View.GONE) {
                                        viewHolder.text_sell_end.setVisibility(View.VISIBLE);
                                    }
                                    if (viewHolder.timeLayout.getVisibility() == View.VISIBLE) {
                                        viewHolder.timeLayout.setVisibility(View.GONE);
                                    }
                                    viewHolder.text_sell_end.setText(mContext.getString(R.string.sell_ended));
                                    enableBuyNowBtn(viewHolder, false);
                                }else {
                                    SimpleDateFormat sdf = DateUtils.OBVOMEX_DATE_FORMAT_NEW_TIMEZONE;

                                    Date startDate = sdf.parse(feed.getContent().getSale_start_time());
                                    Date enddDate = sdf.parse(feed.getContent().getSale_end_time());
                                    Date today = new Date();
                                    boolean isSellerStarted = startDate.before(today);
                                    Date date = isSellerStarted ? enddDate : startDate;
                                    updateStartTime(viewHolder, date);
                                    if (viewHolder.sale_layout.getVisibility() == View.GONE) {
                                        viewHolder.sale_layout.setVisibility(View.VISIBLE);
                                    }
                                    if (viewHolder.timeLayout.getVisibility() == View.GONE) {
                                        viewHolder.timeLayout.setVisibility(View.VISIBLE);
                                    }

                                    if (isSellerStarted) {
                                        viewHolder.text_sell_end.setText(mContext.getString(R.string.sale_ends_in));
                                    } else {
                                        viewHolder.text_sell_end.setText(R.string.sale_starts_in);
                                    }

                                    enableBuyNowBtn(viewHolder, isSellerStarted);
                                }

                            }else {

                                // Set to GONE without the visibility check the other variants use;
                                // setting GONE twice has the same effect.
                                viewHolder.sale_layout.setVisibility(View.GONE);
                                if (feed.isProduct()) {
                                    enableBuyNowBtn(viewHolder, true);
                                } else if (TextUtils.isEmpty(feed.getContent().getSale_end_time())) {
                                    enableBuyNowBtn(viewHolder, true);
                                } else {
                                    enableBuyNowBtn(viewHolder, false);
                                }
                            }
                            // Re-puts the holder under its index key, which run has already found
                            // in the map.
                            viewHolderMapFeed.put(position, viewHolder);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });  }

    /**
     * Makes the same three-state choice for home-screen rows. Unlike the news-feed versions, it
     * adds a trailing space to the sale strings, toggles time_left_for_sell, and hides a separator
     * along with the sale layout.
     */
    private void updateHomeScreenView(final int position, final NewsFeedItem feed, final MerchandiseHomeScreenAdapter.EventsViewHolder viewHolder) {


        if (mContext != null)
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {

                        if (viewHolder != null) {

                            if(feed.getContent().isEnable_sale_time()){

                                if(feed.isSaleEnded()){

                                    if (viewHolder.sale_layout.getVisibility() == View.GONE) {
                                        viewHolder.sale_layout.setVisibility(View.VISIBLE);
                                    }
                                    if (viewHolder.text_sell_end.getVisibility() == View.GONE) {
                                        viewHolder.text_sell_end.setVisibility(View.VISIBLE);
                                    }
                                    if (viewHolder.timeLayout.getVisibility() == View.VISIBLE) {
                                        viewHolder.timeLayout.setVisibility(View.GONE);
                                    }
                                    viewHolder.text_sell_end.setText(mContext.getString(R.string.sell_ended));
                                    enableBuyNowBtn(viewHolder, false);

                                }else {

                                    SimpleDateFormat sdf;
                                    sdf = DateUtils.OBVOMEX_DATE_FORMAT_NEW_TIMEZONE;


                                    Date startDate = sdf.parse(feed.getContent().getSale_start_time());
                                    Date enddDate = sdf.parse(feed.getContent().getSale_end_time());
                                    Date today = new Date();
                                    // Here, as in the other variants, a start before now means the
                                    // counter runs toward the end date and buying is enabled.
                                    boolean isSellerStarted = startDate.before(today);
                                    Date date = isSellerStarted ? enddDate : startDate;
                                    updateStartTime(viewHolder, date);
                                    if (viewHolder.sale_layout.getVisibility() == View.GONE) {
                                        viewHolder.sale_layout.setVisibility(View.VISIBLE);
                                    }
                                    if (viewHolder.timeLayout.getVisibility() == View.GONE) {
                                        viewHolder.timeLayout.setVisibility(View.VISIBLE);
                                    }

                                    if (isSellerStarted) {
                                        // The string gets a trailing space here and in the video
                                        // variant, but not in the news-feed ones.
                                        viewHolder.text_sell_end.setText(mContext.getString(R.string.sale_ends_in) + " ");
                                    } else {
                                        viewHolder.text_sell_end.setText(mContext.getString(R.string.sale_starts_in) + " ");
                                    }
                                    viewHolder.time_left_for_sell.setVisibility(isSellerStarted ? View.VISIBLE : View.GONE); // its "Time left" only while the sale runs
                                    enableBuyNowBtn(viewHolder, isSellerStarted);
                                }

                            }else {

                                if (viewHolder.sale_layout.getVisibility() == View.VISIBLE) {
                                    viewHolder.sale_layout.setVisibility(View.GONE);
                                    // The separator is hidden only in the same step as
                                    // sale_layout; if sale_layout is already GONE, the separator
                                    // is left as it is.
                                    viewHolder.seperator_line.setVisibility(View.GONE);
                                }
                                if (feed.isProduct()) {
                                    enableBuyNowBtn(viewHolder, true);
                                } else if (TextUtils.isEmpty(feed.getContent().getSale_end_time())) {
                                    enableBuyNowBtn(viewHolder, true);
                                } else {
                                    enableBuyNowBtn(viewHolder, false);
                                }
                            }
                            // Stores the holder again under its plain item index.
                            eventsViewHolderHashMap.put(position, viewHolder);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
    }

    /**
     * Makes the same three-state choice for video rows, with trailing spaces on the sale strings
     * as in the home-screen variant.
     */
    private void updateAVPAdapterView(final int position, final NewsFeedItem feed, final VideoShoppingAdapter.VideoRowHolder viewHolder) {


        if (mContext != null)
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {

                        if (viewHolder != null) {

                            if(feed.getContent().isEnable_sale_time()){

                                if(feed.isSaleEnded()){

                                    if (viewHolder.sale_layout.getVisibility() == View.GONE) {
                                        viewHolder.sale_layout.setVisibility(View.VISIBLE);
                                    }
                                    if (viewHolder.text_sell_end.getVisibility() == View.GONE) {
                                        viewHolder.text_sell_end.setVisibility(View.VISIBLE);
                                    }
                                    if (viewHolder.timeLayout.getVisibility() == View.VISIBLE) {
                                        viewHolder.timeLayout.setVisibility(View.GONE);
                                    }
                                    viewHolder.text_sell_end.setText(mContext.getString(R.string.sell_ended));
                                    enableBuyNowBtn(viewHolder, false);

                                }else {
                                    SimpleDateFormat sdf = DateUtils.OBVOMEX_DATE_FORMAT_NEW_TIMEZONE;
                                    Date startDate = sdf.parse(feed.getContent().getSale_start_time());
                                    Date enddDate = sdf.parse(feed.getContent().getSale_end_time());
                                    Date today = new Date();
                                    boolean isSellerStarted = startDate.before(today);
                                    Date date = isSellerStarted ? enddDate : startDate;
                                    updateStartTime(viewHolder, date);
                                    if (viewHolder.sale_layout.getVisibility() == View.GONE) {
                                        viewHolder.sale_layout.setVisibility(View.VISIBLE);
                                    }
                                    if (viewHolder.timeLayout.getVisibility() == View.GONE) {
                                        viewHolder.timeLayout.setVisibility(View.VISIBLE);
                                    }

                                    if (isSellerStarted) {
                                        viewHolder.text_sell_end.setText(mContext.getString(R.string.sale_ends_in) + " ");
                                    } else {
                                        viewHolder.text_sell_end.setText(mContext.getString(R.string.sale_starts_in) + " ");
                                    }
                                    enableBuyNowBtn(viewHolder, isSellerStarted);

                                }
                            }else {

                                if (viewHolder.sale_layout.getVisibility() == View.VISIBLE) {
                                    viewHolder.sale_layout.setVisibility(View.GONE);
                                }
                                if (feed.isProduct()) {
                                    enableBuyNowBtn(viewHolder, true);
                                } else if (TextUtils.isEmpty(feed.getContent().getSale_end_time())) {
                                    enableBuyNowBtn(viewHolder, true);
                                } else {
                                    enableBuyNowBtn(viewHolder, false);
                                }
                            }
                            // Stores the holder again under its plain item index.
                            videoRowHolderHashMap.put(position, viewHolder);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
    }

    /**
     * Fills a ListView row's day, hour, minute and second fields with the time between now and
     * futureDate; each tick recomputes this from the clock.
     */
    private void updateStartTime(NewsFeedAdapter.MerchandiseViewHolder viewHolder, Date futureDate) {
        Date currentDate = new Date();

        long diffSeconds;
        long diffMinutes;
        long diffHours;
        long diffDays;

        // Math.abs keeps every field non-negative, so a date already passed shows elapsed time
        // rather than a negative count.
        long diff = futureDate.getTime() - currentDate.getTime();
        long timeInMillis = Math.abs(diff);
        // For example, 93,784,000 ms gives toDays 1, toHours 26 % 24 = 2, toMinutes 1563 % 60 = 3
        // and toSeconds 93784 % 60 = 4, so 1 d 2 h 3 m 4 s.
        diffDays = TimeUnit.MILLISECONDS.toDays(timeInMillis);
        diffHours = TimeUnit.MILLISECONDS.toHours(timeInMillis) % TimeUnit.DAYS.toHours(1);
        diffMinutes = TimeUnit.MILLISECONDS.toMinutes(timeInMillis) % TimeUnit.HOURS.toMinutes(1);
        diffSeconds = TimeUnit.MILLISECONDS.toSeconds(timeInMillis) % TimeUnit.MINUTES.toSeconds(1);

        String days = null, hours = null, mins, secs, labelDay = " : ", labelHour = " : ", labelMin = " : ";
        // Days show only when at least one whole day remains, and the label turns plural at 2.
        if (diffDays > 0) {
            days = Long.toString(diffDays);
            labelDay = diffDays > 1 ? " days : " : " day : ";
        }

        // Hours are blank under one hour when there are no days. When days are present a zero hour
        // still shows, so 1 d 0 h 5 m 7 s reads "01 day : 00 : 05 : 07".
        if (diffHours > 0)
            hours = Long.toString(diffHours);
        else if (days != null)
            hours = Long.toString(0);

        mins = Long.toString(diffMinutes);
        secs = Long.toString(diffSeconds);

        String labelSec = "  ";


        if (days != null) {
            // %02d pads one digit to two (5 becomes 05) but does not cut longer values, so 120
            // days shows 120; the digits follow the default locale.
            viewHolder.tvDay.setText(String.format(Locale.getDefault(), "%02d", Integer.parseInt(days)));
            viewHolder.labelDay.setText(labelDay);
        } else {
            // Cleared rather than hidden, so a row that drops below one day empties its day field
            // on the next tick.
            viewHolder.tvDay.setText("");
            viewHolder.labelDay.setText("");
        }
        if (hours != null) {
            viewHolder.tvHour.setText(String.format(Locale.getDefault(), "%02d", Integer.parseInt(hours)));
            viewHolder.labelHour.setText(labelHour);
        } else {
            viewHolder.tvHour.setText("");
            viewHolder.labelHour.setText("");
        }
        viewHolder.tvMin.setText(String.format(Locale.getDefault(), "%02d", Integer.parseInt(mins)));
        viewHolder.labelMin.setText(labelMin);
        viewHolder.tvSec.setText(String.format(Locale.getDefault(), "%02d", Integer.parseInt(secs)));
        viewHolder.lableSec.setText(labelSec);
    }

    /**
     * Does the same split as the ListView version, but when the feed adapter reports the flat
     * layout it folds days into hours and puts unit letters after each number.
     */
    private void updateStartTime(NewsFeedAdapterFeed.MerchandiseViewHolder viewHolder, Date futureDate) {
        Date currentDate = new Date();

        long diffSeconds;
        long diffMinutes;
        long diffHours;
        long diffDays;

        long diff = futureDate.getTime() - currentDate.getTime();
        long timeInMillis = Math.abs(diff);
        // the flat layout shows no days, all whole hours go into the hour field
        diffDays = mAdapterFeed != null && mAdapterFeed.isFlatLayout() ? 0 : TimeUnit.MILLISECONDS.toDays(timeInMillis);
        // For example, 97,509,000 ms is 27 h 5 m 9 s. The flat layout shows "27h : 05m : 09s",
        // while the other layout shows "01 day : 03 : 05 : 09".
        diffHours = mAdapterFeed != null && mAdapterFeed.isFlatLayout() ? TimeUnit.MILLISECONDS.toHours(timeInMillis) : TimeUnit.MILLISECONDS.toHours(timeInMillis) % TimeUnit.DAYS.toHours(1);
        diffMinutes = TimeUnit.MILLISECONDS.toMinutes(timeInMillis) % TimeUnit.HOURS.toMinutes(1);
        diffSeconds = TimeUnit.MILLISECONDS.toSeconds(timeInMillis) % TimeUnit.MINUTES.toSeconds(1);

        String days = null, hours = null, mins, secs;
        String labelDay = " : ";
        String labelHour = " : ";
        String labelMin = " : ";
        String labelSec = "  ";
        if (diffDays > 0) {
            days = Long.toString(diffDays);
            labelDay = diffDays > 1 ? " days : " : " day : ";
        }

        if (diffHours > 0)
            hours = Long.toString(diffHours);
        else if (days != null)
            hours = Long.toString(0);

        mins = Long.toString(diffMinutes);
        secs = Long.toString(diffSeconds);
        // These labels replace the " : " separators only in the flat layout; without it, the
        // labels match the ListView version.
        if (mAdapterFeed != null && mAdapterFeed.isFlatLayout()) {
            labelHour = "h : ";
            labelMin = diffMinutes < 1 ? "m : " : diffMinutes == 1 ? "m : " : "m : ";
            labelSec = "s";
            labelDay = diffDays > 1 ? " days:" : " day:";
        }


        if (days != null) {
            viewHolder.tvDay.setText(String.format(Locale.getDefault(), "%02d", Integer.parseInt(days)));
            viewHolder.labelDay.setText(labelDay);
        } else {
            viewHolder.tvDay.setText("");
            viewHolder.labelDay.setText("");
        }
        // In the flat layout the hour field appears only when diffHours is above 0, since days
        // there are always 0.
        if (hours != null) {
            viewHolder.tvHour.setText(String.format(Locale.getDefault(), "%02d", Integer.parseInt(hours)));
            viewHolder.labelHour.setText(labelHour);
        } else {
            viewHolder.tvHour.setText("");
            viewHolder.labelHour.setText("");
        }
        viewHolder.tvMin.setText(String.format(Locale.getDefault(), "%02d", Integer.parseInt(mins)));
        viewHolder.labelMin.setText(labelMin);
        viewHolder.tvSec.setText(String.format(Locale.getDefault(), "%02d", Integer.parseInt(secs)));
        viewHolder.lableSec.setText(labelSec);
    }

    /**
     * Home-screen counters have no day field. Hours are not wrapped at 24, so 30 h 4 m 7 s shows
     * "30 : 04m : 07s".
     */
    private void updateStartTime(MerchandiseHomeScreenAdapter.EventsViewHolder viewHolder, Date futureDate) {
        Date currentDate = new Date();

        long diffSeconds;
        long diffMinutes;
        long diffHours;

        long diff = futureDate.getTime() - currentDate.getTime();
        long timeInMillis = Math.abs(diff);
        // no day field here, all whole hours go into the hour field
        diffHours = TimeUnit.MILLISECONDS.toHours(timeInMillis);
        diffMinutes = TimeUnit.MILLISECONDS.toMinutes(timeInMillis) % TimeUnit.HOURS.toMinutes(1);
        diffSeconds = TimeUnit.MILLISECONDS.toSeconds(timeInMillis) % TimeUnit.MINUTES.toSeconds(1);

        String hours = null, mins, secs;
        String labelHour = " : ";
        String labelMin = " : ";
        String labelSec;

        // Under one hour the hour field is blank and the minutes keep " : ", so 4 m 7 s shows "04
        // : 07s".
        if (diffHours > 0)
            hours = Long.toString(diffHours);

        mins = Long.toString(diffMinutes);
        secs = Long.toString(diffSeconds);
        if (diffHours > 0) {
            labelMin = diffMinutes < 1 ? "m : " : diffMinutes == 1 ? "m : " : "m : ";
        }
        // Every seconds value gets the suffix s.
        labelSec = diffSeconds < 1 ? "s" : diffSeconds == 1 ? "s" : "s";


        // The day field is cleared on every call, so a home row never shows days.
        viewHolder.tvDay.setText("");
        viewHolder.labelDay.setText("");
        if (hours != null) {
            viewHolder.tvHour.setText(String.format(Locale.getDefault(), "%02d", Integer.parseInt(hours)));
            viewHolder.labelHour.setText(labelHour);
        } else {
            viewHolder.tvHour.setText("");
            viewHolder.labelHour.setText("");
        }
        viewHolder.tvMin.setText(String.format(Locale.getDefault(), "%02d", Integer.parseInt(mins)));
        viewHolder.labelMin.setText(labelMin);
        viewHolder.tvSec.setText(String.format(Locale.getDefault(), "%02d", Integer.parseInt(secs)));
        viewHolder.lableSec.setText(labelSec);
    }

    /**
     * Uses the same split, labels and padding as the ListView version, written into a video row's
     * counter views; 1 d 2 h 3 m 4 s shows "01 day : 02 : 03 : 04".
     */
    private void updateStartTime(VideoShoppingAdapter.VideoRowHolder viewHolder, Date futureDate) {
        Date currentDate = new Date();

        long diffSeconds;
        long diffMinutes;
        long diffHours;
        long diffDays;

        long diff = futureDate.getTime() - currentDate.getTime();
        long timeInMillis = Math.abs(diff);
        diffDays = TimeUnit.MILLISECONDS.toDays(timeInMillis);
        diffHours = TimeUnit.MILLISECONDS.toHours(timeInMillis) % TimeUnit.DAYS.toHours(1);
        diffMinutes = TimeUnit.MILLISECONDS.toMinutes(timeInMillis) % TimeUnit.HOURS.toMinutes(1);
        diffSeconds = TimeUnit.MILLISECONDS.toSeconds(timeInMillis) % TimeUnit.MINUTES.toSeconds(1);

        String days = null, hours = null, mins, secs, labelDay = " : ", labelHour = " : ", labelMin = " : ";
        if (diffDays > 0) {
            days = Long.toString(diffDays);
            labelDay = diffDays > 1 ? " days : " : " day : ";
        }

        if (diffHours > 0)
            hours = Long.toString(diffHours);
        else if (days != null)
            hours = Long.toString(0);

        mins = Long.toString(diffMinutes);
        secs = Long.toString(diffSeconds);

        String labelSec = "  ";


        if (days != null) {
            viewHolder.tvDay.setText(String.format(Locale.getDefault(), "%02d", Integer.parseInt(days)));
            viewHolder.labelDay.setText(labelDay);
        } else {
            viewHolder.tvDay.setText("");
            viewHolder.labelDay.setText("");
        }
        // As in the ListView version, a zero hour shows as 00 only when days are present.
        if (hours != null) {
            viewHolder.tvHour.setText(String.format(Locale.getDefault(), "%02d", Integer.parseInt(hours)));
            viewHolder.labelHour.setText(labelHour);
        } else {
            viewHolder.tvHour.setText("");
            viewHolder.labelHour.setText("");
        }
        viewHolder.tvMin.setText(String.format(Locale.getDefault(), "%02d", Integer.parseInt(mins)));
        viewHolder.labelMin.setText(labelMin);
        viewHolder.tvSec.setText(String.format(Locale.getDefault(), "%02d", Integer.parseInt(secs)));
        viewHolder.lableSec.setText(labelSec);
    }

}
