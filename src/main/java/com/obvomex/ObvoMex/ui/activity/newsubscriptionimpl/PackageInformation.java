/*
 * Keeps one shared holder, created on the first getInstance call, for the selected package plan,
 * the current package plan and the subscription packages detail, which any code in the process can
 * read and write. Each field starts null, each setter replaces it outright, and clearData sets all
 * three back to null.
 */
package com.obvomex.ObvoMex.ui.activity.newsubscriptionimpl;

import com.obvomex.ObvoMex.api.model.response.CurrentPackagePlan;
import com.obvomex.ObvoMex.api.model.response.newsubscriptionflow.PackagePlan;
import com.obvomex.ObvoMex.api.model.response.newsubscriptionflow.SubscriptionPackagesDetail;

/** Holds the package data shared across the subscription flow. */
public class PackageInformation {
    private static PackageInformation packageInformation;
    private CurrentPackagePlan currentPackagePlan;
    private SubscriptionPackagesDetail subscriptionPackagesDetail;
    private PackagePlan packagePlan;

    /**
     * Created lazily on first call; later calls return the same object.
     */
    public static PackageInformation getInstance() {
        if (packageInformation == null) {
            packageInformation = new PackageInformation();
        }
        return packageInformation;
    }

    public PackagePlan getPackagePlan() {
        return packagePlan;
    }

    public void setPackagePlan(PackagePlan packagePlan) {
        this.packagePlan = packagePlan;
    }

    public CurrentPackagePlan getCurrentPackagePlan() {
        return currentPackagePlan;
    }

    public void setCurrentPackagePlan(CurrentPackagePlan currentPackagePlan) {
        this.currentPackagePlan = currentPackagePlan;
    }

    public SubscriptionPackagesDetail getSubscriptionPackagesDetail() {
        return subscriptionPackagesDetail;
    }

    public void setSubscriptionPackagesDetail(SubscriptionPackagesDetail subscriptionPackagesDetail) {
        this.subscriptionPackagesDetail = subscriptionPackagesDetail;
    }

    /**
     * The instance itself survives clearing, so the getters return null until new values are set.
     */
    public void clearData(){
        currentPackagePlan = null;
        subscriptionPackagesDetail =null;
        packagePlan =null;
    }
}
