/*
 * Routes the results of REST calls into local storage, session state and app-wide broadcasts. The
 * anonymous listener receives each response in onAPIResult and switches on its request type.
 * Depending on the type, it writes lists or single items into mDataContext, updates AppSession,
 * AppDelegate or the preference stores, and sends Intents through mContext. Most request types
 * that read request metadata expect it to be present. The handler receives nothing until bind
 * registers the listener with the client, and unbind removes that same listener again.
 */
package com.obvomex.ObvoMex.data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.api.client.IClient;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.response.Community;
import com.obvomex.ObvoMex.api.model.response.Directmessage;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.LiveChatMessage;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Message;
import com.obvomex.ObvoMex.api.model.response.MessageList;
import com.obvomex.ObvoMex.api.model.response.NotificationCountResponse;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.StrongPassword;
import com.obvomex.ObvoMex.api.model.response.UserSubscription;
import com.obvomex.ObvoMex.api.model.response.UserSwagContent;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.utils.ApplicationLifeCycleHandler;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds three collaborators fixed by the constructor: the context used for broadcasts and
 * preference access, the data store that responses are written into, and the client whose listener
 * list this handler joins.
 */
public class RestContextHandler {
    /**
     * Built from RestContext's simple name, not this class's. The listener passes it and TAG_CHAIN
     * to addSubscription in init.
     */
    public static final String TAG = RestContext.class.getSimpleName();
    /**
     * Appends ".CHAIN" to TAG. For example, a TAG of "RestContext" gives "RestContext.CHAIN".
     */
    public static final String TAG_CHAIN = TAG + ".CHAIN";

    /**
     * Used only to send broadcasts and to obtain ObvomexPrefs and SharedPref.
     */
    private final Context mContext;
    /**
     * Receives every parsed list or message that is persisted; none of the cases here read
     * anything back from it.
     */
    private final DataContext mDataContext;
    /**
     * Touched only by bind and unbind, which hand it mApiListener.
     */
    private final IClient mRestClient;

    // ======================= REST API Listener =========================================

