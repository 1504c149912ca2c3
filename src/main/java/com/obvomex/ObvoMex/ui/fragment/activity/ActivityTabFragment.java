/*
 * A three-page tab container for my discussions, conversations and notifications. getPageTitle and
 * getItem map positions 0 to 2 to matching titles and fragments, and getPageCount reports 3. App
 * actions from child pages are passed up the hierarchy rather than handled here.
 */
package com.obvomex.ObvoMex.ui.fragment.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.fragment.AppNavigator;
import com.obvomex.ObvoMex.ui.fragment.MyDiscussionsFragment;
import com.obvomex.ObvoMex.ui.fragment.TabPageFragment;

public class ActivityTabFragment extends TabPageFragment implements AppNavigator {

    public ActivityTabFragment() {
        super();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    protected CharSequence getTitle() {
        return super.getTitle();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions must stay in step with getItem and getPageCount. Any position outside 0 to 2
        // throws.
        switch (position) {
            case 0:
                return getString(R.string.title_page_my_discussions);
            case 1:
                return getString(R.string.title_page_conversations);
            case 2:
                return getString(R.string.title_page_notifications);
        }
        throw new IllegalArgumentException("position > count");
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // The first page comes from a companion factory. The other two are created by
                // class name with an empty Bundle.
                return MyDiscussionsFragment.Companion.getInstance();
            case 1:
                return Fragment.instantiate(getActivity(),
                        ConversationsFragment.class.getName(),
                        new Bundle(0));
            case 2:
                return Fragment.instantiate(getActivity(),
                        NotificationsFragment.class.getName(),
                        new Bundle(0));
        }
        throw new IllegalArgumentException("position > count");
    }

    @Override
    public void onShowAppAction(int actionId, Object object) {
        // The parent fragment gets first chance to handle the action, then the activity. If
        // neither implements AppNavigator, the action is dropped.
        if (getParentFragment() instanceof AppNavigator) {
            ((AppNavigator) getParentFragment()).onShowAppAction(actionId, object);
        } else if (getActivity() instanceof AppNavigator) {
            ((AppNavigator) getActivity()).onShowAppAction(actionId, object);
        }
    }

    /**
     * Changes of the content fragment are ignored here.
     */
    @Override
    public void onContentFragmentChanged(Fragment fagment) {
    }

    @Override
    public int getPageCount() {
        return 3;
    }
}
