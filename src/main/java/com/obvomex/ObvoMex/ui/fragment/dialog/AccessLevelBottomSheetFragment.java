/*
 * Shows a bottom sheet that lists the access options able to unlock a locked news feed item.
 * setupDialog inflates the sheet and reads the item and an optional list of locked cards from the
 * arguments. It merges that list and the item's locked package plans into one list for
 * AccessLevelAdapter and tints the background with the CMS primary color. It also attaches a
 * callback that dismisses the fragment when the sheet is hidden. The adapter gets this fragment as
 * its OnBottomSheetClick, so onClicked is how a tap on a row closes the sheet.
 */
package com.obvomex.ObvoMex.ui.fragment.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.data.LockedContentCard;
import com.obvomex.ObvoMex.listeners.OnBottomSheetClick;
import com.obvomex.ObvoMex.ui.adapter.AccessLevelAdapter;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;

import java.util.ArrayList;

public class AccessLevelBottomSheetFragment extends BottomSheetDialogFragment implements OnBottomSheetClick {
    /**
     * Argument key for the serialized ArrayList of LockedContentCard; despite the string "map",
     * the value read under it is a list.
     */
    public static final String KEY_LOCKED_ITEM = "map";
    private NewsFeedItem item = null;
    ArrayList<LockedContentCard> lockedItems = null;

    /**
     * Dismissing on STATE_HIDDEN keeps the fragment from staying attached after the user drags the
     * sheet fully off screen.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        // Inflated without a parent; setContentView places it inside the sheet container, which is
        // why its parent's layout params can be cast to CoordinatorLayout params below.
        View contentView = View.inflate(getContext(), R.layout.layout_locked_content_bottom_sheet, null);
        dialog.setContentView(contentView);

        if (getArguments() != null) {
            // The item comes from a nested bundle under "bundle_extras_key"; the code below reads
            // item.getAccess() without a null check, so callers must supply it.
            item = (NewsFeedItem) ConversionHelper.objectFromBundle(getArguments().getBundle("bundle_extras_key"));
            lockedItems = (ArrayList<LockedContentCard>) getArguments().getSerializable(KEY_LOCKED_ITEM) ;
        }
        // The parent's behavior is the sheet's BottomSheetBehavior, which receives the hide
        // callback at the end of this method.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        TextView lockedWithTitle = contentView.findViewById(R.id.tv_unlock_with);
        lockedWithTitle.setText(getString(R.string.unlock_with) + ":");
        setbackGroundDrawableColor(contentView.findViewById(R.id.background_drawable_layout));
        RecyclerView recyclerView = contentView.findViewById(R.id.locked_content_access_levels);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Passed-in cards come first, then the item's package plans, with duplicates kept; for
        // example 2 cards and 3 plans give 5 rows in that order.
        ArrayList<LockedContentCard> mLockedItemsArray = new ArrayList<>();
        if (lockedItems != null)
            mLockedItemsArray.addAll(lockedItems);

        if (item.getAccess().getLocked_package_plans() != null) {
            mLockedItemsArray.addAll(item.getAccess().getLocked_package_plans());
        }

        AccessLevelAdapter lockedItemsAdapter = new AccessLevelAdapter(
                AccessLevelBottomSheetFragment.this, getActivity(), mLockedItemsArray);
        recyclerView.setAdapter(lockedItemsAdapter);

        if (behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the custom theme is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    /**
     * Mutates the background before recoloring so other views sharing the same drawable resource
     * keep their color. Only shape, gradient and color drawables are tinted; any other type just
     * logs a warning, and a null view or background does nothing. Color.parseColor throws
     * IllegalArgumentException if the CMS string isn't a parsable color.
     */
    private void setbackGroundDrawableColor(View view) {
        if(view != null) {
            Drawable drawable = view.getBackground();
            if (drawable != null) {
                if(drawable instanceof ShapeDrawable) {
                    ((ShapeDrawable) drawable.mutate()).getPaint().setColor(Color.parseColor(AppUtils.getObvomexPrimaryColorCmsString
                            (getActivity())));
                } else if(drawable instanceof GradientDrawable) {
                    ((GradientDrawable)drawable.mutate()).setColor(Color.parseColor(AppUtils.getObvomexPrimaryColorCmsString
                            (getActivity())));
                } else if(drawable instanceof ColorDrawable) {
                    ((ColorDrawable)drawable.mutate()).setColor(Color.parseColor(AppUtils.getObvomexPrimaryColorCmsString
                            (getActivity())));
                } else{
                    Log.w(AccessLevelBottomSheetFragment.class.getCanonicalName(),"Not a valid background type");
                }
            }
        }
    }

    /**
     * Reached through the OnBottomSheetClick role this fragment plays for AccessLevelAdapter.
     */
    @Override
    public void onClicked() {
        if (!isHidden()) {
            dismiss();
        }
    }
}
