/*
 * Page directions, each carrying a lowercase name string that getName returns to callers.
 */
package com.obvomex.ObvoMex.enums;

/**
 * Type to represent page direction
 */

public enum PageDirection {

    NEW("new"),
    OLD("old"),
    NONE("none");


    private String name;

    public String getName() {
        return name;
    }

    PageDirection(String name) {
        this.name = name;
    }
}
