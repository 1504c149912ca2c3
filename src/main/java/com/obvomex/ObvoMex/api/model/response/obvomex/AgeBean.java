/*
 * Minimum and maximum ages are stored as the strings received and turned into numbers on demand.
 * The class is Serializable, so it can be stored or passed as a whole.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AgeBean implements Serializable {

    @Expose
    private String min_age;
    @Expose
    private String max_age;

    /**
     * Each bound is parsed on its own, and any failure (null, empty or non-numeric text) leaves
     * that bound at 0. The result is true when either bound is above 0. For example, min "18" and
     * max null give 18 and 0, so true; min "abc" and max "0" give false.
     */
    public boolean isRestrictedByage(){
        int min_age=0,max_age = 0;
        try {
            min_age = Integer.valueOf(this.min_age );
        }
        catch (Exception e){

        }
        try {
            max_age =Integer.valueOf(this.max_age);
        }
        catch (Exception e){

        }
        return min_age > 0  || max_age > 0;
    }

    /**
     * Only null is mapped to 0 here. Non-numeric text throws NumberFormatException, unlike in
     * isRestrictedByage, which swallows that error.
     */
    public int getMin_age() {
        return min_age != null ? Integer.parseInt(min_age) : 0;
    }

    public void setMin_age(String min_age) {
        this.min_age = min_age;
    }

    public int getMax_age() {
        return max_age != null ? Integer.parseInt(max_age) : 0;
    }

    public void setMax_age(String max_age) {
        this.max_age = max_age;
    }
}
