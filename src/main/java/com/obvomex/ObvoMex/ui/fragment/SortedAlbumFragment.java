/*
 * Shows a paged grid of albums fetched with sorting switched on and, when the client config
 * enables genres, filtered by the genre ids saved in shared preferences. The base grid fragment
 * loads pages through getRequestBuilder, getRequestType and isPagingEnabled, and shows them in a
 * CustomGridAdapter that reports taps back to onClick. A tap on the favourite icon asks the parent
 * fragment for confirmation, removes the album from favourites and sets the parent's
 * isFavListUpdated flag. onResume and onFragmentChanged read that flag to rebuild the adapter's
 * favourite list.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Album;
import com.obvomex.ObvoMex.data.loader.BaseListAdapter;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.AdvanceAudioPlayerActivity;
import com.obvomex.ObvoMex.ui.adapter.CustomGridAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.SharedPref;

public class SortedAlbumFragment extends BaseApiGridFragment<Album> implements
        OnSubItemClickListener<Album>, AapAlbumParentFragment.OnFragmentChangedListener {

    /**
     * Parent pager fragment set through setParentFragment. It owns the shared isFavListUpdated
     * flag, the confirmation and empty-album dialogs, and the player child fragment.
     */
    private AapAlbumParentFragment parentFragment;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both settings are made on attach, before the base class builds any request for this
        // grid.
        setIsAuthTokenRequired(true);
        setEnableLoaderView(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A favourite removed on any sibling tab sets the parent's flag. On return, the adapter
        // rebuilds its favourite list and redraws so the icons match; the parent and adapter may
        // still be absent at this point, hence the checks.
        if (parentFragment != null && parentFragment.isFavListUpdated  && getAdapter() != null){
            ((CustomGridAdapter)getAdapter()).updateFavList();
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected BaseListAdapter<Album> createAdapter() {
        CustomGridAdapter adapter = new CustomGridAdapter(getActivity());
        // The adapter calls onClick with the tapped view, so the favourite icon can be told apart
        // from the rest of the cell.
        adapter.setOnSubItemClickListener(this);
        return adapter;
    }

    @Override
    protected APIRequest.Builder getRequestBuilder() {
        RequestBuilder.AlbumsBuilder builder = RequestBuilder.getAlbumsBuilder();
        // Sorting on is the only request difference from SuggestedAlbumFragment, which builds the
        // same album request with sort false.
        builder.setSort(true);

        // Genre ids are added only when the client enables genres; otherwise the builder is
        // returned without them.
        if (AppSession.getInstance().getObvoMexClient().isGenre_enable()) {
            builder.setGenreIds(SharedPref.getInstance(getContext()).getSelectedGenre(), getContext());
        }
        return builder;
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.GetAlbums;
    }


    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    public void onClick(View view, final Album item, int position) {
        // An album with no active audio tracks is neither opened nor unfavourited; the parent's
        // alert is shown instead, whichever view was tapped.
        if (item.getContent().getActive_audio_tracks_count() > 0) {
           if (view.getId() == R.id.iv_fav){
                parentFragment.askUserConfirmation(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppDelegate.getDataContext().removeFromFavourite(item.getContent().getId() + "");
                        // Setting the flag marks the other tabs' favourite lists as stale, so they
                        // refresh in onResume or onFragmentChanged.
                        parentFragment.isFavListUpdated = true;
                        ((CustomGridAdapter) getAdapter()).updateFavList();
                        parentFragment.notifyPagerAdapter();
                        getAdapter().notifyDataSetChanged();
                    }
                });
            }
            else {
                openPlayer(item);
           }
        } else {
            parentFragment.showEmptySongAlert();
        }
    }

    private void openPlayer(Album item) {
        // A detached fragment has no activity to open a player from, so the tap is dropped.
        if (getActivity() == null) {
            return;
        } else if (getActivity() instanceof AdvanceAudioPlayerActivity) {
            final AapAlbumParentFragment aapParent = parentFragment;
            if (aapParent != null) {
                final Bundle bundle = ApplicationPager.createBundleFromAlbum(item);
                aapParent.addPlayerChildFragment(bundle);
            }
            return;
        }

        ApplicationPager.openAdvancedAudioPlayerWithAlbum(getActivity(), item);
    }

    @Override
    protected String getNoContentText() {
        // The message is filled with the client's plural name for albums.
        return getString(R.string.no_album_found, AppUtils.getAlbumPluralDynamicName(getContext()));
    }

    @Override
    public void onFragmentChanged() {
        // Runs when the parent switches to this tab, and redraws only when a favourite change is
        // pending.
        if (parentFragment.isFavListUpdated && getAdapter() != null){
            ((CustomGridAdapter)getAdapter()).updateFavList();
            getAdapter().notifyDataSetChanged();
        }
    }

    public void setParentFragment(AapAlbumParentFragment parentFragment) {
        this.parentFragment = parentFragment;
    }
}
