/*
 * Shows the user's favourite albums in a paged grid, fetched with a genre-from-ids request built
 * from the locally stored sorted favourites and the OAuth access token. Tapping the favourite icon
 * asks the parent fragment for confirmation, then removes the album locally and rebuilds the grid
 * from local data; tapping anywhere else opens the album in the audio player. The parent fragment
 * must be set through setParentFragment before items are clicked, since both the confirmation and
 * the removal go through it. onFragmentChanged clears the grid and requests it again when the
 * parent reports a change.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItemContent;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItemContentImages;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.dao.Album;
import com.obvomex.ObvoMex.data.loader.BaseListAdapter;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.AdvanceAudioPlayerActivity;
import com.obvomex.ObvoMex.ui.adapter.AAPFavouriteGridAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class FavouriteAlbumFragmentWithGenre extends BaseApiGridFragment<Album> implements OnSubItemClickListener<Album>,
        AapAlbumParentFragment.OnFragmentChangedListener {
    private AapAlbumParentFragment parentFragment;
    private BaseListAdapter<Album> mAdapter;

    public FavouriteAlbumFragmentWithGenre() {

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Flags the base grid to require an auth token for its requests and to use its loader
        // view; both are set again on each attach.
        setIsAuthTokenRequired(true);
        setEnableLoaderView(true);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected BaseListAdapter<Album> createAdapter() {
        AAPFavouriteGridAdapter adapter = new AAPFavouriteGridAdapter(getActivity());
        adapter.setOnSubItemClickListener(this);
        return adapter;

    }

    @Override
    protected APIRequest.Builder getRequestBuilder() {
        // Feed ids come from the locally stored favourites, and an album whose feed id is 0 is
        // left out, so favourites with feed ids 12, 0 and 7 send ["12", "7"]. Without a token the
        // builder is returned with none of these values set.
        RequestBuilder.AapGenresFromIdRequestBuilder apiBuilder = RequestBuilder.getAapGenresFromIdBuilder();
        OAuthAccessToken token = ObvoMexOAuthManager.getAccessToken();
        if (token != null) {
            {
                List<Album> listOfAlbumSorted = AppDelegate.getDataContext().getListOfAlbumSorted();
                List<String> feedIdList = new ArrayList<>();
                for (int i = 0; i < listOfAlbumSorted.size(); i++) {
                    if (listOfAlbumSorted.get(i).getFeedId() != 0) {
                        String s = listOfAlbumSorted.get(i).getFeedId() + "";
                        feedIdList.add(s);
                    }
                }
                apiBuilder.setAccessToken(token.getAccessToken());
                apiBuilder.setDeviceOs("android");
                apiBuilder.setAlbumFeedIds(feedIdList);
            }
        }
        return apiBuilder;
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.GetAapGenreListFromId;
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    public void onClick(View view, final Album item, int position) {
        if (item == null || item.getAlbumId() == null) return;
        switch (view.getId()) {
            case R.id.iv_fav:
                // The removal runs only after the user confirms in the parent's dialog.
                parentFragment.askUserConfirmation(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppDelegate.getDataContext().removeFromFavourite(item.getAlbumId());
                        // The parent is flagged and its pager notified so its other pages can show
                        // the removal.
                        parentFragment.isFavListUpdated = true;
                        parentFragment.notifyPagerAdapter();
                        // The grid is rebuilt from local data instead of a new request: a fresh
                        // adapter gets the remaining sorted favourites and replaces the list
                        // view's adapter. With 9 or fewer albums the grid also gets 10 pixels of
                        // bottom padding.
                        mAdapter = new AAPFavouriteGridAdapter(getActivity());
                        mAdapter.setOnSubItemClickListener(FavouriteAlbumFragmentWithGenre.this);
                        mAdapter.addAll(AppDelegate.getDataContext().getListOfAlbumSorted());
                        if (mAdapter.getCount() <= 9) {
                            mGridView.setPadding(0, 0, 0, 10);
                        }
                        getListView().setAdapter(mAdapter);
                    }
                });

                break;
            default:
                Album selectedAlbum = item;
                // The local album is wrapped in a response album whose content carries the title,
                // the description as caption, the numeric id and the image URL as promo image,
                // because that is the type the player takes. The album id must parse as a number,
                // both here and in the call below.
                NewsFeedItemContent mNewsFeedItemContent = new NewsFeedItemContent();
                com.obvomex.ObvoMex.api.model.response.Album selectedAlbumResponse=new com.obvomex.ObvoMex.api.model.response.Album();
                mNewsFeedItemContent.setTitle(selectedAlbum.getTitle());
                mNewsFeedItemContent.setCaption(selectedAlbum.getDiscription());
                mNewsFeedItemContent.set_id(Long.parseLong(selectedAlbum.getAlbumId()));
                NewsFeedItemContentImages.Image mImage=new NewsFeedItemContentImages.Image();
                mImage.setOriginal_url(selectedAlbum.getImgUrl());
                NewsFeedItemContentImages mNewsFeedItemContentImages=new NewsFeedItemContentImages();
                mNewsFeedItemContentImages.setPromo(mImage);
                mNewsFeedItemContent.setImages(mNewsFeedItemContentImages);
                selectedAlbumResponse.setContent(mNewsFeedItemContent);
                {
                    int aap_audio_track_count = selectedAlbum.getActive_audio_tracks_count();
                    openPlayer(getActivity(), Integer.parseInt(selectedAlbum.getAlbumId()), selectedAlbum.getDiscription(), selectedAlbum.getTitle(), selectedAlbumResponse, aap_audio_track_count);
                }
                break;

        }

    }

    private void openPlayer(FragmentActivity activity, int albumId, String discription, String title,
                            com.obvomex.ObvoMex.api.model.response.Album imgUrl, int aap_audio_track_count) {
        // Inside the audio player activity the album opens as a child fragment of the parent, and
        // nothing happens when no parent is set. From any other activity the player activity is
        // opened instead.
        if (getActivity() == null)
            return;
        if (getActivity() instanceof AdvanceAudioPlayerActivity) {
            if (parentFragment != null) {
                Bundle bundle = ApplicationPager.createBundleFromFav(albumId, discription, title, imgUrl, aap_audio_track_count);
                parentFragment.addPlayerChildFragment(bundle);
            }
        } else
            ApplicationPager.openAdvancedAudioPlayerWithAlbum(activity, albumId, discription, title, imgUrl, aap_audio_track_count);
    }

    @Override
    protected String getNoContentText() {
        return String.format(getString(R.string.no_fav_available), AppUtils.getFavDynamicName(getContext()));
    }

    @Override
    public void onFragmentChanged() {
        // Nothing is done before the adapter exists. Otherwise the grid is emptied, the loader is
        // shown and the list is requested again.
        if (getAdapter() != null) {
            getAdapter().clear();
            getAdapter().notifyDataSetChanged();
            showLoaderView();
            request(false);
        }
    }

    public void setParentFragment(AapAlbumParentFragment fragment) {
        parentFragment = fragment;
    }
}
