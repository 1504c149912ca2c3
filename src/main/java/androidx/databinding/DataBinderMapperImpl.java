/*
 * Maps each of the app's data-bound layouts to its generated binding class, in both directions.
 * getDataBinder takes a layout resource id and an inflated root view, checks that the view's tag
 * names the same layout, and builds the matching binding. getLayoutId takes such a tag string and
 * returns the layout id. Both switches use one tag format, "layout/<name>_0", so a tag passed to
 * getLayoutId, and the returned id passed back to getDataBinder, always passes the tag check.
 * convertBrIdToString turns binding variable ids into their names through a static lookup table.
 */
package androidx.databinding;

import android.util.SparseArray;
import android.view.View;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.databinding.ActivityChooseSelectionTypeBinding;
import com.obvomex.ObvoMex.databinding.ActivityPackagePlanListBinding;
import com.obvomex.ObvoMex.databinding.ActivitySelectedSubscriptionBinding;
import com.obvomex.ObvoMex.databinding.ChromecastMinibarLayoutBinding;
import com.obvomex.ObvoMex.databinding.FragmentProductVariantBinding;
import com.obvomex.ObvoMex.databinding.ItemPackagePlanListBinding;
import com.obvomex.ObvoMex.databinding.ItemSelectSizeBinding;
import com.obvomex.ObvoMex.databinding.LayoutDiscussionActions2Binding;
import com.obvomex.ObvoMex.databinding.LayoutDiscussionActionsAapBinding;
import com.obvomex.ObvoMex.databinding.LayoutDiscussionActionsAapCardBinding;
import com.obvomex.ObvoMex.databinding.LayoutDiscussionActionsAapNewCardBinding;
import com.obvomex.ObvoMex.databinding.LayoutDiscussionActionsBinding;
import com.obvomex.ObvoMex.databinding.LayoutDiscussionActionsNew2Binding;
import com.obvomex.ObvoMex.databinding.LayoutDiscussionActionsNewBinding;
import com.obvomex.ObvoMex.databinding.LayoutDiscussionActionsNewCrBinding;
import com.obvomex.ObvoMex.databinding.MusicBarLayoutBinding;
import com.obvomex.ObvoMex.databinding.PortraitAvpMetadataOverlayBinding;
import com.obvomex.ObvoMex.databinding.RowProductVariantBinding;
import com.obvomex.ObvoMex.databinding.RowVariantBinding;
import com.obvomex.ObvoMex.databinding.SpotifyMusicBarLayoutBinding;

/**
 * Handles only the twenty layouts listed in its switches. Any other id or tag falls through to
 * null or 0.
 */
