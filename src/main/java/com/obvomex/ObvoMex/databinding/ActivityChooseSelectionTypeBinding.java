/*
 * Holds direct references to the views of the activity_choose_selection_type layout: a ScrollView
 * root containing two WebViews and two text views. The layout declares no variables, so inflating,
 * binding and the rebind cycle only find views and track a dirty flag; they never set any view
 * content.
 */
package com.obvomex.ObvoMex.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView;

public class ActivityChooseSelectionTypeBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its slot in the array that mapBindings fills. Slot 0 is the root, so ids
   * start at 1, and each slot must match the index used by the cast in the constructor.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.triatnc, 1);
    sViewsWithIds.put(R.id.tv_tnc, 2);
    sViewsWithIds.put(R.id.regulartnc, 3);
    sViewsWithIds.put(R.id.tv_regular, 4);
  }

  // views
  @NonNull
  public final WebView regulartnc;

  @NonNull
  public final WebView triatnc;

  @NonNull
  public final RobotoMediumTextView tvRegular;

  @NonNull
  public final RobotoMediumTextView tvTnc;

  /**
   * Starts with every bit set, so the binding counts as pending before its first pass.
   */
  private long mDirtyFlags = -1;
  @NonNull
  private final ScrollView mboundView0;

  /**
   * mapBindings gets 5 slots: the root plus four id-mapped views. Each cast reads the slot set in
   * the static block; for example, R.id.tv_regular at slot 4 becomes tvRegular.
   */
  public ActivityChooseSelectionTypeBinding(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    super(bindingComponent, root, 0);
    final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
    this.mboundView0 = (ScrollView) bindings[0];
    // Clears the layout tag that bind checked, and setRootTag then stores this binding on the root
    // so it can be found again from the view.
    this.mboundView0.setTag(null);
    this.regulartnc = (WebView) bindings[3];
    this.triatnc = (WebView) bindings[1];
    this.tvRegular = (RobotoMediumTextView) bindings[4];
    this.tvTnc = (RobotoMediumTextView) bindings[2];
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Sets the single flag under the lock and schedules a rebind pass, which ends in
   * executeBindings.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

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
   * There are no variables, so every id is accepted and its value ignored.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    return true;
  }

  /**
   * Nothing observable is bound, so a field change never calls for a rebind.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * Takes and resets the flags under the lock; no view is updated, because the layout has no
   * expressions.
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
   * These overloads fill in the default component. The attachToRoot form goes through
   * DataBindingUtil, while the LayoutInflater-only form inflates with no parent and binds
   * directly.
   */
  @NonNull
  public static ActivityChooseSelectionTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityChooseSelectionTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<ActivityChooseSelectionTypeBinding>inflate(inflater, R.layout.activity_choose_selection_type, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static ActivityChooseSelectionTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityChooseSelectionTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    return bind(inflater.inflate(R.layout.activity_choose_selection_type, null, false), bindingComponent);
  }
  @NonNull
  public static ActivityChooseSelectionTypeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  /**
   * Rejects any view whose tag is not the one this layout's root carries, so a view from another
   * layout fails at once with a RuntimeException.
   */
  @NonNull
  public static ActivityChooseSelectionTypeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    if (!"layout/activity_choose_selection_type_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ActivityChooseSelectionTypeBinding(bindingComponent, view);
  }
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
