package com.obvomex.ObvoMex.ui.fragment.utils;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvomex.ObvoMex.ui.fragment.BaseFragment;

/**
 * A move ("segue") to a fragment: its class, arguments, container and whether it goes on the back
 * stack, handed to the NavigationFragmentManager that shows it. Fragments are tagged with the back
 * stack's size when they are added, so the top one is found by tag "count - 1".
 */
public class SegueBuilder<T extends BaseFragment> {

    /** A segue ready to be shown (or kept until its owner can show it). */
    public static class PendingFragment<T extends BaseFragment> {
        final Class<T> destination;
        final Bundle args;
        final int containerId;
        final boolean addToBackStack;
        final boolean animate;
        final int[] animations;
        final String tag;

        PendingFragment(Class<T> destination, Bundle args, int containerId, boolean addToBackStack, boolean animate, int[] animations, String tag) {
            this.destination = destination;
            this.args = args;
            this.containerId = containerId;
            this.addToBackStack = addToBackStack;
            this.animate = animate;
            this.animations = animations;
            this.tag = tag;
        }

        public boolean isAddedToBackStack() {
            return addToBackStack;
        }
    }

    private final NavigationFragmentManager owner;
    private final Class<T> destination;
    private final int containerId;
    private Bundle args;
    private boolean addToBackStack;
    private boolean animate;
    private int[] animations;
    private String tag;

    public SegueBuilder(NavigationFragmentManager owner, Class<T> destination, int containerId) {
        this.owner = owner;
        this.destination = destination;
        this.containerId = containerId;
    }

    public SegueBuilder<T> withArgs(Bundle args) {
        this.args = args;
        return this;
    }

    public SegueBuilder<T> addToBackStack() {
        this.addToBackStack = true;
        return this;
    }

    public SegueBuilder<T> animate(boolean animate) {
        this.animate = animate;
        return this;
    }

    /** The fragment's tag (by default, the back stack's size when it is added). */
    public SegueBuilder<T> withTag(String tag) {
        this.tag = tag;
        return this;
    }

    /** The fragment's enter and exit animations (and the same when popped). */
    public SegueBuilder<T> setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        this.animations = new int[]{enter, exit, popEnter, popExit};
        return this;
    }

    /** Shows the fragment; null when its owner must wait (its state is saved) and will show it later. */
    public T segueTo() {
        return owner.segueToFragment(new PendingFragment<T>(destination, args, containerId, addToBackStack, animate, animations, tag));
    }

    /** Makes the fragment and puts it in the container, replacing what was there. */
    public static <T extends BaseFragment> T showFragment(FragmentActivity activity, FragmentManager fragmentManager, PendingFragment<T> pending) {
        T fragment;
        try {
            fragment = pending.destination.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Can't create " + pending.destination.getName(), e);
        }
        if (pending.args != null) fragment.setArguments(new Bundle(pending.args));
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (pending.animations != null) {
            transaction.setCustomAnimations(pending.animations[0], pending.animations[1], pending.animations[2], pending.animations[3]);
        } else if (pending.animate) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.replace(pending.containerId, fragment,
                pending.tag != null ? pending.tag : Integer.toString(fragmentManager.getBackStackEntryCount()));
        if (pending.addToBackStack) transaction.addToBackStack(pending.destination.getName());
        transaction.commitAllowingStateLoss();
        return fragment;
    }
}
