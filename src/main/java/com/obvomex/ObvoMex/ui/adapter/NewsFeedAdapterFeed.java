/*
 * Binds a mixed feed of NewsFeedItem cards into a RecyclerView. getItemViewType maps each item's
 * lower-cased type string, plus a child card type for audio, photo and challenge items, to an
 * integer view type. onCreateViewHolder inflates the matching holder in either the new or the
 * legacy card layout, and onBindViewHolder casts the holder back and hands it to a per-type
 * get...View method. Each bind method first fills the shared header, details, image and theme
 * through parent-class helpers, then sets its own text, visibility and click listeners, which
 * route to redirectToSubItemClick with the item and position. The theme, the feed type and a list
 * of featured-feed text views are static and shared by every instance until
 * resetAdapterToNormalViews clears them; flags such as isFlatLayout and isMetaDataEnabled must
 * read the same when a holder is created and when it is bound.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedPagination;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedThemeInfo;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.listeners.FeedHeaderSetUp;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.fragment.FeaturedFeedFragment;
import com.obvomex.ObvoMex.ui.fragment.NewsFeedFragment;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;
import java.util.ArrayList;
import java.util.List;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.AapSetting;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.CoverPhotoBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.PollsOptionContent;
import com.obvomex.ObvoMex.api.model.response.obvomex.SubscriptionControlBean;
import com.obvomex.ObvoMex.data.LockedContentCard;
import com.obvomex.ObvoMex.ui.SensibleLinkMovementMethod;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.FeaturedFeedListActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.activity.TransparentActivity;
import com.obvomex.ObvoMex.ui.custom.MakeMojiProxy;
import com.obvomex.ObvoMex.ui.fragment.dialog.AccessLevelBottomSheetFragment;
import com.obvomex.ObvoMex.ui.widget.CustomViewPager;
import com.obvomex.ObvoMex.ui.widget.EllipsizingTextView;
import com.obvomex.ObvoMex.ui.widget.FriendsWhoViewedLL;
import com.obvomex.ObvoMex.ui.widget.lock.LockLayout;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ChoosableSqureRoundedImageView;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.CustomTypefaceSpan;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.FontManager;
import com.obvomex.ObvoMex.utils.ImageUtils;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.ThemeUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Extends the shared feed/forum adapter, which supplies the view-holder base classes, the populate
 * helpers, getItem, redirectToSubItemClick and the fields used here without being declared, such
 * as width, cardLayoutType, cardThemeAttr, doShowTimeStamp, isMetaDataEnabled, feedTopicShape,
 * coinsStr and mActivity.
 */
public class NewsFeedAdapterFeed extends FeedForumParentAdapterRecyclerView<NewsFeedItem> {
	/**
	 * These numbers are the keys shared by getItemViewType, onCreateViewHolder and
	 * onBindViewHolder. A type only works when all three switches handle the same number, and each
	 * VIEW_TYPE value here is distinct so that one number always means one holder class and one
	 * bind method.
	 */
	private static final int VIEW_TYPE_DISCUSSION = 0;
	private static final int VIEW_TYPE_AUDIO_TRACK = 1;
	private static final int VIEW_TYPE_VIDEO = 2;
	private static final int VIEW_TYPE_SOCIAL_ITEM = 3;
	private static final int VIEW_TYPE_COMIC = 21;
	private static final int VIEW_TYPE_CLIENT_CHALLENGE = 4;
	private static final int VIEW_TYPE_NEWS_ARTICLE = 5;
	private static final int VIEW_TYPE_MERCHANDISE = 6;
	private static final int VIEW_TYPE_REWARD = 7;
	private static final int VIEW_TYPE_TRIVIA = 9;
	private static final int VIEW_TYPE_POLL = 10;
	private static final int VIEW_TYPE_GIF = 11;
	private static final int VIEW_TYPE_PHOTOGALLERY = 12;
	private static final int VIEW_TYPE_AUDIO_NEW = 13;
	private static final int VIEW_TYPE_AUDIO_ALBUM = 14;
	private static final int VIEW_TYPE_AUDIO_PLAYLIST = 15;
	private static final int VIEW_TYPE_MOVIES = 16;
	private static final int VIEW_TYPE_SERIES = 17;
	private static final int VIEW_TYPE_SEASON_EPISODE = 18;
	private static final int VIEW_TYPE_MOVIES_EXTRA = 19;
	private static final int VIEW_TYPE_SEASON_EXTRA = 20;
	private static final int VIEW_TYPE_PHOTO = 8;
	/**
	 * A child card value rather than a view type. The client-challenge branch of onBindViewHolder
	 * compares the child card type with the literal 1 to choose the referral bind.
	 */
	public static final int REFERRAL_CARD_TYPE = 1;
	/**
	 * The advertisement and later types are public so other classes can name them. Their values
	 * continue from the comic type's 21 upward, so they do not clash with the private types above.
	 */
	public static final int VIEW_TYPE_VIDEO_ADS = 24;
	public static final int VIEW_TYPE_PHOTO_ADS = 23;
	public static final int VIEW_TYPE_GIF_ADS = 25;
	public static final int VIEW_TYPE_ARTICLE_ADS = 22;
	public static final int VIEW_TYPE_DEALS = 26;
	public static final int VIEW_TYPE_FACEBOOK_ADS = 27;
	public static final int VIEW_TYPE_MERCHANDISE_FLAT = 28;
	/**
	 * The header position carries no card content. Its bind only hands the inflated root view to
	 * the FeedHeaderSetUp callback, which builds the header outside this adapter.
	 */
	public static final int VIEW_TYPE_HEADER = 29;

	/**
	 * Linear search that compares ids with equals and returns the first position whose item has
	 * the same id as the given one. It returns -1 both for an empty adapter and when no id
	 * matches, so a caller must check the result before using it as an index. The cost grows with
	 * the list: 500 items can take 500 comparisons.
	 */
	public int getItemPosition(NewsFeedItem item) {
		if (this.getItemCount() == 0)
			return (-1);
		for (int i = 0; i < this.getItemCount(); i++) {
			if (this.getItem(i).getId().equals(item.getId()))
				return i;
		}
		return -1;
	}

	/**
	 * Static, so every instance shares it. Holder constructors read it at creation time to decide
	 * whether their text views go into the static textviews list or into the holder's own
	 * localTextViews. Within this class only resetAdapterToNormalViews writes it, setting it back
	 * to REGULAR_FEED.
	 */
	private static NewsFeedAdapter.FeedType feedType = NewsFeedAdapter.FeedType.REGULAR_FEED;
	/**
	 * Static list of text views collected from every holder created while feedType is
	 * FEATURED_FEED. It grows by two to five views per such holder and is only emptied by
	 * resetAdapterToNormalViews.
	 */
	public static List<TextView> textviews = new ArrayList<>();
	/**
	 * Static theme shared by all instances and written by setThemeAttr. populateUserInfoAAP uses
	 * it when an item has no theme of its own, and getAdvanceAudioView checks it first when
	 * tinting the more-options icon.
	 */
	public static NewsFeedThemeInfo themeAttr;
	/**
	 * Paging state kept for callers. This class only stores it and hands it back.
	 */
	private NewsFeedPagination pagination;
	/**
	 * Read by getItemViewType to choose the flat merchandise type for product items. Change it
	 * through setFlatLayout, which also refreshes the list.
	 */
	private boolean isFlatLayout;
	/**
	 * Optional header callback. When it is null, binding the header position does nothing.
	 */
	private FeedHeaderSetUp feedHeaderSetUp = null;
	/**
	 * Waveform bitmap decoded once in the constructor from the drawable resources.
	 */
	Bitmap icon;

	public NewsFeedPagination getPagination() {
		return pagination;
	}

	public void setPagination(NewsFeedPagination pagination) {
		this.pagination = pagination;
	}

	public boolean isFlatLayout() {
		return isFlatLayout;
	}

	/**
	 * notifyDataSetChanged makes the RecyclerView ask getItemViewType again for every position, so
	 * product cards move between the flat and the regular merchandise holders. Without it, holders
	 * that already exist would keep the old layout until they are recycled.
	 */
	public void setFlatLayout(boolean is_flat_layout) {
		this.isFlatLayout = is_flat_layout;
		this.notifyDataSetChanged();
	}

	/**
	 * Host fragment. Hashtag clicks, the song-progress callback, the unlock result and its
	 * progress dialog all go through it. getAdvanceAudioView casts it to SongChangeProgress
	 * whenever a track is in its running state.
	 */
	private BaseFragment baseFragment;

