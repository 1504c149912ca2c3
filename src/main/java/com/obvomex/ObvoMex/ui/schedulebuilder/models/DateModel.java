/*
 * Plain holder for one day's numeric parts, weekday name, formatted text and start Date, with no
 * parsing or formatting of its own.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.models;

import java.util.Date;

public class DateModel {
    /**
     * Each setter stores only its own field and nothing derives one field from another, so callers
     * must keep the int parts, startDate and formattedDate in step.
     */
    private int date;
    private String dayInWeek, formattedDate;
    private int month;
    private Date startDate;
    private int year;

    public DateModel() {
    }

    public String getFormattedDate() {
        return formattedDate;
    }

    public void setFormattedDate(String formattedDate) {
        this.formattedDate = formattedDate;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public String getDayInWeek() {
        return dayInWeek;
    }

    public void setDayInWeek(String dayInWeek) {
        this.dayInWeek = dayInWeek;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }
}
