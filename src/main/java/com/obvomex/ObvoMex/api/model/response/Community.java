/*
 * Community settings parsed from JSON by PARSER through parseGson: moderation word lists, comment
 * options, digest options, location, storage buckets and profile fields. Several fields start with
 * a default that stays in place when the JSON leaves the key out. getComment_ordering derives its
 * result from the upvoting type instead of only returning the field. Image links come from
 * TammAftyS3Util, using the id plus a suffix.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.enums.CommentUpvotingType;
import com.obvomex.ObvoMex.utils.TammAftyS3Util;

import java.util.List;

import org.json.JSONObject;

public class Community extends Response {

    @Expose
    private String _id;

    @Expose
    private String name;

    @Expose
    private Organization organization;

    @Expose
    private String download_url;

    @Expose
    private String cloudflare_host;

    @Expose
    private String comment_ordering;

    @Expose
    private String country_code;

    @Expose
    private String exact_moderated_words;

    @Expose
    private String moderated_words;

    @Expose
    private List<DynamicProfileFields> dynamic_fields;

    /**
     * Defaults to UP_VOTING, so upvoting stays on when the key is absent; a value that Gson cannot
     * map to a CommentUpvotingType constant becomes null.
     */
    @SerializedName("toggle_comment_upvoting")
    private CommentUpvotingType commentUpvotingType = CommentUpvotingType.UP_VOTING;

    @Expose
    private boolean enable_nested_comments;

    /**
     * Boxed Integer, so null means no lock time was sent, which is distinct from 0.
     */
    @Expose
    private Integer item_lock_time;

    @Expose
    private boolean daily_digest_enabled;

    @Expose
    private boolean show_daily_digest_option_on_reg;

    @Expose
    private String daily_digest_option_label;


    public Integer getItem_lock_time() {
        return item_lock_time;
    }

    public void setItem_lock_time(Integer item_lock_time) {
        this.item_lock_time = item_lock_time;
    }

    @Expose
    private String s3_bucket;

    @Expose
    private String s3_bucket_gift;

    @Expose
    private String latitude;

    @Expose
    private String longitude;

    public boolean isGroup_visibility() {
        return group_visibility;
    }

    /**
     * Defaults to true when the key is absent, unlike the other booleans here, which default to
     * false.
     */
    @Expose
    boolean group_visibility = true;

    private boolean non_editable_profile_feature;
    private boolean popular_group_feature;

    public String getDaily_digest_option_label() {
        return daily_digest_option_label;
    }

    public void setDaily_digest_option_label(String daily_digest_option_label) {
        this.daily_digest_option_label = daily_digest_option_label;
    }


    public boolean isDaily_digest_enabled() {
        return daily_digest_enabled;
    }

    public void setDaily_digest_enabled(boolean daily_digest_enabled) {
        this.daily_digest_enabled = daily_digest_enabled;
    }

    public boolean isShow_daily_digest_option_on_reg() {
        return show_daily_digest_option_on_reg;
    }

    public void setShow_daily_digest_option_on_reg(boolean show_daily_digest_option_on_reg) {
        this.show_daily_digest_option_on_reg = show_daily_digest_option_on_reg;
    }

    public boolean isNon_editable_profile_feature() {
        return non_editable_profile_feature;
    }

    public static final APIParsingModule<Community> PARSER = new APIParsingModule<Community>() {
        @Override
        public Community parse(RequestType type, JSONObject json, RestError error) {
            return parseGson(json, error, Community.class);
        }
    };

    public String getId() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getDownloadUrl() {
        return download_url;
    }

    public Organization getOrganization() {
        return organization;
    }

    /**
     * The "_icon" suffix here and "_hero" below choose which of this community's images the link
     * points to.
     */
    public String getIconUrl() {
        return TammAftyS3Util.getS3Image(_id, "_icon");
    }

    public String getHeroImageUrl() {
        return TammAftyS3Util.getS3Image(_id, "_hero");
    }

    public String getComment_ordering() {
        // With upvoting set to NONE, the stored comment_ordering is ignored and "chronological" is
        // returned; for any other type, null included, the server value is returned as is and may
        // itself be null.
        if(getCommentUpvotingType() == CommentUpvotingType.NONE){
           return "chronological";
        }
        return comment_ordering;
    }

    public List<DynamicProfileFields> getDynamic_fields() {
        return dynamic_fields;
    }

    public String getModerated_words() {
        return moderated_words;
    }

    public String getExact_moderated_words() {
        return exact_moderated_words;
    }

    public String getCountry_code() {
        return country_code;
    }

    public boolean isEnable_nested_comments() {
        return enable_nested_comments;
    }

    /**
     * Returns 0 when latitude is null or does not parse as a number, so a result of 0 cannot be
     * told apart from a failed parse.
     */
    public double getLatitude() {
        // Double.parseDouble trims whitespace and accepts forms such as " 12.5 " or "1e3";
        // anything else goes to the catch.
        try {
            return Double.parseDouble(latitude);
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * Returns 0 when longitude is null or does not parse as a number.
     */
    public double getLongitude() {
        try {
            return Double.parseDouble(longitude);
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * Returns the raw s3_bucket value; no URL is built here.
     */
    public String getS3_bucketURL() {
        return s3_bucket;
    }

    public String getS3_bucket_gift() {
        return s3_bucket_gift;
    }

    public String getCloudflare_host() {
        return cloudflare_host;
    }

    public boolean isPopular_group_feature() {
        return popular_group_feature;
    }

    public CommentUpvotingType getCommentUpvotingType() {
        return commentUpvotingType;
    }

    public void setCommentUpvotingType(CommentUpvotingType commentUpvotingType) {
        this.commentUpvotingType = commentUpvotingType;
    }
}
