/*
 * Static helpers that turn app data (bundles, groups, news feed items, playlists, albums,
 * schedules) into Intents and start the matching screens, passing data under string extra keys
 * that each target activity reads back. Many entry points first check a gate, such as the
 * community VIP rule, the audio player feature flag, the tab bar flag or a double-tap guard, and
 * show a dialog or return instead of navigating. The card flow is chained: openDiscussionScreen or
 * openDetailsOfCard fetches a group, then openCard loads its news feed item and discussion group
 * on a worker thread. openCard then stores the group as JSON in SharedPref under "group_key" and
 * picks a screen from the card type and live chat status. Smaller helpers rewrite iframe HTML to
 * the screen width and build the bundles the audio player screens read.
 */
package com.obvomex.ObvoMex.ui;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Browser;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.vr.cardboard.ThreadUtils;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.model.response.Album;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Message;
import com.obvomex.ObvoMex.api.model.response.Playlist;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.LikeFrequency;
import com.obvomex.ObvoMex.api.model.response.obvomex.LiveChatStatusResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.api.model.response.obvomex.SingleCard;
import com.obvomex.ObvoMex.customexoplayer.ExoPlayerSingleton;
import com.obvomex.ObvoMex.dao.DiscussionGroup;
import com.obvomex.ObvoMex.dao.DiscussionMessage;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.data.converters.DiscussionMessageConverter;
import com.obvomex.ObvoMex.enums.ScheduleBuilderType;
import com.obvomex.ObvoMex.listeners.OpenCardDetailListener;
import com.obvomex.ObvoMex.ui.activity.AdvanceAudioPlayerActivity;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.ConversationActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.DiscussionActivity;
import com.obvomex.ObvoMex.ui.activity.DiscussionActivityWithCardUi;
import com.obvomex.ObvoMex.ui.activity.DiscussionCommentActivity;
import com.obvomex.ObvoMex.ui.activity.EnhancedUserSearchActivity;
import com.obvomex.ObvoMex.ui.activity.ForumActivity;
import com.obvomex.ObvoMex.ui.activity.GroupMembersActivity;
import com.obvomex.ObvoMex.ui.activity.GroupsActivity;
import com.obvomex.ObvoMex.ui.activity.ImageViewActivity;
import com.obvomex.ObvoMex.ui.activity.LikeDetailActivity;
import com.obvomex.ObvoMex.ui.activity.LiveCommentingVideoActivity;
import com.obvomex.ObvoMex.ui.activity.MyActivity;
import com.obvomex.ObvoMex.ui.activity.ParentBaseActivity;
import com.obvomex.ObvoMex.ui.activity.ProfileActivity;
import com.obvomex.ObvoMex.ui.activity.SocialSharingActivity;
import com.obvomex.ObvoMex.ui.activity.UserGroupActivity;
import com.obvomex.ObvoMex.ui.activity.VideoShoppingActivity;
import com.obvomex.ObvoMex.ui.activity.WebViewActivity;
import com.obvomex.ObvoMex.ui.activity.WebViewWithCardUIActivity;
import com.obvomex.ObvoMex.ui.fragment.AudioPlayerFragment;
import com.obvomex.ObvoMex.ui.fragment.AudioPlayerReadOnlyFragment;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.ui.schedulebuilder.activity.NameScheduleDetailActivity;
import com.obvomex.ObvoMex.ui.schedulebuilder.activity.ScheduleDetailActivity;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleModel;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Holds no state; every member is static, so callers pass the Context, and for the card flow the
 * BaseActivity, that each navigation runs against.
 */
public class ApplicationPager {

    /**
     * Delegates to the three-argument overload with the PROFILE_INFO action, so the new-task and
     * reorder-to-front flags are set as well.
     */
    public static void openProfile(Context context, Bundle info) {
        openProfile( context, info, "com.obvomex.ObvoMex.intent.action.PROFILE_INFO");
    }

    /**
     * Starts the profile for a result through the given fragment, so the result is delivered to
     * that fragment with requestcode. No task flags are set here, and context is used only to
     * build the Intent.
     */
    public static void openProfile(Context context, Bundle info, Fragment frag, int requestcode) {
        Intent intent = new Intent(context, ProfileActivity.class)
                .setAction("com.obvomex.ObvoMex.intent.action.PROFILE_INFO");
        // A null bundle leaves the Intent without extras instead of failing.
        if (info != null) {
            intent.putExtras(info);
        }
        frag.startActivityForResult(intent,requestcode);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows a non-activity context to start the screen.
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing ProfileActivity in the task forward
     * instead of stacking another copy; its extras then arrive through onNewIntent rather than a
     * fresh launch.
     */
    public static void openProfile(Context context, Bundle info, String action) {
        Intent intent = new Intent(context, ProfileActivity.class)
                .setAction(action).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (info != null) {
            intent.putExtras(info);
        }
        context.startActivity(intent);
    }

    /**
     * Sends only the "username" extra, with no action and no flags, so ProfileActivity gets this
     * key instead of the bundle keys the other overloads copy in.
     */
    public static void openUserProfile(Context context, String username) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("username", username);
        context.startActivity(intent);
    }

    /**
     * Builds exactly the same Intent as the three-argument openProfile; the caller chooses the
     * action string.
     */
    public static void openSubcriptionProfile(Context context, Bundle info, String action) {

        Intent intent = new Intent(context, ProfileActivity.class)
                .setAction(action).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (info != null) {
            intent.putExtras(info);
        }
        context.startActivity(intent);
    }

    /**
     * The group bundle's keys are copied in as top-level extras under the DISCUSSION_INFO action.
     * openDiscussionChat below differs only in using the DISCUSSION_CHAT action.
     */
    public static void openDiscussion(Context context, Bundle group) {
        context.startActivity(new Intent(context, DiscussionActivity.class)
                .setAction("com.obvomex.ObvoMex.intent.action.DISCUSSION_INFO").putExtras(group));
    }

    public static void openDiscussionChat(Context context, Bundle group) {
        context.startActivity(new Intent(context, DiscussionActivity.class)
                .setAction("com.obvomex.ObvoMex.intent.action.DISCUSSION_CHAT").putExtras(group));
    }

