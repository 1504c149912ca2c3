package com.obvomex.ObvoMex.api.model.response;

import java.util.List;

/**
 * One page of the people listed under a letter of the alphabetical index, and the cursor of the
 * next page (null on the last one).
 */
public class MainUserListAlphaIndex {

    private List<MainUser> users;
    private String next;

    public List<MainUser> getUsers() {
        return users;
    }

    public String getNext() {
        return next;
    }
}
