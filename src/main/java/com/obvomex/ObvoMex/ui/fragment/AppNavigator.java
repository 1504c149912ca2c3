/*
 * Navigation contract for fragments: callers ask a host to open a screen by passing one of the
 * ACTION_ codes plus an optional tag to onShowAppAction, and report content swaps through
 * onContentFragmentChanged. The ARG_ strings are shared key names for passing values between
 * screens. NULL is a do-nothing implementation that can stand in when no real navigator is
 * present.
 */
package com.obvomex.ObvoMex.ui.fragment;

import androidx.fragment.app.Fragment;

public interface AppNavigator {
    String ARG_FROM = "from";
    String ARG_FROM_MY_PROFILE = "arg_from_my_profile";
    String ARG_ITEM = "arg_item";

    String ARG_SWAG_CONTENT = "swag";
    String ARG_USER_GIFT = "user_gift";
    String ARG_IS_SEND_GIFT_MODE = "send_gift_mode_enabled";
    String ARG_GIFT_MESSAGE = "gift_message";
    String ARG_GIFT_DATE = "gift_date";

    /**
     * Action codes run from 106 to 130 with no gaps, and ACTION_SHOW_COINS is 102, so every code
     * is distinct.
     */
    int ACTION_SHOW_USER_BADGETS = 106;
    int ACTION_SHOW_BADGES = 107;
    int ACTION_SHOW_INVITE = 108;
    int ACTION_SHOW_HELP_AND_FAQ = 109;
    int ACTION_SHOW_TERMS_OF_USE = 110;
    int ACTION_SHOW_MENU_BANER = 111;
    int ACTION_SHOW_MY_INTERESTS = 112;
    int ACTION_SHOW_DEBUG_INFORMATION = 113;
    int ACTION_SHOW_GIVE_GIFT = 114;
    int ACTION_PROFILE_EDIT = 115;
    int ACTION_USER_GIFTS = 116;
    int ACTION_BROWSE_GIFTS = 117;
    int ACTION_USER_COINS = 118;
    int ACTION_USER_FOLLOWERS = 119;
    int ACTION_USER_FOLLOWING = 120;
    int ACTION_PROFILE = 121;
    int ACTION_USER_SEARCH = 122;
    int ACTION_BOTH_PLAYLIST = 123;
    int ACTION_SUGGESTED_PLAYLIST = 124;
    int ACTION_MY_PLAYLIST = 125;
    int ACTION_EDIT_PLAYLIST = 126;
    int ACTION_SUBSCRIPTION_PACKAGE = 127;
    int ACTION_DIGITAL_ID = 128;
    int ACTION_FRIENDS_ALPHA_INDEX_SEARCH = 129;
    int ACTION_FOLLOWERS_ALPHA_INDEX_SEARCH = 130;

    int ACTION_SHOW_COINS = 102;

    /**
     * action is one of the ACTION_ codes; tag carries any extra value that action needs and may be
     * null.
     */
    void onShowAppAction(int action, Object tag);

    void onContentFragmentChanged(Fragment fragment);

    /**
     * Both methods ignore their arguments.
     */
    AppNavigator NULL = new AppNavigator() {
        @Override
        public void onShowAppAction(int action, Object tag) {

        }

        @Override
        public void onContentFragmentChanged(Fragment fragment) {

        }
    };
}
