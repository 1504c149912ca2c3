package com.obvomex.ObvoMex.utils;

public class StringMatcher {
    // Returns true if pattern is found in str; once the first character matched,
    // every following character must match as well
    public static boolean match(String str, String pattern) {
        // For example, match("abcabd","abd") is false: matching starts at the first 'a', then
        // fails at 'c' and stops rather than retrying.
        if (str == null || pattern == null) {
            return false;
        }
        int len = str.length();
        int patternLen = pattern.length();

        // An empty pattern is not excluded by the length check; the loop below is then skipped
        // and the pattern counts as matched.
        if (patternLen > len) {
            return false;
        }

        int strIndex = 0;
        int patternIndex = 0;
        while (strIndex < len && patternIndex < patternLen) {
            char ch = pattern.charAt(patternIndex);
            char ch2=str.charAt(strIndex);
            if ( ch== ch2) {
                ++patternIndex;
                ++strIndex;
            } else {
                if (patternIndex > 0) {
                    break;
                }
                ++strIndex;
            }
        }
        // true only if the whole pattern was matched
        return (patternIndex == patternLen)?true:false;
    }
}