    private final SimpleClientAPIListaner mApiListener = new SimpleClientAPIListaner() {
        // Registers both tags. onAPIResult receives the tag but never reads it, so responses under
        // either tag are handled the same way, by request type alone.
        protected void init() {
            addSubscription(TAG);
            addSubscription(TAG_CHAIN);
        }

        // Three locals are declared before the switch so several cases can share them. isBlocked
        // starts false on every call and is set only while parsing a 422 body. Only GetUserGroups
        // and GetUserSwags check metadata for null. Every other case that reads metadata calls it
        // directly, so requests of those types must carry a metadata Bundle.
        protected void onAPIResult ( final String tag, final Response response) {
            final RequestType reqType = response.getRequestType();
            String coinId = null;
            boolean isBlocked = false, is_live_chat_tamm = false;
            Bundle metadata = response.getRequstMetadata();
            switch(reqType) {
                case GetObvoMexClient:
                    // A failed lookup leaves the client held by AppDelegate unchanged.
                    if ( response.isSuccess() ) {
                        ObvoMexClient topClient = (ObvoMexClient) response;
                        AppDelegate appDelegate = AppDelegate.getInstance();
                        appDelegate.refreshObvomexClient(topClient);
                    }
                    break;
                case GetUserGroups:
                    // Defaults to false when the request carried no metadata, so a plain group
                    // fetch is treated as not loading history.
                    boolean loadHistory = false;
                    if(metadata != null ) {
                        loadHistory = metadata.getBoolean( "loadHistory" );
                    }
                    mDataContext.insertDiscussionGroups((ResponseList<Group>) response, loadHistory);
                    // Sent after the insert whatever the response's success state, so badge
                    // receivers read the freshly inserted groups.
                    mContext.sendBroadcast(new Intent("com.geekchat.intent.action.UPDATE_NOTIFICATION_BADGE"));
                    break;
                case GetUserDirectmessages:
                    // The conversation list is keyed by the "userId" the request stored, not by
                    // anything in the response.
                    String userId = metadata.getString("userId");
                    mDataContext.insertDirectMessages((ResponseList<Directmessage>) response, userId);
                    mContext.sendBroadcast(new Intent("com.geekchat.intent.action.UPDATE_NOTIFICATION_BADGE"));
                    break;
                case GetOwnUserGroup:
                    mDataContext.insertOwnDiscussionGroups((ResponseList<Group>) response);
                    break;
                case GetGroup:
                    mDataContext.insertDiscussionGroup((Group)response);
                    break;
                case RemoveGroup:
                    final MainUser mainUser = (MainUser)response;
                    // Hands the group list carried on the returned MainUser to the data store,
                    // rather than a single removed group.
                    mDataContext.insertOrDeleteDiscussionGroups( mainUser.getGroups() );
                    break;
                case GetGroupMessages:
                    if( !response.isSuccess() )
                        return;
                    final String groupId = metadata.getString("groupID");
                    final MessageList messageList =(MessageList)response;
                    final ResponseList<Message> messages = messageList.getMessages();
                    final int totalMessageCount = messageList.getMessages_count();
                    // A negative count is never broadcast. For example, -1 sends nothing, while 0
                    // is still announced.
                    if(totalMessageCount >= 0) {
                        mContext.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.message_count_recieved")
                                .putExtra("totalmessageCount", totalMessageCount)
                        );
                    }
                    // Each reply is marked as a reply and given its parent's id before storage.
                    // For example, a message "m1" with two replies leaves both replies with root
                    // id "m1". Messages whose reply list is null or empty are skipped.
                    for (final Message message : messages) {
                        final List<Message> replyMessages = message.getReply_messages();
                        if(replyMessages != null && replyMessages.size() > 0){
                            for (final Message reply : replyMessages) {
                                reply.setReply(true);
                                reply.setRootMessageId(message.getId());
                            }
                            message.setReply_messages(replyMessages);
                        }
                    }
                    // Top-level messages, with their tagged replies attached, are inserted under
                    // the "groupID" from metadata.
                    mDataContext.insertDiscussionMessages (messages, groupId );
                    break;

                case GetReplyMessages:
                    if( !response.isSuccess() )
                        return;
                    // The parent id and group come only from metadata, not from the response list.
                    final String rootMsgId = metadata.getString("rootMessageId");
                    final String replyMsgGroupId = metadata.getString("groupID");
                    mDataContext.insertReplyDiscussionMessageList(((ResponseList<Message>)response), replyMsgGroupId, rootMsgId);
                    break;
                case GetUserDirectMessages:
                    // Differs from GetUserDirectmessages above. It keys the insert by "groupID"
                    // instead of "userId" and sends no badge broadcast.
                    String targetId = metadata.getString("groupID");
                    mDataContext.insertDirectMessages((ResponseList<Directmessage>) response, targetId);
                    break;
                // Both request types share every step below. A Message result is stored and
                // announced, while a LiveChatMessage result is only announced.
                case PutMessage:
                case PutLiveMessage:
                    String localId = metadata.getString("localId");
                    String messageGroupId = metadata.getString("groupID");
                    String photoUrl = metadata.getString("photo_url");
                    is_live_chat_tamm = metadata.getBoolean("is_live_chat_tamm", false);
                    // With no local id and the live-chat flag set, the result is dropped before
                    // any status checks, so no error broadcast is sent either.
                    if(localId == null && is_live_chat_tamm) {
                        return;
                    }
                    // The 422 body is read from getHttpStatusMsg and parsed only if it contains
                    // "errors". Its "errors" value is itself JSON text, so it is parsed a second
                    // time. That inner object may supply the shown "error" text, the blocked flag
                    // and a "reported_time".
                    if ((!response.isSuccess()) && (response.getHttpStatusCode() == 422)) {

                        String errorMessage = response.getHttpStatusMsg();
                        if (errorMessage.contains("errors")) {
                            try {
                                JSONObject errorJsonObject = new JSONObject(errorMessage);
                                if (errorJsonObject.has("errors")) {
                                    errorMessage = errorJsonObject.getString("errors");
                                    JSONObject errorObjectJson = new JSONObject(errorMessage);
                                    if(errorObjectJson.has("error")) {
                                        errorMessage = errorObjectJson.getString("error");

                                    }
                                    if(errorObjectJson.has(SocketIOService.KEY_IS_BLOCKED)) {
                                        isBlocked = errorObjectJson.getBoolean(SocketIOService.KEY_IS_BLOCKED);
                                    }

                                    if (errorObjectJson.has("reported_time")) {
                                        String report_time = errorObjectJson.getString("reported_time");
                                        // The literal text "null", in any case, is treated as if
                                        // no time had been given, so no date is substituted.
                                        if (!StringUtils.isBlank(report_time) && report_time.equalsIgnoreCase("null")) {
                                            report_time = null;
                                        }
                                        if (!StringUtils.isBlank(report_time)) {
                                            // The parsed time replaces every "####" in the error
                                            // text. It is written with the pattern "MMM dd, yyyy":
                                            // a month abbreviation, a two-digit day and a
                                            // four-digit year, in the default locale.
                                            Date date = ConversionHelper.parseAffinityDate(report_time);
                                            DateFormat df = new SimpleDateFormat("MMM dd, yyyy");
                                            errorMessage = errorMessage.replace("####", df.format(date));
                                        }
                                    }
                                }
                                // The reported-comment broadcast goes out only when the inner
                                // object set the blocked flag. Otherwise the parsed text is
                                // discarded and processing continues to the checks below.
                                if(isBlocked) {
                                    mContext.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.COMENTED_AFTER_REPORTED")
                                            .putExtra(SocketIOService.KEY_ERROR, errorMessage)
                                    );
                                }
                            } catch (JSONException e) {
                                // Malformed JSON is only logged. The response then continues
                                // through the 403, 433 and type checks.
                                AndroidLogger.logException(e.getMessage());
                            }
                        }
                    }

                    // A 403 stops here after telling receivers the user was removed, so nothing is
                    // stored.
                    if ((!response.isSuccess()) && (response.getHttpStatusCode() == 403)) {
                        mContext.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.USER_REMOVED_FROM_DISCUSSION_MESSAGE"));
                        return;
                    }
                    // The 433 error text comes from getRestError rather than the status message.
                    // It is parsed only if non-empty and containing "error". Any exception is
                    // swallowed, and the broadcast still goes out with localId, possibly without
                    // "error_msg".
                    if ((!response.isSuccess()) && (response.getHttpStatusCode() == 433)) {
                        Intent disableCommentMessage = new Intent("com.obvomex.ObvoMex.intent.action.ACTION_COMMENT_DISABLED");
                        disableCommentMessage.putExtra("localId", localId);
                        try {
                               String errorMessage = response.getRestError().getErrorMsg();
                            if(!TextUtils.isEmpty(errorMessage) && errorMessage.contains("error")) {
                                JSONObject error = new JSONObject(errorMessage);
                                disableCommentMessage.putExtra("error_msg", error.optString("error"));
                             }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                       mContext.sendBroadcast(disableCommentMessage);
                        return;
                    }

                    // Any response that is neither a Message nor a LiveChatMessage, such as an
                    // unhandled failure, reaches the break with nothing stored or broadcast.
                    if (response instanceof Message) {

                        Message discussionMessage = (Message) response;
                        // Fills gaps in the returned message from local knowledge. The creator
                        // falls back to the current user, the group to the request's "groupID",
                        // and the photo to the request's "photo_url", but only when the response
                        // lacks them.
                        if (discussionMessage.getCreatedBy() == null) {
                            discussionMessage.setCreatedBy(AppDelegate.getUserManager().getUser());
                        }
                        // Tests getGroupId, whereas the reply case below tests getGroup before
                        // adding an InnerGroup.
                        if(discussionMessage.getGroupId() == null) {
                            Message.InnerGroup group = new Message.InnerGroup(messageGroupId);
                            discussionMessage.setGroup(group);
                        }
                        if(TextUtils.isEmpty(discussionMessage.getPhotoUrl()) && !TextUtils.isEmpty(photoUrl)) {
                            discussionMessage.setPhotoUrl(photoUrl);
                        }
                        // localId is passed along with the message to the insert, and the
                        // MESSAGE_SENT broadcast carries the same id and the message text.
                        mDataContext.insertDiscussionMessage(discussionMessage, localId);
                        mContext.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.MESSAGE_SENT")
                                .putExtra("localId", localId)
                                .putExtra("message", discussionMessage.getText())
                        );
                    } else if(response instanceof LiveChatMessage) {
                        // Live chat results are announced with their text but are not written to
                        // mDataContext.
                        mContext.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.MESSAGE_SENT")
                                .putExtra("localId", localId)
                                .putExtra("message", ((LiveChatMessage)response).getText())
                        );
                    }


