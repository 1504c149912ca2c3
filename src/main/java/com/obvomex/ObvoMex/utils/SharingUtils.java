/*
 * Static helpers that build share messages and hand them off to other components. Facebook and
 * Twitter shares go to ApplicationPager with a goal tag. Email and image shares go through
 * ShareIntent.Builder, with a FileHolder that points at the app storage directory. SMS goes to
 * SmsSender, and a referral tweet starts SocialSharingActivity for a result. The community-based
 * methods read the community from the AppSession singleton, so it must be set before they are
 * called; one more helper downloads an image into a fixed file.
 */
package com.obvomex.ObvoMex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Community;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.sharing.ShareIntent;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.ParentBaseActivity;
import com.obvomex.ObvoMex.ui.activity.SocialSharingActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class SharingUtils {

	/**
	 * Goal tags handed to ApplicationPager. The default shares send COIN_PAGE_SHARE_GOAL, the
	 * group shares send GROUP_SHARE_GOAL, and the message shares pass null instead.
	 */
	public static String COIN_PAGE_SHARE_GOAL = "coin_page_share_goal";
	public static String GROUP_SHARE_GOAL = "group_share_goal";

	/**
	 * MIME types set on ShareIntent: a cursor directory type for email and a wildcard over all
	 * image types for the image share.
	 */
	public static final String EMAIL_TYPE = "vnd.android.cursor.dir/email";
	public static final String INSTA_TYPE = "image/*";


	/**
	 * Shares the fixed Facebook text resource with an empty image URL, tagged with the coin-page
	 * goal, and passes the community name and download URL.
	 */
	public static void shareViaFBDefault(Context context) {
		Community community = AppSession.getInstance().getCommunity();
		ApplicationPager.shareFacebook(context, context.getString(R.string.share_fb_default), "", COIN_PAGE_SHARE_GOAL, community.getName(), community.getDownloadUrl());
	}

	/**
	 * The id goes in the text position and the download URL is left empty, so only the group goal
	 * and the community name go with it.
	 */
	public static void shareViaFBGroup(Context context, String id, String imageURL) {
		Community community = AppSession.getInstance().getCommunity();
		ApplicationPager.shareFacebook(context, id, imageURL, GROUP_SHARE_GOAL, community.getName(), "");
	}

	public static void shareViaFBMessage(Context context, String id, String imageURL) {
		ApplicationPager.shareFacebook(context, id, imageURL, null, AppSession.getInstance().getCommunity().getName(), "");
	}

	public static void shareViaTwitterDefault(Context context) {
		Community community = AppSession.getInstance().getCommunity();
		ApplicationPager.shareTwitter(context, context.getString(R.string.share_twitter_default), "", COIN_PAGE_SHARE_GOAL, community.getName(), community.getDownloadUrl());
	}

	public static void shareViaTwitterGroup(Context context, String id, String imageURL) {
		Community community = AppSession.getInstance().getCommunity();
		ApplicationPager.shareTwitter(context, id, imageURL, GROUP_SHARE_GOAL, community.getName(), "");
	}

	/**
	 * Takes context as its last argument, unlike the matching Facebook method, so callers must
	 * watch the argument order.
	 */
	public static void shareViaTwitterMessage(String id, String imageURL, Context context) {
		ApplicationPager.shareTwitter(context, id, imageURL, null, AppSession.getInstance().getCommunity().getName(), "");
	}
	/**
	 * Builds an HTML body. When the group name is not blank it is wrapped in bold and followed by
	 * two line breaks, the click-to-see-more text and the group share URL. For a group named Alpha
	 * the body starts "<b>Alpha</b><br><br>"; with a blank name it is only the click text and the
	 * URL.
	 */
	public static void shareViaEmail(Group group, ParentBaseActivity context) {

		String emailMessage = "";

		if (!StringUtils.isBlank(group.getName())) {
			emailMessage = "<b>" + group.getName() + "</b>";
		}

		if (!emailMessage.equals("")) {
			emailMessage = emailMessage + "<br><br>" + context.getString(R.string.click_to_see_more) + " " + AppUtils.getShareUrl(false, group.getId(), false);
		}else{
			emailMessage = context.getString(R.string.click_to_see_more) + " " + AppUtils.getShareUrl(false, group.getId(), false);

		}
		// The subject defaults to the resource formatted with the community name, but a non-empty
		// client share description replaces it.
		String emailSubj = context.getString(R.string.share_email_subject, AppSession.getInstance().getCommunity().getName());
		if (!TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getShare_description())) {
			emailSubj = AppSession.getInstance().getObvoMexClient().getShare_description();
		}

		// The group image URL is passed as the file, and the FileHolder supplies the app storage
		// directory to go with it.
		new ShareIntent.Builder(emailMessage)
				.setFile(group.getImgFullUrl())
				.setSubject(emailSubj)
				.setType(EMAIL_TYPE)
				.setContext(context)
				.build()
				.share(context, new ShareIntent.FileHolder() {
					@Override
					public File directory() {
						return StorageUtils.getApplicationDirectory(context);
					}
				});

	}


	/**
	 * Shares only the group image, with an empty message typed as any image, and sets no subject.
	 */
	public static void shareViaInsta(Group group, ParentBaseActivity context) {

		String instaMessage = "";

		new ShareIntent.Builder(instaMessage)
				.setFile(group.getImgFullUrl())
				.setType(INSTA_TYPE)
				.setContext(context)
				.build()
				.share(context, new ShareIntent.FileHolder() {
					@Override
					public File directory() {
						return StorageUtils.getApplicationDirectory(context);
					}
				});

	}



	/**
	 * The shorter overloads chain down to the full one. With no subject the value is null, which
	 * later becomes the community name, and the download URL is appended by default.
	 */
	public static void shareViaEmail(String emailMessage, String fileName, Context context) {
		shareViaEmail(null, emailMessage, fileName, context);
	}

	public static void shareViaEmail(String emailSubj, String emailMessage, String fileName, Context context) {
		shareViaEmail(emailSubj, emailMessage, fileName, context, true);
	}

	public static void shareViaEmail(String emailSubj,  String emailMessage, String fileName, Context context, boolean addDownloadUrl) {

		Community community = AppSession.getInstance().getCommunity();
		// With addDownloadUrl the message gains a space and then the download URL, so "Hi" becomes
		// "Hi", a space and the URL.
		if (addDownloadUrl) {
			emailMessage = emailMessage + " " + community.getDownloadUrl();
		}

		new ShareIntent.Builder(emailMessage)
		.setFile(fileName)
		.setSubject(emailSubj == null ? community.getName() : emailSubj)
		.setType(EMAIL_TYPE)
		.setContext(context)
		.build()
		.share(context, new ShareIntent.FileHolder() {
			@Override
			public File directory() {
				return StorageUtils.getApplicationDirectory(context);
			}
		});

	}




	/**
	 * A non-blank path is appended after a space; a blank or null path leaves the message as
	 * given.
	 */
	public static void shareViaSMS(String message, String path, ParentBaseActivity context) {
		if (!StringUtils.isBlank(path)) {
			message = message + " " + path;
		}

		SmsSender.sendSmsWithNewActivity(message, context);
	}

	public static String getDownloadText(Context context) {
		Community community = AppSession.getInstance().getCommunity();

		// The download_app resource must take two format arguments: the client name first and the
		// download URL second.
		return String.format(context.getString(R.string.download_app), context.getString(R.string.client_name), community.getDownloadUrl());
	}


	/**
	 * Starts SocialSharingActivity with the Twitter action. The id travels as the link extra and
	 * the image URL as the file extra. The result comes back to the caller's onActivityResult
	 * under code.
	 */
	public static void shareReferralViaTwitterMessage(String id, String text, String imageURL, Activity context, int code) {
		Community community = AppSession.getInstance().getCommunity();
		context.startActivityForResult(new Intent(context, SocialSharingActivity.class).setAction("com.obvomex.ObvoMex.intent.action.TWITTER").putExtra("text", text).putExtra("file", imageURL).putExtra("name",community.getName()).putExtra("link",id), code);
	}

	/**
	 * Downloads sourceUrl into one fixed file at the root of external storage, replacing that
	 * file's contents on each call. Returns the file's absolute path, or null if any exception is
	 * thrown before the copy finishes.
	 */
	public static String saveImageForSharing(String sourceUrl) {
		String path= null;

		try {
			File root = Environment.getExternalStorageDirectory().getAbsoluteFile();
			File imageFile = new File(root, "downloadedFile.jpg");
			if (imageFile.createNewFile()) {
				imageFile.createNewFile();
			}
			URL url = new URL(sourceUrl);
			URLConnection connection = url.openConnection();
			connection.connect();
			try (InputStream input = new BufferedInputStream(
					connection.getInputStream());
					OutputStream output = new FileOutputStream(imageFile, false)) {

			byte data[] = new byte[1024];

			int count;

			// Copies the stream in chunks of up to 1024 bytes until read returns -1 at end of
			// stream.
			while ((count = input.read(data)) != -1) {
				output.write(data, 0, count);
			}
			output.flush();
			output.close();
			// closing streams
			input.close();
			}
			path = imageFile.getAbsolutePath();
		}catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}

}
