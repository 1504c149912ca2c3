/*
 * Wraps the Universal Image Loader singleton so that screens can show remote or local images with
 * a fitting placeholder. initImageLoader configures the loader and fills the static option fields,
 * each pairing a placeholder drawable for the loading, empty-URI and failed states with caching
 * flags. The display methods then pick one option set and an optional listener and hand the URL
 * and view to the loader. The loader and every option field stay null until initImageLoader runs,
 * so it must be called before any other method here. pause, resume, stop and clear act on the same
 * shared loader.
 */
package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvomex.ObvoMex.R;

import java.io.File;

public class ImageHelper {
	/**
	 * The shared loader singleton; set only by initImageLoader, and every other method
	 * dereferences it.
	 */
	static ImageLoader sImageLoader;
	static DisplayImageOptions sDefaultImageOption;
	/**
	 * Option sets whose fields are public can also be read by callers, for example to pass to the
	 * displayAvatarImage overloads that take a DisplayImageOptions.
	 */
	public static DisplayImageOptions sAapThumbImageOption;
	public static DisplayImageOptions sAapLocalImageOption;
	public static DisplayImageOptions sAapLocalLargeImageOption;
	public static DisplayImageOptions sAapLocalWaveFormImageOption;
	static DisplayImageOptions sProfileDefaultImageOption;
	static DisplayImageOptions sMyDiscussionDefaultImageOption;
	static DisplayImageOptions sAVPDefaultImageOption;
	public static DisplayImageOptions sAAPDefaultImageOption;
	public static DisplayImageOptions sAAPReadOnlyAlbumDefaultImageOption;
	public static DisplayImageOptions sAAPReadOnlyPlaylistDefaultImageOption;
	public static DisplayImageOptions sAudioWaveOption;
	public static DisplayImageOptions sPrimeIconImageOption;
	public static DisplayImageOptions sVerifiedImageOption;
	public static DisplayImageOptions sAAPGenreIconImageOption;
	public static DisplayImageOptions sMoviesImageOption;
	static DisplayImageOptions sAvatarHomeImageOption;
	static DisplayImageOptions sBadgeImageOption;

	/**
	 * Both use the same rounded placeholder drawable, but only sAvatarImageOption rounds the
	 * loaded bitmap; the rect variant shows the downloaded image with square corners.
	 */
	public static DisplayImageOptions sAvatarImageOption, sRectAvatarImageOption;
	static DisplayImageOptions sPhotoImageOption;

	static DisplayImageOptions sCarousalImageOption;

	static DisplayImageOptions sGroupImageOption;
	public static DisplayImageOptions sAvtarImageOption;

