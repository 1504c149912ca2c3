/*
 * Holds a numeric id and a redeemed count. Identity rests on the id alone, so two instances with
 * one id but different counts collapse into one entry in a hash set.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;

public class UserDealRedemptionBean extends Response {

    @Expose
    private long _id;

    @Expose
    private int my_deal_redeemed_count;

    public long get_id(){
        return _id;
    }

    public UserDealRedemptionBean(){

    }

    public UserDealRedemptionBean(long _id) {
        this._id = _id;
    }

    public int getMy_deal_redeemed_count() {
        return my_deal_redeemed_count;
    }

    public void setMy_deal_redeemed_count(int my_deal_redeemed_count) {
        this.my_deal_redeemed_count = my_deal_redeemed_count;
    }

    /**
     * Equality uses only the id, and the class must match exactly. hashCode is overridden to
     * match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserDealRedemptionBean that = (UserDealRedemptionBean) o;

        return _id == that.get_id();

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the same way Long.hashCode does: for _id = 0x100000005
        // the halves 1 and 5 XOR to 4.
        return (int) (_id ^ (_id >>> 32));
    }

}
