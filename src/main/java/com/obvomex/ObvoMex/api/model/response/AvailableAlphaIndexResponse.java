package com.obvomex.ObvoMex.api.model.response;

import java.util.List;

/**
 * The letters of the alphabetical index that have people under them.
 */
public class AvailableAlphaIndexResponse {

    private List<String> alphabets;

    public List<String> getAlphabets() {
        return alphabets;
    }
}
