/*
 * Shows the results screen at the end of a quiz run by QuizFlowActivity: coins earned, the
 * correct-answer count, an optional image, and Share, Done and take-another-quiz actions.
 * onCreateView reads the score, question counts and image URL from the host activity, which must
 * be a QuizFlowActivity. When coins are enabled, it also tells that activity to save the points on
 * the server. The loaded image bitmap is kept so Share can hand it back to the activity along with
 * the quiz layout view, and every click is forwarded to the activity.
 */
package com.obvomex.ObvoMex.ui.fragment;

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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.ui.activity.QuizFlowActivity;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;

public class QuizFlowCompletedFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "QuizFlowCompletedFragment";

    private Button btnShare;
    private TextView tvpoints, tvRightAnswer;
    private TextView tvCongrats;
    private Button takeAnotherQuizButton;
    private RelativeLayout actionBar;
    private QuizFlowActivity qa;
    private ProgressBar pbImageLoading;
    private ImageView ivImage;
    /**
     * Stays null until the image finishes loading, so a Share tap before then passes null.
     */
    private Bitmap bitmapimage;
    private RelativeLayout imageView_layout;
    private TextView tvDone;
    /**
     * Resolved once in onCreateView; used both in the points text and in the take-another-quiz
     * label.
     */
    private String coinName;
    /**
     * Passed to the activity's share handler together with the bitmap.
     */
    View relativeQuizFlow;


    @Override
    public View onCreateView(final LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // With a null parent, the root's layout_ attributes from the XML are not applied.
        View v = inflater.inflate(R.layout.fragment_quiz_flow_completed, null, false);

        coinName = getString(R.string.label_coins).toLowerCase();
        if (AppSession.getInstance().getObvoMexClient() != null && !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name())) {
            coinName = AppSession.getInstance().getObvoMexClient().getCoins_name();
        }

        tvCongrats = (TextView) v.findViewById(R.id.tvCongrats);
        tvpoints = (TextView) v.findViewById(R.id.tvpointsCompleted);
        tvRightAnswer = (TextView) v.findViewById(R.id.tvQuestionCorrect);
        btnShare = (Button) v.findViewById(R.id.btnShareQuizPoint);
        btnShare.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));

        takeAnotherQuizButton = (Button) v.findViewById(R.id.btnTakeAnotherQuiz);
        pbImageLoading = (ProgressBar) v.findViewById(R.id.pbImageLoading_quiz_completed);
        ivImage = (ImageView) v.findViewById(R.id.ivImage_quiz_completed);
        imageView_layout = (RelativeLayout) v.findViewById(R.id.image_view_layout_completed);
        tvDone = (TextView) v.findViewById(R.id.quiz_flow_completed_done);
        tvpoints.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        AppUtils.changeIndeterminateProgressColor(getContext(), pbImageLoading);
        relativeQuizFlow = v.findViewById(R.id.relativeQuizFlow);

        //get data from mainthemeInfo
        actionBar = (RelativeLayout) v.findViewById(R.id.quiz_flow_completed_actionbar);
        FeaturedFeeds featuredFeeds = SharedPref.getInstance(getActivity()).getMainThemeInfoObject();

        // Uses the header color saved in the main theme info, and falls back to black when there
        // is none.
        if (featuredFeeds != null && !StringUtils.isBlank(featuredFeeds.getHeader_theme_color()))
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(featuredFeeds.getHeader_theme_color())));
        else {
            int colorBlack = Color.parseColor("#000000");
            actionBar.setBackgroundDrawable(new ColorDrawable(colorBlack));
        }

        // The cast fails unless the host is a QuizFlowActivity; later lines use qa without a null
        // check.
        qa = (QuizFlowActivity) this.getActivity();

        // When coins are disabled, the points line is hidden, the congratulations text is replaced
        // and no points are saved.
        if(AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().isCoinsDisabled()){
            tvpoints.setVisibility(View.GONE);
            tvCongrats.setText(R.string.congrats_text);
        }else {

            if (qa != null) {
                qa.savePointsOnserver();
                tvpoints.setVisibility(View.VISIBLE);
                // The text is the formatted points followed by the coin name, for example the
                // formatted value of qa.getPoints() then " coins".
                tvpoints.setText(StringUtils.formatRelativeNumber(qa.getPoints()) + " " + coinName);
            }
        }
        // The counts are passed as strings; 7 right out of 10 fills the format with "7" and "10".
        tvRightAnswer.setText(getString(R.string.and_got_correct_amswer, qa.getRightAnswersNo()+"", qa.getTotalQuestions()+""));
        takeAnotherQuizButton.setText(getString(R.string.earn_more_take_another_quiz, coinName));

        String url = qa.getImageUrl();
        populateImage(url);
        btnShare.setOnClickListener(this);
        tvDone.setOnClickListener(this);
        takeAnotherQuizButton.setOnClickListener(this);
        takeAnotherQuizButton.setVisibility(View.VISIBLE);

        //Matching width of share button to take another quiz button
        takeAnotherQuizButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams layoutParams = btnShare.getLayoutParams();
                if (layoutParams.width == takeAnotherQuizButton.getWidth()) return; // matched: no new layout pass, no endless relayout
                layoutParams.width = takeAnotherQuizButton.getWidth();
                btnShare.requestLayout();
            }
        });

        return v;
    }

    /**
     * Hides the spinner first. A blank URL hides the whole image area. Otherwise the loader
     * callbacks swap spinner and image: failure hides both, while completion and cancellation show
     * the image view.
     */
    private void populateImage(String imageUrl) {

        pbImageLoading.setVisibility(View.GONE);
        if (!StringUtils.isBlank(imageUrl)) {
            ivImage.setVisibility(View.VISIBLE);
            ImageHelper.displayDefaultImage(imageUrl, ivImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    AppUtils.changeIndeterminateProgressColor(getContext(), pbImageLoading);
                    pbImageLoading.setVisibility(View.VISIBLE);
                    ivImage.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    pbImageLoading.setVisibility(View.GONE);
                    ivImage.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    pbImageLoading.setVisibility(View.GONE);
                    ivImage.setVisibility(View.VISIBLE);
                    // Keeps the loaded bitmap for the share action.
                    bitmapimage = loadedImage;

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    pbImageLoading.setVisibility(View.GONE);
                    ivImage.setVisibility(View.VISIBLE);
                }
            });
        } else {
            imageView_layout.setVisibility(View.GONE);
            ivImage.setVisibility(View.GONE);
        }
    }

    /**
     * Matches the clicked view's id against the three known views and forwards to the activity;
     * Done passes true.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == btnShare.getId()) {
            qa.onShareButtonClicked(bitmapimage, relativeQuizFlow, v);
        } else if (v.getId() == tvDone.getId()) {
            qa.onDoneButtonClicked(true);
        } else if (v.getId() == takeAnotherQuizButton.getId()) {
            qa.onErnMorePointsButtonClicked();
        }

    }
}
