/*
 * Single callback that reports the position of the package that was clicked.
 */
package com.obvomex.ObvoMex.listeners.newsubscriptionimpl;

public interface PackageSelectionListener {
    void onPackageClick(int position);
}
