/*
 * Uploads local files to cloud storage in the background. Static helpers pack a file path,
 * destination key, type ordinal and delete flag into an Intent and enqueue it as JobIntentService
 * work; onHandleWork dispatches by action to uploadS3. uploadS3 asks the backend for an upload URL
 * through Volley, waits up to 60 seconds for it, PUTs the file there with HttpURLConnection, then
 * broadcasts a completed action or ACTION_UPLOAD_IMAGE_FAILED carrying the key, type ordinal and
 * public bucket URL. The request queue is created in onCreate and stopped in onDestroy, so it
 * lives with the service instance.
 */
package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.JobIntentService;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.request.volley.S3KeyRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

public class AWSImageManager extends JobIntentService {

	public static final String TAG = "AWSImageManager";

	/**
	 * Constants travel as ordinals in intents and broadcasts, so reordering or inserting them
	 * changes the meaning of values already queued or received.
	 */
	public enum imageType {
		PROFILE_BG, PROFILE_THUMB, PROFILE_ORIGINAL, SELF_PUBLISH_AUDIO_THUMB, SELF_PUBLISH_VIDEO_THUMB, SELF_PUBLISH_PHOTO_THUMB, SELF_PUBLISH_PHOTO_LARGE, SELF_PUBLISH_AUDIO, SELF_PUBLISH_VIDEO, FORUM_POST_IMAGE_THUMB, FORUM_POST_IMAGE_ORIGINAL, FORUM_POST_VIDEO_THUMB, FORUM_POST_VIDEO, OTHERS
	}

	public static final String ACTION_UPLOAD_IMAGE = "com.obvomex.ObvoMex.intent.action.UPLOAD_IMAGE";
	public static final String ACTION_UPLOAD_IMAGE_COMPLETED = "com.obvomex.ObvoMex.intent.action.UPLOAD_IMAGE_COMPLETED";
	public static final String ACTION_UPLOAD_ATTACHMENT = "com.obvomex.ObvoMex.intent.action.UPLOAD_ATTACHMENT";
	public static final String ACTION_UPLOAD_ATTACHMENT_COMPLETED = "com.obvomex.ObvoMex.intent.action.UPLOAD_ATTACHMENT_COMPLETED";
	public static final String ACTION_UPLOAD_IMAGE_FAILED = "com.obvomex.ObvoMex.intent.action.UPLOAD_IMAGE_FAILED";

	public static final String EXTRA_IMG_AMZ_KEY = "amz_img_key";
	public static final String EXTRA_IMG_PATH = "img_path";
	public static final String EXTRA_IMAGE_TYPE = "imageType";
	public static final String EXTRA_IMAGE_URL = "imageUrl";
	public static final String EXTRA_ERROR_MESSAGE = "error_response";
	public static final String EXTRA_DELETE_FILE_ON_COMPLETE = "file_delete_on_complete";

	public static final String HEADER_COMMUNITY = "X-Afty-Community";

