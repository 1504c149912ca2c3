/*
 * Shows a paged grid of server playlists, fetched with a GetPlaylists request that the base grid
 * fragment sends with an auth token. It builds a custom centred action bar with a back button,
 * both on attach and when the view is created, and colours the list background from the app
 * setting. Tapping a playlist either warns that it is empty, hands it to the parent fragment
 * inside the advanced audio player, or opens that player.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Playlist;
import com.obvomex.ObvoMex.api.model.response.obvomex.AapSetting;
import com.obvomex.ObvoMex.data.loader.BaseListAdapter;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.AdvanceAudioPlayerActivity;
import com.obvomex.ObvoMex.ui.adapter.CustomPlaylistGridAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.CustomCenterTextActionBar;
import com.obvomex.ObvoMex.utils.StringUtils;

public class CmsPlaylistFragment extends BaseApiGridFragment<Playlist>
        implements View.OnClickListener, OnSubItemClickListener<Playlist> {

    /**
     * The custom action bar; it is replaced each time setCustomActionBar runs.
     */
    CustomCenterTextActionBar view;
    private AapPlaylistParentFragment parentFragment;
    /**
     * Reset on each view creation so the action bar is invalidated once per view.
     */
    private boolean isToolbarAlreadyAligned;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parameter view shadows the action-bar field here, so the background below is set on
        // the fragment's own layout.
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);
        isToolbarAlreadyAligned = false;
        setCustomActionBar();

        // With no app setting the background is left unchanged; a blank colour gives white.
        AapSetting aapSetting = AppUtils.getAapSetting();
        if (aapSetting != null) {
            if (!StringUtils.isBlank(aapSetting.getAap_bck_color())) {
                // A value Color.parseColor cannot parse, such as a malformed server colour, falls
                // back to white.
                int value;
                try {
                    value = Color.parseColor(aapSetting.getAap_bck_color());
                } catch (IllegalArgumentException e) {
                    value = Color.WHITE;
                }
                view.findViewById(R.id.listRootLayout).setBackgroundColor(value);
            } else {
                view.findViewById(R.id.listRootLayout).setBackgroundColor(Color.WHITE);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The action bar is first built here and then rebuilt in onViewCreated.
        setCustomActionBar();
        setIsAuthTokenRequired(true);
        setEnableLoaderView(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (!isToolbarAlreadyAligned) {
            // Runs on the first options-menu creation after the flag was reset.
            view.invalidateActionBar();
            isToolbarAlreadyAligned = true;
        }
    }

    @Override
    protected BaseListAdapter<Playlist> createAdapter() {
        final CustomPlaylistGridAdapter adapter = new CustomPlaylistGridAdapter(getActivity());
        adapter.setOnSubItemClickListener(this);

        return adapter;
    }

    @Override
    protected APIRequest.Builder getRequestBuilder() {
        RequestBuilder.PlaylistsBuilder playlistsBuilder = RequestBuilder.getPlaylistsBuilder();
        // The request asks for no sorting, so the server's order is kept.
        playlistsBuilder.setSort(false);
        return playlistsBuilder;
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.GetPlaylists;
    }

    @Override
    public void onClick(View v, Playlist item, int position) {
        openPlayer(item);
    }

    private void openPlayer(Playlist playlist) {

        if (AppUtils.isPlaylistEmpty(playlist)) {
            AppUtils.showAlertDialogOneButton(getActivity(), AppUtils.getSongName(getActivity(), AudioPlayerFragment.screen_type.PLAYLIST));
        } else {

            // Inside the advanced audio player the playlist opens as a child of the parent
            // fragment; if setParentFragment was never called, the tap does nothing.
            if (getActivity() != null && getActivity() instanceof AdvanceAudioPlayerActivity) {
                if (parentFragment != null)
                    parentFragment.addChildFragment(4, ApplicationPager.createBundleFromCMSPlaylist(getContext(),playlist));
            } else
                ApplicationPager.openAdvancedAudioPlayerWithPlaylist(getActivity(), playlist);
        }
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected String getNoContentText() {
        return getString(R.string.no_playlist_available);
    }

    private void setCustomActionBar() {

        view = new CustomCenterTextActionBar(getContext(), R.layout.custom_action_bar_playlist_center_text);
        ActionBarUtils.setCustomView(getBaseActivity(), view);
        ActionBarUtils.setDisplayShowCustomEnabled(getBaseActivity(), true);
        ((Toolbar) view.getParent()).setContentInsetsAbsolute(0, 0);
        ActionBarUtils.setTitle(getBaseActivity(), "");
        ActionBarUtils.setCustomHeaderTitle(getBaseActivity(), getString(R.string.suggested_playlists_title), true);


        final ImageView view_back = (ImageView) view.findViewById(R.id.toolbar_btn_back);
        view_back.setImageResource(R.drawable.back_down);
        AppUtils.setHomeAndMenuOptions(view, CmsPlaylistFragment.this, getActivity());
        View logo = view.findViewById(R.id.custom_header_logo);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) logo.getLayoutParams();
        // The logo's params are set back unchanged, and then the logo is hidden.
        logo.setLayoutParams(lp);
        logo.setVisibility(View.GONE);
        View toolBar = view.findViewById(R.id.home_button_feeds);
        toolBar.setBackgroundColor(Color.BLACK);
        AppUtils.changeHeaderImageViewTintColor(getContext(), view_back);
        // Applies the server header colour, which may override the black set just above.
        AppUtils.changeHeaderBackgroundFromApi(getContext(), view.findViewById(R.id.home_button_feeds));

    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; other ids are ignored.
        switch (v.getId()) {

            case R.id.toolbar_btn_back:
                getActivity().onBackPressed();
                break;

        }
    }

    public void setParentFragment(AapPlaylistParentFragment parentFragment) {
        this.parentFragment = parentFragment;
    }
}
