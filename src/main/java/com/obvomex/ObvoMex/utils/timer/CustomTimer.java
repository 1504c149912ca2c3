/*
 * Holds one public long field, startTime, with no methods.
 */
package com.obvomex.ObvoMex.utils.timer;

class CustomTimer {
    public long startTime;
}
