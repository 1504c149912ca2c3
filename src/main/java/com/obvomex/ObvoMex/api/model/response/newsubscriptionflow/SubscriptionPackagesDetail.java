/*
 * Models the configuration of a subscription packages page: labels, images, colours, menu
 * placement, checkout styling, form-field rules, payment-account values and the list of package
 * plans. The shared PARSER first logs the incoming JSON with the Stripe secret key value masked,
 * then hands the JSON to parseGson to build the instance. toString masks the same key, so neither
 * of these paths prints it. After parsing, the object is a mutable bean whose getters and setters
 * read and write the fields directly, with no validation or derived values.
 */
package com.obvomex.ObvoMex.api.model.response.newsubscriptionflow;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Extends Response, so it can be returned wherever the API layer expects a Response; unlike
 * SubscriptionPaymentResponse, its PARSER is typed to this class, so callers get it without a
 * cast.
 */
public class SubscriptionPackagesDetail extends Response {
    /**
     * Primitive id: when the key is absent or the object is built without parsing, it reads as 0,
     * which cannot be told apart from a real id of 0.
     */
    private int _id;
    /**
     * The boolean flags in this class are primitives, so a missing key leaves them false rather
     * than null, and code reading them cannot tell whether the server sent the key at all.
     */
    private boolean package_created;
    private boolean page_title_enabled;
    /**
     * String fields stay null when their key is absent, so callers receive null and must handle it
     * before using the value as text, an image reference or a colour.
     */
    private String page_title;
    private boolean hero_image_enabled;
    private String hero_image;
    private String url_path;
    private String background_image;
    private String gift_code_icon;
    private String redemption_code_icon;
    private String member_login_icon;
    private boolean background_image_enabled;
    private boolean header_enable;
    private String gift_title_label;
    private String gift_description_text;
    private String redemption_title_label;
    private String redemption_description_text;
    private String package_page_title_label;
    private String package_downgrade_description_text;
    private String package_upgrade_description_text;
    private String package_downgrade_title_label;
    private String package_upgrade_title_label;
    /**
     * Unlike header_enable, which is a boolean, this flag is held as a String, so it carries
     * whatever text the server sent, and checks against it must be string comparisons, not boolean
     * tests.
     */
    private String footer_enable;
    private String package_state;
    private String estore_url;


    private String itinerary_page_label;
    /**
     * Held as a 32-bit float, so decimal amounts are approximate: 0.1 is stored as about
     * 0.100000001. Round the value before displaying or comparing it.
     */
    private float management_fee;

    /**
     * The account id and the publishable key, unlike the secret key, appear in full in both the
     * PARSER log line and toString.
     */
    private String stripe_account_id;
    /**
     * Raw secret key as received. The PARSER log line and toString both mask it, but this field
     * and its getter hold the real value, so anything that prints it directly bypasses that
     * masking.
     */
    private String stripe_secret_key;
    private String stripe_publishable_key;
    private boolean enable_on_hambuger_menu;
    private boolean enable_on_app_hamburger_menu;
    private boolean enable_on_navigation_menu;
    private String label_text;
    private boolean enable_gift_code;
    private boolean enable_redemption_code;
    private String top_header_title;
    private String top_header_icon;
    private String top_header_font_color;
    private boolean estore_url_embedded;
    private boolean itinerary_url_embedded;
    private boolean change_my_plan_url_embedded;
    private boolean subscription_age_reset_mode;
    private boolean enable_subscription_age_calculation;
    private boolean enable_subscription_age;
    /**
     * Colour values are kept as text exactly as received; nothing here parses or checks them, so a
     * malformed colour string only surfaces where the UI converts it.
     */
    private String package_checkout_button_color;
    private String package_checkout_header_color;
    private String package_checkout_side_panel_color;







    /**
     * Form rules come in pairs, a show flag and a required flag, held as separate fields. Nothing
     * here stops required being true while show is false; any consistency rule lives in the code
     * that reads them.
     */
    private boolean gender_show;
    private boolean gender_required;
    private boolean location_show;
    private boolean location_required;
    /**
     * Filled from the package_plans JSON array. It stays null, not empty, when the key is missing,
     * so check for null before iterating.
     */
    private ArrayList<PackagePlan> package_plans;

