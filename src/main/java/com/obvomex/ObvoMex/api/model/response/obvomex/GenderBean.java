package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Gender firewall of a card: the genders it is shown to. No gender set means no restriction.
 */
public class GenderBean implements Serializable {

    @Expose
    private boolean male;
    @Expose
    private boolean female;
    @Expose
    private boolean other;

    public boolean isRestrictedByGender() {
        return male || female || other;
    }

    public boolean isMale() {
        return male;
    }

    public boolean isFemale() {
        return female;
    }

    public boolean isOther() {
        return other;
    }
}
