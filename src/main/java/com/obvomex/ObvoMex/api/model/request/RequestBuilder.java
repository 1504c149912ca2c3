package com.obvomex.ObvoMex.api.model.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.exeption.InvalidData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Makes the request builders: the plain one, and one per kind of request whose fields are named
 * here (user, login, payment, ...). Builders that take a Context check the value and, when it is
 * not valid, record an InvalidData with a message the user can read; build() then throws them all.
 */
public final class RequestBuilder {

    private static final int USERNAME_MIN = 3;
    private static final int USERNAME_MAX = 30;
    private static final int PASSWORD_MIN = 6;

    private RequestBuilder() {
    }

    public static APIRequest.Builder getBuilder() {
        return new APIRequest.Builder();
    }

    public static UserBuilder getUserBuilder() {
        return new UserBuilder();
    }

    public static SwagBuilder getSwagBuilder() {
        return new SwagBuilder();
    }

    public static FBUserBuilder getFBUserBuilder() {
        return new FBUserBuilder();
    }

    public static PageBuilder getPageBuilder() {
        return new PageBuilder();
    }

    public static S3KeyBuilder getS3KeyBuilder() {
        return new S3KeyBuilder();
    }

    public static InviteCodeBuilder getInviteCodeBuilder() {
        return new InviteCodeBuilder();
    }

    public static PlaylistsBuilder getPlaylistsBuilder() {
        return new PlaylistsBuilder();
    }

    public static AlbumsBuilder getAlbumsBuilder() {
        return new AlbumsBuilder();
    }

    public static FanWallPostBuilder getFanWallPostBuilder() {
        return new FanWallPostBuilder();
    }

    public static StaticPagesBuilder getStaticPageBuilder() {
        return new StaticPagesBuilder();
    }

    public static CreateGuestUserNoLogin getCreateGuestUserNoLoginBuilder() {
        return new CreateGuestUserNoLogin();
    }

    public static PaymentRequestBuilder getPaymentRequestBuilder() {
        return new PaymentRequestBuilder();
    }

    public static AapGenresFromIdRequestBuilder getAapGenresFromIdBuilder() {
        return new AapGenresFromIdRequestBuilder();
    }

    public static DeviseSettingsBuilder getDeviseSettingsBuilder() {
        return new DeviseSettingsBuilder();
    }

    public static UserBuilderFsdFacebook getUserBuilderFsdFacebook() {
        return new UserBuilderFsdFacebook();
    }

    public static ResetPasswordBuilder getResetPasswordBuilder() {
        return new ResetPasswordBuilder();
    }

    public static GroupBuilder getGroupBuilder() {
        return new GroupBuilder();
    }

    public static UnlockContentRequestBuilder getUnlockRequestBuilder() {
        return new UnlockContentRequestBuilder();
    }

    private static String text(CharSequence value) {
        return value == null ? "" : value.toString().trim();
    }

    private static JSONArray array(Collection<?> values) {
        return new JSONArray(values == null ? new ArrayList<>() : values);
    }

    /** Fields shared by the builders that register a device: its id, type and push token. */
    public static class DeviceBuilder extends APIRequest.Builder {

        public void setDeviceId(String deviceId) {
            setFormKeyValue("device_id", deviceId);
        }

        public void setDeviceType(String deviceType) {
            setFormKeyValue("device_type", deviceType);
        }

        public void setNotificationToken(String token) {
            setFormKeyValue("notification_token", token);
        }

        public void setAccessToken(String accessToken) {
            setAcccessToken(accessToken);
        }
    }

    /** Registration, login and profile updates. */
    public static class UserBuilder extends DeviceBuilder {

        public void setEmail(Context context, CharSequence email) {
            String value = text(email);
            if (!Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
                catchError(InvalidData.createError(context.getString(R.string.error_message_invalid_email)));
            }
            setFormKeyValue("email", value);
        }

        /** Maroon 5's login takes an email or a username in the email field. */
        public void setEmailForMaroon5(Context context, String emailOrUsername) {
            if (TextUtils.isEmpty(text(emailOrUsername))) {
                catchError(InvalidData.createError(context.getString(R.string.error_message_fill_all_mendatory_fields)));
            }
            setFormKeyValue("email", text(emailOrUsername));
        }

