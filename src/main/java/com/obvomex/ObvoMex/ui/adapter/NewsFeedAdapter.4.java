package com.obvomex.ObvoMex.ui.adapter;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItemContent;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient.SHAPE_FEED_TOPIC;
import com.obvomex.ObvoMex.ui.SensibleLinkMovementMethod;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.text.NumberFormat;
import java.util.Locale;

public class NewsFeedAdapter extends FeedForumParentAdapter<NewsFeedItem> {

    private class SocialItemViewHolder extends BaseViewHolder {
        TextView tvTitle,
                tvCaption;
        View socialItemLayout;

        private SocialItemViewHolder(View v) {
            super(v);
            tvTitle = (TextView) v.findViewById(R.id.tvTitlesocial);
            tvCaption = (TextView) v.findViewById(R.id.tvCaptionsocial);
            socialItemLayout = v.findViewById(R.id.socialItemLayout);

            // Featured-feed text views join the adapter-wide textviews list, while all others go
            // to the per-holder localTextViews list, which setTextColor later recolours for this
            // card only.
            if (feedType == FeedType.FEATURED_FEED) {
                textviews.add(tvTitle);
                textviews.add(tvCaption);
            } else {
                localTextViews.add(tvTitle);
                localTextViews.add(tvCaption);
            }
        }
    }

