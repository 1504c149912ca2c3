/*
 * Converts between timestamp strings, Date and Joda types and display text: "ago" labels,
 * birth-date strings and their day, month and year parts, release dates and ages. The shared
 * SimpleDateFormat fields are static and reused by many methods, while other methods build a fresh
 * formatter on each call. Most parsing methods catch their own failures and return null, an empty
 * string, 0 or today's value instead of throwing. Formatters built with Locale.getDefault() keep
 * the locale that was current when the class was initialized.
 */
package com.obvomex.ObvoMex.utils;

import android.content.Context;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.logs.L;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;

/**
 * Holds only static members and is never instantiated here.
 */
public abstract class DateUtils {

    /**
     * Writes milliseconds and a numeric zone offset such as +0100.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());

    public static final SimpleDateFormat OBVOMEX_DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

    public static final SimpleDateFormat OBVOMEX_DATE_FORMAT_NEW_TIMEZONE = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ssZZ", Locale.getDefault());

    public static final SimpleDateFormat OBVOMEX_DATE_FORMAT_WITH_TIMEZONE = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ssz", Locale.getDefault());

    public static final SimpleDateFormat PURCHASE_DATE_FORMAT = new SimpleDateFormat(
            "MMM d, yyyy", Locale.getDefault());

    public static final SimpleDateFormat DETAILED_DATE_ = new SimpleDateFormat(
            "MMM d, yyyy 'at' hh:mm aaa", Locale.getDefault());

    public static final SimpleDateFormat EVENT_TIME_FORMAT = new SimpleDateFormat("MMM dd, yyyy  hh:mm aaa",
            Locale.getDefault());

    /**
     * The quoted 'Z' is a literal character, not an offset, so this pattern neither reads nor
     * writes a zone.
     */
    public static final SimpleDateFormat ISO_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    public static final SimpleDateFormat ISO_FORMAT_WITH_ZONE = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());

    public static final SimpleDateFormat SIMPLE_TIME_FORMAT = new SimpleDateFormat(
            "hh:mm a", Locale.getDefault());

    public static SimpleDateFormat DOB_DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.getDefault());

    public static SimpleDateFormat AAP_DATE_FORMAT = new SimpleDateFormat(
            "MMM dd, yyyy", Locale.getDefault());

    public static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(
            "hh:mm a", Locale.getDefault());


    /**
     * Epoch sentinel; isEmptyDate treats it, and any other date at time 0, as empty.
     */
    static final Date NULL_DATE = new Date(0);


    private static final String DATE_YEAR_TIME = "yyyy 'at' hh:mm aaa";
    /**
     * Has no spaces: month abbreviation, day, '@', then hour, minute and an am/pm marker that
     * compact mode shortens to a single letter.
     */
    private static final String REPLY_DATE = "MMMd'@'hh:mma";

    private static final String DETAILED_DATE = "E, MMM d 'at' hh:mm aaa";

    private static final String DETAILED_DATE_YEAR = "MMM d, yyyy 'at' hh:mm aaa";

    public static final String BLOCKED_USER_ALERT_DATE_FORMAT = "MMM dd, yyyy";

    public static final String USER_BIRTHDATE_FORMAT = "MM/dd/yyyy";

    public static boolean isEmptyDate(Date date) {
        return date == null || date == NULL_DATE || date.getTime() == 0;
    }

    /**
     * Counts whole 24-hour blocks, with integer division truncating toward zero: 47 hours gives 1.
     * The result is negative when toDate is earlier.
     */
    private static final int daysBetween(Date fromDate, Date toDate) {
        return (int) ((toDate.getTime() - fromDate.getTime()) / (1000 * 60 * 60 * 24));
    }

    /**
     * Positive for a past fromDate, because the current time is passed as the later date.
     */
    public static int daysBetweenNow(Date fromDate) {
        return daysBetween(fromDate, new Date());
    }

    /**
     * Uses the detailed form (detailed true, compact false) for dates more than a week old.
     */
    public static String timeDiffBetweenNow(Date date, Context context) {
        return timeDiffBetweenNow(date, context, true);
    }

    public static String timeDiffBetweenNow(Date date, Context context, boolean detailed) {
        return timeDiffBetweenNow(date, context, detailed, false);
    }

    /**
     * Works in whole seconds and takes the largest unit that fits. Examples: 0 s or a future date
     * gives "just now"; 45 gives "45s"; 150 gives "2m"; 7200 gives "2h"; 200000 gives "2d". From
     * 604800 s (7 days) on, an absolute date is shown. A null date throws a NullPointerException
     * at the subtraction.
     */
    public static String timeDiffBetweenNow(Date date, Context context, boolean detailed,
                                            boolean compact) {
        Date today = new Date();
        int diff = (int) ((today.getTime() - date.getTime()) / 1000);
        // A null context falls back to the application context, so callers may pass null.
        if (context == null) {
            context = AppDelegate.getAppContext();
        }

        String output = "";
        if (diff <= 1) {
            output = output + context.getString(R.string.label_time_just_now);
        } else if (diff < 60) {
            output = output + diff + "s " + context.getString(R.string.ago_text);
        } else if (diff < 60 * 60) {
            output = output + (diff / 60) + "m " + context.getString(R.string.ago_text);
        } else if (diff < 24 * 60 * 60) {
            output = output + (diff / 60 / 60) + "h " + context.getString(R.string.ago_text);
        } else if (diff < 7 * 24 * 60 * 60) {
            output = output + (diff / 24 / 60 / 60) + "d " + context.getString(R.string.ago_text);
        } else {
            if (detailed) {
                // The year is written only when it differs from the current calendar year in the
                // default zone.
                if (today.getYear() != date.getYear()) {
                    output = new SimpleDateFormat(DETAILED_DATE_YEAR, Locale.getDefault()).format(date);
                } else {
                    output = new SimpleDateFormat(DETAILED_DATE, Locale.getDefault()).format(date);
                }
            } else {
                if (compact) {
                    // US symbols with the am/pm strings replaced by "a" and "p" turn 3:05 PM into
                    // "03:05p".
                    SimpleDateFormat sdf = new SimpleDateFormat(REPLY_DATE, Locale.US);
                    DateFormatSymbols symbols = new DateFormatSymbols(Locale.US);
                    symbols.setAmPmStrings(new String[]{"a", "p"});
                    sdf.setDateFormatSymbols(symbols);
                    output = sdf.format(date);
                } else {
                    output = AAP_DATE_FORMAT.format(date);
                }
            }
        }
        return output;
    }

    /**
     * Formats in UTC, so the offset always prints as +0000; the month and day names follow the
     * default locale.
     */
    public static String formatToUTC(Date date) {
        SimpleDateFormat simpleDateFormatzz = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        simpleDateFormatzz.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormatzz.format(date);
    }

    /**
     * Describes firstDate relative to secondDate, to the nearest second, in abbreviated form.
     * Either date null gives an empty string.
     */
    public static String timeDiffBetweenTwoDates(Date firstDate, Date secondDate, boolean detailed, boolean h24) {
        if (firstDate == null || secondDate == null) return "";
        // The first date is described relative to the second date.
        return android.text.format.DateUtils.getRelativeTimeSpanString(firstDate.getTime(), secondDate.getTime(), 1000, android.text.format.DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }

    /**
     * Parses an ISO string with Joda and writes MM/dd/yyyy. Any exception is logged and turns into
     * null.
     */
    public static String formatBirthDate(String date) {
        try {
            return DateTime.parse(date)
                    .toString(DateTimeFormat.forPattern(USER_BIRTHDATE_FORMAT));
        } catch (Exception e) {
            L.e(e.toString());
            return null;
        }
    }

    /**
     * An instant at epoch 0 gives an empty string rather than a formatted epoch date, and a parse
     * failure gives null.
     */
    public static String formatBirthDateOnTimeStamp(String date) {
        try {
            DateTime dateTime = DateTime.parse(date);
            if (dateTime.toDate().getTime() != 0)
                return dateTime.toString(DateTimeFormat.forPattern(USER_BIRTHDATE_FORMAT));
            else
                return "";
        } catch (Exception e) {
            L.e(e.toString());
            return null;
        }
    }

    /**
     * Same rules as formatBirthDateOnTimeStamp, but writes the "MMM dd, yyyy" form.
     */
    public static String displayFormatBirthDateOnTimeStamp(String date) {
        try {
            DateTime dateTime = DateTime.parse(date);
            if (dateTime.toDate().getTime() != 0)
                return dateTime.toString(DateTimeFormat.forPattern("MMM dd, yyyy"));
            else
                return "";
        } catch (Exception e) {
            L.e(e.toString());
            return null;
        }
    }

    /**
     * Parses MM/dd/yyyy and returns the day of the month. On a parse failure the calendar still
     * holds the current time, so today's day is returned.
     */
    public static int getDateFromSelectedDate(String selectedDate) {
        int day;
        SimpleDateFormat sdf = new SimpleDateFormat(USER_BIRTHDATE_FORMAT);
        // Create an instance of calendar
        Calendar calendar = Calendar.getInstance();
        try {
            Date mDate = sdf.parse(selectedDate);
            calendar.setTime(mDate);
            day = calendar.get(Calendar.DATE);
        } catch (ParseException e) {
            e.printStackTrace();
            return calendar.get(Calendar.DATE);
        }
        return day;
    }

    /**
     * Month names are parsed in the default locale, so a string written in another language fails
     * and returns null.
     */
    public static String getDobFormatFromPurchaseFormat(String date) {
        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
        try {
            Date test = format.parse(date);
            return DOB_DATE_FORMAT.format(test);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * The result is 0-based, as Calendar.MONTH is: January is 0. A parse failure returns the
     * current month.
     */
    public static int getMonthFromSelectedDate(String selectedDate) {
        int month = 0;
        SimpleDateFormat sdf = new SimpleDateFormat(USER_BIRTHDATE_FORMAT);
        // Create an instance of calendar
        Calendar calendar = Calendar.getInstance();
        try {
            Date mDate = sdf.parse(selectedDate);
            calendar.setTime(mDate);
            month = calendar.get(Calendar.MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
            return calendar.get(Calendar.MONTH);
        }
        return month;
    }

    /**
     * A parse failure returns the current year, not 0.
     */
    public static int getYearFromSelectedDate(String selectedDate) {
        int year = 0;
        SimpleDateFormat sdf = new SimpleDateFormat(USER_BIRTHDATE_FORMAT);
        // Create an instance of calendar
        Calendar calendar = Calendar.getInstance();
        try {
            Date mDate = sdf.parse(selectedDate);
            calendar.setTime(mDate);
            year = calendar.get(Calendar.YEAR);
        } catch (ParseException e) {
            e.printStackTrace();
            return calendar.get(Calendar.YEAR);
        }
        return year;
    }

    /**
     * Parses a timestamp with a numeric offset, such as +0000, and writes "MMM dd, yyyy" in the
     * device's default zone, so the day shown can differ from the day in the string. Null or
     * unparseable input gives null.
     */
    public static String formatReleaseDate(String datetime) {
        if (datetime == null) return null;
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(datetime);

            return AAP_DATE_FORMAT.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same conversion and failure rules as formatReleaseDate.
     */
    public static String formatArticleReleaseDate(String datetime) {
        if (datetime == null) return null;
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(datetime);

            return AAP_DATE_FORMAT.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String aapReleaseDate(String datetime) {
        if (datetime == null) return null;
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(datetime);

            return AAP_DATE_FORMAT.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String seasonReleaseDate(String datetime) {
        if (datetime == null) return null;
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(datetime);

            return AAP_DATE_FORMAT.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same conversion and failure rules as formatReleaseDate.
     */
    public static String aapUpdatedOnDate(String datetime) {
        if (datetime == null) return null;
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(datetime);

            return AAP_DATE_FORMAT.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Joda months are 1-based, unlike the value returned by getMonthFromSelectedDate, so callers
     * must add 1 when feeding that value back. A month of 0 or a day such as 30 in February
     * throws, which is logged and returns null.
     */
    public static String formatBirthDate(int year, int month, int day) {
        try {
            return new DateTime(year, month, day, 0, 0)
                    .toString(DateTimeFormat.forPattern(USER_BIRTHDATE_FORMAT));
        } catch (Exception e) {
            L.e(e.toString());
            return null;
        }
    }

    /**
     * Today as MM/dd/yyyy, the same pattern that the selected-date parsers read.
     */
    public static String getTodayDate() {
        Calendar calendar = Calendar.getInstance();
        return new SimpleDateFormat(USER_BIRTHDATE_FORMAT).format(calendar.getTime());
    }


    public static String getTodayYearAndTime() {
        Calendar calendar = Calendar.getInstance();
        return new SimpleDateFormat(DETAILED_DATE_YEAR).format(calendar.getTime());
    }

    /**
     * The age in whole years, so someone whose birthday is still ahead this year is not counted
     * older yet. An unparseable dob returns 0.
     */
    public static int getAge(String dob) {

        Date birthDate = null;

        try {
            // Reads yyyy-MM-dd. A failure is printed and leaves birthDate null, which returns 0. A
            // birth date after today gives a negative count.
            birthDate = DOB_DATE_FORMAT.parse(dob);
        } catch (Exception e) {
            System.out.println(e);
        }

        if (birthDate != null) {
            LocalDate today = new LocalDate();
            return Years.yearsBetween(new LocalDate(birthDate), today).getYears();
        }
        return 0;
    }

    /**
     * The trailing space in the pattern separates the time from the appended zone name, and am/pm
     * is upper-cased afterwards. The zone is the formatter's default zone.
     */
    public static String getFormattedDateForConcert(String dateStr) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy 'at' h:mm aa ", Locale.getDefault());
        String formattedDate = dateFormat.format(ConversionHelper.parseObvomexDateWithTimeZone(dateStr));
        formattedDate = formattedDate.replace("am", "AM").replace("pm", "PM");

        String timeZoneDisplayName;
        try {
            DateTimeZone zone = DateTimeZone.forID(dateFormat.getTimeZone().getID());
            // The name key is taken at the current instant, so standard or daylight time follows
            // today, not the event date.
            timeZoneDisplayName = zone.getNameKey(System.currentTimeMillis());
        } catch (IllegalArgumentException e) {
            AndroidLogger.logException(e.getMessage());
            // Used when Joda does not recognize the Java zone ID.
            timeZoneDisplayName = dateFormat.getTimeZone().getDisplayName(false, TimeZone.SHORT);
        }

        formattedDate = formattedDate + timeZoneDisplayName;
        return formattedDate;
    }

    /**
     * Returns null when the string does not match yyyy-MM-dd.
     */
    public static Date getDobDateObject(String date){

        try {
            return  DOB_DATE_FORMAT.parse(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Converts yyyy-MM-dd to "MMM dd, yyyy"; a parse failure gives null.
     */
    public static String getScheduleBuilderFormattedDate(String dob) {
        try {
            Date date = DOB_DATE_FORMAT.parse(dob);
            return AAP_DATE_FORMAT.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
