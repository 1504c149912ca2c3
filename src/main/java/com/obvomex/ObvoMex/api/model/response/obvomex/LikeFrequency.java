/*
 * Holds per-reaction totals from a response, one int per reaction, each bound to its JSON key by
 * @SerializedName. getSortedLikeList turns the non-zero totals into LikeCountModel entries ordered
 * from highest to lowest. increaseLikeCount and reduceLikeCount adjust a single total in place
 * when given that same JSON key. The key strings in the switch statements and in the annotations
 * must stay identical, because a name that matches no case is silently ignored.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.enums.LikeType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LikeFrequency extends Response {
    @SerializedName("like_scope")
    private int likeCount;
    @SerializedName("heart")
    private int loveCount;
    @SerializedName("smile")
    private int laughCount;
    @SerializedName("surprise")
    private int wowCount;
    /**
     * The sad key feeds sadCount, which getSortedLikeList reports as LikeType.CRY.
     */
    @SerializedName("sad")
    private int sadCount;
    @SerializedName("angry")
    private int angryCount;

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getLoveCount() {
        return loveCount;
    }

    public void setLoveCount(int loveCount) {
        this.loveCount = loveCount;
    }

    public int getLaughCount() {
        return laughCount;
    }

    public void setLaughCount(int laughCount) {
        this.laughCount = laughCount;
    }

    public int getWowCount() {
        return wowCount;
    }

    public void setWowCount(int wowCount) {
        this.wowCount = wowCount;
    }

    public int getSadCount() {
        return sadCount;
    }

    public void setSadCount(int sadCount) {
        this.sadCount = sadCount;
    }

    public int getAngryCount() {
        return angryCount;
    }

    public void setAngryCount(int angryCount) {
        this.angryCount = angryCount;
    }

    /**
     * Zero totals are left out, so a response with all six totals at 0 yields an empty list.
     * Example: like_scope 3, heart 5, sad 3 gives [LOVE 5, LIKE 3, CRY 3]; Collections.sort is
     * stable, so equal counts keep the insertion order LIKE, LOVE, LAUGH, WOW, CRY, ANGRY.
     */
    public ArrayList<LikeCountModel> getSortedLikeList() {
        ArrayList<LikeCountModel> sortedLikeCountList = new ArrayList<>();

        if(likeCount!=0) sortedLikeCountList.add(new LikeCountModel(LikeType.LIKE,likeCount));
        if(loveCount!=0) sortedLikeCountList.add(new LikeCountModel(LikeType.LOVE,loveCount));
        if(laughCount!=0) sortedLikeCountList.add(new LikeCountModel(LikeType.LAUGH,laughCount));
        if(wowCount!=0) sortedLikeCountList.add(new LikeCountModel(LikeType.WOW,wowCount));
        if(sadCount!=0) sortedLikeCountList.add(new LikeCountModel(LikeType.CRY,sadCount));
        if(angryCount!=0) sortedLikeCountList.add(new LikeCountModel(LikeType.ANGRY,angryCount));

        // Highest count first
        Collections.sort(sortedLikeCountList, new Comparator<LikeCountModel>() {
            @Override
            public int compare(LikeCountModel o1, LikeCountModel o2) {
                // The arguments are swapped to sort in descending order, and Integer.compare is
                // used rather than subtraction, which could overflow for counts of opposite sign.
                return Integer.compare(o2.getLikeCount(), o1.getLikeCount());
            }
        });

        return sortedLikeCountList;
    }

    /**
     * Takes the JSON key, not the LikeType name. A null or unknown key changes nothing, and each
     * total stops at 0, so removing from a count of 0 leaves it at 0.
     */
    public void reduceLikeCount(String likeName) {

        if (likeName == null) {
            return;
        }

        switch (likeName) {
            case "like_scope": {
                if (likeCount > 0) {
                    likeCount--;
                }
                break;
            }
            case "heart": {
                if (loveCount > 0) {
                    loveCount--;
                }
                break;
            }
            case "smile": {
                if (laughCount > 0) {
                    laughCount--;
                }
                break;
            }
            case "surprise": {
                if (wowCount > 0) {
                    wowCount--;
                }
                break;
            }
            case "sad": {
                if (sadCount > 0) {
                    sadCount--;
                }
                break;
            }
            case "angry": {
                if (angryCount > 0) {
                    angryCount--;
                }
                break;
            }
        }
    }

    /**
     * Mirror of reduceLikeCount for the same keys, with no upper check; null and unknown keys are
     * ignored.
     */
    public void increaseLikeCount(String likeName) {
        if (likeName == null) {
            return;
        }

        switch (likeName) {
            case "like_scope": {
                likeCount++;
                break;
            }
            case "heart": {
                loveCount++;
                break;
            }
            case "smile": {
                laughCount++;
                break;
            }
            case "surprise": {
                wowCount++;
                break;
            }
            case "sad": {
                sadCount++;
                break;
            }
            case "angry": {
                angryCount++;
                break;
            }
        }
    }
}