    /**
     * These two popup strings are parsed and exposed through accessors like the other fields, but
     * they are not part of the toString output.
     */
    private String cross_platform_popup_title;
    private String cross_platform_popup_text;

    /**
     * Shared parser instance: the anonymous class holds no fields of its own, so one static object
     * serves every parse of this response type.
     */
    public static final APIParsingModule<SubscriptionPackagesDetail> PARSER = new APIParsingModule<SubscriptionPackagesDetail>() {
        // Logs, then parses. The JSON is turned into text with String.valueOf, so a null
        // jsonDictionary logs as subs = null instead of throwing in the log call. The regex keeps
        // the key, the colon and the opening quote in group 1 and swaps the value for three
        // asterisks, so {"stripe_secret_key":"abc123","x":1} logs as
        // {"stripe_secret_key":"***","x":1}. The \s* parts also match spaces around the colon,
        // replaceAll masks every match, and a null value has no opening quote, so it is left as
        // null.
        @Override
        public final SubscriptionPackagesDetail parse(RequestType requestType, JSONObject jsonDictionary, RestError error) {
            // the Stripe secret key is masked before the response is logged
            AndroidLogger.logMessage("subs = " + String.valueOf(jsonDictionary)
                    .replaceAll("(\"stripe_secret_key\"\\s*:\\s*\")[^\"]*\"", "$1***\""));
            // The mapping into fields is left to parseGson, with this class as the target and
            // error passed through. The masked text is used only for the log and is not what gets
            // parsed, so masking cannot change the parsed secret key.
            return parseGson(jsonDictionary, error, SubscriptionPackagesDetail.class);
        }
    };

    /**
     * Builds a single-line dump of the fields in declaration order. The secret key always prints
     * as '***' whatever its value, even null; other string fields print null as 'null' inside
     * quotes; package_plans prints through the list's own toString, which calls each plan's
     * toString.
     */
    @Override
    public String toString() {
        return "SubscriptionPackagesDetail{" +
                "_id=" + _id +
                ", package_created=" + package_created +
                ", page_title_enabled=" + page_title_enabled +
                ", page_title='" + page_title + '\'' +
                ", hero_image_enabled=" + hero_image_enabled +
                ", hero_image='" + hero_image + '\'' +
                ", url_path='" + url_path + '\'' +
                ", background_image='" + background_image + '\'' +
                ", gift_code_icon='" + gift_code_icon + '\'' +
                ", redemption_code_icon='" + redemption_code_icon + '\'' +
                ", member_login_icon='" + member_login_icon + '\'' +
                ", background_image_enabled=" + background_image_enabled +
                ", header_enable=" + header_enable +
                ", gift_title_label='" + gift_title_label + '\'' +
                ", gift_description_text='" + gift_description_text + '\'' +
                ", redemption_title_label='" + redemption_title_label + '\'' +
                ", redemption_description_text='" + redemption_description_text + '\'' +
                ", package_page_title_label='" + package_page_title_label + '\'' +
                ", package_downgrade_description_text='" + package_downgrade_description_text + '\'' +
                ", package_upgrade_description_text='" + package_upgrade_description_text + '\'' +
                ", package_downgrade_title_label='" + package_downgrade_title_label + '\'' +
                ", package_upgrade_title_label='" + package_upgrade_title_label + '\'' +
                ", footer_enable='" + footer_enable + '\'' +
                ", package_state='" + package_state + '\'' +
                ", estore_url='" + estore_url + '\'' +
                ", itinerary_page_label='" + itinerary_page_label + '\'' +
                ", management_fee=" + management_fee +
                ", stripe_account_id='" + stripe_account_id + '\'' +
                ", stripe_secret_key='***'" +
                ", stripe_publishable_key='" + stripe_publishable_key + '\'' +
                ", enable_on_hambuger_menu=" + enable_on_hambuger_menu +
                ", enable_on_app_hamburger_menu=" + enable_on_app_hamburger_menu +
                ", enable_on_navigation_menu=" + enable_on_navigation_menu +
                ", label_text='" + label_text + '\'' +
                ", enable_gift_code=" + enable_gift_code +
                ", enable_redemption_code=" + enable_redemption_code +
                ", top_header_title='" + top_header_title + '\'' +
                ", top_header_icon='" + top_header_icon + '\'' +
                ", top_header_font_color='" + top_header_font_color + '\'' +
                ", estore_url_embedded=" + estore_url_embedded +
                ", itinerary_url_embedded=" + itinerary_url_embedded +
                ", change_my_plan_url_embedded=" + change_my_plan_url_embedded +
                ", subscription_age_reset_mode=" + subscription_age_reset_mode +
                ", enable_subscription_age_calculation=" + enable_subscription_age_calculation +
                ", enable_subscription_age=" + enable_subscription_age +
                ", package_checkout_button_color='" + package_checkout_button_color + '\'' +
                ", package_checkout_header_color='" + package_checkout_header_color + '\'' +
                ", package_checkout_side_panel_color='" + package_checkout_side_panel_color + '\'' +
                ", gender_show=" + gender_show +
                ", gender_required=" + gender_required +
                ", location_show=" + location_show +
                ", location_required=" + location_required +
                ", package_plans=" + package_plans +
                '}';
    }

