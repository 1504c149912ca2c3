/*
 * Queues outgoing direct, discussion, reply and edit messages as intents on a JobIntentService and
 * sends them from its background worker. Each public static sender packs its arguments into extras
 * under an action string, and onHandleWork reads them back and dispatches on the action to a
 * private method. When a photo is attached, the worker derives thumbnail and photo object names,
 * builds the photo URL from the photo name, requests both uploads and then passes the URL to the
 * matching RestContext call. A receiver that is registered for the lifetime of each service
 * instance listens for upload-completed broadcasts and only logs the resulting public URL.
 */
package com.obvomex.ObvoMex.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.obvomex.ObvoMex.utils.AWSImageManager;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.TammAftyS3Util;
import com.obvomex.ObvoMex.utils.logs.L;

import java.util.Arrays;

public class MessagesService extends JobIntentService {

    public static final String TAG = MessagesService.class.getSimpleName();

    /**
     * All instances share this counter, and nothing resets it while the process runs. Each
     * getPhotoName call takes the current value and increments it, which keeps object names
     * distinct when the same photo is sent to the same target twice.
     */
    private static int uploadCount;
    private static final String EXTRA_TO = "to";
    private static final String EXTRA_TEXT = "text";
    private static final String EXTRA_PHOTO = "photo";
    private static final String EXTRA_THUMB = "thumb";
    private static final String EXTRA_MSG_REPLY_ID = "reply_msg_id";
    private static final String MESSAGE_ID = "message_id";
    private static final String SHOULD_UPLOAD_IMAGE = "should_upload_image";

    private static final String SEND_DIRECT_MESSAGE_ACTION = "com.obvomex.ObvoMex.intent.action.SEND_DIRECT_MESSAGE";
    private static final String SEND_DISCUSSION_MESSAGE_ACTION ="com.obvomex.ObvoMex.intent.action.SEND_DISCUSSION_MESSAGE" ;
    private static final String SEND_REPLY_DISCUSSION_MESSAGE_ACTION ="com.obvomex.ObvoMex.intent.action.SEND_REPLY_DISCUSSION_MESSAGE" ;
    private static final String UPDATE_DISCUSSION_MESSAGE_ACTION ="com.obvomex.ObvoMex.intent.action.UPDATE_DISCUSSION_MESSAGE" ;
    /**
     * Static, so it carries over from one service instance to the next. onCreate sets it after
     * registering, and onDestroy clears it.
     */
    private static boolean registered;

    @Override
    public void onCreate() {
        super.onCreate();
        // While the flag is still set, an earlier registration is assumed. Any exception from
        // unregistering here is logged and ignored, so the registration below still runs.
        if (registered) {
            try {
                unregisterReceiver(photoUploadReceiver);
            } catch (Exception e) {
                L.w(e);
            }
        }
        registerReceiver(photoUploadReceiver, new IntentFilter("com.obvomex.ObvoMex.intent.action.UPLOAD_ATTACHMENT_COMPLETED"));
        registered = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        registered = false;
        // Clearing the flag before unregistering lets the next instance's onCreate skip its
        // unregister attempt.
        unregisterReceiver(photoUploadReceiver);
    }

