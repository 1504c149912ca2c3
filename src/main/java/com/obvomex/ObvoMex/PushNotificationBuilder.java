/*
 * Turns an incoming push payload bundle into a system notification whose tap fires a broadcast to
 * PushNotificationReceiver. The constructor stores the context, the payload and its "alert" text,
 * then starts an AsyncTask unless that text is empty. The task first matches the payload's "type"
 * value to a notificationType. On a background thread it then fetches the related record through
 * RestContext and packs it into a Bundle, and on completion it posts the notification. The chosen
 * type, the payload and the message are instance state shared by the task and every fetch method,
 * and each fetch path that yields an intent builds it in getPendingIntent.
 */
package com.obvomex.ObvoMex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.WallMessage;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.api.model.response.obvomex.SingleCard;
import com.obvomex.ObvoMex.dao.DirectMessage;
import com.obvomex.ObvoMex.dao.Interaction;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.data.converters.DaoConverter;
import com.obvomex.ObvoMex.data.converters.DiscussionMessageConverter;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleModel;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import org.joda.time.DateTime;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class PushNotificationBuilder
{
    /**
     * Each constant pairs the "type" string sent in the payload with the payload key that holds
     * the id of the record to fetch. getPendingIntent sends the ordinal, not the name, in the
     * broadcast, so inserting or reordering constants changes the number sent for an existing
     * type.
     */
    public enum notificationType
            {
                /* Important: every new notification type wll have notification basic data. The basic data will have 'type' as Key, e.g. the key is "type" so: {"type": "DirectMessaging" }*/

                /* Add the key of every card here */
                DirectMessaging("DirectMessaging", "direct_message_id"),
                FollowUser("FollowUser", "interaction_id"),
                LikeMessage("LikeMessage", "interaction_id"),
                LikeDiscussion("LikeDiscussion", "interaction_id"),
                NewMessageOnDiscussion("NewMessageOnDiscussion", "group_id"),
                NewReplyMessageOnDiscussion("NewReplyMessageOnDiscussion", "group_id"),
                CreateDiscussion("CreateDiscussion", "group_id"),
                SentGift("SentGift", "interaction_id"),
                FanwallExpiration("FanwallExpiration", "fanwall_id"),
                MentionUser("MentionUser", "group_id"),
                LiveChatStarted("LiveChatStarted", "feed_id"),
                PromoteUsingPush("PromoteUsingPush", "feed_id"),
                ScheduleBuilderNotification("ScheduleBuilderNotification", "schedule_builder_id"),
                DefaultPush("Default", "");

                /* The key associated with each notification, usually it is the data id, group id */
                private String key;

                /* The name of the notification type */
                private String name;

                notificationType(String name, String key)
                {
                    this.name = name;
                    this.key = key;
                }

                public String getName()
                {
                    return name;
                }

                /**
                 * Matching is exact and case-sensitive, and a null value matches no constant. A
                 * payload type of "Default" matches DefaultPush like any other name.
                 */
                public boolean isThisType(String typeValue)
                {
                    return typeValue != null && name.equals(typeValue);
                }

                public String getKey()
                {
                    return key;
                }
            }

    /**
     * Extra keys of the broadcast intent built by getPendingIntent.
     */
    public static final String NOTIFICATION_DATA = "notificationData";
    public static final String NOTIFICATION_TYPE = "notificationType";
    public static final String FROM_NOTIFICATION = "from_notifictaion";

    private Bundle notificationData;
    private String notificationMessage;
    private Context context;
    /**
     * parseNotificationData overwrites this before any fetch method reads it.
     */
    private notificationType currentNotificationType = notificationType.DefaultPush;

    /**
     * The notification is built as a side effect of construction, so no further call is needed.
     */
    public PushNotificationBuilder(Context applicationContext, Bundle data)
    {
        this.context = applicationContext;
        this.notificationData = data;
        this.notificationMessage = data.getString("alert", null);
        buildPushNotification();
    }

    private void buildPushNotification()
    {
        // Without alert text no task runs and no notification appears, whatever the type.
        if (TextUtils.isEmpty(notificationMessage))
            return;

        new PushDataFetcher().execute();
    }

    /**
     * Runs the type lookup in onPreExecute before the background work, the fetch and intent
     * building in doInBackground, and the posting in onPostExecute. A null intent from the
     * background step means nothing is posted.
     */
    private class PushDataFetcher extends AsyncTask<String, Void, PendingIntent>
    {
        /**
         * Defaults to the personal channel. doInBackground switches it to the general channel for
         * the promotional and live chat types, and onPostExecute uses it only on Android 8.0 and
         * above.
         */
        private String channelID;

        public PushDataFetcher()
        {
            channelID = AppDelegate.getInstance().getCHANNEL_ID_PERSONAL();
        }

        @Override
        protected void onPreExecute()
        {
            parseNotificationData();
        }

        private void parseNotificationData()
        {
            // Scans the constants in declaration order and keeps the first name match. A missing
            // or unknown type falls back to DefaultPush, which forwards the payload unchanged.
            final notificationType[] notificationTypes = notificationType.values();
            String type = notificationData.getString("type");
            if (type == null)
            {
                currentNotificationType = notificationType.DefaultPush;
                return;
            }
            for (int i = 0; i < notificationTypes.length; i++)
            {
                if (notificationTypes[i].isThisType(type))
                {
                    currentNotificationType = notificationTypes[i];
                    return;
                }
            }

            currentNotificationType = notificationType.DefaultPush;
        }

        @Override
        protected PendingIntent doInBackground(String... strings)
        {
            // Any exception from a fetch is logged and leaves this null, so a thrown error shows
            // no notification. A response that merely reports failure still gets a fallback intent
            // with null arguments and is shown.
            PendingIntent pendingIntent = null;
            try
            {
                switch (currentNotificationType)
                {
                    case DirectMessaging:
                        pendingIntent = fetchDirectMessageObject();
                        break;
                    case FollowUser:
                        pendingIntent = fetchUserInfoFromInteraction();
                        break;
                    case SentGift:
                        pendingIntent = fetchGiftInfoFromInteraction();
                        break;
                    // These six types share one method that reads fixed payload keys rather than
                    // each constant's key.
                    case NewMessageOnDiscussion:
                    case NewReplyMessageOnDiscussion:
                    case LikeMessage:
                    case MentionUser:
                    case LikeDiscussion:
                    case CreateDiscussion:
                        pendingIntent = fetchDiscussionCommentReplyInfo();
                        break;
                    case PromoteUsingPush:
                        // Intentionally
                    case LiveChatStarted:
                        // The switch happens here, on the background thread, before onPostExecute
                        // reads channelID.
                        channelID = AppDelegate.getInstance().getCHANNEL_ID_GENERAL();
                        pendingIntent = fetchSingleCardFromNotificationData();
                        break;
                    case FanwallExpiration:
                        pendingIntent = fetchFanWallData();
                        break;
                    case ScheduleBuilderNotification:
                        pendingIntent = fetchScheduleBuilderData();
                        break;
                    case DefaultPush:
                        // The default path sends the raw payload itself as the notification
                        // arguments.
                        pendingIntent = getPendingIntent(context, notificationData);
                        break;
                }
            }
            catch (Exception ex)
            {
                AndroidLogger.logException(ex.getMessage());
            }
            return pendingIntent;
        }

        @Override
        protected void onPostExecute(PendingIntent pendingIntent)
        {
            // Null covers a thrown fetch error as well as the live chat cases that
            // fetchSingleCardFromNotificationData drops on purpose.
            if (pendingIntent == null)
                return;

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Both branches build the same notification. Only the 8.0+ branch passes channelID,
            // because channels exist only from that version.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
                notificationBuilder.setContentTitle(context.getString(R.string.client_name))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(notificationMessage))
                        .setContentText(notificationMessage);

                notificationBuilder.setColor(Color.parseColor("#000000"));
                notificationBuilder.setSmallIcon(AppUtils.getNotificationIcon(context));

                notificationBuilder.setContentIntent(pendingIntent);

                Notification notification = notificationBuilder.build();
                // FLAG_AUTO_CANCEL dismisses the notification when the user taps it.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // getNotificationId advances the counter again here, so the notification id is the
                // value after the request code that getPendingIntent drew for the same
                // notification.
                if (mNotificationManager != null)
                    mNotificationManager.notify(getNotificationId(context), notification);
            } else { //For Android 8.0 and above
                NotificationCompat.Builder notificationCompatBuilder = new NotificationCompat.Builder(context,channelID);
                notificationCompatBuilder.setContentTitle(context.getString(R.string.client_name))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(notificationMessage))
                        .setContentText(notificationMessage);

                notificationCompatBuilder.setColor(Color.parseColor("#000000"));
                notificationCompatBuilder.setSmallIcon(AppUtils.getNotificationIcon(context));

                notificationCompatBuilder.setContentIntent(pendingIntent);

                Notification notification = notificationCompatBuilder.build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                if (mNotificationManager != null)
                    mNotificationManager.notify(getNotificationId(context), notification);
            }
        }
    }

    /*
     *   The methods that build the pending intent
     * */

    private PendingIntent getPendingIntent(Context applicationContext, Bundle arguments)
    {
        // Each call draws a fresh request code from getNotificationId. With FLAG_UPDATE_CURRENT,
        // up to 100 pending intents therefore stay distinct before a code comes round again and
        // its extras are replaced. The arguments may be null, as every fallback path passes.
        Intent notificationReceiverIntent = new Intent(applicationContext.getApplicationContext(), com.obvomex.ObvoMex.receiver.PushNotificationReceiver.class);
        notificationReceiverIntent.putExtra(NOTIFICATION_TYPE, currentNotificationType.ordinal());
        notificationReceiverIntent.putExtra(FROM_NOTIFICATION, true);
        notificationReceiverIntent.putExtra(NOTIFICATION_DATA, arguments);

        return PendingIntent.getBroadcast(applicationContext, getNotificationId(applicationContext), notificationReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent fetchFanWallData(){
        // The fan wall id is read from the payload under this type's key, and on success the
        // response object is itself the WallMessage whose bundle is sent.
        String fanWallId = notificationData.getString(currentNotificationType.getKey());
        final Response fanWallUserData = RestContext.getFanWallUserData(fanWallId);
        // The cast runs after the success check, so a failed response gets the fallback intent.
        if (!fanWallUserData.isSuccess()) {
            return getPendingIntent(context, null);
        }else {
            WallMessage wallMessage = (WallMessage) fanWallUserData;
            return getPendingIntent(context, wallMessage.toBundle());
        }
    }

    private PendingIntent fetchSingleCardFromNotificationData()
    {
        // get the card from web
        Location myLocation = AppDelegate.getInstance().getCurrentLocation();
        // The coordinates are sent as decimal strings and stay null when no location is known.
        String lat = null;
        String lon = null;
        if (myLocation != null)
        {
            lat = myLocation.getLatitude() + "";
            lon = myLocation.getLongitude() + "";
        }
        OAuthAccessToken accessToken = ObvoMexOAuthManager.getAccessToken();
        // Age and gender stay null for guests and when no main user exists, so the request then
        // carries neither value.
        String age = null;
        String gender = null;
        if (AppDelegate.getInstance() == null)
            return getPendingIntent(context, null);
        if (AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isGuest())
        {
            try
            {
                if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate()))
                {
                    // The stored birth date is first normalized by DateUtils.formatBirthDate and
                    // then parsed with the MM/dd/yyyy pattern.
                    DateTimeFormatter fmt = DateTimeFormat.forPattern("MM/dd/yyyy");
                    DateTime birthdayDate = DateTime.parse(DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()), fmt);
                    DateTime dateTime = birthdayDate;
                    // This is the number of whole years from the birth date to now. For
                    // example, born 12/31/2000 and read on 01/01/2024 gives 23. A date that cannot
                    // be parsed leaves age null.
                    age = Years.yearsBetween(dateTime, DateTime.now()).getYears() + "";
                }
            }
            catch (Exception ex)
            {
                AndroidLogger.logException(ex.getMessage());
            }
            gender = AppSession.getInstance().getMainUser().getGender();
            // A null gender is left null, and any other value is sent in lower case.
            if(gender != null)gender = gender.toLowerCase();
        }
        if (accessToken != null)
        {
            // The request asks for the card whose id is in the payload under this type's key, with
            // item type "VirtualReality" and the location, age and gender gathered above.
            Response singleItem = RestContext.getSingleItem(accessToken.getAccessToken(),
                    notificationData.getString(currentNotificationType.getKey()) + "", "VirtualReality", lat, lon, age, gender, false, context);
            if (singleItem == null || !singleItem.isSuccess())
                return getPendingIntent(context, null);

            // Returning null from either check below means the task posts nothing: once for a live
            // chat this user created and is verified for, and once for a live chat whose status is
            // false. If a check throws, the error is logged and the card is still used.
            SingleCard singleCard = (SingleCard) singleItem;
            try {
                if(isCreateByThisUser(singleCard)) { return null; }
                if(isLiveChatEnded(singleCard)) { return null; }
            }
            catch (Exception ex){
                AndroidLogger.logException(ex.getMessage());
            }

            if (singleCard.getCard() == null)
            {
                return getPendingIntent(context, null);
            }
            else
            {
                return getPendingIntent(context, singleCard.getCard().toBundle());
            }
        }
        else
        {
            return getPendingIntent(context, null);
        }
    }

    /**
     * True when the card's content was created as a live chat and its status flag is false.
     */
    private boolean isLiveChatEnded(SingleCard singleCard) {
        return singleCard.getCard().getContent().isLive_chat_created() && !singleCard.getCard().getContent().isStatus();
    }

    /**
     * True only when the card is a live chat, the saved latest live chat id equals the card id,
     * and the local user's verified value equals "true" ignoring case. A blank saved id returns
     * false before any comparison.
     */
    private boolean isCreateByThisUser(SingleCard singleCard) {
        if(!singleCard.getCard().getContent().isLive_chat_created()) { return false; }
        String currentSavedLiveChatId = SharedPref.getInstance(context.getApplicationContext()).getKeyLatestLiveChatId();
        if(StringUtils.isBlank(currentSavedLiveChatId)){
            return false;
        }
        return singleCard.getCard().getId().equals(currentSavedLiveChatId) &&
                AppDelegate.getInstance().getDataContext().getLocalUser().getIsVerified().equalsIgnoreCase("true");
    }

    /**
     * Unlike the other fallbacks, a null event forwards the original payload rather than null.
     * Otherwise the event travels as JSON under "schedule_model".
     */
    private PendingIntent fetchScheduleBuilderData() {
        String ScheduleBuilderId = notificationData.getString(currentNotificationType.getKey());
        final ScheduleModel scheduleEvent = RestContext.getScheduleEvent(ScheduleBuilderId);

        if (scheduleEvent == null) {
            return getPendingIntent(context, notificationData);
        }

        Bundle scheduleModel = new Bundle();
        scheduleModel.putString("schedule_model",ConversionHelper.objectToJson(scheduleEvent));

        return getPendingIntent(context, scheduleModel);
    }

    private PendingIntent fetchGiftInfoFromInteraction()
    {
        // The interaction id comes from the payload under this type's key.
        String interactionId = notificationData.getString(currentNotificationType.getKey());
        final Response userFromInteraction = RestContext.getInteraction(interactionId);
        if (!userFromInteraction.isSuccess())
        {
            return getPendingIntent(context, null);
        }

        // As in the follow path, a failed conversion gets the fallback intent.
        Interaction interaction = DaoConverter.convert(Interaction.class, userFromInteraction, AppDelegate.getUserManager().getUser());
        if (interaction == null)
            return getPendingIntent(context, null);

        // The bundle sends the sender as a guest user bundle, the gift item, and the creation date
        // as a Joda ISO 8601 string. It also holds the send-gift flag set to false, the message
        // text and the whole interaction under "arg_item".
        final Bundle giftNotificationData = new Bundle();
        giftNotificationData.putBundle("from", GuestUser.from(interaction.getCreatedByUser()).toBundle());
        giftNotificationData.putBundle("swag", interaction.getSwag().toBundle());
        giftNotificationData.putString("gift_date", new DateTime(interaction.getCreateDate()).toString());
        giftNotificationData.putBoolean("send_gift_mode_enabled", false);
        giftNotificationData.putString("gift_message", interaction.getText());
        giftNotificationData.putBundle("arg_item", ConversionHelper.bundleFromObject(interaction));

        return getPendingIntent(context, giftNotificationData);
    }

    private PendingIntent fetchDiscussionCommentReplyInfo()
    {
        // A parent message id is optional. When one is present the parent message is fetched and
        // attached, and if that fetch fails or is not a Message, the whole method falls back to
        // null arguments.
        String parentMessageUuid = notificationData.getString("parent_message_uuid");
        String messageUuid = notificationData.getString("message_uuid");

        String groupId = notificationData.getString("group_id");

        Bundle dataArguments = new Bundle();
        // The reply id is always put, even when the payload lacks it.
        dataArguments.putString("discussion_reply_id", messageUuid);
        // we have a parent message uuid => fetch the parent message

        if (!TextUtils.isEmpty(parentMessageUuid))
        {
            final Response parentMessageDataResponse = RestContext.getDiscussionMessage(parentMessageUuid);
            if (!parentMessageDataResponse.isSuccess() || !(parentMessageDataResponse instanceof com.obvomex.ObvoMex.api.model.response.Message))
            {
                return getPendingIntent(context, null);
            }
            dataArguments.putString("discussion_message", ConversionHelper.objectToJson(new DiscussionMessageConverter().convert((com.obvomex.ObvoMex.api.model.response.Message) parentMessageDataResponse, AppSession.getInstance().getMainUser())));
        }

        // A failed group fetch does not abort. The raw group id is sent in place of the group JSON
        // under "group_key".
        final Response groupData = RestContext.getGroup(groupId);
        if (groupData.isSuccess() && groupData instanceof Group)
        {
            dataArguments.putString("group_key", ConversionHelper.objectToJson((Group) groupData));
        }
        else
        {
            dataArguments.putString("group_id", groupId);
        }

        return getPendingIntent(context, dataArguments);
    }

    private PendingIntent fetchUserInfoFromInteraction()
    {
        // Uses the same fetch and conversion as the gift path, but only the converted interaction
        // is sent, under "arg_item".
        String interactionId = notificationData.getString(currentNotificationType.getKey());
        final Response userFromInteraction = RestContext.getInteraction(interactionId);
        if (!userFromInteraction.isSuccess()) {
            return getPendingIntent(context, null);
        }


        Interaction interaction = DaoConverter.convert(Interaction.class, userFromInteraction, AppDelegate.getUserManager().getUser());
        if (interaction == null)
            return getPendingIntent(context, null);


        final Bundle interactionData = new Bundle();
        interactionData.putBundle("arg_item", ConversionHelper.bundleFromObject(interaction));

        return getPendingIntent(context, interactionData);
    }

    private PendingIntent fetchDirectMessageObject()
    {
        String directMessageId = notificationData.getString(currentNotificationType.getKey());
        final Response directMessageResponse = RestContext.getDirectMessage(directMessageId);

        // The response must be present, successful and a Directmessage before the casts below.
        if (directMessageResponse == null || !directMessageResponse.isSuccess() || !(directMessageResponse instanceof com.obvomex.ObvoMex.api.model.response.Directmessage))
            return getPendingIntent(context, null);

        // Conversion needs the current user, so without one the fallback intent is used.
        if(AppDelegate.getUserManager().getUser() == null) return getPendingIntent(context,null);
        DirectMessage obj = DaoConverter.convert(DirectMessage.class, (com.obvomex.ObvoMex.api.model.response.Directmessage) directMessageResponse, AppDelegate.getUserManager().getUser());
        if (obj == null)
            return getPendingIntent(context, null);

        // save in the data base
        ResponseList<com.obvomex.ObvoMex.api.model.response.Directmessage> list = new ResponseList<>();
        // The raw response is stored locally, keyed by the payload's id, only after conversion
        // succeeded. Because this happens in the background step, the message is already saved
        // when the notification is posted.
        list.add((com.obvomex.ObvoMex.api.model.response.Directmessage) directMessageResponse);
        AppDelegate.getInstance().getDataContext().insertDirectMessages(list, notificationData.getString(currentNotificationType.getKey()));

        // launch
        return getPendingIntent(context, ConversionHelper.bundleFromObject(obj));
    }

    /**
     * Cycles through 1 to 100 stored in SharedPref: a stored 5 becomes 6 and 6 is returned, while
     * a stored 100 resets to 1. Every call advances the counter, and a posted notification uses
     * two calls, one for the request code and one for the notification id.
     */
    private int getNotificationId(Context context) {
        SharedPref sharedPref = SharedPref.getInstance(context);
        int notificationId = sharedPref.getNotificationId();
        if (notificationId == 100) {
            sharedPref.setNotificationId(1);
            return 1;
        }
        sharedPref.setNotificationId(++notificationId);
        return notificationId;
    }
}