    /**
     * Accessors for the two popup strings: each getter returns the stored reference, or null when
     * the key was absent.
     */
    public String getCross_platform_popup_title() {
        return cross_platform_popup_title;
    }

    public void setCross_platform_popup_title(String cross_platform_popup_title) {
        this.cross_platform_popup_title = cross_platform_popup_title;
    }

    public String getCross_platform_popup_text() {
        return cross_platform_popup_text;
    }

    public void setCross_platform_popup_text(String cross_platform_popup_text) {
        this.cross_platform_popup_text = cross_platform_popup_text;
    }

    /**
     * The getters and setters from here on read and write fields directly with no checks, so a
     * setter can store null or any value and the next getter returns it unchanged.
     */
    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public boolean isPackage_created() {
        return package_created;
    }

    public void setPackage_created(boolean package_created) {
        this.package_created = package_created;
    }

    public boolean isPage_title_enabled() {
        return page_title_enabled;
    }

    public void setPage_title_enabled(boolean page_title_enabled) {
        this.page_title_enabled = page_title_enabled;
    }

    public String getPage_title() {
        return page_title;
    }

    public void setPage_title(String page_title) {
        this.page_title = page_title;
    }

    public boolean isHero_image_enabled() {
        return hero_image_enabled;
    }

    public void setHero_image_enabled(boolean hero_image_enabled) {
        this.hero_image_enabled = hero_image_enabled;
    }

    public String getHero_image() {
        return hero_image;
    }

    public void setHero_image(String hero_image) {
        this.hero_image = hero_image;
    }

    public String getUrl_path() {
        return url_path;
    }

    public void setUrl_path(String url_path) {
        this.url_path = url_path;
    }

    public String getBackground_image() {
        return background_image;
    }

    public void setBackground_image(String background_image) {
        this.background_image = background_image;
    }

    public String getGift_code_icon() {
        return gift_code_icon;
    }

    public void setGift_code_icon(String gift_code_icon) {
        this.gift_code_icon = gift_code_icon;
    }

    public String getRedemption_code_icon() {
        return redemption_code_icon;
    }

    public void setRedemption_code_icon(String redemption_code_icon) {
        this.redemption_code_icon = redemption_code_icon;
    }

    public String getMember_login_icon() {
        return member_login_icon;
    }

    public void setMember_login_icon(String member_login_icon) {
        this.member_login_icon = member_login_icon;
    }

    public boolean isBackground_image_enabled() {
        return background_image_enabled;
    }

    public void setBackground_image_enabled(boolean background_image_enabled) {
        this.background_image_enabled = background_image_enabled;
    }

    public boolean isHeader_enable() {
        return header_enable;
    }

    public void setHeader_enable(boolean header_enable) {
        this.header_enable = header_enable;
    }

    public String getGift_title_label() {
        return gift_title_label;
    }

    public void setGift_title_label(String gift_title_label) {
        this.gift_title_label = gift_title_label;
    }

    public String getGift_description_text() {
        return gift_description_text;
    }

    public void setGift_description_text(String gift_description_text) {
        this.gift_description_text = gift_description_text;
    }

    public String getRedemption_title_label() {
        return redemption_title_label;
    }

    public void setRedemption_title_label(String redemption_title_label) {
        this.redemption_title_label = redemption_title_label;
    }

