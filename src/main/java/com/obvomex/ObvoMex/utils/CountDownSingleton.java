/*
 * Keeps one process-wide purchase countdown that shows the remaining time in a bound TextView and
 * releases the held seats or merchandise when time runs out or the timer is stopped early. Callers
 * call init with the held ids and their kind, then setView to bind the text, then startTimer. Each
 * tick stores the remaining milliseconds in mCTime, so setView can redraw the current value on a
 * newly bound view. On expiry, stopTimer(true) shows a session-expired dialog unless a payment is
 * running, and its ok button starts the release. stopTimer(false) starts the release at once.
 */
package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.dao.ShopifyDraftCreated;
import com.obvomex.ObvoMex.ui.concert.UnBlockSeatAsyncTask;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.ui.merchandise.UnBlockMerchandiseAsyncTask;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.List;
import java.util.Locale;

public class CountDownSingleton {

    /**
     * Created on the first getInstance call and kept in a static field from then on.
     */
    private static CountDownSingleton ourInstance;
    private CountDownTimer countDownTimer;
    private TextView tvTime;
    /**
     * Remaining time in milliseconds; set on each tick and set to zero on finish or stop.
     */
    private long mCTime;
    /**
     * Ids of the held items; for a concert only the first id is sent, while merchandise sends the
     * whole list.
     */
    private List<String> unblock_id;
    private boolean isConcert;
    private boolean isFromCart = false;
    /**
     * True after expiry and false after a manual stop; unBlockApiCall also sets it to false
     * whenever ids exist.
     */
    public boolean timerSelfStop;
    private Context mContext;
    /**
     * While true, expiry neither stops the timer from onFinish nor shows the dialog.
     */
    private boolean isPaymentRunning;
    /**
     * Tick period, and the divisor that turns milliseconds into seconds.
     */
    private static final long TIME_INTERVAL = 1000;

    public boolean isFromCart() {
        return isFromCart;
    }

    public void setFromCart(boolean fromCart) {
        isFromCart = fromCart;
    }

    public boolean isPaymentRunning() {
        return isPaymentRunning;
    }


    public long getCTime() {
        return mCTime;
    }

    public void setCTime(long CTime) {
        this.mCTime = CTime;
    }

    public static CountDownSingleton getInstance() {
        if (ourInstance == null) {
            ourInstance = new CountDownSingleton();
        }
        return ourInstance;
    }


    /**
     * mTime is the total duration in milliseconds; onTick then runs about once per TIME_INTERVAL.
     */
    public void startTimer(long mTime) {
        // Any earlier timer is cancelled here, so only one timer updates mCTime and the text.
        if (countDownTimer != null)
            countDownTimer.cancel();
        countDownTimer = new CountDownTimer(mTime, TIME_INTERVAL) {
            @Override
            public void onTick(long ctm) {
                setCTime(ctm);
                setTimeOnText(ctm);
            }

            @Override
            public void onFinish() {
                setCTime(0);
                setTimeOnText(0);
                // With a payment running, the text shows zero and nothing else happens here.
                if (!isPaymentRunning()) {
                    stopTimer(true);
                }
            }

        }.start();
    }

    public void setTimeOnText(long ctm) {
        // Example: ctm 125000 gives sec 125, min 2 and hour 0, then sec 5, so the text gets "
        // 02:05 ". Minutes are not taken modulo 60, so 3,700,000 ms shows " 61:40 ".
        int sec = (int) (ctm / TIME_INTERVAL);
        int min = sec / 60;
        int hour = min / 60;
        sec = sec % 60;
        String time = "";
        if (tvTime != null){
            if (hour > 0){
                time = " "+String.format("%02d",hour)+":"+String.format("%02d",min)+":"+String.format("%02d",sec) + " ";
            }
            // the minutes:seconds form is always the one shown
            time = " "+String.format("%02d",min)+":"+String.format("%02d",sec) + " ";
            // The time_left_for_purchase resource is a format string whose single placeholder
            // takes the padded time.
            tvTime.setText(String.format(Locale.getDefault(),tvTime.getContext().getString(R.string.time_left_for_purchase),time));
           AndroidLogger.logMessage("::mTime::"+String.format("%02d",min)+":"+String.format("%02d",sec) + " sec");
        }
    }

    /**
     * isComplete true is the expiry path, which shows the dialog; false is a manual cancel, which
     * releases the items without a dialog.
     */
    public void stopTimer(boolean isComplete) {
        setCTime(0);
        if (countDownTimer != null)
            countDownTimer.cancel();
        timerSelfStop = isComplete;
        if (isComplete){
            if (!isPaymentRunning()) {
                showTimeUpDialog();
            }
        }
        else{
            unBlockApiCall();
        }
    }

    private void unBlockApiCall() {

        // With an empty list nothing is held, so no task runs and the draft record is kept.
        if (unblock_id.size() > 0){
            timerSelfStop = false;
            if (isConcert){
                String unblockId = unblock_id.get(0);
                // The cast needs tvTime's context to be a FragmentActivity.
                new UnBlockSeatAsyncTask(unblockId, (FragmentActivity) tvTime.getContext(),false).execute();
            }else {
                new UnBlockMerchandiseAsyncTask(unblock_id, (FragmentActivity) tvTime.getContext(),false, isFromCart).execute();
            }
            ShopifyDraftCreated.getInstance().clearRecord();
        }
    }

    public void setView(TextView tvTime, LinearLayout linearLayout) {
        this.tvTime = tvTime;
        setTimeOnText(getCTime());
    }

    /**
     * Only the ok button releases the items; mContext is stored here because
     * showDialogWithOneButton reads it.
     */
    public void showTimeUpDialog() {
        if (tvTime.getContext() != null) {
            mContext =tvTime.getContext();
            ShopifyDraftCreated.getInstance().clearRecord();
            showDialogWithOneButton(mContext.getString(R.string.session_expire), mContext.getString(R.string.button_ok), new IDialogListener() {
                @Override
                public void onDialogAction(String message, String buttonId) {
                    if (buttonId.equals("ok"))
                        unBlockApiCall();
                }
            });
        }

    }

    /**
     * If the dialog can't be shown and throws IllegalStateException, the listener gets "ok"
     * directly, so the release still happens.
     */
    public void showDialogWithOneButton(String message, String button, IDialogListener listener){
        try {
            final ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(mContext.getString(R.string.client_name), message,
                    "ButtonDialogFragment");
            builder.addButton("ok",button);

            if(listener !=null) {
                builder.setListener(listener);
            }
            builder.showDialog((FragmentActivity) mContext);

        }catch (IllegalStateException e){
            AndroidLogger.logException(e.getMessage());
            if (listener != null) {
                listener.onDialogAction(message, "ok");
            }
        }

    }


    /**
     * Must run before stopTimer or the dialog's ok, because unBlockApiCall reads unblock_id.
     */
    public void init(List<String> unblock_id, boolean isConcert, boolean isFromCart) {
        this.unblock_id = unblock_id;
        this.isConcert = isConcert;
        this.isFromCart = isFromCart;
    }

    public void setPaymentRunning(boolean paymentRunning) {
        isPaymentRunning = paymentRunning;
    }
}
