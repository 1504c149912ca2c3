package com.obvomex.ObvoMex.enums;

/**
 * Determines whether it is BroadCast from computer or mobile
 */

public enum BroadCastType {
    COMPUTER,
    MOBILE
}