    public String getRedemption_description_text() {
        return redemption_description_text;
    }

    public void setRedemption_description_text(String redemption_description_text) {
        this.redemption_description_text = redemption_description_text;
    }

    public String getPackage_page_title_label() {
        return package_page_title_label;
    }

    public void setPackage_page_title_label(String package_page_title_label) {
        this.package_page_title_label = package_page_title_label;
    }

    public String getPackage_downgrade_description_text() {
        return package_downgrade_description_text;
    }

    public void setPackage_downgrade_description_text(String package_downgrade_description_text) {
        this.package_downgrade_description_text = package_downgrade_description_text;
    }

    public String getPackage_upgrade_description_text() {
        return package_upgrade_description_text;
    }

    public void setPackage_upgrade_description_text(String package_upgrade_description_text) {
        this.package_upgrade_description_text = package_upgrade_description_text;
    }

    public String getPackage_downgrade_title_label() {
        return package_downgrade_title_label;
    }

    public void setPackage_downgrade_title_label(String package_downgrade_title_label) {
        this.package_downgrade_title_label = package_downgrade_title_label;
    }

    public String getPackage_upgrade_title_label() {
        return package_upgrade_title_label;
    }

    public void setPackage_upgrade_title_label(String package_upgrade_title_label) {
        this.package_upgrade_title_label = package_upgrade_title_label;
    }

    /**
     * Returns the raw String flag, so callers must interpret the text themselves;
     * Boolean.parseBoolean, for example, yields false for null and for anything other than true,
     * ignoring case.
     */
    public String getFooter_enable() {
        return footer_enable;
    }

    public void setFooter_enable(String footer_enable) {
        this.footer_enable = footer_enable;
    }

    public String getPackage_state() {
        return package_state;
    }

    public void setPackage_state(String package_state) {
        this.package_state = package_state;
    }

    public String getEstore_url() {
        return estore_url;
    }

    public void setEstore_url(String estore_url) {
        this.estore_url = estore_url;
    }

    public String getItinerary_page_label() {
        return itinerary_page_label;
    }

    public void setItinerary_page_label(String itinerary_page_label) {
        this.itinerary_page_label = itinerary_page_label;
    }

    /**
     * Returns the float as stored; any rounding or formatting for display is left to the caller.
     */
    public float getManagement_fee() {
        return management_fee;
    }

    public void setManagement_fee(float management_fee) {
        this.management_fee = management_fee;
    }

    public String getStripe_account_id() {
        return stripe_account_id;
    }

    public void setStripe_account_id(String stripe_account_id) {
        this.stripe_account_id = stripe_account_id;
    }

    /**
     * Returns the unmasked secret key; output built from this value does not go through the
     * masking done in PARSER or toString.
     */
    public String getStripe_secret_key() {
        return stripe_secret_key;
    }

    public void setStripe_secret_key(String stripe_secret_key) {
        this.stripe_secret_key = stripe_secret_key;
    }

    public String getStripe_publishable_key() {
        return stripe_publishable_key;
    }

    public void setStripe_publishable_key(String stripe_publishable_key) {
        this.stripe_publishable_key = stripe_publishable_key;
    }

    public boolean isEnable_on_hambuger_menu() {
        return enable_on_hambuger_menu;
    }

    public void setEnable_on_hambuger_menu(boolean enable_on_hambuger_menu) {
        this.enable_on_hambuger_menu = enable_on_hambuger_menu;
    }

    public boolean isEnable_on_app_hamburger_menu() {
        return enable_on_app_hamburger_menu;
    }

    public void setEnable_on_app_hamburger_menu(boolean enable_on_app_hamburger_menu) {
        this.enable_on_app_hamburger_menu = enable_on_app_hamburger_menu;
    }

    public boolean isEnable_on_navigation_menu() {
        return enable_on_navigation_menu;
    }

    public void setEnable_on_navigation_menu(boolean enable_on_navigation_menu) {
        this.enable_on_navigation_menu = enable_on_navigation_menu;
    }

    public String getLabel_text() {
        return label_text;
    }

    public void setLabel_text(String label_text) {
        this.label_text = label_text;
    }

    public boolean isEnable_gift_code() {
        return enable_gift_code;
    }

    public void setEnable_gift_code(boolean enable_gift_code) {
        this.enable_gift_code = enable_gift_code;
    }

