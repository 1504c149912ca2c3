/*
 * Declares two constants, SUBCATEGORY and FEATURE, with no fields or methods.
 */
package com.obvomex.ObvoMex.visit_mobile.enums;

public enum FilterEnum {
    SUBCATEGORY,
    FEATURE
}
