/*
 * Four gamification levels, declared from PLATINUM down to BRONZE, so ordinal order follows that
 * sequence.
 */
package com.obvomex.ObvoMex.enums;

public enum GamificationLevelEnum {

    PLATINUM,
    GOLD,
    SILVER,
    BRONZE;

}
