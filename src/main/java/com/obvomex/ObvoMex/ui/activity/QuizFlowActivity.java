/*
 * Runs a quiz for one feed item. It reads the item from the launching intent as JSON and fetches
 * the quiz details on a worker thread. It then shows one question fragment at a time, and later a
 * completion fragment. The public methods advance the pages, record correct answers and points,
 * finish the quiz, report completion and coins to the server, and share the result. The pageNo and
 * quizQuestionCount fields decide whether back navigation is allowed, and points and
 * rightAnswersNo build up the score that the share text and coin award use.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obvomex.RevoltSummit.R;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.model.response.FeedCompletionResponse;
import com.obvomex.ObvoMex.api.model.response.Interaction;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.QuizDetailQuestion;
import com.obvomex.ObvoMex.api.model.response.QuizDetailResponse;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.fragment.QuizFlowCompletedFragment;
import com.obvomex.ObvoMex.ui.fragment.QuizFlowFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.GoogleAnalyticsProvider;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.List;

/**
 * Holds all quiz progress in fields, so it keeps the score and page across the question and
 * completion fragments it swaps in.
 */
public class QuizFlowActivity extends BaseActivity {

    private QuizDetailResponse quizResponse;
    private String quizShareUrl;
    /**
     * Stays 0 until the quiz details load with at least one question.
     */
    private int quizQuestionCount = 0;
    private NewsFeedItem newsFeedItem;
    private String id;
    private String ImageUrl;
    /**
     * Running total of points from refreshPoints; savePointsOnserver sends it as the coin
     * increment.
     */
    private double points = 0;
    private int rightAnswersNo = 0;
    /**
     * Only checked while pageNo is 0, to stop leaving the first question once an option is picked.
     */
    private boolean isAnswerOptionSelected = false;
    private String quiz_card_id;
    /**
     * Goes up once per onNextButtonClicked and is set to quizQuestionCount by onDoneButtonClicked,
     * so equality with the count marks the completion screen.
     */
    private int pageNo = 0;
    private String quizShareText;
    private boolean isadfollowup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.removeToolBar(this);


        Bundle extras = getIntent().getExtras();

        // getExtras returns null when the intent carries no extras, and the getString call would
        // then throw a NullPointerException.
        newsFeedItem = ConversionHelper.objectFromJson(extras.getString("extra_quiz_feed_item"), NewsFeedItem.class);
        // Concatenating with an empty string turns the content id into the string that
        // getquizDetail expects.
        id = newsFeedItem.getContent().getId() + "";
        ImageUrl = newsFeedItem.getAftyDiscussionImageUrl();
        quiz_card_id = newsFeedItem.getId();
        isadfollowup = newsFeedItem.getContent().isAllow_ad_followup();

        // The loader is shown before the worker starts, and the finally block hides it on success,
        // error and exception alike.
        findViewById(R.id.loaderview).setVisibility(View.VISIBLE);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    OAuthAccessToken accessToken = ObvoMexOAuthManager.getAccessToken();
                    // Without a token the quiz cannot load; the return still runs the finally
                    // block, so the loader is hidden.
                    if (accessToken == null) {
                        showWarningDialog(getString(com.obvomex.ObvoMex.R.string.warning_access_token));
                        return;
                    }

                    Response response = RestContext.getquizDetail(accessToken.getAccessToken(),
                            id);

