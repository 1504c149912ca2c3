package com.obvomex.ObvoMex.utils;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.logs.L;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONObject;

public final class ConversionHelper {

    /**
     * Holds the name of the key for the Bundle wrapping an converted object
     */
    public static final String BUNDLE_CONVERTING_CLASS_NAME = "BundleConverting_className";

    public static final String CONVERTED_TYPE_NEWSFEED_ITEM = "newsfeeditem";

    private static final ConversionHelper INSTANCE = new ConversionHelper();

    private Gson mGson;

    /**
     * A single Gson shared by every static helper, so converters are configured in one place.
     */
    private ConversionHelper() {
        mGson = new Gson();
    }

    /**
     * Parses a dateString from Affinity into a Date
     *
     * @param dateString given dateString from server
     * @return a new Date represented by given dateString
     */
    public static final Date parseAffinityDate(String dateString) {
        // Null and unparsable input both yield DateUtils.NULL_DATE rather than null, so callers
        // compare against that sentinel instead of checking for null.
        if (dateString == null) {
            return DateUtils.NULL_DATE;
        }
        // format the dateString provided from server to be parsed with simple date format
        dateString = dateString.replace("Z", "+0000");
        try {
            // The shared DateUtils.DATE_FORMAT is used directly; SimpleDateFormat instances keep
            // parse state and are not thread-safe.
            return DateUtils.DATE_FORMAT.parse(dateString);
        } catch (Exception e) {
            return DateUtils.NULL_DATE;
        }
    }

