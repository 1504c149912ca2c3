/*
 * Gathers static entry points for emoji-aware text, input layouts and send or link callbacks in
 * one class, with two nested callback interfaces for callers to implement. In the shown code every
 * method ignores its arguments. The list method returns a new empty list, the text and view
 * methods return null, the boolean methods return false, and the rest do nothing. isEnabled
 * therefore always reports false.
 */
package com.obvomex.ObvoMex.ui.custom;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MakeMojiProxy {
    /**
     * Returns a fresh empty ArrayList on each call, so the result never holds entries taken from
     * ssb.
     */
    public static List removeMakeMojiFromText(SpannableStringBuilder ssb, int start) {
        return new ArrayList();
    }

    /**
     * Returns null rather than a converted form of text, so a caller that uses the result without
     * a null check will throw.
     */
    public static String toPlainText(CharSequence text) {
        return null;
    }

    public static Spanned fromPlainText(CharSequence text) {
        return null;
    }

    public static Spanned fromPlainTextWithNoHtml(CharSequence text) {
        return null;
    }

    public static void addMojiToText(SpannableStringBuilder ssb, List builderList) {

    }

    public static boolean isEnabled() {
        return false;
    }

    /**
     * Returns false for any view, which reports that no back press was handled here.
     */
    public static boolean onBackPressed(View activity) {
        return false;
    }

    public static boolean canGoBack(View view) {
        return false;
    }

    public static void showLeftNavigation(View view, boolean showBackArrow) {
    }

    public static void setBitmapAsLeftDrawable(View view, Drawable drawable, Context mContext) {
    }

    public static void setSendClickProxyOnMojiInputLayout(View view, final SendClickProxy proxy) {

    }

    public static void setHyperMojiProxyOnMojiInputLayout(View view, final HyperMojiProxy proxy) {

    }

    public static void setCameraClickListenerOnMojiInputLayout(Activity context,
                                                               View v,
                                                               View.OnClickListener listener,
                                                               boolean singlePick,
                                                               boolean showEverBuiltFilter, boolean showUserRecentFilter) {

    }

    public static void setCameraVisible(View view, boolean setVisibleOrHide) {

    }

    public static void setCameraBtnEnabled(View view, boolean setVisibleOrHide) {
    }

    public static void setHyperMojiProxyOnTextView(TextView textViewControl,
                                                   final HyperMojiProxy proxy) {

    }

    public static void setText(Spanned spanned, TextView tvControl) {

    }

    public static void setPostButtonText(View view, int textResId) {

    }

    public static void setClearDrawable(View view, final EditText etText) {
    }

    public static void initialize(Application application, String appKeyWithSecret) {

    }

    public static void setShareMessage(String text) {

    }

    public static void setPostButtonLayoutMargins(View view) {
    }

    public static void setBackgroundColor(int color, View view) {

    }

    public static void insertSpaceIfEmpty(View view) {
    }

    public static void detatchInput(View view, final EditText etText) {

    }

    /**
     * Returns null, so no edit text view is ever supplied.
     */
    public static View getEditText(View view) {
        return null;
    }

    /**
     * Implementations receive both the plain string and the spanned form of the text being sent.
     */
    public interface SendClickProxy {
        boolean onClick(String text, Spanned spanText);
    }

    /**
     * Receives only an id string when an item is clicked.
     */
    public interface HyperMojiProxy {
        void onClick(String id);
    }
}