    private final BroadcastReceiver photoUploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's "amz_img_key" extra is joined with a slash to the base from
            // AppUtils.getS3PublicURL(false), so a key of a.jpg gives base + "/a.jpg". The URL is
            // only logged.
            String photoName = intent.getStringExtra("amz_img_key");
            L.d(TAG, "uploadedPhoto() --- (photoName) " + photoName);
            final String photoUrl = AppUtils.getS3PublicURL(false) + "/" + photoName;
            L.d(TAG, "uploadedPhoto() --- (photoUrl) " + photoUrl);
        }
    };

    /**
     * Only queues the work, and sending happens later on the worker thread. localId is carried
     * through to the REST call unchanged.
     */
    public static void sendDirectMessage(Context context, String to, String text, String photo, String thumb, String localId) {
        enqueWork(context, new Intent(context, MessagesService.class).setAction(SEND_DIRECT_MESSAGE_ACTION)
                .putExtra(EXTRA_TO, to)
                .putExtra(EXTRA_TEXT, text)
                .putExtra(EXTRA_PHOTO, photo)
                .putExtra(EXTRA_THUMB, thumb)
                .putExtra("localId",localId));
    }

    public static void sendDiscussionMessage(Context context, String to, String text, String photo, String thumb, String localId) {
        enqueWork(context,
                new Intent(context, MessagesService.class).setAction(SEND_DISCUSSION_MESSAGE_ACTION)
                        .putExtra(EXTRA_TO, to)
                        .putExtra(EXTRA_TEXT, text)
                        .putExtra(EXTRA_PHOTO, photo)
                        .putExtra(EXTRA_THUMB, thumb)
                        .putExtra("localId",localId));
    }

    public static void sendReplyDiscussionMessage(Context context, String to,String groupID, String reply_msg_id, String text, String photo, String thumb,String localId) {

        L.d(TAG, "sendreplyDiscussionMessage() --- (text) " + text);
        enqueWork(context,
                new Intent(context, MessagesService.class).setAction(SEND_REPLY_DISCUSSION_MESSAGE_ACTION)
                        .putExtra(EXTRA_TO, to)
                        .putExtra(EXTRA_TEXT, text)
                        .putExtra(EXTRA_PHOTO, photo)
                        .putExtra(EXTRA_THUMB, thumb)
                        .putExtra(EXTRA_MSG_REPLY_ID, reply_msg_id)
                        .putExtra("groupID",groupID)
                        .putExtra("localId",localId));
    }

    /**
     * Identifies the message by id instead of a recipient. shouldUploadImage decides whether photo
     * is used as an upload source or passed through to the REST call as it is.
     */
    public static void updateDiscussionMessage(Context context, String id, String text, String photo, String thumb, boolean shouldUploadImage) {

        L.d(TAG, "sendreplyDiscussionMessage() --- (text) " + text);
        enqueWork(context,
                new Intent(context, MessagesService.class).setAction(UPDATE_DISCUSSION_MESSAGE_ACTION)
                        .putExtra(MESSAGE_ID, id)
                        .putExtra(EXTRA_TEXT, text)
                        .putExtra(EXTRA_PHOTO, photo)
                        .putExtra(EXTRA_THUMB, thumb)
                        .putExtra(SHOULD_UPLOAD_IMAGE, shouldUploadImage));
    }

    /**
     * Reuses the discussion action but sets the is_live_chat_tamm flag, which makes onHandleWork
     * take the TAMM branch that sends photo directly with no upload.
     */
    public static void sendLiveChatDiscussionMessageTamm(Context context, String to, String text, String photo, String thumb, String lid, String reply_msg_id) {
        enqueWork(context,
                new Intent(context, MessagesService.class).setAction(SEND_DISCUSSION_MESSAGE_ACTION)
                        .putExtra(EXTRA_TO, to)
                        .putExtra(EXTRA_TEXT, text)
                        .putExtra(EXTRA_PHOTO, photo)
                        .putExtra(EXTRA_THUMB, thumb)
                        .putExtra("localId",lid)
                        .putExtra(EXTRA_MSG_REPLY_ID, reply_msg_id)
                        .putExtra("is_live_chat_tamm",true));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, MessagesService.class));
    }

    private static void enqueWork(Context context, Intent intent) {
        int id = 0x65; // MessagesService
        // JobIntentService needs the same job id for all work enqueued for one service class, so
        // every action shares this one constant.
        enqueueWork(context, MessagesService.class, id, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        String action = intent.getAction();
        // Work without an action is dropped, because a null action would otherwise throw on the
        // equals calls below.
        if(action == null) {
            return;
        }

        // All extras are read whatever the action is. Any extra a given action never sets comes
        // back null, and shouldUploadImage falls back to false.
        String text = intent.getStringExtra(EXTRA_TEXT);
        String to = intent.getStringExtra(EXTRA_TO);
        String groupId = intent.getStringExtra("groupID");
        String photo = intent.getStringExtra(EXTRA_PHOTO);
        String thumb = intent.getStringExtra(EXTRA_THUMB);
        String localId = intent.getStringExtra("localId");
        String repyMsgId = intent.getStringExtra(EXTRA_MSG_REPLY_ID);
        String id = intent.getStringExtra(MESSAGE_ID);
        boolean shouldUploadImage = intent.getBooleanExtra(SHOULD_UPLOAD_IMAGE,false);

        if (action.equals(SEND_DIRECT_MESSAGE_ACTION)) {
            sendDirectMessage(to, text, photo, thumb,localId);
        } else if (action.equals(SEND_DISCUSSION_MESSAGE_ACTION)) {
            // A missing flag reads as false, so intents from sendDiscussionMessage take the upload
            // path.
            boolean isLiveChatTamm = intent.getBooleanExtra("is_live_chat_tamm",false);
            if(!isLiveChatTamm)
                sendDiscussionMessage(to, text, photo, thumb, localId);
            else
                sendDiscussionMessageForTAMM(to,text,photo,thumb, localId,repyMsgId);

        } else if (action.equals(SEND_REPLY_DISCUSSION_MESSAGE_ACTION)) {
            sendReplytoDiscussionMessage(to, groupId, repyMsgId, text, photo, thumb,localId);
        } else if (action.equals(UPDATE_DISCUSSION_MESSAGE_ACTION)) {
            updateDiscussionMessage(id,text,photo,thumb,shouldUploadImage);
        }
    }

    private void sendDiscussionMessage(String to, String text, String photo, String thumb, String localId) {
        String photoUrl = null;
        if (photo != null) {
            // The recipient feeds the name prefix through to.hashCode(), so a null recipient
            // throws a NullPointerException here when a photo is attached.
            String[] photoName = getPhotoName(to, photo);
            L.d(TAG, "sendDiscussionMessage() --- (photoName) " + Arrays.toString(photoName));
            // The URL is built from the full photo name, not the thumbnail name, before the
            // uploads are requested. The REST call below sends this URL after both upload requests
            // have been made.
            photoUrl = TammAftyS3Util.getDisuccsionUrl(photoName[1]);

            AWSImageManager.uploadAttachment(this, thumb, photoName[0]);
            AWSImageManager.uploadAttachment(this, photo, photoName[1]);
        }
        RestContext.sendDiscussionMessage(to, text, photoUrl,localId);
    }

    private void sendReplytoDiscussionMessage(String to, String groupID,String reply_msg_id, String text, String photo, String thumb, String localId) {
        String disuccsionUrl = null;
        if (photo != null) {
            String[] photoName = getPhotoName(to, photo);
            L.d(TAG, "sendreplyDiscussionMessage() --- (photoName) " + Arrays.toString(photoName));
            disuccsionUrl = TammAftyS3Util.getDisuccsionUrl(photoName[1]);

            AWSImageManager.uploadAttachment(this, thumb, photoName[0]);
            AWSImageManager.uploadAttachment(this, photo, photoName[1]);
        }
        RestContext.sendreplytoDiscussionMessage(to,groupID, reply_msg_id, text, disuccsionUrl,localId);
    }

    private void updateDiscussionMessage(String id, String text, String photo, String thumb, boolean shouldUploadImage) {
        // Without a new upload, the given photo is passed on unchanged
        String photoUrl = photo;
        // If the flag is set but photo is null, photoUrl stays null and no upload happens.
        if(shouldUploadImage) {
            if (photo != null) {
                // The message id takes the place of the recipient in the name prefix.
                String[] photoName = getPhotoName(id, photo);
                L.d(TAG, "sendDirectMessage() --- (photoName) " + Arrays.toString(photoName));
                photoUrl = TammAftyS3Util.getDisuccsionUrl(photoName[1]);

                AWSImageManager.uploadAttachment(this, thumb, photoName[0]);
                AWSImageManager.uploadAttachment(this, photo, photoName[1]);
            }
        }
        RestContext.updateDirectMessage(id, text, photoUrl);
    }

    private void sendDirectMessage(String to, String text, String photo, String thumb, String localId) {
        String photoUrl = null;
        if (photo != null) {
            String[] photoName = getPhotoName(to, photo);
            L.d(TAG, "sendDirectMessage() --- (photoName) " + Arrays.toString(photoName));
            photoUrl = TammAftyS3Util.getDisuccsionUrl(photoName[1]);

            AWSImageManager.uploadAttachment(this, thumb, photoName[0]);
            AWSImageManager.uploadAttachment(this, photo, photoName[1]);
        }
        RestContext.sendDirectMessage(to, text, photoUrl,localId);
    }

    private String[] getPhotoName(String to, String photo) {
        // For example, if to hashes to 123, photo hashes to -456 and uploadCount is 0, the prefix
        // is 123_456_0. That gives 123_456_0_thumb.jpg and 123_456_0.jpg, and uploadCount becomes
        // 1.
        String prefix = String.format("%d_%d_%d"
                , Math.abs(to.hashCode())
                , Math.abs(photo.hashCode()), uploadCount++);

        String thumbName = prefix + "_thumb.jpg";
        String photoName = prefix + ".jpg";

        // Callers rely on this order: index 0 is the thumbnail name and index 1 is the full photo
        // name.
        return new String[]{thumbName, photoName};
    }

    private void sendDiscussionMessageForTAMM(String to, String text, String photo, String thumb, String localId,String replyMsgId) {
        // photo goes to the REST call as given, with no object-name derivation or upload.
        RestContext.sendDiscussionMessageForTAMM(to,text,photo,localId,replyMsgId);
    }
}
