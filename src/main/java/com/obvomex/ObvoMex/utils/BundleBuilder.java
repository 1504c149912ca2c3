/*
 * Fluent wrapper around one Bundle: each put method writes into it and returns the builder so
 * calls chain, and toBundle hands the result over.
 */
package com.obvomex.ObvoMex.utils;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

public class BundleBuilder {

    private Bundle bundle;

    public BundleBuilder() {
        bundle = new Bundle();
    }

    public BundleBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder putStringArray(String key, ArrayList<String> value) {
        bundle.putStringArrayList(key, value);
        return this;
    }

    public BundleBuilder putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public BundleBuilder putParcelable(String key, Parcelable value) {
        bundle.putParcelable(key, value);
        return this;
    }

    /**
     * Returns the builder's own Bundle, not a copy, so later puts on this builder still change it.
     */
    public Bundle toBundle() {
        return bundle;
    }

}
