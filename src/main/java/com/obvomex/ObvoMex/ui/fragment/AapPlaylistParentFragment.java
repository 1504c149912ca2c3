/*
 * Shows one child screen at a time in the fragment container, chosen by an integer action: the
 * combined playlist screen, suggested playlists only, the user's playlists only, or a read-only
 * audio player. It also paints the root and container views with the background color from the app
 * settings, falling back to white. Each playlist child gets this fragment as its parent so it can
 * call addChildFragment to swap the child that is shown. The player action always paints white,
 * and each playlist action reapplies the setting's color.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.AapSetting;
import com.obvomex.ObvoMex.ui.fragment.activity.ExistingPlaylistFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.StringUtils;

public class AapPlaylistParentFragment extends BaseFragment implements SearchView.OnQueryTextListener {
    /**
     * Action codes read from the "action" argument; ACTION_SEARCH has no case in getChildFragment
     * and so shows the combined playlist screen.
     */
    public static final int ACTION_BOTH_PLAYLIST = 1;//Suggested Playlist, My playlist
    public static final int ACTION_SUGGESTED_PLAYLIST = 2;//Suggested Playlist only
    public static final int ACTION_MY_PLAYLIST = 3;//My playlist only
    public static final int ACTION_PLAYER = 4;
    public static final int ACTION_SEARCH = 5;
    public static final String ACTION = "action";

    /**
     * The inner rootPlaylist view rather than the inflated root; both views must be set before
     * changeColorFromApi runs.
     */
    View rootView;
    View fragView;





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_parent_playlist, null);
        this.rootView = rootView.findViewById(R.id.rootPlaylist);
        fragView  = rootView.findViewById(R.id.fragmentContainerLayout);
        changeColorFromApi();
        // getArguments must be non-null; a missing action gives -1, which the default case turns
        // into the combined playlist screen.
        int action = getArguments().getInt(ACTION, -1);
        addChildFragment(action, null);
        // Reset the stored action to the default after opening the player
        if (action == ACTION_PLAYER) {
            // When the view is created again, the combined playlist screen is shown instead of
            // reopening the player.
            getArguments().putInt(ACTION, ACTION_BOTH_PLAYLIST);
        }
        return rootView;
    }



    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Replaces whatever child is in the container; the bundle is used only by the player action.
     */
    public void addChildFragment(int action, Bundle bundle) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.fragmentContainerLayout, getChildFragment(action, bundle));

        fragmentTransaction.commit();
    }

    /**
     * With no setting the colors are left unchanged; a blank color or one that Color.parseColor
     * rejects with IllegalArgumentException paints both views white.
     */
    private void changeColorFromApi() {
        AapSetting aapSetting = AppUtils.getAapSetting();

        if(aapSetting!=null){

            if(!StringUtils.isBlank(aapSetting.getAap_bck_color())){
                try {
                    rootView.setBackgroundColor(Color.parseColor(aapSetting.getAap_bck_color()));
                    fragView.setBackgroundColor(Color.parseColor(aapSetting.getAap_bck_color()));
                } catch (IllegalArgumentException e) {
                    rootView.setBackgroundColor(Color.WHITE);
                    fragView.setBackgroundColor(Color.WHITE);
                }
            }else{
                rootView.setBackgroundColor(Color.WHITE);
                fragView.setBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * Each playlist case reapplies the setting's color because an earlier player screen may have
     * painted both views white.
     */
    private Fragment getChildFragment(int action, Bundle bundle) {

        Fragment fragment;
        switch (action) {
            case ACTION_BOTH_PLAYLIST:
                changeColorFromApi();
                fragment = createPlaylistFragment();
                break;

            case ACTION_PLAYER:
                rootView.setBackgroundColor(Color.WHITE);
                fragView.setBackgroundColor(Color.WHITE);
                fragment = createPlayerFragment(bundle);
                break;

            case ACTION_SUGGESTED_PLAYLIST:
                changeColorFromApi();
                fragment = createCMSPlaylistFragment();
                break;

            case ACTION_MY_PLAYLIST:
                changeColorFromApi();
                fragment = createExistingPlaylistFragment();
                break;

            default:
                changeColorFromApi();
                fragment = createPlaylistFragment();
                break;
        }
        return fragment;
    }

    private Fragment createPlayerFragment(Bundle bundle) {
        // With a null bundle, this fragment's own arguments are passed on and receive the
        // isInReadMode flag as well.
        if (bundle == null) {
            bundle = getArguments();
        }
        bundle.putBoolean("isInReadMode", true);
        AudioPlayerReadOnlyFragment fragment = new AudioPlayerReadOnlyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private Fragment createSearchFragment() {
        return null;
    }

    private Fragment createExistingPlaylistFragment() {
        ExistingPlaylistFragment fragment = new ExistingPlaylistFragment();
        fragment.setParentFragment(this);
        return fragment;
    }

    private Fragment createCMSPlaylistFragment() {
        CmsPlaylistFragment fragment = new CmsPlaylistFragment();
        fragment.setParentFragment(this);
        return fragment;
    }

    private Fragment createPlaylistFragment() {
        PlaylistFragment fragment = new PlaylistFragment();
        fragment.setParentFragment(this);
        return fragment;
    }

    /**
     * Returning false leaves the submit to the SearchView's default handling.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    /**
     * Returning false leaves text changes to the SearchView's default handling.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }

    /**
     * Asks for confirmation: OK finishes the given activity with RESULT_CANCELED, Cancel only
     * closes the dialog, and the dialog cannot be dismissed in any other way.
     */
    private void showAlertDialog(final Activity activity, String message) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.client_name)
                        .setMessage(message);

        builder.setCancelable(false);
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            }

        });
        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        // The buttons are looked up after show, because the dialog creates them only then; they
        // are tinted with the primary color.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (positiveButton != null)
            positiveButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        if (negativeButton != null) {
            negativeButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        }
    }

}
