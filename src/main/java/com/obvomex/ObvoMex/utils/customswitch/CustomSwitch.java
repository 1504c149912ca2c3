package com.obvomex.ObvoMex.utils.customswitch;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * An on/off switch that tells each added observer when its state changes, by a tap, a drag or
 * setChecked.
 */
public class CustomSwitch extends SwitchCompat {

    public interface RMSwitchObserver {
        void onCheckStateChange(CustomSwitch switchView, boolean isChecked);
    }

    private List<RMSwitchObserver> observers;

    public CustomSwitch(Context context) {
        super(context);
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSwitchObserver(RMSwitchObserver observer) {
        if (observers == null) {
            observers = new ArrayList<>();
        }
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        // The superclass constructor calls this before the observer list exists.
        if (changed && observers != null) {
            for (RMSwitchObserver observer : observers) {
                observer.onCheckStateChange(this, checked);
            }
        }
    }
}