        public void setUsername(Context context, CharSequence username) {
            String value = text(username);
            if (value.length() < USERNAME_MIN || value.length() > USERNAME_MAX) {
                catchError(InvalidData.createError(context.getString(R.string.error_message_invalid_username_register)));
            } else if (!value.matches("[\\p{L}0-9._&-]+")) {
                catchError(InvalidData.createError(context.getString(R.string.error_message_invalid_username)));
            } else if (!value.matches(".*\\p{L}.*")) {
                catchError(InvalidData.createError(context.getString(R.string.error_message_atleast_one_alphabet_in_username)));
            }
            setFormKeyValue("username", value);
        }

        /** Login takes what the user typed (an email or a username) without the registration rules. */
        public void setUsernameLogin(Context context, String username) {
            if (TextUtils.isEmpty(text(username))) {
                catchError(InvalidData.createError(context.getString(R.string.error_message_fill_all_mendatory_fields)));
            }
            setFormKeyValue("username", text(username));
        }

        public void setPassword(Context context, CharSequence password) {
            String value = password == null ? "" : password.toString();
            int min = Constants.IS_LINKIN_PARK_ENABLE ? 8 : PASSWORD_MIN;
            if (value.length() < min) {
                catchError(InvalidData.createError(context.getString(Constants.IS_LINKIN_PARK_ENABLE
                        ? R.string.error_message_invalid_password_linkin_park : R.string.error_message_invalid_password)));
            }
            setFormKeyValue("password", value);
        }

        public void setPasswordLogin(Context context, CharSequence password) {
            if (TextUtils.isEmpty(password)) {
                catchError(InvalidData.createError(context.getString(R.string.error_message_fill_all_mendatory_fields)));
            }
            setFormKeyValue("password", password == null ? "" : password.toString());
        }

        public void setFirstName(Context context, CharSequence firstName) {
            setFormKeyValue("first_name", text(firstName));
        }

        public void setLastName(Context context, CharSequence lastName) {
            setFormKeyValue("last_name", text(lastName));
        }

        public void setBio(Context context, CharSequence bio) {
            setFormKeyValue("bio", text(bio));
        }

        public void setBirthdate(String birthdate, Context context) {
            setFormKeyValue("birthdate", birthdate);
        }

        public void setGender(Context context, String gender) {
            setFormKeyValue("gender", gender);
        }

        /** An update sends the gender only when the user changed it. */
        public void setGenderForUpdate(Context context, String gender, boolean changed) {
            if (changed) setFormKeyValue("gender", gender);
        }

        public void setLocation(Context context, String location) {
            setFormKeyValue("location", location);
        }

        public void setMobileNumber(Context context, CharSequence number, com.hbb20.CountryCodePicker picker) {
            String digits = text(number).replaceAll("[^0-9]", "");
            if (!TextUtils.isEmpty(digits) && picker != null && !picker.isValidFullNumber()) {
                catchError(InvalidData.createError(context.getString(R.string.error_message_invalid_number, context.getString(R.string.label_phone_number))));
            }
            setFormKeyValue("mobile_number", digits);
        }

        public void setMobileNumberCountryCode(Context context, String countryCode) {
            setFormKeyValue("mobile_country_code", countryCode);
        }

        public void setShippingAddress(String country, String state, String city, String address, String zip) {
            JSONObject shipping = new JSONObject();
            try {
                shipping.put("country", country).put("state", state).put("city", city).put("address", address).put("zip_code", zip);
            } catch (org.json.JSONException e) {
                throw new IllegalArgumentException(e);
            }
            setFormKeyValue("shipping_address", shipping);
        }

        public void setCommunityId(String communityId) {
            setFormKeyValue("community_id", communityId);
        }

        public void setAdId(String adId) {
            setFormKeyValue("ad_id", adId);
        }

        public void setISGuestUser() {
            setFormKeyValue("is_guest", true);
        }

        public void setIsDailyDigestEnabled(boolean enabled) {
            setFormKeyValue("daily_digest", enabled);
        }

        public void setAutoUpdateLocationEnabled(boolean enabled) {
            setFormKeyValue("auto_update_location", enabled);
        }

        public void setEmailOptinCheck(String checked) {
            setFormKeyValue("email_optin", checked);
        }

        public void setAdditionalPolicyCheck(String checked) {
            setFormKeyValue("additional_policy", checked);
        }

        public void setValidateRegfield(String validate) {
            setFormKeyValue("validate_regfield", validate);
        }

        /** The answers to the client's own registration fields. */
        public void setDynamicFieldValues(JSONObject values) {
            setFormKeyValue("dynamic_fields", values);
        }

        /** A picture of the user (its kind, e.g. "image_url", and its S3 key). */
        public void setUrl(String key, String url) {
            setFormKeyValue(key, url);
        }
    }

