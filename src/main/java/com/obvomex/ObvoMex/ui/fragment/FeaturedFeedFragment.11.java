package com.obvomex.ObvoMex.ui.fragment;

import android.view.View;
import androidx.appcompat.widget.SearchView;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemLongClickListener;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.GroupClickListener;

/**
 * Every callback this class implements has an empty body, so billing, audio, download, dialog and
 * unlock events all reach here and are dropped without any state change.
 */
public class FeaturedFeedFragment extends BaseFragment implements
        SearchView.OnQueryTextListener, BillingManager.BillingListener, AudioPlayerInterface.AudioPlayerCallback, NewsFeedAdapter.SongChangeProgress, OnSubItemClickListener<Response>, OnSubItemLongClickListener<Response>, BaseFragment.DownloaderListener, IDialogListener, ContentAccessUtil.IapUnlockCallback, GroupClickListener {



    /**
     * Has no effect for either value of isGroupFed; a subclass must override it to refresh
     * anything.
     */
    protected void startRefreshing(boolean isGroupFed){

    }

    @Override
    public void onReady() {

    }

    @Override
    public void onGroupReadyForTracker(NewsFeedItem item) {

    }

    @Override
    public void onShowProgress() {


    }

    @Override
    public void showDownloadingOptions() {

    }

    @Override
    public void onStartDownload() {

    }

    @Override
    public void onDownloadCompletion() {

    }

    /**
     * The error message is ignored; nothing is shown or logged.
     */
    @Override
    public void onError(String errorMsg) {

    }



    /**
     * Constant spellings are kept as written, so references must use UPDTAE_PLAY_PAUSE exactly.
     */
    enum updateType {

        UPDTAE_PLAY_PAUSE,
        UPDATE_TIME,
        UPDATE_PROGRESS

    }


    @Override
    public void resetPlayerInfo(int posiion ) {

    }


    /**
     * Private, so only this class can name these refresh reasons.
     */
    private enum RefreshType

   {
        LIVE_CHAT_COMPLETE,
        COMPLETE_ITEM,
        DEAL_EXPIRED
    }

    @Override
    public void onPurchaseConsumed(BillingManager.Purchase purchase) {

    }

    @Override
    public void onPurchaseConsumeError(int response) {

    }

    @Override
    public void onSongProgressSetZero(View view) {

    }

}
