/*
 * Loads typefaces from the app's assets by file name and keeps each one in a static table, so
 * later calls for the same name reuse it.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

//Wrapper class for font cache
public class FontCache {
    //Font cache
    private static Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();
    /*
     * Method to get font from cache
     */
    public static Typeface get(String name, Context context) {
        Typeface tf = fontCache.get(name);
        if(tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), name);
            }
            catch (Exception e) {
                // A failed load returns null and stores nothing, so the next call for that name
                // tries the asset again.
                return null;
            }
            fontCache.put(name, tf);
        }
        return tf;
    }
}
