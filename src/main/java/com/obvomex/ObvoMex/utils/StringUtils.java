/*
 * Static string and number helpers: compact number formatting with K to E suffixes, counting a
 * character, blank checks, URL authority, pulling a video id from a URL by regex, capitalizing,
 * splitting delimited key-value items into pairs and joining with commas. The two shorter
 * formatRelativeNumber overloads funnel into the three-argument one with delimiter 1000 and
 * precision 2.
 */
package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class StringUtils {

    /**
     * Thresholds sorted by value; floorEntry picks the largest one not above the number, so 1000
     * is the lowest it can find.
     */
    private static final NavigableMap<Long, String> suffixes = new TreeMap<>();

    static {
        suffixes.put(1_000L, "K");
        suffixes.put(1_000_000L, "M");
        suffixes.put(1_000_000_000L, "G");
        suffixes.put(1_000_000_000_000L, "T");
        suffixes.put(1_000_000_000_000_000L, "P");
        suffixes.put(1_000_000_000_000_000_000L, "E");
    }

    public static String formatRelativeNumber(int number) {
        return formatRelativeNumber((double) number);
    }

    public static String formatRelativeNumber(double number) {
        return formatRelativeNumber(number, 1000L, 2);
    }

    /**
     * Truncates rather than rounds: 1_234_567 with precision 2 takes M, divides by 1_000_000 / 100
     * = 10_000 to get 123, and 1.23 differs from 123 / 100 = 1, giving "1.23M"; 2_000_000 gives
     * 200, where 2.0 equals 2, so "2M". delimiter must be at least 1000 for floorEntry to find an
     * entry, and precision at most 3 so the K divisor stays above zero.
     */
    public static String formatRelativeNumber(double number, long delimiter, int precision) {
        long value = (long) number;
        if (value == Long.MIN_VALUE) return formatRelativeNumber(Long.MIN_VALUE + 1, delimiter, precision);
        // Negative numbers are formatted as positive and prefixed with a minus sign.
        if (value < 0) return "-" + formatRelativeNumber(-number, delimiter, precision);
        if (value < delimiter) {
            NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
            // Two decimals are forced when the hundredths part is nonzero: 12.5 gives 1250 % 100 =
            // 50 and prints "12.50", while 12.0 prints "12".
            if ((number * 100) % 100 != 0) {
                formatter.setMinimumFractionDigits(2);
                formatter.setMaximumFractionDigits(2);
            }
            return formatter.format(number); //deal with easy case
        }
        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        long truncated = value / (divideBy / (int) Math.pow(10, precision));
        double truncatedDouble = truncated / Math.pow(10, precision);
        boolean hasDecimal = truncatedDouble != (truncated / (int) Math.pow(10, precision));
        return hasDecimal ? (truncatedDouble + suffix) : ((truncated / (int) Math.pow(10, precision)) + suffix);
    }

    /**
     * Rounds through %f in the configuration locale: 1_500_000 with precision 1 has log10 of about
     * 6.18, and 6.18 / 3 gives group 2, so 1.5 plus units[1] prints "1.5M". count must reach 1000
     * for the index digitGroups - 1 to be valid.
     */
    @NonNull
    public static String formatRelativeNumber1(@NonNull Context context, long count, long delimiter, int precision) {


        if (count < delimiter) {
            return NumberFormat.getNumberInstance(context.getResources().getConfiguration().locale).format(count);
        }
        double number = (double) count;
        String[] units = {"K", "M", "G", "T", "P", "E"};
        int digitGroups = (int) (Math.log10(number) / 3);
        String formatFormat = String.format(context.getResources().getConfiguration().locale, "%%.%df", precision);
        return String.format(context.getResources().getConfiguration().locale, formatFormat, number / Math.pow(1000, digitGroups)) + units[digitGroups - 1];
    }

    public static final int countOccurrencesOf
            (
                    final CharSequence haystack,
                    final char needle)

    {
        int count = 0;
        int index = 0;

        while (index < haystack.length()) {
            if (haystack.charAt(index++) == needle) {
                count++;
            }
        }

        return count;
    }

    public static final boolean isBlank(final String value) {
        return value == null || value.trim().equals("");
    }

    /**
     * Returns the host together with any user info and port; null when the URL has no authority.
     */
    public static CharSequence getUrlBase(@NonNull final String url) {

        return Uri.parse(url).getAuthority();

    }

    public static String tryFetchYoutube(String videoUrl) {
        String id = null;
        if (TextUtils.isEmpty(videoUrl)) {
            return null;
        }
        String pattern = "(?:(?:\\.be\\/|embed\\/|v\\/|\\?v=|\\&v=|\\/videos\\/)|(?:[\\w+]+#\\w\\/\\w(?:\\/[\\w]+)?\\/\\w\\/))([\\w-_]+)";

        // Compile and use regular expression
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(videoUrl);

        // Only the first match is used and its group 1 is returned; empty input or no match
        // returns null.
        if (matcher.find()) {
            id = matcher.group(1);
        }
        return id;
    }

    public static String capitalizeFirstLetter(String original) {
        if (original.isEmpty()) return original;
        // original must be non-null; the first character is upper-cased with the default locale.
        return original.substring(0, 1).toUpperCase() + original.substring(1);
    }

    public static List<Pair<String, String>> split(final String[] items, final String delimiter) {
        List<Pair<String, String>> list = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            // delimiter is a regex for String.split; each item needs at least two parts, and parts
            // after the second are dropped, e.g. "a=b" with "=" gives ("a", "b").
            String[] pair = items[i].split(delimiter);
            list.add(new Pair<>(pair[0], pair[1]));
        }
        return list;
    }

    public static String[] getKeys(final List<Pair<String, String>> pairs) {

        String[] keys = new String[pairs.size()];

        for (int i = 0; i < pairs.size(); i++) {
            keys[i] = pairs.get(i).first;
        }
        return keys;
    }

    public static String csv(List<String> attach) {
        StringBuilder sb = new StringBuilder();
        for (String s : attach) {
            sb.append(s);
            sb.append(",");
        }
        String src = sb.toString();
        // Drops the trailing comma: ["a", "b"] gives "a,b", and an empty list gives "".
        if (src.endsWith(",")) {
            src = src.substring(0, src.length() - 1);
        }

        return src;
    }

}
