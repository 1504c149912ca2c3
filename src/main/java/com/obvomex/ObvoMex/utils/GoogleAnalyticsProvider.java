/*
 * Builds Google Analytics screen views and events for feed items, forum groups, cover photos, exit
 * links and live chat, and sends them through one shared tracker. initialize must run first,
 * creating the tracker from the global_tracker XML config; while it is null, screen views and
 * events are skipped. The feed and group methods each work out a category, an action and a label,
 * and most replace an empty label with "No <category> title". They then all call sendGAEvent,
 * which also needs a non-blank analytics id. Labels for audio, video and titled items are read
 * from the item's meta tags, and a failed lookup is logged and becomes an empty string.
 */
package com.obvomex.ObvoMex.utils;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.obvomex.CoverPhotoBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

public class GoogleAnalyticsProvider {

	//region Strings for GA
	//EventCategory
	public static String NAV_LINKS_CATEGORY = "nav";
	public static String PURCHASE_INTENT_LINKS_CATEGORY = "buy";
	public static String SOCIAL_MEDIA_CATEGORY = "social share";
	public static String CATEGORY_POLL = "poll";
	public static String CATEGORY_QUIZ = "quiz";
	public static String CATEGORY_CHALLENGE = "challenge";
	public static String SIGNUP_CATEGORY = "interaction";
	public static String VIDEO_ENGAGEMENT_CATEGORY = "media";


	//EventAction
	public static String NAV_LINKS_ACTION = "Main Nav";
	public static String PURCHASE_INTENT_LINKS_ACTION_SUBSCRIPTION = "Subscription";
	public static String PURCHASE_INTENT_LINKS_ACTION_CARD = "Card";
	public static String SIGNUP_ACTION = "Register";
	public static String LOGIN_ACTION = "Login";
	public static String VIDEO_ENGAGEMENT_ACTION_START = "START";


	//EventLabel

	public static String NAV_LINKS_LABEL_ALL_NEWS = "Feed";
	public static String NAV_LINKS_LABEL_PROFILE = "Profile";
	public static String NAV_LINKS_LABEL_COMMUNITY = "Community";
	public static String NAV_LINKS_LABEL_ACTIVITY = "Activity";
	public static String NAV_LINKS_LABEL_HOME ="Home";
	public static String SOCIAL_MEDIA_LABEL_FACEBBOK = "Facebook";
	public static String SOCIAL_MEDIA_LABEL_TWITTER = "Twitter";
	public static String SOCIAL_MEDIA_LABEL_PINTEREST = "Pinterest";
	public static String SOCIAL_MEDIA_LABEL_SMS = "Sms";
	public static String SOCIAL_MEDIA_LABEL_EMAIL = "Email";
	public static String SOCIAL_MEDIA_LABEL_INSTAGRAM = "Instagram";
	public static String QUIZ_POLL_LABEL_Q = "Question";
	public static String QUIZ_POLL_LABEL_COMPLETE = "Complete";
	public static String SIGNUP_LABEL_EMAIL = "Email Register";
	public static String SIGNUP_LABEL_FACEBBOK = "Facebook Register";
	public static String SIGNUP_LABEL_APPLE = "Apple Register";
	public static String LOGIN_LABEL_EMAIL = "Email Login";
	public static String LOGIN_LABEL_FACEBBOK = "Facebook Login";
	public static String LOGIN_LABEL_APPLE = "Apple Login";
	/**
	 * Category that replaces a feed item type of "ClientChallenge", matched in any letter case, in
	 * the like, interaction and impression events.
	 */
	public static String GA_EVENT_TYPE_CHALLENGE = "challenge";

	/**
	 * Progress labels for video engagement; full playback is reported as "COMPLETE" rather than as
	 * a percentage.
	 */
	public static String VIDEO_ENGAGEMENT_TWENTY_FIVE_PERCENT = "25%";
	public static String VIDEO_ENGAGEMENT_FIFTY_PERCENT = "50%";
	public static String VIDEO_ENGAGEMENT_SEVENTY_FIVE_PERCENT = "75%";
	public static String VIDEO_ENGAGEMENT_HUNDRED_PERCENT = "COMPLETE";