    /**
     * Formats given {@link Date} into a string representing it
     *
     * @param date date to format
     * @return dateString representing this date
     */
    public static final String formatAffinityDate(Date date) {
        // Null in gives null out, unlike the parse methods, which return NULL_DATE.
        if (date == null) {
            return null;
        }
        try {
            return DateUtils.DATE_FORMAT.format(date);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @param dateString given dateString in the obvomex date format
     * @return a new Date represented by given dateString
     */
    public static final Date parseObvomexDate(String dateString) {
        if (dateString == null) {
            return DateUtils.NULL_DATE;
        }
        // Only ParseException is caught here, so an exception of any other type thrown by the
        // formatter reaches the caller.
        try {
            return DateUtils.OBVOMEX_DATE_FORMAT.parse(dateString);
        } catch (ParseException e) {
            return DateUtils.NULL_DATE;
        }
    }

    /**
     * @param dateString given dateString formatted in a obvomex specific format yyyy-MM-dd'T'HH:mm:ssZZ
     * @return a new Date represented by given dateString
     */
    public static final Date parseObvomexDateServerTime(String dateString) {
        if (dateString == null) {
            return DateUtils.NULL_DATE;
        }
        // The formatter is built on every call; Joda formatters are immutable, so it could be held
        // as a constant without thread-safety concerns.
        try {
            // Using Joda for correct ZZ parsing
            final DateTimeFormatter dateFormatterShort = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZZ")
                    .withLocale(Locale.getDefault());
            // Any failure, including IllegalArgumentException from Joda on malformed text, falls
            // through to NULL_DATE.
            return dateFormatterShort.parseDateTime(dateString).toDate();
        } catch (Exception e) {
            return DateUtils.NULL_DATE;
        }
    }

    /**
     * @param dateString given dateString in the obvomex date format with time zone
     * @return a new Date represented by given dateString
     */
    public static final Date parseObvomexDateWithTimeZone(String dateString) {
        if (dateString == null) {
            return DateUtils.NULL_DATE;
        }
        try {
            return DateUtils.OBVOMEX_DATE_FORMAT_WITH_TIMEZONE.parse(dateString);
        } catch (ParseException e) {
            return DateUtils.NULL_DATE;
        }
    }

    /**
     * Creates a new instance of a object from the given Class type. This call works only for classes implementing a
     * public default constructor (a constructor without any parameters). Otherwise a exception will occur.
     *
     * @param classOfT type of class to create an object from
     * @param <T>      template type
     * @return a new instance of given object type
     * @throws JsonParseException if the instance could not be created
     */
    public static final <T> T createEmtyObject(Class<T> classOfT) {
        // Requires a public no-argument constructor; getConstructor finds public constructors
        // only. Every reflective failure is rethrown as JsonParseException so callers handle a
        // single exception type.
        try {
            return classOfT.getConstructor().newInstance();
        } catch (InstantiationException e) {
            throw new JsonParseException(e);
        } catch (IllegalAccessException e) {
            throw new JsonParseException(e);
        } catch (IllegalArgumentException e) {
            throw new JsonParseException(e);
        } catch (InvocationTargetException e) {
            throw new JsonParseException(e);
        } catch (NoSuchMethodException e) {
            throw new JsonParseException(e);
        }
    }

    /**
     * Creates a object from given JSON object.
     *
     * @param json     JSON object that specifies the needed data to create a new object
     * @param classOfT Type of object to create
     * @return a new object from given json specified by classOfT or <b>null</b> if json is null
     */
    public static final <T> T objectFromJson(JSONObject json, Class<T> classOfT) {
        if (json == null) {
            return null;
        }
        // The JSONObject is serialized to text and parsed again, so its contents pass through
        // Gson's usual field mapping.
        return INSTANCE.mGson.fromJson(json.toString(), classOfT);
    }

    /**
     * Creates a object from given JSON string.
     *
     * @param json     JSON string that specifies the needed data to create a new object
     * @param classOfT Type of object to create
     * @return a new object from given json string specified by classOfT or <b>null</b> if json is null
     */
    public static final <T> T objectFromJson(String json, Class<T> classOfT) {
        if (json == null) {
            return null;
        }
        return INSTANCE.mGson.fromJson(json, classOfT);
    }

    /**
     * Creates a object from given JSON string.
     *
     * @param json    JSON string that specifies the needed data to create a new object
     * @param typeOfT type of object to create
     * @return a new object from given json string specified by typeOfT or <b>null</b> if json is null
     */
    public static final <T> T objectFromJson(String json, Type typeOfT) {
        if (json == null) {
            return null;
        }
        return INSTANCE.mGson.fromJson(json, typeOfT);
    }

    /**
     * Converts given object into a String
     *
     * @param object given object
     * @return String representing the object or <b>null</b> if object is null
     */
    public static final String objectToJson(Object object) {
        if (object == null) {
            return null;
        }
        return INSTANCE.mGson.toJson(object);
    }

    /**
     * Wraps given object into a Bundle. Additionally there is a class name stored under key
     * <code>BUNDLE_CONVERTING_CLASS_NAME</code> for the object.
     *
     * @param object given object
     * @return Bundle wrapping the object
     */
    public static final Bundle bundleFromObject(Object object) {
        if (object == null) {
            return null;
        }
        // Capacity 2 fits exactly the two entries written: the class name under the fixed key, and
        // the JSON stored under the class name itself.
        final Bundle bundle = new Bundle(2);
        bundle.putString(BUNDLE_CONVERTING_CLASS_NAME, object.getClass().getName());
        // A cyclic object graph makes Gson recurse until StackOverflowError. That error is logged
        // and the bundle is returned holding only the class name, so objectFromBundle then gets
        // null JSON back.
        try {
            bundle.putString(object.getClass().getName(), INSTANCE.mGson.toJson(object));
        } catch(StackOverflowError e) {
            L.e("StackOverflowError %s", object.getClass().getName());
        }
        return bundle;
    }

    /**
     * Extracts a instance of object from given bundle.
     *
     * @param bundle bundle wrapping a object/instance
     * @return instance of object
     */
    public static final <T> T objectFromBundle(Bundle bundle) {
        // Returns null when the bundle or its class-name entry is null, when the class cannot be
        // loaded, or when the JSON is malformed. The cast to T is unchecked, so a wrong target
        // type surfaces later as ClassCastException at the caller.
        final String className;
        try {
            className = bundle.getString(BUNDLE_CONVERTING_CLASS_NAME);
            // The key-value layout must match bundleFromObject: the class name is read first, then
            // used as the key for the JSON.
            return INSTANCE.mGson.fromJson(bundle.getString(className), (java.lang.reflect.Type) Class.forName(className));
        } catch (NullPointerException e) {
        } catch (ClassNotFoundException e) {
            AndroidLogger.logException(e.getMessage());
        } catch (JsonSyntaxException e) {
        }
        return null;
    }

    /**
     * return a {@link List} of {@link Integer} which is equivalent to the given array
     *
     * @param numbers array to convert
     * @return list which is equivalent to the given array
     */
    public static List<Integer> asList(final int[] numbers) {
        // Throws NullPointerException when the array is null; an empty array gives an empty list.
        List<Integer> list = new ArrayList<Integer>(numbers.length);

        for (int  i = 0; i < numbers.length; i++)
            list.add(numbers[i]);

        return list;
    }


    /**
     * Unparsable or null input yields 0, so a failed parse cannot be told apart from a real "0".
     */
    public static  int stringToInt(String str){
        try{
            return Integer.parseInt(str);
        }catch (Exception e){
            return 0;
        }
    }
 /**
  * Falls back to 0 on null or unparsable input, like stringToInt.
  */
 public static  double stringToDouble(String str){
        try{
            return Double.parseDouble(str);
        }catch (Exception e){
            return 0;
        }
    }


}