    /**
     * VIP gate shared by the card-UI chat openers. When the client's community access control
     * exists and limits feed comments to VIP, a signed-in non-VIP user gets an upsell dialog
     * instead of the chat. A null main user passes the gate. The dialog shows NewVipPopupFragment
     * when the new subscription flow is on, otherwise BecomeVIPFragment.
     */
    public static void openDiscussionChatWithCardUi(Context context, Bundle group) {
        MainUser user = AppSession.getInstance().getMainUser();
        if ((AppSession.getInstance().getObvoMexClient().getCommunity_access_control() != null)
                && (AppSession.getInstance().getObvoMexClient().getCommunity_access_control().isAccess_view_feed_comments_to_vip())
                && (user != null && !user.isObvoMexVip())) {
            new DialogActivity.Builder(context)
                    .fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class
                            : BecomeVIPFragment.class)
                    .dimBackground(true)
                    .enableCloseButton(true)
                    .show();
        } else {
            // Here the group bundle's keys become top-level extras. The ...ChatOnly variants
            // instead nest the group under the "group" key and add quick=true.
            context.startActivity(new Intent(context, DiscussionActivityWithCardUi.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .setAction("com.obvomex.ObvoMex.intent.action.DISCUSSION_CHAT").putExtras(group));
        }
    }

    /**
     * A null group or context returns without doing anything. The group is converted with
     * toBundle, nested under "group" and sent with quick=true; no task flags are set, so the call
     * relies on context being able to start activities itself.
     */
    public static void openDiscussionChatOnly(Context context, Group group) {
        if (group == null || context == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBundle("group", group.toBundle());
        context.startActivity(new Intent(context, DiscussionActivity.class)
                .setAction("com.obvomex.ObvoMex.intent.action.DISCUSSION_CHAT").putExtras(bundle).putExtra("quick", true));
    }

    /**
     * Unlike the Bundle overload, this does not put the group in the Intent. The Intent carries
     * only the action and quick=true, and the group travels as JSON in SharedPref under
     * "group_key", the same key openCard writes.
     */
    public static void openDiscussionChatOnlyWithCardUi(Context context, Group group) {
        MainUser user = AppSession.getInstance().getMainUser();

        if ((AppSession.getInstance().getObvoMexClient().getCommunity_access_control() != null)
                && (AppSession.getInstance().getObvoMexClient().getCommunity_access_control().isAccess_view_feed_comments_to_vip())
                && (user != null && !user.isObvoMexVip())) {
            new DialogActivity.Builder(context)
                    .fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class
                            : BecomeVIPFragment.class)
                    .dimBackground(true)
                    .enableCloseButton(true)
                    .show();
        } else {
            // The null checks apply only on the allowed path; when the VIP gate triggers, the
            // dialog is built before they run.
            if (group == null || context == null) {
                return;
            }

            // Overwrites any group stored earlier under this key, so the screen opened next sees
            // this group.
            SharedPref.getInstance(context).setValueByKey("group_key", ConversionHelper.objectToJson(group));

            context.startActivity(new Intent(context, DiscussionActivityWithCardUi.class)
                    .setAction("com.obvomex.ObvoMex.intent.action.DISCUSSION_CHAT").putExtra("quick", true));
        }
    }

