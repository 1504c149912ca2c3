package com.obvomex.ObvoMex.ui.fragment.utils;

import com.obvomex.ObvoMex.ui.fragment.BaseFragment;

/**
 * Something that shows fragments in a container of its own (an activity, or a fragment for its
 * children): it makes the segues to them, shows them and pops them.
 */
public interface NavigationFragmentManager {

    <T extends BaseFragment> SegueBuilder<T> getSegueBuilderTo(Class<T> destination);

    <T extends BaseFragment> T segueToFragment(SegueBuilder.PendingFragment<T> fragment);

    boolean popBackStackFragment();
}