    /** A login through Facebook or another OAuth provider. */
    public static class FBUserBuilder extends DeviceBuilder {

        public void setAuthorizationCode(String code) {
            setFormKeyValue("code", code);
        }

        public void setProvider(JSONObject provider) {
            setFormKeyValue("provider", provider);
        }

        public void setProviderName(String name) {
            setFormKeyValue("provider_name", name);
        }
    }

    public static class UserBuilderFsdFacebook extends DeviceBuilder {

        public void setAccessToken(String accessToken) {
            setFormKeyValue("access_token", accessToken);
        }

        public void setRefreshToken(String refreshToken) {
            setFormKeyValue("refresh_token", refreshToken);
        }

        public void setCode(String code) {
            setFormKeyValue("code", code);
        }

        public void setUser(JSONObject user) {
            setFormKeyValue("user", user);
        }
    }

    public static class CreateGuestUserNoLogin extends DeviceBuilder {
    }

    public static class ResetPasswordBuilder extends APIRequest.Builder {

        public void setOldpassword(Context context, CharSequence password) {
            if (TextUtils.isEmpty(password)) {
                catchError(InvalidData.createError(context.getString(R.string.error_message_fill_all_mendatory_fields)));
            }
            setFormKeyValue("old_password", password == null ? "" : password.toString());
        }

        public void setNewPassword(Context context, CharSequence password) {
            if (password == null || password.length() < PASSWORD_MIN) {
                catchError(InvalidData.createError(context.getString(R.string.error_message_invalid_password)));
            }
            setFormKeyValue("password", password == null ? "" : password.toString());
        }

        public void setConfirmPassword(Context context, CharSequence confirmation, CharSequence password) {
            if (!TextUtils.equals(confirmation == null ? "" : confirmation.toString(), password == null ? "" : password.toString())) {
                catchError(InvalidData.createError(context.getString(R.string.error_message_password_not_match)));
            }
            setFormKeyValue("password_confirmation", confirmation == null ? "" : confirmation.toString());
        }
    }

    /** Coins and points (swags) given to or spent by the user. */
    public static class SwagBuilder extends APIRequest.Builder {

        public SwagBuilder() {
        }

        public void setPoints(double points) {
            setFormKeyValue("points", points);
        }

        public void setType(int type) {
            setFormKeyValue("type", type);
        }

        public void setStatus(int status) {
            setFormKeyValue("status", status);
        }

        public void setQuantity(int quantity) {
            setFormKeyValue("quantity", quantity);
        }

        public void setUserActions(int action) {
            setFormKeyValue("user_action", action);
        }

        public void setGroupId(String groupId) {
            setFormKeyValue("group_id", groupId);
        }

        public void setSongId(String songId) {
            setFormKeyValue("song_id", songId);
        }

        public void setOrderType(String orderType) {
            setFormKeyValue("order_type", orderType);
        }

        public void setDeviceType(String deviceType) {
            setFormKeyValue("device_type", deviceType);
        }
    }

    public static class AddUserGiftBuilder extends APIRequest.Builder {

        public AddUserGiftBuilder() {
        }

        public void setMessage(String message) {
            setFormKeyValue("message", message);
        }
    }

    public static class PageBuilder extends APIRequest.Builder {

        public void setPageSize(int size) {
            setQueryParameter("per_page", String.valueOf(size));
        }

        public void setQ(String query) {
            setQueryParameter("q", query);
        }
    }

    /** A signed upload key for S3. */
    public static class S3KeyBuilder extends APIRequest.Builder {

        public void setKey(String key) {
            setQueryParameter("key", key);
        }

        public void setAcl(String acl) {
            setQueryParameter("acl", acl);
        }

        public void setContentType(String contentType) {
            setQueryParameter("content_type", contentType);
        }

        /** Asks for an upload that passes the CloudFlare layer. */
        public void setCloudFlareFlag() {
            setQueryParameter("cloudflare", "true");
        }
    }

    public static class InviteCodeBuilder extends APIRequest.Builder {

        public void setCode(String code) {
            setFormKeyValue("code", code);
        }

        public void setGroup(String groupId) {
            setFormKeyValue("group", groupId);
        }
    }

    public static class PlaylistsBuilder extends APIRequest.Builder {

        public void setAccessToken(String accessToken) {
            setAcccessToken(accessToken);
        }

        public void setSort(boolean sort) {
            setQueryParameter("sort", String.valueOf(sort));
        }
    }

    public static class AlbumsBuilder extends PlaylistsBuilder {

