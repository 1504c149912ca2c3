package com.obvomex.ObvoMex.utils;

/**
 * Told when a custom check box (CustomCheckbox, CustomCheckboxDraweritem) changes state.
 */
public interface OnCheckedChangeListener {

    void onCheckedChange(boolean isChecked);
}
