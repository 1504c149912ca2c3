package com.obvomex.ObvoMex.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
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

/**
 * Feed adapter that binds each NewsFeedItem to a card holder. The VIEW_TYPE_* values are view-type
 * keys, so each card kind needs its own value; they are not in numeric order, for example COMIC is
 * 21 while PHOTO is 8.
 */
public class NewsFeedAdapterFeed extends FeedForumParentAdapterRecyclerView<NewsFeedItem> {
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
	public static final int REFERRAL_CARD_TYPE = 1;
	public static final int VIEW_TYPE_VIDEO_ADS = 24;
	public static final int VIEW_TYPE_PHOTO_ADS = 23;
	public static final int VIEW_TYPE_GIF_ADS = 25;
	public static final int VIEW_TYPE_ARTICLE_ADS = 22;
	public static final int VIEW_TYPE_DEALS = 26;
	public static final int VIEW_TYPE_FACEBOOK_ADS = 27;
	public static final int VIEW_TYPE_MERCHANDISE_FLAT = 28;
	public static final int VIEW_TYPE_HEADER = 29;

	/**
	 * Finds an item by id rather than by reference, so a fresh copy of an item already in the feed
	 * still matches. Returns -1 when the feed is empty or no id matches. This is a linear scan, so
	 * it costs one comparison per item in the feed.
	 */
	public int getItemPosition(NewsFeedItem item) {
		if (this.getItemCount() == 0)
			return (-1);
		for (int i = 0; i < this.getItemCount(); i++) {
			// Every stored item must have a non-null id, because equals is called on the stored id
			// rather than on the argument's.
			if (this.getItem(i).getId().equals(item.getId()))
				return i;
		}
		return -1;
	}

	/**
	 * These static fields are shared by every instance of this adapter, so a value set by one feed
	 * is seen by all the others.
	 */
	private static NewsFeedAdapter.FeedType feedType = NewsFeedAdapter.FeedType.REGULAR_FEED;
	public static List<TextView> textviews = new ArrayList<>();
	public static NewsFeedThemeInfo themeAttr;
	private NewsFeedPagination pagination;
	private boolean isFlatLayout;
	private FeedHeaderSetUp feedHeaderSetUp = null;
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

	public void setFlatLayout(boolean is_flat_layout) {
		// Every visible card must be rebound, because flat and non-flat layouts draw the same
		// items differently.
		this.isFlatLayout = is_flat_layout;
		this.notifyDataSetChanged();
	}

	private BaseFragment baseFragment;

