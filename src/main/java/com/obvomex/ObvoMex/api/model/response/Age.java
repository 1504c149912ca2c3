package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Age {

    /**
     * Typed as Object so Gson accepts whatever JSON type the server sends for these ages.
     */
    @SerializedName("min_age")
    @Expose
    private Object minAge;
    @SerializedName("max_age")
    @Expose
    private Object maxAge;

    /**
     * @return The minAge
     */
    public Object getMinAge() {
        return minAge;
    }

    /**
     * @param minAge The min_age
     */
    public void setMinAge(Object minAge) {
        this.minAge = minAge;
    }

    /**
     * @return The maxAge
     */
    public Object getMaxAge() {
        return maxAge;
    }

    /**
     * @param maxAge The max_age
     */
    public void setMaxAge(Object maxAge) {
        this.maxAge = maxAge;
    }
}
