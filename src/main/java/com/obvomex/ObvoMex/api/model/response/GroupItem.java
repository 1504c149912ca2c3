/*
 * Maps a forum group entry from JSON with Gson and carries it between Android components as a
 * Parcelable. PARSER_OF_ARRAY reads the "forum_groups" array and hands each element to PARSER. The
 * parcel constructor and writeToParcel handle the same fields in the same order, with a flag byte
 * so a null membership status survives the round trip. getMembership_status turns the stored
 * integer into a GroupState by position.
 */
package com.obvomex.ObvoMex.api.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupItem extends Response implements Parcelable
{
    public static final APIParsingModule<ResponseList<GroupItem>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<GroupItem>>()
    {
        @Override
        public final ResponseList<GroupItem> parse(RequestType requestType, JSONObject jsonObject, RestError restError)
        {
            ResponseList<GroupItem> responseList = new ResponseList<GroupItem>();
            responseList.setRestError(restError);

            if (restError == null && jsonObject != null)
            {
                // Elements are taken in array order, each parsed by PARSER with the same null
                // restError.
                JSONArray jsonArray = jsonObject.optJSONArray("forum_groups");

                for (int i = 0; i < jsonArray.length(); ++i)
                {
                    GroupItem message = GroupItem.PARSER.parse(requestType, jsonArray.optJSONObject(i), restError);
                    responseList.add(message);
                }
            }

            return responseList;
        }
    };
    public static final APIParsingModule<GroupItem> PARSER = new APIParsingModule<GroupItem>()
    {
        @Override
        public final GroupItem parse(RequestType requestType, JSONObject jsonObject, RestError restError)
        {
            return parseGson(jsonObject, restError, GroupItem.class);
        }
    };

    @Expose
    private String description;
    @Expose
    private String title;
    /**
     * Gson fills this from "_id" or "id", whichever the JSON carries.
     */
    @SerializedName(alternate = "id", value = "_id")
    private long _id;
    @Expose
    private long cms_id;
    @Expose
    private boolean locked;
    @Expose
    private boolean enabled_for_feed;
    /**
     * Kept as Integer so a missing value stays null, which getMembership_status reports as JOIN.
     */
    @Expose
    private Integer membership_status;
    @Expose
    private boolean forum_enabled;

    @SerializedName("hero_image_url")
    private String heroImageUrl;
    @SerializedName("profile_images")
    private ArrayList<String> joinedUserImages;
    @SerializedName("total_members_count")
    private int totalMembersCount;

    /**
     * Starts false and is carried through the parcel.
     */
    private boolean isLocallySelected = false;

    public GroupItem()
    {

    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; a change to one side must be
     * made on the other, or every later field is read from the wrong place.
     */
    protected GroupItem(Parcel in) {
        _id = in.readLong();
        cms_id = in.readLong();
        title = in.readString();
        forum_enabled = in.readByte() != 0;
        enabled_for_feed = in.readByte() != 0;
        locked = in.readByte() != 0;
        // A flag byte comes before the int: 0 means null and no int follows, any other value means
        // the int follows.
        if (in.readByte() == 0) {
            membership_status = null;
        } else {
            membership_status = in.readInt();
        }
        description = in.readString();
        heroImageUrl = in.readString();
        joinedUserImages = in.createStringArrayList();
        totalMembersCount = in.readInt();
        isLocallySelected = in.readByte() != 0;
    }






    public boolean isForum_enabled() {
        return forum_enabled;
    }

    public void setForum_enabled(boolean forum_enabled) {
        this.forum_enabled = forum_enabled;
    }

    public boolean isEnabled_for_feed() {
        return enabled_for_feed;
    }

    public void setEnabled_for_feed(boolean enabled_for_feed) {
        this.enabled_for_feed = enabled_for_feed;
    }

    public boolean isLocallySelected() {
        return isLocallySelected;
    }

    public void setLocallySelected(boolean locallySelected) {
        isLocallySelected = locallySelected;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public long getCms_id() {
        return cms_id;
    }

    public void setCms_id(long cms_id) {
        this.cms_id = cms_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Ordinals matter because status values index this enum: 0 JOINED, 1 REQUESTED, 2 REJECTED, 3
     * JOIN.
     */
    public enum GroupState{
        JOINED, REQUESTED, REJECTED, JOIN
    }
    public GroupState getMembership_status() {
        if (membership_status == null) {
            return GroupState.JOIN;
        }
        // Maps by position: 1 gives REQUESTED. A value outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        return GroupState.values()[membership_status];
    }

    public void setMembership_status(Integer membership_status) {
        this.membership_status = membership_status;
    }

    public void setDescription(String description){
        this.description = description;
    }

    public String getDescription(){
        return description;
    }

    public void setHeroImageUrl(String heroImageUrl) {
        this.heroImageUrl = heroImageUrl;
    }

    public String getHeroImageUrl() {
        return this.heroImageUrl;
    }

    public ArrayList<String> getJoinedUserImages() {
        return joinedUserImages;
    }

    public void setJoinedUserImages(ArrayList<String> joinedUserImages) {
        this.joinedUserImages = joinedUserImages;
    }

    public int getTotalMembersCount() {
        return totalMembersCount;
    }

    public void setTotalMembersCount(int totalMembersCount) {
        this.totalMembersCount = totalMembersCount;
    }

    /**
     * Equality needs super.equals and an equal cms_id; _id, title and the other fields are
     * ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GroupItem)) {
            return false;
        }
        if (!super.equals(o)) return false;
        GroupItem groupItem = (GroupItem) o;
        return cms_id == groupItem.cms_id;
    }

    @Override
    public int hashCode() {
        // Hashes the same two inputs that equals compares, so items that are equal get the same
        // hash.
        return Objects.hash(super.hashCode(), cms_id);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeLong(cms_id);
        dest.writeString(title);
        // Booleans are written as one byte each, 1 or 0, and the constructor reads them back as
        // non-zero.
        dest.writeByte((byte) (forum_enabled ? 1 : 0));
        dest.writeByte((byte) (enabled_for_feed ? 1 : 0));
        dest.writeByte((byte) (locked ? 1 : 0));
        if (membership_status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(membership_status);
        }
        dest.writeString(description);
        dest.writeString(heroImageUrl);
        dest.writeStringList(joinedUserImages);
        dest.writeInt(totalMembersCount);
        dest.writeByte((byte) (isLocallySelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR; it rebuilds items through the parcel constructor.
     */
    public static final Creator<GroupItem> CREATOR = new Creator<GroupItem>() {
        @Override
        public GroupItem createFromParcel(Parcel in) {
            return new GroupItem(in);
        }

        @Override
        public GroupItem[] newArray(int size) {
            return new GroupItem[size];
        }
    };
}
