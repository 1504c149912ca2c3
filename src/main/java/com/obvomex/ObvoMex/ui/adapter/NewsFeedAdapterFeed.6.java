package com.obvomex.ObvoMex.ui.adapter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.FontManager;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;
import java.util.Locale;

/**
 * Binds the reward, trivia and photo-gallery card types of the news feed; each bind method fills a
 * recycled view holder completely, so every optional view is set to either VISIBLE or GONE on each
 * pass.
 */
public class NewsFeedAdapterFeed extends FeedForumParentAdapterRecyclerView<NewsFeedItem> {

    /**
     * Binds a reward card. The button label shows either the point cost or a plain "view reward"
     * text, and its alpha reflects the per-user redemption count stored in preferences.
     */
    private void getRewardView(final int position, final RewardViewHolder viewHolder) {

        final NewsFeedItem item = getItem(position);

        populateUserInfo(item, viewHolder);
        populateDiscussionDetails(item, viewHolder, position);
        populateCardImageInfo(item, viewHolder, position);
        populateThemeInfo(item, viewHolder, null);

        // Show the action menu briefly, then hide it again
        viewHolder.ivCardActionMenu.setVisibility(View.VISIBLE);
        // The holder is recycled, so this runnable may run after the holder has been rebound to
        // another item; it only ever hides the menu icon.
        viewHolder.ivCardActionMenu.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewHolder.ivCardActionMenu.setVisibility(View.GONE);
            }
        }, 100);

        // Assumed non-null here; hasFeedCompleted is called on it below without a check.
        MainUser mainUser = AppSession.getInstance().getMainUser();
        // Completion and redemption counts are keyed by the content id, whereas the trivia card
        // checks completion by the feed item id.
        String contentId = String.valueOf(item.getContent().getId());

        viewHolder.tvTitle.setText(getSpannableString(item.getContent().getTitle()));

        // A blank caption leaves the previous text in place; createCaptionWithShowMoreShowLess
        // runs either way.
        if (!TextUtils.isEmpty(item.getContent().getCaption()))
            viewHolder.tvCaption.setText(item.getContent().getCaption());

        createCaptionWithShowMoreShowLess(viewHolder.tvCaption, item, this);

        if (item.getContent().display_quantity_available()) {
            viewHolder.availableredumptions.setVisibility(View.VISIBLE);
            // "%,d" groups digits by the device locale, e.g. 12345 becomes "12,345" in English
            // locales.
            viewHolder.availableredumptions.setText(getContext().getString(R.string.remaining,
                    String.format(Locale.getDefault(), "%,d", item.getContent().getQuantity_available())));
        } else {
            viewHolder.availableredumptions.setVisibility(View.GONE);
        }

        if (AppSession.getInstance().getObvoMexClient() != null) {
            ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient().getCoins_icon(), viewHolder.redeem_button_coin_icon);
        }

        // Only completed rewards can switch to the "view reward" label; otherwise the point cost
        // is always shown with its icon and label.
        if (mainUser.hasFeedCompleted(contentId)) {
            // The first clause requires a blank follow-up URL, so the whole condition is true only
            // when the follow-up URL is blank and the virtual prize URL is not.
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

        if (item.getThemeInfo() != null && !StringUtils.isBlank(item.getThemeInfo().getCard_title_color())) {
            // Color.parseColor throws IllegalArgumentException on a malformed colour string; only
            // blank values are filtered out above.
            viewHolder.redeem_button_redeem_lable.setTextColor(Color.parseColor(item.getThemeInfo().getCard_title_color()));
            viewHolder.redeem_button_coin_amount.setTextColor(Color.parseColor(item.getThemeInfo().getCard_title_color()));
            // Built fresh on each bind so that a recycled button never keeps another card's stroke
            // colour; the transparent fill leaves only the 3px outline.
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
            // Without a theme, the remaining-count text falls back to a fixed grey rather than the
            // theme colour.
            viewHolder.availableredumptions.setTextColor(Color.parseColor("#545454"));
        }

        // The light font is applied only for the new card layout; other layouts keep whatever font
        // the view already has.
        if (cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD) {
            FontManager.setFont(getContext(), "Roboto-Light.ttf", viewHolder.availableredumptions, viewHolder.redeem_button_coin_amount, viewHolder.redeem_button_redeem_lable);
        }

        // Captures the item and position of this bind; after a rebind the holder gets a new
        // listener, replacing this one.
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
            // Cards with only a virtual prize URL are never dimmed, whatever their redemption
            // count.
            viewHolder.btnReward.setAlpha(1f);
        } else if (ObvomexPrefs.getAppPrefs(getContext()).getNoOfRedumptionPerUserPerRewardCard(AppDelegate.getUserManager().getUser().getId(), contentId) >= item.getContent().getMax_redemption_per_user()) {
            viewHolder.btnReward.setAlpha(0.6f);
        } else {
            viewHolder.btnReward.setAlpha(1f);
        }
        setTextColor(viewHolder.localTextViews, viewHolder);
    }

    /**
     * Binds a trivia card: a reward line when coins are enabled and points are positive, and a
     * start button or a completed button depending on completion state.
     */
    private void getTriviaView(final int position, final TriviaViewHolder viewHolder) {

        final NewsFeedItem item = getItem(position);

        populateUserInfo(item, viewHolder);
        populateDiscussionDetails(item, viewHolder, position);
        populateCardImageInfo(item, viewHolder, position);
        populateThemeInfoTrivia(item, viewHolder, viewHolder.btnStartQuiz, viewHolder.btnCompletedQuiz);

        viewHolder.tvQuizTitle.setText(getSpannableString(item.getContent().getTitle()));

        if (!TextUtils.isEmpty(item.getContent().getCaption()))
            viewHolder.tvQuizCaption.setText(item.getContent().getCaption());

        createCaptionWithShowMoreShowLess(viewHolder.tvQuizCaption, item, this);

        // Unlike the null check below, this dereferences the client directly, so it assumes a
        // client is always set when a trivia card is bound.
        if (!AppSession.getInstance().getObvoMexClient().isCoinsDisabled() && item.getContent().getTotal_points() > 0) {
            viewHolder.tvQuizRewardPoint.setVisibility(View.VISIBLE);
            viewHolder.tvQuizEarntext.setVisibility(View.VISIBLE);
            viewHolder.ivquizCoinIcon.setVisibility(View.VISIBLE);

            double points = item.getContent().getTotal_points();
            // Total points are formatted relative to a threshold of 1,000,000 with two decimals,
            // followed by the coin name.
            viewHolder.tvQuizRewardPoint.setText(StringUtils.formatRelativeNumber(points, 1000000, 2) + " " + coinsStr);
        } else {
            viewHolder.tvQuizRewardPoint.setVisibility(View.GONE);
            viewHolder.tvQuizEarntext.setVisibility(View.GONE);
            viewHolder.ivquizCoinIcon.setVisibility(View.GONE);
        }

        if (AppSession.getInstance().getObvoMexClient() != null) {
            ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient().getCoins_icon(), viewHolder.ivquizCoinIcon);
        }

        // Exactly one of the two quiz buttons is visible; both share the same click listener.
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
     * Binds a photo-gallery card: a 16:9 image pager, an optional access overlay, CTA buttons, and
     * page indicator dots coloured from the theme.
     */
    private void getPhotoGalleryView(final int position, final PhotoGalleryViewHolder viewHolder) {


        // Fixes the pager to a 16:9 ratio of the adapter width, e.g. a width of 1080 gives a
        // height of 607.
        viewHolder.slideViewPager.getLayoutParams().height = (int) (width * (9.0 / 16.0));
        viewHolder.slideViewPager.invalidate();

        final NewsFeedItem item = getItem(position);

        populateUserInfo(item, viewHolder);
        populateDiscussionDetails(item, viewHolder, position);


        // Overlay failures are only logged, so binding continues for the rest of the card.
        try {

            viewHolder.access_level_overlay.setVisibility(View.GONE);

            if (viewHolder.access_level_overlay != null) {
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
        if (!StringUtils.isBlank(item.getContent().getCta_button_url())) {
            viewHolder.btnCallToActionGallery.setVisibility(View.VISIBLE);
            // Both gallery buttons are capped at half the width so they can sit side by side.
            viewHolder.btnCallToActionGallery.setMaxWidth(width / 2);
            if (!StringUtils.isBlank(item.getContent().getCta_button_text())) {
                viewHolder.btnCallToActionGallery.setText(item.getContent().getCta_button_text());
            }
        } else viewHolder.btnCallToActionGallery.setVisibility(View.GONE);

        String imagetitle;
        // Singular label only for exactly one image; zero uses the plural.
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

        if (!StringUtils.isBlank(item.getContent().getCallToAction()))
            viewHolder.btnViewGallery.setText(item.getContent().getCallToAction());
        else
            viewHolder.btnViewGallery.setText(mActivity.getString(R.string.view_gallery) + " " + item.getContent().getGallery_images_count() + " " + imagetitle);
        viewHolder.btnViewGallery.setMaxWidth(width / 2);
        viewHolder.btnViewGallery.setOnClickListener(clickListener);
        viewHolder.btnCallToActionGallery.setOnClickListener(clickListener);
        viewHolder.cardLayout.setOnClickListener(clickListener);


        final SliderAdapter sliderAdapter;

        sliderAdapter = new SliderAdapter(item.getContent().getCover_images(), item);

        viewHolder.slideViewPager.setAdapter(sliderAdapter);
        // Dots are shown only when there is more than one slide.
        if (sliderAdapter.getCount() > 1) {
            viewHolder.dotLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dotLayout.setVisibility(View.GONE);
        }

        String sub_text_color = "";
        if (item.getThemeInfo() != null && !StringUtils.isBlank(item.getThemeInfo().getCard_sub_text_color())) {
            sub_text_color = item.getThemeInfo().getCard_sub_text_color();
        } else {
            sub_text_color = "#7a787a";
        }
        // The dots array is sized by setUiPageViewController; the page listener indexes it by page
        // position, so it must have at least one entry per slide.
        final ImageView dots[] = setUiPageViewController(viewHolder.dotLayout, sliderAdapter, sub_text_color);

        // Paging is locked only for a blurred item that has a non-zero unlock type; otherwise
        // swiping is allowed.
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

                // Recomputed on each page change from the same theme rule as above, falling back
                // to the same grey.
                String sub_text_color = "";
                if (item.getThemeInfo() != null) {
                    sub_text_color = item.getThemeInfo().getCard_sub_text_color();
                }
                if (sliderAdapter.getCount() > 1) {
                    for (int i = 0; i < sliderAdapter.getCount(); i++) {
                        // Loaded fresh for each dot; a shared drawable instance would share its
                        // colour filter across all dots.
                        Drawable icon = mActivity.getResources().getDrawable(R.drawable.non_selected_item_dot);
                        if (item.getThemeInfo() != null && !StringUtils.isBlank(item.getThemeInfo().getCard_sub_text_color())) {
                            sub_text_color = item.getThemeInfo().getCard_sub_text_color();
                        } else {
                            sub_text_color = "#7a787a";
                        }
                        icon.setColorFilter(Color.parseColor(sub_text_color), PorterDuff.Mode.SRC_OVER);
                        dots[i].setImageDrawable(icon);
                    }


                    // Applied after the loop so the selected dot replaces the unselected drawable
                    // at the current position.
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
}