	//endregion

	private Tracker sGATracker;


	/**
	 * Initialize the GA tracker
	 */
	public void initialize(GoogleAnalytics globalAnalytics) {
		// If newTracker throws, the exception is swallowed and sGATracker stays null, so later
		// screen views and events are dropped instead of crashing.
		try {
			sGATracker = globalAnalytics.newTracker(R.xml.global_tracker);
			sGATracker.enableAdvertisingIdCollection(true);
		} catch (Exception e) {
		}
	}

	/**
	 * Send the screen names to GA
	 */
	public void sendGAScreenTracker(String screenName) {
		// Unlike sendGAEvent, this has no id check; it sends nothing while the tracker is null.
		if (sGATracker == null) {
			return;
		}
		sGATracker.setScreenName(screenName);
		sGATracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * @param category "Category" of the event, i.e. poll, media, quiz, challenge...
	 * @param action   the action of the event, i.e. liking, interacting with or viewing content
	 * @param label    the title of the content or another detail of the event
	 */
	public void sendGAEvent(String category, String action, String label) {
		// Two gates: a blank analytics id from AppUtils or a null tracker each turns the call into
		// a no-op, with nothing logged.
		if (!StringUtils.isBlank(AppUtils.getGAAnalyticId())) {
			if (sGATracker != null) {
				// Only the category is lowercased here; action and label are sent exactly as
				// given, and a null category, e.g. a feed item's null type, is sent empty.
				sGATracker.send(new HitBuilders.EventBuilder().setCategory(category != null ? category.toLowerCase() : "").setAction(action).setLabel(label).build());
			}
		}
	}

	/**
	 * Reports a like. A group wins over the feed item when both are passed; with neither, an event
	 * still goes out with an empty category and label and the action "Feed Content Liked".
	 */
	public void sendGALikedevent(Context context, Group group, NewsFeedItem newsFeedItem) {
		String label = "";
		String category = "";
		String action = "Feed Content Liked";

		if (group != null) {
			category = group.getTypeGA();
			label = group.getName();
			action = "Forum Post Liked";

		} else if (newsFeedItem != null) {
			category = newsFeedItem.getType();
			// For example, a type "clientchallenge" becomes the category "challenge" before the
			// label is chosen.
			if (category != null && category.toLowerCase().equalsIgnoreCase("ClientChallenge".toLowerCase())){
				category = GA_EVENT_TYPE_CHALLENGE;
			}
			// Audio and video items switch the category to "media" and take their label from the
			// meta tags keyed by content id; any other type uses the meta tag value stored under
			// its display title.
			if (newsFeedItem.getType()!= null && newsFeedItem.getType().equalsIgnoreCase("audiotrack")){
				label = getMetaDataAudioLable(newsFeedItem);
				category = VIDEO_ENGAGEMENT_CATEGORY;
			}else if (newsFeedItem.getType()!= null && newsFeedItem.getType().equalsIgnoreCase("video")){
				label = getMetaDataVideoLable(newsFeedItem);
				category = VIDEO_ENGAGEMENT_CATEGORY;
			}else if (newsFeedItem.getType()!= null && newsFeedItem.getType().equalsIgnoreCase("video")
					&& newsFeedItem.getContent().getVr_player() == 1){
				label = getMetaDataVideoLable(newsFeedItem);
				category = VIDEO_ENGAGEMENT_CATEGORY;
			}else {
				label = getDisplayTitle(context, newsFeedItem);
			}
			// This fallback sits inside the feed-item branch, so a group's name is sent as it is.
			// Example: a video whose meta tags lack its key gives "No media title", and a null
			// type gives "No  title" with two spaces.
			if (label == null || label.isEmpty()){
				StringBuilder labelContent = new StringBuilder();
				labelContent.append("No");
				labelContent.append(" ");
				if (!StringUtils.isBlank(category)){
					labelContent.append(category.toLowerCase());
				}
				labelContent.append(" ");
				labelContent.append("title");
				label =labelContent.toString();
			}

		}
		sendGAEvent(category, action, label);
	}

	/**
	 * Looks up the label under "V_" plus the content id, so id 42 gives the key "V_42". Missing
	 * meta tags or content, or any other exception, is logged and yields "", which callers turn
	 * into the fallback label.
	 */
	private String getMetaDataVideoLable( NewsFeedItem newsFeedItem) {
		try {

			String tag = "V_";
			return newsFeedItem.getMeta_tags().getLableValue(tag + newsFeedItem.getContent().getId());
		} catch (Exception e) {
			AndroidLogger.logException(e.getMessage());
		}
		return "";
	}
	/**
	 * Same lookup as the video variant, but with the prefix "A_", e.g. "A_42".
	 */
	private String getMetaDataAudioLable( NewsFeedItem newsFeedItem) {
		try {

			String tag = "A_";
			return newsFeedItem.getMeta_tags().getLableValue(tag + newsFeedItem.getContent().getId());
		} catch (Exception e) {
			AndroidLogger.logException(e.getMessage());
		}
		return "";
	}

	/**
	 * Shopify merchandise reports the action "Shopify Merchandise Interactions".
	 */
	public void sendInteractionEvent(Context context, Group group, NewsFeedItem newsFeedItem) {
		String label = "";
		String category = "";
		String action = "";
		if (group != null) {
			// A group uses its own GA type and name; the product type and feed type are not
			// consulted.
			category = group.getTypeGA();
			label = group.getName();
			action = "Forum Post Interactions";
		} else if (newsFeedItem != null) {
			// The product type only picks the action wording; the category and label still follow
			// the feed type below.
			if (newsFeedItem.getContent().getProductType() != null && newsFeedItem.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise")) {
				action = "Shopify Merchandise Interactions";
			} else
				action = "Feed Content Interactions";
			category = newsFeedItem.getType();
			if (category != null && category.toLowerCase().equalsIgnoreCase("ClientChallenge".toLowerCase())){
				category = GA_EVENT_TYPE_CHALLENGE;
			}
			if (newsFeedItem.getType()!= null && newsFeedItem.getType().equalsIgnoreCase("audiotrack")){
				label = getMetaDataAudioLable(newsFeedItem);
				category = VIDEO_ENGAGEMENT_CATEGORY;
			}else if (newsFeedItem.getType()!= null && newsFeedItem.getType().equalsIgnoreCase("video")){
				label = getMetaDataVideoLable(newsFeedItem);
				category = VIDEO_ENGAGEMENT_CATEGORY;
			}else if (newsFeedItem.getType()!= null && newsFeedItem.getType().equalsIgnoreCase("video")
					&& newsFeedItem.getContent().getVr_player() == 1){
				label = getMetaDataVideoLable(newsFeedItem);
				category = VIDEO_ENGAGEMENT_CATEGORY;
			}else {
				label = getDisplayTitle(context, newsFeedItem);
			}


		}
		// Unlike the like event, this fallback also covers groups and the case where both
		// arguments are null, which sends an empty action with the label "No  title".
		if (label == null || label.isEmpty()){
			StringBuilder labelContent = new StringBuilder();
			labelContent.append("No");
			labelContent.append(" ");
			if (!StringUtils.isBlank(category)){
				labelContent.append(category.toLowerCase());
			}
			labelContent.append(" ");
			labelContent.append("title");
			label =labelContent.toString();
		}

		sendGAEvent(category, action, label);
	}

	/**
	 * Same steps as sendInteractionEvent, with "Impressions" in place of "Interactions" in each
	 * action name.
	 */
	public void sendImpressionEvent(Context context, Group group, NewsFeedItem newsFeedItem) {
		String label = "";
		String category = "";
		String action = "";

		if (group != null) {
			category = group.getTypeGA();
			label = group.getName();
			action = "Forum Post Impressions";

		} else if (newsFeedItem != null) {
			if (newsFeedItem.getContent().getProductType() != null && newsFeedItem.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise")) {
				action = "Shopify Merchandise Impressions";
			} else
				action = "Feed Content Impressions";
			category = newsFeedItem.getType();
			if (category != null && category.toLowerCase().equalsIgnoreCase("ClientChallenge".toLowerCase())){
				category = GA_EVENT_TYPE_CHALLENGE;
			}
			if (newsFeedItem.getType()!= null && newsFeedItem.getType().equalsIgnoreCase("audiotrack")){
				label = getMetaDataAudioLable(newsFeedItem);
				category = VIDEO_ENGAGEMENT_CATEGORY;
			}else if (newsFeedItem.getType()!= null && newsFeedItem.getType().equalsIgnoreCase("video")){
				label = getMetaDataVideoLable(newsFeedItem);
				category = VIDEO_ENGAGEMENT_CATEGORY;
			}else if (newsFeedItem.getType()!= null && newsFeedItem.getType().equalsIgnoreCase("video")
					&& newsFeedItem.getContent().getVr_player() == 1){
				label = getMetaDataVideoLable(newsFeedItem);
				category = VIDEO_ENGAGEMENT_CATEGORY;
			}else {
				label = getDisplayTitle(context, newsFeedItem);
			}


		}
		if (label == null || label.isEmpty()){
			StringBuilder labelContent = new StringBuilder();
			labelContent.append("No");
			labelContent.append(" ");
			if (!StringUtils.isBlank(category)){
				labelContent.append(category.toLowerCase());
			}
			labelContent.append(" ");
			labelContent.append("title");
			label =labelContent.toString();
		}

		sendGAEvent(category, action, label);
	}

	/**
	 * Cover photos always use CoverPhotoBean.TYPE as the category, and a null or empty caption
	 * gives "No <type in lower case> title". A null bean still sends an event with all three
	 * fields empty.
	 */
	public void sendImpressionEvent(CoverPhotoBean coverPhotoBean) {
		String label = "";
		String category = "";
		String action = "";

		if (coverPhotoBean != null) {
			category = CoverPhotoBean.TYPE;
			if (coverPhotoBean.getImage_caption() != null && !coverPhotoBean.getImage_caption().isEmpty()){
				label = coverPhotoBean.getImage_caption();
			}else {
				StringBuilder labelContent = new StringBuilder();
				labelContent.append("No");
				labelContent.append(" ");
				if (!StringUtils.isBlank(category)){
					labelContent.append(category.toLowerCase());
				}
				labelContent.append(" ");
				labelContent.append("title");
				label =labelContent.toString();
			}

			action = "Feed Content Impressions";

		}
		sendGAEvent(category, action, label);
	}

	/**
	 * Two-step lookup: the item's display title is the key into its meta tags, and the stored
	 * value becomes the label. Any exception, such as missing meta tags, is logged and gives "".
	 */
	private String getDisplayTitle(Context context, NewsFeedItem newsFeedItem) {
		try {
			String tag = newsFeedItem.getDisplayTitle(context, true);

			return newsFeedItem.getMeta_tags().getLableValue(tag);
		} catch (Exception e) {
			AndroidLogger.logException(e.getMessage());
		}
		return "";
	}

	/**
	 * Blank links are dropped; any other link is sent under category "exit" and action "click",
	 * with the link itself as the label.
	 */
	public void sendExitLinkEvent(String exitLink) {
		if (!StringUtils.isBlank(exitLink)) {
			sendGAEvent("exit", "click", exitLink);
		}
	}

	/**
	 * The label parameter is sent as the event category, while the label is derived from the item.
	 * The fallback text uses the item's type rather than that category, and a null item sends
	 * nothing.
	 */
	public void sendLiveChatGAevent(Context context, NewsFeedItem newsFeedItem, String label) {

		if (newsFeedItem != null){
			String lable = getDisplayTitle(context, newsFeedItem);
			if (lable == null || lable.isEmpty()){
				StringBuilder labelContent = new StringBuilder();
				labelContent.append("No");
				labelContent.append(" ");
				String category = newsFeedItem.getType();
				if (!StringUtils.isBlank(category)){
					labelContent.append(category.toLowerCase());
				}
				labelContent.append(" ");
				labelContent.append("title");
				lable =labelContent.toString();
			}
			sendGAEvent(label, "Feed Content Interactions", lable);
		}

	}
}
