package com.obvomex.ObvoMex.helper;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * This class insures that people don't trigger rapid clicks on views and their behavior should stay consistent.
 */
public abstract class DebouncedOnClickListener implements View.OnClickListener {

    /**
     * The WeakHashMap lets views that are no longer referenced drop out of the map without
     * explicit removal.
     */
    private final long minimumIntervalMillis;
    private Map<View, Long> lastClickMap;

    /**
     * @param minimumIntervalMillis minimum interval allowed between clicks for the same view
     */
    public DebouncedOnClickListener(long minimumIntervalMillis) {
        this.minimumIntervalMillis = minimumIntervalMillis;
        this.lastClickMap = new WeakHashMap<>();
    }

    @Override
    public void onClick(View clickedView) {
        Long previousClickTimestamp = lastClickMap.get(clickedView);
        long currentTimestamp = SystemClock.uptimeMillis();

        // The timestamp updates even on a suppressed click, so steady rapid clicking keeps
        // suppressing clicks until a pause longer than the interval.
        lastClickMap.put(clickedView, currentTimestamp);

        // The first click on a view always passes. uptimeMillis is monotonic, so abs only guards
        // the comparison.
        if (previousClickTimestamp == null || (Math.abs(currentTimestamp - previousClickTimestamp) > minimumIntervalMillis)) {
            onDebouncedClick(clickedView);
        }
    }

    public abstract void onDebouncedClick(View v);
}