                    if (response.isSuccess() == false) {

                        showResponseError(response);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.loaderview).setVisibility(View.GONE);
                            }
                        });
                        return;
                    }

                    // A successful response is cast to QuizDetailResponse, so getquizDetail must
                    // return that subtype on success.
                    quizResponse = (QuizDetailResponse) response;

                    // Called on this worker thread, not the UI thread, so the first question
                    // fragment is opened from here.
                    onQuizDetailResponse(quizResponse);
                } catch (Exception e) {
                    AndroidLogger.logException(e.getMessage());
                    showWarningDialog(e.getMessage() != null ? e.getMessage() : e.toString());
                } finally {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.loaderview).setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        thread.start();
    }

    @Override
    public void onBackPressed() {
        // Example with 3 questions: on the first page, back works unless an option is chosen;
        // after one or two Next clicks it shows a toast; after the third click pageNo equals 3 and
        // back leaves. Before the details load, pageNo and the count are both 0, and the first
        // branch handles that case.
        if (pageNo == 0) {


            if (isAnswerOptionSelected) {
                Toast.makeText(this, getString(com.obvomex.ObvoMex.R.string.text_msg_complete_quiz), Toast.LENGTH_LONG).show();
            } else {
                super.onBackPressed();
            }

        } else if (pageNo == quizQuestionCount) {
            super.onBackPressed();

        } else {

            Toast.makeText(this, getString(com.obvomex.ObvoMex.R.string.text_msg_complete_quiz), Toast.LENGTH_LONG).show();


        }

    }

    private void onQuizDetailResponse(QuizDetailResponse quizResponse) {

        if (quizResponse == null) return;


        quizShareUrl = quizResponse.getCustom_url();
        List<QuizDetailQuestion> questions = quizResponse.getQuestions();
        // An empty question list shows nothing and leaves quizQuestionCount at 0.
        if (questions.size() > 0) {
            int seq_no = 0;
            for (QuizDetailQuestion question : questions) {
                // Sequence numbers are 1-based; with 3 questions they are 1, 2, 3, each with total
                // 3.
                question.setSeq_no(++seq_no);
                question.setTotal_no(questions.size());
            }

            //show first question
            quizQuestionCount = quizResponse.getQuestions().size();
            // The quiz always opens with the first question; later questions are chosen by
            // onNextButtonClicked.
            QuizDetailQuestion question = quizResponse.getQuestions().get(0);

            Bundle bundle = new Bundle();
            bundle.putString("quiz_detail_option", ConversionHelper.objectToJson(question));
            getSegueBuilderTo(QuizFlowFragment.class).withArgs(bundle).segueTo();
        }
    }

    /**
     * If seqNo is the 1-based number of the question just answered, it is also the 0-based index
     * of the next one. After question 2 of 3, get(2) gives the third question; after question 3,
     * seqNo equals the count and the completion fragment opens.
     */
    public void onNextButtonClicked(int seqNo) {
        // Counted before the branch, so reaching completion also raises pageNo to the question
        // count.
        pageNo++;

        int seqNoIndex = seqNo;

        if (seqNoIndex == quizQuestionCount) {
            Bundle completedArgs = new Bundle();
            getSegueBuilderTo(QuizFlowCompletedFragment.class).withArgs(completedArgs).segueTo();
            return;
        }

        QuizDetailQuestion question = quizResponse.getQuestions().get(seqNoIndex);

        Bundle bundle = new Bundle();
        bundle.putString("quiz_detail_option", ConversionHelper.objectToJson(question));
        getSegueBuilderTo(QuizFlowFragment.class).withArgs(bundle).segueTo();
    }

    /**
     * Each call adds one correct answer as well as its points, so it must be called exactly once
     * per correct answer.
     */
    public void refreshPoints(double points) {
        this.points = this.points + points;
        rightAnswersNo = rightAnswersNo + 1;
    }

    public int getRightAnswersNo() {
        return rightAnswersNo;
    }

    public double getPoints() {
        return this.points;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public int getTotalQuestions() {
        return quizQuestionCount;
    }

    public void setIsAnswerOptionSelected(boolean isAnswerOptionSelected) {
        this.isAnswerOptionSelected = isAnswerOptionSelected;
    }

    /**
     * Leave now closes the activity; otherwise pageNo is set to the count, so back is allowed from
     * the completion screen.
     */
    public void onDoneButtonClicked(boolean isLeaveNowSelected) {

        if (isLeaveNowSelected) {
            finish();
        } else {
            pageNo = quizQuestionCount;
            Bundle completedArgs = new Bundle();
            getSegueBuilderTo(QuizFlowCompletedFragment.class).withArgs(completedArgs).segueTo();
        }


    }

    public void onErnMorePointsButtonClicked() {
        Intent intent = new Intent(this, FeedActivity.class);
        // Clearing the task makes the feed activity the new root, opened on the quiz tab.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("TAB_NAME", "quiz");
        startActivity(intent);


    }

    public void savePointsOnserver() {
        findViewById(R.id.loaderview).setVisibility(View.VISIBLE);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {


                    // Read before the request, so the completion callback updates this same user
                    // object.
                    final MainUser user = AppSession.getInstance().getMainUser();

                    // The completion report and the coin increment are started one after the
                    // other; neither waits for the other's result.
                    RestContext.feedCompletionAsync(String.valueOf(quiz_card_id), newsFeedItem.getType(), new OnResultListener<Response>() {
                        @Override
                        public void onResult(Response response) {
                            if (response.isSuccess()) {

                                FeedCompletionResponse feedResponse = (FeedCompletionResponse) response;
                                // The server's attempt count replaces the local one before the
                                // analytics event and the broadcast that names the completed item.
                                user.setUser_attempts(feedResponse.getUser_attempts());

                                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(
                                        GoogleAnalyticsProvider.CATEGORY_QUIZ,
                                        newsFeedItem.getContent().getTitle(),
                                        GoogleAnalyticsProvider.QUIZ_POLL_LABEL_COMPLETE);
                                Intent intent = new Intent("com.obvomex.ObvoMex.intent.action.ACTION_USER_FEED_COMPLETE");
                                intent.putExtra("item", newsFeedItem.getId());
                                sendBroadcast(intent);

                            } else {
                                showResponseError(response);
                            }
                        }
                    });

                    // The coin call is skipped only when the accumulated total is negative; a
                    // total of 0 is still sent.
                    if (points >= 0) {
                        // The enum's ordinal is sent as the interaction type code, so reordering
                        // that enum would change the value sent.
                        CoinManager.incrementUserBalanceAsync(points, false, Interaction.coinInteractionType.CoinInteractionTypeQuizPlay.ordinal(), new OnResultListener<Response>() {
                            @Override
                            public void onResult(Response response) {
                                if (response.isSuccess() == false) {
                                    showMsgServerError(getString(com.obvomex.ObvoMex.R.string.error_message_coin_api_failed));
                                    return;
                                }
                            }
                        });
                    }


                } catch (Exception e) {
                    AndroidLogger.logException(e.getMessage());
                } finally {

                    // Hides the loader when the try block ends, whether or not it threw.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.loaderview).setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        thread.start();
    }

    public void onShareButtonClicked(Bitmap bitmap, View anchorCardMenuView, View textViewClicked) {


        // The share text fills in right answers and total questions with plural forms, for example
        // 2 of 5, plus the quiz title.
        quizShareText = getString(com.obvomex.ObvoMex.R.string.quiz_share_text, getResources().getQuantityString(com.obvomex.ObvoMex.R.plurals.plurals_question, getRightAnswersNo(), getRightAnswersNo()), getResources().getQuantityString(com.obvomex.ObvoMex.R.plurals.plurals_question, getTotalQuestions(), getTotalQuestions()), this.newsFeedItem.getContent().getTitle());

        // The text and bitmap are stored on the feed item so showCardMenu can reach them when
        // given the item.
        newsFeedItem.quizShareText = quizShareText;
        newsFeedItem.bitmapImage = bitmap;

        // Without a custom URL, the item itself is shared; otherwise the quiz's custom URL is.
        if (TextUtils.isEmpty(quizShareUrl)) {
            showCardMenu(newsFeedItem, anchorCardMenuView, textViewClicked);

        } else {
            showCardMenu(quizShareUrl, anchorCardMenuView, textViewClicked);
        }

    }

    public NewsFeedItem getNewsFeedItem() {
        return newsFeedItem;
    }
}