	/**
	 * Clears the view background on start, failure and completion, so a background set in the
	 * layout does not stay behind the loaded image. A cancel leaves the background as it is. The
	 * loader hands no view once the view was collected.
	 */
	private static ImageLoadingListener transParentListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			// Runs before the image is fetched, so the layout background is cleared while the
			// placeholder is showing.
			view.setBackgroundColor(Color.TRANSPARENT);

		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			if (view != null) view.setBackgroundColor(Color.TRANSPARENT);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (view != null) view.setBackgroundColor(Color.TRANSPARENT);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			// nothing to do.
		}
	};

	private ImageHelper() {
	}

	/**
	 * Must run once before any display call, since it fills sImageLoader and every option field
	 * read by the methods below.
	 */
	public static void initImageLoader(Context context) {
		sImageLoader = ImageLoader.getInstance();
		// Loader threads run at priority NORM_PRIORITY - 2, which is 5 - 2 = 3. The memory cache
		// keeps only one decoded size per URI. Disk files are named by MD5 of the URI, and the
		// disk cache is capped at 40 * 1024 * 1024 = 41,943,040 bytes. LIFO runs the most recently
		// queued request first.
		ImageLoaderConfiguration imageLoaderconfig = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(40 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO).build();

		sImageLoader.init(imageLoaderconfig);

		// The same thumb drawable covers loading, empty-URI and failure. The image is cached in
		// memory and on disk, and the EXIF orientation is applied when decoding.
		sDefaultImageOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.thumb).showImageForEmptyUri(R.drawable.thumb).showImageOnFail(R.drawable.thumb)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

		sCarousalImageOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.black_carousal).showImageForEmptyUri(R.drawable.black_carousal)
				.showImageOnFail(R.drawable.black_carousal).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

		// SRC_IN keeps the drawable's alpha shape and fills it with the app's primary color, so
		// the chat placeholder takes the theme color.
		default_chat_icon = context.getResources().getDrawable(R.drawable.default_mydiscussion_image);
		default_chat_icon.setColorFilter(AppUtils.getObvomexPrimaryColorCms(context), PorterDuff.Mode.SRC_IN);

		// EXACTLY scales the decoded image down until its width, its height or both equal the
		// target size.
		sMyDiscussionDefaultImageOption = new DisplayImageOptions.Builder().showImageOnLoading(default_chat_icon).showImageForEmptyUri(default_chat_icon)
				.showImageOnFail(default_chat_icon).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

		sProfileDefaultImageOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.profile_default_background).showImageForEmptyUri(R.drawable.profile_default_background)
				.showImageOnFail(R.drawable.profile_default_background).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

		sAVPDefaultImageOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.video_thumb).showImageForEmptyUri(R.drawable.video_thumb)
				.showImageOnFail(R.drawable.video_thumb).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

		sAAPDefaultImageOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_audio_player).showImageForEmptyUri(R.drawable.bg_audio_player)
				.showImageOnFail(R.drawable.bg_audio_player).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

		sAAPReadOnlyAlbumDefaultImageOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.aap_row_place_holder).showImageForEmptyUri(R.drawable.aap_row_place_holder)
				.showImageOnFail(R.drawable.aap_row_place_holder).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

		sAAPReadOnlyPlaylistDefaultImageOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.playlist_default_icon).showImageForEmptyUri(R.drawable.playlist_default_icon)
				.showImageOnFail(R.drawable.playlist_default_icon).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

		sAapThumbImageOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.aap_row_place_holder).showImageForEmptyUri(R.drawable.aap_row_place_holder)
				.showImageOnFail(R.drawable.aap_row_place_holder).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

		// The local variants turn off both caches, so each display decodes again from the URI and
		// a changed local file is picked up. getFileFromCache finds no entry for images shown this
		// way.
		sAapLocalImageOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.aap_row_place_holder).cacheInMemory(false).cacheOnDisk(false)
				.showImageForEmptyUri(R.drawable.aap_row_place_holder).showImageOnFail(R.drawable.aap_row_place_holder).considerExifParams(true).build();

		sAapLocalLargeImageOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_audio_player).cacheInMemory(false).cacheOnDisk(false)
				.showImageForEmptyUri(R.drawable.bg_audio_player).showImageOnFail(R.drawable.bg_audio_player).considerExifParams(true).build();

		sAapLocalWaveFormImageOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.waveform).cacheInMemory(false).cacheOnDisk(false)
				.showImageForEmptyUri(R.drawable.waveform).showImageOnFail(R.drawable.waveform).considerExifParams(true).build();

		sAudioWaveOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.waveform).showImageForEmptyUri(R.drawable.waveform).showImageOnFail(R.drawable.waveform)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

		sPrimeIconImageOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub_default).showImageForEmptyUri(R.drawable.ic_stub_default)
				.showImageOnFail(R.drawable.ic_stub_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

		sVerifiedImageOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.verify).showImageForEmptyUri(R.drawable.verify).showImageOnFail(R.drawable.verify)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

		sAAPGenreIconImageOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.genre_icon).showImageForEmptyUri(R.drawable.genre_icon)
				.showImageOnFail(R.drawable.genre_icon).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

		// No placeholder drawable is set, so no image is supplied for the loading, empty or failed
		// states.
		sMoviesImageOption = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

		sAvtarImageOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.stub_avatar).showImageForEmptyUri(R.drawable.stub_avatar).showImageOnFail(R.drawable.stub_avatar)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

		// rounded avatar placeholder
		int width = context.getResources().getDimensionPixelSize(R.dimen.user_thumb_radius);
		// width is read from a dimension resource and used as the corner radius for both the
		// placeholder and the loaded avatars.
		Bitmap avtarLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.stub_avatar);
		// Arguments are bitmap, corner radius and margin 0. For example, a 40px radius on an
		// 80px-square bitmap turns the corners into a full circle.
		RoundedBitmapDisplayer.RoundedDrawable drawable = new RoundedBitmapDisplayer.RoundedDrawable(avtarLogo, width, 0);
		// ADD with a fully transparent color adds zero to each channel, so the drawn pixels keep
		// their own colors.
		drawable.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.ADD);

		// The RoundedBitmapDisplayer uses the same radius as the placeholder, so the loaded image
		// and the placeholder have matching corners.
		sAvatarImageOption = new DisplayImageOptions.Builder().showImageOnLoading(drawable).showImageForEmptyUri(drawable).showImageOnFail(drawable).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).displayer(new RoundedBitmapDisplayer(width)).build();

		// Same settings as sAvatarImageOption, held as a separate instance that is used only by
		// displayHomeAvatarImage.
		sAvatarHomeImageOption = new DisplayImageOptions.Builder().showImageOnLoading(drawable).showImageForEmptyUri(drawable).showImageOnFail(drawable).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).displayer(new RoundedBitmapDisplayer(width)).build();

		// The rounded drawable is still the placeholder, but with no displayer the loaded bitmap
		// is shown unrounded.
		sRectAvatarImageOption = new DisplayImageOptions.Builder().showImageOnLoading(drawable).showImageForEmptyUri(drawable).showImageOnFail(drawable).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();

		sPhotoImageOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_stub_photo).showImageForEmptyUri(R.drawable.img_stub_photo)
				.showImageOnFail(R.drawable.img_stub_photo).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

		sGroupImageOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub_default).showImageForEmptyUri(R.drawable.ic_stub_default).showImageOnFail(
				R.drawable.ic_stub_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

		// Like sMoviesImageOption, there is no placeholder, only caching and EXIF handling.
		sBadgeImageOption = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
	}

	/**
	 * Displays an image with the avatar placeholder option and the given
	 * listener.
	 * 
	 * @param imageURL
	 * @param imageView
	 * @param listener
	 */
	public static void displayDefaultAvtarWithListener(String imageURL, ImageView imageView, ImageLoadingListener listener) {
		// A null view ends the call silently; the other display methods here follow the same
		// guard, except for the noted ones.
		if (imageView == null) {
			return;
		}
		sImageLoader.displayImage(imageURL, imageView, sAvtarImageOption, listener);
	}

	public static void displayDefaultImage(String imageURL, ImageView imageAware) {
		if (imageAware == null) {
			return;
		}

		// Passing a null listener means no callbacks are delivered to the caller.
		sImageLoader.displayImage(imageURL, imageAware, sDefaultImageOption, null);
	}

	public static void displayAapThumbImage(String imageURL, ImageView imageAware) {
		if (imageAware == null) {
			return;
		}

		// transParentListener clears the view's background once loading starts, fails or
		// completes.
		sImageLoader.displayImage(imageURL, imageAware, sAapThumbImageOption, transParentListener);
	}

	public static void displayAapLocalImage(String imageURL, ImageView imageAware, ImageLoadingListener iListener) {
		if (imageAware == null) {
			return;
		}

		// Because the local option disables both caches, the caller's listener sees a fresh decode
		// on every call.
		sImageLoader.displayImage(imageURL, imageAware, sAapLocalImageOption, iListener);
	}

	public static void displayDefaultImageWithListener(String imageURL, ImageView imageAware, ImageLoadingListener listener) {
		if (imageAware == null) {
			return;
		}

		sImageLoader.displayImage(imageURL, imageAware, sDefaultImageOption, listener);
	}

	public static void displayMyDiscussionDefaultImage(String imageURL, ImageView imageAware) {

		if (imageAware == null) {
			return;
		}

		sImageLoader.displayImage(imageURL, imageAware, sMyDiscussionDefaultImageOption, null);
	}

	public static void displayProfileDefaultImage(String imageURL, ImageView imageAware) {

		if (imageAware == null) {
			return;
		}

		sImageLoader.displayImage(imageURL, imageAware, sProfileDefaultImageOption, null);
	}

	public static void displayProfileDefaultImage(String imageURL, ImageView imageAware, ImageLoadingListener listener) {

		if (imageAware == null) {
			return;
		}

		sImageLoader.displayImage(imageURL, imageAware, sProfileDefaultImageOption, listener);
	}

	public static void displayAvpDefaultImage(String imageURL, ImageView imageAware) {

		if (imageAware == null) {
			return;
		}

		sImageLoader.displayImage(imageURL, imageAware, sAVPDefaultImageOption, null);
	}

	/**
	 * No null check on the view; it is passed straight to the loader.
	 */
	public static void displayAapDefaultImage(String imageURL, boolean isLarge, ImageView imageAware, ImageLoadingListener listener) {

		// isLarge false keeps sAAPDefaultImageOption, which caches in memory and on disk. isLarge
		// true switches to sAapLocalLargeImageOption, which has the same bg_audio_player
		// placeholder but no caching.
		DisplayImageOptions options = sAAPDefaultImageOption;
		if (isLarge)
			options = sAapLocalLargeImageOption;

		sImageLoader.displayImage(imageURL, imageAware, options, listener);
	}

	public static void displayAapDefaultWaveFormImage(String imageURL, ImageView imageAware, ImageLoadingListener listener) {

		if (imageAware == null) {
			return;
		}
		// Uses the same option set as displayAapDefaultImage with isLarge false, so the
		// placeholder shown here is bg_audio_player.
		sImageLoader.displayImage(imageURL, imageAware, sAAPDefaultImageOption, listener);
	}

	public static void displayCarousalImage(String imageURL, ImageView imageAware, ImageLoadingListener listener) {

		if (imageAware == null) {
			return;
		}
		sImageLoader.displayImage(imageURL, imageAware, sCarousalImageOption, listener);
	}

	public static void displayDefaultImage(String imageURL, ImageView imageAware, ImageLoadingListener listener) {
		if (imageAware == null) {
			return;
		}
		sImageLoader.displayImage(imageURL, imageAware, sDefaultImageOption, listener);
	}

	/**
	 * Takes an ImageAware rather than an ImageView, so any target wrapped in that interface can be
	 * used. No listener is attached.
	 */
	public static void displayDefaultImage(String imageURL, ImageAware imageAware) {
		if (imageAware == null) {
			return;
		}
		sImageLoader.displayImage(imageURL, imageAware, sDefaultImageOption);
	}

	public static void displayRectAvatarImage(String imageURL, ImageView imageAware) {
		if (imageAware == null) {
			return;
		}
		// Shows the square-cornered avatar with the rounded placeholder and no listener.
		sImageLoader.displayImage(imageURL, imageAware, sRectAvatarImageOption);
	}

	/**
	 * Applies whatever option set the caller supplies; the fixed-option overloads below delegate
	 * here so they share its null guard.
	 */
	public static void displayAvatarImage(String imageURL, ImageView imageAware, DisplayImageOptions options) {

		if (imageAware == null) {
			return;
		}
		sImageLoader.displayImage(imageURL, imageAware, options);
	}

	public static void displayAvatarImage(String imageURL, ImageView imageAware, DisplayImageOptions options, ImageLoadingListener listener) {

		if (imageAware == null) {
			return;
		}
		sImageLoader.displayImage(imageURL, imageAware, options, listener);
	}

	public static void displayAvatarImage(String imageURL, ImageView imageAware) {

		// Routes through the three-argument overload, so it gets the null-view guard and the
		// rounded sAvatarImageOption.
		displayAvatarImage(imageURL, imageAware, sAvatarImageOption);
	}

	public static void displayAvatarImage(String imageURL, ImageView imageAware, ImageLoadingListener listener) {

		displayAvatarImage(imageURL, imageAware, sAvatarImageOption, listener);
	}

	/**
	 * Does nothing with either argument; the view keeps whatever it currently shows.
	 */
	public static void removeAvatarImage(String imageURL, ImageView imageAware) {
		// no-op
	}

	public static void displayPhotoImage(String imageURL, ImageView imageAware) {

		if (imageAware == null) {
			return;
		}
		sImageLoader.displayImage(imageURL, imageAware, sPhotoImageOption);
	}

	public static void displayHomeAvatarImage(String imageURL, ImageView imageAware) {

		// No null check on the view; a null view goes straight to the loader.
		sImageLoader.displayImage(imageURL, imageAware, sAvatarHomeImageOption);
	}

	public static void displayBadgeImage(String imageURL, ImageView imageAware) {

		if (imageAware == null) {
			return;
		}
		// With no placeholder in sBadgeImageOption, nothing is supplied for the view while the
		// badge loads or when it fails.
		sImageLoader.displayImage(imageURL, imageAware, sBadgeImageOption);
	}

	public static Bitmap getBitMapFromUrl(String imageURL) {
		// Blocks the calling thread until the image is loaded and decoded. It uses no option set
		// from this class, so a call from the main thread stalls the UI for the whole download.
		return sImageLoader.loadImageSync(imageURL);
	}

	public static File getFileFromCache(String imageURL) {
		// Looks the URL up by its MD5 file name in the disk cache configured in initImageLoader.
		// Only images displayed with cacheOnDisk(true) were written there.
		return sImageLoader.getDiskCache().get(imageURL);
	}

	public static void clear() {
		// Empties both caches, so the next display of any URL fetches and decodes it again.
		sImageLoader.clearDiskCache();
		sImageLoader.clearMemoryCache();
	}

	public static void pause() {
		// Loading tasks wait until resume() is called, and images already on screen stay in place.
		sImageLoader.pause();
	}

	public static void resume() {
		sImageLoader.resume();
	}

	public static void stop() {
		// Acts on the shared loader, so every screen's pending loads are affected, not just the
		// caller's.
		sImageLoader.stop();
	}

	public static void displayAapAlbumReadOnlyRowDefaultImage(String imageURL, ImageView imageAware) {

		if (imageAware == null) {
			return;
		}

		// The album row, playlist row and genre icon methods all pair their placeholder with
		// transParentListener to clear the row's layout background.
		sImageLoader.displayImage(imageURL, imageAware, sAAPReadOnlyAlbumDefaultImageOption, transParentListener);
	}

	public static void displayAapPlaylistReadOnlyRowDefaultImage(String imageURL, ImageView imageAware) {

		if (imageAware == null) {
			return;
		}

		sImageLoader.displayImage(imageURL, imageAware, sAAPReadOnlyPlaylistDefaultImageOption, transParentListener);
	}

	public static void displayAapGenreIcon(String imageURL, ImageView imageAware) {

		if (imageAware == null) {
			return;
		}

		sImageLoader.displayImage(imageURL, imageAware, sAAPGenreIconImageOption, transParentListener);
	}

	/**
	 * Set and tinted by initImageLoader and used as all three placeholders of
	 * sMyDiscussionDefaultImageOption; it is null before initialization.
	 */
	public static Drawable default_chat_icon;

	/**
	 * Accepts only a SimpleImageLoadingListener, so callers can override just the callbacks they
	 * need. The movie option has no placeholders.
	 */
	public static void displayMovieImage(String imageURL, ImageView imageAware, SimpleImageLoadingListener listener) {
		if (imageAware == null) {
			return;
		}

		sImageLoader.displayImage(imageURL, imageAware, sMoviesImageOption, listener);
	}

	public static void displayVideoImage(String imageURL, ImageView imageAware) {
		if (imageAware == null) {
			return;
		}

		// Shares sMoviesImageOption with displayMovieImage but attaches no listener.
		sImageLoader.displayImage(imageURL, imageAware, sMoviesImageOption);
	}

}
