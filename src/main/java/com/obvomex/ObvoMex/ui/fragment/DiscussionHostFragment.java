package com.obvomex.ObvoMex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.fragment.activity.DiscussionChatFragment;
import com.obvomex.ObvoMex.utils.ViewUtils;

/**
 * holder for discussion
 * this fragment hosts a chat fragment or a profile fragment inside a single container
 */
public class DiscussionHostFragment extends BaseFragment implements AppNavigator {
    /**
     * The container id is generated once per class load, so every instance of this fragment gives
     * its FrameLayout the same id.
     */
    private static final int ID;
    private static final String ARG_KEY_SHOW_WHAT = "ARG_SHOW_WHAT";
    private static final String ARG_VAL_SHOW_CHAT = "ARG_VAL_SHOW_CHAT";
    private static final String ARG_VAL_SHOW_INFO = "ARG_VAL_SHOW_INFO";
    static {
        ID = ViewUtils.generateViewId();
    }

    public DiscussionHostFragment() {

    }

    /**
     * build a bundle that contains information to display {@link ProfileFragment}
     *
     * @param bundle $Bundle to attach this information
     * @return $Bundle containing information from parameter $bundle
     */
    public static final Bundle generateBundleForShowingInfo(Bundle bundle) {
        // Overwrites any earlier show-what value in the caller's bundle and returns that same
        // bundle, so calls can be chained.
        bundle.putString(ARG_KEY_SHOW_WHAT, ARG_VAL_SHOW_INFO);
        return bundle;
    }

    /**
     * build a bundle that contains information to display {@link DiscussionChatFragment}
     *
     * @param bundle $Bundle to attach this information
     * @return $Bundle containing information from parameter $bundle
     */
    public static final Bundle generateBundleForShowingChat(Bundle bundle) {
        // Same key as the info variant, so whichever generator runs last decides what is shown.
        bundle.putString(ARG_KEY_SHOW_WHAT, ARG_VAL_SHOW_CHAT);
        return bundle;
    }

    @Override
    protected void onUpdateUI() {
        super.onUpdateUI();
        // Every UI update shows the view named by the show-what argument without animation,
        // defaulting to the chat.
        Bundle args = getArguments();
        if (args != null && ARG_VAL_SHOW_INFO.equals(args.getString(ARG_KEY_SHOW_WHAT)))
            showProfileInfo(false);
        else
            showDiscussionChat(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout main = new FrameLayout(inflater.getContext());
        // The child segues target this id, so the container must carry it before any child
        // fragment is shown.
        main.setId(ID);
        main.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return main;
    }

    /**
     * display {@link DiscussionChatFragment} inside this fragment's container
     *
     * @param animated $boolean animated
     */
    private void showDiscussionChat(boolean animated) {
        // The chat enters from the bottom and leaves upward; popping back reverses the direction.
        getInerSegueBuilderTo(DiscussionChatFragment.class, ID)
                .withArgs(getArguments())
                .animate(animated)
                .setCustomAnimations(
                        R.anim.slide_in_from_bottom,
                        R.anim.slide_out_to_top,
                        R.anim.slide_in_from_top,
                        R.anim.slide_out_to_bottom
                )
                .segueTo();

    }

    /**
     * display {@link ProfileFragment} inside this fragment's container
     *
     * @param animated $boolean animated
     */
    private void showProfileInfo(boolean animated) {
        // The profile slides the opposite way to the chat, so switching between them reads as
        // moving down and back up.
        getInerSegueBuilderTo(ProfileFragment.class, ID)
                .withArgs(getArguments())
                .animate(animated)
                .setCustomAnimations(
                        R.anim.slide_in_from_top,
                        R.anim.slide_out_to_bottom,
                        R.anim.slide_in_from_bottom,
                        R.anim.slide_out_to_top
                )
                .segueTo();
    }

    @Override
    public void onContentFragmentChanged(Fragment fragment) {

    }

    /**
     * Replaces this fragment's arguments with the action data, so later segues pass that data on,
     * then hands the action up the hierarchy.
     */
    @Override
    public void onShowAppAction(int whichAction, Object data) {

        //get the argument
        Bundle mArgs = getArguments();
        // Throws if the fragment has no arguments, and the cast below throws if data is not a
        // Bundle.
        mArgs.clear();
        mArgs.putAll((Bundle) data);
        // A parent fragment takes precedence over the activity; if neither is an AppNavigator the
        // action is dropped.
        if (getParentFragment() instanceof AppNavigator)
            ((AppNavigator) (getParentFragment())).onShowAppAction(whichAction, data);
        else if (getActivity() instanceof AppNavigator)
            ((AppNavigator) getActivity()).onShowAppAction(whichAction, data);
    }
}
