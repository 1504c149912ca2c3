/*
 * Holds one parsed news-feed reply: carousel styling flags, the card list with its pagination, a
 * single card or article, countdown and theme details, and a few values set by app code. Either of
 * two parser objects turns the JSON into an instance through parseGson. The main PARSER first
 * stores the device clock in SharedPref and passes the reply's current_time to
 * CurrentServerTimeFeed, so both clocks are recorded at the same moment; FETCH_RELATED_VIDEOS
 * skips that step. After parsing, sortCards can reorder the cards so that online deals are spread
 * among the regular items.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.CurrentServerTimeFeed;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CountdownClockInfo;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.SharedPref;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("CanBeFinal")
public class NewsFeedResponse extends Response {

    @Expose private String carousel_border_color;

    @Expose private boolean carousel_box_outline_color;

    @Expose private boolean carousel_gradient;

    @Expose private boolean carousel_auto_rotation;

    @Expose private boolean enable_countdown_clock;

    /**
     * Read by getCardType and written by both setCardType and setClient_card_layout, so either
     * setter changes the same layout value.
     */
    @Expose private CardType client_card_layout;

    @Expose private List<NewsFeedItem> cards;

    @Expose private NewsFeedPagination pagination;

    @Expose private CountdownClockInfo countdown_clock_info;

    @Expose private MovieThemeInfo theme_info;

    @Expose private NewsFeedItem card;

    @Expose private String push_notification_msg;

    @Expose private String stream_url;

    @Expose private String current_time;

    private boolean hasProduct;

    private Calendar calendar;

    /**
     * PARSER writes the device time to SharedPref, not to this field, so this field stays 0 unless
     * setDeviceTime is called.
     */
    private long deviceTime;

    @Expose private NewsFeedItem article;

    private List<NewsFeedItem> saleCards;

    public void setCard(NewsFeedItem card) {
        this.card = card;
    }

    public NewsFeedItem getArticle() {
        return article;
    }

    public void setArticle(NewsFeedItem article) {
        this.article = article;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public long getDeviceTime() {
        return deviceTime;
    }

    public void setDeviceTime(long deviceTime) {
        this.deviceTime = deviceTime;
    }

    public static final APIParsingModule<NewsFeedResponse> PARSER = new APIParsingModule<NewsFeedResponse>() {

        @Override
        public final NewsFeedResponse parse(RequestType type, JSONObject response, RestError error) {
            if (response != null) {
                AppUtils.printLongMessage("NewsFeedResponse", response.toString());
                try {

                    // The device time is saved before current_time is read, so it is stored even
                    // when that key is missing and getString throws.
                    Calendar c = Calendar.getInstance();
                    SharedPref.getInstance(AppDelegate.getAppContext()).setDeviceTime(c.getTimeInMillis());

                    // getString throws JSONException when current_time is missing; the catch below
                    // handles that case.
                    CurrentServerTimeFeed.getCurrentServerTimeFeed().setCurrent_time(response.getString("current_time"));

                } catch (Exception e) {
                    // Any failure in this block only prints the stack trace and never stops the
                    // Gson parse that follows.
                    e.printStackTrace();
                }
            }
            // Runs even when response is null, which leaves that case and the error to parseGson.
            return parseGson(response, error, NewsFeedResponse.class);
        }
    };

    public static final APIParsingModule<NewsFeedResponse> FETCH_RELATED_VIDEOS = new APIParsingModule<NewsFeedResponse>() {

        @Override
        public final NewsFeedResponse parse(RequestType type, JSONObject response, RestError error) {
            // Parses the same structure without touching SharedPref or the shared server-time
            // holder.
            return parseGson(response, error, NewsFeedResponse.class);
        }
    };

    public boolean isHasProduct() {
        return hasProduct;
    }

    public void setHasProduct(boolean hasProduct) {
        this.hasProduct = hasProduct;
    }

    public boolean isEnable_countdown_clock() {
        return enable_countdown_clock;
    }

    public void setEnable_countdown_clock(boolean enable_countdown_clock) {
        this.enable_countdown_clock = enable_countdown_clock;
    }

    public CountdownClockInfo getCountdown_clock_info() {
        return countdown_clock_info;
    }

    public void setCountdown_clock_info(CountdownClockInfo countdown_clock_info) {
        this.countdown_clock_info = countdown_clock_info;
    }

    public String getCarouselBorderColor() {
        return carousel_border_color;
    }

    public MovieThemeInfo getTheme_info() {
        return theme_info;
    }

    public void setTheme_info(MovieThemeInfo theme_info) {
        this.theme_info = theme_info;
    }

    public boolean isCarousel_box_outline_color() {
        return carousel_box_outline_color;
    }

    public CardType getCardType() {
        return client_card_layout;
    }

    public void setCardType(CardType cardType) {
        this.client_card_layout = cardType;
    }

    public boolean isCarousel_gradient() {
        return carousel_gradient;
    }

    public boolean isCarousel_auto_rotation() {
        return carousel_auto_rotation;
    }

    public NewsFeedItem getCard() {
        return card;
    }

    public void setCards(List<NewsFeedItem> cards) {
        this.cards = cards;
    }

    public NewsFeedPagination getPagination() {
        return pagination;
    }

    public List<NewsFeedItem> getCards() {
        return cards;
    }

    public String getPush_notification_msg() {
        return push_notification_msg;
    }

    public void setPush_notification_msg(String push_notification_msg) {
        this.push_notification_msg = push_notification_msg;
    }

    public String getStream_url() {
        return stream_url;
    }

    public void setStream_url(String stream_url) {
        this.stream_url = stream_url;
    }

    public void setPagination(NewsFeedPagination pagination) {
        this.pagination = pagination;
    }

    public String getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(String current_time) {
        this.current_time = current_time;
    }

    public void setCarousel_border_color(String carousel_border_color) {
        this.carousel_border_color = carousel_border_color;
    }

    public void setCarousel_box_outline_color(boolean carousel_box_outline_color) {
        this.carousel_box_outline_color = carousel_box_outline_color;
    }

    public void setCarousel_gradient(boolean carousel_gradient) {
        this.carousel_gradient = carousel_gradient;
    }

    public void setCarousel_auto_rotation(boolean carousel_auto_rotation) {
        this.carousel_auto_rotation = carousel_auto_rotation;
    }

    public void setClient_card_layout(CardType client_card_layout) {
        this.client_card_layout = client_card_layout;
    }

    public List<NewsFeedItem> getSaleCards() {
        return saleCards;
    }

    public void setSaleCards(List<NewsFeedItem> saleCards) {
        this.saleCards = saleCards;
    }

    @Override
    public String toString() {
        // Lists the carousel, card, pagination, message, stream, time and article fields; the
        // countdown, layout, theme and non-exposed fields are left out.
        return "NewsFeedResponse{" +
                "carousel_border_color='" + carousel_border_color + '\'' +
                ", carousel_box_outline_color=" + carousel_box_outline_color +
                ", carousel_gradient=" + carousel_gradient +
                ", carousel_auto_rotation=" + carousel_auto_rotation +
                ", cards=" + cards +
                ", pagination=" + pagination +
                ", card=" + card +
                ", push_notification_msg='" + push_notification_msg + '\'' +
                ", stream_url='" + stream_url + '\'' +
                ", current_time='" + current_time + '\'' +
                ", article=" + article +
                '}';
    }

    /**
     * Splits cards into online deals and regular items by item.getContent().isOnlineDeal(), sorts
     * each group by NewsFeedItem's natural order, then inserts deals at every fourth position.
     * Example with regular items R0..R6 and deals D0..D2: D0 goes in at index 3, giving R0 R1 R2
     * D0 R3..R6. i then becomes 7 and D1 goes in before R6. i then becomes 11, past the size of 9,
     * so D2 is appended at the end.
     */
    public void sortCards() {

        LinkedList<NewsFeedItem> feedItems = new LinkedList<>();
        LinkedList<NewsFeedItem> feedItemSaleOnline = new LinkedList<>();

        // A null or empty list is left untouched.
        if (cards != null && cards.size() > 0) {

            for (NewsFeedItem item : cards) {
                if (item.getContent().isOnlineDeal()) {
                    feedItemSaleOnline.add(item);
                } else {
                    feedItems.add(item);
                }
            }
            Collections.sort(feedItems);
            Collections.sort(feedItemSaleOnline);

            // Place one online deal after every three regular items
            int i = 3;

            // The index steps by 4 because each insertion shifts the later regular items right by
            // one. With three or fewer regular items the loop never runs, and every deal lands at
            // the end.
            while (i < feedItems.size() && feedItemSaleOnline.size() != 0) {
                feedItems.add(i, feedItemSaleOnline.remove(0));
                i += 4;
            }
            // Deals left over once the regular items run out are appended in their sorted order.
            if (feedItemSaleOnline.size() > 0) {
                feedItems.addAll(feedItemSaleOnline);
            }
            // cards is replaced with a fresh ArrayList, so a list obtained earlier from getCards
            // keeps the old order.
            setCards(new ArrayList<NewsFeedItem>(feedItems));
        }
    }
}
