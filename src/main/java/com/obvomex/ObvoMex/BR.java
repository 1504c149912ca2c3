/*
 * Holds four named integer constants with the values 0 through 3.
 */
package com.obvomex.ObvoMex;

public class BR {
    public static final int _all = 0;
    public static final int commentVisible = 3;
    public static final int likecommentsh = 2;
    public static final int packagePlan = 1;
}
