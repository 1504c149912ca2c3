/*
 * Pairs a country item with its list of state items and sorts against the activity's CountryObject
 * by country value.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.ui.activity.SelectedSubscriptionActivity;

import java.util.List;

public class CountryObject extends Response implements Comparable<SelectedSubscriptionActivity.CountryObject> {
    @Expose
    DropDownItem country;
    @Expose
    List<DropDownItem> states;

    public DropDownItem getCountry() {
        return country;
    }

    public void setCountry(DropDownItem country) {
        this.country = country;
    }

    public List<DropDownItem> getStates() {
        return states;
    }

    public void setStates(List<DropDownItem> states) {
        this.states = states;
    }

    @Override
    public int compareTo(SelectedSubscriptionActivity.CountryObject object) {
        // Compares the getValue() of both countries ignoring case, so "mexico" and "Mexico" sort
        // as equal; both countries and their values must be non-null, or a NullPointerException is
        // thrown.
        return getCountry().getValue().compareToIgnoreCase(object.getCountry().getValue());
    }
}
