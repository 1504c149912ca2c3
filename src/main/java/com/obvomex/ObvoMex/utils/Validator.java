/*
 * Static checks for form values, card data and settings. Each check returns quietly on acceptable
 * input and otherwise throws the exception InvalidData.createError builds from an InvalidData
 * constant, a numeric code or a localized message. Messages come from the getString helpers, most
 * of which fall back to the AppDelegate application context when no Context is given. Some rules
 * switch on AppUtils flags or Constants.IS_LINKIN_PARK_ENABLE, and the birth-date checks read the
 * minimum age from the AppSession client. Several text checks end with validateForSlangWord, so a
 * well-formed value can still be rejected.
 */
package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.hbb20.CountryCodePicker;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.exeption.InvalidData;

import java.util.Calendar;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class Validator {

    /**
     * Always resolves against the application context from AppDelegate, since no caller Context is
     * taken.
     */
    public static String getString(int res_id) {
        return AppDelegate.getInstance().getContext().getString(res_id);
    }

    /**
     * Formats the resource with str as its single argument, using the given context when it is
     * non-null and the application context otherwise; validateForSlangWord relies on this to
     * insert the field label into its warning.
     */
    private static String getString(int res_id, String str, Context context) {
        if (context != null) {
            return context.getString(res_id, str);
        }
        return AppDelegate.getInstance().getContext().getString(res_id, str);
    }

    /**
     * The Android WEB_URL pattern must match the whole text, so extra leading or trailing
     * characters fail.
     */
    public static final void validateURL(CharSequence url) {
        if (!Patterns.WEB_URL.matcher(url).matches())
            throw InvalidData.createError(InvalidData.ERROR_URL);
    }

    /**
     * valid stays false unless the text parses as an int above zero; null, non-numeric text,
     * values beyond the int range, zero and negatives all end in ERROR_ID.
     */
    public static final void validateID(CharSequence id) {
        boolean valid = false;
        try {
            // id.toString() runs inside the try, so a null id surfaces as the caught
            // NullPointerException rather than escaping.
            valid = (Integer.parseInt(id.toString()) > 0);
        } catch (NumberFormatException | NullPointerException ignore) {
        }
        if (!valid) {
            throw InvalidData.createError(InvalidData.ERROR_ID);
        }
    }

    /**
     * Accepts any token of 1 to 200 characters; its content is not inspected.
     */
    public static void validateNotificationToken(CharSequence notification_token) {
        if (
                null == notification_token ||
                        notification_token.length() <= 0 ||
                        notification_token.length() > 200
                )
            throw InvalidData.createError(InvalidData.ERROR_NOTIFI_TOKEN);
    }

    public static void validateLocation(Context con, String location) {
        // A blank location is rejected only when AppUtils reports it as mandatory; otherwise blank
        // text falls through to the slang check, which returns early on blank input.
        if (AppUtils.isUserLocationMandatory() && StringUtils.isBlank(location)) {
            throw InvalidData.createError(getString(
                    con,
                    R.string.error_message_fill_all_mendatory_fields
            ));
        }
        // The localized location label is passed as the name shown in the slang warning.
        validateForSlangWord(con, location, Validator.getString(con, R.string.location_));
    }

    /**
     * Order matters: blank input gives the mandatory-fields message, unparseable input the
     * invalid-date message, and only a parsed date reaches the age check.
     */
    public static void validateBirthDate(String strFormatedDate, Context con) {
        if (StringUtils.isBlank(strFormatedDate)) {
            throw InvalidData.createError(getString(
                    con,
                    R.string.error_message_fill_all_mendatory_fields
            ));
        }
        DateTime dateTime ;
        try {
            // Parse failures of any kind, including a day the month does not have, are mapped to
            // the invalid-birth-date message.
            dateTime = DateTime.parse(strFormatedDate, DateTimeFormat.forPattern("MM/dd/yyyy"));
        } catch (Exception ignored) {
            throw InvalidData.createError(getString(
                    con,
                    R.string.error_message_invalid_birth_date
            ));
        }

        // The age check is skipped when no client is loaded; getAgeInYear reads the client without
        // a null test, so this test must come first.
        if (AppSession.getInstance().getObvoMexClient() != null && getAgeInYear(dateTime) < AppSession.getInstance().getObvoMexClient().getUser_min_age())
            throw InvalidData.createError(AppUtils.getAgeRestrictionMessage(con));

    }

    /**
     * Starts from the difference of calendar years and adjusts it only when that difference equals
     * the client's minimum age: a later birth month, or the same month with a later birth day,
     * subtracts one, otherwise one is added. Example with minimum age 18: born 18 calendar years
     * back in a month two after the current one, month is -2 and the result is 17, which fails the
     * caller's check.
     */
    private static int getAgeInYear(DateTime dt) {
        int years;
        DateTime now = DateTime.now();
        // Subtracting the birth year from now leaves a DateTime whose year is the plain year
        // difference.
        years = now.minusYears(dt.year().get()).getYear();
        int month = now.getMonthOfYear() - dt.getMonthOfYear();
        if (years == AppSession.getInstance().getObvoMexClient().getUser_min_age()) {
            if (month == 0) {
                if (now.getDayOfMonth() - dt.getDayOfMonth() < 0)
                    years--;
                else
                    years++;
            } else {
                if (month < 0)
                    years--;
                else
                    years++;
            }
        }

        return years;
    }


    /**
     * Blank input is reported as a missing field before any match is tried.
     */
    public static void validateGender(Context con, String strGender) {
        if (StringUtils.isBlank(strGender)) {
            throw InvalidData.createError(getString(
                    con,
                    R.string.error_message_fill_all_mendatory_fields
            ));
        }
        boolean flag = false;
        // Allowed values come from the genders array of the application context, not from con,
        // compared case-insensitively; the first match ends the loop.
        for (String gender : AppDelegate.getInstance().getContext().getResources().getStringArray(R.array.genders)) {
            if (strGender.toLowerCase().equals(gender.toLowerCase())) {
                flag = true;
                break;
            }
        }
        if (!flag)
            throw InvalidData.createError(getString(
                    con,
                    R.string.error_message_invalid_gender
            ));
    }

    /**
     * Null or empty gives the mandatory-fields message; non-empty text that the Android
     * EMAIL_ADDRESS pattern does not match in full gives the invalid-email message.
     */
    public static final void validateEmail(Context con, CharSequence email) {
        if (null == email || email.length() == 0)
            throw InvalidData.createError(getString(
                    con,
                    R.string.error_message_fill_all_mendatory_fields
            ));
        if (null == email ||
                email.length() <= 0 ||
                !Patterns.EMAIL_ADDRESS.matcher(email).matches())
            throw InvalidData.createError(getString(
                    con,
                    R.string.error_message_invalid_email
            ));
    }

    public static final void validatePassword(Context con, CharSequence password) {
        // With this flag on, only the length rule applies: 8 to 25 characters, with null counted
        // as invalid.
        if (Constants.IS_LINKIN_PARK_ENABLE) {
            if (null == password ||
                    password.length() < 8 ||
                    password.length() > 25
                    ) {
                throw InvalidData.createError(getString(
                        con,
                        R.string.error_message_invalid_password
                ));
            }
        } else {
            if (null == password ||
                    password.length() == 0
                    ) {
                throw InvalidData.createError(getString(
                        con,
                        R.string.error_message_fill_all_mendatory_fields
                ));
            }
            // Lookaheads require at least one lowercase letter, one uppercase letter, one digit
            // and one of the listed symbols, with 12 or more characters drawn from the allowed
            // set.
            String regx = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[$@$#!%*?&_.(),></?;:^~+\\-{}`~'&amp&quot=])[A-Za-z\\d$@$#!%*?&_.(),></?;:^~+-{}`~'&amp&quot=]{12,}";
            // Applied only when AppUtils enables strong passwords; together with the length check
            // that follows, an accepted password then has 12 to 25 characters.
            if (AppUtils.isStrongPasswordActive() &&
                    (!password.toString().matches(regx) || password.length() < 12)
                    ) {
                throw InvalidData.createError(getString(
                        con,
                        R.string.error_message_invalid_password_regx
                ));
            }

            // Runs after the strong-password check, so a 30-character password that matches the
            // pattern still fails here.
            if (null == password ||
                    password.length() < 8 ||
                    password.length() > 25
                    ) {
                throw InvalidData.createError(getString(
                        con,
                        R.string.error_message_invalid_password
                ));
            }
        }
    }

    /**
     * Blank confirmation is reported as missing first; otherwise the two texts must be exactly
     * equal, case included. Both arguments are converted with toString, so neither may be null.
     */
    public static final void confermNewPassword(Context con, CharSequence Confermpassword, CharSequence password) {
        if (StringUtils.isBlank(Confermpassword.toString())) {
            throw InvalidData.createError(getString(
                    con,
                    R.string.error_message_fill_all_mendatory_fields
            ));
        }
        if (!(password.toString().equals(Confermpassword.toString())))
            throw InvalidData.createError(getString(
                    con,
                    R.string.error_message_password_not_match
            ));
    }

    /**
     * Only null or zero length fails; whitespace-only text counts as filled.
     */
    public static final void validateIsBlank(Context con, CharSequence Blank) {
        if (null == Blank ||
                Blank.length() == 0
                ) {
            throw InvalidData.createError(getString(
                    con,
                    R.string.error_message_fill_all_mendatory_fields
            ));
        }
    }

    /**
     * Login checks only for emptiness; which message is shown depends on IS_LINKIN_PARK_ENABLE.
     */
    public static final void validatePasswordLogin(Context con, CharSequence password) {
        if (Constants.IS_LINKIN_PARK_ENABLE) {
            if (null == password ||
                    password.length() == 0
                    ) {
                throw InvalidData.createError(getString(
                        con,
                        R.string.error_message_invalid_password_linkin_park
                ));
            }
        } else {
            if (null == password ||
                    password.length() == 0
                    ) {
                throw InvalidData.createError(getString(
                        con,
                        R.string.error_message_fill_all_mendatory_fields
                ));
            }

            if (null == password ||
                    password.length() <= 0
                    ) {
                throw InvalidData.createError(getString(
                        con,
                        R.string.error_message_invalid_password_linkin_park
                ));
            }
        }
    }

    /**
     * Accepts 0 to 3 inclusive; anything else raises error code 50.
     */
    public static void validateSwagType(int type) {
        if (type < 0 || type > 3)
            throw InvalidData.createError(50);
    }

    /**
     * Accepts 1 to 10000 characters of any content.
     */
    public static final void validateName(CharSequence name) {
        if (null == name ||
                name.length() <= 0 ||
                name.length() > 10000)
            throw InvalidData.createError(InvalidData.ERROR_NAME);
    }

    /**
     * Emptiness is enforced only when AppUtils requires first and last names; user_first_name is
     * the label shown if the slang check fails.
     */
    public static final void validateFirstName(Context con, CharSequence first_name, String user_first_name) {
        if (AppUtils.isFirstNameAndLastNameRequired() && StringUtils.isBlank(first_name.toString())) {
            throw InvalidData.createError(getString(
                    con,
                    R.string.error_message_fill_all_mendatory_fields
            ));
        }
        validateForSlangWord(con, first_name, user_first_name);
    }

    /**
     * After the blank check, validity is decided by the CountryCodePicker's full-number check, not
     * by the text passed in.
     */
    public static final void validateMobile(Context con, CharSequence mobile_number, CountryCodePicker ccp) {
        if (StringUtils.isBlank(mobile_number.toString())) {
            throw InvalidData.createError(getString(
                    con,
                    R.string.error_message_fill_all_mendatory_fields
            ));
        }
        if (!ccp.isValidFullNumber()) {
            throw InvalidData.createError(getString(
                    con,
                    R.string.err_enter_valid_ph_no
            ));
        }
    }

    /**
     * Blank words are accepted without lookup. A word is rejected when either AppUtils list check
     * matches, and the warning is formatted with user_first_name as its argument.
     */
    public static final void validateForSlangWord(Context con, CharSequence word, String user_first_name) {
        if (StringUtils.isBlank(word.toString())) {
            return;
        }
        if (AppUtils.isWordContainsListedString(word.toString(), null) || AppUtils.isWordequalstoListedString(word.toString(), null)) {
            throw InvalidData.createError(getString(
                    R.string.warning_dont_use_slang_word,
                    user_first_name, con
            ));
        }
    }

    /**
     * Checks stop at the first failure: missing, length 3 to 30, allowed characters (letters,
     * digits and the listed punctuation), at least one letter, then slang. Example: "42" fails on
     * length, while "12345" passes length and characters but fails the letter rule.
     */
    public static final void validateUsername(Context con, CharSequence username) {
        if (null == username || username.length() == 0)
            throw InvalidData.createError(getString(
                    con,
                    R.string.error_message_fill_all_mendatory_fields
            ));
        if (null == username ||
                username.length() <= 2 ||
                username.length() > 30
                )
            throw InvalidData.createError(getString(
                    con,
                    R.string.error_message_invalid_username_register
            ));
        if (null == username ||
                !username.toString().matches("[a-zA-Z0-9-_.\\&]+$")
                )
            throw InvalidData.createError(getString(
                    con,
                    R.string.error_message_invalid_username
            ));
        if (!username.toString().matches(".*[a-zA-Z]+.*"))
            throw InvalidData.createError(getString(
                    con,
                    R.string.error_message_atleast_one_alphabet_in_username
            ));

        validateForSlangWord(con, username, getString(R.string.username));
    }

    /**
     * Same character and letter rules as validateUsername, but any length from 1 to 30 and no
     * slang check.
     */
    public static final void validateUsernameLogin(Context con, CharSequence username) {
        if (null == username || username.length() == 0)
            throw InvalidData.createError(getString(
                    con,
                    R.string.error_message_fill_all_mendatory_fields
            ));
        if (null == username ||
                username.length() <= 0 ||
                username.length() > 30 ||
                !username.toString().matches("[a-zA-Z0-9-_.\\&]+$")
                )
            throw InvalidData.createError(getString(
                    con,
                    R.string.error_message_invalid_username
            ));
        if (!username.toString().matches(".*[a-zA-Z]+.*"))
            throw InvalidData.createError(getString(
                    con,
                    R.string.error_message_atleast_one_alphabet_in_username
            ));
    }

    /**
     * Null or empty is accepted; only non-empty text must fully match Android's PHONE pattern.
     */
    public static final void validatePhone(CharSequence phone) {
        if (!TextUtils.isEmpty(phone) && !Patterns.PHONE.matcher(
                phone).matches())
            throw InvalidData.createError(InvalidData.ERROR_PHONE);
    }

    /**
     * Exactly two lowercase ASCII letters; uppercase codes fail.
     */
    public static final void validateLanguage(CharSequence language) {
        if (null == language ||
                language.length() != 2 ||
                !language.toString().matches("[a-z]*")
                )
            throw InvalidData.createError(InvalidData.ERROR_LANGUAGE);
    }

    /**
     * Valid only when the text equals one of the available time-zone IDs; null or empty always
     * fails. The comparison calls equals on the argument, which compares text when a String is
     * passed.
     */
    public static final void validateTimezone(CharSequence timezone) {
        boolean valid = false;
        if (!TextUtils.isEmpty(timezone)) {
            String[] availableTimezones = TimeZone
                    .getAvailableIDs();
            int length = availableTimezones.length;
            for (int i = 0; i < length; i++) {
                if (timezone.equals(availableTimezones[i])) {
                    valid = true;
                    break;
                }
            }
        }
        if (!valid)
            throw InvalidData.createError(InvalidData.ERROR_TIMEZONE);
    }

    /**
     * Luhn checksum: walking from the last digit, every second digit is doubled and, when above 9,
     * reduced by n % 10 + 1, the same as subtracting 9. Example: "59" gives 9 plus 5 doubled to
     * 10, reduced to 1, sum 10, which divides by 10 and passes. Empty text or any non-digit leaves
     * invalid true.
     */
    public static void validateCardNumber(CharSequence number) {
        int sum = 0;
        boolean alternate = false;
        boolean invalid = true;
        if (number.length() > 0) {
            try {
                String card_number = number.toString();
                for (int i = card_number.length() - 1; i >= 0; i--) {
                    int n = Integer.parseInt(
                            card_number.substring(i, i + 1));
                    if (alternate) {
                        n *= 2;
                        if (n > 9) {
                            n = (n % 10) + 1;
                        }
                    }
                    sum += n;
                    alternate = !alternate;
                }
                if (sum % 10 == 0)
                    invalid = false;
            } catch (NullPointerException | NumberFormatException ignored) {
            }
        }
        if (invalid)
            throw InvalidData.createError(140);
    }

    /**
     * Calendar.MONTH is zero-based (January is 0), so it is shifted by one before being compared
     * with month as passed, and only within the current year. The year is capped at 2038.
     */
    public static void validateCardDate(int month, int year) {
        Calendar c = Calendar.getInstance();
        int currentyear = c.get(Calendar.YEAR);
        int currentmonth = c.get(Calendar.MONTH) + 1;
        // Rejects a past year, a month above 12, or a month already past in the current year.
        // Example: with the current month 5, month 5 of the current year passes and month 4 fails.
        if ((currentyear == year && currentmonth > month) ||
                month > 12 ||
                currentyear > year ||
                year > 2038)
            throw InvalidData.createError(130);
    }

    /**
     * Exactly three digits; a four-digit code fails.
     */
    public static void validateCardCvv(CharSequence cvv) {
        if (null == cvv ||
                cvv.length() != 3 ||
                !cvv.toString().matches("[0-9]*"))
            throw InvalidData.createError(120);
    }

    /**
     * Fewer than 25 characters of letters, spaces, dots, commas, apostrophes and hyphens; empty
     * text fails because the pattern needs at least one character.
     */
    public static void validateCardOwner(CharSequence owner) {
        if (null == owner ||
                owner.length() >= 25 ||
                !owner.toString().matches("^[a-z A-Z.,',-]+$"))
            throw InvalidData.createError(150);
    }

    /**
     * Letters only and under 25 characters; because the pattern uses *, an empty string passes.
     */
    public static void validateCardType(CharSequence type) {
        if (null == type ||
                type.length() >= 25 ||
                !type.toString().matches("[a-zA-Z]*"))
            throw InvalidData.createError(160);
    }

    /**
     * Accepts 1 to 200 characters.
     */
    public static void validatBio(CharSequence bio) {
        if (null == bio ||
                bio.length() <= 0 ||
                bio.length() > 200)
            throw InvalidData.createError(InvalidData.ERROR_BIO);
    }

    /**
     * Takes the same format as the other overload but skips the blank check. Age here uses the same
     * month and day adjustment as the other overload.
     */
    public static void validateBirthDate(Context con, String strFormatedDate) {
        DateTime dateTime;
        try {
            // Null or blank text fails to parse here and reports an invalid date rather than a
            // missing field.
            dateTime = DateTime.parse(strFormatedDate, DateTimeFormat.forPattern("MM/dd/yyyy"));
        } catch (Exception ignored) {
            throw InvalidData.createError(getString(
                    con,
                    R.string.error_message_invalid_birth_date
            ));
        }
        // Unlike the other overload, the message is a format string filled with the minimum age;
        // con must be non-null because this getString overload has no fallback.
        if (AppSession.getInstance().getObvoMexClient() != null && getAgeInYear(dateTime) < AppSession.getInstance().getObvoMexClient().getUser_min_age()) {
            throw InvalidData.createError(getString(
                    con,
                    R.string.error_message_not_old_enough,
                    "" + AppSession.getInstance().getObvoMexClient().getUser_min_age()
            ));
        }
    }

    /**
     * Falls back to the application context when con is null.
     */
    public static String getString(Context con, int res_id) {
        if (con != null) {
            return con.getString(res_id);
        }
        return AppDelegate.getInstance().getContext().getString(res_id);
    }

    /**
     * No fallback here, so con must be non-null.
     */
    private static String getString(Context con, int res_id, String str) {
        return con.getString(res_id, str);
    }

}
