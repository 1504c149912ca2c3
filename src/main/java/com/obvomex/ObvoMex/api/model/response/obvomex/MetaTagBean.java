/*
 * Holds up to five metatag name/value pairs and flattens them, after a prefix supplied by the
 * caller, into one pipe-separated label string; it implements Serializable.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class MetaTagBean implements Serializable {
    @Expose
    private String metatag_1;
    @Expose
    private String metatag_1_value;
    @Expose
    private String metatag_2;
    @Expose
    private String metatag_2_value;
    @Expose
    private String metatag_3;
    @Expose
    private String metatag_3_value;
    @Expose
    private String metatag_4;
    @Expose
    private String metatag_4_value;
    @Expose
    private String metatag_5;
    @Expose
    private String metatag_5_value;

    public String getMetatag_1() {
        return metatag_1;
    }

    public String getMetatag_1_value() {
        return metatag_1_value;
    }

    public String getMetatag_2() {
        return metatag_2;
    }

    public String getMetatag_2_value() {
        return metatag_2_value;
    }

    public String getMetatag_3() {
        return metatag_3;
    }

    public String getMetatag_3_value() {
        return metatag_3_value;
    }

    public String getMetatag_4() {
        return metatag_4;
    }

    public String getMetatag_4_value() {
        return metatag_4_value;
    }

    public String getMetatag_5() {
        return metatag_5;
    }

    public String getMetatag_5_value() {
        return metatag_5_value;
    }

    /**
     * A pair is appended as |name-value only when both its name and its value are non-empty, so a
     * pair with one side missing is skipped rather than half-written. Example: labels "news", pair
     * 1 genre/drama, pair 2 empty, pair 3 lang/es gives "news|genre-drama|lang-es".
     */
    public String getLableValue(String labels) {
        String lableValue = "";
        // Turns a null prefix into the empty string so the concatenation never produces the text
        // null. An empty or null prefix with pair 1 present gives a result that starts with "|".
        if(TextUtils.isEmpty(labels)){
            labels = lableValue;
        }
        if (!TextUtils.isEmpty(getMetatag_1()) && !TextUtils.isEmpty(getMetatag_1_value())) {
            lableValue = labels + "|" + getMetatag_1() + "-" + getMetatag_1_value();
        }else{
            // Without this branch the result would drop the caller's prefix whenever pair 1 is
            // incomplete, since lableValue starts empty.
            lableValue = labels;
        }
        if (!TextUtils.isEmpty(getMetatag_2()) && !TextUtils.isEmpty(getMetatag_2_value())) {
            lableValue = lableValue + "|" + getMetatag_2() + "-" + getMetatag_2_value();
        }
        if (!TextUtils.isEmpty(getMetatag_3()) && !TextUtils.isEmpty(getMetatag_3_value())) {
            lableValue = lableValue + "|" + getMetatag_3() + "-" + getMetatag_3_value();
        }
        if (!TextUtils.isEmpty(getMetatag_4()) && !TextUtils.isEmpty(getMetatag_4_value())) {
            lableValue = lableValue + "|" + getMetatag_4() + "-" + getMetatag_4_value();
        }
        if (!TextUtils.isEmpty(getMetatag_5()) && !TextUtils.isEmpty(getMetatag_5_value())) {
            lableValue = lableValue + "|" + getMetatag_5() + "-" + getMetatag_5_value();
        }
        return lableValue;
    }
}