        /** The genres picked in the filter (none means all). */
        public void setGenreIds(Set<String> genreIds, Context context) {
            if (genreIds != null && !genreIds.isEmpty()) {
                setQueryParameter("genre_ids", TextUtils.join(",", genreIds));
            }
        }
    }

    public static class FanWallPostBuilder extends APIRequest.Builder {

        public void setText(String text) {
            setFormKeyValue("text", text);
        }

        /** How long (seconds) the post stays on the wall. */
        public void setDuration(long seconds) {
            setFormKeyValue("duration", seconds);
        }
    }

    public static class StaticPagesBuilder extends APIRequest.Builder {

        public void setAccessToken(String accessToken) {
            setAcccessToken(accessToken);
        }
    }

    /** A subscription package bought with a card, for oneself or as a gift. */
    public static class PaymentRequestBuilder extends APIRequest.Builder {

        public void setPackageId(int packageId) {
            setFormKeyValue("package_id", packageId);
        }

        public void setSubscriptionType(int type) {
            setFormKeyValue("subscription_type", type);
        }

        public void setSavedCardId(String cardId) {
            setFormKeyValue("card_id", cardId);
        }

        public void setAutoRenew(boolean autoRenew) {
            setFormKeyValue("auto_renew", autoRenew);
        }

        public void setTrial(boolean trial) {
            setFormKeyValue("trial", trial);
        }

        public void setDiscountCode(String code) {
            setFormKeyValue("discount_code", code);
        }

        public void setSenderEmail(String email) {
            setFormKeyValue("sender_email", email);
        }

        public void setRecieverEmail(String email) {
            setFormKeyValue("reciever_email", email);
        }
    }

    public static class AapGenresFromIdRequestBuilder extends APIRequest.Builder {

        public void setAccessToken(String accessToken) {
            setAcccessToken(accessToken);
        }

        public void setAlbumFeedIds(List<String> ids) {
            setQueryParameter("album_ids", TextUtils.join(",", ids));
        }

        public void setDeviceOs(String os) {
            setQueryParameter("device_os", os);
        }
    }

    /** The device's notification settings (1 on, 0 off). */
    public static class DeviseSettingsBuilder extends APIRequest.Builder {

        public void setNotificationToken(String token) {
            setFormKeyValue("notification_token", token);
        }

        public void setNotificationStatusDms(int on) {
            setFormKeyValue("notification_status_dms", on);
        }

        public void setNotificationStatusGroups(int on) {
            setFormKeyValue("notification_status_groups", on);
        }

        public void setNotificationStatusInteraction(int on) {
            setFormKeyValue("notification_status_interaction", on);
        }

        public void setNotificationNewGroups(int on) {
            setFormKeyValue("notification_new_groups", on);
        }

        public void setNotificationExpiringWallMessage(int on) {
            setFormKeyValue("notification_expiring_wallmessage", on);
        }

        public void setNotificationnewContent(int on) {
            setFormKeyValue("notification_new_content", on);
        }

        public void setIsDailyDigestEnabled(int on) {
            setFormKeyValue("daily_digest", on);
        }
    }

    /** A forum post (group). */
    public static class GroupBuilder extends APIRequest.Builder {

        public void setName(String name) {
            setFormKeyValue("name", name);
        }

        public void setCreatedBy(String userId) {
            setFormKeyValue("created_by", userId);
        }

        public void setIsActive(boolean active) {
            setFormKeyValue("is_active", active);
        }

        public void setThumbImageWidth(String width) {
            setFormKeyValue("image_width", width);
        }

        public void setThumbImageHeight(String height) {
            setFormKeyValue("image_height", height);
        }

        public void setForumGroupIds(List<String> ids) {
            setFormKeyValue("forum_group_ids", array(ids));
        }
    }

    /** Content unlocked by a purchase (or a package). */
    public static class UnlockContentRequestBuilder extends APIRequest.Builder {

        public void setFeedId(String feedId) {
            setFormKeyValue("feed_id", feedId);
        }

        public void setPurchaseId(String purchaseId) {
            setFormKeyValue("purchase_id", purchaseId);
        }

        public void setPurchaseType(String type) {
            setFormKeyValue("purchase_type", type);
        }

        public void setPackageId(String packageId) {
            setFormKeyValue("package_id", packageId);
        }

        public void setPackageOpt(boolean packageOpt) {
            setFormKeyValue("package_opt", packageOpt);
        }

        public void setDeviceType(String deviceType) {
            setFormKeyValue("device_type", deviceType);
        }
    }
}