    public boolean isEnable_redemption_code() {
        return enable_redemption_code;
    }

    public void setEnable_redemption_code(boolean enable_redemption_code) {
        this.enable_redemption_code = enable_redemption_code;
    }

    public String getTop_header_title() {
        return top_header_title;
    }

    public void setTop_header_title(String top_header_title) {
        this.top_header_title = top_header_title;
    }

    public String getTop_header_icon() {
        return top_header_icon;
    }

    public void setTop_header_icon(String top_header_icon) {
        this.top_header_icon = top_header_icon;
    }

    public String getTop_header_font_color() {
        return top_header_font_color;
    }

    public void setTop_header_font_color(String top_header_font_color) {
        this.top_header_font_color = top_header_font_color;
    }

    public boolean isEstore_url_embedded() {
        return estore_url_embedded;
    }

    public void setEstore_url_embedded(boolean estore_url_embedded) {
        this.estore_url_embedded = estore_url_embedded;
    }

    public boolean isItinerary_url_embedded() {
        return itinerary_url_embedded;
    }

    public void setItinerary_url_embedded(boolean itinerary_url_embedded) {
        this.itinerary_url_embedded = itinerary_url_embedded;
    }

    public boolean isChange_my_plan_url_embedded() {
        return change_my_plan_url_embedded;
    }

    public void setChange_my_plan_url_embedded(boolean change_my_plan_url_embedded) {
        this.change_my_plan_url_embedded = change_my_plan_url_embedded;
    }

    public boolean isSubscription_age_reset_mode() {
        return subscription_age_reset_mode;
    }

    public void setSubscription_age_reset_mode(boolean subscription_age_reset_mode) {
        this.subscription_age_reset_mode = subscription_age_reset_mode;
    }

    public boolean isEnable_subscription_age_calculation() {
        return enable_subscription_age_calculation;
    }

    public void setEnable_subscription_age_calculation(boolean enable_subscription_age_calculation) {
        this.enable_subscription_age_calculation = enable_subscription_age_calculation;
    }

    public boolean isEnable_subscription_age() {
        return enable_subscription_age;
    }

    public void setEnable_subscription_age(boolean enable_subscription_age) {
        this.enable_subscription_age = enable_subscription_age;
    }

    public String getPackage_checkout_button_color() {
        return package_checkout_button_color;
    }

    public void setPackage_checkout_button_color(String package_checkout_button_color) {
        this.package_checkout_button_color = package_checkout_button_color;
    }

    public String getPackage_checkout_header_color() {
        return package_checkout_header_color;
    }

    public void setPackage_checkout_header_color(String package_checkout_header_color) {
        this.package_checkout_header_color = package_checkout_header_color;
    }

    public String getPackage_checkout_side_panel_color() {
        return package_checkout_side_panel_color;
    }

    public void setPackage_checkout_side_panel_color(String package_checkout_side_panel_color) {
        this.package_checkout_side_panel_color = package_checkout_side_panel_color;
    }

    public boolean isGender_show() {
        return gender_show;
    }

    public void setGender_show(boolean gender_show) {
        this.gender_show = gender_show;
    }

    public boolean isGender_required() {
        return gender_required;
    }

    public void setGender_required(boolean gender_required) {
        this.gender_required = gender_required;
    }

    public boolean isLocation_show() {
        return location_show;
    }

    public void setLocation_show(boolean location_show) {
        this.location_show = location_show;
    }

    public boolean isLocation_required() {
        return location_required;
    }

    public void setLocation_required(boolean location_required) {
        this.location_required = location_required;
    }

    /**
     * Returns the list object itself, not a copy, so adding or removing plans through the result
     * changes this object's list; the result may be null.
     */
    public ArrayList<PackagePlan> getPackage_plans() {
        return package_plans;
    }

    /**
     * Stores the caller's list reference as is, so later changes the caller makes to that list
     * show through getPackage_plans.
     */
    public void setPackage_plans(ArrayList<PackagePlan> package_plans) {
        this.package_plans = package_plans;
    }

    /**
     * Static accessor for the same shared PARSER object, so getPARSER() == PARSER always holds.
     */
    public static APIParsingModule<SubscriptionPackagesDetail> getPARSER() {
        return PARSER;
    }
}
