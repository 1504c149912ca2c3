package com.obvomex.ObvoMex.ui.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.ui.SensibleLinkMovementMethod;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

public class NewsFeedAdapter extends FeedForumParentAdapter<NewsFeedItem> {

    private boolean isFlatLayout;

    public enum CardLayout {
        OLD_CARD, NEW_CARD
    }


    private View getSeasonEpisodeView(final int position, View convertView, ViewGroup parent) {
        NewsFeedItem item = null;
        final SeasonEpisodeViewHolder imageHolder;
        if (convertView == null) {
            // The layout is picked only when inflating. A recycled row keeps the layout it was
            // created with, so cardLayoutType must stay fixed while rows are reused.
            convertView = View.inflate(getContext(),
                    (cardLayoutType == CardLayout.NEW_CARD ? R.layout.item_newsfeed_season_episode_new
                            : R.layout.item_newsfeed_season_episode), null);
            imageHolder = new SeasonEpisodeViewHolder(convertView);
            convertView.setTag(imageHolder);
        } else {
            imageHolder = (SeasonEpisodeViewHolder) convertView.getTag();
        }

        item = getItem(position);
        populateUserInfo(item, imageHolder);
        populateDiscussionDetails(item, imageHolder, position);
        populateCardImageInfo(item, imageHolder, position);
        populateThemeInfo(item, imageHolder, imageHolder.callToActionButton);
        // Exceptions from the friends-viewed check are printed and ignored, so the rest of the row
        // still binds.
        try {
            imageHolder.layoutWhoView.checkifFriendsWhoViewdEnabled(item.getFriend_view_count());
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageHolder.viewCount.setText(StringUtils.formatRelativeNumber(item.getFriend_view_count()));

        // The CTA button appears only when a URL is present, and it is capped at half of width.
        if (!StringUtils.isBlank(item.getContent().getCta_button_url())) {
            imageHolder.callToActionButton.setVisibility(View.VISIBLE);
            imageHolder.callToActionButton.setMaxWidth(width / 2);
            // With blank button text, the button keeps whatever text it already has.
            if (StringUtils.isBlank(item.getContent().getCta_button_text())) {
            } else {
                imageHolder.callToActionButton.setText(item.getContent().getCta_button_text());
            }
        } else {
            imageHolder.callToActionButton.setVisibility(View.GONE);
        }
        imageHolder.tvVideoTitle.setText(getSpannableString(item.getContent().getTitle()));

        if (StringUtils.isBlank(item.getContent().getCaption())) {
            imageHolder.tvVideoCaption.setVisibility(View.GONE);
        } else {
            imageHolder.tvVideoCaption.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getContent().getCaption())) {
                imageHolder.tvVideoCaption.setText(item.getContent().getCaption());
            }
            createCaptionWithShowMoreShowLess(imageHolder.tvVideoCaption, item, this);
        }
        ObvoMexClient obvomexClient = AppDelegate.getInstance().getObvomexClient();
        if (item.getContent().isVREnabled()) {
            imageHolder.vrVidIcon.setVisibility(View.VISIBLE);
            // The VR icon loads only when the client supplies a non-empty URL. A null bitmap
            // leaves the current image in place.
            if (obvomexClient.getVr_video_icon() != null && !obvomexClient.getVr_video_icon().equals("")) {
                ImageLoader.getInstance().loadImage(obvomexClient.getVr_video_icon(), ImageHelper.sAudioWaveOption, new SimpleImageLoadingListener() {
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
                        imageHolder.vrVidIcon.setImageBitmap(loadedImage);
                    }
                });
            }
        } else {
            imageHolder.vrVidIcon.setVisibility(View.GONE);
        }
        // The live streaming icon URL is passed to the loader without a blank check. A null bitmap
        // leaves the existing icon unchanged.
        if (item.getContent().isEnable_live_streaming()) {
            imageHolder.liveVrConatiner.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(obvomexClient.getLive_streaming_icon(), ImageHelper.sAudioWaveOption, new SimpleImageLoadingListener() {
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
                    imageHolder.liveStreamingIcon.setImageBitmap(loadedImage);
                }
            });
        } else {
            imageHolder.liveVrConatiner.setVisibility(View.GONE);

        }
        // The final copy lets the anonymous listeners below capture the item bound to this
        // position.
        final NewsFeedItem item1 = item;

        imageHolder.layoutWhoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item1, position);
            }
        });

        // One listener is shared by the video area, the card and the CTA button, so all three lead
        // to the same sub-item redirect.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item1, position);
            }
        };
        imageHolder.videoLayout.setOnClickListener(onClickListener);
        imageHolder.cardLayout.setOnClickListener(onClickListener);
        imageHolder.callToActionButton.setOnClickListener(onClickListener);
        setTextColor(imageHolder.localTextViews, imageHolder);
        return convertView;
    }

    /**
     * Each returned number selects one holder and layout and must stay below the adapter's view
     * type count, or list recycling fails. Distinct numbers must never share a layout that another
     * type casts differently. A null type makes toLowerCase throw.
     */
    @Override
    public int getItemViewType(int position) {
        NewsFeedItem item = getItem(position);
        switch (item.getType().toLowerCase()) {
            case "discussion":
                return 0;
            case "video":
                return 2;
            case "audiotrack":
                // With IS_AAP_ENABLED, audio tracks split into types 13, 14 or 15 by
                // child_card_type. A missing content falls back to 13. Without the flag, all audio
                // tracks use type 1.
                if (Constants.IS_AAP_ENABLED) {
                    if (item.getContent() != null && item.getContent().getChild_card_type() == 1) {
                        return 14;
                    } else if (item.getContent() != null && item.getContent().getChild_card_type() == 2) {
                        return 15;
                    } else {
                        return 13;
                    }
                } else {
                    return 1;
                }
            case "socialitem":
                return 3;
            case "clientchallenge":
                return 4;
            case "article":
                return 5;
            case "product":
                // The flat layout gives products their own type, 28, so flat and card product rows
                // are never recycled into each other.
                return isFlatLayout ? 28 : 6;
            case "reward":
                return 7;
            case "map":
                return 8;
            case "photo":
                // Photos with child_card_type 1 get type 12. Other photos share type 8 with map
                // items.
                if (item.getContent() != null && item.getContent().getChild_card_type() == 1) {
                    return 12;
                } else
                    return 8;
            case "quiz":
                return 9;
            case "poll":
                return 10;
            case "gif":
                return 11;
            case "movie":
                return 16;
            case "series":
                return 17;
            case "episode":
                return 18;
            case "movieextra":
                return 19;
            case "seasonextra":
                return 20;
            case "comic":
                return 21;
            case "articleadvertisement":
                return 22;
            case "photoadvertisement":
                return 23;
            case "videoadvertisement":
                return 24;
            case "gifadvertisement":
                return 25;
            case "deal":
                return 26;
            case "facebookadvertisement":
                return 27;
            // Unknown types are rendered as discussions, type 0.
            default:
                return 0;
        }
    }


    private View getDealsView(final int position, View convertView, ViewGroup parent) {
        final DealsViewHolder imageHolder;

        if (convertView == null) {
            convertView = View.inflate(getContext(),
                    (cardLayoutType == CardLayout.NEW_CARD ? R.layout.item_newsfeed_deals_new
                            : R.layout.item_newsfeed_deals), null);
            imageHolder = new DealsViewHolder(convertView);
            convertView.setTag(imageHolder);
        } else {
            imageHolder = (DealsViewHolder) convertView.getTag();
        }

        final NewsFeedItem item = getItem(position);
        populateUserInfo(item, imageHolder);
        populateDiscussionDetails(item, imageHolder, position);
        populateCardImageInfo(item, imageHolder, position);
        populateThemeInfo(item, imageHolder, imageHolder.viewDeatil);

        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, position);
            }
        };

        imageHolder.tvDealsTitle.setText(getSpannableString(item.getContent().getTitle()));

        // Captions that are empty or only whitespace hide the view.
        if (TextUtils.isEmpty(item.getContent().getCaption()) || item.getContent().getCaption().trim().isEmpty()) {
            imageHolder.tvDealCaption.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(item.getContent().getCaption())) {
                imageHolder.tvDealCaption.setText(item.getContent().getCaption());
            }
            createCaptionWithShowMoreShowLess(imageHolder.tvDealCaption, item, this);
            imageHolder.tvDealCaption.setVisibility(View.VISIBLE);
        }
        // The coin badge needs a positive point value and coins enabled on the session client. The
        // icon is set only when that client is non-null.
        if (item.getContent().getPointValue() > 0 && !AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
            imageHolder.coinDislayLayout.setVisibility(View.VISIBLE);
            imageHolder.tvcoinValue.setText(StringUtils.formatRelativeNumber(item.getContent().getPointValue()));
            if (AppSession.getInstance().getObvoMexClient() != null)
                ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient().getCoins_icon(), imageHolder.coin);
        } else
            imageHolder.coinDislayLayout.setVisibility(View.GONE);

        imageHolder.tvDealsTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                android.widget.TextView view = (android.widget.TextView) v;
                // A tap that hit a link inside the text is already handled by
                // SensibleLinkMovementMethod. Returning here keeps that tap from also opening the
                // card.
                if (view.getMovementMethod() instanceof SensibleLinkMovementMethod
                        && ((SensibleLinkMovementMethod) view.getMovementMethod()).isLinkClicked())
                    return;

                redirectToSubItemClick(v, item, position);
            }
        });

        imageHolder.tvDealCaption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                android.widget.TextView view = (android.widget.TextView) v;
                // Same rule as the title: a link tap inside the caption does not also open the
                // card.
                if (view.getMovementMethod() instanceof SensibleLinkMovementMethod
                        && ((SensibleLinkMovementMethod) view.getMovementMethod()).isLinkClicked())
                    return;

                redirectToSubItemClick(v, item, position);
            }
        });
        // A blank call-to-action falls back to the localized "view detail" label.
        String cta = StringUtils.isBlank(item.getContent().getCallToAction()) ? getContext().getString(R.string.cta_lable_view_detail) : item.getContent().getCallToAction();
        imageHolder.viewDeatil.setText(cta);
        // The distance is shown only when getDisplayDistance returns non-blank text for this
        // context.
        if (!StringUtils.isBlank(item.getContent().getDisplayDistance(getContext()))) {
            imageHolder.distance.setVisibility(View.VISIBLE);
            imageHolder.distance.setText(item.getContent().getDisplayDistance(getContext()));
        } else
            imageHolder.distance.setVisibility(View.GONE);

        imageHolder.viewDeatil.setOnClickListener(onClickListener);
        imageHolder.cardLayout.setOnClickListener(onClickListener);
        setTextColor(imageHolder.localTextViews, imageHolder);
        // Links are turned off on the distance text so that it does not take taps as links.
        imageHolder.distance.setLinksClickable(false);
        return convertView;
    }

    private View getComicView(final int position, View convertView, ViewGroup parent) {
        final ComicViewHolder imageHolder;

        if (convertView == null) {
            convertView = View.inflate(getContext(),
                    (cardLayoutType == CardLayout.NEW_CARD ? R.layout.item_newsfeed_comic_new
                            : R.layout.item_newsfeed_comic), null);
            imageHolder = new ComicViewHolder(convertView);
            convertView.setTag(imageHolder);
        } else {
            imageHolder = (ComicViewHolder) convertView.getTag();
        }

        final NewsFeedItem item = getItem(position);
        populateUserInfo(item, imageHolder);
        populateDiscussionDetails(item, imageHolder, position);
        populateCardImageInfo(item, imageHolder, position);
        populateThemeInfo(item, imageHolder, imageHolder.btnCallToAction);

        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, position);
            }
        };

        imageHolder.tvTitle.setText(getSpannableString(item.getContent().getTitle()));

        if (StringUtils.isBlank(item.getContent().getCaption())) {
            imageHolder.tvCaption.setVisibility(View.GONE);
        } else {
            imageHolder.tvCaption.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getContent().getCaption())) {
                imageHolder.tvCaption.setText(item.getContent().getCaption());
            }
            createCaptionWithShowMoreShowLess(imageHolder.tvCaption, item, this);
        }
        imageHolder.tvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                android.widget.TextView view = (android.widget.TextView) v;
                // Link taps inside the comic title are handled by the movement method and skip
                // card navigation.
                if (view.getMovementMethod() instanceof SensibleLinkMovementMethod
                        && ((SensibleLinkMovementMethod) view.getMovementMethod()).isLinkClicked())
                    return;

                redirectToSubItemClick(v, item, position);
            }
        });

        imageHolder.tvCaption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                android.widget.TextView view = (android.widget.TextView) v;
                // Link taps inside the comic caption are handled by the movement method and skip
                // card navigation.
                if (view.getMovementMethod() instanceof SensibleLinkMovementMethod
                        && ((SensibleLinkMovementMethod) view.getMovementMethod()).isLinkClicked())
                    return;

                redirectToSubItemClick(v, item, position);
            }
        });
        // The comic CTA appears when the content has a non-blank valid URL or non-blank internal
        // content. The && binds before the ||, so either one is enough.
        if (item.getContent() != null &&
                (!StringUtils.isBlank(item.getContent().getUrl()) && AppUtils.isValidUrl(item.getContent().getUrl()) ||
                        !StringUtils.isBlank(item.getContent().getInternalContent()))) {
            // The fallback label here is a literal, not a string resource.
            String cta = StringUtils.isBlank(item.getContent().getCallToAction()) ? "Read Comic" : item.getContent().getCallToAction();
            imageHolder.btnCallToAction.setText(cta);
            imageHolder.btnCallToAction.setVisibility(View.VISIBLE);
        } else {
            imageHolder.btnCallToAction.setVisibility(View.GONE);
        }
        imageHolder.btnCallToAction.setOnClickListener(onClickListener);
        imageHolder.articleLayout.setOnClickListener(onClickListener);
        imageHolder.cardLayout.setOnClickListener(onClickListener);
        setTextColor(imageHolder.localTextViews, imageHolder);
        return convertView;
    }

    private View getDiscussionView(final int position, View convertView, ViewGroup parent) {
        final DiscussionViewHolder discussionHolder;
        if (convertView == null) {
            convertView = View.inflate(getContext(),
                    (cardLayoutType == CardLayout.NEW_CARD ? R.layout.item_newsfeed_discussion_new
                            : R.layout.item_newsfeed_discussion_in_list), null);
            discussionHolder = new DiscussionViewHolder(convertView);
            // The primary colour is applied only at inflation, and reused rows keep it. It is not
            // reset per item.
            discussionHolder.btnJoinLiveChat.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
            convertView.setTag(discussionHolder);
        } else {
            discussionHolder = (DiscussionViewHolder) convertView.getTag();
        }

        final NewsFeedItem item = getItem(position);
        populateUserInfo(item, discussionHolder);
        populateDiscussionDetails(item, discussionHolder, position);
        populateCardImageInfo(item, discussionHolder, position);
        // populateThemeInfo runs twice, first without a button and then with btnCallToAction. Both
        // calls use the same item and holder.
        populateThemeInfo(item, discussionHolder, null);
        populateThemeInfo(item, discussionHolder, discussionHolder.btnCallToAction);

        String title = item.getContent().getTitle();
        if (item.getContent().isLive_chat_created()) {

            discussionHolder.tvDiscussionCaption.setVisibility(View.GONE);
            if (cardLayoutType == CardLayout.NEW_CARD) {
                discussionHolder.ivComment.setOnClickListener(null);
                discussionHolder.ivComment.setVisibility(View.VISIBLE);
            } else
                discussionHolder.ivComment.setVisibility(View.GONE);
            // These delayed hides run 100 ms after binding, so they override any visibility set
            // for these views earlier in this pass, including by the shared populate methods. On
            // NEW_CARD, ivComment is made visible just above and then hidden by this runnable.
            discussionHolder.ivComment.postDelayed(new Runnable() {
                @Override
                public void run() {
                    discussionHolder.ivComment.setVisibility(View.GONE);
                }
            }, 100);
            // The comment count is hidden only for real discussion items. The null check is there
            // because the view can be absent from the inflated layout.
            if (item.getType().equalsIgnoreCase("discussion") && discussionHolder.tvCommentCount != null) {
                discussionHolder.tvCommentCount.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        discussionHolder.tvCommentCount.setVisibility(View.GONE);
                    }
                }, 100);
            }
            discussionHolder.ivCardActionMenu.postDelayed(new Runnable() {
                @Override
                public void run() {
                    discussionHolder.ivCardActionMenu.setVisibility(View.GONE);
                }
            }, 100);

            // The live video chat label prefers the client's configured CTA text and falls back to
            // the string resource when the client or its text is missing.
            if (item.getContent().isLiveVideoChat()) {
                if (AppSession.getInstance().getObvoMexClient() != null &&
                        !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getLive_video_chat_cta_text())) {
                    discussionHolder.btnJoinLiveChat.setText(AppSession.getInstance().getObvoMexClient().getLive_video_chat_cta_text());
                } else
                    discussionHolder.btnJoinLiveChat.setText(getContext().getString(R.string.title_join_live_video_chat));
            } else
                discussionHolder.btnJoinLiveChat.setText(getContext().getString(R.string.title_join_live_chat));
            // A live chat with status true offers the join button. Otherwise the plain
            // call-to-action button is shown instead, and the title may be trimmed below.
            if (item.getContent().isStatus()) {
                discussionHolder.btnJoinLiveChat.setVisibility(View.VISIBLE);
                discussionHolder.btnCallToAction.setVisibility(View.GONE);
            } else {
                discussionHolder.btnJoinLiveChat.setVisibility(View.GONE);
                discussionHolder.btnCallToAction.setVisibility(View.VISIBLE);
                // Strips the trailing time (e.g. "10:30 am") from titles not created in the app
                if (!item.getContent().isGeneratedFromApp()) {
                    // String.replace removes every occurrence of the last ten characters, not only
                    // the trailing one. The length check of more than 11 keeps at least two
                    // characters of title before the cut.
                    if (title.length() > 11 && (title.endsWith("am") || title.endsWith("pm"))) {
                        title = title.replace(title.substring(title.length() - 10, title.length()), "");
                    }
                }
            }
        } else {
            if (cardLayoutType == CardLayout.NEW_CARD) {
                discussionHolder.ivComment.setVisibility(View.VISIBLE);
                discussionHolder.ivComment.setOnClickListener(null);
            } else {
                discussionHolder.ivComment.setVisibility(View.GONE);
            }
            // Outside live chat, only the action menu gets the delayed hide. ivComment keeps the
            // visibility chosen just above.
            discussionHolder.ivCardActionMenu.postDelayed(new Runnable() {
                @Override
                public void run() {
                    discussionHolder.ivCardActionMenu.setVisibility(View.GONE);
                }
            }, 100);
            if (!TextUtils.isEmpty(item.getContent().getCaption())) {
                // The caption view shows the title, not the caption. The caption is only checked
                // for emptiness before that text is set.
                discussionHolder.tvDiscussionCaption.setText(item.getContent().getTitle());
            }
            createCaptionWithShowMoreShowLess(discussionHolder.tvDiscussionCaption, item, this);
            discussionHolder.btnCallToAction.setVisibility(View.GONE);
            discussionHolder.btnJoinLiveChat.setText(getContext().getString(R.string.title_join_chat));
            discussionHolder.btnJoinLiveChat.setVisibility(View.VISIBLE);
        }

        // The title view is hidden when the possibly trimmed title ends up empty.
        if (TextUtils.isEmpty(title)) {
            discussionHolder.tvDiscussionTitle.setVisibility(View.GONE);
        } else {
            discussionHolder.tvDiscussionTitle.setVisibility(View.VISIBLE);
            discussionHolder.tvDiscussionTitle.setText(getSpannableString(title));
        }

        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, position);
            }
        };
        // The join button, the card and the CTA button all use the same redirect listener, which
        // is rebound on every bind for the current position.
        discussionHolder.btnJoinLiveChat.setOnClickListener(onClickListener);
        discussionHolder.cardLayout.setOnClickListener(onClickListener);
        discussionHolder.btnCallToAction.setOnClickListener(onClickListener);

        setTextColor(discussionHolder.localTextViews, discussionHolder);
        return convertView;
    }

}