    public static void openDiscussionChatOnlyWithCardUi(Context context, Bundle group) {
        MainUser user = AppSession.getInstance().getMainUser();

        if ((AppSession.getInstance().getObvoMexClient().getCommunity_access_control() != null)
                && (AppSession.getInstance().getObvoMexClient().getCommunity_access_control().isAccess_view_feed_comments_to_vip())
                && (user != null && !user.isObvoMexVip())) {
            new DialogActivity.Builder(context)
                    .fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class
                            : BecomeVIPFragment.class)
                    .dimBackground(true)
                    .enableCloseButton(true)
                    .show();
        } else {
            // A null group or context skips navigation silently. The raw bundle is nested under
            // "group" and sent with quick=true plus the new-task and reorder-to-front flags.
            if (group != null && context != null) {
                Bundle bundle = new Bundle();
                bundle.putBundle("group", group);
                context.startActivity(new Intent(context, DiscussionActivityWithCardUi.class)
                        .setAction("com.obvomex.ObvoMex.intent.action.DISCUSSION_CHAT").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtras(bundle).putExtra("quick", true));
            }
        }
    }

    /**
     * group must be non-null, since toBundle is called on it directly. The Intent matches the
     * Group overload: a nested "group", quick=true and no task flags.
     */
    public static void openDiscussionChatOnly(Context context, DiscussionGroup group) {
        Bundle bundle = new Bundle();
        bundle.putBundle("group", group.toBundle());
        context.startActivity(new Intent(context, DiscussionActivity.class)
                .setAction("com.obvomex.ObvoMex.intent.action.DISCUSSION_CHAT").putExtras(bundle).putExtra("quick", true));
    }

    /**
     * Nests the given bundle under "group" with quick=true. It adds the new-task and
     * reorder-to-front flags, which the Group and DiscussionGroup overloads do not set.
     */
    public static void openDiscussionChatOnly(Context context, Bundle group) {
        Bundle bundle = new Bundle();
        bundle.putBundle("group", group);
        context.startActivity(new Intent(context, DiscussionActivity.class)
                .setAction("com.obvomex.ObvoMex.intent.action.DISCUSSION_CHAT").putExtras(bundle).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("quick", true));
    }

    /**
     * Opens ConversationActivity with the CHAT action; the info bundle's keys become top-level
     * extras, and the flags let a non-activity context start it.
     */
    public static void openConversationChat(Context context, Bundle info) {
        context.startActivity(new Intent(context, ConversationActivity.class)
                .setAction("com.obvomex.ObvoMex.intent.action.CHAT").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .putExtras(info));
    }

    /**
     * conversation_id is put before putExtras, and putExtras overwrites matching keys. A
     * "conversation_id" entry inside info therefore replaces the explicit argument.
     */
    public static void openConversationChat(Context context, Bundle info, String conversation_id) {
        context.startActivity(new Intent(context, ConversationActivity.class)
                .setAction("com.obvomex.ObvoMex.intent.action.CHAT").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .putExtra("conversation_id", conversation_id)
                .putExtras(info));
    }

    /**
     * SocialSharingActivity receives the text, the file reference, refId under "name", imgUrl
     * under "link" and the share goal. The TWITTER action selects the network; shareFacebook below
     * builds the same extras with the FACEBOOK action.
     */
    public static void shareTwitter(Context context, String text, String file, String shareGoal, String refId, String imgUrl) {
        context.startActivity(
                new Intent(context, SocialSharingActivity.class)
                        .setAction("com.obvomex.ObvoMex.intent.action.TWITTER")
                        .putExtra("text", text)
                        .putExtra("file", file)
                        .putExtra("name", refId)
                        .putExtra("link", imgUrl)
                        .putExtra("share_goal",shareGoal)
        );
    }

    public static void shareFacebook(Context context, String text,String file,String shareGoal, String refId, String imgUrl) {
        context.startActivity(
                new Intent(context, SocialSharingActivity.class)
                        .setAction("com.obvomex.ObvoMex.intent.action.FACEBOOK")
                        .putExtra("text", text)
                        .putExtra("file", file)
                        .putExtra("name", refId)
                        .putExtra("link", imgUrl)
                        .putExtra("share_goal",shareGoal)
        );
    }

    /**
     * Resource-based variant that sends a resource id under "resource" in place of the file, name
     * and link extras. The matching Facebook overload follows.
     */
    public static void shareTwitter(Context context, String text,int resouceId, String shareGoal) {
        context.startActivity(
                new Intent(context, SocialSharingActivity.class)
                        .setAction("com.obvomex.ObvoMex.intent.action.TWITTER")
                        .putExtra("text", text)
                        .putExtra("resource", resouceId)
                        .putExtra("share_goal",shareGoal)
        );
    }

    public static void shareFacebook(Context context, String text,int resouceId,String shareGoal) {
        context.startActivity(
                new Intent(context, SocialSharingActivity.class)
                        .setAction("com.obvomex.ObvoMex.intent.action.FACEBOOK")
                        .putExtra("text", text)
                        .putExtra("resource", resouceId)
                        .putExtra("share_goal",shareGoal)
        );
    }

    /**
     * Debounces taps. If a previous call is still inside its window the method returns at once;
     * otherwise it sets the flag, and a background thread clears it after about one second. A
     * second call within that second therefore opens nothing.
     */
    public static void openLink(final Context context, String url,Bundle extra) {
        if( AppDelegate.getInstance().isFrequentlyClicked()){return;};
        // The worker sleeps before clearing the flag, so starting it just before the flag is set
        // below still keeps the flag set for about one second. An interrupt only cuts the sleep
        // short; the flag is still cleared.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                AppDelegate.getInstance().setFrequentlyClicked(false);
            }
        }).start();
        AppDelegate.getInstance().setFrequentlyClicked(true);
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        // The exit-link analytics event is sent with the normalized URL before the browser starts,
        // so it is recorded even when no browser handles it.
        AppDelegate.getInstance().getGoogleAnalyticsProvider().sendExitLinkEvent(url);

        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
        // Browser.EXTRA_HEADERS asks the browser to send these HTTP headers with the request. The
        // bundle is always attached, and it is empty unless extra has "header_key"; that key then
        // maps to the "header_value" entry.
        Bundle headers = new Bundle();

        if(extra!=null&&extra.containsKey("header_key")){

            headers.putString(extra.getString("header_key"),extra.getString("header_value"));

        }
        intent.putExtra(Browser.EXTRA_HEADERS, headers);
        // Any failure to start, such as having no app that handles ACTION_VIEW for the URL,
        // becomes a short toast rather than a crash.
        try {
            context.startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(context, context.getString(R.string.error_message_external_browser_not_found_app), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Makes embedded iframes fill the screen width while keeping their aspect ratio. Only iframes
     * with both a width and a height attribute are changed; iframes whose attributes are not plain
     * integers are skipped. Example: a 560x315 iframe on a 360-unit-wide screen
     * becomes width "100%" and height 315 * 360 / 560 = 202.5, stored as "202".
     */
    public static String updatedInternalContent(Context context, String content) {
        Document document = Jsoup.parse(content);
        Elements elements = document.select("iframe");
        // The default display's raw pixel width is converted by pxToDp, so the scale factor
        // compares the iframe's declared width with a density-independent screen width.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int widthOfScren = display.getWidth();
        widthOfScren = pxToDp(context, widthOfScren);
        for (int i = 0; i < elements.size(); i++) {
            // Iframes where either attribute is blank keep their original size; a value like "50%"
            // fails parseInt and is skipped by the catch.
            if (elements.get(i) != null && !StringUtils.isBlank(elements.get(i).attr("width")) && !StringUtils.isBlank(elements.get(i).attr("height"))) {
                int width;
                int height;
                try {
                    width = Integer.parseInt(elements.get(i).attr("width"));
                    height = Integer.parseInt(elements.get(i).attr("height"));
                } catch (NumberFormatException e) {
                    continue;
                }
                elements.get(i).attr("width", "100%");
                // The height is scaled by the float ratio screenWidth / originalWidth and then
                // truncated. Width "100%" lets the frame fill the page, so the new height keeps
                // the original aspect ratio.
                elements.get(i).attr("height", "" + (int) (height * (((float) widthOfScren / (float) width))));
            }
        }
        // The HTML is re-serialized through Jsoup only when at least one iframe was found. Input
        // without iframes is returned exactly as given, while Jsoup output is a whole document
        // wrapped in html, head and body elements.
        if (elements != null && elements.size() != 0) {
            content = document.toString();
            return content;
        } else {
            return content;
        }
    }

    /**
     * Divides by xdpi / 160, the physical horizontal density relative to the baseline, and then
     * rounds. Example: 1080 px with an xdpi of 480 gives 1080 / 3 = 360. It uses the measured
     * xdpi, not the logical density field.
     */
    public static int pxToDp(Context context, int px) {
        float px1 = px / (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
        px = Math.round(px1);
        return px;
    }

    /**
     * The HTML gets the iframe rewrite and is sent as "internal_content" inside a nested
     * "extra_bundle". Type "article" adds card_type "Article", "socialitem" adds "Social", and any
     * other type adds no card_type.
     */
    public static void openWebView(Context context, String content, String type, String pageTitle) {
        Intent intent = new Intent(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
        content = updatedInternalContent(context, content);
        bundle.putString("internal_content", content);
        if ("article".equals(type)) {
            bundle.putString("card_type", "Article");
        } else if ("socialitem".equals(type)) {
            bundle.putString("card_type", "Social");
        }
        bundle.putString("extra_page_title",pageTitle);
        intent.putExtra("extra_bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * Delegates with isRestrictedInternalBrowsing set to false.
     */
    public static void openInternalWebView(Context context, String content, boolean isUrl, Bundle headers, boolean isAlternativeSubscription) {
        openInternalWebView(context, content, isUrl, headers, false, isAlternativeSubscription);
    }

    public static void openInternalWebView(Context context, String content, boolean isUrl, Bundle headers, boolean isRestrictedInternalBrowsing,boolean isAlternativeSubscription) {
        Intent intent = new Intent(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_restricted_internal", isRestrictedInternalBrowsing);
        if (isUrl) {
            content = content.trim();
            if (!content.startsWith("http://") && !content.startsWith("https://")) {
                content = "http://" + content;
            }
            bundle.putString("key_url", content);
        } else {
            bundle.putString("internal_content", content);
        }
        bundle.putBoolean("key_is_alternative_subscription",isAlternativeSubscription);
        // Only these six keys are copied from headers; any that are absent are stored as null.
        // Title and colours are read with an explicit null default, and the header keys with the
        // plain getter.
        if (headers != null) {
            bundle.putString("extra_page_title",headers.getString("extra_page_title", null));
            bundle.putString("extra_bg_color", headers.getString("extra_bg_color", null));
            bundle.putString("extra_font_color", headers.getString("extra_font_color", null));
            bundle.putString("header_key", headers.getString("header_key"));
            bundle.putString("header_value", headers.getString("header_value"));
            bundle.putString("user_header_key", headers.getString("user_header_key"));
        }
        intent.putExtra("extra_bundle", bundle);
        // NEW_TASK lets callers start the web view from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * The bundle's keys, including the "status" flag openCard sets, become top-level extras of the
     * video live chat screen.
     */
    public static void openVideoLiveChat(Context context, Bundle groupBundle) {
        context.startActivity(
                new Intent(context, VideoLiveChatActivity.class)
                        .putExtras(groupBundle));
    }

    //open the advanced audio player screen with the newsfeed item
    public static void openAdvancedAudioPlayer(Context context, Bundle newsFeedInfo) {
        // When the audio player feature is off, a warning is shown and nothing opens. The cast
        // means context must be a ParentBaseActivity on that path; every openAdvancedAudioPlayer
        // method repeats this check.
        if (!Constants.IS_AAP_ENABLED) {
            ((ParentBaseActivity) context).showWarningDialog(R.string.alert_for_cta_aap_not_enable);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putBundle("newsfeeditem", newsFeedInfo);

        Intent intent = new Intent(context, AdvanceAudioPlayerActivity.class);
        // The screen type goes out as an aapScreen ordinal, so the player reads it back by
        // position; reordering the enum constants would change which screen opens.
        intent.putExtra(AdvanceAudioPlayerActivity.APP_SCREEN_TYPE, AdvanceAudioPlayerActivity.aapScreen.PLAYER.ordinal());
        // The news feed item's keys are copied as top-level extras next to the screen type.
        intent.putExtras(newsFeedInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the player screen with only the PLAYER screen type and no item, under the same feature
     * gate and NEW_TASK flag.
     */
    public static void openAdvancedAudioPlayer(Context context) {
        if (!Constants.IS_AAP_ENABLED) {
            ((ParentBaseActivity) context).showWarningDialog(R.string.alert_for_cta_aap_not_enable);
            return;
        }
        Intent intent = new Intent(context, AdvanceAudioPlayerActivity.class);
        intent.putExtra(AdvanceAudioPlayerActivity.APP_SCREEN_TYPE, AdvanceAudioPlayerActivity.aapScreen.PLAYER.ordinal());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the PLAYLIST screen for a server playlist. No NEW_TASK flag is set here, so context
     * must be able to start activities directly.
     */
    public static void openAdvancedAudioPlayerWithPlaylist(Context context, Playlist playlist) {
        if (!Constants.IS_AAP_ENABLED) {
            ((ParentBaseActivity) context).showWarningDialog(R.string.alert_for_cta_aap_not_enable);
            return;
        }

        Intent intent = new Intent(context, AdvanceAudioPlayerActivity.class);
        intent.putExtra(AdvanceAudioPlayerActivity.APP_SCREEN_TYPE, AdvanceAudioPlayerActivity.aapScreen.PLAYLIST.ordinal());
        intent.putExtras(createBundleFromCMSPlaylist(context, playlist));
        context.startActivity(intent);
    }

    /**
     * Builds the player extras for a server playlist. The getter chains need non-null playlist
     * content, images and promo image. playlistCreationDate is added only when the formatted
     * release date is non-blank, prefixed with the localized created-on text and a space.
     */
    public static Bundle createBundleFromCMSPlaylist(Context context, Playlist playlist) {

        Bundle bundle = new Bundle();

        bundle.putInt("action", 4);
        bundle.putLong("id", playlist.getContent().getId());
        bundle.putBoolean("isLocalPlaylist", false);
        bundle.putString("infoDes", playlist.getContent().getCaption());
        bundle.putString("collectionName", playlist.getContent().getTitle());
        // ScreenType is an AudioPlayerFragment.screen_type ordinal, separate from the aapScreen
        // ordinal that the opener puts on the Intent.
        bundle.putInt("ScreenType", AudioPlayerFragment.screen_type.PLAYLIST.ordinal());
        bundle.putString("playlistLogo", playlist.getContent().getImages().getPromo().getOriginalUrl());
        bundle.putInt("songCount", playlist.getContent().getActive_audio_tracks_count());
        String date = DateUtils.aapReleaseDate(playlist.getContent().getRelease_date());
        if(!StringUtils.isBlank(date)) {
            bundle.putString("playlistCreationDate", context.getString(R.string.text_created_on) + " " + date);
        }
        return bundle;
    }

    public static void openAdvancedAudioPlayerWithAlbum(Context context, Album album) {
        if (!Constants.IS_AAP_ENABLED) {
            ((ParentBaseActivity) context).showWarningDialog(R.string.alert_for_cta_aap_not_enable);
            return;
        }

        Intent intent = new Intent(context, AdvanceAudioPlayerActivity.class);
        intent.putExtra(AdvanceAudioPlayerActivity.APP_SCREEN_TYPE, AdvanceAudioPlayerActivity.aapScreen.PLAYER.ordinal());
        intent.putExtras(createBundleFromAlbum(album));
        context.startActivity(intent);
    }

    /**
     * Album variant of the bundle. Besides the shared keys it nests the whole album under
     * currentCollection and uses albumLogo instead of playlistLogo. isLocalPlaylist is false here
     * as for server playlists, and true only in createBundleFromLocalPlaylist.
     */
    public static Bundle createBundleFromAlbum(Album album) {

        Bundle bundle = new Bundle();
        bundle.putLong("id", album.getContent().getId());
        bundle.putBoolean("isLocalPlaylist", false);
        bundle.putInt("ScreenType", AudioPlayerFragment.screen_type.ALBUM.ordinal());
        bundle.putString("infoDes", album.getContent().getCaption());
        bundle.putString("collectionName", album.getContent().getTitle());
        bundle.putString("albumLogo", album.getContent().getImages().getPromo().getOriginalUrl());
        bundle.putBundle("currentCollection", album.toBundle());
        bundle.putInt("songCount", album.getContent().getActive_audio_tracks_count());
        return bundle;
    }

    /**
     * The caller supplies id, description, name and track count directly instead of having them
     * read from album content. The album itself is still nested through toBundle, so it must be
     * non-null.
     */
    public static void openAdvancedAudioPlayerWithAlbum(Context context, long id, String infoDes, String collectionName, Album album, int songsCount) {
        if (!Constants.IS_AAP_ENABLED) {
            ((ParentBaseActivity) context).showWarningDialog(R.string.alert_for_cta_aap_not_enable);
            return;
        }
        Intent intent = new Intent(context, AdvanceAudioPlayerActivity.class);
        intent.putExtra(AdvanceAudioPlayerActivity.APP_SCREEN_TYPE, AdvanceAudioPlayerActivity.aapScreen.PLAYER.ordinal());
        intent.putExtras(createBundleFromFav(id,infoDes,collectionName,album,songsCount));
        context.startActivity(intent);
    }

    /**
     * Has the same keys as createBundleFromAlbum except albumLogo, filled from the arguments
     * rather than from album content.
     */
    public static Bundle createBundleFromFav(long id, String infoDes, String collectionName, Album album, int songsCount) {

        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        bundle.putBoolean("isLocalPlaylist", false);
        bundle.putInt("ScreenType", AudioPlayerFragment.screen_type.ALBUM.ordinal());
        bundle.putString("infoDes", infoDes);
        bundle.putString("collectionName", collectionName);
        bundle.putBundle("currentCollection", album.toBundle());
        bundle.putInt("songCount", songsCount);
        return bundle;
    }

    /**
     * Opens a playlist held in the local dao layer on the PLAYER screen; identifier is passed on
     * under infoDes.
     */
    public static void openAdvancedAudioPlayerWithPlaylist(Context context, com.obvomex.ObvoMex.dao.Playlist playlist, String identifier) {
        if (!Constants.IS_AAP_ENABLED) {
            ((ParentBaseActivity) context).showWarningDialog(R.string.alert_for_cta_aap_not_enable);
            return;
        }
        Intent intent = new Intent(context, AdvanceAudioPlayerActivity.class);
        intent.putExtra(AdvanceAudioPlayerActivity.APP_SCREEN_TYPE, AdvanceAudioPlayerActivity.aapScreen.PLAYER.ordinal());
        intent.putExtras(createBundleFromLocalPlaylist(playlist,identifier));
        context.startActivity(intent);
    }

    /**
     * isLocalPlaylist true tells this bundle apart from the server playlist bundle, which shares
     * the id, infoDes, collectionName and playlistLogo keys. playlistCreationDate here is the
     * playlist's stored string, without the created-on prefix.
     */
    public static Bundle createBundleFromLocalPlaylist(com.obvomex.ObvoMex.dao.Playlist playlist, String identifier) {

        Bundle bundle = new Bundle();
        bundle.putLong("id", playlist.getId());
        bundle.putBoolean("isLocalPlaylist", true);
        bundle.putInt("ScreenType", AudioPlayerFragment.screen_type.PLAYLIST.ordinal());
        bundle.putString("infoDes", identifier);
        bundle.putString("collectionName", playlist.getName());
        bundle.putString("playlistLogo", playlist.getThumb());
        bundle.putString("playlistCreationDate", playlist.getCreationDate());
        return bundle;
    }

    /**
     * Opens the DOWNLOAD screen; isEditDownload is forwarded so the player can start in edit mode
     * for the downloaded items.
     */
    public static void openAdvancedAudioPlayerWithDownloads(Context context,boolean isEditDownload) {
        if (!Constants.IS_AAP_ENABLED) {
            ((ParentBaseActivity) context).showWarningDialog(R.string.alert_for_cta_aap_not_enable);
            return;
        }
        Intent intent = new Intent(context, AdvanceAudioPlayerActivity.class);
        intent.putExtra(AdvanceAudioPlayerActivity.APP_SCREEN_TYPE, AdvanceAudioPlayerActivity.aapScreen.DOWNLOAD.ordinal());
        intent.putExtras(createBundleForDownloads(isEditDownload));
        context.startActivity(intent);
    }

    public static Bundle createBundleForDownloads(boolean isEditDownload) {

        Bundle bundle = new Bundle();
        // A fixed ID_DOWNLOAD stands in for a content id, paired with the DOWNLOADS_OFFLINE screen
        // type.
        bundle.putLong("id", AudioPlayerReadOnlyFragment.ID_DOWNLOAD);
        bundle.putInt("ScreenType", AudioPlayerFragment.screen_type.DOWNLOADS_OFFLINE.ordinal());
        bundle.putBoolean("isEditDownload",isEditDownload);
        return bundle;
    }

    /**
     * bundle must hold a "newsfeeditem" sub-bundle that converts to a NewsFeedItem with content.
     * Its content id becomes the string "tag" extra, and the whole bundle is sent as extra_bundle.
     */
    public static void openWebViewWithCard(Context context, Bundle bundle) {
        Intent intent = new Intent(context, WebViewWithCardUIActivity.class);
        NewsFeedItem newsFeedItem = (NewsFeedItem) ConversionHelper.objectFromBundle(bundle.getBundle("newsfeeditem"));
        intent.putExtra("tag", newsFeedItem.getContent().get_id() + "");
        intent.putExtra("extra_bundle", bundle);
        context.startActivity(intent);
    }

    public static void openGroupActivity(Context context) {
        Intent fanWallIntent = new Intent(context, GroupsActivity.class);
        context.startActivity(fanWallIntent);
    }

    /**
     * Opens nothing unless the tab bar is enabled and context is non-null. The tab name sent is
     * the client's fan wall name.
     */
    public static void openForumActivity(Context context) {
        if (!Constants.IS_TAB_BAR_ENABLED) {
            return; //return if tab bar is not enabled
        }
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ForumActivity.class);
        intent.putExtra("TAB_NAME", AppSession.getInstance().getObvoMexClient().getFanWallName());
        context.startActivity(intent);
    }

    /**
     * Opens MyActivity on the named tab under the same tab bar and null-context checks as
     * openForumActivity.
     */
    public static void openMyActivityWithDesiredTab(Context context, String tabFirestoreName) {
        if (!Constants.IS_TAB_BAR_ENABLED) {
            return;  //return if tab bar is not enabled
        }
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MyActivity.class);
        intent.putExtra("TAB_NAME", tabFirestoreName);
        context.startActivity(intent);
    }

    /**
     * An article with a non-blank URL opens through AppUtils.openUrl. Otherwise non-blank internal
     * content opens in the card web view, and an item with neither opens nothing and earns no
     * coins. Both opening paths first reward the read-article coins when the client has a coin
     * config.
     */
    public static void openArticle(ParentBaseActivity baseActivity, NewsFeedItem newsFeedItem) {
        if (baseActivity == null || newsFeedItem == null) {
            return;
        }
        if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getUrl())) {

            if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                baseActivity.rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), newsFeedItem.getType(), "", false, false, 7);
            }

            AppUtils.openUrl(baseActivity,
                    newsFeedItem.getContent().isUse_restricted_internal_browser(),
                    newsFeedItem.getContent().getUrl(),
                    !newsFeedItem.getContent().isOpen_externally_on_android(), true, null);
        } else if (newsFeedItem.getContent() != null && !StringUtils.isBlank(newsFeedItem.getContent().getInternalContent())) {

            if (AppSession.getInstance().getObvoMexClient().getCoin_earned() != null) {
                baseActivity.rewardCoins(AppSession.getInstance().getObvoMexClient().getCoin_earned().getRead_article(), newsFeedItem.getType(), "", false, false, 7);
            }

            Bundle bundle = new Bundle();
            bundle.putBundle("newsfeeditem", newsFeedItem.toBundle());
            openWebViewWithCard(baseActivity, bundle);

        }
    }

    /**
     * newsFeedItem itself must be non-null; only its content and advertiser are null-checked. A
     * blank advertiser user id, or checkGuestUserWithWarning returning false, ends without a
     * fetch.
     */
    public static void openAdvertiserProfile(ParentBaseActivity baseActivity, NewsFeedItem newsFeedItem) {
        if( baseActivity==null || newsFeedItem.getContent()==null || newsFeedItem.getContent().getAdvertiser()==null){
            return;
        }
        String userId = newsFeedItem.getContent().getAdvertiser().getUserId();
        if (!StringUtils.isBlank(userId)) {
            if( !baseActivity.checkGuestUserWithWarning()){
                return;
            }
            baseActivity.showProgressDialog(R.string.dialog_msg_wait);
            // The advertiser's user is fetched on a worker thread. On success the profile opens
            // from the response bundle and the progress dialog closes on the UI thread. On failure
            // the dialog is dismissed and the error shown straight from the worker, and a null
            // response is passed through to showResponseError.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Response item = RestContext.getUser(userId);
                    if (item != null && item.isSuccess()) {
                        baseActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ApplicationPager.openProfile(baseActivity,  item.toBundle());
                                baseActivity.dismissProgressDialog();
                            }
                        });
                    } else {
                        baseActivity.dismissProgressDialog();
                        baseActivity.showResponseError(item);
                    }
                }
            }).start();
        }
    }

    /**
     * The large discussion photo URL is the Intent data; an item without one opens nothing.
     */
    public static void launchPhotoViewer(ParentBaseActivity baseActivity, NewsFeedItem newsFeedItem) {
        Intent intent = new Intent(baseActivity, ImageViewActivity.class);
        if (!TextUtils.isEmpty(newsFeedItem.getAftyDiscussionImageUrlForLargePhoto())) {
            intent.setData(Uri.parse(newsFeedItem.getAftyDiscussionImageUrlForLargePhoto()));
            baseActivity.startActivity(intent);
        }
    }

    /**
     * Sends the like counts already sorted by LikeFrequency as a parcelable list, the message key
     * under "group_key", and whether the likes belong to a message.
     */
    public static void openLikeDetailScreen(Context context, String discussionMessageKey, LikeFrequency likeFrequency, boolean isFromMessage) {
        Intent intentLikeDetailScreen = new Intent(context, LikeDetailActivity.class);
        intentLikeDetailScreen.putExtra("group_key", discussionMessageKey);
        intentLikeDetailScreen.putParcelableArrayListExtra("like_count_model_list", likeFrequency.getSortedLikeList());
        intentLikeDetailScreen.putExtra("is_from_message", isFromMessage);
        context.startActivity(intentLikeDetailScreen);
    }

    /**
     * Fetches one news feed item by id with optional targeting. Latitude and longitude are null
     * without a known location, and age stays null for guests, users without a birth date or an
     * unparsable date. A missing access token closes the progress dialog, shows a warning and
     * returns null.
     */
    public static Response getSingleNewsFeedItem(BaseActivity baseActivity, String itemId) {
        Location location = AppDelegate.getInstance().getCurrentLocation();

        String lat = "";
        String lon = "";

        if (location != null) {
            lat = "" + location.getLatitude();
            lon = "" + location.getLongitude();
        } else {
            lat = null;
            lon = null;
        }

        OAuthAccessToken token = ObvoMexOAuthManager.getAccessToken();
        if (token == null) {
            baseActivity.dismissProgressDialog();
            baseActivity.showWarningDialog("unable to retrieve access audioToken");
            return null;
        }

        String age = null;
        String gender = null;

        if (AppSession.getInstance().getMainUser() == null || AppSession.getInstance().getMainUser().isGuest()) {
            age = null;
            gender = null;
        } else {
            try {
                if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {

                    String birthDate = AppSession.getInstance().getMainUser().getBirthDate();

                    birthDate = DateUtils.formatBirthDate(birthDate);

                    // formatBirthDate has to yield MM/dd/yyyy for this parse. Any failure is
                    // logged and leaves age null, while gender is still read below because it sits
                    // outside the try.
                    DateTime birthDate1 = DateTime.parse(birthDate, DateTimeFormat.forPattern("MM/dd/yyyy"));
                    DateTime now = DateTime.now();
                    // The age in whole years from the birth date to now.
                    age = "" + Years.yearsBetween(birthDate1, now).getYears();
                }
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
            gender = AppSession.getInstance().getMainUser().getGender();
            if (gender != null) {
                // Gender is sent in lower case, so "Female" becomes "female"; a null gender stays
                // null.
                gender = gender.toLowerCase();
            }
        }

        Response response = null;
        if (token != null) {
            response = RestContext.getSingleItem(token.getAccessToken(), "" + itemId, "VirtualReality", lat, lon, age, gender, false, baseActivity);
        }
        return response;
    }

    /**
     * Returns the item's discussion group, creating one when the item has no discussion id yet. On
     * creation the new group id is written back into newsFeedItem, so the caller's later toBundle
     * carries it. On failure the response error is shown and null is returned. A successful
     * response is cast to Group.
     */
    public static Group getGroup(BaseActivity baseActivity, NewsFeedItem newsFeedItem) {
        String discussion_id = newsFeedItem.getAftyDiscussionId();

        Response groupResponse = null;

        //for new group creation
        if (StringUtils.isBlank(discussion_id)) {
            //create Group
            groupResponse = RestContext.createAltGroup(baseActivity, newsFeedItem);
            if (groupResponse.isSuccess()) {

                Group discussionGroup = ((Group) groupResponse);

                newsFeedItem.setAftyDiscussionId(discussionGroup.getId());

                return discussionGroup;
            } else {
                baseActivity.showResponseError(groupResponse);
                return null;
            }
        } else {
            groupResponse = RestContext.getGroup(discussion_id);
            if (groupResponse.isSuccess()) {

                return ((Group) groupResponse);
            } else {
                baseActivity.showResponseError(groupResponse);
                return null;
            }
        }

    }

    /**
     * Opens a card's detail screen from its discussion group. A group without alt_id goes straight
     * to the card-UI chat on the calling thread. Otherwise a worker thread loads the card and its
     * group and stores the group JSON. It then routes to live-commenting video, video live chat,
     * plain live chat, the article web view, video shopping or the card-UI chat. The listener's
     * onDetailsFetched runs on most exits, including the catch.
     */
    public static void openCard(BaseActivity baseActivity, Group mGroup, OpenCardDetailListener openCardDetailListener, boolean isFromDigitalPurchase) {
        if (StringUtils.isBlank(mGroup.getAlt_id())) {
            ApplicationPager.openDiscussionChatOnlyWithCardUi(baseActivity, mGroup);
            return;
        }
        baseActivity.showProgressDialog(R.string.dialog_msg_wait);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Throws if the response is not a SingleCard, which also covers a null
                    // response from a missing token. The catch below then dismisses the progress
                    // dialog, logs the error, shows a message and notifies the listener.
                    SingleCard singleCard = ((SingleCard) getSingleNewsFeedItem(baseActivity, mGroup.getAlt_id()));

                    NewsFeedItem newsFeedItem = singleCard.getCard();

                    // A card with no item falls back to the chat for the group already in hand,
                    // and the dialog is closed on the UI thread.
                    if (newsFeedItem == null) {
                        ApplicationPager.openDiscussionChatOnlyWithCardUi(baseActivity, mGroup);

                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                baseActivity.dismissProgressDialog();
                            }
                        });

                        if (openCardDetailListener != null) {
                            openCardDetailListener.onDetailsFetched();
                        }

                        return;
                    }

                    Group discussionGroup = getGroup(baseActivity, newsFeedItem);

                    // When getGroup fails it has already shown the error. The listener is not
                    // notified on this path.
                    if (discussionGroup == null) {
                        baseActivity.dismissProgressDialog();
                        return;
                    }
                    // Gson serializes the group for SharedPref. openDiscussionChatOnlyWithCardUi
                    // writes the same key, so whichever runs last decides which group the next
                    // screen sees.
                    Gson gson = new Gson();
                    String json = gson.toJson(discussionGroup);

                    SharedPref.getInstance(baseActivity).setValueByKey("group_key", json);


                    Bundle bundle = new Bundle();

                    // the group itself is passed through SharedPref
                    bundle.putBundle("group", null);

                    // alt_id and stream_url are added only when present, so receiving screens must
                    // treat them as optional.
                    if (!TextUtils.isEmpty(discussionGroup.getAlt_id())) {
                        bundle.putString("alt_id", discussionGroup.getAlt_id());
                    }

                    bundle.putBundle("newsfeeditem", newsFeedItem.toBundle());
                    if (newsFeedItem.getStream_url() != null) {
                        bundle.putString("stream_url", newsFeedItem.getStream_url());
                    }

                    // Checked before live chat: a video with live commenting enabled always goes
                    // to LiveCommentingVideoActivity, whatever its live chat state.
                    if (newsFeedItem.getType().equalsIgnoreCase("video") && newsFeedItem.getContent().isLive_commentingEnable()) {
                        baseActivity.dismissProgressDialog();
                        Intent intent = new Intent(baseActivity, LiveCommentingVideoActivity.class);
                        intent.putExtras(bundle);
                        baseActivity.startActivity(intent);

                        if (openCardDetailListener != null) {
                            openCardDetailListener.onDetailsFetched();
                        }
                        return;
                    }


                    // For live chat cards with content status on, the server is asked whether the
                    // chat is live. If that check fails, the warning names a video chat or a text
                    // chat to match the content. With content status off, the progress dialog is
                    // dismissed and nothing opens, though the listener still runs.
                    if (newsFeedItem.getContent().isLive_chat_created()) {

                        if (newsFeedItem.getContent().isStatus()) {
                            OAuthAccessToken token = ObvoMexOAuthManager.getAccessToken();
                            if (token == null) {
                                baseActivity.dismissProgressDialog();
                                baseActivity.showWarningDialog(baseActivity.getString((R.string.warning_access_token)));
                                return;
                            }
                            Response live_chat_checker = RestContext.checkLiveChatStatus(token.getAccessToken(), newsFeedItem.getContent().getId() + "");
                            if (!live_chat_checker.isSuccess()) {
                                baseActivity.dismissProgressDialog();
                                if (newsFeedItem.getContent().isLiveVideoChat()) {
                                    baseActivity.showWarningDialog(baseActivity.getString((R.string.err_live_video_chat_status_unknown)));
                                } else {
                                    baseActivity.showWarningDialog(baseActivity.getString((R.string.err_live_chat_status_unknown)));
                                }

                                if (openCardDetailListener != null) {
                                    openCardDetailListener.onDetailsFetched();
                                }

                                return;
                            }

                            // The server status is stored in the bundle as "status". A video chat
                            // opens only when live and shows a not-accessible dialog otherwise. A
                            // text chat opens the plain discussion chat when live and the card-UI
                            // chat when not.
                            boolean status = ((LiveChatStatusResponse) live_chat_checker).getStatus();
                            bundle.putBoolean("status", status);
                            if (newsFeedItem.getContent().isLiveVideoChat()) {
                                if (status) {
                                    openVideoLiveChat(baseActivity, bundle);
                                } else {
                                    baseActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            baseActivity.dismissProgressDialog();
                                            baseActivity.showDialogWithOneButton(baseActivity.getString(R.string.msg_card_not_accessible), "Ok", null);
                                        }
                                    });
                                    if (openCardDetailListener != null) {
                                        openCardDetailListener.onDetailsFetched();
                                    }
                                    return;
                                }
                            } else {
                                //Normal Live Chat
                                if (status) {
                                    openDiscussionChat(baseActivity, bundle);

                                } else {
                                    baseActivity.dismissProgressDialog();
                                    ApplicationPager.openDiscussionChatWithCardUi(baseActivity, bundle);
                                }
                            }
                        }

                        baseActivity.dismissProgressDialog();
                    } else {
                        baseActivity.dismissProgressDialog();

                        // Routing for cards without live chat. Digitally purchased articles and
                        // all article advertisements open in the card web view. Digitally
                        // purchased product-like types reopen the video shopping screen with the
                        // current video while video shopping is active. Everything else opens the
                        // card-UI chat, and type checks ignore case.
                        if ((isFromDigitalPurchase && newsFeedItem.getType().equalsIgnoreCase("article")) || newsFeedItem.getType().equalsIgnoreCase("articleadvertisement")) {
                            openWebViewWithCard(baseActivity, bundle);
                        } else if (isFromDigitalPurchase && ExoPlayerSingleton.getInstance().isFromVideoShopping() && (newsFeedItem.getType().equalsIgnoreCase("product") || newsFeedItem.getType().equalsIgnoreCase("ShopifyMerchandise") || newsFeedItem.getType().equalsIgnoreCase("InternalMerchandise") || newsFeedItem.getType().equalsIgnoreCase("merchandise_item"))) {
                            VideoShoppingActivity.start(baseActivity, newsFeedItem, ExoPlayerSingleton.getInstance().getVideoItem());
                        } else
                        {
                            ApplicationPager.openDiscussionChatWithCardUi(baseActivity, bundle);
                        }
                    }
                    if (openCardDetailListener != null) {
                        openCardDetailListener.onDetailsFetched();
                    }
                } catch (Exception ex) {
                    AndroidLogger.logException(ex.getMessage());
                    // Dismissal and the content-not-available warning are posted to the UI thread.
                    // The listener is then notified from the worker, so callers hear back on
                    // failure too.
                    baseActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            baseActivity.dismissProgressDialog();
                            baseActivity.showWarningDialog(R.string.warning_msg_for_content_not_available);
                        }
                    });
                    if (openCardDetailListener != null) {
                        openCardDetailListener.onDetailsFetched();
                    }
                }

            }
        }).start();
    }


    /**
     * Returns early for a null or finishing activity. The group is fetched asynchronously and a
     * Group success is handed to openCard, which shows its own progress dialog. A failure warns
     * only for HTTP 404; other failures and non-Group successes just close the dialog.
     */
    public static void openDetailsOfCard(BaseActivity baseActivity, String groupID, OpenCardDetailListener openCardDetailListener, boolean isFromDigitalPurchase) {
        if (baseActivity == null || baseActivity.isFinishing()) {
            return;
        }
        baseActivity.showProgressDialog(R.string.dialog_msg_wait);
        RestContext.getGroupAsync(groupID, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                baseActivity.dismissProgressDialog();
                if (response.isSuccess()) {
                    if (response instanceof Group) {
                        Group mGroup = (Group) response;
                        ApplicationPager.openCard(baseActivity, mGroup, openCardDetailListener, isFromDigitalPurchase);
                    }
                } else {
                    if (response.getHttpStatusCode() == 404) {
                        baseActivity.showWarningDialog(baseActivity.getString(R.string.warning_msg_for_content_not_available));
                    }
                }
            }
        });
    }

    /**
     * Routes a discussion link, such as one from a notification. With a reply id but no message
     * id, the comment screen opens directly with the ids. With both, the message is fetched,
     * converted for the current user and refused when its author is on the user's ignore list.
     * Without a reply id, a non-null groupID opens the card details with no listener; otherwise
     * nothing happens.
     */
    public static void openDiscussionScreen(BaseActivity baseActivity, String messageId, String discussionReplyId, String groupID, boolean isFromNotification) {
        if (!TextUtils.isEmpty(discussionReplyId)) {
            if (TextUtils.isEmpty(messageId)) {
                Intent intent = new Intent(baseActivity, DiscussionCommentActivity.class);
                intent.putExtra("discussion_reply_id", discussionReplyId);
                intent.putExtra("is_from_notification", isFromNotification);
                intent.putExtra("group_id", groupID);
                baseActivity.startActivity(intent);
            } else {
                baseActivity.showProgressDialog(R.string.dialog_msg_wait);
                RestContext.getDiscussionMessageAsync(messageId, new OnResultListener<Response>() {
                    @Override
                    public void onResult(Response response) {
                        baseActivity.dismissProgressDialog();
                        if (response.isSuccess()) {
                            if (response instanceof Message) {
                                Message discussionMessage = (Message) response;
                                DiscussionMessageConverter converter = new DiscussionMessageConverter();
                                DiscussionMessage msg = converter.convert(discussionMessage, AppSession.getInstance().getMainUser());

                                if (AppSession.getInstance().getMainUser().getIgnoredUsers().contains(msg.getCreatedById())) {
                                    baseActivity.showWarning("User has been ignored");
                                    return;
                                }
                                Intent intent = new Intent(baseActivity, DiscussionCommentActivity.class);
                                // The converted message is passed as a JSON string, so the comment
                                // screen has to deserialize it.
                                intent.putExtra("discussion_message", ConversionHelper.objectToJson(msg));

                                intent.putExtra("discussion_reply_id", discussionReplyId);
                                intent.putExtra("is_from_notification", isFromNotification);
                                intent.putExtra("group_id", groupID);
                                baseActivity.startActivity(intent);
                            }
                        } else {
                            // A REST error code of 422 is shown as the no-active-discussions
                            // warning; any other error goes through the generic response error
                            // display.
                            if (response.getRestError().getErrorCode() == 422) {
                                baseActivity.showWarningDialog(R.string.text_no_active_discussions);
                            } else {
                                baseActivity.showResponseError(response);
                            }
                        }
                    }
                });
            }
        } else {
            if(groupID!=null) {
                ApplicationPager.openDetailsOfCard(baseActivity, groupID, null,false);
            }
        }
    }

    /**
     * NAME_ONLY schedules open NameScheduleDetailActivity and every other builder type opens
     * ScheduleDetailActivity. scheduleModel must be non-null, and it is sent as JSON with a flag
     * for showing the view-schedule option.
     */
    public static void openScheduleDetailActivity(Context context, ScheduleModel scheduleModel, boolean isViewSchedule) {
        if (context == null) {
            return;
        }
        Intent intent = scheduleModel.getBuilderType() == ScheduleBuilderType.NAME_ONLY ? new Intent(context, NameScheduleDetailActivity.class)
                : new Intent(context, ScheduleDetailActivity.class);
        intent.putExtra("schedule_model", ConversionHelper.objectToJson(scheduleModel));
        intent.putExtra("show_view_schedule", isViewSchedule);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openSearchActivity(Context context) {
        Intent intent = new Intent(context, EnhancedUserSearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sends the group list as parcelables, along with whether the profile is the signed-in user's
     * own and the display name to show.
     */
    public static void openUserGroupActivity(Context context, ArrayList<GroupItem> groupItems, boolean isMainUserProfile, String userName) {
        Intent intent = new Intent(context, UserGroupActivity.class);
        intent.putParcelableArrayListExtra("extra_group_list", groupItems);
        intent.putExtra("extra_is_main_user_profile", isMainUserProfile);
        intent.putExtra("extra_display_name", userName);
        context.startActivity(intent);
    }

    /**
     * Opens ForumActivity for one group through the "group_item" extra, instead of the TAB_NAME
     * extra that openForumActivity sends.
     */
    public static void openSelectedGroupDiscussionsActivity(Context context, GroupItem groupItem) {
        Intent intent = new Intent(context, ForumActivity.class);
        intent.putExtra("group_item", (Parcelable) groupItem);
        context.startActivity(intent);
    }

    /**
     * GroupMembersActivity receives only the group's CMS id and loads the member list from it.
     */
    public static void openForumGroupMembersActivity(Context context, String groupCMSId) {
        Intent intent = new Intent(context, GroupMembersActivity.class);
        intent.putExtra("group_cms_id", groupCMSId);
        context.startActivity(intent);
    }
}
