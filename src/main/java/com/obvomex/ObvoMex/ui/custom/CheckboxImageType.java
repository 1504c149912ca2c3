package com.obvomex.ObvoMex.ui.custom;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The images of a custom check box: RADIO (round) or CHECK (tick).
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({CheckboxImageType.RADIO, CheckboxImageType.CHECK})
public @interface CheckboxImageType {
    int RADIO = 1;
    int CHECK = 2;
}
