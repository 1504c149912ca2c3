package com.obvomex.ObvoMex.ui.adapter;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.PollsOptionContent;
import com.obvomex.ObvoMex.ui.activity.TransparentActivity;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;
import java.util.List;

public class NewsFeedAdapter extends FeedForumParentAdapter<NewsFeedItem>
{
    private class PollOptionHolder
    {
        public View pollOptionView;
        public ImageView ivOptionImage;
        public TextView pollDescription;
        public ImageView ivTickImage;
        public ProgressBar percentageDisplay;
        public TextView tvPercentage;
        public ProgressBar pbImageLoading;
    }

    public enum CardLayout
    {
        OLD_CARD,
        NEW_CARD;
    }

    private View getTriviaView(final int position, View convertView, ViewGroup parent)
    {
        TriviaViewHolder tvh;
        if (convertView == null)
        {
            convertView = View.inflate(getContext(),
                    cardLayoutType==CardLayout.NEW_CARD?R.layout.item_newsfeed_quiz_new:R.layout.item_newsfeed_quiz, null);

            tvh = new TriviaViewHolder(convertView);
            convertView.setTag(tvh);
        } else
        {
            tvh = (TriviaViewHolder) convertView.getTag();
        }

        final NewsFeedItem item = getItem(position);
        populateUserInfo(item,tvh);
        populateDiscussionDetails(item,tvh,position);
        populateCardImageInfo(item,tvh,position);
        populateThemeInfoTrivia(item, tvh, tvh.btnStartQuiz, tvh.btnCompletedQuiz);

        tvh.tvQuizTitle.setText(getSpannableString(item.getContent().getTitle()));
        //if caption to be displayed
        if(!TextUtils.isEmpty(item.getContent().getCaption())){
            tvh.tvQuizCaption.setText(item.getContent().getCaption());
        }
        createCaptionWithShowMoreShowLess(tvh.tvQuizCaption,item,this);


        // Reward text, label and coin icon appear together only when coins are enabled for the
        // client and the quiz is worth more than zero points; otherwise all three are hidden so
        // recycled rows carry nothing over.
        if(!AppSession.getInstance().getObvoMexClient().isCoinsDisabled() && item.getContent().getTotal_points()>0)
        {
            tvh.tvQuizRewardPoint.setVisibility(View.VISIBLE);
            tvh.tvQuizEarntext.setVisibility(View.VISIBLE);
            tvh.ivquizCoinIcon.setVisibility(View.VISIBLE);
            double points = item.getContent().getTotal_points();
            // Counts below one million are shown in full; larger totals are shortened with two
            // decimals by formatRelativeNumber.
            tvh.tvQuizRewardPoint.setText(StringUtils.formatRelativeNumber(points,
                    1000000L,2) + " " + coinsStr);
        }
        else
        {
            tvh.tvQuizRewardPoint.setVisibility(View.GONE);
            tvh.tvQuizEarntext.setVisibility(View.GONE);
            tvh.ivquizCoinIcon.setVisibility(View.GONE);
        }
        if (AppSession.getInstance().getObvoMexClient() != null) {
            ImageHelper.displayDefaultImage( AppSession.getInstance().getObvoMexClient().getCoins_icon(),tvh.ivquizCoinIcon);
            }

        // A quiz the user has already finished swaps the start button for the completed button;
        // both share one listener so either opens the same detail screen.
        if(AppSession.getInstance().getMainUser().hasFeedCompleted(String.valueOf(item.getId())))
        {
            tvh.btnStartQuiz.setVisibility(View.GONE);
            tvh.btnCompletedQuiz.setVisibility(View.VISIBLE);
         }
        else
        {
            tvh.btnStartQuiz.setVisibility(View.VISIBLE);
            tvh.btnCompletedQuiz.setVisibility(View.GONE);
           }
        View.OnClickListener buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item,position);
            }
        };
        tvh.btnStartQuiz.setOnClickListener(buttonClickListener);
        tvh.btnCompletedQuiz.setOnClickListener(buttonClickListener);
        tvh.cardLayout.setOnClickListener(buttonClickListener);
        setTextColor(tvh.localTextViews,tvh);
        return convertView;
    }

    private View getPhotoGalleryView(int position, View convertView, ViewGroup parent)
    {
        PhotoGalleryViewHolder pgvh;
        if (convertView == null)
        {
            convertView = View.inflate(getContext(), cardLayoutType==CardLayout.NEW_CARD?R.layout.item_news_feed_photogallery_new:R.layout.item_news_feed_photogallery, null);

            pgvh = new PhotoGalleryViewHolder(convertView);
            convertView.setTag(pgvh);
        } else
        {
            pgvh = (PhotoGalleryViewHolder) convertView.getTag();
        }
        // Pager height is set to 0.5625 of the screen width, a 16:9 frame; with a width of 1080
        // pixels the pager is 607 pixels tall.
        pgvh.slideViewPager.getLayoutParams().height = (int)(width*0.5625);
        pgvh.slideViewPager.invalidate();
        final NewsFeedItem item = getItem(position);
        populateUserInfo(item,pgvh);
        populateDiscussionDetails(item,pgvh,position);
        try{

            // The overlay is hidden before its null check, so a layout without
            // access_level_overlay throws here and is caught below; the rest of the card still
            // binds.
            pgvh.access_level_overlay.setVisibility(View.GONE);
            //if access level is required, overlay the locked image
            if(pgvh.access_level_overlay != null) {
                //if not access level lock then hide view
                if (!item.isShowBlurImage()) {
                    pgvh.access_level_overlay.setVisibility(View.GONE);
                } else {
                    showAccessLevelOverlay(item,pgvh);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        populateThemeInfoTrivia(item, pgvh, pgvh.btnViewGallery, pgvh.btnCallToActionGallery);
        pgvh.tvGalleryTitle.setText(getSpannableString(item.getContent().getTitle()));

        // The call-to-action button appears only with a non-blank URL; without custom text it
        // keeps whatever text the layout or the last bound row gave it.
        if (!StringUtils.isBlank(item.getContent().getCta_button_url())) {
            pgvh.btnCallToActionGallery.setVisibility(View.VISIBLE);
            // Both gallery buttons are capped at half the screen width so they fit side by side.
            pgvh.btnCallToActionGallery.setMaxWidth(width/2);
            if (!StringUtils.isBlank(item.getContent().getCta_button_text())) {
                pgvh.btnCallToActionGallery.setText(item.getContent().getCta_button_text());
            }
        } else {
            pgvh.btnCallToActionGallery.setVisibility(View.GONE);
        }
        // A single image uses the singular label, any other count, including zero, uses the
        // plural, as in "View gallery 3 photos".
        String plural = item.getContent().getGallery_images_count() == 1 ? mActivity.getString(R.string.photo) :
                mActivity.getString(R.string.photos);

        //check if caption required show caption
        if (!StringUtils.isBlank(item.getContent().getCaption())) {
            pgvh.tvGalleryCaption.setVisibility(View.VISIBLE);
            //raw caption
            if(!TextUtils.isEmpty(item.getContent().getCaption())){
                pgvh.tvGalleryCaption.setText(item.getContent().getCaption());
            }
            //create caption with show more / show less text
            createCaptionWithShowMoreShowLess(pgvh.tvGalleryCaption,item,this);
        } else {
            pgvh.tvGalleryCaption.setVisibility(View.GONE);
        }

        View.OnClickListener buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item,position);
            }
        };

        // A server-supplied call to action replaces the default "view gallery" text with its image
        // count.
        if (!StringUtils.isBlank(item.getContent().getCallToAction())) {
            pgvh.btnViewGallery.setText(item.getContent().getCallToAction());


        } else {
            pgvh.btnViewGallery.setText(mActivity.getString(R.string.view_gallery) + " " + item.getContent().getGallery_images_count() + " " + plural);
        }

        pgvh.btnViewGallery.setMaxWidth(width/2);

        pgvh.btnViewGallery.setOnClickListener(buttonClickListener);
        pgvh.btnCallToActionGallery.setOnClickListener(buttonClickListener);
        pgvh.cardLayout.setOnClickListener(buttonClickListener);
        //show all images in view pager
        SliderAdapter sliderAdapter = new SliderAdapter(item.getContent().getCover_images(),item);
        pgvh.slideViewPager.setAdapter(sliderAdapter);
        if(sliderAdapter.getCount() > 1)
            pgvh.dotLayout.setVisibility(View.VISIBLE);
        else
            pgvh.dotLayout.setVisibility(View.GONE);
        //dot color from theme
        String textColor = "#7a787a";
        if(item.getThemeInfo() != null && !StringUtils.isBlank(item.getThemeInfo().getCard_sub_text_color()))
            textColor = item.getThemeInfo().getCard_sub_text_color();
        final ImageView[] dots = setUiPageViewController(pgvh.dotLayout,sliderAdapter,textColor);
        //check lock/unlock condition for paging
        if(item.isShowBlurImage() &&(item.getUnlockType()) != 0) {
            pgvh.slideViewPager.setPagingEnabled(false);
        } else {
            pgvh.slideViewPager.setPagingEnabled(true);
        }
        pgvh.slideViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
             @Override
             public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

             }

             @Override
             public void onPageSelected(int position) {
                 //selected dot line
                 String textColor = "#7a787a";
                 if(item.getThemeInfo() != null && !StringUtils.isBlank(item.getThemeInfo().getCard_sub_text_color()))
                     textColor = item.getThemeInfo().getCard_sub_text_color();
                 // Dots are redrawn only when there is more than one slide, matching the dot row
                 // being hidden for a single image; dots must have one entry per slide or the
                 // index below goes out of range.
                 if(sliderAdapter.getCount() > 1){
                     for (int i = 0; i < sliderAdapter.getCount(); i++) {
                         Drawable unSelectedBg = mActivity.getResources().getDrawable( R.drawable.non_selected_item_dot);
                         // Each unselected dot gets a fresh drawable so the colour filter on one
                         // dot does not leak to the others through a shared drawable state.
                         unSelectedBg.setColorFilter(Color.parseColor(textColor), PorterDuff.Mode.SRC_OVER);
                         dots[i].setImageDrawable(unSelectedBg);
                     }
                     Drawable selectedDrawable = mActivity.getResources().getDrawable(R.drawable.selected_item_dot);
                     selectedDrawable = AppUtils.changeDrawableSolidColor(mActivity,selectedDrawable);
                     dots[position].setImageDrawable(selectedDrawable);
                 }
             }

             @Override
             public void onPageScrollStateChanged(int state) {

             }
         });

        setTextColor(pgvh.localTextViews,pgvh);
        return convertView;
    }

    private View getPollView(final int position, View convertView, ViewGroup parent)
    {
        View v;
        PollsViewHolder tvh;
        if (convertView == null)
        {
            v = LayoutInflater.from(getContext()).inflate(cardLayoutType==CardLayout.NEW_CARD?
                            R.layout.item_newsfeed_polls_new:R.layout.item_newsfeed_polls,
                            null);

            tvh = new PollsViewHolder(v);
            v.setTag(tvh);
        } else
        {
            v = convertView;
            tvh = (PollsViewHolder) v.getTag();
        }

        final NewsFeedItem item = getItem(position);
        populateUserInfo(item,tvh);
        populateDiscussionDetails(item,tvh,position);
        populateCardImageInfo(item,tvh,position);

        populateThemeInfoPoll(item, tvh, tvh.btnVote, tvh.btnVoted, null);
        if (AppSession.getInstance().getObvoMexClient() != null) {
            ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient().getCoins_icon(),tvh.ivPollCoin);
        }


        //if caption to be displayed
        if(!StringUtils.isBlank(item.getContent().getCaption())){
            tvh.tvQuizCaption.setVisibility(View.VISIBLE);
            //raw caption
            if(!TextUtils.isEmpty(item.getContent().getCaption())){
                tvh.tvQuizCaption.setText(item.getContent().getCaption());
            }
            //create caption with show more / show less text
            createCaptionWithShowMoreShowLess(tvh.tvQuizCaption,item,this);
        } else {
            tvh.tvQuizCaption.setVisibility(View.GONE);
        }
        // This local width is taken from the system display metrics and hides the adapter's own
        // width field within this method.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        tvh.btnVoted.setMaxWidth(width/2);
        boolean isMainUserHavePolled = AppSession.getInstance().getMainUser().hasFeedCompleted(String.valueOf(item.getId()));

        final List<PollsOptionContent> optionList = item.getContent().getOptions();

        // After voting, the title gains a result label, the earn prompt and coin icon are hidden,
        // and points already earned are shown; if an ad follow-up is allowed the voted button
        // offers more points instead.
        if(isMainUserHavePolled)
        {
            tvh.tvPollEarnText.setVisibility(View.GONE);
            tvh.ivPollCoin.setVisibility(View.GONE);
            tvh.tvPollTitle.setText(getSpannableString(mActivity.getString(R.string.poll_result_label) + " " + item.getContent().getTitle()));

            if(item.getContent().getTotal_points()>0.0)
            {
                tvh.tvpollRewardpoints.setText(mActivity.getString(R.string.earned_label) + " " +StringUtils.formatRelativeNumber(item.getContent().getTotal_points())+ " " + coinsStr.toUpperCase() + "!");
                tvh.tvpollRewardpoints.setVisibility(View.VISIBLE);
            }
            else
            {
                tvh.tvpollRewardpoints.setVisibility(View.GONE);
            }

            tvh.btnVote.setVisibility(View.GONE);
            tvh.btnVoted.setVisibility(View.VISIBLE);
            if (item.getContent().isAllow_ad_followup()){
                tvh.btnVoted.setText(mActivity.getString(R.string.earn_more_point));
            }else{
                tvh.btnVoted.setText(mActivity.getString(R.string.voted_text));
            }

        }
        else
        {
            tvh.tvPollTitle.setText(getSpannableString(item.getContent().getTitle()));
            // Before voting, the reward line shows what can still be earned; zero points hide the
            // whole reward group.
            if(item.getContent().getTotal_points()>0.0)
            {
                tvh.tvPollEarnText.setVisibility(View.VISIBLE);
                tvh.ivPollCoin.setVisibility(View.VISIBLE);
                double points = item.getContent().getTotal_points();
                tvh.tvpollRewardpoints.setText(StringUtils.formatRelativeNumber(points,1000000L,2)
                        +" "+ coinsStr);
                tvh.tvpollRewardpoints.setVisibility(View.VISIBLE);
            }
            else
            {
                tvh.tvPollEarnText.setVisibility(View.GONE);
                tvh.ivPollCoin.setVisibility(View.GONE);
                tvh.tvpollRewardpoints.setVisibility(View.GONE);
            }
            tvh.btnVote.setVisibility(View.VISIBLE);
            tvh.btnVoted.setVisibility(View.GONE);
        }

        // The coin container is hidden whenever coins are disabled, regardless of the vote state
        // set above.
        if(AppSession.getInstance().getObvoMexClient().isCoinsDisabled())
            tvh.llCoinContainer.setVisibility(View.GONE);
        else
            tvh.llCoinContainer.setVisibility(View.VISIBLE);

        // Stored choice is keyed by both the signed-in user's id and the feed item id, so a
        // different account on the same device sees its own vote.
        long pollOptionId = ObvomexPrefs.getAppPrefs(getContext()).getChoosenPollOptionId(AppDelegate.getUserManager().getUser().getId(), item.getId());

        //hide the option slots that have no option
        int len = optionList.size();
        // Only four option slots exist in optionList's holder array; slots from the option count
        // up to index 3 are hidden so a recycled row never shows options left over from an earlier
        // poll. More than four options would overrun optionHolderArray in the loop below.
        for(int i=len; i<4; i++)
        {
            tvh.optionHolderArray[i].pollOptionView.setVisibility(View.GONE);
        }

        for(int i=0; i<len; i++)
        {
            PollsOptionContent option = optionList.get(i);
            PollOptionHolder holder = tvh.optionHolderArray[i];
            holder.pollOptionView.setVisibility(View.VISIBLE);
            holder.pollDescription.setText(option.getDescription());

            populatePollImageInfo(option, holder, i);

            // The tick reflects the chosen index on the item, so a pick made before submitting
            // survives a redraw of this row.
            if(item.getContent().getIndexOfChoosenPollOptionId() == i)
            {
                holder.ivTickImage.setImageDrawable(getPollCheckedDrawable());
            }
            else
            {
                holder.ivTickImage.setImageDrawable(getPollUncheckedDrawable());
            }

            if(isMainUserHavePolled)
            {
                // The highlighted bar follows the option id saved in preferences for this user and
                // feed item, not the in-memory chosen index used for the tick above, so the result
                // view reflects what was actually submitted.
                if(pollOptionId == option.get_id()) {
                    holder.percentageDisplay.setProgressDrawable(AppUtils.changeDrawableLayerList(getContext(),R.drawable.poll_percentage_progress_bar_blue,android.R.id.progress));
                }
                else {
                    holder.percentageDisplay.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.poll_percentage_progress_bar_grey));
                }
                holder.percentageDisplay.setProgress(option.getPercentage());
                holder.tvPercentage.setText(option.getPercentage()+"%");
                // Once voted, ticks give way to percentage bars and labels; before voting the
                // reverse applies, and every branch sets all three views so recycled rows stay
                // consistent.
                holder.ivTickImage.setVisibility(View.INVISIBLE);
                holder.tvPercentage.setVisibility(View.VISIBLE);
                holder.percentageDisplay.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.ivTickImage.setVisibility(View.VISIBLE);
                holder.tvPercentage.setVisibility(View.GONE);
                holder.percentageDisplay.setVisibility(View.GONE);
            }

            holder.pollOptionView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Guests are sent to the sign-in screen instead of picking an option, unless
                    // skipping login is enabled.
                    if(AppSession.getInstance().getMainUser().isGuest() && !Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION){
                        Intent intent = new Intent(getContext(), TransparentActivity.class);
                        intent.putExtra("SplashContainerFragmentGuestSignIn", true);
                        getContext().startActivity(intent);
                    }else{
                        // A pick is recorded only for users with access to the item, and only
                        // before they have voted; afterwards option taps do nothing.
                        if(userHasAccess(item) || Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION) {
                            if(!isMainUserHavePolled)
                            {
                                // The option index is read back from the clicked view's tag, so
                                // each pollOptionView must carry its Integer position as its tag;
                                // the chosen id is stored on the item itself, so the choice
                                // survives row recycling until the list is rebound.
                                item.getContent().setChoosen_poll_option_id(((PollsOptionContent) item.getContent().getOptions().get((Integer) v.getTag())).get_id());
                                for(int i=0; i<optionList.size(); i++)
                                {
                                    PollOptionHolder holder = tvh.optionHolderArray[i];
                                    // Tags are compared by reference, not with equals; this
                                    // matches only when both views hold the same Integer instance,
                                    // which holds for the clicked view itself and for small cached
                                    // boxed values.
                                    if(v.getTag() == holder.pollOptionView.getTag())
                                    {
                                        getPollCheckedDrawable();
                                        Drawable drawable = AppUtils.changeDrawableLayerList(getContext(),R.drawable.poll_checkbox_selected_bg,R.id.wl_checkbox_sel_bg_shape);
                                        holder.ivTickImage.setImageDrawable(drawable);
                                    }
                                    else
                                    {
                                        holder.ivTickImage.setImageDrawable(getPollUncheckedDrawable());
                                    }
                                }
                            }
                        }
                    }

                }
            });
        }

        final PollsViewHolder pollsViewHolder = tvh;
        tvh.btnVote.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Voting opens the detail flow only before the user has voted; the card itself
                // stays tappable either way.
                if (!isMainUserHavePolled) {
                    redirectToSubItemClick(v, item,position);
                }
            }
        });
        tvh.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item,position);
            }
        });
        setTextColor(pollsViewHolder.localTextViews,pollsViewHolder);

        return v;
    }

    private Drawable getPollCheckedDrawable()
    {
        // The theme-aware getDrawable overload exists from Lollipop on; older versions use the
        // deprecated one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            return mActivity.getResources().getDrawable(R.drawable.poll_checkbox_selected_bg, mActivity.getTheme());
        }
        else
        {
            return mActivity.getResources().getDrawable(R.drawable.poll_checkbox_selected_bg);
        }
    }

    private Drawable getPollUncheckedDrawable()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            return mActivity.getResources().getDrawable(R.drawable.poll_checkbox_unselected_bg, mActivity.getTheme());
        }
        else
        {
            return mActivity.getResources().getDrawable(R.drawable.poll_checkbox_unselected_bg);
        }
    }


}
