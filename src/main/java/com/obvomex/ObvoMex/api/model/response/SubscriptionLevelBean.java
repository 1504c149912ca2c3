package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * A subscription level that content can be locked to. Two beans are equal when their ids are, so
 * a level picked from one list is found in another.
 */
public class SubscriptionLevelBean extends Response {

    @SerializedName("_id")
    private String id;

    @SerializedName("name")
    private String name;

    private boolean trailSelected;

    public String getName() {
        return name;
    }

    /**
     * Marks whether the level is also offered to users in trial.
     */
    public void setTrailSelected(boolean trailSelected) {
        this.trailSelected = trailSelected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SubscriptionLevelBean)) {
            return false;
        }
        SubscriptionLevelBean other = (SubscriptionLevelBean) o;
        return id == null ? other.id == null && name != null && name.equals(other.name) : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : (name == null ? 0 : name.hashCode());
    }
}
