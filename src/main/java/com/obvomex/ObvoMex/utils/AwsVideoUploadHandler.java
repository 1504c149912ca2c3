/*
 * Uploads a local video to cloud storage on a background thread and reports start, progress and
 * the result to a VideoUploadListener on the main thread. The worker first obtains an upload key
 * through a Volley S3KeyRequest, waiting synchronously on a RequestFuture, then streams the file
 * with AWSImageManager.UploadObject, posting each callback through a main-looper Handler. Whatever
 * the outcome, the worker then stops its request queue and deletes the local file, so the file at
 * path does not survive the call.
 */
package com.obvomex.ObvoMex.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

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
import com.obvomex.ObvoMex.listeners.VideoUploadListener;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class AwsVideoUploadHandler {

    /**
     * The lock is held only while the thread is created and started; the upload runs after this
     * method returns, outside the lock.
     */
    public synchronized static void uploadVideoOnAws(final String path, final String groupId, final VideoUploadListener listener) {
        // Bound to the main looper so every listener callback runs on the UI thread rather than
        // the worker.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A fresh queue for each upload, stopped in the finally block.
                RequestQueue queue =
                        Volley.newRequestQueue(
                                AppDelegate.getAppContext().getApplicationContext(),
                                AppUtils.getHurlStackObject(AppDelegate.getAppContext().getApplicationContext(), 0));
                // The key asked for is the group id plus .mp4, for example g1.mp4; the same string
                // later forms the completion URL.
                final String imgAmzKey = String.format("%s.mp4", groupId);
                RequestBuilder.S3KeyBuilder keyRequestBuilder = RequestBuilder.getS3KeyBuilder();
                keyRequestBuilder.setContentType("video/mp4");
                keyRequestBuilder.setAcl("public-read");
                keyRequestBuilder.setKey(imgAmzKey);
                keyRequestBuilder.setHeaderParameter("X-Afty-Community", Constants.DEFAULT_COMMUNITY_ID);
                keyRequestBuilder.setCloudFlareFlag();
                RequestFuture<String> future = RequestFuture.newFuture();
                S3KeyRequest s3KeyRequest = S3KeyRequest.createS3KeyRequest(keyRequestBuilder, future, future);
                // Failure path the worker calls directly for any exception; errors wrapped from an
                // exception carry no network response, so those reports use the default message.
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String responseMsg = "Default Error Msg.";
                        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                            responseMsg = new String(error.networkResponse.data);
                        }
                        // The message is empty only when the server sent an empty body, and then
                        // no callback is posted.
                        if (!TextUtils.isEmpty(responseMsg) && listener != null) {
                            final String finalResponseMsg = responseMsg;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onUploadFailed(finalResponseMsg);
                                }
                            });
                        }
                    }
                };
                queue.add(s3KeyRequest);
                try {
                    // Blocks the worker up to 60 seconds for the key; a timeout, interruption or
                    // request error lands in the outer catch.
                    String s3Key = future.get(60, TimeUnit.SECONDS);
                    try {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onUploadStarted();
                                }
                            }
                        });
                        // The upload uses the key returned by the server, not imgAmzKey; an
                        // IOException here reaches the inner catch and is reported like any other
                        // failure.
                        AWSImageManager.UploadObject(s3Key, "video/mp4", "public-read", new File(path), new IoUtils.CopyListener() {
                            @Override
                            public boolean onBytesCopied(final int current, final int total) {
                                if (listener != null && current < total) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Progress is reported as a percentage, for example 30
                                            // of 120 bytes gives 25; completion once UploadObject
                                            // returns, that is, once the host has accepted the upload.
                                            // long arithmetic keeps large files from overflowing the percentage
                                            listener.onProgress((int) (current * 100L / total));
                                        }
                                    });
                                }
                                // Returning true lets the copy continue; progress is posted only
                                // while current is below total.
                                return true;
                            }
                        });
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    // The URL joins the bucket host with imgAmzKey, so group id g1
                                    // yields an address ending in /g1.mp4.
                                    listener.onUploadCompleted("https://" + AppUtils.getS3BucketURL() + "/" + imgAmzKey);
                                }
                            }
                        });
                    } catch (IOException ie) {
                        errorListener.onErrorResponse(new VolleyError(ie));
                    }
                } catch (Exception e) {
                    errorListener.onErrorResponse(new VolleyError(e));
                } finally {
                    queue.stop();
                    // The local file is deleted after success and failure alike.
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }).start();
    }

}
