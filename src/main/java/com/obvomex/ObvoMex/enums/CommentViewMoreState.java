/*
 * Lists the three view-more states for comments, with no values attached.
 */
package com.obvomex.ObvoMex.enums;

public enum CommentViewMoreState {

    NONE,
    VIEW_MORE,
    LOADING
}
