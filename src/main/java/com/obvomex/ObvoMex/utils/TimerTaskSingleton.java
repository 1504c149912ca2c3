/*
 * A singleton that keeps a Calendar and moves it forward one second on each tick of a
 * java.util.Timer scheduled every 1000 ms. setActivity must come before startTime, because
 * scheduling happens on that activity's UI thread and nothing is scheduled without one. hasStarted
 * blocks a second schedule. stopTimer cancels ticks but leaves hasStarted set, so
 * timerStarted(false) is needed before startTime can schedule again.
 */
package com.obvomex.ObvoMex.utils;

import android.app.Activity;
import android.util.Log;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class TimerTaskSingleton extends TimerTask {

    private static TimerTaskSingleton timer;
    private Calendar calendar = null;
    private boolean hasStarted = false;
    private Timer timerSc = null;
    private Activity activity = null;



    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean hasRunStarted() {
        return hasStarted;
    }

    public static TimerTaskSingleton getInstance() {
        if (timer == null)
            return timer = new TimerTaskSingleton();
        else return timer;
    }

    @Override
    public void run() {
        hasStarted = true;
        // The Calendar is changed in place, so the object passed to startTime advances as well.
        calendar.add(Calendar.SECOND, 1);
        setCalendar(calendar);
        // Each tick logs the current time at error level.
        Log.e(TimerTaskSingleton.class.getSimpleName()+" : " , calendar.getTime().toString());
    }


    public void startTime(Calendar calendar) {
        this.calendar = calendar;
        // With no activity set, only the calendar is stored and no ticks run.
        if(activity != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Guards against scheduling twice; hasStarted is set as soon as the timer is
                    // scheduled.
                    if (!hasStarted ) {
                        hasStarted = true;
                        timerSc = new Timer();
                        // A TimerTask can be scheduled once only, so each start schedules a fresh
                        // task that delegates to this instance.
                        timerSc.scheduleAtFixedRate(new TimerTask() {
                            @Override
                            public void run() {
                                TimerTaskSingleton.this.run();
                            }
                        }, 0, 1000);
                    }
                }
            });
        }
    }

    public Calendar getTime()
    {
        return getCalendar();
    }

    public void stopTimer()
    {
        if ( timerSc != null )
        {
            // cancel stops future ticks, and purge drops cancelled tasks from the timer's queue.
            timerSc.cancel();
            timerSc.purge();
        }
    }

    public void timerStarted(boolean isStarted)
    {
        // Setting this to false lets the next startTime schedule a new timer.
        hasStarted = isStarted ;
    }
}
