/*
 * Binds the item_package_plan_list layout, a row showing a package's name, price, plan type, web
 * description, plan-selection dropdown with arrow, trial text and buy-now text, and also holds a
 * PackagePlans value set through the packagePlan variable. The constructor fills an 11-slot array
 * through mapBindings and the static id table, then casts each slot into a field. setVariable
 * routes the packagePlan id to setPackagePlan, but executeBindings only clears the dirty flag, so
 * this class never writes the stored plan into the views.
 */
package com.obvomex.ObvoMex.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvomex.ObvoMex.BR;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.PackagePlans;
import com.obvomex.ObvoMex.ui.widget.RobotoBoldTextView;
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView;
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView;

/**
 * The type Item package plan list binding.
 */
public class ItemPackagePlanListBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Set through setVariable or setPackagePlan and returned unchanged by getPackagePlan; a null
     * value is stored as is.
     */
    private PackagePlans mPackagePlan;
    private long mDirtyFlags = -1L;
    public final ImageView arrowIcon;
    public final View dividerLine;
    private final LinearLayout mboundView0;
    public final RelativeLayout planSelectionDropdown;
    public final RobotoMediumTextView tvBuyNow;
    public final RobotoBoldTextView tvPackageName;
    public final RobotoBoldTextView tvPackagePlanType;
    public final RobotoMediumTextView tvPackagePrice;
    public final RobotoRegularTextView tvSelectedPlanType;
    public final RobotoMediumTextView tvTrialText;
    public final WebView wvPackageDescription;

    public ItemPackagePlanListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 11 slots: the root sits at 0 by its layout tag and ten ids fill 1 to 10; for example
        // R.id.tv_package_price maps to 3 and becomes tvPackagePrice.
        Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.arrowIcon = (ImageView) bindings[8];
        // dividerLine is held as a plain View, so whatever view type the layout uses at that id
        // casts without error.
        this.dividerLine = (View) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.planSelectionDropdown = (RelativeLayout) bindings[6];
        this.tvBuyNow = (RobotoMediumTextView) bindings[10];
        this.tvPackageName = (RobotoBoldTextView) bindings[2];
        this.tvPackagePlanType = (RobotoBoldTextView) bindings[4];
        this.tvPackagePrice = (RobotoMediumTextView) bindings[3];
        this.tvSelectedPlanType = (RobotoRegularTextView) bindings[7];
        this.tvTrialText = (RobotoMediumTextView) bindings[9];
        this.wvPackageDescription = (WebView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Sets bit 1, value 2, where the other bindings use 1; hasPendingBindings only tests
            // for nonzero, so the chosen bit changes nothing there.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any id other than BR.packagePlan returns false and stores nothing; a matching id with a
        // value of another type throws ClassCastException at the cast.
        if (BR.packagePlan != variableId) {
            variableSet = false;
        } else {
            setPackagePlan((PackagePlans) variable);
        }
        return variableSet;
    }

    public void setPackagePlan(PackagePlans packagePlans) {
        // Only the field changes here: no dirty bit is set and no rebind is requested.
        this.mPackagePlan = packagePlans;
    }

    public PackagePlans getPackagePlan() {
        return this.mPackagePlan;
    }

    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is all this pass does, so the plan object reaches no view here.
            this.mDirtyFlags = 0;
        }
    }

    public static ItemPackagePlanListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemPackagePlanListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ItemPackagePlanListBinding) DataBindingUtil.inflate(inflater, R.layout.item_package_plan_list, root, attachToRoot, bindingComponent);
    }

    public static ItemPackagePlanListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ItemPackagePlanListBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_package_plan_list, null, false), bindingComponent);
    }

    public static ItemPackagePlanListBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemPackagePlanListBinding bind(View view, DataBindingComponent bindingComponent) {
        // Binding a view from another layout is rejected here; a mismatched or null tag throws
        // with the tag in the message.
        if ("layout/item_package_plan_list_0".equals(view.getTag())) {
            return new ItemPackagePlanListBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider_line, 1);
        sViewsWithIds.put(R.id.tv_package_name, 2);
        sViewsWithIds.put(R.id.tv_package_price, 3);
        sViewsWithIds.put(R.id.tv_package_plan_type, 4);
        sViewsWithIds.put(R.id.wv_package_description, 5);
        sViewsWithIds.put(R.id.plan_selection_dropdown, 6);
        sViewsWithIds.put(R.id.tv_selected_plan_type, 7);
        sViewsWithIds.put(R.id.arrow_icon, 8);
        sViewsWithIds.put(R.id.tv_trial_text, 9);
        sViewsWithIds.put(R.id.tv_buy_now, 10);
    }
}
