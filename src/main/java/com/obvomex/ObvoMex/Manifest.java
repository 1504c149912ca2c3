/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.obvomex.ObvoMex;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.obvomex.RevoltSummit.permission.C2D_MESSAGE";
    }
}
