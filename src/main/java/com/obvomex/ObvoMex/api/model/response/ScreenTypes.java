/*
 * Gson model holding two screen-type codes, read from the JSON keys new_card and saved_card.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScreenTypes {

    /**
     * Boxed Integer, so a missing key leaves null rather than 0, and unboxing the getter's result
     * into an int then throws NullPointerException.
     */
    @SerializedName("new_card")
    @Expose
    private Integer newCard;
    @SerializedName("saved_card")
    @Expose
    private Integer savedCard;

    /**
     * @return The newCard
     */
    public Integer getNewCard() {
        return newCard;
    }

    /**
     * @param newCard The new_card
     */
    public void setNewCard(Integer newCard) {
        this.newCard = newCard;
    }

    /**
     * @return The savedCard
     */
    public Integer getSavedCard() {
        return savedCard;
    }

    /**
     * @param savedCard The saved_card
     */
    public void setSavedCard(Integer savedCard) {
        this.savedCard = savedCard;
    }

}