	public NewsFeedAdapterFeed(Activity activity, BaseFragment fragment,
			FeedHeaderSetUp feedHeaderSetUp) {
		super(activity);
		// With stable ids, RecyclerView can keep views across data changes, which means each
		// item's id must not change while it stays in the list.
		this.setHasStableIds(true);
		this.baseFragment = fragment;
		this.feedHeaderSetUp = feedHeaderSetUp;
		// The waveform bitmap is decoded once per adapter, not once per bound card.
		this.icon = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.waveform);
	}

	@Override
	public void setListViewDivider(Drawable divider) {
		this.listViewDivider = divider;
	}

	/**
	 * A tapped hashtag is run as a search in the host fragment, with "#" put back in front of the
	 * tag. Any other fragment type ignores the tap.
	 */
	@Override
	public void onSpannableClick(String tag) {
		if (baseFragment instanceof NewsFeedFragment) {
			// The from-outside flag is set before the query is submitted, so the search already
			// sees it when it runs.
			ObvomexPrefs.getAppPrefs(mActivity).setIsFromOutside(true);
			((NewsFeedFragment) baseFragment).onQueryTextSubmit("#" + tag);
		} else if (baseFragment instanceof FeaturedFeedFragment) {
			ObvomexPrefs.getAppPrefs(mActivity).setIsFromOutside(true);
			((FeaturedFeedFragment) baseFragment).onQueryTextSubmit("#" + tag);
		}

	}

	private void getSeriesView(final int position,
			final FeedForumParentAdapterRecyclerView<NewsFeedItem>.SeriesViewHolder viewHolder) {
		final NewsFeedItem item = getItem(position);
		populateUserInfo(item, viewHolder);
		populateDiscussionDetails(item, viewHolder, position);
		populateCardImageInfo(item, viewHolder, position);
		populateThemeInfo(item, viewHolder, viewHolder.btnCallToActionViewSeries);

		// A failure here is logged and skipped, so the rest of the card still binds.
		try {
			viewHolder.layoutWhoView.checkifFriendsWhoViewdEnabled(item
					.getFriend_view_count());
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		viewHolder.viewCount.setText(StringUtils.formatRelativeNumber(item
				.getFriend_view_count()));

		// The series button is always shown. It uses the item's own label when one is set, and the
		// view_series_text label otherwise.
		if (!StringUtils.isBlank(item.getContent().getCta_button_text())) {
			viewHolder.btnCallToActionViewSeries.setVisibility(View.VISIBLE);
			// The button is capped at half the width, so a long label cannot push other views off
			// the card. With a width of 1080 the cap is 540.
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
			viewHolder.tvTitle.setText(getSpannableString(item
					.getContent().getTitle()));
		} else {
			viewHolder.tvTitle.setVisibility(View.GONE);
		}

		if (!StringUtils
				.isBlank(item.getContent().getCaption())) {
			viewHolder.tvCaption.setVisibility(View.VISIBLE);

			// Only a null or empty caption is skipped here. A caption that is all blank was
			// already sent to the else branch.
			if (!TextUtils.isEmpty(item.getContent().getCaption())) {
				viewHolder.tvCaption.setText(item.getContent()
						.getCaption());
			}

			// This runs after the full caption is set, so the show-more and show-less handling
			// works on the complete text.
			createCaptionWithShowMoreShowLess(viewHolder.tvCaption, item, this);

		} else {
			viewHolder.tvCaption.setVisibility(View.GONE);
		}


		// Every tappable part of the card leads to the same item and position.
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
		// The VR icon loads asynchronously. If the load yields no bitmap, the view keeps whatever
		// image it had before, which may be left over from an earlier item bound to this recycled
		// holder.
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
			viewHolder.vrPanoImage.setVisibility(View.GONE);
		}

		// Text colours are applied last, so they also cover text views that were filled in above.
		setTextColor(viewHolder.localTextViews, viewHolder);
	}

	/**
	 * Binds a season-extra card. It shares the movie card's fields through SeasonExtraViewHolder,
	 * and the binding steps match getMoviesView.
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

		// The call-to-action button appears only when the item has a target URL. If the item has
		// no label of its own, the text from an earlier binding of this holder stays in place.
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
		ObvoMexClient obvomexClient = AppDelegate.getInstance().getObvomexClient();
		if (item.getContent().isVREnabled()) {
			viewHolder.vrVidIcon.setVisibility(View.VISIBLE);

			// The VR video icon is loaded only when the client supplies a non-empty URL. Otherwise
			// the icon view is shown without a new image.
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

		// The live-streaming icon is loaded asynchronously. A null result leaves the previous
		// image in place.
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
		// One listener serves the video area, the card and the button, so all three open the same
		// item.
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
	 * Binds a movie card: user info, discussion details, image and theme first, then the button,
	 * the texts, the VR and live badges, and the click handlers.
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

		// As in season extras, the button is shown only when the item has a URL. The item's label
		// replaces the button text only when that label is not blank.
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

		// The title is set even when it is blank. Unlike the caption, the title view is never
		// hidden.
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
	 * This holder adds nothing to MovieViewHolder. It gives season extras their own holder type
	 * while using the movie fields.
	 */
	private class SeasonExtraViewHolder extends MovieViewHolder {

		private SeasonExtraViewHolder(View itemView) {
			super(itemView);
		}

	}

}