	/**
	 * Takes the host activity for the parent class, the fragment that receives the callbacks
	 * above, and an optional header callback that may be null.
	 */
	public NewsFeedAdapterFeed(Activity activity, BaseFragment fragment,
			FeedHeaderSetUp feedHeaderSetUp) {
		super(activity);
		// Stable ids let the RecyclerView keep each holder with its item when items move. The flag
		// has to be set before the adapter is attached, and it depends on getItemId returning the
		// same value for the same item on every call.
		this.setHasStableIds(true);
		this.baseFragment = fragment;
		this.feedHeaderSetUp = feedHeaderSetUp;
		// Decodes the waveform drawable once through the activity's resources rather than on every
		// bind.
		this.icon = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.waveform);
	}

	@Override
	public void setListViewDivider(Drawable divider) {
		// Only stores the divider in the inherited field; nothing else is redrawn here.
		this.listViewDivider = divider;
	}

	@Override
	public void onSpannableClick(String tag) {
		// A tapped hashtag span arrives as its bare tag and is resubmitted to the host's search as
		// '#' plus the tag, so 'music' becomes '#music'. The outside flag in the app preferences
		// is set before the query is submitted. Hosts other than the two feed fragments ignore the
		// click.
		if (baseFragment instanceof NewsFeedFragment) {
			ObvomexPrefs.getAppPrefs(mActivity).setIsFromOutside(true);
			((NewsFeedFragment) baseFragment).onQueryTextSubmit("#" + tag);
		} else if (baseFragment instanceof FeaturedFeedFragment) {
			ObvomexPrefs.getAppPrefs(mActivity).setIsFromOutside(true);
			((FeaturedFeedFragment) baseFragment).onQueryTextSubmit("#" + tag);
		}

	}

	/**
	 * Binds a series card. The shared header, details, image and theme helpers run first, with the
	 * view-series button themed. Then the friends-who-viewed strip, the count, the call-to-action,
	 * title, caption and the VR marker are set, and every tappable area opens the item through
	 * redirectToSubItemClick with this position.
	 */
	private void getSeriesView(final int position,
			final FeedForumParentAdapterRecyclerView<NewsFeedItem>.SeriesViewHolder viewHolder) {
		final NewsFeedItem item = getItem(position);
		populateUserInfo(item, viewHolder);
		populateDiscussionDetails(item, viewHolder, position);
		populateCardImageInfo(item, viewHolder, position);
		populateThemeInfo(item, viewHolder, viewHolder.btnCallToActionViewSeries);

		// A failure inside the friends-who-viewed strip is printed and ignored, so the rest of the
		// card still binds.
		try {
			viewHolder.layoutWhoView.checkifFriendsWhoViewdEnabled(item
					.getFriend_view_count());
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		// The count text is the friend view count passed through formatRelativeNumber.
		viewHolder.viewCount.setText(StringUtils.formatRelativeNumber(item
				.getFriend_view_count()));

		// Unlike movie, extra and episode cards, which check the button URL, a series card checks
		// the button text and keeps the button visible in both branches. Only the label differs:
		// the item's own text, or the default view_series_text string.
		if (!StringUtils.isBlank(item.getContent().getCta_button_text())) {
			viewHolder.btnCallToActionViewSeries.setVisibility(View.VISIBLE);
			// Caps the button at half the inherited width, so a width of 1080 px limits it to 540
			// px and a long label cannot push other views off the card.
			viewHolder.btnCallToActionViewSeries.setMaxWidth(width / 2);

			if (!StringUtils
					.isBlank(item.getContent().getCta_button_text())) {
				viewHolder.btnCallToActionViewSeries.setText(item
						.getContent().getCta_button_text());
			}
		} else {
			// Without custom text the button still shows, with the default label
			viewHolder.btnCallToActionViewSeries.setVisibility(View.VISIBLE);
			viewHolder.btnCallToActionViewSeries.setText(R.string.view_series_text);

		}

		if (!StringUtils
				.isBlank(item.getContent().getTitle())) {
			viewHolder.tvTitle.setVisibility(View.VISIBLE);
			// Titles go through getSpannableString, which passes this adapter along, so spans in
			// the title can report back through onSpannableClick.
			viewHolder.tvTitle.setText(getSpannableString(item
					.getContent().getTitle()));
		} else {
			viewHolder.tvTitle.setVisibility(View.GONE);
		}

		if (!StringUtils
				.isBlank(item.getContent().getCaption())) {
			// The caption is shown only when it has non-blank text; a blank caption hides the view
			// completely instead of leaving an empty gap.
			viewHolder.tvCaption.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(item.getContent().getCaption())) {
				viewHolder.tvCaption.setText(item.getContent()
						.getCaption());
			}

			// The show-more/show-less handling is added after the caption text is in place,
			// because it works on the text the view already holds.
			createCaptionWithShowMoreShowLess(viewHolder.tvCaption, item, this);

		} else {
			viewHolder.tvCaption.setVisibility(View.GONE);
		}


		// All four areas open the same item with the same position. That lets the shared redirect
		// logic tell the areas apart by the view it receives.
		viewHolder.layoutWhoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redirectToSubItemClick(v, item, position);
			}
		});
		viewHolder.photoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redirectToSubItemClick(v, item, position);
			}
		});
		viewHolder.btnCallToActionViewSeries.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redirectToSubItemClick(v, item, position);
			}
		});
		viewHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redirectToSubItemClick(v, item, position);
			}
		});
		// For VR photos the marker image is fetched asynchronously through the shared image loader
		// from the client config's VR photo icon URL. A null bitmap returns early and leaves the
		// icon as it was.
		if (item.getContent().isVr_photo()) {
			viewHolder.vrPanoImage.setVisibility(View.VISIBLE);
			ObvoMexClient obvomexClient = AppDelegate.getInstance()
					.getObvomexClient();
			ImageLoader.getInstance().loadImage(
					obvomexClient.getVr_photo_icon(),
					ImageHelper.sAudioWaveOption,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							super.onLoadingStarted(imageUri, view);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							Bitmap bitmapImage = null;
							if (loadedImage == null) {
								return;
							}

							bitmapImage = loadedImage;
							viewHolder.vrPanoImage.setImageBitmap(bitmapImage);

						}
					});
		} else {
			// Non-VR items hide the marker, so a recycled holder does not keep the previous item's
			// icon.
			viewHolder.vrPanoImage.setVisibility(View.GONE);
		}

		// This parent-class overload runs last in every bind, after all text of the card has been
		// set.
		setTextColor(viewHolder.localTextViews, viewHolder);
	}

	/**
	 * Binds a season-extra card. SeasonExtraViewHolder is a MovieViewHolder over the extras
	 * layout, so the steps and rules match getMoviesView: the shared helpers, friends strip,
	 * call-to-action, title, caption, VR and live markers, and click routing.
	 */
	private void getSeasonExtra(final int position,
								final SeasonExtraViewHolder viewHolder) {

		final NewsFeedItem item = getItem(position);
		populateUserInfo(item, viewHolder);
		populateDiscussionDetails(item, viewHolder, position);
		populateCardImageInfo(item, viewHolder, position);
		populateThemeInfo(item, viewHolder, viewHolder.callToActionButton);
		try {
			viewHolder.layoutWhoView.checkifFriendsWhoViewdEnabled(item
					.getFriend_view_count());
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		viewHolder.viewCount.setText(StringUtils.formatRelativeNumber(item
				.getFriend_view_count()));

		// The button appears only when the item has a non-blank button URL. The custom text
		// replaces the label only when present; otherwise the text already in the view stays.
		if (!StringUtils.isBlank(item.getContent().getCta_button_url())) {
			viewHolder.callToActionButton.setVisibility(View.VISIBLE);
			viewHolder.callToActionButton.setMaxWidth(width / 2);

			if (!StringUtils
					.isBlank(item.getContent().getCta_button_text())) {
				viewHolder.callToActionButton.setText(item
						.getContent().getCta_button_text());
			}
		} else {
			viewHolder.callToActionButton.setVisibility(View.GONE);
		}

		// The title is always set here, even when blank, whereas the series card hides an empty
		// title.
		viewHolder.tvVideoTitle.setText(getSpannableString(item
				.getContent().getTitle()));

		if (!StringUtils
				.isBlank(item.getContent().getCaption())) {
			viewHolder.tvVideoCaption.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(item.getContent().getCaption())) {
				viewHolder.tvVideoCaption.setText(item.getContent()
						.getCaption());
			}

			createCaptionWithShowMoreShowLess(viewHolder.tvVideoCaption,
					item, this);

		} else {
			viewHolder.tvVideoCaption.setVisibility(View.GONE);
		}
		// The client config supplies the icon URLs. The VR icon is loaded only when its URL is
		// neither null nor empty, while the live-stream icon URL is passed to the loader as it is.
		ObvoMexClient obvomexClient = AppDelegate.getInstance().getObvomexClient();
		if (item.getContent().isVREnabled()) {
			viewHolder.vrVidIcon.setVisibility(View.VISIBLE);

			if (obvomexClient.getVr_video_icon() != null
					&& !obvomexClient.getVr_video_icon().equals("")) {
				ImageLoader.getInstance().loadImage(
						obvomexClient.getVr_video_icon(),
						ImageHelper.sAudioWaveOption,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
														 View view) {
								super.onLoadingStarted(imageUri, view);
							}

							@Override
							public void onLoadingComplete(String imageUri,
														  View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								Bitmap bitmapImage = null;
								if (loadedImage == null) {
									return;
								}

								bitmapImage = loadedImage;

								viewHolder.vrVidIcon
										.setImageBitmap(bitmapImage);

							}
						});
			}
		} else {
			viewHolder.vrVidIcon.setVisibility(View.GONE);
		}

		// Live-streaming items show the live container and load its icon asynchronously. A null
		// bitmap leaves the previous image in place, and items without live streaming hide the
		// container.
		if (item.getContent().isEnable_live_streaming()) {
			viewHolder.liveVrConatiner.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().loadImage(
					obvomexClient.getLive_streaming_icon(),
					ImageHelper.sAudioWaveOption,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							super.onLoadingStarted(imageUri, view);
						}

						@Override
						public void onLoadingComplete(String imageUri,
													  View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
							Bitmap bitmapImage = null;
							if (loadedImage == null) {
								return;
							}

							bitmapImage = loadedImage;

							viewHolder.liveStreamingIcon
									.setImageBitmap(bitmapImage);

						}
					});

		} else {
			viewHolder.liveVrConatiner.setVisibility(View.GONE);
		}


		viewHolder.layoutWhoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redirectToSubItemClick(v, item, position);
			}
		});
		// One listener object is shared by the video area, the card and the button, and all three
		// open the item the same way.
		View.OnClickListener listEpisodeClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redirectToSubItemClick(v, item, position);
			}
		};
		viewHolder.videoLayout.setOnClickListener(listEpisodeClickListener);
		viewHolder.cardLayout.setOnClickListener(listEpisodeClickListener);
		viewHolder.callToActionButton
				.setOnClickListener(listEpisodeClickListener);
		setTextColor(viewHolder.localTextViews, viewHolder);
	}

	/**
	 * Binds movie and movie-extra cards, which share MovieViewHolder and this method. The order
	 * and the rules match getSeasonExtra: the button depends on its URL, the title is always set,
	 * and the VR and live icons load asynchronously from the client config.
	 */
	private void getMoviesView(final int position,
			final MovieViewHolder viewHolder) {
		final NewsFeedItem item = getItem(position);
		populateUserInfo(item, viewHolder);
		populateDiscussionDetails(item, viewHolder, position);
		populateCardImageInfo(item, viewHolder, position);
		populateThemeInfo(item, viewHolder, viewHolder.callToActionButton);
		try {
			viewHolder.layoutWhoView.checkifFriendsWhoViewdEnabled(item
					.getFriend_view_count());
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		viewHolder.viewCount.setText(StringUtils.formatRelativeNumber(item
				.getFriend_view_count()));

		// The call-to-action is keyed on the button URL; a blank URL hides the button.
		if (!StringUtils.isBlank(item.getContent().getCta_button_url())) {
			viewHolder.callToActionButton.setVisibility(View.VISIBLE);
			viewHolder.callToActionButton.setMaxWidth(width / 2);

			if (!StringUtils
					.isBlank(item.getContent().getCta_button_text())) {
				viewHolder.callToActionButton.setText(item
						.getContent().getCta_button_text());
			}
		} else {
			viewHolder.callToActionButton.setVisibility(View.GONE);
		}

		viewHolder.tvVideoTitle.setText(getSpannableString(item
				.getContent().getTitle()));

		if (!StringUtils
				.isBlank(item.getContent().getCaption())) {
			viewHolder.tvVideoCaption.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(item.getContent().getCaption())) {
				viewHolder.tvVideoCaption.setText(item.getContent()
						.getCaption());
			}

			createCaptionWithShowMoreShowLess(viewHolder.tvVideoCaption,
					item, this);

		} else {
			viewHolder.tvVideoCaption.setVisibility(View.GONE);
		}
		// The client config is read once and used for both the VR and the live-stream icon URLs
		// below.
		ObvoMexClient obvomexClient = AppDelegate.getInstance().getObvomexClient();
		if (item.getContent().isVREnabled()) {
			viewHolder.vrVidIcon.setVisibility(View.VISIBLE);

			if (obvomexClient.getVr_video_icon() != null
					&& !obvomexClient.getVr_video_icon().equals("")) {
				ImageLoader.getInstance().loadImage(
						obvomexClient.getVr_video_icon(),
						ImageHelper.sAudioWaveOption,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								super.onLoadingStarted(imageUri, view);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								Bitmap bitmapImage = null;
								if (loadedImage == null) {
									return;
								}

								bitmapImage = loadedImage;

								viewHolder.vrVidIcon
										.setImageBitmap(bitmapImage);

							}
						});
			}
		} else {
			viewHolder.vrVidIcon.setVisibility(View.GONE);
		}

		if (item.getContent().isEnable_live_streaming()) {
			viewHolder.liveVrConatiner.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().loadImage(
					obvomexClient.getLive_streaming_icon(),
					ImageHelper.sAudioWaveOption,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							super.onLoadingStarted(imageUri, view);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
							Bitmap bitmapImage = null;
							if (loadedImage == null) {
								return;
							}

							bitmapImage = loadedImage;

							viewHolder.liveStreamingIcon
									.setImageBitmap(bitmapImage);

						}
					});

		} else {
			viewHolder.liveVrConatiner.setVisibility(View.GONE);
		}


		viewHolder.layoutWhoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redirectToSubItemClick(v, item, position);
			}
		});
		View.OnClickListener listEpisodeClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redirectToSubItemClick(v, item, position);
			}
		};
		viewHolder.videoLayout.setOnClickListener(listEpisodeClickListener);
		viewHolder.cardLayout.setOnClickListener(listEpisodeClickListener);
		viewHolder.callToActionButton
				.setOnClickListener(listEpisodeClickListener);
		setTextColor(viewHolder.localTextViews, viewHolder);
	}

	/**
	 * Adds no fields to MovieViewHolder. A separate class lets onCreateViewHolder pair it with the
	 * extras layout and lets onBindViewHolder cast it for getSeasonExtra.
	 */
	private class SeasonExtraViewHolder extends MovieViewHolder {

		private SeasonExtraViewHolder(View itemView) {
			super(itemView);
		}

	}

    /**
     * Holds the social-post card's title, caption and tappable body. The header views come from
     * the base holder.
     */
    private class SocialItemViewHolder extends BaseViewHolder {
        TextView tvTitle;
        TextView tvCaption;
        View socialItemLayout;

        private SocialItemViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvTitlesocial);
            tvCaption = (TextView) view.findViewById(R.id.tvCaptionsocial);
            socialItemLayout = view.findViewById(R.id.socialItemLayout);
            // featured feed text views are shared; other feeds keep them per holder
            if (NewsFeedAdapterFeed.feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                NewsFeedAdapterFeed.textviews.add(tvTitle);
                NewsFeedAdapterFeed.textviews.add(tvCaption);
            } else {
                localTextViews.add(tvTitle);
                localTextViews.add(tvCaption);
            }
        }
    }

    /**
     * Carries only the inherited base fields. Its root view is passed to FeedHeaderSetUp each time
     * the header position is bound.
     */
    private class HeaderViewHolder extends FeedForumParentAdapterRecyclerView<NewsFeedItem>.BaseViewHolder {
        protected HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Binds an episode card with the same steps as getMoviesView. SeasonEpisodeViewHolder looks up
     * the same view ids without extending MovieViewHolder, so this method works on its own holder
     * type.
     */
    private void getSeasonEpisodeView(int position, SeasonEpisodeViewHolder holder) {
        final NewsFeedItem item = getItem(position);
        populateUserInfo(item, holder);
        populateDiscussionDetails(item, holder, position);
        populateCardImageInfo(item, holder, position);
        populateThemeInfo(item, holder, holder.callToActionButton);
        try {
            holder.layoutWhoView.checkifFriendsWhoViewdEnabled(item.getFriend_view_count());
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.viewCount.setText(StringUtils.formatRelativeNumber(item.getFriend_view_count()));

        if (!StringUtils.isBlank(item.getContent().getCta_button_url())) {
            /*CTA button*/
            holder.callToActionButton.setVisibility(View.VISIBLE);
            holder.callToActionButton.setMaxWidth(width / 2);

            if (!StringUtils.isBlank(item.getContent().getCta_button_text())) {
                holder.callToActionButton.setText(item.getContent().getCta_button_text());
            }
        } else {
            holder.callToActionButton.setVisibility(View.GONE);
        }
        holder.tvVideoTitle.setText(getSpannableString(item.getContent().getTitle()));
        //Video caption/description
        if (!StringUtils.isBlank(item.getContent().getCaption())) {
            holder.tvVideoCaption.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getContent().getCaption())) {
                holder.tvVideoCaption.setText(item.getContent().getCaption());
            }
            createCaptionWithShowMoreShowLess(holder.tvVideoCaption, item, this);
        } else {
            holder.tvVideoCaption.setVisibility(View.GONE);
        }

        final ObvoMexClient obvomexClient = AppDelegate.getInstance().getObvomexClient();

        //if 360 is enabled then show the 360 degree icon on the preview video card
        if (item.getContent().isVREnabled()) {
            holder.vrVidIcon.setVisibility(View.VISIBLE);

            // Skips the network load when the configured VR icon URL is null or empty, leaving the
            // icon view visible with whatever image it already holds.
            if (obvomexClient.getVr_video_icon() != null && !obvomexClient.getVr_video_icon().equals(""))
                ImageLoader.getInstance().loadImage(obvomexClient.getVr_video_icon(),
                        ImageHelper.sAudioWaveOption, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                super.onLoadingStarted(imageUri, view);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                if (loadedImage == null) {
                                    return;
                                }
                                holder.vrVidIcon.setImageBitmap(loadedImage);
                            }
                        });
        } else {
            holder.vrVidIcon.setVisibility(View.GONE);
        }

        //show the live streaming icon
        if (item.getContent().isEnable_live_streaming()) {
            holder.liveVrConatiner.setVisibility(View.VISIBLE);
            // The live-stream icon is fetched asynchronously, and the callback writes it into this
            // holder only when a bitmap arrived.
            ImageLoader.getInstance().loadImage(obvomexClient.getLive_streaming_icon(), ImageHelper.sAudioWaveOption,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            if (loadedImage == null) {
                                return;
                            }
                            holder.liveStreamingIcon.setImageBitmap(loadedImage);
                        }
                    });
        } else holder.liveVrConatiner.setVisibility(View.GONE);
        holder.layoutWhoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, position);
            }
        });

        //on click
        View.OnClickListener onItemVideoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, position);
            }
        };
        // The video area, card and button share one listener, so all three open the episode the
        // same way.
        holder.videoLayout.setOnClickListener(onItemVideoClickListener);
        holder.cardLayout.setOnClickListener(onItemVideoClickListener);
        holder.callToActionButton.setOnClickListener(onItemVideoClickListener);
        setTextColor(holder.localTextViews, holder);
    }

    /**
     * Creates one holder per view type. For most types cardLayoutType chooses between the _new
     * layout (NEW_CARD) and the legacy one, and every inflate uses a null parent. Unknown types
     * throw, so a type added to getItemViewType also needs a case here and in onBindViewHolder.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;

        // Layouts shared by several cases are kept in locals so the regular and ad variants use
        // the same files.
        int newItemVideoLayout = R.layout.item_newsfeed_video_new;
        int newItemPhotoLayout = R.layout.item_newsfeed_photo_new;
        int newItemNewsArticleLayout = R.layout.item_newsfeed_article_new;

        switch (viewType) {
            case VIEW_TYPE_DISCUSSION: {
                // Discussion cards tint the join-live-chat button with the CMS primary colour
                // once, when the holder is created, rather than on every bind.
                holder = new DiscussionViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_discussion_new : R.layout.item_newsfeed_discussion_in_list, null));
                //tint the join live chat button
                ((DiscussionViewHolder) holder).btnJoinLiveChat.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
                break;
            }
            case VIEW_TYPE_AUDIO_TRACK: {
                holder = new AudioTrackViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_audio_new : R.layout.item_newsfeed_audio, null));
                break;
            }
            // Albums and playlists share one holder class and one bind method;
            // getAdvanceAudioPlaylistView tells them apart through the item.
            case VIEW_TYPE_AUDIO_ALBUM:
            case VIEW_TYPE_AUDIO_PLAYLIST: {
                holder = new AdvanceAudioPlaylistViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_audio_playlist_new : R.layout.item_newsfeed_audio_playlist, null));
                break;
            }
            case VIEW_TYPE_AUDIO_NEW: {
                holder = new AdvanceAudioTrackViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_advance_audio_new : R.layout.item_newsfeed_advance_audio, null));
                break;
            }
            // The video holder class depends on isMetaDataEnabled at creation time.
            // onBindViewHolder checks the same flag to pick its cast, so both calls must see the
            // same value for a holder to bind.
            case VIEW_TYPE_VIDEO:
                if (isMetaDataEnabled) {
                    holder = new VideoWithMetaDataViewHolder(View.inflate(getContext(), R.layout.item_newsfeed_video_with_metadata, null));
                    AppUtils.changeImageViewTintColor(getContext(), ((VideoWithMetaDataViewHolder) holder).vrVidIcon);
                } else {
                    // The last argument marks an ad holder: false for regular videos here and true
                    // for the video-ad type below. Both variants tint the VR icon when they are
                    // created.
                    holder = new VideoTrackViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? newItemVideoLayout : R.layout.item_newsfeed_video, null), false);
                    AppUtils.changeImageViewTintColor(getContext(), ((VideoTrackViewHolder) holder).vrVidIcon);
                }
                break;

            case VIEW_TYPE_VIDEO_ADS: {
                if (isMetaDataEnabled) {
                    holder = new VideoWithMetaDataViewHolder(View.inflate(getContext(), R.layout.item_newsfeed_video_with_metadata, null));
                    AppUtils.changeImageViewTintColor(getContext(), ((VideoWithMetaDataViewHolder) holder).vrVidIcon);
                } else {
                    holder = new VideoTrackViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? newItemVideoLayout : R.layout.item_newsfeed_video, null), true);
                    AppUtils.changeImageViewTintColor(getContext(), ((VideoTrackViewHolder) holder).vrVidIcon);
                }
                break;
            }

            case VIEW_TYPE_PHOTO_ADS: //fall through
            case VIEW_TYPE_PHOTO: {
                // The ad flag comes from the view type, true only for photo ads, so regular photos
                // and photo ads share one case.
                holder = new PhotoViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? newItemPhotoLayout : R.layout.item_newsfeed_photo
                        , null), VIEW_TYPE_PHOTO_ADS == viewType);
                AppUtils.changeImageViewTintColor(getContext(), ((PhotoViewHolder) holder).vrPanoImage);
                break;
            }

            case VIEW_TYPE_NEWS_ARTICLE: {
                holder = new NewsArticleViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? newItemNewsArticleLayout : R.layout.item_newsfeed_article, null), false);
                break;
            }

            case VIEW_TYPE_ARTICLE_ADS: {
                holder = new NewsArticleViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? newItemNewsArticleLayout : R.layout.item_newsfeed_article, null), true);
                break;
            }
            // GIF and GIF-ad holders are both created with the ad flag false; the ad handling for
            // GIF ads happens at bind time through getGIFAdsView.
            case VIEW_TYPE_GIF:
            case VIEW_TYPE_GIF_ADS: {
                holder = new GIFViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_news_feed_gif_new : R.layout.item_news_feed_gif
                        , null), false);
                break;
            }
            case VIEW_TYPE_PHOTOGALLERY: {
                holder = new PhotoGalleryViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_news_feed_photogallery_new : R.layout.item_news_feed_photogallery
                        , null));
                break;
            }
            case VIEW_TYPE_POLL: {
                holder = new PollsViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_polls_new : R.layout.item_newsfeed_polls
                        , null));
                break;
            }
            case VIEW_TYPE_TRIVIA: {
                holder = new TriviaViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_quiz_new : R.layout.item_newsfeed_quiz
                        , null));
                break;
            }
            case VIEW_TYPE_REWARD: {
                holder = new RewardViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_reward_new : R.layout.item_newsfeed_reward
                        , null));
                break;
            }
            case VIEW_TYPE_MERCHANDISE: {
                holder = new MerchandiseViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_merchandise_new : R.layout.item_newsfeed_merchandise
                        , null));
                break;
            }case VIEW_TYPE_MERCHANDISE_FLAT: {
                holder = new MerchandiseViewHolder(View.inflate(getContext(), R.layout.items_merch_home_screen, null));
                break;
            }
            case VIEW_TYPE_CLIENT_CHALLENGE: {
                holder = new ClientChallengeViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_challenge_new : R.layout.item_newsfeed_challenge
                        , null));
                break;
            }
            case VIEW_TYPE_SOCIAL_ITEM: {
                holder = new SocialItemViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_socialitem_new : R.layout.item_newsfeed_socialitem
                        , null));
                break;
            }
            case VIEW_TYPE_COMIC: {
                holder = new ComicViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_comic_new : R.layout.item_newsfeed_comic
                        , null));
                break;
            }
            case VIEW_TYPE_SERIES: {
                holder = new SeriesViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_series_new : R.layout.item_newsfeed_series
                        , null));
                break;
            }
            case VIEW_TYPE_SEASON_EPISODE: {
                holder = new SeasonEpisodeViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_season_episode_new : R.layout.item_newsfeed_season_episode
                        , null));
                break;
            }
            // Movies and movie extras share one holder class; season extras get their own subclass
            // below.
            case VIEW_TYPE_MOVIES: //fall through
            case VIEW_TYPE_MOVIES_EXTRA: {
                holder = new MovieViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_movie_new : R.layout.item_newsfeed_movie
                        , null));
                break;
            }
            case VIEW_TYPE_SEASON_EXTRA: {
                holder = new SeasonExtraViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_extras_new : R.layout.item_newsfeed_extras
                        , null));
                break;
            }
            case VIEW_TYPE_DEALS: {
                holder = new DealsViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.item_newsfeed_deals_new : R.layout.item_newsfeed_deals
                        , null));
                break;
            }
            case VIEW_TYPE_FACEBOOK_ADS: {
                // Facebook ad holders are always created with the ad flag true.
                holder = new FacebookAdsViewHolder(View.inflate(getContext(), cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD ? R.layout.fb_ad_layout_new : R.layout.fb_ad_layout, null), true);
                break;
            }
            case VIEW_TYPE_HEADER: {
                holder = new HeaderViewHolder(View.inflate(getContext(), R.layout.fragment_newsfeed_header, null));
                break;
            }
            // An unmapped view type fails at once instead of returning a null holder to the
            // RecyclerView.
            default:
                throw new RuntimeException("unknown viewType");
        }
        return holder;
    }

    /**
     * Dispatches on the holder's own view type, so each cast matches the class onCreateViewHolder
     * built for that type. There is no default branch, so a type without a case here leaves the
     * holder unbound.
     */
    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            // The advance track card is bound by getAdvanceAudioView, which needs baseFragment to
            // implement SongChangeProgress while a track is running.
            case VIEW_TYPE_AUDIO_NEW: {
                final AdvanceAudioTrackViewHolder audioTrackViewHolder = (AdvanceAudioTrackViewHolder) holder;
                getAdvanceAudioView(position, audioTrackViewHolder);
                break;
            }
            case VIEW_TYPE_AUDIO_ALBUM: //fall through
            case VIEW_TYPE_AUDIO_PLAYLIST: {
                final AdvanceAudioPlaylistViewHolder advanceAudioPlaylistViewHolder = (AdvanceAudioPlaylistViewHolder) holder;
                getAdvanceAudioPlaylistView(position, advanceAudioPlaylistViewHolder);
                break;
            }
            case VIEW_TYPE_DISCUSSION: {
                getDiscussionView(position, (DiscussionViewHolder) holder);
                break;
            }
            case VIEW_TYPE_AUDIO_TRACK: {
                getAudioView(position, (AudioTrackViewHolder) holder);
                break;
            }
            case VIEW_TYPE_NEWS_ARTICLE: {
                getNewsArticleView(position, (NewsArticleViewHolder) holder, false);
                break;
            }
            case VIEW_TYPE_GIF:
                getGIFView(position, (GIFViewHolder) holder, false);
                break;
            case VIEW_TYPE_PHOTOGALLERY: {
                getPhotoGalleryView(position, (PhotoGalleryViewHolder) holder);
                break;
            }
            case VIEW_TYPE_PHOTO:
                getPhotoView(position, (PhotoViewHolder) holder, false);
                break;
            case VIEW_TYPE_VIDEO: {
                if (isMetaDataEnabled)
                    getVideoViewWithMetaData(position, (VideoWithMetaDataViewHolder) holder);
                else
                    getVideoView(position, (VideoTrackViewHolder) holder, false);
                break;
            }
            case VIEW_TYPE_CLIENT_CHALLENGE: {
                // Client challenges are split at bind time rather than by view type: the referral
                // card and the regular challenge both use ClientChallengeViewHolder, and null
                // content always falls to the regular bind.
                NewsFeedItem newsFeedItem = getItem(position);
                // child card type 1 is the referral card
                if (newsFeedItem.getContent() != null && newsFeedItem.getContent().getChild_card_type() == 1) {
                    getChallengeReferralCardType(position, (ClientChallengeViewHolder) holder);
                } else {
                    getClientChallengeView(position, (ClientChallengeViewHolder) holder);
                }
                break;
            }
            case VIEW_TYPE_SOCIAL_ITEM: {
                getSocialItemView(position, (SocialItemViewHolder) holder);
                break;
            }
            case VIEW_TYPE_DEALS: {
                getDealsView(position, (DealsViewHolder) holder);
                break;
            }
            case VIEW_TYPE_POLL: {
                getPollView(position, (PollsViewHolder) holder);
                break;
            }
            case VIEW_TYPE_TRIVIA: {
                getTriviaView(position, (TriviaViewHolder) holder);
                break;
            }
            case VIEW_TYPE_REWARD: {
                getRewardView(position, (RewardViewHolder) holder);
                break;
            }
            case VIEW_TYPE_MERCHANDISE_FLAT: {
                getMerchandiseViewFlat(position, (MerchandiseViewHolder) holder);
                break;
            }
            case VIEW_TYPE_MERCHANDISE: {
                getMerchandiseView(position, (MerchandiseViewHolder) holder);
                break;
            }
            case VIEW_TYPE_COMIC: {
                getComicView(position, (ComicViewHolder) holder);
                break;
            }
            case VIEW_TYPE_SERIES: {
                getSeriesView(position, (SeriesViewHolder) holder);
                break;
            }
            case VIEW_TYPE_MOVIES_EXTRA: //fall here
            case VIEW_TYPE_MOVIES: {
                getMoviesView(position, (MovieViewHolder) holder);
                break;
            }
            case VIEW_TYPE_SEASON_EPISODE: {
                getSeasonEpisodeView(position, (SeasonEpisodeViewHolder) holder);
                break;
            }
            case VIEW_TYPE_SEASON_EXTRA: {
                getSeasonExtra(position, (SeasonExtraViewHolder) holder);
                break;
            }
            case VIEW_TYPE_ARTICLE_ADS: {
                getNewsArticleAdsView(position, (NewsArticleViewHolder) holder, true);
                break;
            }
            case VIEW_TYPE_PHOTO_ADS: {
                getPhotoAdsView(position, (PhotoViewHolder) holder, true);
                break;
            }
            case VIEW_TYPE_VIDEO_ADS: {
                // Like type 2, type 24 checks isMetaDataEnabled first, matching the holder class
                // chosen in onCreateViewHolder.
                if (isMetaDataEnabled)
                    getVideoViewWithMetaData(position, (VideoWithMetaDataViewHolder) holder);
                else
                    getVideoAdsView(position, (VideoTrackViewHolder) holder, true);
                break;
            }
            case VIEW_TYPE_FACEBOOK_ADS: {
                getFacebookAdsView(position, (FacebookAdsViewHolder) holder, true);
                break;
            }
            case VIEW_TYPE_GIF_ADS: {
                getGIFAdsView(position, (GIFViewHolder) holder, true);
                break;
            }case VIEW_TYPE_HEADER: {
                // The header position has no item content to bind. The callback receives the root
                // view each time this position is bound, so the callback has to tolerate repeated
                // calls.
                if (null != feedHeaderSetUp) {
                    feedHeaderSetUp.onHeaderInstantiated(holder.rootView);
                }
                break;
            }
        }
    }

    /**
     * Maps the item's type string, lower-cased so that 'Video' and 'video' match, to a view type.
     * Any unlisted string falls back to the discussion card. Audio and photo items also look at
     * the content's child card type, and product items at isFlatLayout.
     */
    @Override
    public int getItemViewType(int i) {
        NewsFeedItem newsFeedItem = getItem(i);
        switch (newsFeedItem.getType().toLowerCase()) {
            case "discussion":
                return VIEW_TYPE_DISCUSSION;
            case "header":
                return VIEW_TYPE_HEADER;
            case "audiotrack":
                // With AAP enabled, child type 1 gives an album, child type 2 a playlist, and
                // anything else, including missing content, the advance track card. Without AAP
                // every audio track uses the basic card. For example, content with child type 2
                // passes the outer test (2 != 1) and fails the inner negated test, so the playlist
                // type is returned.
                if (Constants.IS_AAP_ENABLED) {
                    if (newsFeedItem.getContent() == null || newsFeedItem.getContent().getChild_card_type() != 1) {
                        if (!(newsFeedItem.getContent() == null || newsFeedItem.getContent().getChild_card_type() != 2)) {
                            return VIEW_TYPE_AUDIO_PLAYLIST;
                        }
                        return VIEW_TYPE_AUDIO_NEW;
                    }
                    return VIEW_TYPE_AUDIO_ALBUM;
                }
                return VIEW_TYPE_AUDIO_TRACK;
            case "socialitem":
                return VIEW_TYPE_SOCIAL_ITEM;
            case "video":
                return VIEW_TYPE_VIDEO;
            case "clientchallenge":
                return VIEW_TYPE_CLIENT_CHALLENGE;
            case "article":
                return VIEW_TYPE_NEWS_ARTICLE;
            case "product":
                // The product layout follows isFlatLayout, which setFlatLayout changes together
                // with a full refresh.
                if (isFlatLayout)
                    return VIEW_TYPE_MERCHANDISE_FLAT;
                else
                    return VIEW_TYPE_MERCHANDISE;
            case "reward":
                return VIEW_TYPE_REWARD;
            // Map items have no layout of their own and reuse the photo card.
            case "map":
                return VIEW_TYPE_PHOTO;
            case "photo":
                // A photo whose content has child card type 1 becomes a gallery; missing content
                // or any other child type stays a single photo.
                if (newsFeedItem.getContent() == null || newsFeedItem.getContent().getChild_card_type() != 1) {
                    return VIEW_TYPE_PHOTO;
                }
                return VIEW_TYPE_PHOTOGALLERY;
            case "comic":
                return VIEW_TYPE_COMIC;
            case "quiz":
                return VIEW_TYPE_TRIVIA;
            case "poll":
                return VIEW_TYPE_POLL;
            case "gif":
                return VIEW_TYPE_GIF;
            case "movie":
                return VIEW_TYPE_MOVIES;
            case "series":
                return VIEW_TYPE_SERIES;
            case "episode":
                return VIEW_TYPE_SEASON_EPISODE;
            case "seasonextra":
                return VIEW_TYPE_SEASON_EXTRA;
            case "movieextra":
                return VIEW_TYPE_MOVIES_EXTRA;
            case "deal":
                return VIEW_TYPE_DEALS;
            case "articleadvertisement":
                return VIEW_TYPE_ARTICLE_ADS;
            case "videoadvertisement":
                return VIEW_TYPE_VIDEO_ADS;
            case "gifadvertisement":
                return VIEW_TYPE_GIF_ADS;
            case "photoadvertisement":
                return VIEW_TYPE_PHOTO_ADS;
            case "facebookadvertisement":
                return VIEW_TYPE_FACEBOOK_ADS;
            default:
                // Unknown types fall back to the discussion card instead of failing.
                return VIEW_TYPE_DISCUSSION;
        }
    }

    /**
     * Binds a deal card: shared helpers with the view-detail button themed, title and caption, an
     * optional coin reward, a call-to-action label, an optional distance, and click listeners on
     * the title, caption, button and card.
     */
    private void getDealsView(int i, DealsViewHolder dealsViewHolder) {
        final NewsFeedItem item = getItem(i);

        populateUserInfo(item, dealsViewHolder);

        populateDiscussionDetails(item, dealsViewHolder, i);

        populateCardImageInfo(item, dealsViewHolder, i);

        populateThemeInfo(item, dealsViewHolder, dealsViewHolder.viewDeatil);

        // Final copy of the position for the anonymous listeners below.
        final int adapterPosition = i;
        View.OnClickListener view_detail = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, adapterPosition);
            }
        };

        dealsViewHolder.tvDealsTitle.setText(getSpannableString(item.getContent().getTitle()));
        // The caption shows only when it has text other than whitespace, e.g. '   ' hides it. The
        // show-more handling is added before the view is made visible.
        if (item.getContent().getCaption() != null && !item.getContent().getCaption().trim().isEmpty()) {
            if (!TextUtils.isEmpty(item.getContent().getCaption()))
                dealsViewHolder.tvDealCaption.setText(item.getContent().getCaption());
            createCaptionWithShowMoreShowLess(dealsViewHolder.tvDealCaption, item, NewsFeedAdapterFeed.this);
            dealsViewHolder.tvDealCaption.setVisibility(View.VISIBLE);

        } else {
            dealsViewHolder.tvDealCaption.setVisibility(View.GONE);
        }
        // The coin row shows only for a positive point value while coins are enabled in the client
        // config. Zero points, or coins switched off, hide the whole row including its icon.
        if (item.getContent().getPointValue() > 0 && !AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
            dealsViewHolder.coinDislayLayout.setVisibility(View.VISIBLE);
            dealsViewHolder.tvcoinValue.setText(StringUtils.formatRelativeNumber(item.getContent().getPointValue()));
            if (AppSession.getInstance().getObvoMexClient() != null)
                ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient().getCoins_icon(), dealsViewHolder.coin);
        } else {
            dealsViewHolder.coinDislayLayout.setVisibility(View.GONE);
        }

        // A tap that landed on a link inside the text is dropped. SensibleLinkMovementMethod
        // reports the link click, so the card does not also open under the link; any other
        // movement method always opens the item.
        dealsViewHolder.tvDealsTitle.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView textView = (TextView) view;
                if (textView.getMovementMethod() instanceof SensibleLinkMovementMethod) {
                    SensibleLinkMovementMethod movementMethod = (SensibleLinkMovementMethod) textView.getMovementMethod();
                    if (movementMethod.isLinkClicked()) return;
                }
                redirectToSubItemClick(view, item, adapterPosition);
            }
        });

        dealsViewHolder.tvDealCaption.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView textView = (TextView) view;
                if (textView.getMovementMethod() instanceof SensibleLinkMovementMethod) {
                    SensibleLinkMovementMethod movementMethod = (SensibleLinkMovementMethod) textView.getMovementMethod();
                    if (movementMethod.isLinkClicked()) return;
                }
                redirectToSubItemClick(view, item, adapterPosition);
            }
        });
        // Falls back to the cta_lable_view_detail string when the item has no call-to-action of
        // its own.
        String cta;
        if (!StringUtils.isBlank(item.getContent().getCallToAction())) {
            cta = item.getContent().getCallToAction();
        } else
            cta = getContext().getString(R.string.cta_lable_view_detail);
        dealsViewHolder.viewDeatil.setText(cta);
        // getDisplayDistance needs the context. A blank result hides the distance view so no empty
        // line is left.
        if (!StringUtils.isBlank(item.getContent().getDisplayDistance(getContext()))) {
            dealsViewHolder.distance.setVisibility(View.VISIBLE);
            dealsViewHolder.distance.setText(item.getContent().getDisplayDistance(getContext()));
        } else {
            dealsViewHolder.distance.setVisibility(View.GONE);
        }

        dealsViewHolder.viewDeatil.setOnClickListener(view_detail);
        dealsViewHolder.cardLayout.setOnClickListener(view_detail);

        setTextColor(dealsViewHolder.localTextViews, dealsViewHolder);
        // Runs after setTextColor and turns off link clicks in the distance text.
        dealsViewHolder.distance.setLinksClickable(false);

    }

    /**
     * Binds a comic card in the same way as deals: shared helpers, title and caption with
     * link-aware click listeners, and a call-to-action button that depends on where the comic can
     * be opened.
     */
    private void getComicView(int i, ComicViewHolder comicViewHolder) {
        final NewsFeedItem item = getItem(i);

        populateUserInfo(item, comicViewHolder);

        populateDiscussionDetails(item, comicViewHolder, i);

        populateCardImageInfo(item, comicViewHolder, i);

        populateThemeInfo(item, comicViewHolder, comicViewHolder.btnCallToAction);

        final int adapterPosition = i;
        View.OnClickListener view_detail = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, adapterPosition);
            }
        };

        comicViewHolder.tvTitle.setText(getSpannableString(item.getContent().getTitle()));
        if (!StringUtils.isBlank(item.getContent().getCaption())) {
            comicViewHolder.tvCaption.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getContent().getCaption()))
                comicViewHolder.tvCaption.setText(item.getContent().getCaption());
            createCaptionWithShowMoreShowLess(comicViewHolder.tvCaption, item, NewsFeedAdapterFeed.this);
        } else {
            comicViewHolder.tvCaption.setVisibility(View.GONE);
        }


        comicViewHolder.tvTitle.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView textView = (TextView) view;
                if (textView.getMovementMethod() instanceof SensibleLinkMovementMethod) {
                    SensibleLinkMovementMethod movementMethod = (SensibleLinkMovementMethod) textView.getMovementMethod();
                    if (movementMethod.isLinkClicked()) return;
                }
                redirectToSubItemClick(view, item, adapterPosition);
            }
        });

        comicViewHolder.tvCaption.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView textView = (TextView) view;
                if (textView.getMovementMethod() instanceof SensibleLinkMovementMethod) {
                    SensibleLinkMovementMethod movementMethod = (SensibleLinkMovementMethod) textView.getMovementMethod();
                    if (movementMethod.isLinkClicked()) return;
                }
                redirectToSubItemClick(view, item, adapterPosition);
            }
        });

        // Because && binds tighter than ||, this reads: content is present, and either the URL is
        // non-blank and valid or internal content is non-blank. A blank URL with internal content
        // shows the button; a blank URL without internal content hides it; an invalid URL with
        // internal content still shows it.
        if (!(item.getContent() == null || (StringUtils.isBlank(item.getContent().getUrl()) || !AppUtils.isValidUrl(item.getContent().getUrl())) && StringUtils.isBlank(item.getContent().getInternalContent()))) {
            // Default label, replaced by the item's own call-to-action when that is set.
            String cta = "Read Comic";
            if (!StringUtils.isBlank(item.getContent().getCallToAction())) {
                cta = item.getContent().getCallToAction();
            }
            comicViewHolder.btnCallToAction.setText(cta);
            comicViewHolder.btnCallToAction.setVisibility(View.VISIBLE);
        } else {
            comicViewHolder.btnCallToAction.setVisibility(View.GONE);
        }

        // The button, article area and card share one listener, so each opens the comic the same
        // way.
        comicViewHolder.btnCallToAction.setOnClickListener(view_detail);
        comicViewHolder.articleLayout.setOnClickListener(view_detail);
        comicViewHolder.cardLayout.setOnClickListener(view_detail);

        setTextColor(comicViewHolder.localTextViews, comicViewHolder);
    }

    /**
     * Binds a discussion card in two modes. A card with a live chat created hides its caption and
     * several header controls, and shows either the join button or the call-to-action depending on
     * status. A plain discussion shows its caption, hides the call-to-action and shows a join-chat
     * button.
     */
    private void getDiscussionView(final int i, final DiscussionViewHolder viewHolder) {
        final NewsFeedItem item = getItem(i);

        populateUserInfo(item, viewHolder);

        populateDiscussionDetails(item, viewHolder, i);

        populateCardImageInfo(item, viewHolder, i);

        // The theme is applied twice, first with no button and then for the call-to-action button.
        populateThemeInfo(item, viewHolder, null);

        populateThemeInfo(item, viewHolder, viewHolder.btnCallToAction);

        // Kept in a local because the live-chat branch may shorten it before it is displayed.
        String title = item.getContent().getTitle();

        if (item.getContent().isLive_chat_created()) {
            viewHolder.tvDiscussionCaption.setVisibility(View.GONE );
            if (cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD) {
                viewHolder.ivComment.setOnClickListener(null );
                viewHolder.ivComment.setVisibility(View.VISIBLE );
            } else {
                viewHolder.ivComment.setVisibility(View.GONE );
            }
            // These hides are posted with a 100 ms delay, so they run after the current bind pass
            // and override any visibility set while it ran, including the NEW_CARD branch just
            // above that shows the comment icon.
            viewHolder.ivComment.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewHolder.ivComment.setVisibility(View.GONE);
                }
            }, 100);
            // The comment count is hidden only for items typed 'discussion', and only when the
            // inflated layout has that view.
            if (item.getType().equalsIgnoreCase("discussion") && viewHolder.tvCommentCount != null) {
                viewHolder.tvCommentCount.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewHolder.tvCommentCount.setVisibility(View.GONE);
                    }
                }, 100);
            }

            viewHolder.ivCardActionMenu.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewHolder.ivCardActionMenu.setVisibility(View.GONE);
                }
            }, 100);
            // Live video chats take the button text from the client config when it is set, and
            // otherwise use the title_join_live_video_chat string.
            if (item.getContent().isLiveVideoChat()) {

                if (AppSession.getInstance().getObvoMexClient() != null && !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getLive_video_chat_cta_text())) {
                    viewHolder.btnJoinLiveChat.setText(AppSession.getInstance().getObvoMexClient().getLive_video_chat_cta_text());
                } else {
                    viewHolder.btnJoinLiveChat.setText(getContext().getString( R.string.title_join_live_video_chat ));
                }

            } else {
                viewHolder.btnJoinLiveChat.setText(getContext().getString( R.string.title_join_live_chat ));
            }
            // Status true offers the join button. False shows the call-to-action instead and may
            // trim the title.
            if (item.getContent().isStatus()) {
                viewHolder.btnJoinLiveChat.setVisibility(View.VISIBLE );
                viewHolder.btnCallToAction.setVisibility(View.GONE );
            } else {
                viewHolder.btnJoinLiveChat.setVisibility(View.GONE );
                viewHolder.btnCallToAction.setVisibility(View.VISIBLE );
                // Strip the trailing time suffix from server-generated titles
                if ((!item.getContent().isGeneratedFromApp()) && title.length() > 11 && (title.endsWith("am") || title.endsWith("pm"))) {
                    // Drops the last 10 characters. String.replace also removes any other place
                    // where that same 10-character tail occurs. For example, a 22-character title
                    // ending in 'pm' keeps its first 12 characters. App-generated titles, and
                    // titles of 11 characters or fewer, are left as they are.
                    title = title.replace(title.substring(title.length() - 10, title.length()), "");
                }

            }
        } else {
            if (cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD) {
                viewHolder.ivComment.setVisibility(View.VISIBLE);
                viewHolder.ivComment.setOnClickListener(null);
            } else {
                viewHolder.ivComment.setVisibility(View.GONE);
            }
            // In the plain mode the action menu is also hidden after the delay, while the comment
            // icon's visibility depends only on the card layout.
            viewHolder.ivCardActionMenu.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewHolder.ivCardActionMenu.setVisibility(View.GONE);
                }
            }, 100);

            if (!TextUtils.isEmpty(item.getContent().getCaption())) {
                viewHolder.tvDiscussionCaption.setText(item.getContent().getCaption());
            }
            // The caption is set only when non-empty, but the show-more handling runs either way
            // on whatever the view holds.
            createCaptionWithShowMoreShowLess(viewHolder.tvDiscussionCaption, item, NewsFeedAdapterFeed.this);

            viewHolder.btnCallToAction.setVisibility(View.GONE );
            viewHolder.btnJoinLiveChat.setText(getContext().getString( R.string.title_join_chat));
            viewHolder.btnJoinLiveChat.setVisibility(View.VISIBLE );
        }

        // An empty title, including one emptied by the trimming above, hides the title view.
        if (TextUtils.isEmpty(title)) {
            viewHolder.tvDiscussionTitle.setVisibility(View.GONE );
        } else {
            viewHolder.tvDiscussionTitle.setVisibility(View.VISIBLE );
            viewHolder.tvDiscussionTitle.setText(getSpannableString(title));
        }

        final int adapterPosition = i;
        View.OnClickListener view_detail = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, adapterPosition);
            }
        };


        // Join, card and call-to-action all open the item; the handler receives the tapped view,
        // so it can tell the buttons apart.
        viewHolder.btnJoinLiveChat.setOnClickListener(view_detail);
        viewHolder.cardLayout.setOnClickListener(view_detail);
        viewHolder.btnCallToAction.setOnClickListener(view_detail);

        setTextColor(viewHolder.localTextViews, viewHolder);
    }

    /**
     * Binds the basic audio card: promo image, name, caption, an optional buy button, the play or
     * pause icon or a buffering spinner, a duration label and a round progress indicator driven by
     * the item's playback fields.
     */
    private void getAudioView(int i, FeedForumParentAdapterRecyclerView<NewsFeedItem>.AudioTrackViewHolder audioTrackViewHolder) {
        // The spinner is recoloured on every bind, before its visibility is decided below.
        AppUtils.changeIndeterminateProgressColor(getContext(), audioTrackViewHolder.audioProgressBar);
        final NewsFeedItem item = getItem(i);

        populateUserInfo(item, audioTrackViewHolder);

        populateDiscussionDetails(item, audioTrackViewHolder, i);

        populateThemeInfo(item, audioTrackViewHolder, audioTrackViewHolder.btnBuy);

        // Reads the promo image through a chain of getters with no null checks, so content, images
        // and promo must all be present for audio items.
        ImageHelper.displayDefaultImage(item.getContent().getImages().getPromo().getOriginalUrl(), audioTrackViewHolder.ivAudioImage);

        if (!StringUtils.isBlank(item.getContent().getName()))
            audioTrackViewHolder.tvAudioName.setText(getSpannableString(item.getContent().getName()));
        // The caption goes through getSpannableString here, unlike other cards that set it as
        // plain text and add show-more handling.
        if (!StringUtils.isBlank(item.getContent().getCaption())) {
            audioTrackViewHolder.tvCaption.setVisibility(View.VISIBLE );
            audioTrackViewHolder.tvCaption.setText(getSpannableString(item.getContent().getCaption()));
        } else
            audioTrackViewHolder.tvCaption.setVisibility(View.GONE );

        final int adapterPosition = i;
        // The buy button exists only when a Google Play URL is present; it then opens the item
        // through the shared redirect.
        if (!StringUtils.isBlank(item.getContent().getGooglePlayUrl())) {
            audioTrackViewHolder.btnBuy.setVisibility(View.VISIBLE );
            audioTrackViewHolder.btnBuy.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    redirectToSubItemClick(view, item, adapterPosition);
                }
            });
        } else {
            audioTrackViewHolder.btnBuy.setVisibility(View.GONE );
        }
        if (!item.getContent().isPlaying()) {
            audioTrackViewHolder.ivAudioPlayerState.setImageResource(R.drawable.media_play_icon );
        } else {
            audioTrackViewHolder.ivAudioPlayerState.setImageResource(R.drawable.media_pause_icon );
        }
        // While the item is buffering, the spinner takes the place of the play or pause icon.
        if (item.getContent().isBufering()) {
            audioTrackViewHolder.ivAudioPlayerState.setVisibility(View.GONE );
            audioTrackViewHolder.audioProgressBar.setVisibility(View.VISIBLE );
        } else {
            audioTrackViewHolder.ivAudioPlayerState.setVisibility(View.VISIBLE );
            audioTrackViewHolder.audioProgressBar.setVisibility(View.GONE );
        }
        // A known playback maximum wins over the stored duration and is divided by 1000 first,
        // e.g. 215000 becomes 215. Without a positive maximum, the item's duration is formatted as
        // it is.
        String formatedDuration = AppUtils.getFormatedDuration(item.getContent().getProgressMaxTime() > 0 ? (int) (item.getContent().getProgressMaxTime() / 1000) : item.getContent().getDuration());
        if (!StringUtils.isBlank(formatedDuration)) {
            audioTrackViewHolder.tvAudioDuration.setText(formatedDuration);
            audioTrackViewHolder.tvAudioDuration.setVisibility(View.VISIBLE );
        } else {
            // A blank duration is cleared as well as hidden, so no stale text remains in the view.
            audioTrackViewHolder.tvAudioDuration.setText("" );
            audioTrackViewHolder.tvAudioDuration.setVisibility(View.GONE );
        }

        // When the item is not in a running media state, the ring is reset to 0.
        if (!item.getContent().isRunningMediaState()) {
            audioTrackViewHolder.roundProgressWav.setProgress(0.0);
        } else {
            // The maximum is replaced whenever it differs from this item's length, so a recycled
            // holder does not keep another track's length.
            if (audioTrackViewHolder.roundProgressWav.getMax() != item.getContent().getProgressMaxTime()) {
                audioTrackViewHolder.roundProgressWav.setMax(item.getContent().getProgressMaxTime());
            }
            audioTrackViewHolder.roundProgressWav.setProgress(item.getContent().getProgressTimeChanged());
        }
        View.OnClickListener viewOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, adapterPosition);
            }
        };

        // Stores the progress ring as the image layout's tag, so the code handling the tap can
        // reach the ring from the tapped view.
        audioTrackViewHolder.audioImageLayout.setTag(audioTrackViewHolder.roundProgressWav);
        audioTrackViewHolder.audioImageLayout.setOnClickListener(viewOnClick);
        audioTrackViewHolder.cardLayout.setOnClickListener(viewOnClick);

        setTextColor(audioTrackViewHolder.localTextViews, audioTrackViewHolder);
    }

    /**
     * Delegates to the parent overload with this adapter as the listener for clickable spans such
     * as hashtags.
     */
    public SpannableStringBuilder getSpannableString(String id) {
        return getSpannableString(id, this);
    }

    /**
     * Binds an album or playlist card: thumbnail, title, a button label that depends on whether
     * the item is an album, and one line with the track count, the singular or plural song name
     * and the release date.
     */
    private void getAdvanceAudioPlaylistView(final int i, FeedForumParentAdapterRecyclerView<NewsFeedItem>.AdvanceAudioPlaylistViewHolder advanceAudioPlaylistViewHolder) {
        final NewsFeedItem item = getItem(i);

        populateUserInfo(item, advanceAudioPlaylistViewHolder);

        populateDiscussionDetails(item, advanceAudioPlaylistViewHolder, i);

        populateThemeInfo(item, advanceAudioPlaylistViewHolder, advanceAudioPlaylistViewHolder.btnListenToPlaylist);

        ImageHelper.displayAapThumbImage(item.getContent().getImages().getPromo().getOriginalUrl(), advanceAudioPlaylistViewHolder.ivAudioImage);
        advanceAudioPlaylistViewHolder.tvPlaylistName.setText(getSpannableString(item.getContent().getTitle()));
        if (item.isAudioAlbum()) {
            // The album label fills listen_to_album with the app's configurable album name;
            // playlists use a fixed string.
            advanceAudioPlaylistViewHolder.btnListenToPlaylist.setText(String.format(getContext().getString( R.string.listen_to_album), AppUtils.getAlbumDynamicName(getContext())));
        } else {
            advanceAudioPlaylistViewHolder.btnListenToPlaylist.setText(getContext().getString( R.string.listen_to_playlist));
        }

        String date = DateUtils.formatReleaseDate(item.getContent().getRelease_date());
        String songName = AppDelegate.getInstance().getSongName(getContext());
        String songsName = AppDelegate.getInstance().getSongPluralName(getContext());

        // Only a count above 1 takes the plural name, so 0 and 1 both use the singular. For
        // example, 12 tracks with a release date fill song_value_date_text with 12, the plural
        // name and the date; without a date the text is '12' followed by the plural name.
        int numOfTracksDigit = item.getContent().getActive_audio_tracks_count();
        advanceAudioPlaylistViewHolder.tvSongCountAndReleaseDate.setVisibility(View.VISIBLE );
        if (!StringUtils.isBlank(date)) {
            advanceAudioPlaylistViewHolder.tvSongCountAndReleaseDate.setText(getContext().getString( R.string.song_value_date_text, numOfTracksDigit, numOfTracksDigit > 1 ? songsName : songName, date));
        } else {
            advanceAudioPlaylistViewHolder.tvSongCountAndReleaseDate.setText(String.format("%s %s", numOfTracksDigit, numOfTracksDigit > 1 ? songsName : songName));
        }

        setTextColor(advanceAudioPlaylistViewHolder.localTextViews, advanceAudioPlaylistViewHolder);

        final int adapterPosition = i;

        // The button and the image area share this listener and both open the album or playlist.
        View.OnClickListener viewOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, adapterPosition);
            }
        };

        advanceAudioPlaylistViewHolder.btnListenToPlaylist.setOnClickListener(viewOnClick);
        advanceAudioPlaylistViewHolder.audioImageLayout.setOnClickListener(viewOnClick);
    }

    /**
     * Callback that the host fragment must implement for advance audio cards: getAdvanceAudioView
     * calls onSongChangeProgress with the card's progress ring while the item's track is running.
     */
    public interface SongChangeProgress {
        void onSongChangeProgress(View v);

        void onSongProgressSetZero(View v);
    }

    /**
     * Binds the advance audio track card. The download row is set first, then the shared header,
     * the theme for each of the four buttons, name and album, play state, description or waveform,
     * and finally the action buttons. Those last blocks run in a fixed order, and later ones
     * override the visibility set by earlier ones.
     */
    private void getAdvanceAudioView(final int position, final AdvanceAudioTrackViewHolder holder) {

        final NewsFeedItem item = getItem(position);

        // When not downloading, the card shows the start label and hides the bar. While
        // downloading it shows the bar, restyled with the themed layer list, at the item's
        // percent, together with the stop label.
        if (!item.isDownloading()) {
            holder.btnDownload.setText(mActivity.getString(R.string.text_start_download));
            holder.downloadProgressBar.setVisibility(View.GONE); }
        else {
            holder.downloadProgressBar.setVisibility(View.VISIBLE);
            holder.downloadProgressBar.setProgressDrawable(AppUtils.changeDrawableLayerList(getContext(), R.drawable.aap_download_progress, android.R.id.progress));
            holder.downloadProgressBar.setProgress(item.getPercent());
            holder.btnDownload.setText(mActivity.getString(R.string.text_stop_download)); }

        populateUserInfo(item, holder);
        populateDiscussionDetails(item, holder, position);

        // Apply theme colors
        populateThemeInfo(item, holder, holder.btnAddToPlaylist);
        populateThemeInfo(item, holder, holder.btnPlayNow);
        populateThemeInfo(item, holder, holder.btnBuy);
        populateThemeInfo(item, holder, holder.btnDownload);

        ImageHelper.displayAapThumbImage(item.getContent().getImages().getPromo().getOriginalUrl(), holder.ivAudioImage);

        ((EllipsizingTextView)holder.tvAudioName).setSpannable(true, NewsFeedAdapterFeed.this);
        // The name view is an EllipsizingTextView that is switched to spannable mode, with this
        // adapter as listener, before its text is assigned.
        holder.tvAudioName.setText(item.getContent().getName());

        // Album title, or null when there is no album. A blank title clears the label instead of
        // leaving the previous card's album.
        String album = item.getContent().getAlbum() != null ? item.getContent().getAlbum().getTitle() : null;

        if (!StringUtils.isBlank(album)) {
            holder.tvAlbumNameAAP.setText(album); }else {
            holder.tvAlbumNameAAP.setText("");}

        if (!item.getContent().isPlaying()) {
            holder.ivAudioPlayerState.setImageResource(R.drawable.media_play_icon); }else {
            holder.ivAudioPlayerState.setImageResource(R.drawable.media_pause_icon); }

        // In the running state the host fragment, which must implement SongChangeProgress,
        // receives the ring before its maximum and progress are applied. Otherwise the ring is
        // reset to 0.
        if (item.getContent().isRunningMediaState() ) {
            ((SongChangeProgress) baseFragment).onSongChangeProgress(holder.roundProgressWav);
            holder.roundProgressWav.setMax(item.getContent().getProgressMaxTime());
            holder.roundProgressWav.setProgress(item.getContent().getProgressTimeChanged());
        } else {
            holder.roundProgressWav.setProgress(0.0);
        }

        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, position);
            }
        };

        // Stores the ring as the image layout's tag so the tap handling can find it from the view.
        holder.audioImageLayout.setTag(holder.roundProgressWav);
        holder.audioImageLayout.setOnClickListener(itemClickListener);
        holder.audioImageLayout.setOnClickListener(itemClickListener);
        holder.cardLayout.setOnClickListener(itemClickListener);


      // A setting value of 1 shows the text description, the AAP description first with the
      // caption as fallback, and hides the waveform. Any other value, or no settings at all, shows
      // the waveform and hides the text.
      if (AppUtils.getAapSetting() != null && AppUtils.getAapSetting().isWaveform_or_description() == 1) {

            holder.tvAudioDescri.setVisibility(View.VISIBLE);
            if (item.getContent() != null && !StringUtils.isBlank(item.getContent().getAap_description())) {
                holder.tvAudioDescri.setText(item.getContent().getAap_description());
            } else if (item.getContent() != null && !StringUtils.isBlank(item.getContent().getCaption())) {
                holder.tvAudioDescri.setText(item.getContent().getCaption());
            }
            holder.waveFormLayout.setVisibility(View.GONE);
        } else {
            holder.tvAudioDescri.setVisibility(View.GONE);
            holder.waveFormLayout.setVisibility(View.VISIBLE);
        }

        setTextColor(holder.localTextViews, holder);

        // All button flags start false, so without client config or AAP settings none of the
        // optional buttons show; only buy can still appear, through its URL.
        boolean add_to_playlist=false;
        boolean play_now=false;
        boolean show_download=false;
        boolean ability_to_create_playlist=false;


        AapSetting aapSetting=AppUtils.getAapSetting();

        if (AppSession.getInstance().getObvoMexClient() != null && aapSetting!=null) {
            add_to_playlist = aapSetting.isAdd_to_playlist();

            MainUser mainUser = AppSession.getInstance().getMainUser();

            // A missing user means no playlist ability, so the add-to-playlist button stays
            // hidden.
            ability_to_create_playlist = mainUser != null ? mainUser.isAbility_to_create_playlist() : false;

            play_now=aapSetting.isPlay_now();
            // Download is offered only while the item is below 100 percent, e.g. 40 shows it and
            // 100 hides it.
            show_download=aapSetting.isDownload() && item.getPercent()<100;
        }

        // The release line is the released_date string, a space and the formatted date. A blank
        // date clears and hides the line.
        String release_date= DateUtils.formatReleaseDate(item.getContent().getRelease_date());
        String duration= AppUtils.getFormatedDuration(item.getContent().getDuration());

        if(!StringUtils.isBlank(release_date)) {
            holder.tvReleaseDate.setVisibility(View.VISIBLE);
            holder.tvReleaseDate.setText(getContext().getString(R.string.released_date) + " " + release_date);
        }else {
            holder.tvReleaseDate.setText("");
            holder.tvReleaseDate.setVisibility(View.GONE);
        }

        if(!StringUtils.isBlank(duration)) {
            holder.tvAudioDuration.setText(duration);
            holder.tvAudioDuration.setVisibility(View.VISIBLE);
        }else {
            holder.tvAudioDuration.setText("");
            holder.tvAudioDuration.setVisibility(View.GONE);
        }


        // Add-to-playlist needs both the AAP setting and the user's own ability to create
        // playlists.
        if(add_to_playlist && ability_to_create_playlist ){
            holder.btnAddToPlaylist.setVisibility(View.VISIBLE);
            holder.btnAddToPlaylist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectToSubItemClick(view, item, position);
                }
            });
        }else {
            holder.btnAddToPlaylist.setVisibility(View.GONE);
        }

        if(play_now ) {
            holder.btnPlayNow.setVisibility(View.VISIBLE);
            holder.btnPlayNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectToSubItemClick(view, item, position);
                }
            });
        }else {
            holder.btnPlayNow.setVisibility(View.GONE);
        }

        // Download takes the place of play-now: when download is shown, play-now is hidden and its
        // listener cleared.
        if( show_download) {
            holder.btnPlayNow.setVisibility(View.GONE);
            holder.btnPlayNow.setOnClickListener(null);
            holder.btnDownload.setVisibility(View.VISIBLE);
            holder.btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectToSubItemClick(view, item, position);
                }
            });
        }else {
            holder.btnDownload.setVisibility(View.GONE);
        }

        // A Google Play URL wins over both: buy is shown, and play-now and download are hidden.
        // With play-now and download both on at 40 percent and a buy URL, only buy remains, plus
        // add-to-playlist when it is allowed.
        if(!StringUtils.isBlank(item.getContent().getGooglePlayUrl()) ) {
            holder.btnBuy.setVisibility(View.VISIBLE);
            holder.btnPlayNow.setVisibility(View.GONE);
            holder.btnDownload.setVisibility(View.GONE);
            holder.btnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectToSubItemClick(view, item, position);
                }
            });
        }else {
            holder.btnBuy.setVisibility(View.GONE);
        }

        // The options icon appears only for self-published content created by the current user,
        // whose verified flag is the string 'true' in any case; the check only runs when the
        // layout has the icon.
        if (holder.ivMoreOptions != null) {
            MainUser mainUser = AppSession.getInstance().getMainUser();

            if (item.getContent().isSelf_published() && item.isSelfCreated() && !StringUtils.isBlank(mainUser.getVerified()) && mainUser.getVerified().equalsIgnoreCase("true")) {

                holder.ivMoreOptions.setVisibility(View.VISIBLE);
                holder.ivMoreOptions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        redirectToSubItemClick(holder.ivMoreOptions, item, position);
                    }
                });

                // Tint priority is the static themeAttr, then the cardThemeAttr left by the last
                // theme populate, then the default tint.
                if (themeAttr != null && themeAttr.getCard_title_color() != null) {
                    AppUtils.changeImageViewTintColor(getContext(), holder.ivMoreOptions, Color.parseColor(themeAttr.getCard_title_color()));
                } else if (cardThemeAttr != null && cardThemeAttr.getCard_title_color() != null) {
                    AppUtils.changeImageViewTintColor(getContext(), holder.ivMoreOptions, Color.parseColor(cardThemeAttr.getCard_title_color()));
                } else {
                    AppUtils.changeImageViewTintColor(getContext(), holder.ivMoreOptions);
                }
            } else {
                holder.ivMoreOptions.setVisibility(View.GONE);
            }
        }
        // Any last-update time marks the card as edited.
        if(item.getLastUpdateTime()!=null){
            holder.ivEdited.setVisibility(View.VISIBLE);
        }else{
            holder.ivEdited.setVisibility(View.GONE);
        }

    }

    /**
     * Binds a social post card: the header without the author avatar, title and caption, an avatar
     * drawable for the post's network, and click listeners on the body, card, title and caption.
     */
    private void getSocialItemView(final int position, final SocialItemViewHolder holder) {
        final NewsFeedItem feedTopic = getItem(position);

        // The false argument goes to the shared header helper; the avatar is then chosen below
        // from the post's network.
        populateUserInfo(feedTopic, holder, false);
        populateDiscussionDetails(feedTopic, holder, position);
        populateCardImageInfo(feedTopic, holder, position);
        populateThemeInfo(feedTopic, holder, null);

        if (!StringUtils.isBlank(feedTopic.getContent().getTitle())) {
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(getSpannableString(feedTopic.getContent().getTitle()));
        } else {
            holder.tvTitle.setVisibility(View.GONE);
        }
        if (!StringUtils.isBlank(feedTopic.getContent().getCaption())) {
            holder.tvCaption.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(feedTopic.getContent().getCaption())) {
                holder.tvCaption.setText(feedTopic.getContent().getCaption());
            }
            createCaptionWithShowMoreShowLess(holder.tvCaption, feedTopic, this);
        } else {
            holder.tvCaption.setVisibility(View.GONE);
        }

        // Uses the square or the round avatar view to match the configured topic shape and hides
        // the other one.
        ImageView ivUserPicture;
        if (feedTopicShape == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE) {
            holder.ivUserPicture.setVisibility(View.GONE);
            holder.ivUserPictureSquare.setVisibility(View.VISIBLE);
            ivUserPicture = holder.ivUserPictureSquare;
        } else {
            holder.ivUserPicture.setVisibility(View.VISIBLE);
            holder.ivUserPictureSquare.setVisibility(View.GONE);
            ivUserPicture = holder.ivUserPicture;
        }
        // Instagram, Twitter, Facebook and Tumblr use bundled icons in the matching shape. Any
        // other network, including an empty string, shows the community icon through the image
        // loader with the inherited image options.
        switch (feedTopic.getContent().getNetwork()) {
            case "instagram":
                if (feedTopicShape == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE) {
                    ivUserPicture.setImageResource(R.drawable.insta_square_icn);
                } else {
                    ivUserPicture.setImageResource(R.drawable.insta_round_icn);
                }
                break;
            case "twitter":
                if (feedTopicShape == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE) {
                    ivUserPicture.setImageResource(R.drawable.card_avatar_twitter_square);
                } else {
                    ivUserPicture.setImageResource(R.drawable.card_avatar_twitter);
                }
                break;
            case "facebook":
                if (feedTopicShape == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE) {
                    ivUserPicture.setImageResource(R.drawable.card_avatar_facebook_square);
                } else {
                    ivUserPicture.setImageResource(R.drawable.card_avatar_facebook);
                }
                break;
            case "tumblr":
                if (feedTopicShape == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE) {
                    ivUserPicture.setImageResource(R.drawable.tumbler_square);
                } else {
                    ivUserPicture.setImageResource(R.drawable.tumbler);
                }
                break;
            default:
                ImageHelper.displayAvatarImage(AppSession.getInstance().getCommunity().getIconUrl(), ivUserPicture, imageOptions);
                break;
        }

        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, feedTopic, position);
            }
        };

        holder.socialItemLayout.setOnClickListener(itemClickListener);
        holder.cardLayout.setOnClickListener(itemClickListener);

        // A tap on a link in the title is left to the link. Any other tap opens the post, just as
        // the card does.
        holder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((TextView) v).getMovementMethod() instanceof SensibleLinkMovementMethod && ((SensibleLinkMovementMethod) ((TextView) v).getMovementMethod()).isLinkClicked()) {
                    return;
                }
                redirectToSubItemClick(v, feedTopic, position);
            }
        });

        holder.tvCaption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((TextView) v).getMovementMethod() instanceof SensibleLinkMovementMethod && ((SensibleLinkMovementMethod) ((TextView) v).getMovementMethod()).isLinkClicked()) {
                    return;
                }
                redirectToSubItemClick(v, feedTopic, position);
            }
        });

        setTextColor(holder.localTextViews, holder);
    }

    /**
     * Binds a challenge card: a completion label, title and caption, coin and instant-reward
     * indicators, and a shared click listener for the menu, card and button.
     */
    private void getClientChallengeView(final int position, final ClientChallengeViewHolder holder) {
        final NewsFeedItem item = getItem(position);
        boolean hasCoinReward;
        boolean hasInstantReward;

        populateUserInfo(item, holder);
        populateDiscussionDetails(item, holder, position);
        populateCardImageInfo(item, holder, position);

        // Apply theme colors
        populateThemeInfo(item, holder, holder.btnCallToAction);

        // The completed label shows only when the user has completed the item and
        // hasUserHaveAttempts returns 1 for the item's daily and overall participation caps. Every
        // other combination shows the complete-challenge label.
        boolean isCompleted = AppSession.getInstance().getMainUser().hasFeedCompleted(String.valueOf(item.getId()));
        boolean haveAttempts = AppSession.getInstance().getMainUser().hasUserHaveAttempts(item.getId(), item.getContent().getPer_user_daily_participation_cap(), item.getContent().getPer_user_participation_cap()) == 1 ? true : false;
        if (isCompleted && haveAttempts) {
            holder.btnCallToAction.setText(getContext().getString(R.string.text_completed));
        } else {
            holder.btnCallToAction.setText(getContext().getString(R.string.text_complete_challenge));
        }
        holder.tvTitle.setText(getSpannableString(item.getContent().getTitle()));
        if (!TextUtils.isEmpty(item.getContent().getCaption())) {
            holder.tvCaption.setText(item.getContent().getCaption());
        }
        createCaptionWithShowMoreShowLess(holder.tvCaption, item, this);

        // Both reward views start hidden on each bind, so a recycled holder does not keep another
        // challenge's rewards. They are then shown according to the flags.
        holder.challengeCoinLayout.setVisibility(View.GONE);
        holder.tvInstantReward.setVisibility(View.GONE);

        hasCoinReward = item.getContent().getPointValue()>0;
        // An instant reward counts only when it exists and has a non-blank URL.
        hasInstantReward = item.getContent().getInstantReward() != null && !StringUtils.isBlank(item.getContent().getInstantReward().getInstantRewardUrl());
        if (hasCoinReward) {
            if (AppSession.getInstance().getObvoMexClient() != null) {
                ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient().getCoins_icon(), holder.ivChallengeCoinIcon);
            }
            holder.challengeCoinLayout.setVisibility(View.VISIBLE);
            holder.tvChallengeCoinAmount.setText(StringUtils.formatRelativeNumber(item.getContent().getPointValue()));
        }
        if (hasInstantReward) {
            holder.tvInstantReward.setVisibility(View.VISIBLE);
        }

        // Apply visibility
        if (hasCoinReward && hasInstantReward) {
            // The plus sign joins the two rewards, so it shows only when the card has both.
            holder.tvPlusSign.setVisibility(View.VISIBLE);
        } else {
            holder.tvPlusSign.setVisibility(View.GONE);
        }

        // Coins switched off in the client config override everything above, hiding the plus sign,
        // the coin row, the amount and the instant reward.
        if (AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
            holder.tvPlusSign.setVisibility(View.GONE);
            holder.challengeCoinLayout.setVisibility(View.GONE);
            holder.tvChallengeCoinAmount.setVisibility(View.GONE);
            holder.tvInstantReward.setVisibility(View.GONE);
        }
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, position);
            }
        };
        holder.ivCardActionMenu.setOnClickListener(itemClickListener);
        holder.cardLayout.setOnClickListener(itemClickListener);
        holder.btnCallToAction.setOnClickListener(itemClickListener);

        setTextColor(holder.localTextViews, holder);
    }

    /**
     * Binds a challenge whose child card type is 1 as a referral card. The image comes from
     * card_image, and the call-to-action text and coin amount come from AppDelegate; the action
     * menu and plus sign are hidden.
     */
    private void getChallengeReferralCardType(final int position, final ClientChallengeViewHolder holder) {
        final NewsFeedItem item = getItem(position);
        double coin;

        populateUserInfo(item, holder);
        populateDiscussionDetails(item, holder, position);
        populateReferralCardImageInfo(item, holder, position);

        // Apply theme colors
        populateThemeInfo(item, holder, holder.btnCallToAction);
        holder.btnCallToAction.setText(AppDelegate.getInstance().getReferralProgramCtaText());
        holder.tvTitle.setText(getSpannableString(item.getContent().getTitle()));
        holder.tvCaption.setText(item.getContent().getCaption());
        // Null is passed as the span listener here, unlike the other cards that pass this adapter.
        createCaptionWithShowMoreShowLess(holder.tvCaption, item, null);

        holder.challengeCoinLayout.setVisibility(View.GONE);
        holder.tvInstantReward.setVisibility(View.GONE);
        holder.ivCardActionMenu.setVisibility(View.GONE);

        // The coin row always shows the referral coin amount, and the coins-disabled setting is
        // not checked on this card.
        coin = AppDelegate.getInstance().getReferralCoin();

        if (AppSession.getInstance().getObvoMexClient() != null) {
            ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient().getCoins_icon(), holder.ivChallengeCoinIcon);
        }
        holder.challengeCoinLayout.setVisibility(View.VISIBLE);
        holder.tvChallengeCoinAmount.setText(StringUtils.formatRelativeNumber(coin));
        holder.tvPlusSign.setVisibility(View.GONE);

        holder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, position);
            }
        });
        holder.btnCallToAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, position);
            }
        });
        setTextColor(holder.localTextViews, holder);
    }

    /**
     * Binds the flat product tile: a truncated title, the lock overlay, the product image through
     * Glide, a price button with an optional member-price line, sale countdown colours and click
     * routing.
     */
    private void getMerchandiseViewFlat(final int position, final MerchandiseViewHolder holder) {
        if (holder.tagView != null)
            holder.tagView.setVisibility(View.GONE);
        final NewsFeedItem item = getItem(position);
        String title = "";

        if(!TextUtils.isEmpty(item.getContent().getTitle())) {
            // Mention tags are removed and the title is passed to getTruncatedText with 7. With
            // MakeMoji enabled, the text is converted and set through the proxy instead of
            // setText.
            title = AppUtils.getTruncatedText(AppUtils.removeMentionTags(item.getContent().getTitle()), 7);
            if (MakeMojiProxy.isEnabled()) {
                Spanned charSequence = MakeMojiProxy.fromPlainText(title);
                MakeMojiProxy.setText(charSequence, holder.tvTitle);
            } else {
                holder.tvTitle.setText(title);
            }
        }
        try{
            // The lock layout is told not to show its text before it checks the item. Any failure
            // is printed and does not stop the bind.
            if(holder.locked_layout != null) {
                ((LockLayout)holder.locked_layout).setShowLockText(false);
                ((LockLayout)holder.locked_layout).checkLockCondition(item);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        holder.productImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // The listing image is preferred, and only that path shows the thumb placeholder. The
        // thumbnail is used when no listing URL exists, and with neither URL no request is made.
        if(!TextUtils.isEmpty(item.getContent().getImages().getListing_image().getOriginal_url())) {

            Glide.with(holder.itemView.getContext())
                    .load(item.getContent().getImages().getListing_image().getOriginal_url()).asBitmap()
                    .placeholder(com.obvomex.ObvoMex.R.drawable.thumb)
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource1, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // The border colour is cleared before the bitmap is set. Returning
                            // false lets Glide also deliver the bitmap to its target as usual.
                            holder.productImage.setBorderColor(0);
                            holder.productImage.setImageBitmap(resource1);
                            return false;
                        }
                    }).into(holder.productImage);

        } else if(!TextUtils.isEmpty(item.getContent().getImages().getThumbnail().getOriginalUrl())) {
            Glide.with(getContext())
                    .load(item.getContent().getImages().getThumbnail().getOriginalUrl())
                    .asBitmap()
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource1, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            holder.productImage.setBorderColor(0);
                            holder.productImage.setImageBitmap(resource1);

                            return false;
                        }
                    })
                    .into(holder.productImage);
        }

        populateThemeInfoGridView(item, holder,holder.btnBuy);


        // The discount is computed on the parsed price string or, when there is none, on the
        // lowest variant price. A parse failure is printed and leaves the discount at 0.
        float default_discount  = 0;
        try{
            default_discount = calculateDiscount(item,!StringUtils.isBlank(item.getContent().getPrice()) ? Float.parseFloat(item.getContent().getPrice()) : item.getContent().getVariant_min_price());

        }catch (Exception e){
            e.printStackTrace();
        }

        String price = "";
        // Both branches use the US dollar format, e.g. a price of '20' with a 15 percent VIP
        // discount (3.0) shows '$17.00'. If parsing or formatting fails, the raw price string is
        // shown without the discount.
        if (!StringUtils.isBlank(item.getContent().getPrice())) {
            holder.btnBuy.setVisibility(View.VISIBLE);
            try {
                double priceValue = Double.parseDouble(item.getContent().getPrice());
                Locale locale = new Locale("en", "US");
                NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(locale);
                price = currencyFormatter.format(priceValue - default_discount);
            } catch (Exception ignored) {
                price = item.getContent().getPrice();
            }
        } else {
            try {
                double priceValue = item.getContent().getVariant_min_price();
                Locale locale = new Locale("en", "US");
                NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(locale);
                price = currencyFormatter.format(priceValue - default_discount);
            } catch (Exception ignored) {
                price = item.getContent().getPrice();
            }
        }
        // Pixel sizes come from dimension resources: the first for the price part and the second
        // for the member line.
        int priceTextSize = getContext().getResources().getDimensionPixelSize(com.obvomex.ObvoMex.R.dimen.priceTextSize);
        int memberPriceSizePx = getContext().getResources().getDimensionPixelSize(com.obvomex.ObvoMex.R.dimen.memberPriceSize);
        // normalFont holds Roboto-Bold and boldFont holds Roboto-Regular. The first styles the
        // price and the second the member line. Both are loaded from assets on every bind.
        Typeface normalFont = Typeface.createFromAsset(getContext().getAssets(), "font/Roboto-Bold.ttf");
        Typeface boldFont = Typeface.createFromAsset(getContext().getAssets(), "font/Roboto-Regular.ttf");
        int fontSize =  priceTextSize;
        SpannableStringBuilder mSpannableBuilder = new SpannableStringBuilder(price);
        if(getContext() != null) {
            // 'Member Price' is appended on a new line only when the product has a non-zero lowest
            // variant price and an available VIP discount.
            if (item.getContent().getVariant_min_price() != 0) {
                if(item.getContent() != null && item.getContent().getVip_discount_info()!=null
                        && item.getContent().getVip_discount_info().isVip_discount_available()) {
                    mSpannableBuilder.append("\n");
                    mSpannableBuilder.append("Member Price");
                }

            }
        }

        // The price part gets one font and size, and the rest gets the member-price size. For
        // example, '$17.00' spans 0 to 6; with the member line appended, the second spans run from
        // 6 to 19 (a newline plus 12 characters). Without that line, the second spans cover the
        // empty range 6 to 6.
        int normalSize = price.length();
        mSpannableBuilder.setSpan(new CustomTypefaceSpan("", normalFont), 0, normalSize, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mSpannableBuilder.setSpan(new AbsoluteSizeSpan(fontSize), 0, normalSize, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        fontSize = memberPriceSizePx;
        int bigSize = mSpannableBuilder.length();
        mSpannableBuilder.setSpan(new CustomTypefaceSpan("", boldFont), normalSize, bigSize, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mSpannableBuilder.setSpan(new AbsoluteSizeSpan(fontSize), normalSize, bigSize, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.btnBuy.setText(mSpannableBuilder);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewsFeedAdapterFeed.this.redirectToSubItemClick(view, item, position);
            }
        };
        holder.btnBuy.setOnClickListener(clickListener);
        try{
            // The grid card may be absent from the layout, so its listener is set inside try and a
            // failure is only printed.
            holder.cardLayoutGrid.setOnClickListener(clickListener);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Only a GradientDrawable background is restyled, with a 3 px stroke in the primary colour
        // and a 40 px corner radius; any other background is left as it is.
        if(holder.btnBuy.getBackground() != null && holder.btnBuy.getBackground() instanceof GradientDrawable) {
            GradientDrawable btnShape = (GradientDrawable)holder.btnBuy.getBackground();
            int color = AppUtils.getObvomexPrimaryColorCms(getContext());
            btnShape.setStroke(3, color);
            btnShape.setCornerRadius(40);
        }

        // The sale countdown area is hidden when the product's sale timer is disabled.
        if(!item.getContent().isEnable_sale_time()){
            holder.sale_layout.setVisibility(View.GONE);
        }

        // The sell-end text takes the card title colour at 0.7 alpha when the item has one.
        setTextColorAlpha(item, holder.text_sell_end);
        holder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView textView = (TextView) view;
                if (textView.getMovementMethod() instanceof SensibleLinkMovementMethod) {
                    if (((SensibleLinkMovementMethod) textView.getMovementMethod()).isLinkClicked())
                        return;
                }
                NewsFeedAdapterFeed.this.redirectToSubItemClick(view, item, position);
            }
        });

        // Countdown colours are set before the alpha pass that follows, so the labels end up in
        // the theme colour at 0.7 alpha when a card title colour exists.
        setCountdownColor(item, holder);

        setTextColorAlpha(item, holder.labelDay);
        setTextColorAlpha(item, holder.labelHour);
        setTextColorAlpha(item, holder.labelMin);
        setTextColorAlpha(item, holder.lableSec);

        setTextColor(holder.localTextViews,holder);
    }

    /**
     * Colours the countdown digits and labels with the item's card_title_color. An item without
     * one gets back the colours the holder had at its first bind, so a recycled holder does not
     * keep another item's colour.
     */
    private void setCountdownColor(NewsFeedItem item, MerchandiseViewHolder holder) {
        // Defaults are captured once per holder, before any theme colour has been written to these
        // views, so they are the layout's own colours.
        if (!holder.isColorApplied) {
            holder.defaultTimeColor = holder.tvDay.getTextColors();
            holder.defaultLabelColor = holder.labelDay.getTextColors();
            holder.isColorApplied = true;
        }
        ColorStateList timeColor = holder.defaultTimeColor;
        ColorStateList labelColor = holder.defaultLabelColor;
        if (item.getThemeInfo() != null && !TextUtils.isEmpty(item.getThemeInfo().getCard_title_color())) {
            timeColor = labelColor = ColorStateList.valueOf(Color.parseColor(item.getThemeInfo().getCard_title_color()));
        }
        holder.tvDay.setTextColor(timeColor);
        holder.tvHour.setTextColor(timeColor);
        holder.tvMin.setTextColor(timeColor);
        holder.tvSec.setTextColor(timeColor);
        holder.labelDay.setTextColor(labelColor);
        holder.labelHour.setTextColor(labelColor);
        holder.labelMin.setTextColor(labelColor);
        holder.lableSec.setTextColor(labelColor);
    }

    // VIP discount amount for the given price, or 0 when no VIP discount applies
    private float calculateDiscount(NewsFeedItem item, float default_discount){
        float discount= 0;
        if(item.getContent() != null && item.getContent().getVip_discount_info()!=null
                && item.getContent().getVip_discount_info().isVip_discount_available()) {
            // The percentage is divided as a float. A base of 20 with 15 percent gives 20 * 0.15 =
            // 3.0; without an available VIP discount the result stays 0.
            discount = default_discount * (item.getContent().getVip_discount_info().getDiscount_percentage()/ 100.0F);
        }
        return discount;
    }

    /**
     * Binds the product card in the regular feed: the header, the VIP discount banner, title and
     * caption, a buy button whose label depends on the price, the call-to-action and the product
     * type, and the countdown colours.
     */
    private void getMerchandiseView(final int position, final MerchandiseViewHolder holder) {
        final NewsFeedItem item = getItem(position);

        // doShowTimeStamp is adapter state shared by all binds. It is cleared while the shared
        // populate helpers run for this card and restored from AppDelegate straight after, so
        // later cards see the configured value again.
        doShowTimeStamp = false;
        populateUserInfo(item, holder);
        populateDiscussionDetails(item, holder, position);
        populateCardImageInfo(item, holder, position);
        populateThemeInfo(item, holder,holder.btnBuy);

        doShowTimeStamp = AppDelegate.getInstance().doShowTimeStamp();
        checkIfMerchandiseVipDiscountExist(position,holder,item);
        holder.tvTitle.setText(getSpannableString(item.getContent().getTitle()));
        if(!TextUtils.isEmpty(item.getContent().getCaption())) {
            holder.tvCaption.setText(item.getContent().getCaption());
        }
        createCaptionWithShowMoreShowLess(holder.tvCaption, item, this);
        // A price string shows the button, labelled with the call-to-action or the buy-with-price
        // string; '12.5' is formatted as '$12.50'. A price that cannot be parsed appears as the
        // raw string.
        if (!StringUtils.isBlank(item.getContent().getPrice())) {
            holder.btnBuy.setVisibility(View.VISIBLE);
            String price = "";
            try {
                double priceValue = Double.parseDouble(item.getContent().getPrice());
                Locale locale = new Locale("en", "US");
                NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(locale);
                price = currencyFormatter.format(priceValue);
            } catch (Exception ignored) {
                price = item.getContent().getPrice();
            }
            if (!StringUtils.isBlank(item.getContent().getCallToAction())) {
                holder.btnBuy.setText(item.getContent().getCallToAction());
            } else {
                holder.btnBuy.setText(getContext().getResources().getString(com.obvomex.ObvoMex.R.string.text_buy_with_price, price));
            }
        } else {
            holder.btnBuy.setVisibility(View.GONE);
        }

        // Internal and Shopify merchandise always show the button, even without a price, labelled
        // with the call-to-action or the buy-now string. This overrides the hide above.
        if(item.getContent().getProductType() != null && (item.getContent().getProductType().equalsIgnoreCase("InternalMerchandise") ||
                item.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise"))) {
            holder.btnBuy.setVisibility(View.VISIBLE);
            if (!StringUtils.isBlank(item.getContent().getCallToAction())) {
                holder.btnBuy.setText(item.getContent().getCallToAction());
            } else {
                holder.btnBuy.setText(getContext().getResources().getString(com.obvomex.ObvoMex.R.string.text_buy_now));
            }
        }

        // The maximum width is half the physical screen width taken from the system display
        // metrics, not the inherited width used by the other cards.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int maxwidth = dm.widthPixels;
        holder.btnBuy.setMaxWidth(maxwidth/2);

        // The button, the merchandise area and the card share this listener.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewsFeedAdapterFeed.this.redirectToSubItemClick(view, item, position);
            }
        };
        holder.btnBuy.setOnClickListener(clickListener);
        holder.merchandiseLayout.setOnClickListener(clickListener);
        holder.cardLayout.setOnClickListener(clickListener);

        setTextColorAlpha(item, holder.text_sell_end);

        holder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView textView = (TextView) view;
                if (textView.getMovementMethod() instanceof SensibleLinkMovementMethod) {
                    if (((SensibleLinkMovementMethod) textView.getMovementMethod()).isLinkClicked())
                        return;
                }

                NewsFeedAdapterFeed.this.redirectToSubItemClick(view, item, position);
            }
        });

        holder.tvCaption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView textView = (TextView) view;
                if (textView.getMovementMethod() instanceof SensibleLinkMovementMethod) {
                    if (((SensibleLinkMovementMethod) textView.getMovementMethod()).isLinkClicked())
                        return;
                }

                NewsFeedAdapterFeed.this.redirectToSubItemClick(view, item, position);
            }
        });
       setTextColor(holder.localTextViews,holder);
        setCountdownColor(item, holder);
        setTextColorAlpha(item, holder.labelDay);
        setTextColorAlpha(item, holder.labelHour);
        setTextColorAlpha(item, holder.labelMin);
        setTextColorAlpha(item, holder.lableSec);

    }

    /**
     * Shows the VIP discount banner for products with a non-zero lowest variant price and an
     * available VIP discount, and hides it otherwise. VIP members get a highlighted line with the
     * program name, percent and maximum price. Other users get a line whose highlighted part
     * includes a clickable span that opens the item.
     */
    private void checkIfMerchandiseVipDiscountExist(final int position,final MerchandiseViewHolder holder, final NewsFeedItem item){
        if(holder != null && item !=null && !TextUtils.isEmpty(item.getContent().getVariant_min_price()+"")){
            if (item.getContent().getVariant_min_price() != 0) {
                if(item.getContent() != null && item.getContent().getVip_discount_info()!=null
                        && item.getContent().getVip_discount_info().isVip_discount_available()) {
                    if(holder.rl_merchandise_discount_layout != null) {
                        holder.rl_merchandise_discount_layout.setVisibility(View.VISIBLE);
                        if (holder.ll_discount_info != null) {
                            try {
                                // Background and text colours come from the discount info when
                                // present; a bad colour string ends the block in the catch below.
                                if(!TextUtils.isEmpty(item.getContent().getVip_discount_info().getDiscount_bg_color())) {
                                    holder.ll_discount_info.setBackgroundColor(Color.parseColor(item.getContent().getVip_discount_info().getDiscount_bg_color()));
                                }
                                if(!TextUtils.isEmpty(item.getContent().getVip_discount_info().getDiscount_text_color()))
                                    holder.tv_vip_discount_info.setTextColor(Color.parseColor(item.getContent().getVip_discount_info().getDiscount_text_color()));
                                if (mActivity != null) {
                                    MainUser user = AppSession.getInstance().getMainUser();
                                    AppUtils.getSupporterLevelDisplay(user.getLevel().toLowerCase(),user.getDisplayLevel());
                                    String programName = "";
                                    // The program name comes from the subscription controls and
                                    // falls back to 'VIP' when they are missing or the name is
                                    // blank.
                                    SubscriptionControlBean subscription_controls =AppSession.getInstance().getObvoMexClient().getSubscription_controls();
                                    if(subscription_controls != null){
                                        programName = subscription_controls.getSubscription_program_name();
                                    }
                                    if(StringUtils.isBlank(programName))
                                        programName = "VIP";
                                    Typeface font = Typeface.createFromAsset(getContext().getAssets(), "font/Roboto-Medium.ttf");
                                    if (user.isObvoMexVip()) {
                                        SpannableString ss1 = new SpannableString(mActivity.getString(com.obvomex.ObvoMex.R.string.merchandise_discount_text,
                                                programName,
                                                item.getContent().getVip_discount_info().getDiscount_percentage() +"%",TextUtils.isEmpty(item.getContent().getVariant_max_price()+"") ? "$0" : "" + AppUtils.formatPrice(item.getContent().getVariant_max_price())));
                                        // Span offsets are fixed numbers added to the lengths of
                                        // the program name and the percent text, so they assume
                                        // the exact wording of the string resource; editing that
                                        // wording moves the highlight. With the program 'VIP' (3
                                        // characters) and '15%' (3), colour and font cover
                                        // characters 28 to 35.
                                        ss1.setSpan(new ForegroundColorSpan(AppUtils.getObvomexPrimaryColorCms(mActivity)), programName.length() + 5 + 20, programName.length() + 5 + 24 + (item.getContent().getVip_discount_info().getDiscount_percentage() + "%").length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                        ss1.setSpan(new CustomTypefaceSpan("", font), programName.length() + 5 + 20, programName.length() + 5 + 24 + (item.getContent().getVip_discount_info().getDiscount_percentage() + "%").length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                        holder.tv_vip_discount_info.setText(ss1);
                                    }else {
                                        SpannableString ss1 = new SpannableString(mActivity.getString(com.obvomex.ObvoMex.R.string.non_vip_merchandise_discount_text, programName,
                                                item.getContent().getVip_discount_info().getDiscount_percentage() + "%"));

                                        // Tapping the span opens the item the way the card does.
                                        // updateDrawState applies the card title colour when there
                                        // is one, whether the view is pressed or not.
                                        ClickableSpan discount_clickableSpan = new ClickableSpan() {
                                            @Override
                                            public void onClick(View view) {
                                                view.invalidate();
                                                NewsFeedAdapterFeed.this.redirectToSubItemClick(view,item,position);
                                            }

                                            @Override
                                            public void updateDrawState(TextPaint ds) {
                                                if(holder.tv_vip_discount_info.isPressed()){
                                                    if(item.getThemeInfo()!=null && !TextUtils.isEmpty(item.getThemeInfo().getCard_title_color())){
                                                        ds.setColor(Color.parseColor(item.getThemeInfo().getCard_title_color()));
                                                    }
                                                }else{
                                                    if(item.getThemeInfo()!=null && !TextUtils.isEmpty(item.getThemeInfo().getCard_title_color())){
                                                        ds.setColor(Color.parseColor(item.getThemeInfo().getCard_title_color()));
                                                    }
                                                }
                                                holder.tv_vip_discount_info.invalidate();
                                            }
                                        };


                                        // For non-VIP users with 'VIP' and '15%', colour and font
                                        // cover characters 19 to 27, and the clickable underline
                                        // covers 35 to 39.
                                        ss1.setSpan(new ForegroundColorSpan(AppUtils.getObvomexPrimaryColorCms(mActivity)), programName.length() + 16, programName.length() + 16+ (item.getContent().getVip_discount_info().getDiscount_percentage() + "%").length() + 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                        ss1.setSpan(new CustomTypefaceSpan("", font), programName.length() + 16, programName.length()+ 16 + (item.getContent().getVip_discount_info().getDiscount_percentage() + "%").length() + 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                        ss1.setSpan(discount_clickableSpan, programName.length() + 21 + (item.getContent().getVip_discount_info().getDiscount_percentage() + "%").length() + 8, programName.length() + 20 + (item.getContent().getVip_discount_info().getDiscount_percentage() + "%").length() + 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        ss1.setSpan(new UnderlineSpan(),programName.length() + 21 + (item.getContent().getVip_discount_info().getDiscount_percentage() + "%").length() + 8, programName.length() + 20 + (item.getContent().getVip_discount_info().getDiscount_percentage() + "%").length() + 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        holder.tv_vip_discount_info.setText(ss1);
                                        // LinkMovementMethod is what lets the ClickableSpan
                                        // receive taps, and the transparent highlight keeps a
                                        // pressed tint off the text.
                                        holder.tv_vip_discount_info.setMovementMethod(LinkMovementMethod.getInstance());
                                        holder.tv_vip_discount_info.setHighlightColor(Color.TRANSPARENT);
                                    }
                            }} catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }else{
                    holder.rl_merchandise_discount_layout.setVisibility(View.GONE);
                }
            }else{
                holder.rl_merchandise_discount_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Disables the buy button and dims it to 0.7 alpha, or enables it at full alpha. Does nothing
     * when the holder or the button is missing.
     */
    private void enableBuyNowBtn(final MerchandiseViewHolder holder, Boolean isEnable) {
        if (holder != null && holder.btnBuy != null) {
            holder.btnBuy.setEnabled(isEnable);
            holder.btnBuy.setAlpha((isEnable) ? 1.0f : 0.7f);
        }
    }

    /**
     * Colours one text view with the item's card title colour. Items without a theme or colour
     * leave the view as it is.
     */
    private void setTextColor(NewsFeedItem item, TextView textView){
        if (item != null && item.getThemeInfo() != null && !TextUtils.isEmpty(item.getThemeInfo().getCard_title_color())) {
            textView.setTextColor(Color.parseColor(item.getThemeInfo().getCard_title_color()));
        }
    }

    /**
     * Same as setTextColor but also sets the view to 0.7 alpha. Without a theme colour, neither
     * colour nor alpha changes.
     */
    private void setTextColorAlpha(NewsFeedItem item, TextView textView){
        if (item != null && item.getThemeInfo() != null && !TextUtils.isEmpty(item.getThemeInfo().getCard_title_color())) {
            textView.setTextColor(Color.parseColor(item.getThemeInfo().getCard_title_color()));
            textView.setAlpha(0.7f);
        }
    }

    /**
     * Binds a reward card: title, caption, remaining quantity, a redeem button showing either the
     * coin cost or a view-reward label, a themed button outline, and a dimmed state once the user
     * has reached the redemption limit.
     */
    private void getRewardView(final int position, final RewardViewHolder viewHolder) {

        final NewsFeedItem item = getItem(position);

        populateUserInfo(item, viewHolder);
        populateDiscussionDetails(item, viewHolder, position);
        populateCardImageInfo(item, viewHolder, position);
        populateThemeInfo(item, viewHolder, null);

        // Show the action menu briefly, then hide it again
        viewHolder.ivCardActionMenu.setVisibility(View.VISIBLE);
        // The 100 ms post runs after the current bind pass, so the menu shown just above ends up
        // hidden.
        viewHolder.ivCardActionMenu.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewHolder.ivCardActionMenu.setVisibility(View.GONE);
            }
        }, 100);

        MainUser mainUser = AppSession.getInstance().getMainUser();
        String contentId = String.valueOf(item.getContent().getId());

        viewHolder.tvTitle.setText(getSpannableString(item.getContent().getTitle()));

        if (!TextUtils.isEmpty(item.getContent().getCaption()))
            viewHolder.tvCaption.setText(item.getContent().getCaption());

        createCaptionWithShowMoreShowLess(viewHolder.tvCaption, item, this);

        // The remaining quantity is formatted with default-locale grouping, e.g. 12500 shows as
        // '12,500' in a US locale.
        if (item.getContent().display_quantity_available()) {
            viewHolder.availableredumptions.setVisibility(View.VISIBLE);
            viewHolder.availableredumptions.setText(getContext().getString(R.string.remaining,
                    String.format(Locale.getDefault(), "%,d", item.getContent().getQuantity_available())));
        } else {
            viewHolder.availableredumptions.setVisibility(View.GONE);
        }

        if (AppSession.getInstance().getObvoMexClient() != null) {
            ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient().getCoins_icon(), viewHolder.redeem_button_coin_icon);
        }

        // The inner condition reduces to a blank follow-up URL with a non-blank virtual prize URL.
        // Completed rewards of that kind show the view-reward label without the coin icon and
        // redeem label; all others show the coin cost.
        if (mainUser.hasFeedCompleted(contentId)) {
            if (StringUtils.isBlank(item.getContent().getFollow_up_ext_url()) && (!StringUtils.isBlank(item.getContent().getFollow_up_ext_url()) || !StringUtils.isBlank(item.getContent().getVirtualPrizeUrl()))) {
                viewHolder.redeem_button_coin_icon.setVisibility(View.GONE);
                viewHolder.redeem_button_redeem_lable.setVisibility(View.GONE);
                viewHolder.redeem_button_coin_amount.setText(getContext().getString(R.string.text_view_reward));
            } else {
                viewHolder.redeem_button_coin_icon.setVisibility(View.VISIBLE);
                viewHolder.redeem_button_redeem_lable.setVisibility(View.VISIBLE);
                viewHolder.redeem_button_coin_amount.setText(StringUtils.formatRelativeNumber(item.getContent().getPointCost()));
            }
        } else {
            viewHolder.redeem_button_coin_icon.setVisibility(View.VISIBLE);
            viewHolder.redeem_button_redeem_lable.setVisibility(View.VISIBLE);
            viewHolder.redeem_button_coin_amount.setText(StringUtils.formatRelativeNumber(item.getContent().getPointCost()));
        }

        // With a card title colour, the outline and texts use it; otherwise they use the theme
        // colour, with a fixed grey for the quantity. Either way the outline is a new 3 px stroke
        // with a 1 px radius and a transparent fill.
        if (item.getThemeInfo() != null && !StringUtils.isBlank(item.getThemeInfo().getCard_title_color())) {
            viewHolder.redeem_button_redeem_lable.setTextColor(Color.parseColor(item.getThemeInfo().getCard_title_color()));
            viewHolder.redeem_button_coin_amount.setTextColor(Color.parseColor(item.getThemeInfo().getCard_title_color()));
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{});
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(1f);
            drawable.setStroke(3, Color.parseColor(item.getThemeInfo().getCard_title_color()));
            drawable.setColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
            viewHolder.btnReward.setBackground(drawable);
            viewHolder.availableredumptions.setTextColor(Color.parseColor(item.getThemeInfo().getCard_title_color()));
        } else {
            viewHolder.redeem_button_redeem_lable.setTextColor(getThemeColor());
            viewHolder.redeem_button_coin_amount.setTextColor(getThemeColor());
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{});
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(1f);
            drawable.setStroke(3, getThemeColor());
            drawable.setColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
            viewHolder.btnReward.setBackground(drawable);
            viewHolder.availableredumptions.setTextColor(Color.parseColor("#545454"));
        }

        // New cards switch the quantity and button texts to Roboto-Light.
        if (cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD) {
            FontManager.setFont(getContext(), "Roboto-Light.ttf", viewHolder.availableredumptions, viewHolder.redeem_button_coin_amount, viewHolder.redeem_button_redeem_lable);
        }

        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, position);
            }
        };

        viewHolder.cardLayout.setOnClickListener(clickListener);
        viewHolder.cardLayout.setOnClickListener(clickListener);
        viewHolder.btnReward.setOnClickListener(clickListener);

        // Dim the reward button once the user has reached the per-user redemption limit
        if (StringUtils.isBlank(item.getContent().getFollow_up_ext_url()) && (!StringUtils.isBlank(item.getContent().getFollow_up_ext_url()) || !StringUtils.isBlank(item.getContent().getVirtualPrizeUrl()))) {
            viewHolder.btnReward.setAlpha(1f);
        } else if (ObvomexPrefs.getAppPrefs(getContext()).getNoOfRedumptionPerUserPerRewardCard(AppDelegate.getUserManager().getUser().getId(), contentId) >= item.getContent().getMax_redemption_per_user()) {
            viewHolder.btnReward.setAlpha(0.6f);
        } else {
            viewHolder.btnReward.setAlpha(1f);
        }
        setTextColor(viewHolder.localTextViews, viewHolder);
    }

    /**
     * Binds a quiz card: title and caption, an earn line with the formatted points and coin name
     * when coins are enabled and points exist, and a start or a completed button depending on the
     * user's completion record.
     */
    private void getTriviaView(final int position, final TriviaViewHolder viewHolder) {

        final NewsFeedItem item = getItem(position);

        populateUserInfo(item, viewHolder);
        populateDiscussionDetails(item, viewHolder, position);
        populateCardImageInfo(item, viewHolder, position);
        // The trivia theme helper colours both quiz buttons, since only one of them is visible at
        // a time.
        populateThemeInfoTrivia(item, viewHolder, viewHolder.btnStartQuiz, viewHolder.btnCompletedQuiz);

        viewHolder.tvQuizTitle.setText(getSpannableString(item.getContent().getTitle()));

        if (!TextUtils.isEmpty(item.getContent().getCaption()))
            viewHolder.tvQuizCaption.setText(item.getContent().getCaption());

        createCaptionWithShowMoreShowLess(viewHolder.tvQuizCaption, item, this);

        if (!AppSession.getInstance().getObvoMexClient().isCoinsDisabled() && item.getContent().getTotal_points() > 0) {
            viewHolder.tvQuizRewardPoint.setVisibility(View.VISIBLE);
            viewHolder.tvQuizEarntext.setVisibility(View.VISIBLE);
            viewHolder.ivquizCoinIcon.setVisibility(View.VISIBLE);

            double points = item.getContent().getTotal_points();
            // The number goes through formatRelativeNumber with 1000000 and 2, then a space and
            // the inherited coinsStr are appended.
            viewHolder.tvQuizRewardPoint.setText(StringUtils.formatRelativeNumber(points, 1000000, 2) + " " + coinsStr);
        } else {
            viewHolder.tvQuizRewardPoint.setVisibility(View.GONE);
            viewHolder.tvQuizEarntext.setVisibility(View.GONE);
            viewHolder.ivquizCoinIcon.setVisibility(View.GONE);
        }

        if (AppSession.getInstance().getObvoMexClient() != null) {
            ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient().getCoins_icon(), viewHolder.ivquizCoinIcon);
        }

        // Completion is looked up by the item id as a string in the user's completed feeds.
        if (AppSession.getInstance().getMainUser().hasFeedCompleted(String.valueOf(item.getId()))) {
            viewHolder.btnStartQuiz.setVisibility(View.GONE);
            viewHolder.btnCompletedQuiz.setVisibility(View.VISIBLE);
        } else {
            viewHolder.btnStartQuiz.setVisibility(View.VISIBLE);
            viewHolder.btnCompletedQuiz.setVisibility(View.GONE);
        }

        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, position);
            }
        };

        viewHolder.btnStartQuiz.setOnClickListener(clickListener);
        viewHolder.btnCompletedQuiz.setOnClickListener(clickListener);
        viewHolder.cardLayout.setOnClickListener(clickListener);
        setTextColor(viewHolder.localTextViews, viewHolder);


    }

    /**
     * Binds a gallery card: a swipeable pager of cover images with page dots, an optional blur
     * overlay and a paging lock for locked content, and two buttons that open the gallery.
     */
    private void getPhotoGalleryView(final int position, final PhotoGalleryViewHolder viewHolder) {


        // Gives the pager a 16:9 height from the inherited width, e.g. 1080 gives 1080 * 0.5625 =
        // 607.5, truncated to 607.
        viewHolder.slideViewPager.getLayoutParams().height = (int) (width * (9.0 / 16.0));
        viewHolder.slideViewPager.invalidate();

        final NewsFeedItem item = getItem(position);

        populateUserInfo(item, viewHolder);
        populateDiscussionDetails(item, viewHolder, position);


        try {

            viewHolder.access_level_overlay.setVisibility(View.GONE);

            if (viewHolder.access_level_overlay != null) {
                // Items that are not blurred keep the overlay hidden; blurred items get the
                // access-level overlay.
                if (!item.isShowBlurImage()) {
                    viewHolder.access_level_overlay.setVisibility(View.GONE);
                } else {
                    showAccessLevelOverlay(item, viewHolder);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        populateThemeInfoTrivia(item, viewHolder, viewHolder.btnViewGallery, viewHolder.btnCallToActionGallery);

        viewHolder.tvGalleryTitle.setText(getSpannableString(item.getContent().getTitle()));
        // The secondary button appears only for a non-blank button URL and is capped at half the
        // width.
        if (!StringUtils.isBlank(item.getContent().getCta_button_url())) {
            viewHolder.btnCallToActionGallery.setVisibility(View.VISIBLE);
            viewHolder.btnCallToActionGallery.setMaxWidth(width / 2);
            if (!StringUtils.isBlank(item.getContent().getCta_button_text())) {
                viewHolder.btnCallToActionGallery.setText(item.getContent().getCta_button_text());
            }
        } else viewHolder.btnCallToActionGallery.setVisibility(View.GONE);

        String imagetitle;
        // Exactly one image uses the singular word; 0 or 5 images use the plural.
        if (item.getContent().getGallery_images_count() == 1) {
            imagetitle = mActivity.getString(R.string.photo);
        } else {
            imagetitle = mActivity.getString(R.string.photos);
        }
        if (!StringUtils.isBlank(item.getContent().getCaption())) {
            viewHolder.tvGalleryCaption.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getContent().getCaption()))
                viewHolder.tvGalleryCaption.setText(item.getContent().getCaption());

            createCaptionWithShowMoreShowLess(viewHolder.tvGalleryCaption, item, this);

        } else {
            viewHolder.tvGalleryCaption.setVisibility(View.GONE);

        }

        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, position);
            }
        };

        // Without a call-to-action, the label is the view_gallery string, the image count and that
        // word, separated by spaces.
        if (!StringUtils.isBlank(item.getContent().getCallToAction()))
            viewHolder.btnViewGallery.setText(item.getContent().getCallToAction());
        else
            viewHolder.btnViewGallery.setText(mActivity.getString(R.string.view_gallery) + " " + item.getContent().getGallery_images_count() + " " + imagetitle);
        viewHolder.btnViewGallery.setMaxWidth(width / 2);
        viewHolder.btnViewGallery.setOnClickListener(clickListener);
        viewHolder.btnCallToActionGallery.setOnClickListener(clickListener);
        viewHolder.cardLayout.setOnClickListener(clickListener);


        final SliderAdapter sliderAdapter;

        // A new SliderAdapter is made on every bind, so the pager always shows this item's cover
        // images rather than those of a recycled holder.
        sliderAdapter = new SliderAdapter(item.getContent().getCover_images(), item);

        viewHolder.slideViewPager.setAdapter(sliderAdapter);
        if (sliderAdapter.getCount() > 1) {
            viewHolder.dotLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dotLayout.setVisibility(View.GONE);
        }

        String sub_text_color = "";
        // Dots use the card sub-text colour when it is set and a fixed grey otherwise.
        if (item.getThemeInfo() != null && !StringUtils.isBlank(item.getThemeInfo().getCard_sub_text_color())) {
            sub_text_color = item.getThemeInfo().getCard_sub_text_color();
        } else {
            sub_text_color = "#7a787a";
        }
        // The dots are rebuilt for this adapter. The array is null when there is at most one page.
        final ImageView dots[] = setUiPageViewController(viewHolder.dotLayout, sliderAdapter, sub_text_color);

        // Blurred content with a non-zero unlock type cannot be swiped.
        if (item.isShowBlurImage() && item.getUnlockType() != 0) {
            viewHolder.slideViewPager.setPagingEnabled(false);
        } else {
            viewHolder.slideViewPager.setPagingEnabled(true);
        }
        viewHolder.slideViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                String sub_text_color = "";
                if (item.getThemeInfo() != null) {
                    sub_text_color = item.getThemeInfo().getCard_sub_text_color();
                }
                // The count guard also keeps the null dot array of a single-page gallery from
                // being read.
                if (sliderAdapter.getCount() > 1) {
                    for (int i = 0; i < sliderAdapter.getCount(); i++) {
                        // Every dot is reset to the tinted unselected drawable, then the selected
                        // position gets the solid-coloured selected drawable.
                        Drawable icon = mActivity.getResources().getDrawable(R.drawable.non_selected_item_dot);
                        if (item.getThemeInfo() != null && !StringUtils.isBlank(item.getThemeInfo().getCard_sub_text_color())) {
                            sub_text_color = item.getThemeInfo().getCard_sub_text_color();
                        } else {
                            sub_text_color = "#7a787a";
                        }
                        icon.setColorFilter(Color.parseColor(sub_text_color), PorterDuff.Mode.SRC_OVER);
                        dots[i].setImageDrawable(icon);
                    }


                    Drawable drawable = mActivity.getResources().getDrawable(R.drawable.selected_item_dot);
                    Drawable res = AppUtils.changeDrawableSolidColor(mActivity, drawable);
                    dots[position].setImageDrawable(res);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        setTextColor(viewHolder.localTextViews, viewHolder);



    }

    /* Views of a single poll option row */
    private class PollOptionHolder {
        public ImageView ivOptionImage;
        public ImageView ivTickImage;
        public ProgressBar pbImageLoading;
        public ProgressBar percentageDisplay;
        public TextView pollDescription;
        public View pollOptionView;
        public TextView tvPercentage;
    }

    /**
     * Binds a poll card with up to four option rows. Before the user votes it shows the title, a
     * reward line and tappable options. After voting it shows a results title, earned coins, a
     * percentage bar per option with the user's choice in blue, and a voted or earn-more button.
     */
    private void getPollView(final int position, final PollsViewHolder firstViewHolder) {

        /* Delegating the population of the card to appropriate method */
        final NewsFeedItem item = getItem(position);
        populateUserInfo(item, firstViewHolder);
        populateDiscussionDetails(item, firstViewHolder, position);
        populateCardImageInfo(item, firstViewHolder, position);

        // The poll theme helper colours the vote and voted buttons and is given no image button.
        populateThemeInfoPoll(item, firstViewHolder, firstViewHolder.btnVote, firstViewHolder.btnVoted, null);
        if (AppSession.getInstance().getObvoMexClient() != null) {
            ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient().getCoins_icon(), firstViewHolder.ivPollCoin);
        }
        if (!StringUtils.isBlank(item.getContent().getCaption())) {
            firstViewHolder.tvQuizCaption.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getContent().getCaption())) {
                firstViewHolder.tvQuizCaption.setText(item.getContent().getCaption());
            }
            createCaptionWithShowMoreShowLess(firstViewHolder.tvQuizCaption, item, this);
        } else {
            firstViewHolder.tvQuizCaption.setVisibility(View.GONE);
        }
        // This local width is the screen width and shadows the inherited field for the rest of the
        // method.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        firstViewHolder.btnVoted.setMaxWidth(width / 2);
        // Completion is read once and captured by the listeners below, so they keep this bind's
        // value until the card is bound again.
        final boolean completedPoll = (AppSession.getInstance().getMainUser().hasFeedCompleted(String.valueOf(item.getId())));
        List<PollsOptionContent> pollsOptionContentlist = item.getContent().getOptions();
        if (completedPoll) {
            firstViewHolder.tvPollEarnText.setVisibility(View.GONE);
            firstViewHolder.ivPollCoin.setVisibility(View.GONE);
            firstViewHolder.tvPollTitle.setText(getSpannableString(mActivity.getString(R.string.poll_result_label) + " " + item.getContent().getTitle()));
            if (item.getContent().getTotal_points() > 0) {
                // The earned line is the earned_label string, the formatted points, the coin name
                // upper-cased and '!'.
                firstViewHolder.tvpollRewardpoints.setText(mActivity.getString(R.string.earned_label) + " " + StringUtils.formatRelativeNumber(item.getContent().getTotal_points()) + " " + coinsStr.toUpperCase() + "!");
                firstViewHolder.tvpollRewardpoints.setVisibility(View.VISIBLE);
            } else {
                firstViewHolder.tvpollRewardpoints.setVisibility(View.GONE);
            }
            firstViewHolder.btnVote.setVisibility(View.GONE);
            firstViewHolder.btnVoted.setVisibility(View.VISIBLE);
            if (item.getContent().isAllow_ad_followup()) {
                firstViewHolder.btnVoted.setText(mActivity.getString(R.string.earn_more_point));
            } else {
                firstViewHolder.btnVoted.setText(mActivity.getString(R.string.voted_text));
            }
        } else {
            firstViewHolder.tvPollTitle.setText(getSpannableString(item.getContent().getTitle()));
            if (item.getContent().getTotal_points() > 0) {
                firstViewHolder.tvPollEarnText.setVisibility(View.VISIBLE);
                firstViewHolder.ivPollCoin.setVisibility(View.VISIBLE);
                double score = item.getContent().getTotal_points();
                firstViewHolder.tvpollRewardpoints.setText(StringUtils.formatRelativeNumber(score, 1000000L, 2) + " " + coinsStr);
                firstViewHolder.tvpollRewardpoints.setVisibility(View.VISIBLE);
            } else {
                firstViewHolder.tvPollEarnText.setVisibility(View.GONE);
                firstViewHolder.ivPollCoin.setVisibility(View.GONE);
                firstViewHolder.tvpollRewardpoints.setVisibility(View.GONE);
            }
            firstViewHolder.btnVote.setVisibility(View.VISIBLE);
            firstViewHolder.btnVoted.setVisibility(View.GONE);
        }

        // Coins switched off in the client config hide the whole coin container, whatever the
        // points.
        if (AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
            firstViewHolder.llCoinContainer.setVisibility(View.GONE);
        } else {
            firstViewHolder.llCoinContainer.setVisibility(View.VISIBLE);
        }

        // The choice stored for this user and item decides which result bar is blue.
        long choosenPollOptionId = ObvomexPrefs.getAppPrefs(getContext()).getChoosenPollOptionId(AppDelegate.getUserManager().getUser().getId(), item.getId());

        // Rows past the option count are hidden, so 3 options hide the fourth row. The holder has
        // exactly four rows, so the option list is expected to hold at most four entries.
        int visibleOptionsCount = pollsOptionContentlist.size();
        /* hiding unavailable options */
        for (int i = visibleOptionsCount; i < 4; i++) {
            firstViewHolder.optionHolderArray[i].pollOptionView.setVisibility(View.GONE);
        }
        for (int i = 0; i < visibleOptionsCount; i++) {
            PollsOptionContent pollsOptionContent = pollsOptionContentlist.get(i);
            firstViewHolder.optionHolderArray[i].pollOptionView.setVisibility(View.VISIBLE);
            firstViewHolder.optionHolderArray[i].pollDescription.setText(pollsOptionContent.getDescription());
            populatePollImageInfo(pollsOptionContent,firstViewHolder.optionHolderArray[i],i);

            // The tick follows the option index recorded on the item content.
            if (item.getContent().getIndexOfChoosenPollOptionId() == i) {
                firstViewHolder.optionHolderArray[i].ivTickImage.setImageDrawable(getPollCheckedDrawable());
            } else {
                firstViewHolder.optionHolderArray[i].ivTickImage.setImageDrawable(getPollUncheckedDrawable());
            }

            // After voting, the tick is hidden (not removed) and the bar and percent show the
            // option's share; a value of 42 fills the bar to 42 and reads '42%'.
            if (completedPoll) {
                if (choosenPollOptionId == pollsOptionContent.get_id()) {
                    firstViewHolder.optionHolderArray[i].percentageDisplay.setProgressDrawable(AppUtils.changeDrawableLayerList(getContext(), R.drawable.poll_percentage_progress_bar_blue, android.R.id.progress));
                } else {
                    firstViewHolder.optionHolderArray[i].percentageDisplay.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.poll_percentage_progress_bar_grey));
                }

                firstViewHolder.optionHolderArray[i].percentageDisplay.setProgress(pollsOptionContent.getPercentage());
                firstViewHolder.optionHolderArray[i].tvPercentage.setText(pollsOptionContent.getPercentage() + "%");
                firstViewHolder.optionHolderArray[i].ivTickImage.setVisibility(View.INVISIBLE);
                firstViewHolder.optionHolderArray[i].tvPercentage.setVisibility(View.VISIBLE);
                firstViewHolder.optionHolderArray[i].percentageDisplay.setVisibility(View.VISIBLE);
            } else {
                firstViewHolder.optionHolderArray[i].ivTickImage.setVisibility(View.VISIBLE);
                firstViewHolder.optionHolderArray[i].tvPercentage.setVisibility(View.GONE);
                firstViewHolder.optionHolderArray[i].percentageDisplay.setVisibility(View.GONE);
            }

            // A guest is sent to sign-in unless skip-login is enabled. Otherwise access is
            // checked, which may show an unlock popup, and while the poll is not yet answered the
            // tapped option's id is stored on the item and the ticks are updated. The row's tag
            // gives the option index.
            firstViewHolder.optionHolderArray[i].pollOptionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (AppSession.getInstance().getMainUser().isGuest() && !Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION) {
                        Intent activityIntent = new Intent(getContext(), TransparentActivity.class);
                        activityIntent.putExtra("SplashContainerFragmentGuestSignIn", true);
                        getContext().startActivity(activityIntent);

                        return;
                    } else if (userHasAccess(item) || Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION) {
                        if (!completedPoll) {

                            item.getContent().setChoosen_poll_option_id(item.getContent().getOptions().get((Integer) v.getTag()).get_id());

                            for (int i = 0; i < pollsOptionContentlist.size(); i++) {
                                if (v.getTag() == firstViewHolder.optionHolderArray[i].pollOptionView.getTag()) {
                                    Drawable pollCheckedDrawable = getPollCheckedDrawable();
                                    Drawable drawable = AppUtils.changeDrawableLayerList(getContext(), R.drawable.poll_checkbox_selected_bg, R.id.wl_checkbox_sel_bg_shape);
                                    firstViewHolder.optionHolderArray[i].ivTickImage.setImageDrawable(drawable);
                                } else {
                                    firstViewHolder.optionHolderArray[i].ivTickImage.setImageDrawable(getPollUncheckedDrawable());
                                }
                            }
                        }
                    }
                }
            });
        }

        // Voting goes ahead only while the poll is not completed; after that the vote button does
        // nothing.
        firstViewHolder.btnVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!completedPoll) {
                    redirectToSubItemClick(v, item, position);
                }
            }
        });

        firstViewHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, position);
            }
        });

        setTextColor(firstViewHolder.localTextViews, firstViewHolder);

    }

    /**
     * Uses the theme-aware getDrawable from Lollipop on and the older overload before it.
     */
    private Drawable getPollCheckedDrawable() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return mActivity.getResources().getDrawable(R.drawable.poll_checkbox_selected_bg, mActivity.getTheme());
        } else {
            return mActivity.getResources().getDrawable(R.drawable.poll_checkbox_selected_bg);
        }
    }

    private Drawable getPollUncheckedDrawable() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return mActivity.getResources().getDrawable(R.drawable.poll_checkbox_unselected_bg, mActivity.getTheme());
        } else {
            return mActivity.getResources().getDrawable(R.drawable.poll_checkbox_unselected_bg);
        }
    }

    /**
     * Overload that always shows the author avatar.
     */
    private void populateUserInfoAAP(final NewsFeedItem item, final BaseViewHolder myViewHolder) {
        populateUserInfoAAP(item, myViewHolder, true);
    }

    /**
     * Fills the card header for audio cards. Each header view opens the item with position -1.
     * Avatar and name come from the item's theme, then the static theme, then the community icon
     * and client header title; byline, lock check, optional timestamp and group tags follow.
     */
    private void populateUserInfoAAP(final NewsFeedItem item, final BaseViewHolder myViewHolder, boolean showAuthorAvatar) {
        myViewHolder.ivUserPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, -1);
            }
        });

        myViewHolder.ivUserPictureSquare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, -1);
            }
        });

        myViewHolder.userTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, -1);
            }
        });

        myViewHolder.tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, -1);
            }
        });

        myViewHolder.tvUserSubHeaderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, -1);
            }
        });

        // The item's own theme takes precedence over the static adapter theme.
        NewsFeedThemeInfo themeInfo = item.getThemeInfo() != null ? item.getThemeInfo() : themeAttr;
        ImageView pictureLogo = myViewHolder.ivUserPicture;
        // A square topic shape swaps in the square avatar view and hides the round one.
        if (feedTopicShape == ObvoMexClient.SHAPE_FEED_TOPIC.SQUARE) {
            myViewHolder.ivUserPicture.setVisibility(View.GONE);
            myViewHolder.ivUserPictureSquare.setVisibility(View.VISIBLE);
            pictureLogo = myViewHolder.ivUserPictureSquare;
        } else {
            myViewHolder.ivUserPicture.setVisibility(View.VISIBLE);
            myViewHolder.ivUserPictureSquare.setVisibility(View.GONE);
        }

        if (themeInfo != null) {
            if (showAuthorAvatar)
                ImageHelper.displayAvatarImage(themeInfo.getLogo_image(), pictureLogo);
            myViewHolder.tvUserName.setText(themeInfo.getName());
        } else {
            if (showAuthorAvatar)
                ImageHelper.displayAvatarImage(AppSession.getInstance().getCommunity().getIconUrl(), pictureLogo);
            myViewHolder.tvUserName.setText(AppSession.getInstance().getObvoMexClient().getCard_header_title());
        }

        // A blank byline hides the sub-header line.
        String bylineText = AppUtils.getBylineText(themeInfo);

        if (!StringUtils.isBlank(bylineText)) {
            myViewHolder.tvUserSubHeaderText.setVisibility(View.VISIBLE);
            myViewHolder.tvUserSubHeaderText.setText(bylineText);
        } else {
            myViewHolder.tvUserSubHeaderText.setVisibility(View.GONE);
        }

        if (myViewHolder.locked_layout != null) {
            ((LockLayout) myViewHolder.locked_layout).checkLockCondition(item);
        }

        // When doShowTimeStamp is set, the card date is shown relative to now.
        if (doShowTimeStamp) {
            myViewHolder.tvTime.setVisibility(View.VISIBLE);
            myViewHolder.tvTime.setText(DateUtils.timeDiffBetweenNow(item.getCardDate(), getContext(), false));
        }
        // Group tags are set only while groups are active.
        if (AppUtils.isGroupActive())
            setGroupTags(myViewHolder.tagView, item);
    }

    /**
     * Shows the access-level bottom sheet with the locked card list under 'map' and the item
     * bundle under 'bundle_extras_key'. mActivity must be a BaseActivity to supply the fragment
     * manager.
     */
    private void setContentLockedOnBottomSheet(ArrayList<LockedContentCard> lockedCardList, NewsFeedItem newsFeedItem) {

        AccessLevelBottomSheetFragment accessLevelBottomSheetFragment = new AccessLevelBottomSheetFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("map", lockedCardList);
        bundle.putBundle("bundle_extras_key", newsFeedItem.toBundle());
        accessLevelBottomSheetFragment.setArguments(bundle);
        accessLevelBottomSheetFragment.show(((BaseActivity) mActivity).getSupportFragmentManager(), "Bottom Sheet Dialog Fragment");

    }

    /**
     * Image setup for referral cards: the image opens the item, and the loading bar, access
     * overlay and player icon are hidden before the card image is set.
     */
    private void populateReferralCardImageInfo(final NewsFeedItem item, final BaseViewHolder firstViewHolder, final int position) {

        firstViewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, position);
            }
        });

        firstViewHolder.pbImageLoading.setVisibility(View.GONE);
        firstViewHolder.access_level_overlay.setVisibility(View.GONE);

        firstViewHolder.ivVideoPlayerState.setVisibility(View.GONE);

        setImage(item.getContent().getCard_image(), firstViewHolder, item);
    }

    /**
     * Shows an option image when the option has a URL, switching to centre crop when loading
     * starts and hiding the loading bar on completion, failure or cancel. Without a URL, both the
     * image and the bar are hidden.
     */
    private void populatePollImageInfo(PollsOptionContent pollsOptionContent, final PollOptionHolder polOptionView, int position) {
        String imageUrl = pollsOptionContent.getImage();

        if (!StringUtils.isBlank(imageUrl)) {

            polOptionView.ivOptionImage.setVisibility(View.VISIBLE);

            ImageHelper.displayDefaultImage(imageUrl, polOptionView.ivOptionImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    polOptionView.ivOptionImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    polOptionView.pbImageLoading.setVisibility(View.GONE);
                    polOptionView.ivOptionImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    polOptionView.pbImageLoading.setVisibility(View.GONE);
                    polOptionView.ivOptionImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    polOptionView.pbImageLoading.setVisibility(View.GONE);
                    polOptionView.ivOptionImage.setVisibility(View.VISIBLE);
                }
            });

        } else {
            polOptionView.ivOptionImage.setVisibility(View.GONE);
            polOptionView.pbImageLoading.setVisibility(View.GONE);
        }

    }

    @Override
    public void setThemeAttr(NewsFeedThemeInfo themeAttr) {
        // Writes the static field, so the theme applies to every instance of this adapter.
        NewsFeedAdapterFeed.themeAttr = themeAttr;
    }

    /**
     * Themes a card with two buttons. NEW_CARD cards other than audio go to the new-card helper.
     * Otherwise the item theme colours the background, shadow and both buttons and is kept in
     * cardThemeAttr; without a theme, defaults are used and cardThemeAttr is cleared.
     */
    private void populateThemeInfoTrivia(final NewsFeedItem item, final BaseViewHolder myViewHolder, Button ctActionButton, Button quizCtButton) {
        // audio items are not given the new card theme
        if (cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD
                && !(myViewHolder instanceof FeedForumParentAdapterRecyclerView.AudioTrackViewHolder)
                && !(myViewHolder instanceof FeedForumParentAdapterRecyclerView.AdvanceAudioPlaylistViewHolder)
                && !(myViewHolder instanceof FeedForumParentAdapterRecyclerView.AdvanceAudioTrackViewHolder)) {
            populateThemeInfoForNewCard(item, myViewHolder, ctActionButton, quizCtButton);
        } else {
            NewsFeedThemeInfo themeInfo = item.getThemeInfo();
            if (themeInfo != null) {
                // A bad colour string stops the remaining steps and is swallowed, so the colours
                // already applied stay and cardThemeAttr is still set.
                try {
                    myViewHolder.rootView.setBackgroundColor(Color.parseColor(themeInfo.getCard_bg_color()));
                    if (!StringUtils.isBlank(themeInfo.getCard_shadow_color())) {
                        myViewHolder.cardShadow.setBackgroundColor(Color.parseColor(themeInfo.getCard_shadow_color()));
                    } else {
                        myViewHolder.cardShadow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_shadow_color));
                    }

                    if (ctActionButton != null) {
                        ThemeUtils.setBtnCallToActionTheme(getContext(), ctActionButton, Color.parseColor(themeInfo.getCard_title_color()));
                    }
                    if (quizCtButton != null) {
                        ThemeUtils.setBtnCallToActionTheme(getContext(), quizCtButton, Color.parseColor(themeInfo.getCard_title_color()));
                    }

                } catch (Exception e) {
                }

                // Later binds read cardThemeAttr, for example the options-icon tint in
                // getAdvanceAudioView.
                cardThemeAttr = themeInfo;
            } else {
                if (ctActionButton != null) {
                    ThemeUtils.setBtnCallToActionTheme(getContext(), ctActionButton, getThemeColor());
                }
                if (quizCtButton != null) {
                    ThemeUtils.setBtnCallToActionTheme(getContext(), quizCtButton, getThemeColor());
                }
                // Without a theme, the card falls back to a white background, the default shadow
                // and the theme colour on both buttons.
                myViewHolder.rootView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
                myViewHolder.cardShadow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_shadow_color));
                cardThemeAttr = null;
            }
        }
    }

    /**
     * Holds the gallery title, caption, both buttons, the custom pager and the dot container.
     */
    private class PhotoGalleryViewHolder extends BaseViewHolder {
        TextView tvGalleryTitle;
        TextView tvGalleryCaption;
        Button btnViewGallery;
        CustomViewPager slideViewPager;
        LinearLayout dotLayout;
        Button btnCallToActionGallery;

        private PhotoGalleryViewHolder(View v) {
            super(v);

            tvGalleryTitle = (TextView) v.findViewById(R.id.tvGalleryTitle);
            tvGalleryCaption = (TextView) v.findViewById(R.id.tvGalleryCaption);
            btnViewGallery = (Button) v.findViewById(R.id.btnViewGallery);
            slideViewPager = (CustomViewPager) v.findViewById(R.id.imageSliderViewpager);
            dotLayout = (LinearLayout) v.findViewById(R.id.viewPagerCountDots);
            btnCallToActionGallery = (Button) v.findViewById(R.id.btnCallToActionGallery);

            // Featured feeds add the title and caption to the shared static list; other feeds keep
            // them on the holder.
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                textviews.add(tvGalleryTitle);
                textviews.add(tvGalleryCaption);
            } else {
                localTextViews.add(tvGalleryTitle);
                localTextViews.add(tvGalleryCaption);
            }


        }

    }

    /**
     * Holds the poll views and one PollOptionHolder per row of the options layout.
     */
    private class PollsViewHolder extends BaseViewHolder {

        TextView tvPollTitle;
        TextView tvQuizCaption;
        /**
         * Fixed at four slots, so the options layout must hold no more than four rows.
         */
        PollOptionHolder[] optionHolderArray = new PollOptionHolder[4];
        TextView tvpollRewardpoints;
        TextView tvPollEarnText;
        ImageView ivPollCoin;
        Button btnVote, btnVoted;
        LinearLayout polls_option_layout;
        LinearLayout llCoinContainer;

        private PollsViewHolder(View v) {
            super(v);
            tvPollTitle = (TextView) v.findViewById(R.id.tvPollsTitle);
            tvQuizCaption = (TextView) v.findViewById(R.id.tvQuizCaption);
            tvpollRewardpoints = (TextView) v.findViewById(R.id.tvpollCoinAmount);
            tvPollEarnText = (TextView) v.findViewById(R.id.tvpollEarnText);
            ivPollCoin = (ImageView) v.findViewById(R.id.ivpollCoinIcon);
            btnVote = (Button) v.findViewById(R.id.btnvote);
            btnVoted = (Button) v.findViewById(R.id.btnvoted);
            polls_option_layout = (LinearLayout) v.findViewById(R.id.poll_options_layout);
            llCoinContainer = (LinearLayout) v.findViewById(R.id.ll_coin_container);

            // Each row's index is stored as its tag, which the option click handler uses to find
            // the option that was tapped.
            for (int i = 0; i < polls_option_layout.getChildCount(); i++) {
                PollOptionHolder holder = new PollOptionHolder();
                holder.pollOptionView = polls_option_layout.getChildAt(i);
                holder.pollOptionView.setTag(i);
                holder.pollDescription = (TextView) holder.pollOptionView.findViewById(R.id.tvpoll_option_name);
                holder.percentageDisplay = (ProgressBar) holder.pollOptionView.findViewById(R.id.poll_option_result_percentage_view);
                holder.tvPercentage = (TextView) holder.pollOptionView.findViewById(R.id.tvpoll_option_result_percetage);
                holder.ivTickImage = (ImageView) holder.pollOptionView.findViewById(R.id.poll_option_tick_image);
                holder.ivOptionImage = (ImageView) holder.pollOptionView.findViewById(R.id.ivImage);
                holder.pbImageLoading = (ProgressBar) holder.pollOptionView.findViewById(R.id.pbImageLoading);
                optionHolderArray[i] = holder;
            }

            // Featured feeds add these views to the shared static list; other feeds keep them on
            // the holder.
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                textviews.add(tvPollTitle);
                textviews.add(tvQuizCaption);
                textviews.add(tvpollRewardpoints);
                textviews.add(tvPollEarnText);
            } else {
                localTextViews.add(tvPollTitle);
                localTextViews.add(tvQuizCaption);
                localTextViews.add(tvpollRewardpoints);
                localTextViews.add(tvPollEarnText);
            }
        }
    }

    /**
     * Same rules as populateThemeInfoTrivia but for up to three buttons, each skipped when null.
     */
    private void populateThemeInfoPoll(NewsFeedItem newsFeedItem, BaseViewHolder rowView, Button callToActionButton, Button btnVoted, Button imgButton) {
        if (cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD && !(rowView instanceof AudioTrackViewHolder) && !(rowView instanceof AdvanceAudioPlaylistViewHolder) && !(rowView instanceof AdvanceAudioTrackViewHolder)) {
            populateThemeInfoForNewCard(newsFeedItem, rowView, callToActionButton, btnVoted, imgButton);
        } else {
            NewsFeedThemeInfo newsFeedThemeInfo = newsFeedItem.getThemeInfo();
            if (newsFeedThemeInfo != null) {
                try {
                    rowView.rootView.setBackgroundColor(Color.parseColor(newsFeedThemeInfo.getCard_bg_color()));
                    if (!StringUtils.isBlank(newsFeedThemeInfo.getCard_shadow_color())) {
                        rowView.cardShadow.setBackgroundColor(Color.parseColor(newsFeedThemeInfo.getCard_shadow_color()));
                    } else {
                        rowView.cardShadow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_shadow_color));
                    }
                    if (callToActionButton != null)
                        ThemeUtils.setBtnCallToActionTheme(getContext(), callToActionButton, Color.parseColor(newsFeedThemeInfo.getCard_title_color()));
                    if (btnVoted != null)
                        ThemeUtils.setBtnCallToActionTheme(getContext(), btnVoted, Color.parseColor(newsFeedThemeInfo.getCard_title_color()));
                    if (imgButton != null)
                        ThemeUtils.setBtnCallToActionTheme(getContext(), imgButton, Color.parseColor(newsFeedThemeInfo.getCard_title_color()));

                } catch (Exception ex) {

                }
                cardThemeAttr = newsFeedThemeInfo;
            } else {
                if (callToActionButton != null)
                    ThemeUtils.setBtnCallToActionTheme(getContext(), callToActionButton, getThemeColor());
                if (btnVoted != null)
                    ThemeUtils.setBtnCallToActionTheme(getContext(), btnVoted, getThemeColor());
                if (imgButton != null)
                    ThemeUtils.setBtnCallToActionTheme(getContext(), imgButton, getThemeColor());
                rowView.rootView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
                rowView.cardShadow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_shadow_color));
                cardThemeAttr = null;
            }
        }
    }

    /**
     * Resets the static state that every instance shares: the theme is cleared, the collected
     * featured text views are dropped, and the feed type returns to regular.
     */
    public void resetAdapterToNormalViews() {
        themeAttr = null;
        textviews.clear();
        feedType = NewsFeedAdapter.FeedType.REGULAR_FEED;
    }

    /**
     * Loads a coin icon and places it at the button's left, 40 by 40 px. setCompoundDrawables uses
     * the drawable's own bounds, so setBounds must come first. A failed or empty load leaves the
     * button unchanged.
     */
    private void geCoinIcon(String url, final Button button) {
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                if (loadedImage != null) {

                    Drawable d = new BitmapDrawable(loadedImage);
                    d.setBounds(0, 0, 40, 40);
                    button.setCompoundDrawables(d, null, null, null);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Returns whether the item can be opened now, starting the unlock flow when it cannot. Types 4
     * and 7 open the access dialog with the item's access data, 2 a dimmed VIP dialog, 1 a coin
     * unlock and 3 a level unlock, each returning false; every other type returns true.
     */
    private boolean userHasAccess(NewsFeedItem newsFeedItem) {
        if (Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION) return true;
        else {
            // clear the saved news feed item
            SharedPref.getInstance(getContext()).removeSavedNewsFeedItem();
            int unlockType = newsFeedItem.getUnlockType();
            if (unlockType == 4 || unlockType == 7) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("access_control_bean", AccessControlBean.from(newsFeedItem));
                new DialogActivity.Builder(getContext())
                        .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .dimBackground(false)
                        .withExtras(bundle)
                        .enableCloseButton(true)
                        .show();
                return false;
            } else if (unlockType == 2) {
                new DialogActivity.Builder(getContext())
                        .vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .dimBackground(true)
                        .enableCloseButton(true)
                        .show();
                return false;
            } else {
                if (unlockType == 1) {
                    ContentAccessUtil.unlockCoinCard(getContext(), AccessControlBean.from(newsFeedItem));
                    return false;
                } else if (unlockType == 3) {
                    ContentAccessUtil.unlockUserLevelCard(mActivity, AccessControlBean.from(newsFeedItem));
                    return false;
                }
                return true;
            }
        }
    }

    /**
     * The same decision without any UI: unlock types 1, 2, 3, 4, 6 and 7 are locked, and every
     * other type is open.
     */
    private boolean userHasAccesswithoutPopup(NewsFeedItem newsFeedItem) {
        int unlockType = newsFeedItem.getUnlockType();
        if (unlockType == 4) {
            return false;
        } else if (unlockType == 2) {
            return false;
        } else {
            if (unlockType == 1) {
                return false;
            } else if (unlockType == 3) {
                return false;
            } else if (unlockType == 7) {
                return false;
            } else if (unlockType == 6) {
                return false;
            }
            return true;
        }
    }

    /**
     * Spends the item's coin cost to unlock it. The context must be a FeaturedFeedListActivity for
     * featured feeds, or a FeedActivity otherwise, to show the wait dialog. On success the unlock
     * is recorded on the user, sent to the server and the list is refreshed; on failure the
     * fragment shows the error.
     */
    private void requestUnlockCard(final NewsFeedItem item) {

        if (getFeedType() == NewsFeedAdapter.FeedType.FEATURED_FEED)
            ((FeaturedFeedListActivity) getContext()).showProgressDialog(R.string.dialog_msg_wait);
        else
            ((FeedActivity) getContext()).showProgressDialog(R.string.dialog_msg_wait);
        CoinManager.decrementUserBalanceAsync(item.getAccess().getCoinAccessCost(), new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {

                // The result may arrive after the fragment has gone; in that case nothing is
                // touched.
                if (!baseFragment.isAlive()) return;

                baseFragment.dismissProgressDialog();
                if (response.isSuccess()) {
                    MainUser user = AppSession.getInstance().getMainUser();
                    // The local record is updated before the request is sent, so the refresh below
                    // already sees the item as unlocked.
                    user.addUnlockedContent(String.valueOf(item.getId()));
                    APIRequest.Builder builder = RequestBuilder.getBuilder();
                    builder.setPathIds(user.getId(), item.getId());
                    AppDelegate.getAPIClient().request(RequestType.UnlockContent, builder.build());
                    // A full refresh, so every card showing this item is bound again in its
                    // unlocked state.
                    notifyDataSetChanged();
                } else {
                    baseFragment.showResponseError(response);
                }
            }
        });
    }

    /**
     * Rebuilds the dot row: clears any old dots and, for more than one page, adds one tinted
     * unselected dot per page with side margins and marks the first dot selected. Returns null for
     * zero or one page, so callers must guard before indexing.
     */
    private ImageView[] setUiPageViewController(LinearLayout dotsLayout, SliderAdapter slideradapter, String coverPageDotColor) {
        ImageView[] dots = null;
        int dotscount = slideradapter.getCount();

        if (dotsLayout.getChildCount() > 0) dotsLayout.removeAllViews();

        if (dotscount > 1) {
            dots = new ImageView[dotscount];

            for (int i = 0; i < dotscount; i++) {
                dots[i] = new ImageView(mActivity);
                Drawable drawableNonSelected = mActivity.getResources().getDrawable(R.drawable.non_selected_item_dot);
                drawableNonSelected.setColorFilter(Color.parseColor(coverPageDotColor), PorterDuff.Mode.SRC_OVER);
                dots[i].setImageDrawable(drawableNonSelected);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                int sideMargin = (int) getContext().getResources().getDimension(R.dimen.space_between_viewpager_dots);
                params.setMargins(sideMargin, 0, sideMargin, 0);

                dotsLayout.addView(dots[i], params);
            }
            Drawable drawableSelected = mActivity.getResources().getDrawable(R.drawable.selected_item_dot);
            Drawable selectedItemDrawable = AppUtils.changeDrawableSolidColor(mActivity, drawableSelected);
            dots[0].setImageDrawable(selectedItemDrawable);
        }
        return dots;
    }

    public NewsFeedItem getItem(String id) {

        for (int i = 0; i < getItemCount(); i++) {
            if (i != 0) {
                if (getItem(i).getId().equals(id))
                    return getItem(i);
            }
        }
        return null;
    }

    /**
     * Pager adapter over a gallery's cover photos. Each page inflates an image view, loads its
     * thumbnail and blurs it for locked items.
     */
    private class SliderAdapter extends PagerAdapter {
        List<CoverPhotoBean> coverPhoto;
        NewsFeedItem mItem;
        /**
         * Overwritten for every page that is created; the listeners use a per-page copy instead.
         */
        ProgressBar imageProgressBar;

        SliderAdapter(List<CoverPhotoBean> coverPhoto, NewsFeedItem item) {

            this.coverPhoto = coverPhoto;
            this.mItem = item;
        }

        @Override
        public int getCount() {
            return coverPhoto.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            ImageView item_gallery_image;

            LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.fragment_item_gallery_image, null);

            item_gallery_image = (ImageView) view.findViewById(R.id.item_gallery_image);
            imageProgressBar = (ProgressBar) view.findViewById(R.id.pbImageLoadingGallery);
            // each page's listener keeps its own progress bar
            final ProgressBar pageProgressBar = imageProgressBar;

            // A page without a thumbnail URL hides its progress bar and loads nothing.
            if (!StringUtils.isBlank(coverPhoto.get(position).getThumbnail_url())) {
                ImageLoadingListener listener = new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        AppUtils.changeIndeterminateProgressColor(getContext(), pageProgressBar);
                        pageProgressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        pageProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        pageProgressBar.setVisibility(View.GONE);
                        // The listener sets the bitmap itself only for these unlock types,
                        // blurring it when the item asks for that. A failure is logged rather than
                        // thrown.
                        if (mItem.getUnlockType() == 2 || mItem.getUnlockType() == 4
                                || mItem.getUnlockType() == 1 || mItem.getUnlockType() == 3
                                || mItem.getUnlockType() == 5 || mItem.getUnlockType() == 6
                                || mItem.getUnlockType() == 10 || mItem.getUnlockType() == 11
                                || mItem.getUnlockType() == 7
                                || mItem.getUnlockType() == 8) {
                            try {

                                Bitmap bmp = loadedImage;

                                if (mItem.isShowBlurImage()) {
                                    bmp = ImageUtils.blur(AppDelegate.getInstance().getContext(), loadedImage);
                                }

                                ((ImageView) view).setImageBitmap(bmp);

                            } catch (Exception e) {
                                AndroidLogger.logException(e.getMessage());
                            }

                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        pageProgressBar.setVisibility(View.GONE);
                    }
                };

                ImageHelper.displayDefaultImageWithListener(coverPhoto.get(position).getThumbnail_url(), item_gallery_image, listener);

            } else {
                imageProgressBar.setVisibility(View.GONE);
            }
            // The page view is added to the container and returned, so it also serves as the page
            // key.
            container.addView(view);
            return view;
        }

        /**
         * Removes the page view added in instantiateItem; the container is expected to be a
         * CustomViewPager.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((CustomViewPager) container).removeView((View) object);
        }

        /**
         * Pages are their own keys, since instantiateItem returns the view itself.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((View) object);
        }
    }

    /**
     * The ad wrappers pass true to the shared bind method whatever the isAd argument holds.
     */
    private void getGIFAdsView(int position, GIFViewHolder viewHolder, boolean isAd) {
        getGIFView(position, viewHolder, true);
    }

    private void getPhotoAdsView(int position, PhotoViewHolder photoViewHolder, boolean isAd) {
        getPhotoView(position, photoViewHolder, true);
    }

    private void getVideoAdsView(int position, VideoTrackViewHolder videoTrackViewHolder, boolean isAd) {
        getVideoView(position, videoTrackViewHolder, true);
    }

    private void getNewsArticleAdsView(int position, NewsArticleViewHolder articleViewHolder, boolean isAd) {
        getNewsArticleView(position, articleViewHolder, true);
    }

    /**
     * Delegates to the parent overload with the app's native ads manager.
     */
    private void getFacebookAdsView(int position, FacebookAdsViewHolder facebookAdsViewHolder, boolean isAd) {
        getFacebookAdsView(position, facebookAdsViewHolder, true, AppDelegate.getNativeAdsManager());
    }

    @Override
    public NewsFeedItem getItem(int position) {
        // Narrows the parent's item type to NewsFeedItem.
        return (NewsFeedItem) super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from each item's own id, so they stay with the item when others are inserted
        // or removed. An ad added by the app has no id and is known by the object itself.
        NewsFeedItem item = getItem(position);
        return item.getId() != null ? item.getId().hashCode() : System.identityHashCode(item);
    }

    /**
     * Used by both the regular and the flat product layouts, so some views exist in only one of
     * them. The discount views are null-checked by their callers, and productImage is assigned
     * only when present.
     */
    public class MerchandiseViewHolder extends FeedForumParentAdapterRecyclerView<NewsFeedItem>.BaseViewHolder {
        TextView tvTitle;
        TextView tvCaption;
        View merchandiseLayout;
        public LinearLayout timeLayout;
        public TextView text_sell_end;
        public Button btnBuy;
        public View sale_layout;
        public TextView tvDay;
        public TextView tvHour;
        public TextView tvMin;
        public TextView tvSec;
        public TextView labelDay;
        public TextView labelHour;
        public TextView labelMin;
        public TextView lableSec;
        public TextView time_left_for_sell;
        /**
         * Set by setCountdownColor once it has captured the default colours below.
         */
        public boolean isColorApplied;
        ColorStateList defaultTimeColor;
        ColorStateList defaultLabelColor;

        /**
         * Container of the discount banner, shown or hidden by checkIfMerchandiseVipDiscountExist.
         */
        private RelativeLayout rl_merchandise_discount_layout;
        public LinearLayout ll_discount_info;
        public TextView tv_vip_discount_info;
        /**
         * Null when the inflated layout has no grid card; the flat bind wraps its use in try.
         */
        private CardView cardLayoutGrid;

        private MerchandiseViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitleMerchandise);
            tvCaption = itemView.findViewById(R.id.tvCaptionMerchandise);
            merchandiseLayout = itemView.findViewById(R.id.merchandiseLayout);
            text_sell_end = itemView.findViewById(R.id.text_sell_end);
            btnBuy = itemView.findViewById(R.id.btnBuy);
            tvDay = itemView.findViewById(R.id.day_text);
            tvHour = itemView.findViewById(R.id.hours_text);
            tvMin = itemView.findViewById(R.id.minute_text);
            tvSec = itemView.findViewById(R.id.secs_text);
            labelDay = itemView.findViewById(R.id.day_label);
            labelHour = itemView.findViewById(R.id.hours_label);
            labelMin = itemView.findViewById(R.id.minute_label);
            lableSec = itemView.findViewById(R.id.secs_label);
            timeLayout = itemView.findViewById(R.id.container_time);
            sale_layout = itemView.findViewById(R.id.sale_layout);
            time_left_for_sell = itemView.findViewById(R.id.time_left_for_sell);
            rl_merchandise_discount_layout = itemView.findViewById(R.id.rl_merchandise_discount_layout);
            ll_discount_info = itemView.findViewById(R.id.ll_discount_info);
            tv_vip_discount_info = itemView.findViewById(R.id.tv_vip_discount_info);

            try {
                cardLayoutGrid = itemView.findViewById(R.id.cardLayoutGrid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // productImage is an inherited field, assigned only when the layout has the
                // product image view.
                if (itemView.findViewById(R.id.iv_productImage) != null) {
                    productImage = (ChoosableSqureRoundedImageView) itemView.findViewById(R.id.iv_productImage);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                textviews.add(tvTitle);
                textviews.add(tvCaption);
            } else {
                localTextViews.add(tvTitle);
                localTextViews.add(tvCaption);
            }
        }
    }

    /**
     * Holds the deal views. Its title, caption and coin views use quiz and challenge ids from the
     * deals layouts.
     */
    private class DealsViewHolder extends FeedForumParentAdapterRecyclerView<NewsFeedItem>.BaseViewHolder {
        TextView tvDealsTitle;
        TextView tvDealCaption;
        TextView distance;
        Button viewDeatil;
        TextView tvEarntext;
        TextView tvcoinValue;
        ImageView coin;
        View coinDislayLayout;

        private DealsViewHolder(View itemView) {
            super(itemView);
            tvDealsTitle = itemView.findViewById(R.id.tvQuizTitle);
            tvDealCaption = itemView.findViewById(R.id.tvQuizCaption);
            distance = itemView.findViewById(R.id.textDistance);
            viewDeatil = itemView.findViewById(R.id.btnviewDetail);
            tvEarntext = itemView.findViewById(R.id.tvChallengeEarnText);
            tvcoinValue = itemView.findViewById(R.id.tvChallengeCoinAmount);
            coin = itemView.findViewById(R.id.ivChallengeCoinIcon);
            coinDislayLayout = itemView.findViewById(R.id.dealCoinLayout);

            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {
                textviews.add(tvDealsTitle);
                textviews.add(tvDealCaption);
                textviews.add(distance);
                textviews.add(tvEarntext);
                textviews.add(tvcoinValue);
            } else {
                localTextViews.add(tvDealsTitle);
                localTextViews.add(tvDealCaption);
                localTextViews.add(distance);
                localTextViews.add(tvEarntext);
                localTextViews.add(tvcoinValue);
            }

        }
    }

    /**
     * Holds the quiz title, caption, reward line and the start and completed buttons.
     */
    private class TriviaViewHolder extends FeedForumParentAdapterRecyclerView<NewsFeedItem>.BaseViewHolder {
        TextView tvQuizTitle;
        TextView tvQuizCaption;
        TextView tvQuizRewardPoint;
        Button btnStartQuiz;
        Button btnCompletedQuiz;
        ImageView ivquizCoinIcon;
        TextView tvQuizEarntext;

        private TriviaViewHolder(View itemView) {
            super(itemView);
            tvQuizTitle = itemView.findViewById(R.id.tvQuizTitle);
            tvQuizCaption = itemView.findViewById(R.id.tvQuizCaption);
            tvQuizRewardPoint = itemView.findViewById(R.id.tvQuizCoinAmount);
            btnStartQuiz = itemView.findViewById(R.id.btnStartQuiz);
            btnCompletedQuiz = itemView.findViewById(R.id.btnCompleteQuiz);
            ivquizCoinIcon = itemView.findViewById(R.id.ivquizCoinIcon);
            tvQuizEarntext = itemView.findViewById(R.id.tvquizEarnText);

            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {

                textviews.add(tvQuizTitle);
                textviews.add(tvQuizCaption);
                textviews.add(tvQuizRewardPoint);
                textviews.add(tvQuizEarntext);
            } else {
                localTextViews.add(tvQuizTitle);
                localTextViews.add(tvQuizCaption);
                localTextViews.add(tvQuizRewardPoint);
                localTextViews.add(tvQuizEarntext);
            }
        }
    }

    /**
     * Shared by regular challenge cards and referral cards.
     */
    private class ClientChallengeViewHolder extends FeedForumParentAdapterRecyclerView<NewsFeedItem>.BaseViewHolder {
        TextView tvTitle;
        TextView tvCaption;
        View challengeCoinLayout;
        TextView tvChallengeCoinAmount;
        TextView tvInstantReward;
        Button btnCallToAction;
        TextView tvPlusSign;
        ImageView ivChallengeCoinIcon;

        private ClientChallengeViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvChallengeTitle);
            tvCaption = itemView.findViewById(R.id.tvChallengeCaption);
            challengeCoinLayout = itemView.findViewById(R.id.challengeCoinLayout);
            tvChallengeCoinAmount = itemView.findViewById(R.id.tvChallengeCoinAmount);
            tvInstantReward = itemView.findViewById(R.id.tvInstantReward);
            btnCallToAction = itemView.findViewById(R.id.btnCallToAction);
            tvPlusSign = itemView.findViewById(R.id.tvPlusSign);
            ivChallengeCoinIcon = itemView.findViewById(R.id.ivChallengeCoinIcon);

            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {

                textviews.add(tvTitle);
                textviews.add(tvCaption);
                textviews.add(tvChallengeCoinAmount);
                textviews.add(tvInstantReward);
                textviews.add(tvPlusSign);
            } else {
                localTextViews.add(tvTitle);
                localTextViews.add(tvCaption);
                localTextViews.add(tvChallengeCoinAmount);
                localTextViews.add(tvInstantReward);
                localTextViews.add(tvPlusSign);
            }
        }
    }

    /**
     * Declares its own cardLayout, which hides the inherited field of the same name; code typed as
     * RewardViewHolder uses this one.
     */
    private class RewardViewHolder extends FeedForumParentAdapterRecyclerView<NewsFeedItem>.BaseViewHolder {
        TextView tvTitle;
        TextView tvCaption;
        View cardLayout;
        TextView availableredumptions;
        LinearLayout btnReward;
        TextView redeem_button_coin_amount;
        TextView redeem_button_redeem_lable;
        ImageView redeem_button_coin_icon;


        private RewardViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvCaption = itemView.findViewById(R.id.tvCaption);
            cardLayout = itemView.findViewById(R.id.cardLayout);
            availableredumptions = itemView.findViewById(R.id.tvno_of_redempton_available);
            btnReward = itemView.findViewById(R.id.btnReward);
            redeem_button_coin_amount = itemView.findViewById(R.id.redeem_button_coin_amount);
            redeem_button_redeem_lable = itemView.findViewById(R.id.redeem_button_redeem_lable);
            redeem_button_coin_icon = itemView.findViewById(R.id.redeem_button_coin_icon);
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {

                textviews.add(tvTitle);
                textviews.add(tvCaption);
            } else {
                localTextViews.add(tvTitle);
                localTextViews.add(tvCaption);
            }
        }
    }

    /**
     * Holds the title, caption and the two alternative buttons that the discussion bind switches
     * between.
     */
    private class DiscussionViewHolder extends FeedForumParentAdapterRecyclerView<NewsFeedItem>.BaseViewHolder {
        TextView tvDiscussionTitle;
        TextView tvDiscussionCaption;
        Button btnJoinLiveChat;
        Button btnCallToAction;

        private DiscussionViewHolder(View itemView) {
            super(itemView);
            tvDiscussionTitle = itemView.findViewById(R.id.tvDiscussionTitle);
            tvDiscussionCaption = itemView.findViewById(R.id.tvDiscussionCaption);
            btnJoinLiveChat = itemView.findViewById(R.id.btnJoinLiveChat);
            btnCallToAction = itemView.findViewById(R.id.btnCallToAction);
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {


                textviews.add(tvDiscussionTitle);
                textviews.add(tvDiscussionCaption);
            } else {
                localTextViews.add(tvDiscussionTitle);
                localTextViews.add(tvDiscussionCaption);
            }
        }
    }

    /**
     * Shared by movie and movie-extra cards and, through SeasonExtraViewHolder, by season-extra
     * cards.
     */
    private class MovieViewHolder extends FeedForumParentAdapterRecyclerView<NewsFeedItem>.BaseViewHolder {
        FriendsWhoViewedLL layoutWhoView;
        ImageView viewCountImage;
        TextView viewCount;
        TextView tvVideoTitle;
        TextView tvVideoCaption;
        View videoLayout;
        LinearLayout liveVrConatiner;
        ImageView liveStreamingIcon;
        Button callToActionButton;
        ImageView vrVidIcon;

        private MovieViewHolder(View itemView) {
            super(itemView);
            layoutWhoView = itemView.findViewById(R.id.layout_who_view);
            viewCountImage = itemView.findViewById(R.id.viewUserIcon);
            viewCount = itemView.findViewById(R.id.tvCount);
            tvVideoTitle = itemView.findViewById(R.id.tvVideoTitle);
            tvVideoCaption = itemView.findViewById(R.id.tvVideoCaption);
            videoLayout = itemView.findViewById(R.id.video_layout);
            liveVrConatiner = itemView.findViewById(R.id.live_stream_container);
            liveStreamingIcon = itemView.findViewById(R.id.live_stream_red);
            callToActionButton = itemView.findViewById(R.id.btnCallToActionVideo);
            vrVidIcon = itemView.findViewById(R.id.vr_vid_icon);
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {


                textviews.add(tvVideoTitle);
                textviews.add(tvVideoCaption);
            } else {
                localTextViews.add(tvVideoTitle);
                localTextViews.add(tvVideoCaption);
            }
        }
    }

    /**
     * Holds the comic title, caption, tappable article area and call-to-action.
     */
    private class ComicViewHolder extends FeedForumParentAdapterRecyclerView<NewsFeedItem>.BaseViewHolder {
        TextView tvTitle;
        TextView tvCaption;
        View articleLayout;
        Button btnCallToAction;

        private ComicViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvCaption = itemView.findViewById(R.id.tvCaption);
            articleLayout = itemView.findViewById(R.id.articleLayout);
            btnCallToAction = itemView.findViewById(R.id.btnCallToAction);
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {


                textviews.add(tvTitle);
                textviews.add(tvCaption);
            } else {
                localTextViews.add(tvTitle);
                localTextViews.add(tvCaption);
            }
        }
    }

    /**
     * Looks up the same ids as MovieViewHolder but is a separate class, so episode binds use their
     * own cast.
     */
    private class SeasonEpisodeViewHolder extends FeedForumParentAdapterRecyclerView<NewsFeedItem>.BaseViewHolder {
        FriendsWhoViewedLL layoutWhoView;
        ImageView viewCountImage;
        TextView viewCount;
        TextView tvVideoTitle;
        TextView tvVideoCaption;
        View videoLayout;
        LinearLayout liveVrConatiner;
        ImageView liveStreamingIcon;
        Button callToActionButton;
        ImageView vrVidIcon;

        private SeasonEpisodeViewHolder(View itemView) {
            super(itemView);
            layoutWhoView = itemView.findViewById(R.id.layout_who_view);
            viewCountImage = itemView.findViewById(R.id.viewUserIcon);
            viewCount = itemView.findViewById(R.id.tvCount);
            tvVideoTitle = itemView.findViewById(R.id.tvVideoTitle);
            tvVideoCaption = itemView.findViewById(R.id.tvVideoCaption);
            videoLayout = itemView.findViewById(R.id.video_layout);
            liveVrConatiner = itemView.findViewById(R.id.live_stream_container);
            liveStreamingIcon = itemView.findViewById(R.id.live_stream_red);
            callToActionButton = itemView.findViewById(R.id.btnCallToActionVideo);
            vrVidIcon = itemView.findViewById(R.id.vr_vid_icon);
            if (feedType == NewsFeedAdapter.FeedType.FEATURED_FEED) {


                textviews.add(tvVideoTitle);
                textviews.add(tvVideoCaption);
            } else {
                localTextViews.add(tvVideoTitle);
                localTextViews.add(tvVideoCaption);
            }
        }
    }

}
