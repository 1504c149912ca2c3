/*
 * Base fragment that hosts child-fragment navigation, passes dialogs and progress to the hosting
 * activity, and runs audio downloads and inline feed playback for subclasses. Navigation requests
 * go through segueToFragment, which shows the child at once or queues it until onCreate replays
 * the queue. Downloads start from initDownloder, which binds the AudioPlayerInterface.
 * downloadSong then routes by the existing task state to a cancel prompt, a notice, or
 * prepareAudioDownload, which may wait for the storage permission result before queueing. Progress
 * and errors come back through the AudioDownloaderListener callbacks, registered only while
 * resumed, and are passed on to subclasses through DownloaderListener, while Song records in the
 * app's data context track what was downloaded.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralvotor.VrUtil;
import com.ralvotor.downloader.core.DownloadManagerPro;
import com.ralvotor.downloader.database.elements.Task;
import com.ralvotor.downloader.report.ReportStructure;
import com.ralvotor.widgets.ErrorDialog;
import com.google.gson.Gson;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.audioplayer.FeedAudioPlayer;
import com.obvomex.ObvoMex.audioplayer.GroupDownloader;
import com.obvomex.ObvoMex.dao.Song;
import com.obvomex.ObvoMex.data.LikeCommentData;
import com.obvomex.ObvoMex.data.SocketIOService;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.ParentBaseActivity;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapter;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.ui.fragment.utils.NavigationFragmentManager;
import com.obvomex.ObvoMex.ui.fragment.utils.SegueBuilder;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ViewUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

/**
 * The constructor retains the instance, so its queued segues, flags and deferred download survive
 * activity recreation. Subclasses must call initDownloder before downloadSong, cancelDownload,
 * deleteFile and the other download helpers, since those methods dereference audioPlayerInterface.
 */
