/*
 * Describes one featured feed from the server. It holds an id, name and type, many header, card,
 * footer and message colors, images, menu and search flags, and rules on who may see or open the
 * feed. getUnlockType reads the signed-in user from AppSession and returns a code from 0 to 4 for
 * how the feed is locked; it uses isContentLockedWithAccessLevel and intersection to match VIP
 * levels. getTheme_info copies the flat color and image fields into a NewsFeedThemeInfo once and
 * caches it. PARSER reads one feed, and PARSER_OF_ARRAY reads the featured_feeds array by calling
 * PARSER on each entry.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.MenuListObjectInterface;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeaturedFeeds extends Response implements MenuListObjectInterface {

    /**
     * Known feed type strings. getType returns the raw featured_feed_type value, which can be
     * matched against them.
     */
    public static final String ITEM_TYPE_EVENT = "event";
    public static final String ITEM_TYPE_COMIC = "comics";
    public static final String ITEM_TYPE_TV = "tv";
    public static final String ITEM_TYPE_GAME = "game";
    public static final String ITEM_TYPE_MOVIE = "movie";

    public static String getItemTypeComic() {
        return ITEM_TYPE_COMIC;
    }

    @Expose
    private int _id;
    @Expose
    private String name;
    @Expose
    private String header_text_color;
    @Expose
    private String header_background_color;
    @Expose
    private boolean toggle_hero_image;
    @Expose
    private String logo_image;
    @Expose
    private String header_button_color;
    @Expose
    private String background_color;
    @Expose
    private String card_bg_color;
    @Expose
    private String card_text_color;
    @Expose
    private String card_title_color;
    @Expose
    private String card_link_color;
    @Expose
    private String card_sub_text_color;
    @Expose
    private String header_theme_color;
    @Expose
    private String message_bubble_color;
    @Expose
    private String message_text_color;
    @Expose
    private String card_shadow_color;
    @Expose
    private String footer_text_color;
    @Expose
    private String footer_background_color;
    @Expose
    private String background_image;
    @Expose
    private String header_image;
    @Expose
    private String card_abutton_color;
    @Expose
    private String card_dbutton_color;
    /**
     * Access rules for the feed. When this is null, getUnlockType returns 0.
     */
    @Expose
    private NewsFeedItemAccess access;
    @Expose
    private int logo_title_toggle;
    @Expose
    private boolean enable_search;
    @Expose
    private boolean show_in_ham_menu;
    @Expose
    private String sub_header_text;
    @Expose
    private String featured_feed_type;
    @Expose
    private AgeBean age;
    @Expose
    private GenderBean gender;

    @Expose
    private String cta_button_border;

    /**
     * Not marked with Expose, unlike cta_button_border.
     */
    private String cta_button_font;

    @Expose
    private boolean enable_cta_buttons_on_app, enable_cta_border_app, cta_buttons_gradient;

    /**
     * The three display flags start as true, so a feed counts as shown to guests, VIP subscribers
     * and registered users until a flag is set otherwise.
     */
    @SerializedName("display_to_guest")
    private boolean displayToGuest = true;

    @SerializedName("display_vip_paid_subscriber")
    private boolean displayToVip = true;

    @SerializedName("display_registered_user")
    private boolean displayToRegistered = true;

    /**
     * Cache for getTheme_info, built from the flat fields on first access while it is still null.
     */
    private NewsFeedThemeInfo theme_info;

    public String getHeader_text_color() {
        return header_text_color;
    }

    public void setHeader_text_color(String header_text_color) {
        this.header_text_color = header_text_color;
    }

    public String getHeader_background_color() {
        return header_background_color;
    }

    public String getCta_button_font() {
        // Blank values are replaced by fixed defaults: white for the font and "#A9A9A9" for the
        // border. Neither getter returns a blank string.
        if (StringUtils.isBlank(cta_button_font)) {
            return "#ffffff";
        }
        return cta_button_font;
    }

    public String getCta_button_border() {
        if (StringUtils.isBlank(cta_button_border)) {
            return "#A9A9A9";
        }
        return cta_button_border;
    }

    public boolean isEnable_cta_buttons_on_app() {
        return enable_cta_buttons_on_app;
    }

    public boolean isEnable_cta_border_app() {
        return enable_cta_border_app;
    }

    public boolean isCta_buttons_gradient() {
        return cta_buttons_gradient;
    }

    public void setHeader_background_color(String header_background_color) {
        this.header_background_color = header_background_color;
    }

    public String getFooter_text_color() {
        return footer_text_color;
    }

    public void setFooter_text_color(String footer_text_color) {
        this.footer_text_color = footer_text_color;
    }

    public String getFooter_background_color() {
        return footer_background_color;
    }

    public void setFooter_background_color(String footer_background_color) {
        this.footer_background_color = footer_background_color;
    }

    public boolean isToggle_hero_image() {
        return toggle_hero_image;
    }

    public String getHeader_theme_color() {
        return header_theme_color;
    }

    public void setHeader_theme_color(String header_theme_color) {
        this.header_theme_color = header_theme_color;
    }

    public String getSub_header_text() {
        return sub_header_text;
    }

    public void setSub_header_text(String sub_header_text) {
        this.sub_header_text = sub_header_text;
    }

    public String getBackground_image() {
        return background_image;
    }

    public void setBackground_image(String background_image) {
        this.background_image = background_image;
    }

    public String getCard_shadow_color() {
        return card_shadow_color;
    }

    public String getType() {
        return featured_feed_type;
    }

    public int get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getLogo_image() {
        return logo_image;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLogo_image(String logo_image) {
        this.logo_image = logo_image;
    }


    public String getHeader_image() {
        return header_image;
    }

    public String getHeader_button_color() {
        return header_button_color;
    }

    public String getBackground_color() {
        return background_color;
    }

    public String getCard_bg_color() {
        // The five-digit value "#00000" is turned into the six-digit black "#000000"; any other
        // value passes through unchanged. card_bg_color must be non-null here, because
        // equalsIgnoreCase is called on it.
        if (card_bg_color.equalsIgnoreCase("#00000")) {
            return "#000000";
        }
        return card_bg_color;
    }

    public String getCard_text_color() {
        return card_text_color;
    }

    public String getCard_link_color() {
        return card_link_color;
    }

    public String getCard_abutton_color() {
        return card_abutton_color;
    }

    public String getCard_dbutton_color() {
        return card_dbutton_color;
    }

    public String getCard_sub_text_color() {
        return card_sub_text_color;
    }

    public String getCard_title_color() {
        return card_title_color;
    }

    public NewsFeedItemAccess getAccess() {
        return access;
    }

    public String getMessage_bubble_color() {
        return message_bubble_color;
    }

    public void setMessage_bubble_color(String message_bubble_color) {
        this.message_bubble_color = message_bubble_color;
    }

    public String getMessage_text_color() {
        return message_text_color;
    }

    public void setMessage_text_color(String message_text_color) {
        this.message_text_color = message_text_color;
    }

    /**
     * Returns 0 when the feed is open to the user. Otherwise it returns 1 for coin access, 2 for
     * VIP access, 4 when both apply, and 3 when only access levels are listed.
     */
    public int getUnlockType() {

        // The user comes from the shared AppSession, so the result follows whoever is signed in at
        // call time. mainUser must be non-null whenever access is set, since getLevel is called on
        // it.
        MainUser mainUser = AppSession.getInstance().getMainUser();
        // A feed with no access object, or whose access contains the user's level, skips every
        // branch and returns 0.
        if (getAccess() != null && !getAccess().contains(mainUser.getLevel())) {
            //we first test for unlock to be purhcased from different sources
            if (getAccess().isCoinAccess() && getAccess().isVipAccess()) {
                // In the coin-and-VIP case, 4 is returned when any one of three checks holds: the
                // content is not unlocked for this id and name, isObvoMexVip returns true, or the
                // VIP levels lock it. When none holds, the method falls through to 0.
                if (!mainUser.hasUnlockedContent("" + get_id(), getName()) || mainUser.isObvoMexVip(getAccess().isLockedForTrialUser()) || isContentLockedWithAccessLevel(mainUser)) {
                    return 4;
                }
            } else if (getAccess().isCoinAccess()) {
                // Coin-only case: returns 1 unless the user has unlocked this feed, matched by its
                // id as a string and its name.
                if (!mainUser.hasUnlockedContent("" + get_id(), getName()))
                    return 1;
            } else if (getAccess().isVipAccess()) {
                // VIP-only case: returns 2 when the user is not VIP under the trial rule from
                // access, or when the VIP level check locks the content.
                if (!mainUser.isObvoMexVip(getAccess().isLockedForTrialUser())|| isContentLockedWithAccessLevel(mainUser)) {
                    return 2;
                }
            } else if (getAccess().getAccessLevels().size() > 0) {
                return 3;
            }
        }
        return 0;

    }

    /**
     * Returns false whenever the user or access is null, or either side has no VIP levels. With
     * levels on both sides, no overlap gives true. An overlap gives true only when the user is in
     * trial and any shared level has lock_for_trial set. Example: user levels [A, B] and feed
     * levels [B, C] share B, so the result is false unless the user is in trial and B is locked
     * for trial.
     */
    private boolean isContentLockedWithAccessLevel(MainUser mainUser) {
        if (mainUser != null && mainUser.getUserVip_levels() != null && mainUser.getUserVip_levels().size() > 0 && getAccess() != null && getAccess().getVip_levels() != null && getAccess().getVip_levels().size() > 0) {
            List<VipLevels> modifiedList = intersection(mainUser.getUserVip_levels(), getAccess().getVip_levels());
            if (modifiedList.size() > 0) {

                if(mainUser.isUserInTrial()){
                    for (VipLevels count:modifiedList
                    ) {
                        if(count.isLock_for_trial()){
                            return true;
                        }
                    }
                }
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the items of list1 that list2 also contains, in list1's order and keeping list1's
     * duplicates. Matching uses contains, so it relies on the element type's equals. For [A, B, A]
     * and [A], the result is [A, A].
     */
    public <T> List<T> intersection(List<T> list1, List<T> list2) {
        List<T> list = new ArrayList<T>();

        for (T t : list1) {
            if (list2.contains(t)) {
                list.add(t);
            }
        }

        return list;
    }

    public boolean isRestrictedByAgeOrGender() {

        // A null age or gender object counts as no restriction, and either check alone is enough
        // to return true.
        if (age!=null && age.isRestrictedByage())
            return true;

        if (gender!=null && gender.isRestrictedByGender())
            return true;
        return false;
    }

    public NewsFeedThemeInfo getTheme_info() {

        // Built only while theme_info is null, so later changes through setters such as
        // setHeader_text_color do not reach a theme that is already built. card_bg_color is copied
        // raw, without the "#00000" correction that getCard_bg_color applies.
        if (theme_info == null) {

            theme_info = new NewsFeedThemeInfo();
            theme_info.set_id(_id);
            theme_info.setName(name);
            theme_info.setBackground_color(background_color);
            theme_info.setCard_abutton_color(card_abutton_color);
            theme_info.setCard_bg_color(card_bg_color);
            theme_info.setCard_dbutton_color(card_dbutton_color);
            theme_info.setCard_link_color(card_link_color);
            theme_info.setCard_sub_text_color(card_sub_text_color);
            theme_info.setCard_text_color(card_text_color);
            theme_info.setHeader_button_color(header_button_color);
            theme_info.setHeader_image(header_image);
            theme_info.setLogo_image(logo_image);
            theme_info.setBackground_image(background_image);
            theme_info.setCard_shadow_color(card_shadow_color);
            theme_info.setCard_title_color(card_title_color);
            theme_info.setMessage_bubble_color(message_bubble_color);
            theme_info.setMessage_text_color(message_text_color);
            theme_info.setEnable_search(enable_search);
            theme_info.setSub_header_text(sub_header_text);
            theme_info.setHeader_theme_color(header_theme_color);
            theme_info.setHeader_text_color(header_text_color);
            theme_info.setHeader_background_color(header_background_color);
            theme_info.setFooter_text_color(footer_text_color);
            theme_info.setFooter_background_color(footer_background_color);
        }

        return theme_info;

    }

    public int getLogo_title_toggle() {
        return logo_title_toggle;
    }

    public void setLogo_title_toggle(int logo_title_toggle) {
        this.logo_title_toggle = logo_title_toggle;
    }


    public void setToggle_hero_image(boolean toggle_hero_image) {
        this.toggle_hero_image = toggle_hero_image;
    }

    public AgeBean getAge() {
        return age;
    }

    public GenderBean getGender() {
        return gender;
    }

    public boolean isEnable_search() {
        return enable_search;
    }

    public void setEnable_search(boolean enable_search) {
        this.enable_search = enable_search;
    }


    public boolean isShow_in_ham_menu() {
        return show_in_ham_menu;
    }

    public void setShow_in_ham_menu(boolean show_in_ham_menu) {
        this.show_in_ham_menu = show_in_ham_menu;
    }

    /**
     * Joins id and name with an underscore: id 12 and name "Comics" give "12_Comics", and a null
     * name gives "12_null".
     */
    public String getIDWithName() {
        return _id + "_" + name;

    }

    public boolean isDisplayToGuest() {
        return displayToGuest;
    }

    public void setDisplayToGuest(boolean displayToGuest) {
        this.displayToGuest = displayToGuest;
    }

    public boolean isDisplayToVip() {
        return displayToVip;
    }

    public void setDisplayToVip(boolean displayToVip) {
        this.displayToVip = displayToVip;
    }

    public boolean isDisplayToRegistered() {
        return displayToRegistered;
    }

    public void setDisplayToRegistered(boolean displayToRegistered) {
        this.displayToRegistered = displayToRegistered;
    }

    /**
     * Single shared parser. It hands the JSON and the error to parseGson, and the request type key
     * is not used.
     */
    public static final APIParsingModule<FeaturedFeeds> PARSER = new APIParsingModule<FeaturedFeeds>() {
        @Override
        public final FeaturedFeeds parse(RequestType key, JSONObject json, RestError error) {
            return parseGson(json, error, FeaturedFeeds.class);
        }
    };

    public static final APIParsingModule<ResponseList<FeaturedFeeds>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<FeaturedFeeds>>() {
        @Override
        public final ResponseList<FeaturedFeeds> parse(RequestType key, JSONObject json, RestError error) {
            // The list always carries the incoming error, so callers can check it even when
            // nothing was parsed.
            ResponseList<FeaturedFeeds> rdv = new ResponseList<>();
            rdv.setRestError(error);

            // With an error or no JSON, the list comes back empty. A missing featured_feeds array
            // also leaves it empty, and entries that are not JSON objects are skipped.
            if (error == null && json != null) {
                JSONArray array = json.optJSONArray("featured_feeds");
                for (int i = 0; array != null && i < array.length(); i++) {

                    JSONObject object = array.optJSONObject(i);
                    // Each object entry goes through PARSER with the same key and error, and the
                    // error is null on this path.
                    if (object != null)
                        rdv.add(PARSER.parse(key, object, error));
                }
            }
            return rdv;
        }
    };

}