class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Holds no state, so one instance can serve every lookup.
   */
  public DataBinderMapperImpl() {
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Case labels must be compile-time constants, so each R.layout field used here has to be a
    // constant int.
    switch (layoutId) {
      case  R.layout.activity_choose_selection_type: {
        // The root view's tag carries the layout identity. It is read as an Object, so a tag that
        // is not a String never equals the expected literal and is rejected by the check below.
        Object tag = view.getTag();
        // A missing tag ends the lookup with a RuntimeException before the comparison, so the
        // binding constructor never sees an untagged view.
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        // Calling equals on the literal keeps the test exact. A tag such as
        // "layout/activity_choose_selection_type_1", or one for another layout, is rejected, and
        // the message includes the received tag to show which view was passed.
        if (!"layout/activity_choose_selection_type_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_choose_selection_type is invalid. Received: " + tag);
        }
        // Each case returns from its own block, so no case falls through to the next one.
        return new ActivityChooseSelectionTypeBinding(component, view);
      }
      // Every case repeats the same three steps with its own layout name: a null tag check, an
      // exact tag match, then construction of the binding class for that layout.
      case  R.layout.activity_package_plan_list: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if (!"layout/activity_package_plan_list_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_package_plan_list is invalid. Received: " + tag);
        }
        return new ActivityPackagePlanListBinding(component, view);
      }
      case  R.layout.activity_selected_subscription: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if (!"layout/activity_selected_subscription_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_selected_subscription is invalid. Received: " + tag);
        }
        return new ActivitySelectedSubscriptionBinding(component, view);
      }
      case  R.layout.chromecast_minibar_layout: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if (!"layout/chromecast_minibar_layout_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for chromecast_minibar_layout is invalid. Received: " + tag);
        }
        return new ChromecastMinibarLayoutBinding(component, view);
      }
      case  R.layout.fragment_product_variant: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if (!"layout/fragment_product_variant_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for fragment_product_variant is invalid. Received: " + tag);
        }
        return new FragmentProductVariantBinding(component, view);
      }
      case  R.layout.item_package_plan_list: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if (!"layout/item_package_plan_list_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for item_package_plan_list is invalid. Received: " + tag);
        }
        return new ItemPackagePlanListBinding(component, view);
      }
      case  R.layout.item_select_size: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if (!"layout/item_select_size_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for item_select_size is invalid. Received: " + tag);
        }
        return new ItemSelectSizeBinding(component, view);
      }
      // The eight layout_discussion_actions variants have overlapping names, but the comparison is
      // exact. "layout/layout_discussion_actions_0" matches only this case and not
      // layout_discussion_actions_2, whose tag is "layout/layout_discussion_actions_2_0".
      case  R.layout.layout_discussion_actions: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if (!"layout/layout_discussion_actions_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for layout_discussion_actions is invalid. Received: " + tag);
        }
        return new LayoutDiscussionActionsBinding(component, view);
      }
      case  R.layout.layout_discussion_actions_2: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if (!"layout/layout_discussion_actions_2_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for layout_discussion_actions_2 is invalid. Received: " + tag);
        }
        return new LayoutDiscussionActions2Binding(component, view);
      }
      case  R.layout.layout_discussion_actions_aap: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if (!"layout/layout_discussion_actions_aap_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for layout_discussion_actions_aap is invalid. Received: " + tag);
        }
        return new LayoutDiscussionActionsAapBinding(component, view);
      }
      case  R.layout.layout_discussion_actions_aap_card: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if (!"layout/layout_discussion_actions_aap_card_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for layout_discussion_actions_aap_card is invalid. Received: " + tag);
        }
        return new LayoutDiscussionActionsAapCardBinding(component, view);
      }
      case  R.layout.layout_discussion_actions_aap_new_card: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if (!"layout/layout_discussion_actions_aap_new_card_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for layout_discussion_actions_aap_new_card is invalid. Received: " + tag);
        }
        return new LayoutDiscussionActionsAapNewCardBinding(component, view);
      }
      case  R.layout.layout_discussion_actions_new: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if (!"layout/layout_discussion_actions_new_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for layout_discussion_actions_new is invalid. Received: " + tag);
        }
        return new LayoutDiscussionActionsNewBinding(component, view);
      }
      case  R.layout.layout_discussion_actions_new_2: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if (!"layout/layout_discussion_actions_new_2_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for layout_discussion_actions_new_2 is invalid. Received: " + tag);
        }
        return new LayoutDiscussionActionsNew2Binding(component, view);
      }
      case  R.layout.layout_discussion_actions_new_cr: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if (!"layout/layout_discussion_actions_new_cr_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for layout_discussion_actions_new_cr is invalid. Received: " + tag);
        }
        return new LayoutDiscussionActionsNewCrBinding(component, view);
      }
      case  R.layout.music_bar_layout: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if (!"layout/music_bar_layout_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for music_bar_layout is invalid. Received: " + tag);
        }
        return new MusicBarLayoutBinding(component, view);
      }
      case  R.layout.portrait_avp_metadata_overlay: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if (!"layout/portrait_avp_metadata_overlay_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for portrait_avp_metadata_overlay is invalid. Received: " + tag);
        }
        return new PortraitAvpMetadataOverlayBinding(component, view);
      }
      case  R.layout.row_product_variant: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if (!"layout/row_product_variant_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for row_product_variant is invalid. Received: " + tag);
        }
        return new RowProductVariantBinding(component, view);
      }
      case  R.layout.row_variant: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if (!"layout/row_variant_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for row_variant is invalid. Received: " + tag);
        }
        return new RowVariantBinding(component, view);
      }
      // This is the last case. A new layout needs a case here and a matching tag case in
      // getLayoutId, or the two directions of the mapping fall out of step.
      case  R.layout.spotify_music_bar_layout: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if (!"layout/spotify_music_bar_layout_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for spotify_music_bar_layout is invalid. Received: " + tag);
        }
        return new SpotifyMusicBarLayoutBinding(component, view);
      }
    }
    // Reached only for ids outside the twenty cases, so callers get null rather than an exception
    // for layouts this mapper does not list.
    return null;
  }

  /**
   * This multi-view overload returns null for every layoutId, so no layout here is bound from an
   * array of root views. Only the single-view overload above produces bindings.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    return null;
  }

  /**
   * Inverse of the tag check in getDataBinder: the tag "layout/row_variant_0" yields
   * R.layout.row_variant, and getDataBinder with that id accepts a view carrying the same tag.
   */
  @Override
  public int getLayoutId(String tag) {
    // Unlike getDataBinder, a null tag returns 0 here instead of throwing. An unknown tag also
    // returns 0, so callers cannot tell the two cases apart.
    if (tag == null) {
      return 0;
    }
    // A switch on a String compares with equals, so a match needs the full tag, including the
    // "layout/" prefix and the "_0" suffix. "row_variant" alone returns 0.
    switch(tag) {
      case "layout/activity_choose_selection_type_0": {
        return R.layout.activity_choose_selection_type;
      }
      case "layout/activity_package_plan_list_0": {
        return R.layout.activity_package_plan_list;
      }
      case "layout/activity_selected_subscription_0": {
        return R.layout.activity_selected_subscription;
      }
      case "layout/chromecast_minibar_layout_0": {
        return R.layout.chromecast_minibar_layout;
      }
      case "layout/fragment_product_variant_0": {
        return R.layout.fragment_product_variant;
      }
      case "layout/item_package_plan_list_0": {
        return R.layout.item_package_plan_list;
      }
      case "layout/item_select_size_0": {
        return R.layout.item_select_size;
      }
      case "layout/layout_discussion_actions_0": {
        return R.layout.layout_discussion_actions;
      }
      case "layout/layout_discussion_actions_2_0": {
        return R.layout.layout_discussion_actions_2;
      }
      case "layout/layout_discussion_actions_aap_0": {
        return R.layout.layout_discussion_actions_aap;
      }
      case "layout/layout_discussion_actions_aap_card_0": {
        return R.layout.layout_discussion_actions_aap_card;
      }
      case "layout/layout_discussion_actions_aap_new_card_0": {
        return R.layout.layout_discussion_actions_aap_new_card;
      }
      case "layout/layout_discussion_actions_new_0": {
        return R.layout.layout_discussion_actions_new;
      }
      case "layout/layout_discussion_actions_new_2_0": {
        return R.layout.layout_discussion_actions_new_2;
      }
      case "layout/layout_discussion_actions_new_cr_0": {
        return R.layout.layout_discussion_actions_new_cr;
      }
      case "layout/music_bar_layout_0": {
        return R.layout.music_bar_layout;
      }
      case "layout/portrait_avp_metadata_overlay_0": {
        return R.layout.portrait_avp_metadata_overlay;
      }
      case "layout/row_product_variant_0": {
        return R.layout.row_product_variant;
      }
      case "layout/row_variant_0": {
        return R.layout.row_variant;
      }
      case "layout/spotify_music_bar_layout_0": {
        return R.layout.spotify_music_bar_layout;
      }
    }
    // Any tag not among the twenty cases lands here.
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a key it does not hold, so any id other than 0 to 3 gives
    // null.
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Nested holder class: its static initializer fills the table the first time convertBrIdToString
   * touches sKeys, not when the mapper is created.
   */
  private static class InnerBrLookup {
    /**
     * Keyed by binding variable id, with the variable name as the value.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>();

    static {
      sKeys.put(0, "_all");
      // Putting key 0 a second time replaces the same entry, so the table ends with four entries,
      // ids 0 through 3.
      sKeys.put(0, "_all");
      sKeys.put(1, "packagePlan");
      sKeys.put(2, "likecommentsh");
      sKeys.put(3, "commentVisible");
    }
  }
}
