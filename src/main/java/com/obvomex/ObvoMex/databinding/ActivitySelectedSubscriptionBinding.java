/*
 * Gives typed access to the 26 views of the activity_selected_subscription layout. These are a
 * FrameLayout root holding a package details card, a card containing the trial description
 * WebView, a basic details form (name, gender, address, country, state, city, zip and mobile
 * fields), a size list and a confirm label. No variables or expressions are bound, so the class
 * only looks views up and runs the dirty-flag cycle the framework expects.
 */
package com.obvomex.ObvoMex.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.custom.MultipleSelectedDropDownListLable;
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView;
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView;
import com.obvomex.ObvoMex.ui.widget.base.BaseCustomEditText;

public class ActivitySelectedSubscriptionBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Each id gets a fixed slot from 1 to 25, with slot 0 being the root. The constructor's casts
   * read these same slots, so adding or reordering an entry means updating the casts and the slot
   * count passed to mapBindings as well.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.cvPackageDetails, 1);
    sViewsWithIds.put(R.id.tvPackageName, 2);
    sViewsWithIds.put(R.id.tvDuration, 3);
    sViewsWithIds.put(R.id.tvTrail, 4);
    sViewsWithIds.put(R.id.tvPrice, 5);
    sViewsWithIds.put(R.id.tvChargedLable, 6);
    sViewsWithIds.put(R.id.tvwChargedLable, 7);
    sViewsWithIds.put(R.id.rootWebView, 8);
    sViewsWithIds.put(R.id.wv_trial_description, 9);
    sViewsWithIds.put(R.id.cvBasicDetails, 10);
    sViewsWithIds.put(R.id.tvbasicDetails, 11);
    sViewsWithIds.put(R.id.etFirstName, 12);
    sViewsWithIds.put(R.id.etLastName, 13);
    sViewsWithIds.put(R.id.btnGender, 14);
    sViewsWithIds.put(R.id.line_address, 15);
    sViewsWithIds.put(R.id.labele_address, 16);
    sViewsWithIds.put(R.id.btCountry, 17);
    sViewsWithIds.put(R.id.btState, 18);
    sViewsWithIds.put(R.id.etCity, 19);
    sViewsWithIds.put(R.id.etAddress, 20);
    sViewsWithIds.put(R.id.etZipCode, 21);
    sViewsWithIds.put(R.id.etMobile, 22);
    sViewsWithIds.put(R.id.llSize, 23);
    sViewsWithIds.put(R.id.rvSize, 24);
    sViewsWithIds.put(R.id.tvConfirm, 25);
  }

  // views
  @NonNull
  public final FrameLayout baseframe;

  /**
   * The country, state and gender pickers all use the same custom drop-down type.
   */
  @NonNull
  public final MultipleSelectedDropDownListLable btCountry;

  @NonNull
  public final MultipleSelectedDropDownListLable btState;

  @NonNull
  public final MultipleSelectedDropDownListLable btnGender;

  @NonNull
  public final CardView cvBasicDetails;

  @NonNull
  public final CardView cvPackageDetails;

  /**
   * The text inputs of the basic details form all share the custom edit text type.
   */
  @NonNull
  public final BaseCustomEditText etAddress;

  @NonNull
  public final BaseCustomEditText etCity;

  @NonNull
  public final BaseCustomEditText etFirstName;

  @NonNull
  public final BaseCustomEditText etLastName;

  @NonNull
  public final BaseCustomEditText etMobile;

  @NonNull
  public final BaseCustomEditText etZipCode;

  @NonNull
  public final RobotoMediumTextView labeleAddress;

  /**
   * Typed as plain View, so widget-specific methods need a cast.
   */
  @NonNull
  public final View lineAddress;

  @NonNull
  public final LinearLayout llSize;

  /**
   * Despite its name this field is a CardView; the WebView inside it is wvTrialDescription.
   */
  @NonNull
  public final CardView rootWebView;

  @NonNull
  public final RecyclerView rvSize;

  @NonNull
  public final RobotoMediumTextView tvChargedLable;

  @NonNull
  public final RobotoMediumTextView tvConfirm;

  @NonNull
  public final RobotoRegularTextView tvDuration;

  @NonNull
  public final RobotoMediumTextView tvPackageName;

  @NonNull
  public final RobotoMediumTextView tvPrice;

  @NonNull
  public final RobotoMediumTextView tvTrail;

  @NonNull
  public final RobotoRegularTextView tvbasicDetails;

  @NonNull
  public final RobotoMediumTextView tvwChargedLable;

  @NonNull
  public final WebView wvTrialDescription;

  /**
   * All bits stay set until the first executeBindings, so a pending pass is reported.
   */
  private long mDirtyFlags = -1;

  public ActivitySelectedSubscriptionBinding(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    super(bindingComponent, root, 0);
    // 26 slots are passed: one for the root plus the 25 mapped ids. For example, R.id.etZipCode
    // sits in slot 21 and is cast to BaseCustomEditText below.
    final Object[] bindings = mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds);
    this.baseframe = (FrameLayout) bindings[0];
    // Clears the layout tag that bind verified; setRootTag below then links this binding to the
    // root view.
    this.baseframe.setTag(null);
    this.btCountry = (MultipleSelectedDropDownListLable) bindings[17];
    this.btState = (MultipleSelectedDropDownListLable) bindings[18];
    this.btnGender = (MultipleSelectedDropDownListLable) bindings[14];
    this.cvBasicDetails = (CardView) bindings[10];
    this.cvPackageDetails = (CardView) bindings[1];
    this.etAddress = (BaseCustomEditText) bindings[20];
    this.etCity = (BaseCustomEditText) bindings[19];
    this.etFirstName = (BaseCustomEditText) bindings[12];
    this.etLastName = (BaseCustomEditText) bindings[13];
    this.etMobile = (BaseCustomEditText) bindings[22];
    this.etZipCode = (BaseCustomEditText) bindings[21];
    this.labeleAddress = (RobotoMediumTextView) bindings[16];
    this.lineAddress = (View) bindings[15];
    this.llSize = (LinearLayout) bindings[23];
    this.rootWebView = (CardView) bindings[8];
    this.rvSize = (RecyclerView) bindings[24];
    this.tvChargedLable = (RobotoMediumTextView) bindings[6];
    this.tvConfirm = (RobotoMediumTextView) bindings[25];
    this.tvDuration = (RobotoRegularTextView) bindings[3];
    this.tvPackageName = (RobotoMediumTextView) bindings[2];
    this.tvPrice = (RobotoMediumTextView) bindings[5];
    this.tvTrail = (RobotoMediumTextView) bindings[4];
    this.tvbasicDetails = (RobotoRegularTextView) bindings[11];
    this.tvwChargedLable = (RobotoMediumTextView) bindings[7];
    this.wvTrialDescription = (WebView) bindings[9];
    setRootTag(root);
    // Ending the constructor with invalidateAll queues the first rebind pass right away.
    invalidateAll();
  }

  /**
   * Sets the single flag under the lock and requests a rebind pass.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  /**
   * Reports a pending pass as long as any flag bit remains set.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  /**
   * The layout has no variables, so any id is reported as handled and the value is discarded.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    return true;
  }

  /**
   * No observable fields are tracked, so changes never trigger a rebind.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * Consumes and clears the flags under the lock. There is no expression to evaluate, so the views
   * keep whatever content other code sets on them.
   */
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    // batch finished
  }
  /**
   * Fills in the default binding component and delegates to the four-argument form.
   */
  @NonNull
  public static ActivitySelectedSubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivitySelectedSubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<ActivitySelectedSubscriptionBinding>inflate(inflater, R.layout.activity_selected_subscription, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static ActivitySelectedSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  /**
   * Inflates with no parent and passes the result to bind, which checks its tag.
   */
  @NonNull
  public static ActivitySelectedSubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    return bind(inflater.inflate(R.layout.activity_selected_subscription, null, false), bindingComponent);
  }
  @NonNull
  public static ActivitySelectedSubscriptionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  /**
   * Only the root of this layout carries the tag checked here; any other view throws, reporting
   * the tag it had.
   */
  @NonNull
  public static ActivitySelectedSubscriptionBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    if (!"layout/activity_selected_subscription_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ActivitySelectedSubscriptionBinding(bindingComponent, view);
  }
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
