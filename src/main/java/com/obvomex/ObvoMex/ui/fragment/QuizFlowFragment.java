/*
 * Shows one quiz question, read from a JSON argument, with an optional image, a row per answer
 * option and a coin reward, and lets the user answer it once. onCreateView builds the whole
 * screen: it themes the header, fills in the question text and inflates the option rows in list
 * order, and it loads pictures through populateImage and populateImageforoption. Tapping a row
 * sets the shared isClicked flag and tells QuizFlowActivity about the answer. It then marks the
 * chosen row with a tick or a cross and shows which of the other rows was correct. onClick lets
 * the Next button advance only after an answer is given, and hands Done to the activity.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.QuizDetailOption;
import com.obvomex.ObvoMex.api.model.response.QuizDetailQuestion;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.ui.activity.QuizFlowActivity;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.GoogleAnalyticsProvider;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.List;

public class QuizFlowFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key holding the question serialized as JSON; onCreateView reads it through
     * getArgument and converts it to a QuizDetailQuestion.
     */
    public static final String EXTRA_QWIZ_OPTION = "quiz_detail_option";
    public static final String EXTRA_QWIZ_ID = "quiz_detail_quiz_id";
    public static final String EXTRA_QWIZ_CARD_ID = "qwiz_card_id";
    public static final String EXTRA_QUIZ_COMPLETED_IMAGE = "quiz_completed_image";
    public static final String EXTRA_QWIZ_FEED_ITEM = "extra_quiz_feed_item";
    public static final String TAG = "QuizFlowFragment";

    private TextView tvQuestion_no, tvDone, tvQuestionTitle, tvPoints,tvQuestionTitle_wimage;
    private ImageView ivImage,ivChallengeCoinIcon;
    private LinearLayout quizOptionLayout;
    private Button btnNext;
    private ProgressBar pbImageLoading;
    private RelativeLayout actionBar,imageView_layout;
    /**
     * Set once in onCreateView and read later by the option click handlers and by onClick for the
     * sequence number and points.
     */
    private QuizDetailQuestion quizDetailQuestion;
    /**
     * Becomes true on the first option tap and is never reset, so later taps are ignored and Next
     * is allowed from then on.
     */
    private boolean isClicked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstantState) {
        View view = inflater.inflate(R.layout.fragment_quiz_flow, null, false);
        // The question must be present before any view is filled, because every later step reads
        // its title, image, points and options.
        quizDetailQuestion = ConversionHelper.objectFromJson((String) getArgument(EXTRA_QWIZ_OPTION), QuizDetailQuestion.class);

        actionBar = (RelativeLayout) view.findViewById(R.id.quiz_flow_actionbar);
        FeaturedFeeds featuredFeeds = SharedPref.getInstance(getActivity()).getMainThemeInfoObject();
        // The theme colour must be a string that Color.parseColor accepts, such as "#RRGGBB", or
        // parseColor throws IllegalArgumentException.
        if (featuredFeeds != null && !StringUtils.isBlank(featuredFeeds.getHeader_theme_color())) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(featuredFeeds
                    .getHeader_theme_color())));
        } else {
            // With no stored theme or a blank header colour, the action bar falls back to opaque
            // black.
            int color = Color.parseColor("#000000");
            actionBar.setBackgroundDrawable(new ColorDrawable(color));
        }

        View transparentview=view.findViewById(R.id.quiz_title_tranparentbg);
        tvQuestion_no = (TextView) view.findViewById(R.id.quiz_no_text);
        tvDone = (TextView) view.findViewById(R.id.quiz_flow_done);
        tvQuestionTitle = (TextView) view.findViewById(R.id.quiz_title_text);
        tvQuestionTitle_wimage = (TextView) view.findViewById(R.id.quiz_title_text_wimage);
        tvPoints = (TextView) view.findViewById(R.id.tvChallengeCoinAmount);
        btnNext = (Button) view.findViewById(R.id.btnNextQuiz);
        btnNext.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        pbImageLoading = (ProgressBar) view.findViewById(R.id.pbImageLoading_quiz);
        AppUtils.changeIndeterminateProgressColor(getContext(), pbImageLoading);
        ivImage = (ImageView) view.findViewById(R.id.ivImage_quiz);
        imageView_layout = (RelativeLayout) view.findViewById(R.id.image_view_layout);
        quizOptionLayout = (LinearLayout) view.findViewById(R.id.quiz_option_layout);
        ivChallengeCoinIcon = (ImageView) view.findViewById(R.id.ivChallengeCoinIcon);

        tvDone.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        populateImage(quizDetailQuestion.getImage());
        // The header reads from a formatted string resource that takes the sequence number and the
        // total, for example 3 and 10.
        tvQuestion_no.setText(getString(R.string.quiz_remaining_question, quizDetailQuestion.getSeq_no(), quizDetailQuestion.getTotal_no()));
        tvQuestionTitle.setText(quizDetailQuestion.getTitle());
        tvQuestionTitle_wimage.setText(quizDetailQuestion.getTitle());
        // Without a client, coins are treated as enabled and the default coin name is used.
        if (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
            view.findViewById(R.id.challengeCoinLayout).setVisibility(View.GONE);
        } else {
            String coinName = getString(R.string.label_coins).toLowerCase();
            if (AppSession.getInstance().getObvoMexClient() != null && !StringUtils.isBlank
                    (AppSession.getInstance().getObvoMexClient().getCoins_name())) {
                coinName = AppSession.getInstance().getObvoMexClient().getCoins_name();
            }

            // When the question has zero or negative points the amount text is not set, so the
            // layout's own text stays. Otherwise it shows the formatted amount, a space, then the
            // coin name.
            if (quizDetailQuestion.getPoints() > 0) {
                double points = quizDetailQuestion.getPoints();
                tvPoints.setText(StringUtils.formatRelativeNumber(points) + " " + coinName);
            }
        }

        // Set coin image from client api
        if (AppSession.getInstance().getObvoMexClient() != null)
            ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient().getCoins_icon(),ivChallengeCoinIcon);

        final List<QuizDetailOption> quizDetailOptionlist = quizDetailQuestion.getOptions();
        // Clearing the container makes child index k line up with quizDetailOptionlist index k,
        // which the click handler relies on.
        if (quizOptionLayout.getChildCount() > 0) {
            quizOptionLayout.removeAllViews();
        }
        for (int i = 0; i < quizDetailOptionlist.size(); i++) {
            final QuizDetailOption quizDetailOption = quizDetailOptionlist.get(i);
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View coustomOptionView = layoutInflater.inflate(R.layout.item_quiz_option_layout, null);
            // The option id becomes the row's view id, so the click handler can find the tapped
            // row by comparing view ids.
            coustomOptionView.setId(Integer.valueOf(quizDetailOption.get_id()));

            TextView tvOption = (TextView) coustomOptionView.findViewById(R.id.tvquiz_option_name);
            final ImageView ivoptionImage = (ImageView) coustomOptionView.findViewById(R.id.ivImage_quiz_option);
            final ProgressBar pbProgressBarOption=(ProgressBar) coustomOptionView.findViewById(R.id.pbImageLoading_quiz_option);
            AppUtils.changeIndeterminateProgressColor(getContext(),pbProgressBarOption);
            RelativeLayout ivoptionImage_layout=(RelativeLayout) coustomOptionView.findViewById(R.id.videoLayout_quiz);

            tvOption.setText(quizDetailOption.getDescription());
            // Each row is added at position i, keeping rows in the same order as the option list.
            quizOptionLayout.addView(coustomOptionView, i);

            // Row height is 90 dp converted to pixels. For example, at a density of 2.0 it is 180
            // px. The assignment works because addView has already given the row layout params.
            float px = 90 * (getActivity().getResources().getDisplayMetrics().density);
            coustomOptionView.getLayoutParams().height = (int) px;
            populateImageforoption(quizDetailOption.getImage(), ivoptionImage,pbProgressBarOption,ivoptionImage_layout);

            // These are the same params object the row already holds, so the 4 px bottom margin
            // takes effect on the next layout pass without calling setLayoutParams again.
            final LinearLayout.LayoutParams q_layoutparams = (LinearLayout.LayoutParams) coustomOptionView.getLayoutParams();
            q_layoutparams.setMargins(0, 0, 0, 4);
            final ImageView tick_image=(ImageView) coustomOptionView.findViewById(R.id.quiz_option_tick_image);

            coustomOptionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the first tap on any row is handled.
                    if (!isClicked) {
                        //send GA for Quiz
                        if ((QuizFlowActivity) getActivity() != null) {
                            NewsFeedItem newsFeedItem = ((QuizFlowActivity) getActivity()).getNewsFeedItem();
                            AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(GoogleAnalyticsProvider.CATEGORY_QUIZ, newsFeedItem.getContent().getTitle(), GoogleAnalyticsProvider.QUIZ_POLL_LABEL_Q + quizDetailQuestion.getSeq_no());
                        }
                        // Mark the chosen option and reveal the correct one among the others
                        for (int k = 0; k < quizOptionLayout.getChildCount(); k++) {
                            View optionView = quizOptionLayout.getChildAt(k);
                            // The tapped row is the one whose id equals the clicked view's id.
                            // Every other row goes to the else branch.
                            if (view.getId() == optionView.getId()) {
                                // The activity is told an answer was chosen before scoring. Points
                                // are added through refreshPoints only when the chosen option is
                                // correct.
                                isClicked = true;
                                ((QuizFlowActivity) getActivity()).setIsAnswerOptionSelected(isClicked);
                                if (quizDetailOption.isCorrect()) {
                                    ((QuizFlowActivity) getActivity()).refreshPoints(quizDetailQuestion.getPoints());
                                    ImageView tickImageView = (ImageView) optionView.findViewById(R.id.quiz_option_tick_image);
                                    tickImageView.setImageResource(R.drawable.tick_green);
                                } else {
                                    ImageView crossImageView = (ImageView) optionView.findViewById(R.id.quiz_option_tick_image);
                                    crossImageView.setImageResource(R.drawable.red_cross);
                                }
                            } else {

                                // Unchosen rows are greyed out. Each shows a green tick if it is
                                // the correct option and a blank tick otherwise, so a wrong answer
                                // still reveals the right one.
                                optionView.setBackgroundColor(Color.parseColor("#e9e9e9"));
                                if (quizDetailOptionlist.get(k).isCorrect()) {
                                    ((ImageView) optionView.findViewById(R.id.quiz_option_tick_image)).setImageResource(R.drawable.tick_green);
                                } else {
                                    ((ImageView) optionView.findViewById(R.id.quiz_option_tick_image)).setImageResource(R.drawable.blank_tick);
                                }
                            }
                        }


                    }
                }
            });

        }

        // Keeps the translucent background behind the title as tall as the title text. The
        // listener stays registered, so it runs on every global layout pass.
        tvQuestionTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The height only changes after the title has been measured, which is why this is
                // done in a layout callback rather than right after setText.
                transparentview.getLayoutParams().height=tvQuestionTitle.getHeight();
                transparentview.requestLayout();
            }
        });

        return view;
    }

    /**
     * Shows the question image when a URL is given. When there is no URL, or the load fails or is
     * cancelled, it hides the image area and shows the alternate title view instead.
     */
    private void populateImage(String url) {
        // The spinner starts hidden and appears only once the loader reports that loading has
        // started.
        pbImageLoading.setVisibility(View.GONE);
        if (!StringUtils.isBlank(url)) {

            imageView_layout.setVisibility(View.VISIBLE);
            ivImage.setVisibility(View.VISIBLE);
            ImageHelper.displayDefaultImage(url, ivImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // While loading, the spinner takes the image's place inside the image area.
                    pbImageLoading.setVisibility(View.VISIBLE);
                    ivImage.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Failure and cancellation do the same thing: they drop the whole image area
                    // and fall back to tvQuestionTitle_wimage.
                    pbImageLoading.setVisibility(View.GONE);
                    imageView_layout.setVisibility(View.GONE);
                    ivImage.setVisibility(View.GONE);
                    tvQuestionTitle_wimage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    pbImageLoading.setVisibility(View.GONE);
                    // On success the alternate title is hidden again, since the title is then
                    // shown with the image.
                    tvQuestionTitle_wimage.setVisibility(View.GONE);
                    imageView_layout.setVisibility(View.VISIBLE);
                    ivImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    pbImageLoading.setVisibility(View.GONE);
                    imageView_layout.setVisibility(View.GONE);
                    ivImage.setVisibility(View.GONE);
                    tvQuestionTitle_wimage.setVisibility(View.VISIBLE);
                }
            });

        } else {
            // With a blank URL no load is started and the text-only layout is shown at once.
            imageView_layout.setVisibility(View.GONE);
            ivImage.setVisibility(View.GONE);
            tvQuestionTitle_wimage.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Same loading pattern as populateImage, but for one option row, using the views passed in.
     * The parameters shadow the fields with the same names, so the question image views are not
     * touched.
     */
    private void populateImageforoption(String url, final ImageView imageView,final ProgressBar pbImageLoading,final RelativeLayout imageView_layout) {

        pbImageLoading.setVisibility(View.GONE);
        if (!StringUtils.isBlank(url)) {

            imageView.setVisibility(View.VISIBLE);
            ImageHelper.displayDefaultImage(url, imageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    pbImageLoading.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    pbImageLoading.setVisibility(View.GONE);
                    // After a failed or cancelled load the option's image view stays visible
                    // instead of collapsing, so the row layout does not change.
                    imageView.setVisibility(View.VISIBLE);

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    pbImageLoading.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    pbImageLoading.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                }
            });

        } else {
            // A blank URL collapses the option's image container so that only the description text
            // is shown.
            imageView_layout.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
        }


    }

    @Override
    public void onClick(View view) {
        // Stops here when the fragment is detached or hosted by another activity, since every
        // branch below casts to QuizFlowActivity.
        if (getActivity() == null || !(getActivity() instanceof QuizFlowActivity)) {
            return;
        }
        switch (view.getId()) {
            // Done is passed to the activity with false as its argument.
            case R.id.quiz_flow_done:
                ((QuizFlowActivity) getActivity()).onDoneButtonClicked(false);
                break;

            // The image id is matched but has no action.
            case R.id.ivImage:
                break;

            case R.id.btnNextQuiz:

                // Next advances only after an option was tapped. Before that, it shows the skip
                // warning and the fragment stays on this question.
                if (isClicked)
                    ((QuizFlowActivity) getActivity()).onNextButtonClicked(quizDetailQuestion.getSeq_no());
                else
                    showWarningDialog(R.string.msg_quiz_skip);
                break;
        }
    }
}
