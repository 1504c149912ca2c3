/*
 * Wraps the activity_package_plan_list layout, whose only bound view is its root RecyclerView,
 * exposed as list. With no variables or expressions, the class only finds that view and keeps the
 * dirty flag that the binding framework polls.
 */
package com.obvomex.ObvoMex.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;

public class ActivityPackagePlanListBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * This is null because no child view is mapped; the root is found through slot 0 alone.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  // views
  @NonNull
  public final RecyclerView list;

  /**
   * All bits stay set until the first pass, so hasPendingBindings reports true.
   */
  private long mDirtyFlags = -1;

  public ActivityPackagePlanListBinding(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    super(bindingComponent, root, 0);
    // One slot is enough: index 0 holds the root, which is the RecyclerView itself.
    final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
    this.list = (RecyclerView) bindings[0];
    // Clears the layout tag that bind checked, before setRootTag stores this binding on the view.
    this.list.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Resets to the single flag under the lock and asks for a rebind.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  /**
   * Returns true while any flag bit is set, that is, until executeBindings runs.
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
   * Accepts any variable id and stores nothing.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    return true;
  }

  /**
   * No observed fields exist, so no change ever requests a rebind.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * Only resets the flags; there is nothing to write into the view.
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
  @NonNull
  public static ActivityPackagePlanListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityPackagePlanListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<ActivityPackagePlanListBinding>inflate(inflater, R.layout.activity_package_plan_list, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static ActivityPackagePlanListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityPackagePlanListBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    // Inflates without a parent, so the root gets no layout params from a container.
    return bind(inflater.inflate(R.layout.activity_package_plan_list, null, false), bindingComponent);
  }
  @NonNull
  public static ActivityPackagePlanListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  /**
   * The tag test keeps a view inflated from another layout from being bound; a mismatch throws,
   * reporting the tag that was found.
   */
  @NonNull
  public static ActivityPackagePlanListBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    if (!"layout/activity_package_plan_list_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ActivityPackagePlanListBinding(bindingComponent, view);
  }
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
