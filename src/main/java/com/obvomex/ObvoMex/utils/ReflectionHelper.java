package com.obvomex.ObvoMex.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;

/**
 * Helpers for errors that pass through reflection.
 */
public class ReflectionHelper {

    /**
     * Returns the error a reflective call wrapped (InvocationTargetException,
     * UndeclaredThrowableException), so the real cause is reported; other errors, and null, are
     * returned as they are.
     */
    public static Throwable tryCleanThrowable(Throwable throwable) {
        Throwable cleaned = throwable;
        while ((cleaned instanceof InvocationTargetException || cleaned instanceof UndeclaredThrowableException)
                && cleaned.getCause() != null) {
            cleaned = cleaned.getCause();
        }
        return cleaned;
    }
}