    private View getSocialItemView(final int position, View v, ViewGroup vg) {
        SocialItemViewHolder viewHolder;
        // Standard convertView recycling: a fresh view gets its holder stored as the tag, and a
        // recycled view is assumed to carry a SocialItemViewHolder tag from the same layout.
        if (v == null) {
            v = View.inflate(getContext(), cardLayoutType == CardLayout.NEW_CARD ? R.layout.item_newsfeed_socialitem_new : R.layout
                    .item_newsfeed_socialitem, null);
            viewHolder = new SocialItemViewHolder(v);
            v.setTag(viewHolder);
        } else viewHolder = (SocialItemViewHolder) v.getTag();


        final NewsFeedItem item = getItem(position);
        String type = item.getContent().getNetwork();


        populateUserInfo(item, viewHolder, false);
        populateDiscussionDetails(item, viewHolder, position);
        populateCardImageInfo(item, viewHolder, position);
        populateThemeInfo(item, viewHolder, null);

        if (!StringUtils.isBlank(item.getContent().getTitle())) {
            viewHolder.tvTitle.setVisibility(View.VISIBLE);
            viewHolder.tvTitle.setText(getSpannableString(item.getContent().getTitle()));
        } else viewHolder.tvTitle.setVisibility(View.GONE);

        if (!StringUtils.isBlank(item.getContent().getCaption())) {
            viewHolder.tvCaption.setVisibility(View.VISIBLE);
            // Always true here, since a non-blank caption is never empty; the text is set before
            // createCaptionWithShowMoreShowLess, which works on the caption already in the view.
            if (!TextUtils.isEmpty(item.getContent().getCaption())) {
                viewHolder.tvCaption.setText(item.getContent().getCaption());
            }
            createCaptionWithShowMoreShowLess(viewHolder.tvCaption, item, this);
        } else viewHolder.tvCaption.setVisibility(View.GONE);

        ImageView ivUserPicture = viewHolder.ivUserPicture;
        // Only one of the round and square avatar views is visible at a time, and ivUserPicture is
        // pointed at the visible one so the network icon below lands in the view the user actually
        // sees.
        if (SHAPE_FEED_TOPIC.SQUARE == feedTopicShape) {
            viewHolder.ivUserPicture.setVisibility(View.GONE);
            viewHolder.ivUserPictureSquare.setVisibility(View.VISIBLE);
            ivUserPicture = viewHolder.ivUserPictureSquare;
        } else {
            viewHolder.ivUserPicture.setVisibility(View.VISIBLE);
            viewHolder.ivUserPictureSquare.setVisibility(View.GONE);
        }

        // Throws NullPointerException if the item's network is null; a string switch does not fall
        // to default on null. Any network other than the four listed shows the community icon
        // instead.
        switch (type) {
            case "instagram":
                if (feedTopicShape == SHAPE_FEED_TOPIC.SQUARE)
                    ivUserPicture.setImageResource(R.drawable.insta_square_icn);
                else ivUserPicture.setImageResource(R.drawable.insta_round_icn);
                break;
            case "twitter":
                if (feedTopicShape == SHAPE_FEED_TOPIC.SQUARE)
                    ivUserPicture.setImageResource(R.drawable.card_avatar_twitter_square);
                else ivUserPicture.setImageResource(R.drawable.card_avatar_twitter);
                break;
            case "facebook":
                if (feedTopicShape == SHAPE_FEED_TOPIC.SQUARE)
                    ivUserPicture.setImageResource(R.drawable.card_avatar_facebook_square);
                else ivUserPicture.setImageResource(R.drawable.card_avatar_facebook);
                break;
            case "tumblr":
                if (feedTopicShape == SHAPE_FEED_TOPIC.SQUARE)
                    ivUserPicture.setImageResource(R.drawable.tumbler_square);
                else ivUserPicture.setImageResource(R.drawable.tumbler);
                break;
            default:
                ImageHelper.displayAvatarImage(AppSession.getInstance().getCommunity()
                                .getIconUrl()
                        , ivUserPicture, imageOptions);
                break;
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, position);
            }
        };

        viewHolder.socialItemLayout.setOnClickListener(clickListener);
        viewHolder.cardLayout.setOnClickListener(clickListener);

        viewHolder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView widget = (TextView) v;
                // The title is tappable both as a card and through its links; when the movement
                // method reports that a link was just clicked, the card redirect is skipped so one
                // tap does not trigger both.
                if (widget.getMovementMethod() instanceof SensibleLinkMovementMethod
                        && ((SensibleLinkMovementMethod) widget.getMovementMethod()).isLinkClicked()) {
                    return;
                }
                redirectToSubItemClick(v, item, position);
            }
        });


        viewHolder.tvCaption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView widget = (TextView) v;
                if (widget.getMovementMethod() instanceof SensibleLinkMovementMethod
                        && ((SensibleLinkMovementMethod) widget.getMovementMethod()).isLinkClicked()) {
                    return;
                }
                redirectToSubItemClick(v, item, position);
            }
        });

        setTextColor(viewHolder.localTextViews, viewHolder);

        return v;
    }

    private View getClientChallengeView(final int position, View v, ViewGroup vg) {
        final NewsFeedItem item = getItem(position);
        NewsFeedItemContent newsFeedItemContent = item.getContent();
        if (newsFeedItemContent != null) {

            // Child card type 1 is drawn as a referral card, which reuses the challenge layout and
            // holder but replaces the reward and button logic with referral values.
            if (item.getContent().getChild_card_type() == 1) {
                return getChallengeReferralCardType(position, v, vg);
            }
        }

        final ClientChallengeViewHolder viewHolder;

        if (v == null) {
            v = View.inflate(getContext(), cardLayoutType == CardLayout.NEW_CARD ? R.layout.item_newsfeed_challenge_new : R.layout
                    .item_newsfeed_challenge, null);
            viewHolder = new ClientChallengeViewHolder(v);
            v.setTag(viewHolder);
        } else viewHolder = (ClientChallengeViewHolder) v.getTag();

        populateUserInfo(item, viewHolder);
        populateDiscussionDetails(item, viewHolder, position);
        populateCardImageInfo(item, viewHolder, position);
        populateThemeInfo(item, viewHolder, viewHolder.btnCallToAction);

        // The button reads "completed" only when the feed is completed and hasUserHaveAttempts
        // returns 1; any other result, including completed with other attempt values, offers the
        // challenge again.
        final boolean isCompletedTest = AppSession.getInstance().getMainUser().hasFeedCompleted
                (String.valueOf(item.getId()));
        final int hasAttempts = AppSession.getInstance().getMainUser().hasUserHaveAttempts
                (item.getId(), item.getContent().getPer_user_daily_participation_cap(), item
                        .getContent().getPer_user_participation_cap());

        if (isCompletedTest && hasAttempts == 1) {
            viewHolder.btnCallToAction.setText(getContext().getString(R.string.text_completed));
        } else {
            viewHolder.btnCallToAction.setText(getContext().getString(R.string
                    .text_complete_challenge));
        }
        viewHolder.tvTitle.setText(getSpannableString(item.getContent().getTitle()));

        // With an empty caption the recycled view keeps its previous caption text, because setText
        // is skipped here.
        if (!TextUtils.isEmpty(item.getContent().getCaption())) {

            viewHolder.tvCaption.setText(item.getContent().getCaption());
        }
        createCaptionWithShowMoreShowLess(viewHolder.tvCaption, item, this);
        // Coin and instant-reward views are hidden first because the holder may be recycled from
        // another card; they are shown again only when this item has them.
        viewHolder.challengeCoinLayout.setVisibility(View.GONE);
        viewHolder.tvInstantReward.setVisibility(View.GONE);

        // A point value of zero or less counts as no reward, so the coin row stays hidden.
        boolean hasReward = item.getContent().getPointValue() > 0;
        boolean isInstantReward = item.getContent().getInstantReward() != null && !StringUtils
                .isBlank(item.getContent().getInstantReward().getInstantRewardUrl());


        if (hasReward) {
            if (AppSession.getInstance().getObvoMexClient() != null) {
                ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient()
                        .getCoins_icon(), viewHolder.ivChallengeCoinIcon);
            }
            viewHolder.challengeCoinLayout.setVisibility(View.VISIBLE);
            viewHolder.tvChallengeCoinAmount.setText(StringUtils.formatRelativeNumber(item
                    .getContent().getPointValue()));

        }

        if (isInstantReward) {
            viewHolder.tvInstantReward.setVisibility(View.VISIBLE);
        }
        // The plus sign only makes sense between two rewards, so it is shown only when both coins
        // and an instant reward exist.
        if (hasReward && isInstantReward) {
            viewHolder.tvPlusSign.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvPlusSign.setVisibility(View.GONE);
        }


        // Runs after the reward logic so that disabled coins override every visibility set above.
        // Unlike the coin icon lookup, this call has no null check on the client.
        if (AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
            viewHolder.tvPlusSign.setVisibility(View.GONE);
            viewHolder.challengeCoinLayout.setVisibility(View.GONE);
            viewHolder.tvChallengeCoinAmount.setVisibility(View.GONE);
            viewHolder.tvInstantReward.setVisibility(View.GONE);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, position);
            }
        };

        viewHolder.ivCardActionMenu.setOnClickListener(clickListener);
        viewHolder.cardLayout.setOnClickListener(clickListener);
        viewHolder.btnCallToAction.setOnClickListener(clickListener);

        setTextColor(viewHolder.localTextViews, viewHolder);
        return v;
    }

    private View getChallengeReferralCardType(final int position, View v, ViewGroup vg) {
        final NewsFeedItem item = getItem(position);
        final ClientChallengeViewHolder viewHolder;
        if (v == null) {
            v = View.inflate(getContext(), cardLayoutType == CardLayout.NEW_CARD ? R.layout.item_newsfeed_challenge_new : R.layout
                    .item_newsfeed_challenge, null);
            viewHolder = new ClientChallengeViewHolder(v);
            v.setTag(viewHolder);
        } else viewHolder = (ClientChallengeViewHolder) v.getTag();

        populateUserInfo(item, viewHolder);
        populateDiscussionDetails(item, viewHolder, position);
        populateReferralCardImageInfo(item, viewHolder, position);
        populateThemeInfo(item, viewHolder, viewHolder.btnCallToAction);

        viewHolder.btnCallToAction.setText(AppDelegate.getInstance().getReferralProgramCtaText());
        viewHolder.tvTitle.setText(getSpannableString(item.getContent().getTitle()));
        viewHolder.tvCaption.setText(item.getContent().getCaption());

        // Null is passed instead of this adapter, unlike the other cards.
        createCaptionWithShowMoreShowLess(viewHolder.tvCaption, item, null);

        viewHolder.challengeCoinLayout.setVisibility(View.GONE);
        viewHolder.tvInstantReward.setVisibility(View.GONE);

        // Referral cards have no action menu; this hides it on a holder that a challenge card may
        // reuse.
        viewHolder.ivCardActionMenu.setVisibility(View.GONE);

        // Holds the referral coin amount, not a flag, despite the name; the coin row is always
        // shown for referral cards, even when the amount is zero.
        double
                hasReward =
                AppDelegate.getInstance().getReferralCoin();


        if (AppSession.getInstance().getObvoMexClient() != null) {
            ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient()
                    .getCoins_icon(), viewHolder.ivChallengeCoinIcon);
        }
        viewHolder.challengeCoinLayout.setVisibility(View.VISIBLE);
        viewHolder.tvChallengeCoinAmount.setText(StringUtils.formatRelativeNumber(hasReward));


        viewHolder.tvPlusSign.setVisibility(View.GONE);

        viewHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, position);
            }
        });

        viewHolder.btnCallToAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, position);
            }
        });

        setTextColor(viewHolder.localTextViews, viewHolder);

        return v;
    }

    public enum CardLayout {
        OLD_CARD,
        NEW_CARD
    }

    private View getMerchandiseViewFlat(final int position, View v, ViewGroup vg) {
        final MerchandiseViewHolder viewHolder;

        if (v == null) {
            v = View.inflate(getContext(), R.layout.item_newsfeed_merchandise_flat, null);
            viewHolder = new MerchandiseViewHolder(v);
            v.setTag(viewHolder);
        } else viewHolder = (MerchandiseViewHolder) v.getTag();

        // The tag group is always hidden on the flat merchandise card.
        v.findViewById(R.id.tag_group).setVisibility(View.GONE);

        final NewsFeedItem item = getItem(position);

        populateUserInfo(item, viewHolder);
        populateDiscussionDetails(item, viewHolder, position);
        populateCardImageInfo(item, viewHolder, position);
        populateThemeInfo(item, viewHolder, viewHolder.btnBuy);

        viewHolder.tvTitle.setText(getSpannableString(item.getContent().getTitle()));

        checkIfMerchandiseVipDiscountExist(position, viewHolder, item);

        LinearLayout accessLevelOverlay = (LinearLayout) v.findViewById(R.id.access_level_overlay);

        if (accessLevelOverlay != null) {
            accessLevelOverlay.setOrientation(LinearLayout.VERTICAL);
            accessLevelOverlay.setPadding(10, 10, 10, 10);
            accessLevelOverlay.setBackgroundColor(Color.TRANSPARENT);
        }

        if (!StringUtils.isBlank(item.getContent().getPrice())) {
            viewHolder.btnBuy.setVisibility(View.VISIBLE);
            String price;
            // The price is formatted as US dollars when it parses as a number, so "12.5" becomes
            // "$12.50"; any parse failure falls back to the raw price string.
            try {
                price = NumberFormat.getCurrencyInstance(new Locale("en",
                        "US")).format(Double.parseDouble(item.getContent().getPrice()));
            } catch (Exception e) {
                price = item.getContent().getPrice();
            }

            if (!StringUtils.isBlank(item.getContent().getCallToAction())) {
                viewHolder.btnBuy.setText(item.getContent().getCallToAction());
            } else {
                viewHolder.btnBuy.setText(getContext().getResources().getString(R.string.text_buy_with_price,
                        price));
            }
        } else {
            viewHolder.btnBuy.setVisibility(View.GONE);
        }
        // Internal and Shopify merchandise always show the buy button, even with no price, and use
        // "buy now" wording instead of the price when no call to action is given.
        if (item.getContent().getProductType() != null && (item.getContent().getProductType()
                .equalsIgnoreCase("InternalMerchandise")
                || item.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise"))) {
            viewHolder.btnBuy.setVisibility(View.VISIBLE);
            if (!StringUtils.isBlank(item.getContent().getCallToAction())) {
                viewHolder.btnBuy.setText(item.getContent().getCallToAction());
            } else {
                viewHolder.btnBuy.setText(getContext().getResources().getString(R.string.text_buy_now));
            }
        }

        // System display metrics describe the whole screen, so the button may take up to half the
        // screen width, for example 540 pixels on a 1080-pixel-wide display.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int width = metrics.widthPixels;
        viewHolder.btnBuy.setMaxWidth(width / 2);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToSubItemClick(view, item, position);
            }
        };
        viewHolder.btnBuy.setOnClickListener(clickListener);
        viewHolder.merchandiseLayout.setOnClickListener(clickListener);

        setTextColorAlpha(item, viewHolder.text_sell_end);

        viewHolder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView widget = (TextView) v;
                if (widget.getMovementMethod() instanceof SensibleLinkMovementMethod
                        && ((SensibleLinkMovementMethod) widget.getMovementMethod()).isLinkClicked()) {
                    return;
                }
                redirectToSubItemClick(v, item, position);
            }
        });

        // The countdown colours are applied once per holder. A recycled holder keeps the first
        // item's title colour even if a later item has a different one or none.
        if (!viewHolder.isColorApplied) {
            if (item.getThemeInfo() != null && !TextUtils.isEmpty(item.getThemeInfo()
                    .getCard_title_color())) {
                // Color.parseColor throws IllegalArgumentException when the theme colour string is
                // not a valid colour.
                int color = Color.parseColor(item
                        .getThemeInfo().getCard_title_color());
                viewHolder.tvDay.setTextColor(color);
                viewHolder.tvHour.setTextColor(color);
                viewHolder.tvMin.setTextColor(color);
                viewHolder.tvSec.setTextColor(color);
                viewHolder.labelDay.setTextColor(color);
                viewHolder.labelHour.setTextColor(color);
                viewHolder.labelMin.setTextColor(color);
                viewHolder.lableSec.setTextColor(color);
            }
            viewHolder.isColorApplied = true;
        }

        // Runs on every bind, after the one-time colour step, so the label alpha follows the
        // current item.
        setTextColorAlpha(item, viewHolder.labelDay);
        setTextColorAlpha(item, viewHolder.labelHour);
        setTextColorAlpha(item, viewHolder.labelMin);
        setTextColorAlpha(item, viewHolder.lableSec);

        setTextColor(viewHolder.localTextViews, viewHolder);
        return v;
    }

}
