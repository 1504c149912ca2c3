/*
 * Holds one favorited entry with feed, group, title, image and date details, read through getters
 * only. Two items count as equal when their group_uuid values match regardless of case, whatever
 * their other fields hold.
 */
package com.obvomex.ObvoMex.api.model.response;

/**
 * This class is used for Fav and unFav
 */
public class FavoriteItem {

    /**
     * Starts at 122 for every instance, and no method in this class changes it.
     */
    private int favType = 122;
    private long id;
    private String feed_id;
    private String group_uuid;
    private String title;
    private String forum_group_name;
    private String attached_on_group;

    private String created_date;
    private String image_url;


    public String getFeed_id() {
        return feed_id;
    }

    /**
     * The output holds a value after feed_id.
     */
    @Override
    public String toString() {
        return "FavoriteItem{" +
                "favType=" + favType +
                ", id=" + id +
                ", feed_id='" + feed_id + '\'' +
                ", group_uuid='" + group_uuid + '\'' +
                ", title='" + title + '\'' +
                ", forum_group_name='" + forum_group_name + '\'' +
                ", attached_on_group='" + attached_on_group + '\'' +
                ", created_date='" + created_date + '\'' +
                ", image_url='" + image_url + '\'' +
                '}';
    }

    public int getFavType() {
        return favType;
    }

    public long getId() {
        return id;
    }

    public String getGroup_uuid() {
        return group_uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getForum_group_name() {
        return forum_group_name;
    }

    public String getAttached_on_group() {
        return attached_on_group;
    }

    public String getCreated_date() {
        return created_date;
    }

    public String getImage_url() {
        return image_url;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) return false;
        if (other == this) return true;
        if (!(other instanceof FavoriteItem)) return false;
        FavoriteItem otherMyClass = (FavoriteItem) other;

        // Only group_uuid decides equality, compared ignoring case, so "AB12" and "ab12" match
        // even when ids or titles differ. The other item's group_uuid must be non-null, because
        // equalsIgnoreCase is called on it, while a null group_uuid in this item just gives false.
        return otherMyClass.group_uuid.equalsIgnoreCase(this.group_uuid);
    }
}