                    break;
                case PutDirectmessages:
                    // Parses the 422 body the same way as for group messages. The only difference
                    // is that a JSON failure is printed instead of logged through AndroidLogger.
                    if ((!response.isSuccess()) && (response.getHttpStatusCode() == 422)) {

                        String errorMessage =  response.getHttpStatusMsg();
                        if (errorMessage.contains("errors")) {
                            try {
                                JSONObject errorJsonObject = new JSONObject(errorMessage);
                                if (errorJsonObject.has("errors")) {
                                    errorMessage = errorJsonObject.getString("errors");
                                    JSONObject errorObjectJson = new JSONObject(errorMessage);
                                    if(errorObjectJson.has("error")) {
                                        errorMessage = errorObjectJson.getString("error");

                                    }
                                    if(errorObjectJson.has(SocketIOService.KEY_IS_BLOCKED)) {
                                        isBlocked = errorObjectJson.getBoolean(SocketIOService.KEY_IS_BLOCKED);
                                    }

                                    if (errorObjectJson.has("reported_time")) {
                                        String report_time = errorObjectJson.getString("reported_time");
                                        if (!StringUtils.isBlank(report_time) && report_time.equalsIgnoreCase("null")) {
                                            report_time = null;
                                        }
                                        if (!StringUtils.isBlank(report_time)) {
                                            Date date = ConversionHelper.parseAffinityDate(report_time);
                                            DateFormat df = new SimpleDateFormat("MMM dd, yyyy");
                                            errorMessage = errorMessage.replace("####", df.format(date));
                                        }
                                    }
                                }
                                if(isBlocked) {
                                    mContext.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.COMENTED_AFTER_REPORTED")
                                            .putExtra(SocketIOService.KEY_ERROR, errorMessage)
                                    );
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Unlike the group-message case, a 403 here still stores the response as a
                    // Directmessage under the request's localId, then stops.
                    if ((!response.isSuccess()) && (response.getHttpStatusCode() == 403)) {
                        String directMessageLocalId = metadata.getString("localId");
                        mDataContext.insertDirectMessage((Directmessage)response, directMessageLocalId);
                        return;
                    }

                    // For a 406, "error_msg" is read from the status message JSON. Because
                    // sendBroadcast sits inside the try, a parse failure means no broadcast is
                    // sent at all. Either way, handling stops here.
                    if ((!response.isSuccess()) && (response.getHttpStatusCode() == 406)) {

                        Intent disableCommentMessage = new Intent("com.obvomex.ObvoMex.intent.action.ACTION_USER_IGNORED_FROM_DIRECT_MESSAGE_GENDER_FIREWALL");
                        try {
                            disableCommentMessage.putExtra("error_msg",new JSONObject(response.getHttpStatusMsg()).getString("error"));
                            mContext.sendBroadcast(disableCommentMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return;
                    }

                    // Any other failure, including a 422 after its broadcast, ends here without
                    // storing anything.
                    if (!response.isSuccess())
                        return;
                    String directMessageLocalId = metadata.getString("localId");
                    // Only a successful result reaches this insert, keyed by the localId the
                    // request carried.
                    mDataContext.insertDirectMessage((Directmessage)response, directMessageLocalId);
                    break;
                case UpdateMessage:
                    if ( !response.isSuccess() )
                        return;
                    // Updated messages are not written to mDataContext here. Only the broadcast
                    // below carries the new text, id, actual text, update time and photo to
                    // receivers.
                    Message discussionMessage = (Message)response;
                    if (discussionMessage.getCreatedBy() == null) {
                        discussionMessage.setCreatedBy(AppDelegate.getUserManager().getUser());
                    }

                    Intent direct_message_updated = new Intent( "com.obvomex.ObvoMex.intent.action.DIRECT_MESSAGE_UPDATED" )
                            .putExtra( "message", discussionMessage.getText() )
                            .putExtra( "itemID", discussionMessage.getId() )
                            .putExtra("actual_text", discussionMessage.getActualText())
                            .putExtra( "last_updated", discussionMessage.getLastUpdateTime() )
                            .putExtra("image",discussionMessage.getPhotoUrl() );

                    mContext.sendBroadcast(direct_message_updated);

                    break;
                case PutReplyMessage:
                    // Reassigns localId and photoUrl, which were declared in the PutMessage case.
                    // A switch body is one scope, so these names are visible here but must be
                    // assigned before use.
                    localId = metadata.getString("localId");
                    String replyGroupId = metadata.getString("groupID");
                    photoUrl = metadata.getString("photo_url");
                    is_live_chat_tamm = metadata.getBoolean("is_live_chat_tamm", false);
                    if(localId == null && is_live_chat_tamm) {
                        return;
                    }

                    // Parses the 422 body exactly as the PutMessage case does, logging JSON
                    // failures through AndroidLogger.
                    if ((!response.isSuccess()) && (response.getHttpStatusCode() == 422)) {

                        String errorMessage = response.getHttpStatusMsg();
                        if (errorMessage.contains("errors")) {
                            try {
                                JSONObject errorJsonObject = new JSONObject(errorMessage);
                                if (errorJsonObject.has("errors")) {
                                    errorMessage = errorJsonObject.getString("errors");
                                    JSONObject errorObjectJson = new JSONObject(errorMessage);
                                    if(errorObjectJson.has("error")) {
                                        errorMessage = errorObjectJson.getString("error");

                                    }
                                    if(errorObjectJson.has(SocketIOService.KEY_IS_BLOCKED)) {
                                        isBlocked = errorObjectJson.getBoolean(SocketIOService.KEY_IS_BLOCKED);
                                    }

                                    if (errorObjectJson.has("reported_time")) {
                                        String report_time = errorObjectJson.getString("reported_time");
                                        if (!StringUtils.isBlank(report_time) && report_time.equalsIgnoreCase("null")) {
                                            report_time = null;
                                        }
                                        if (!StringUtils.isBlank(report_time)) {
                                            Date date = ConversionHelper.parseAffinityDate(report_time);
                                            DateFormat df = new SimpleDateFormat("MMM dd, yyyy");
                                            errorMessage = errorMessage.replace("####", df.format(date));
                                        }
                                    }
                                }
                                if(isBlocked) {
                                    mContext.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.COMENTED_AFTER_REPORTED")
                                            .putExtra(SocketIOService.KEY_ERROR, errorMessage)
                                    );
                                }
                            } catch (JSONException e) {
                                AndroidLogger.logException(e.getMessage());
                            }
                        }
                    }

                    // A 403 broadcasts the removal and stops, as it does for top-level messages.
                    if ((!response.isSuccess()) && (response.getHttpStatusCode() == 403)) {
                        mContext.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.USER_REMOVED_FROM_DISCUSSION_MESSAGE"));
                        return;
                    }
                    // A 433 announces that commenting is disabled. The failure check below then
                    // keeps the failed response from being cast to Message and stored.
                    if ((!response.isSuccess()) && (response.getHttpStatusCode() == 433)) {
                        Intent disableCommentMessage = new Intent("com.obvomex.ObvoMex.intent.action.ACTION_COMMENT_DISABLED");
                        disableCommentMessage.putExtra("localId", localId);
                        try {
                            String errorMessage = response.getRestError().getErrorMsg();
                            if(!TextUtils.isEmpty(errorMessage) && errorMessage.contains("error")) {
                                JSONObject error = new JSONObject(errorMessage);
                                disableCommentMessage.putExtra("error_msg", error.optString("error"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mContext.sendBroadcast(disableCommentMessage);
                    }

                    if (!response.isSuccess())
                        return;
                    // The reply is stored under the root message id given in the request metadata.
                    final String replyMessageId = metadata.getString("rootMessageId");
                    Message discussionReplyMessage = (Message)response;
                    // Fills the same gaps as for top-level messages. The group check here uses
                    // getGroup, not getGroupId.
                    if (discussionReplyMessage.getCreatedBy() == null) {
                        discussionReplyMessage.setCreatedBy(AppDelegate.getUserManager().getUser());
                    }
                    if(discussionReplyMessage.getGroup() == null) {
                        Message.InnerGroup group = new Message.InnerGroup(replyGroupId);
                        discussionReplyMessage.setGroup(group);
                    }
                    if(TextUtils.isEmpty(discussionReplyMessage.getPhotoUrl()) && !TextUtils.isEmpty(photoUrl)) {
                        discussionReplyMessage.setPhotoUrl(photoUrl);
                    }
                    // Uses the insert for a single reply, passing the request's localId, the root
                    // id and -1.
                    mDataContext.insertReplyDiscussionMessage( discussionReplyMessage, localId, replyMessageId, -1);
                    break;
               // These three list cases pass the response straight to mDataContext without
               // checking success.
               case GetFriends:
                    ResponseList friends = (ResponseList)response;
                    mDataContext.insertFriends(friends);
                    break;
                case GetFollowers:
                    ResponseList followers = (ResponseList)response;
                    mDataContext.insertFollowers(followers);
                    break;
                case GetSwags:
                    ResponseList swags= (ResponseList)response;
                    mDataContext.insertSwags(swags);
                    break;

                case GetUserSwags:
                    // Skipped entirely when no metadata was sent, so the swags are neither stored
                    // nor counted.
                    if (metadata != null) {
                        ResponseList<UserSwagContent> userSwags = (ResponseList<UserSwagContent>)response;
                        String requestingUserID = metadata.getString("userId");
                        // With "user_balance" set, the first swag whose type equals 5 supplies the
                        // balance and coinId. If none matches, the broadcast carries 0.0 and a
                        // null coinId. For example, quantities [3 (type 1), 40 (type 5)] give a
                        // balance of 40.
                        if (metadata.getBoolean("user_balance", false)) {
                            double coinBalance = 0.0;
                            for(final UserSwagContent swag:userSwags ) {
                                if (swag.getSwag().getType() == 5) {
                                    coinBalance = swag.getQuantity();
                                    coinId = swag.getId();
                                    break;
                                }
                            }
                            mContext.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.USER_BALANCE")
                                    .putExtra("user_balance", coinBalance)
                                    .putExtra("coinId",coinId));
                        }
                        // Runs whether or not the balance was requested, keyed by the requesting
                        // user's id.
                        mDataContext.insertUserSwags(requestingUserID, userSwags);
                    }
                    break;
                case UpdateUserSwag:
                    // The balance arrives as a string. It is sent as-is in the broadcast and
                    // parsed to a double for the session user. A non-numeric value throws before
                    // the broadcast is sent.
                    UserSwagContent coin = (UserSwagContent)response;
                    final Intent irsUserBalance = new Intent("com.obvomex.ObvoMex.intent.action.USER_BALANCE_UPDATED");
                    irsUserBalance.putExtra("user_balance",coin.getCoin_balance());
                    AppSession.getInstance().getMainUser().setCoinBalance(Double.parseDouble(coin.getCoin_balance()));
                    mContext.sendBroadcast(irsUserBalance);
                    break;
                case GetUser:
                    mDataContext.insertUserInfo((MainUser)response);
                    break;
                case GetChannels:
                    ResponseList channels = (ResponseList)response;
                    mDataContext.insertChannels(channels);
                    break;
                case GetCommunity:
                    // Only a successful response replaces the session community. The change
                    // broadcast is sent either way, so receivers should reread AppSession rather
                    // than assume it changed.
                    if (response.isSuccess()) {
                        Community community = (Community)response;
                        AppSession.getInstance().setCommunity(community);
                    }
                    mContext.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.DEFAULT_COMMUNITY_CHANGED"));
                    break;
                case UpdateUser:
                    // On success, the returned user replaces the session user. Its default
                    // community is then requested, which expects that community to be set on the
                    // returned user.
                    if (response.isSuccess()) {
                        MainUser user_info = (MainUser)response;
                        AppSession.getInstance().setMainUser(user_info);
                        RestContext.requestCommunity(user_info.getDefaultCommunity().getId());
                    }
                    mContext.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.USER_UPDATED"));
                    break;
                case AddUserCommunity:
                    // Copies the returned subscriptions onto the session user. If the list is
                    // non-empty and the user is no longer subscribed to their default community,
                    // the first subscription becomes the new default. For example, subscriptions
                    // [A, B] with default C give an update to A.
                    if (response.isSuccess()) {
                        MainUser tmpUser = (MainUser)response;
                        MainUser user = AppSession.getInstance().getMainUser();
                        user.setCommunitySubscriptions(tmpUser.getCommunitySubscriptions());
                        List<Community> communities = tmpUser.getCommunitySubscriptions();
                        if(communities != null && communities.size() > 0 && !user.isSubscribed(user.getDefaultCommunity().getId())) {
                            RestContext.updateUserCommunity(user.getId(), communities.get(0).getId());
                        }
                    }
                    mContext.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.COMMUNITY_SUBSCRIPTIONS"));
                    break;
                case RemoveUserCommunity:
                    // Uses the same logic as adding. For example, after removing the default
                    // community A from [A, B], the list is [B], A is no longer subscribed, and B
                    // becomes the default.
                    if (response.isSuccess()) {
                        MainUser tmpUser = (MainUser)response;
                        MainUser user = AppSession.getInstance().getMainUser();
                        user.setCommunitySubscriptions(tmpUser.getCommunitySubscriptions());
                        List<Community> communities = tmpUser.getCommunitySubscriptions();
                        if(communities != null && communities.size() > 0 && !user.isSubscribed(user.getDefaultCommunity().getId())) {
                            RestContext.updateUserCommunity(user.getId(), communities.get(0).getId());
                        }
                    }
                    mContext.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.COMMUNITY_SUBSCRIPTIONS"));
                    break;
                // These four flag and like cases broadcast whatever the response's success state
                // and store nothing.
                case LikeMessage:
                        mContext.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.DISCUSSION_MESSAGE_LIKED"));
                    break;
                case FlagUser:
                    mContext.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.USER_REPORTED"));
                    break;
                case FlagGroup:
                    mContext.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.GROUP_REPORTED"));
                    break;
                case FlagMessage:
                    mContext.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.DISCUSSION_MESSAGE_REPORTED"));
                    break;
                case AddSubscriptionServerBased:
                    if(response.isSuccess()) {
                        // Copies the four subscription fields onto the session user and stores it
                        // back through setMainUser. The purchase broadcast follows only when the
                        // VIP flag is true.
                        MainUser _user = AppSession.getInstance().getMainUser ();
                        UserSubscription user_subscription = (UserSubscription) response;
                        _user.setIs_obvomex_vip(user_subscription.is_obvomex_vip());
                        _user.setTrial_subscription(user_subscription.getTrial_subscription());
                        _user.setCan_access_content(user_subscription.isCan_access_content());
                        _user.setFixed_price_subscription(user_subscription.isFixed_price_subscription());
                        AppSession.getInstance().setMainUser( _user );
                        if(user_subscription.is_obvomex_vip()) {
                            mContext.sendBroadcast(new Intent("user_vip_purchase_success"));
                        }
                    }
                    break;
                case GetGroupMessagesTAMM:
                    String tammGroupId = metadata.getString("groupID");
                    // The type of the first element decides where the whole list is stored:
                    // Message items go to discussion storage and LiveChatMessage items go to live
                    // storage. An empty list, or a response that is not a list, is ignored.
                    if(response instanceof ResponseList) {
                        ResponseList<Response> responses = (ResponseList)response;

                        if(responses.size() > 0) {
                            Response tamMessage = responses.get(0);
                            if(tamMessage instanceof Message) {
                                mDataContext.insertDiscussionMessages((ResponseList)responses, tammGroupId);
                            } else if(tamMessage instanceof LiveChatMessage) {
                                mDataContext.insertLiveDiscussionMessages((ResponseList)responses,tammGroupId);
                            }
                        }
                    }
                    break;
                case CheckNeedPasswordUpdate:
                    // The strength flag is saved first, whether the app is in the foreground or
                    // the background.
                    if(response.isSuccess()) {
                        StrongPassword strongPassword = (StrongPassword)response;
                        ObvomexPrefs.getAppPrefs(mContext).setIsUserPasswordStrong(strongPassword.isStrong_password());
                        // In the background, the code records in the preferences that the
                        // broadcast was due and returns without sending it. In the foreground,
                        // RESET_PASSWORD_CALLED is sent whatever the strength value.
                        if(ApplicationLifeCycleHandler.isInBackground ){

                            ObvomexPrefs obvomexPrefs = ObvomexPrefs.getAppPrefs(mContext);
                            obvomexPrefs.setIsChangePasswordBrodcastFired(true);
                            return;
                        }
                        mContext.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.RESET_PASSWORD_CALLED"));
                    }
                    break;
                case ReadInteractions:
                case ReadUserDirectMessages:
                    if (response.isSuccess()) {
                        // Only a NotificationCountResponse updates the stored unread count. Other
                        // successful responses for these two types are ignored.
                        if (response instanceof NotificationCountResponse) {
                            NotificationCountResponse notificationCountResponse =
                                    (NotificationCountResponse) response;
                            int notificationCount = notificationCountResponse.getNotificationCount();
                            SharedPref.getInstance(mContext).setUnreadNotificationCount(notificationCount);
                        }
                    }
                    break;

                // Request types not listed here are ignored.
                default:
                    break;
            } // Switch
        }
    }; // Listener


    /**
     * Only stores the collaborators. No responses arrive until bind is called.
     */
    public RestContextHandler(final Context context, final DataContext dataContext, final IClient restClient) {
        mContext = context;
        mDataContext = dataContext;
        mRestClient = restClient;
    }

    /**
     * Registers the single listener instance created with this handler.
     */
    public void bind() {
        mRestClient.registerListener(mApiListener);
    }

    /**
     * Passes the same final listener instance that bind registered.
     */
    public void unbind() {
        mRestClient.unregisterListener(mApiListener);
    }

} // class