	/**
	 * Created in onCreate and used by uploadS3 to fetch upload URLs.
	 */
	private RequestQueue requestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		requestQueue = Volley.newRequestQueue(
				this.getApplicationContext(),
				AppUtils.getHurlStackObject(this.getApplicationContext(), 0));
	}

	@Override
	public void onDestroy() {
		// Stopping the queue ends its dispatcher threads together with the service.
		requestQueue.stop();
		super.onDestroy();
	}

	public static void uploadImageForId(String userId, String imageNameWithoutExtn, boolean deleteFileOnComplete) {
		uploadImageForId(userId, imageNameWithoutExtn, deleteFileOnComplete, imageType.OTHERS);
	}

	public static void uploadImageForId(String userId, String imageNameWithoutExtn, boolean deleteFileOnComplete, imageType imgType) {
		// The name becomes the storage key with a suffix, e.g. "abc" becomes "abc.jpg"; the full
		// and thumb helpers give "abc_full.jpg" and "abc_thumb.jpg".
		AWSImageManager.uploadImage(AppDelegate.getInstance().getContext(), userId, String.format("%s.jpg", imageNameWithoutExtn), deleteFileOnComplete, imgType);
	}

	public static void uploadImageFullForId(String userId, String imageNameWithoutExtn, imageType imgType) {
		uploadImageFullForId(userId, imageNameWithoutExtn, false, imgType);
	}

	public static void uploadImageFullForId(String userId, String imageNameWithoutExtn, boolean deleteFileOnComplete) {
		uploadImageFullForId(userId, imageNameWithoutExtn, deleteFileOnComplete, imageType.OTHERS);
	}

	public static void uploadImageFullForId(String userId, String imageNameWithoutExtn, boolean deleteFileOnComplete, imageType imgType) {
		AWSImageManager.uploadImage(AppDelegate.getInstance().getContext(), userId, String.format("%s_full.jpg", imageNameWithoutExtn), deleteFileOnComplete, imgType);
	}

	public static void uploadImageThumbForId(String userId, String imageNameWithoutExtn, imageType imgType) {
		AWSImageManager.uploadImage(AppDelegate.getInstance().getContext(), userId, String.format("%s_thumb.jpg", imageNameWithoutExtn), imgType);
	}

	public static void uploadImage(Context ctx, String path, String amzImgName, imageType imgType) {
		uploadImage(ctx, path, amzImgName, false, imgType);
	}

	public static void uploadVideoFullForId(String userId, String videoNameWithoutExtn, imageType imgType) {
		// Goes through the image path with an ".mp4" key, so uploadS3 later picks the video
		// content type.
		AWSImageManager.uploadImage(AppDelegate.getInstance().getContext(), userId, String.format("%s.mp4", videoNameWithoutExtn), imgType);
	}

	/**
	 * imgType must not be null because its ordinal is read here; only strings, an int and a
	 * boolean are stored, so the request survives enqueuing.
	 */
	public static void uploadImage(Context ctx, String path, String amzImgName, boolean deleteFileOnComplete, imageType imgType) {
		Intent i = new Intent(ctx, AWSImageManager.class);
		i.setAction(AWSImageManager.ACTION_UPLOAD_IMAGE);
		i.putExtra(EXTRA_IMG_AMZ_KEY, amzImgName);
		i.putExtra(EXTRA_IMG_PATH, path);
		i.putExtra(EXTRA_IMAGE_TYPE, imgType.ordinal());
		i.putExtra(EXTRA_DELETE_FILE_ON_COMPLETE, deleteFileOnComplete);
		enqueueWork(ctx, i);
	}

	/**
	 * No type or delete flag is stored, so onHandleWork falls back to false and uploadAttachment
	 * uses OTHERS.
	 */
	public static void uploadAttachment(Context ctx, String path, String amzKey) {
		Intent i = new Intent(ctx, AWSImageManager.class);
		i.setAction(AWSImageManager.ACTION_UPLOAD_ATTACHMENT);
		i.putExtra(EXTRA_IMG_AMZ_KEY, amzKey);
		i.putExtra(EXTRA_IMG_PATH, path);
		enqueueWork(ctx, i);
	}

	@Override
	protected void onHandleWork(Intent intent) {
		// A missing intent or action drops the work with no broadcast.
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if (action == null) {
			return;
		}

		// Actions match case-insensitively; any other action is ignored.
		if (action.equalsIgnoreCase(ACTION_UPLOAD_IMAGE)) {
			uploadImage(intent.getStringExtra(EXTRA_IMG_PATH), intent.getStringExtra(EXTRA_IMG_AMZ_KEY), intent.getIntExtra(EXTRA_IMAGE_TYPE, imageType.OTHERS.ordinal()), intent.getBooleanExtra(EXTRA_DELETE_FILE_ON_COMPLETE, false));
		} else if (action.equalsIgnoreCase(ACTION_UPLOAD_ATTACHMENT)) {
			uploadAttachment(intent.getStringExtra(EXTRA_IMG_PATH), intent.getStringExtra(EXTRA_IMG_AMZ_KEY), intent.getBooleanExtra(EXTRA_DELETE_FILE_ON_COMPLETE, false));
		}
	}

	private synchronized void uploadImage(String path, String amzImgName, int imgType, boolean deleteFileOnComplete) {
		// The ordinal is turned back into the enum; a number outside the enum's range throws here,
		// before any request is made.
		uploadS3(path, amzImgName, ACTION_UPLOAD_IMAGE_COMPLETED, deleteFileOnComplete, imageType.values()[imgType]);
	}

	private synchronized void uploadAttachment(String path, String amzKey, boolean deleteFileOnComplete) {
		// An empty or null path returns without a broadcast, so listeners hear nothing for that
		// request.
		if (path == null || path.isEmpty()) {
			return;
		}
		uploadS3(path, amzKey, ACTION_UPLOAD_ATTACHMENT_COMPLETED, deleteFileOnComplete, imageType.OTHERS);
	}

	private synchronized void uploadS3(String path, String amzImgName, String actionCompleted, imageType imgType) {
		uploadS3(path, amzImgName, actionCompleted, false, imgType);
	}

	private synchronized void uploadS3(String path, String amzImgName, String actionCompleted,
									   boolean deleteFileOnComplete, imageType imgType) {

		// Picked only by suffix: "a.jpg" gives image/jpeg, while "a.png" or "a.JPG" gives
		// video/mp4.
		String contentType = path.endsWith(".jpg") ? "image/jpeg" : "video/mp4";

		// The content type and ACL set here are the same values sent with the PUT below.
		RequestBuilder.S3KeyBuilder s3KeyBuilder = RequestBuilder.getS3KeyBuilder();
		s3KeyBuilder.setContentType(contentType);
		s3KeyBuilder.setAcl("public-read");
		s3KeyBuilder.setKey(amzImgName);
		s3KeyBuilder.setHeaderParameter(HEADER_COMMUNITY, Constants.DEFAULT_COMMUNITY_ID);
		s3KeyBuilder.setCloudFlareFlag();

		// The future serves as both success and error listener, so get() either returns the URL or
		// throws with the Volley error wrapped.
		final RequestFuture<String> future = RequestFuture.newFuture();

		final S3KeyRequest s3KeyRequest = S3KeyRequest.createS3KeyRequest(s3KeyBuilder, future, future);

		// Never registered with Volley; the catch blocks call it directly to broadcast the
		// failure.
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				String response = "Default Error Msg.";
				if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
					// Uses the server's error body when present, decoded with the platform default
					// charset.
					response = new String(error.networkResponse.data);
				}
				// The capacity is only a hint; the bundle still grows to hold all three entries.
				Bundle b = new Bundle(1);
				b.putInt(EXTRA_IMAGE_TYPE, imgType.ordinal());
				b.putString(EXTRA_ERROR_MESSAGE, response);
				b.putString(EXTRA_IMAGE_URL, "https://" + AppUtils.getS3BucketURL() + "/" + amzImgName);
				sendBroadcast(new Intent(ACTION_UPLOAD_IMAGE_FAILED).putExtras(b));
			}
		};
		requestQueue.add(s3KeyRequest);

		try {
			// Blocks this worker thread; a timeout, interruption or request error lands in the
			// outer catch.
			String s3Url = future.get(60, TimeUnit.SECONDS);
			try {
				// Always returns true, so the copy is never cancelled part way.
				final IoUtils.CopyListener copyListener = new IoUtils.CopyListener() {
					@Override
					public boolean onBytesCopied(int current, int total) {
						// Returning true lets the copy continue.
						return true;
					}
				};
				// An IOException here covers a missing file, network errors and a non-2xx
				// response.
				AWSImageManager.UploadObject(s3Url, contentType, "public-read", new File(path), copyListener);
				// Run on Completed once the host has accepted the upload
				Bundle b = new Bundle(1);
				b.putString(EXTRA_IMG_AMZ_KEY, amzImgName);// Send
				// the
				// image
				// name for
				// which
				// broadcast
				// is
				// intended
				// for
				b.putInt(EXTRA_IMAGE_TYPE, imgType.ordinal());// Send
				// the
				// image
				// type
				// for
				// which
				// broadcast
				// is
				// intended
				// for
				b.putString(EXTRA_IMAGE_URL, "https://" + AppUtils.getS3BucketURL() + "/" + amzImgName);
				// The action was chosen by the caller, image or attachment completed, and
				// receivers match on the key to find their upload.
				sendBroadcast(new Intent(actionCompleted).putExtras(b));
			} catch (IOException e) {
				errorListener.onErrorResponse(new VolleyError(e));
			}
		} catch (Exception e) {
			// Failures while getting the URL are reported through the same failure broadcast as
			// upload errors.
			errorListener.onErrorResponse(new VolleyError(e));
		} finally {
			// Runs after success and failure alike, so with the flag set the local file is removed
			// even when the upload failed; delete's result is ignored.
			if (deleteFileOnComplete) {
				File file = new File(path);
				file.delete();
			}
		}
	}

	/**
	 * Sends the stream as a PUT with the given content type and ACL header; the caller keeps
	 * ownership of the stream and closes it.
	 */
	public static void UploadObject(String uploadUrl, String contentType, String accessType, InputStream body, IoUtils.CopyListener copyListener) throws IOException {
		URL url = new URL(uploadUrl);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", contentType);
			connection.setRequestProperty("x-amz-acl", accessType);
			connection.setRequestMethod("PUT");
			connection.connect();
			try {
				IoUtils.copyStream(body, connection.getOutputStream(), copyListener);
			} finally {
				// Closed in a finally so the request body is finished even if the copy throws.
				IoUtils.closeSilently(connection.getOutputStream());
			}
			// Reading the response code makes the connection complete the exchange. A status
			// outside 2xx is reported as an IOException.
			int status = connection.getResponseCode();
			// For example, a 403 reply throws here, and uploadS3 turns it into a failure
			// broadcast.
			if (status < 200 || status >= 300) {
				throw new IOException("Upload failed with status " + status);
			}
		} finally {
			// Releases the connection on success and on every exception.
			connection.disconnect();
		}
	}

	public static void UploadObject(String uploadUrl, String contentType, String accessType, File body, IoUtils.CopyListener copyListener) throws IOException {
		// A missing file throws FileNotFoundException, an IOException, before any connection
		// opens.
		FileInputStream stream = new FileInputStream(body);
		try {
			UploadObject(uploadUrl, contentType, accessType, stream, copyListener);
		} finally {
			// The file stream is closed whether or not the upload succeeds.
			IoUtils.closeSilently(stream);
		}
	}

	private static void enqueueWork(Context context, Intent intent) {
		// Every request shares job id 100, since JobIntentService expects one id for each service
		// class.
		enqueueWork(context, AWSImageManager.class, 100, intent);
	}

}
