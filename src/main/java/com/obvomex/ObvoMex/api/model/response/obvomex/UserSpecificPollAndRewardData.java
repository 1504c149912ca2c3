/*
 * Keeps in-memory records, keyed by string id, of which option was chosen in each poll and how
 * many times each reward card was redeemed. The getters hand out the live maps, so changes made
 * through them show up in the lookup methods.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import java.util.HashMap;

public class UserSpecificPollAndRewardData {

    /**
     * key is poll id
     * value is option by user
     */
    private HashMap<String, Long> pollotionIdMap = new HashMap<>();

    /**
     * key is reward card id
     * value is number of redemptions
     */
    private HashMap<String, Long> rewardMap = new HashMap<>();

    public HashMap<String, Long> getRewardMap() {
        return rewardMap;
    }

    public void setChoosenPollOptionId(String id, long optionId){
        getPollotionIdMap().put(id, optionId);
    }

    /**
     * Returns -1 when no choice is recorded for the poll, so callers can tell a missing entry from
     * a stored option id.
     */
    public long getChoosenPollOptionId(String id){
        if(getPollotionIdMap().containsKey(id)){
            return getPollotionIdMap().get(id);
        } else {
            return -1;
        }
    }


    /**
     * Adds one redemption for the card: the first call for an id stores 1, and a third call leaves
     * 3.
     */
    public void setNoOfRedumptionPerUserPerRewardCard(String rewardCardId){
        if(getRewardMap().containsKey(rewardCardId)){
            long noofTimes = getRewardMap().get(rewardCardId);
            getRewardMap().remove(rewardCardId);
            getRewardMap().put(rewardCardId, noofTimes + 1);
        } else {
            getRewardMap().put(rewardCardId, 1L);
        }

    }

    /**
     * Returns 0 for a card that was never passed to the setter above.
     */
    public long  getNoOfRedumptionPerUserPerRewardCard(String rewardCardId){
        if(getRewardMap().containsKey(rewardCardId)){
            return getRewardMap().get(rewardCardId);
        } else {
            return 0L;
        }

    }

    public HashMap<String, Long> getPollotionIdMap() {
        return pollotionIdMap;
    }
}