public abstract class BaseFragment extends Fragment implements
        AudioPlayerInterface.AudioDownloaderListener, NavigationFragmentManager {
    protected static final String STATE_SELECTED_NAVIGATION_ITEM = "selected_navigation_item";
    /**
     * Request code that ties requestPermissions in checkFileWritePermission to the matching branch
     * of onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_WRITE_FILES = 120;
    /**
     * Segues requested while the fragment could not commit transactions; showPendingFragments
     * replays them in order from onCreate.
     */
    private List<SegueBuilder.PendingFragment<? extends BaseFragment>> mPendingFragments = new ArrayList<SegueBuilder.PendingFragment<? extends BaseFragment>>(
            3);

    /**
     * Created lazily by getFeedAudioPlayer and stopped on pause and on stop.
     */
    private FeedAudioPlayer audioPlayer;
    /**
     * Handed to the player when it is created, or registered on an existing player by
     * setFeedAudioPlayerListener.
     */
    protected FeedAudioPlayer.FeedAudioPlayerListener feedAudioPlayerListener;
    /**
     * Resolved in onAttach; falls back to AppNavigator.NULL when neither parent fragment nor
     * activity is a navigator.
     */
    private AppNavigator appNavigator;

    private AudioPlayerInterface audioPlayerInterface;
    /**
     * True once initDownloder has run; guards the listener registration in onResume and onPause.
     */
    private boolean isDownloaderSet;
    /**
     * Set when the connection-lost dialog is requested and cleared by its OK button, so a burst of
     * download errors raises a single dialog.
     */
    private boolean isConnectionLostShown;
    /**
     * Read and set on the UI thread by showLimitExceedPrompt, cleared when that alert is
     * dismissed.
     */
    private boolean isDownloadLimitPopupAlreadyShown;
    /**
     * Set only when the subclass itself implements DownloaderListener; otherwise every listener
     * callback below is skipped.
     */
    private DownloaderListener downloaderListener;
    /**
     * Result of the last permission check; onRequestPermissionsResult reads it so the deferred
     * work runs only once.
     */
    private boolean isPermissionGranted;
    /**
     * Item whose download waits for the storage permission; onRequestPermissionsResult resumes it
     * on grant.
     */
    private NewsFeedItem itemToBeDownloadedAfterPermission;
    /**
     * Chosen in onCreate from a boolean resource, selecting the new or old card layout.
     */
    protected NewsFeedAdapter.CardLayout cardLayoutType;

    protected AppNavigator getAppNavigator() {
        return appNavigator;
    }

    /**
     * True only while attached to an activity; most UI helpers below return silently otherwise,
     * because getActivity returns null and getResources throws once detached.
     */
    public boolean isAlive() {
        return isAdded() && getActivity() != null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The parent fragment wins over the activity, so a nested fragment reports to its
        // container rather than to the host activity.
        if (getParentFragment() instanceof AppNavigator)
            appNavigator = (AppNavigator) getParentFragment();
        else if (getActivity() instanceof AppNavigator)
            appNavigator = (AppNavigator) getActivity();
        else
            appNavigator = AppNavigator.NULL;
    }

    public BaseFragment() {
        // Retaining the instance keeps fields such as mPendingFragments and the download flags
        // across configuration changes instead of rebuilding them.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cardLayoutType = getResources().getBoolean(R.bool.IS_CARD_LAYOUT_NEW) ? NewsFeedAdapter.CardLayout.NEW_CARD : NewsFeedAdapter.CardLayout.OLD_CARD;
        // Replays segues that were queued while the host activity had already saved its state.
        showPendingFragments();
    }

    /**
     * Binds the audio downloader and picks up this fragment as DownloaderListener when it
     * implements one. It passes false as the last initDownloader argument;
     * onRequestPermissionsResult reinitialises with true after the write permission is granted.
     */
    protected void initDownloder() {
        if (!isAlive()) return;
        isDownloaderSet = true;
        audioPlayerInterface = AudioPlayerInterface.getInstance(getApplicationContext());
        audioPlayerInterface.initDownloader(getResources()
                .getString(R.string.file_name_for_audio_download), 1, false);
        if (this instanceof DownloaderListener)
            downloaderListener = (DownloaderListener) this;
    }

    /**
     * Returns the hosting activity, not the application object, so it is null while the fragment
     * is detached.
     */
    protected Context getApplicationContext() {
        return getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the navigator which content fragment is now in front, before the title is
        // refreshed.
        if (appNavigator != null)
            appNavigator.onContentFragmentChanged(this);

        onUpdateUI();

        // Registered on resume and cleared on pause, so download callbacks reach only the fragment
        // in the foreground.
        if (isDownloaderSet)
            audioPlayerInterface.setDownloaderListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isDownloaderSet) {
            audioPlayerInterface.setDownloaderListener(null);
        }

        // Inline feed audio stops whenever the fragment leaves the foreground.
        killFeedAudioPlayer();
    }

    /**
     * Shows getTitle in the custom toolbar header of a BaseActivity host; a null title leaves the
     * bar untouched. The forgot-password title also turns on the action bar's built-in title
     * display.
     */
    protected void onUpdateUI() {
        final CharSequence title = getTitle();
        if (title != null) {
            if (title.toString().equals(getString(R.string.forgot_password_title)))
                ActionBarUtils.setDisplayShowTitleEnabled(getBaseActivity(), true);
            if (getBaseActivity() instanceof BaseActivity)
                ActionBarUtils.setCustomHeaderTitle(((BaseActivity) getBaseActivity()).getToolbar(), title.toString(), true);
        }
    }

    /**
     * Reuses the existing Bundle when there is one, because the framework rejects setArguments
     * once the fragment's state has been saved. A null args simply clears that Bundle; the title
     * is refreshed only while the fragment is visible.
     */
    public final void updateArgs(final Bundle args) {
        final Bundle bundle = getArguments();
        if (bundle == null) {
            setArguments(args);
        } else {
            bundle.clear();
            if (args != null)
                bundle.putAll(args);
        }

        if (isVisible())
            onUpdateUI();
    }

    /**
     * Delegates to BaseActivity; any other host, or no host, reports offline.
     */
    public final boolean isOnline() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity)
            return ((BaseActivity) activity).isOnline();
        else
            return false;
    }

    public final void showProgressDialog(int message) {
        if (isAlive())
            getBaseActivity().showProgressDialog(message);
    }

    public final void showProgressDialog(int message, boolean isCancel) {
        if (getBaseActivity() != null) {
            getBaseActivity().showProgressDialog(message);
        }

    }

    /**
     * False when no base activity hosts the fragment.
     */
    public final boolean isShowingProgress() {
        if (getBaseActivity() != null) {
            return getBaseActivity().isShowingProgress();
        }

        return false;
    }

    public final void dismissProgressDialog() {
        if (isAlive())
            getBaseActivity().dismissProgressDialog();
    }

    public final void showWarning(int errorMsgStringId) {
        if (isAlive())
            getBaseActivity().showWarning(errorMsgStringId);
    }

    protected final void showWarning(String errorMsg) {
        if (isAlive())
            getBaseActivity().showWarning(errorMsg);
    }

    protected final void showWarningDialog(int errorMsgId) {
        if (isAlive())
            this.getBaseActivity().showWarningDialog(errorMsgId);
    }

    public final void showResponseError(Response response) {
        if (isAlive()) {
            getBaseActivity().showResponseError(response);
        }
    }

    /**
     * Drops the runnable while detached and logs any exception raised while posting it, so callers
     * may invoke it from any thread at any point in the lifecycle.
     */
    public final void runOnUiThread(Runnable runnable) {
        try {
            if (isAlive())
                this.getBaseActivity().runOnUiThread(runnable);
        } catch (Exception ex) {
            AndroidLogger.logException(ex.getMessage());
        }
    }

    /**
     * Returns the host as a ParentBaseActivity when it is one, BaseActivity being checked first,
     * else null; callers that skip isAlive must handle the null.
     */
    public ParentBaseActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity)
            return (BaseActivity) activity;
        else if (activity instanceof ParentBaseActivity)
            return (ParentBaseActivity) activity;
        else
            return null;
    }

    protected final void showWarningDialog(String message) {
        if (isAlive())
            this.getBaseActivity().showWarningDialog(message);
    }

    protected void showInfoDialog(int titleId, int messageId) {
        if (isAlive())
            getBaseActivity().showInfoDialog(titleId, messageId);
    }

    protected final void showWarningDialogWithTwoButton(String title,
                                                        String positiveText, String negativeText,
                                                        final IDialogListener listener) {
        if (isAlive())
            this.getBaseActivity().showWarningDialogWithTwoButton(title,
                    positiveText, negativeText, listener);

    }

    /**
     * Catches and logs failures such as ActivityNotFoundException when no app handles the intent,
     * so the caller gets no signal that nothing was opened.
     */
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (Exception ex) {
            AndroidLogger.logException(ex.getMessage());
        }
    }
    /**
     * Provides a concrete implementation of a segue builder to segue to a different fragment
     *
     * @param destination the fragment type to build a segue to
     * @return A segue builder
     */
    public <T extends BaseFragment> SegueBuilder<T> getSegueBuilderTo(
            Class<T> destination) {
        // Every navigable subclass must override this, for example by returning
        // getInerSegueBuilderTo with its own request code.
        throw new IllegalStateException(
                "Need override getSegueBuilderTo in child classes");
    }

    protected final <T extends BaseFragment> SegueBuilder<T> getInerSegueBuilderTo(
            Class<T> destination, int requestCode) {
        // Builds a segue from this fragment to destination that carries requestCode.
        return new SegueBuilder<T>(this, destination, requestCode);
    }

    public <T extends BaseFragment> T segueToFragment(
            SegueBuilder.PendingFragment<T> fragmentBuilder) {
        // Committing a fragment transaction after the activity saved its state would throw, so in
        // that case, or while this fragment is not added or is being removed, the request is
        // queued and null is returned; showPendingFragments replays it in onCreate.
        if (isAdded() && !isRemoving() && !getBaseActivity().didSaveInstanceState())
            return SegueBuilder.showFragment(getActivity(),
                    getChildFragmentManager(), fragmentBuilder);
        else
            mPendingFragments.add(fragmentBuilder);
        return null;
    }

    protected <T> T getArgument(String key) {
        return getArgument(key, null);
    }

    /**
     * Returns the stored value when the key maps to non-null, else defaultValue. The cast is
     * unchecked, so a stored value of another type fails with ClassCastException where the caller
     * assigns it.
     */
    protected <T> T getArgument(String key, Object defaultValue) {
        Object obj = null;
        if (getArguments() != null) {
            obj = getArguments().get(key);
            if (obj != null)
                return (T) obj;
        }
        return defaultValue == null ? null : (T) defaultValue;
    }

    /**
     * Pops the host activity's stack, not this fragment's children; does nothing under other
     * hosts.
     */
    protected void popBackStack() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity)
            ((BaseActivity) activity).popBackStackFragment();
    }

    @Override
    public boolean popBackStackFragment() {
        // Returns true whenever the child stack had an entry, even if the pop itself then threw
        // and was logged.
        boolean didPop = false;
        try {

            FragmentManager fm = getChildFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                didPop = true;
                fm.popBackStack();
            }
        } catch (Exception ex) {
            AndroidLogger.logException(ex.getMessage());
        }
        return didPop;
    }

    /**
     * Override this method from your concrete BaseFragment subclass when you want to change the
     * functionality of the android back button.
     *
     * @return true to allow back press, otherwise false
     */
    public boolean onBackPressed() {
        boolean didPop = false;
        FragmentManager fm = getChildFragmentManager();
        int count = fm.getBackStackEntryCount();

        // Check if the child fragment also wants to control back press
        Fragment childFragment = fm
                .findFragmentByTag(Integer.toString(count - 1));
        // A child returning false vetoes the back press before this fragment pops anything.
        if (childFragment instanceof BaseFragment
                && !((BaseFragment) childFragment).onBackPressed())
            return false;

        if (count > 0) {
            // We have fragments in the backstack so pop and consume the back press
            try {
                fm.popBackStack();
            } catch (Exception ex) {
                AndroidLogger.logException(ex.getMessage());
            }
            // False tells the caller the press was consumed by the pop.
            didPop = false;
        } else
            // There are no pending fragments so allow back press
            didPop = true;

        return didPop;
    }

    /**
     * Empty hooks that subclasses override to react to new intents and network type changes.
     */
    public void onNewIntent(Intent intent) {

    }

    public void onNetworkTypeChange(Integer networkType) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A fragment may choose to sub-child a fragment
        FragmentManager fm = getChildFragmentManager();
        // Only the topmost child, found by its back stack position as in onBackPressed, receives
        // the forwarded result.
        final Fragment fragment = fm.findFragmentByTag(Integer.toString(fm
                .getBackStackEntryCount() - 1));
        if (fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data);
    }

    private void showPendingFragments() {
        // The queue is emptied and then replayed in order. A fragment that is still not ready goes
        // back on the list through segueToFragment.
        final List<SegueBuilder.PendingFragment<? extends BaseFragment>> pending = new ArrayList<SegueBuilder.PendingFragment<? extends BaseFragment>>(
                mPendingFragments);
        // Clearing before the replay matters: segueToFragment may put an entry back into
        // mPendingFragments, which therefore must not be the list being iterated.
        mPendingFragments.clear();
        for (final SegueBuilder.PendingFragment<? extends BaseFragment> pendingFrag : pending)
            segueToFragment(pendingFrag);
    }

    /**
     * Progress is ignored here; subclasses override it to draw progress.
     */
    @Override
    public void onDownloadProcess(long trackOrShowID, NewsFeedItem item,
                                  int percent, long timeRemaining) {

    }

    @Override
    public void onDownloadError(final NewsFeedItem item) {
        if (item == null)
            return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String fileName = item.getContent().getName();
                if (downloaderListener != null) {
                    downloaderListener.onDownloadingError(item);
                }
                if (!isConnectionLostShown && !StringUtils.isBlank(fileName)) {
                    isConnectionLostShown = true;
                    connectionLostRetryOption(fileName);
                }
            }
        });
    }

    /**
     * A second flag on audioPlayerInterface, set before the dialog is built, keeps the dialog from
     * showing while that flag is true.
     */
    private void connectionLostRetryOption(String fileName) {
        if (!isAlive())
            return;
        if (!(audioPlayerInterface.isConnectionRetryShown())) {
            audioPlayerInterface.setConnectionRetryShown(true);
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

            alert.setPositiveButton(getResources().getString(R.string.button_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            isConnectionLostShown = false;

                        }
                    });
            alert.setCancelable(false);
            alert.setTitle(getResources().getString(R.string.download_error));
            alert.setMessage(String.format(getResources().getString(R.string.download_connection_lost_msg_with_file_name)
                    , fileName));
            AlertDialog alertDialog = alert.create();
            // Neither back nor an outside touch closes it, so only OK dismisses it and resets
            // isConnectionLostShown.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            // Dialog buttons exist only after show, so the caps change must follow it.
            alertDialog
                    .getButton(DialogInterface.BUTTON_POSITIVE)
                    .setAllCaps(false);
        }
    }

    /**
     * Chooses an action from the current task for this item; a task with a non-blank cardId also
     * marks the item as an existing, downloading file with the task's percent.
     */
    protected void downloadSong(NewsFeedItem item) {
        int state = -1;
        Task task = audioPlayerInterface.getTaskFromCardId(item.getId());

        if (task != null && !StringUtils.isBlank(task.cardId)) {
            // A task whose state is not above STATE_DOWNLOADING is treated as STATE_DOWNLOADING
            // and leads to the cancel prompt; later states keep their own value.
            state = task.state > DownloadManagerPro.STATE_DOWNLOADING ? task.state : DownloadManagerPro.STATE_DOWNLOADING;
            item.isExistingFile = true;
            item.setIsDownloading(true);
            item.setPercent(task.percent);
        }

        switch (state) {
            case DownloadManagerPro.STATE_INIT:
            case DownloadManagerPro.STATE_READY:
                break;
            // Both an active and a paused download lead to the same cancel prompt.
            case DownloadManagerPro.STATE_DOWNLOADING:
                askUserBeforeCancel(item);
                break;
            case DownloadManagerPro.STATE_PAUSED:
                askUserBeforeCancel(item);
                break;
            // A transfer whose chunks are still being assembled only gets a wait notice.
            case DownloadManagerPro.STATE_DOWNLOAD_FINISHED:

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), R.string.please_wait_while_file_chunks_getting_processed, Toast.LENGTH_LONG).show();
                    }
                });
                break;
            // A completed download shows the already-exists alert, with the lower-case song name
            // filling both placeholders, and reports completion to the listener.
            case DownloadManagerPro.STATE_END:
                showAlert(String.format(getString(R.string.msg_song_already_exists), getSongName().toLowerCase(), getSongName().toLowerCase()), R.string.text_alert, null);
                if (downloaderListener != null)
                    downloaderListener.onDownloadCompletion();
                break;
            // Reached for any state the cases do not name, including the -1 kept when no task
            // exists.
            default:
                // If the download queue is full, show a dialog
                if (audioPlayerInterface.getDownlodingQueueSize() >= 60) {
                    showLimitExceedPrompt();
                    return;
                }
                // A queue of 59 still reaches this line; at 60 the prompt is shown and nothing is
                // prepared. isExistingFile false lets prepareAudioDownload build a fresh download.
                item.isExistingFile = false;
                prepareAudioDownload(item);
        }
    }

    /**
     * synchronized only serialises posting the runnable; the once-at-a-time check is the flag,
     * which is read and set on the UI thread inside it.
     */
    protected synchronized void showLimitExceedPrompt() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isDownloadLimitPopupAlreadyShown)
                    return;
                isDownloadLimitPopupAlreadyShown = true;
                showAlert(getString(R.string.message_downloaD_limit_exceed), R.string.text_alert, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isDownloadLimitPopupAlreadyShown = false;
                    }
                });
            }
        });
    }

    /**
     * A title of -1 means no title. The dialog is not cancelable, so only OK closes it, and
     * listener, which may be null, runs on dismiss.
     */
    protected void showAlert(String message, @StringRes int title, DialogInterface.OnDismissListener listener) {
        if (!isAlive())
            return;
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        if (title != -1) {
            builder.setTitle(getString(title));
        }
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.button_ok), null);
        builder.setOnDismissListener(listener);

        final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        // show can throw if the activity window is gone; the failure is logged and colouring is
        // skipped when no positive button exists.
        try {
            alertDialog.show();
        } catch (Exception ex) {
            AndroidLogger.logException(ex.getMessage());
        }
        final Button okButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (okButton != null) {
            okButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        }
    }

    private String getSongName() {
        return AppUtils.getSongDynamicName(getContext());
    }

    /**
     * On API 23 and above a missing permission is requested and false returned at once, with the
     * answer arriving later in onRequestPermissionsResult. Older versions grant it at install, so
     * true is returned.
     */
    protected boolean checkFileWritePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteStoragePermission = getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_WRITE_FILES);
                return false;
            }
        }
        return true;
    }

    /**
     * Order matters: permission first, deferring the item if needed, then connectivity, then the
     * download is prepared, recorded in the song database with state 0, marked downloading,
     * announced to the listener and queued by startDownload. Items already flagged as existing
     * files are left alone.
     */
    private void prepareAudioDownload(final NewsFeedItem newsFeedItem) {
        if (!isAlive())
            return;
        // Stored so onRequestPermissionsResult can tell a deferred request from one already
        // satisfied.
        isPermissionGranted = checkFileWritePermission();
        if (!isPermissionGranted) {
            itemToBeDownloadedAfterPermission = newsFeedItem;
            return;
        }
        if (!VrUtil.isConnectedToInternetWithDialog(getActivity()))
            return;
        if (!newsFeedItem.isExistingFile) {
            audioPlayerInterface.prepareDownload(newsFeedItem,
                    newsFeedItem.getContent().getAudioFileUrl(), "", "mp3",
                    AudioPlayerInterface.downloadTypes.AUDIO);
            addInSongDb(0, newsFeedItem);
            newsFeedItem.setIsDownloading(true);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (downloaderListener != null)
                        downloaderListener.updateDownloadedItem(newsFeedItem);
                }
            });
            // Marking it existing before startDownload keeps a repeated call from preparing the
            // same item twice.
            newsFeedItem.isExistingFile = true;
            startDownload(newsFeedItem);
        }
    }

    /**
     * Confirmation for cancelling a whole group: yes cancels every track through cancelDownload
     * and drops the group from GroupDownloader's list, no just closes. Yes is attached as the
     * negative button and no as the positive one.
     */
    protected void askUserBeforeCancel(final GroupDownloader.GroupDownloadingIem groupDownloadingIem) {
        if (!isAlive())
            return;
        // Posting to the UI thread lets this be called from any thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        getActivity());
                alertDialog.setNegativeButton(getResources().getString(R.string.button_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                for (int i = 0; i < groupDownloadingIem.audioTracks.size(); i++) {
                                    cancelDownload(groupDownloadingIem.audioTracks.get(i));
                                }
                                // Removed only after every track is cancelled, so the list still
                                // holds the group while cancelDownload runs.
                                GroupDownloader.getInstance(getContext()).getGroupDownloadingIems().remove(groupDownloadingIem);
                                dialog.dismiss();
                            }
                        });


                alertDialog.setPositiveButton(getResources().getString(R.string.button_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                alertDialog.setCancelable(false);
                alertDialog.setTitle(getString(R.string.download_cancel_message));
                AlertDialog alert11 = alertDialog.create();
                alert11.setCanceledOnTouchOutside(false);
                alert11.show();
                // All three buttons are fetched after show, when they exist; a missing one is
                // skipped for colouring.
                Button positiveButton = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
                Button neutralButton = alert11.getButton(DialogInterface.BUTTON_NEUTRAL);
                Button negativeButton = alert11.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (positiveButton != null) {
                    positiveButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
                }
                if (negativeButton != null) {
                    negativeButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
                }
                if (neutralButton != null) {
                    neutralButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
                }

                alert11.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setAllCaps(false);
                alert11.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setAllCaps(false);
                alert11.getButton(DialogInterface.BUTTON_NEUTRAL)
                        .setAllCaps(false);
            }
        });
    }

    /**
     * Handles only the write-storage request code. On a first grant the downloader is
     * reinitialised for its default path, then the deferred item is resumed or, with none, the
     * listener shows its download options; a denial records false and shows an error dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_WRITE_FILES) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Skipped when the earlier check already reported the permission granted, so the
                // deferred work runs once.
                if (!isPermissionGranted) {
                    //Initialize the default path.
                    audioPlayerInterface.initDownloader(getResources()
                            .getString(R.string.file_name_for_audio_download), 1, true);
                    isPermissionGranted = true;
                    if (itemToBeDownloadedAfterPermission != null) {
                        prepareAudioDownload(itemToBeDownloadedAfterPermission);
                    } else {
                        if (downloaderListener != null) {
                            downloaderListener.showDownloadingOptions();
                        }
                    }
                }
                isPermissionGranted = true;
            } else {
                isPermissionGranted = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new ErrorDialog(getActivity(), getString(R.string.write_permission_text_));
                    }
                });

            }
        }
    }


    /**
     * Requires connectivity, whose check shows its own dialog, and a non-zero audioToken;
     * otherwise nothing is queued and the listener hears nothing.
     */
    private void startDownload(NewsFeedItem item) {
        if (VrUtil.isConnectedToInternetWithDialog(getActivity())) {
            if (item.audioToken != 0) {
                audioPlayerInterface.addToDownloadQueue(item);
                item.setIsDownloading(true);
                // Called with false when a download is added; the cancel paths call it with true
                // for the same token.
                audioPlayerInterface.maintainQueue(item.audioToken, false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (downloaderListener != null)
                            downloaderListener.onStartDownload();
                    }
                });
            }
        }
    }

    /**
     * Builds the label stored with a song: the localized downloaded-on text, a space, today's date
     * in DateUtils.AAP_DATE_FORMAT, then " | " as a separator.
     */
    public static String getDownloadedDate(Context context) {
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        return context.getString(R.string.downloaded_on) + " " + DateUtils
                .AAP_DATE_FORMAT.format(date) + " | ";
    }

    /**
     * Upserts the Song row keyed by item id. An existing row has its count incremented, 2 becoming
     * 3, and its downloaded flag, task id, date and state refreshed; a new row stores the item as
     * Gson JSON with a count of 1.
     */
    private void addInSongDb(int state, NewsFeedItem item) {
        if (item == null) return;
        Song song = AppDelegate.getDataContext().getSong(item.getId());
        if (song != null) {
            song.setCount(song.getCount() + 1);
            song.setDownloaded(true);
            song.setTaskId(item.audioToken);
            song.setDownloadedDate(getDownloadedDate(getActivity()));
            song.setState(state);
            AppDelegate.getDataContext().updateSong(song);
        } else {
            Gson gson = new Gson();
            final String json = gson.toJson(item);
            Song cachedSong = new Song(item.getId(), json, true, 1,
                    getDownloadedDate(getActivity()), state, item.audioToken, "");
            AppDelegate.getDataContext().insertSongs(cachedSong);
        }
    }


    /**
     * Confirmation for a single item. Yes re-reads the report state: states 4 and 5 only show a
     * finished toast, any other pauses the download, takes it out of the queue, reports it to
     * GroupDownloader as an error, resets the item's progress and deletes its file. Unlike
     * cancelDownload it keeps the song record and the downloaded-queue entry.
     */
    public void askUserBeforeCancel(final NewsFeedItem newsFeedItem) {
        if (!isAlive())
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        getActivity());
                alertDialog.setNegativeButton(getResources().getString(R.string.button_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The state is read when the user answers, not when the prompt
                                // opened, so a download that finished meanwhile is not undone.
                                int stateOfDownload = getCurrentStateOfDownload(newsFeedItem);

                                if (stateOfDownload != 5 && stateOfDownload != 4) {
                                    audioPlayerInterface.pauseDownload(newsFeedItem);
                                    audioPlayerInterface.maintainQueue(newsFeedItem.audioToken, true);
                                    GroupDownloader.getInstance(getApplicationContext()).onDownloadError(newsFeedItem);
                                    newsFeedItem.isExistingFile = false;
                                    newsFeedItem.setPercent(0);
                                    newsFeedItem.setIsDownloading(false);
                                    deleteFile(newsFeedItem);
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getActivity(), getResources().getString(R.string.download_finished), Toast.LENGTH_SHORT).show();

                                        }
                                    });
                                }
                                dialog.dismiss();
                            }
                        });


                alertDialog.setPositiveButton(getResources().getString(R.string.button_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                alertDialog.setCancelable(false);
                alertDialog.setTitle(getString(R.string.download_cancel_message));
                AlertDialog alert11 = alertDialog.create();
                alert11.setCanceledOnTouchOutside(false);
                alert11.show();
                Button positiveButton = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
                Button neutralButton = alert11.getButton(DialogInterface.BUTTON_NEUTRAL);
                Button negativeButton = alert11.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (positiveButton != null) {
                    positiveButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
                }
                if (negativeButton != null) {
                    negativeButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
                }
                if (neutralButton != null) {
                    neutralButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
                }
                alert11.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setAllCaps(false);
                alert11.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setAllCaps(false);
                alert11.getButton(DialogInterface.BUTTON_NEUTRAL)
                        .setAllCaps(false);
            }
        });

    }

    /**
     * Same state gate as the single-item prompt but without asking, and it also removes the song
     * record and the downloaded-queue entry. States 4 and 5 leave everything untouched.
     */
    public void cancelDownload(NewsFeedItem newsFeedItem) {
        int stateOfDownload = getCurrentStateOfDownload(newsFeedItem);
        if (stateOfDownload != 5 && stateOfDownload != 4) {
            audioPlayerInterface.pauseDownload(newsFeedItem);
            audioPlayerInterface.maintainQueue(newsFeedItem.audioToken, true);
            newsFeedItem.isExistingFile = false;
            newsFeedItem.setPercent(0);
            newsFeedItem.setIsDownloading(false);
            deleteFile(newsFeedItem);
            deleteSongManage(newsFeedItem);
            audioPlayerInterface.removeDownloadedQueueItem(newsFeedItem);
        }
    }

    /**
     * Linear scan over all stored songs; the first case-insensitive id match is deleted and later
     * songs are not checked.
     */
    private void deleteSongManage(NewsFeedItem newsFeedItem) {
        List<Song> songList = AppDelegate.getDataContext().getSongList();
        for (int i = 0; i < songList.size(); i++) {
            if (songList.get(i).getItem().getId().equalsIgnoreCase(newsFeedItem.getId())) {
                AppUtils.deleteSongFromDB(songList.get(i).getSongId());
                break;
            }
        }
    }

    /**
     * Fetches audioPlayerInterface on demand, so it works even before initDownloder. Returns -1
     * when the downloader has no report for the item's audioToken.
     */
    public int getCurrentStateOfDownload(NewsFeedItem newsFeedItem) {
        if (audioPlayerInterface == null)
            audioPlayerInterface = AudioPlayerInterface
                    .getInstance(getApplicationContext());
        ReportStructure reportStructure = audioPlayerInterface.singleDownloadStatus(newsFeedItem.audioToken);
        return reportStructure != null ? reportStructure.state : -1;
    }

    /**
     * Deletes by item id, then lets the listener reset its UI on the UI thread; a null item is
     * ignored.
     */
    public void deleteFile(final NewsFeedItem newsFeedItem) {
        if (newsFeedItem == null) return;
        audioPlayerInterface.delete(newsFeedItem.getId(), true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (downloaderListener != null)
                    downloaderListener.onResetUiAfterDeletingFile(newsFeedItem);
            }
        });
    }

    /**
     * Syncs the item's progress fields from its task and returns true only for a completed task
     * whose file exists on external storage. A completed task with no file is deleted so the item
     * can be downloaded again; with no usable task progress resets to 0 and downloading to false.
     */
    protected boolean checkExistingFile(NewsFeedItem newsFeedItem) {
        if (!Constants.IS_AAP_ENABLED) return false;
        if (!isAlive())
            return false;
        if (audioPlayerInterface == null || newsFeedItem == null || StringUtils.isBlank(newsFeedItem.getId()))
            return false;
        Task task = audioPlayerInterface.getTaskFromCardId(newsFeedItem.getId());
        // A sized task refreshes the stored Song before the progress fields are touched.
        if (task != null && task.size != 0) {
            updateSongIfNeeded(task, newsFeedItem);
        }
        // Both a non-zero id and size are required; the id becomes the item's audioToken for later
        // status queries.
        if (task != null && task.id != 0 && task.size != 0) {
            newsFeedItem.audioToken = task.id;
            newsFeedItem.setIsDownloading(true);
            if (task.state == DownloadManagerPro.STATE_END) {
                newsFeedItem.setPercent(100);
                // The expected file is the resource prefix plus the item id plus the task's
                // extension, relative to external storage. For id "42" and mp3 that is prefix + "42.mp3".
                String filePath = getResources()
                        .getString(R.string.file_name_for_audio_download)
                        + newsFeedItem.getId()
                        + "." + task.extension;
                File file = new File(Environment.getExternalStorageDirectory(), filePath);
                if (!file.exists()) {
                    audioPlayerInterface
                            .delete(newsFeedItem.getId(), false);
                } else
                    return true;
            } else if (task.state == DownloadManagerPro.STATE_DOWNLOADING) {
                newsFeedItem.setPercent(task.percent);
            } else if (task.state == DownloadManagerPro.STATE_DOWNLOAD_FINISHED) {
                // Chunks are downloaded but still being processed, so progress shows 90 rather
                // than 100.
                newsFeedItem.setPercent(90);
            }
        } else {
            newsFeedItem.setIsDownloading(false);
            newsFeedItem.setPercent(0);
        }
        return false;
    }

    /**
     * Creates the Song row with the task's state when missing; otherwise fills in only what is
     * absent: size as a readable string, downloaded flag and STATE_END for completed tasks, and
     * the downloaded date. Each change is saved at once, so one call may write the row several
     * times.
     */
    protected void updateSongIfNeeded(Task task, NewsFeedItem newsFeedItem) {
        if (newsFeedItem == null) return;
        Song song = AppDelegate.getDataContext().getSong(newsFeedItem.getId());
        if (song == null) {
            Gson gson = new Gson();
            final String json = gson.toJson(newsFeedItem);
            Song cachedSong = new Song(newsFeedItem.getId(), json, true, 1,
                    getDownloadedDate(getActivity()), task.state, newsFeedItem.audioToken, "");
            AppDelegate.getDataContext().insertSongs(cachedSong);
        } else {
            if (StringUtil.isBlank(song.getSize())) {
                song.setSize(AppUtils.convertToStringRepresentation(task.size));
                newsFeedItem.setDownloadedSize(song.getSize());
                AppDelegate.getDataContext().updateSong(song);
            }
            // These two checks run in order, so a completed task first sets downloaded to true and
            // then, in the same pass, sets the stored state to STATE_END.
            if (!song.isDownloaded() && task.state == DownloadManagerPro.STATE_END) {
                song.setDownloaded(true);
                AppDelegate.getDataContext().updateSong(song);
            }
            if (song.isDownloaded() && task.state == DownloadManagerPro.STATE_END) {
                song.setState(DownloadManagerPro.STATE_END);
                AppDelegate.getDataContext().updateSong(song);
            }
            if (song.isDownloaded() && StringUtils.isBlank(song.getDownloadedDate())) {
                song.setDownloadedDate(getDownloadedDate(getActivity()));
                AppDelegate.getDataContext().updateSong(song);
            }
        }
    }

    /**
     * Empty hooks; subclasses override them to react to finished downloads.
     */
    @Override
    public void onDownloadFinished(long trackOrShowID,
                                   final NewsFeedItem item) {
    }

    @Override
    public void onDownloadCompleted(long totalBytes) {

    }

    /**
     * Subclasses can implement this as a way to set the title.
     *
     * @return The title
     */
    protected CharSequence getTitle() {
        return null;
    }

    /**
     * Copies the text into a SpannableString and swaps every URLSpan for a no-underline span over
     * the same range, keeping each link's URL; other spans are copied unchanged.
     */
    protected void stripUnderlines(TextView textView) {
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new ViewUtils.URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }

    public void onStop() {
        super.onStop();
        killFeedAudioPlayer();
    }

    /**
     * Created on first use with the listener current at that moment; later listener changes go
     * through setFeedAudioPlayerListener.
     */
    private FeedAudioPlayer getFeedAudioPlayer() {
        if (audioPlayer == null) {
            audioPlayer = new FeedAudioPlayer(getActivity(), feedAudioPlayerListener);
        }
        return audioPlayer;
    }

    /**
     * Stores the listener for a player created later and registers it on one that already exists.
     */
    public void setFeedAudioPlayerListener(final FeedAudioPlayer.FeedAudioPlayerListener feedAudioPlayerListener) {
        this.feedAudioPlayerListener = feedAudioPlayerListener;
        if (audioPlayer != null)
            audioPlayer.registerListener(feedAudioPlayerListener);
    }

    /**
     * Toggles playback and returns true when this call started playing. Example: A playing, called
     * with B, stops A and plays B, returning true; called again with B, it pauses and returns
     * false.
     */
    protected boolean playFeedAudio(NewsFeedItem newsFeedItem) {
        FeedAudioPlayer player = getFeedAudioPlayer();
        if (!player.isPlayingItem(newsFeedItem))
            player.stop();
        if (player.isPlaying()) {
            player.pause();
            return false;
        } else {
            player.play(newsFeedItem);
            return true;
        }
    }

    protected void killFeedAudioPlayer() {
        if (audioPlayer != null)
            audioPlayer.stop();
    }

    /**
     * Any button in this dialog also pops the host activity's back stack, leaving the current
     * screen.
     */
    public void showUserWarning(String message) {
        new ButtonDialogFragment.Builder(getString(R.string.client_name), message, "ButtonDialogFragment")
                .addButton("ok", getString(R.string.button_ok))
                .setListener(new IDialogListener() {
                    @Override
                    public void onDialogAction(String btnId, String szTag) {
                        popBackStack();
                    }
                })
                .showDialog(getBaseActivity());
    }

    /**
     * Reads a server error body. When it mentions "errors", the nested "errors" value, itself a
     * JSON string, gives the message, an optional reported time and the blocked flag; only a
     * blocked user sees the server message. Otherwise a top-level "status" is shown, and any parse
     * failure falls back to the general error.
     */
    protected void checkIfUserIsBlock(Response response) {
        String msg = response.getHttpStatusMsg();
        if (!StringUtils.isBlank(msg) && msg.contains("errors")) {
            JSONObject jsonError = null;
            String serverMsg = "";
            boolean isBlocked = false;
            String reportedDate = null;
            try {

                JSONObject jsonMain = new JSONObject(msg);
                if (jsonMain.has("errors")) {
                    jsonError = new JSONObject(jsonMain.getString("errors"));
                    if (jsonError.has("error")) {
                        serverMsg = jsonError.getString("error");
                    }
                    if (jsonError.has("reported_time")) {
                        reportedDate = jsonError.getString("reported_time");
                        // A literal "null" from the server counts as no date.
                        if (StringUtils.isBlank(reportedDate) || reportedDate.equalsIgnoreCase("null")) {
                            reportedDate = null;
                        }
                    }
                    if (jsonError.has(SocketIOService.KEY_IS_BLOCKED)) {
                        isBlocked = jsonError.getBoolean(SocketIOService.KEY_IS_BLOCKED);
                    }
                }

            } catch (Exception e) {
                //JSON Exception
            }
            // Parse errors leave isBlocked false, so a malformed body ends in the general warning.
            if (isBlocked) {
                if (StringUtils.isBlank(serverMsg)) {
                    serverMsg = "";
                }
                // A fixed address inside the message is replaced by the comma-separated supporter
                // emails.
                if (serverMsg.contains("customer.support@vendor.example")) {
                    serverMsg = serverMsg.replace("customer.support@vendor.example", AppUtils.getSupporterEmailsSeperatedbyComma(AppUtils.getSupporterEmails()));
                }
                // The "####" placeholder becomes the reported date in the MMM dd, yyyy pattern,
                // using the default locale.
                if (!StringUtils.isBlank(reportedDate)) {
                    Date date = ConversionHelper.parseAffinityDate(reportedDate);
                    String formattedDate = new SimpleDateFormat("MMM dd, yyyy").format(date);
                    serverMsg = serverMsg.replace("####", formattedDate);
                }
                this.getBaseActivity().showMsgServerError(serverMsg);
            } else {
                showWarningDialog(R.string.warning_msg_login_general_error);
            }
        } else {
            try {
                final JSONObject json = new JSONObject(msg);
                if (json.has("status")) {
                    showWarningDialog(json.optString("status"));
                } else {
                    showWarningDialog(R.string.warning_msg_login_general_error);
                }
            } catch (Exception e) {
                showWarningDialog(R.string.warning_msg_login_general_error);
                e.printStackTrace();
            }
        }
    }

    /**
     * Exceptions, such as a menu without the search item, are printed and ignored.
     */
    public void hideSearchMenu(Menu menu) {
        try {
            MenuItem menuItem = menu.findItem(R.id.search);
            menuItem.setVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only ad cards are refreshed, from locally stored like and comment data; has_liked is stored
     * as 1 or 0.
     */
    protected void updateLikeCommentCount(NewsFeedItem newsFeedItem) {
        if (newsFeedItem != null && newsFeedItem.isAdCard()) {
            LikeCommentData likeCommentData = AppDelegate.getDataContext().getAdCard(newsFeedItem.getId());
            if (likeCommentData != null) {
                boolean isLiked = likeCommentData.isLikedByMainUser();
                newsFeedItem.setHas_liked(isLiked ? 1 : 0);
                newsFeedItem.setLikes_count(likeCommentData.getLikeCount());
                newsFeedItem.setTotalComments(likeCommentData.getCommentCount());
            }
        }
    }

    /**
     * Same guard as hideSearchMenu, making the search item visible.
     */
    public void showSearchMenu(Menu menu) {
        try {
            MenuItem menuItem = menu.findItem(R.id.search);
            menuItem.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishActivity() {
        if (getActivity() != null)
            getActivity().finish();
    }

    /**
     * getDeclaredField looks only at fields declared by clazz itself, not inherited ones.
     */
    private static boolean checkIfFieldExist(String name, Class<?> clazz) {
        try {
            clazz.getDeclaredField(name);
        } catch (NoSuchFieldException e){
            return false;
        }
        return true;
    }

    /**
     * Walks clazz and then its superclasses until one declares fieldName, reads that field from
     * aClass with access checks disabled, appends the value to obj and returns obj.get(0). With an
     * empty list passed in, the returned element is the found value; a reflection failure returns
     * null.
     */
    protected static Object getValueAmongAllFields(String fieldName, Class<?> clazz, List<Object> obj, Object aClass) {
        try {
            if (checkIfFieldExist(fieldName, clazz)) {
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                obj.add(field.get(aClass));
                return obj.get(0);
            } else if (clazz.getSuperclass() != null) {
                // The recursive return value is not used; the found value comes back through obj
                // and is read by the final return.
                getValueAmongAllFields(fieldName, clazz.getSuperclass(), obj, aClass);
            }
        } catch (Exception e) {
            return null;
        }
        return obj.get(0);
    }

    /**
     * Callbacks for a subclass that implements this interface; initDownloder picks it up. Most
     * calls are posted through runOnUiThread.
     */
    public interface DownloaderListener {

        void showDownloadingOptions();

        void onStartDownload();

        void onDownloadCompletion();

        void updateDownloadedItem(NewsFeedItem newsFeedItem);

        void onResetUiAfterDeletingFile(NewsFeedItem item);

        void onDownloadingError(NewsFeedItem item1);

    }
}
