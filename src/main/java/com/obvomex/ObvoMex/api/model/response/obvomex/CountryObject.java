/*
 * Holds one country as a drop-down item along with its list of states, and orders countries
 * alphabetically by the country item's value, ignoring case.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.model.response.DropDownItem;
import com.obvomex.ObvoMex.api.model.response.Response;

import java.util.List;

public final class CountryObject extends Response implements Comparable<CountryObject> {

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
    public int compareTo(CountryObject o) {
        // Both objects need a non-null country with a non-null value. For example, "brazil" sorts
        // before "Canada".
        return this.getCountry().getValue().compareToIgnoreCase(o.getCountry().getValue());
    }
}
