/*
 * Immutable pairing of a MainUser with an int type and a word, all set only by the constructor,
 * with getters and no setters.
 */
package com.obvomex.ObvoMex.api.model.response;

public class AlphabetMainUser {
    private MainUser mainUser;

    public MainUser getMainUser() {
        return mainUser;
    }

    private int type;

    public int getType() {
        return type;
    }

    private String word;

    public String getWord() {
        return word;
    }

    public AlphabetMainUser(MainUser mainUser, int type, String word) {
        this.mainUser = mainUser;
        this.type = type;
        this.word = word;
    }
}
