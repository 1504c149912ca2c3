/*
 * Shows subscription packages as a strip of selectable cards, with one card highlighted at a time.
 * selected_position starts at 0, so the first package is highlighted on first bind; a tap stores
 * the new position, repaints that card and then rebinds every row with notifyDataSetChanged. Each
 * bind sets the card's corner shape from its place in the list, then styles it as selected
 * (primary fill, white text) or unselected (white fill, primary text and outline). Separately from
 * selection, the plan whose id matches the current plan gets a tinted check mark and a backdrop.
 * The listener is called from onBindViewHolder each time the selected row is bound, so it can hear
 * the same position more than once.
 */
package com.obvomex.ObvoMex.ui.adapter.newsubscriptionimpl;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.CurrentPackagePlan;
import com.obvomex.ObvoMex.api.model.response.newsubscriptionflow.PackagePlan;
import com.obvomex.ObvoMex.listeners.newsubscriptionimpl.PackageSelectionListener;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.ArrayList;

public class AvailablePackageAdapter extends RecyclerView.Adapter<AvailablePackageAdapter.PackageViewHolder> {

    private Context mContext = null;
    private ArrayList<PackagePlan> data = null;
    /**
     * Index of the highlighted card; the default 0 selects the first package, and only taps change
     * it.
     */
    private int selected_position = 0;
    private PackageSelectionListener packageSelectionListener;
    private CurrentPackagePlan currentPackagePlan;

    /**
     * Keeps the caller's list itself rather than a copy, so changes to it appear after the next
     * notify; it has to be non-null because getItemCount reads its size.
     */
    public AvailablePackageAdapter(Context context, PackageSelectionListener selectionListener , CurrentPackagePlan currentPackagePlan,ArrayList<PackagePlan> packagePlans) {
        this.mContext = context;
        this.data = packagePlans;
        this.packageSelectionListener = selectionListener;
        this.currentPackagePlan = currentPackagePlan;
    }

    @Override
    public PackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_subcription_package, parent, false);
        return new PackageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PackageViewHolder holder,  int position) {

        // The click reuses the position from this bind, paints this card at once, then rebinds all
        // rows so the old card turns white and the listener fires for the new position.
        holder.item_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected_position = position;
                setSelectedPackage(holder, data.get(selected_position));
                notifyDataSetChanged();
            }
        });

        PackagePlan packagePlan = data.get(position);
        if (packagePlan != null) {
            if (!TextUtils.isEmpty(packagePlan.getTitle())) {
                holder.tv_pkg_title.setText(packagePlan.getTitle());
            }
            // getTrial() is used without a null check, so every plan needs a trial object, even
            // one with an empty title.
            if (!TextUtils.isEmpty(packagePlan.getTrial().getTitle())) {
                holder.tv_pkg_description.setVisibility(View.VISIBLE);
                holder.tv_pkg_description.setText(packagePlan.getTrial().getTitle());
            }
            else {
                holder.tv_pkg_description.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(packagePlan.getShortDescription())) {
                holder.tvShortDescription.setVisibility(View.GONE);
            }
            else{
                holder.tvShortDescription.setVisibility(View.VISIBLE);
                holder.tvShortDescription.setText(packagePlan.getShortDescription());
            }
        }


        // The corner shape depends on the list size: one card is rounded all round, two get left
        // and right shapes, and with more, for example four, position 0 is left-rounded, 1 and 2
        // are flat and 3 is right-rounded.
        if(data.size() == 1){
            if (position == 0) {
                // Both branches set the same drawable; the API check only picks setBackground or
                // the older setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.item_view.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.rounded_corner, null));
                } else {
                    holder.item_view.setBackgroundDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.rounded_corner, null));
                }
            }
        }
        else if(data.size() == 2){
            if (position == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.item_view.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.left_rounded_corner, null));
                } else {
                    holder.item_view.setBackgroundDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.left_rounded_corner, null));
                }
            }
            else if (position == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.item_view.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.right_rounded_corner, null));
                } else {
                    holder.item_view.setBackgroundDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.right_rounded_corner, null));
                }
            }
        }
        else {
            if (position == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.item_view.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.left_rounded_corner, null));
                } else {
                    holder.item_view.setBackgroundDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.left_rounded_corner, null));
                }
            } else if (position == data.size() - 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.item_view.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.right_rounded_corner, null));
                } else {
                    holder.item_view.setBackgroundDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.right_rounded_corner, null));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.item_view.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.flat_corner, null));
                } else {
                    holder.item_view.setBackgroundDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.flat_corner, null));
                }
            }
        }


        // The selected row is styled and reported on every bind, so after a tap, the rebind from
        // notifyDataSetChanged is what passes the new position to the listener.
        if (selected_position == position) {
            setSelectedPackage(holder, packagePlan);
            if(packageSelectionListener != null){
                packageSelectionListener.onPackageClick(position);
            }
        } else {
            setUnselectedPackage(holder, packagePlan);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * mutate() gives this card its own copy of the drawable's state, so recoloring it does not
     * change other cards built from the same resource; the fill and the 1px stroke both use the
     * primary color, and any other background type is only logged.
     */
    private void setSelectedPackage(PackageViewHolder holder, PackagePlan packagePlan) {
        if (holder != null) {
            Drawable unwrappedDrawable = holder.item_view.getBackground();
            if (unwrappedDrawable instanceof ShapeDrawable) {
                ((ShapeDrawable) unwrappedDrawable.mutate()).getPaint().setColor(AppUtils.getObvomexPrimaryColorCms(mContext));
            } else if (unwrappedDrawable instanceof GradientDrawable) {
                ((GradientDrawable) unwrappedDrawable.mutate()).setColor(AppUtils.getObvomexPrimaryColorCms(mContext));
                ((GradientDrawable) unwrappedDrawable.mutate()).setStroke(1, AppUtils.getObvomexPrimaryColorCms(mContext));
            } else if (unwrappedDrawable instanceof ColorDrawable) {
                ((ColorDrawable) unwrappedDrawable.mutate()).setColor(AppUtils.getObvomexPrimaryColorCms(mContext));
            } else {
                Log.w("###", "Not a valid background type");
            }

            // White text contrasts with the primary-colored fill set above.
            holder.tv_pkg_title.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.white, null));
            holder.tv_pkg_description.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.white, null));
            holder.tvShortDescription.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.white, null));

            // The current-plan marker depends only on the plan id, not on selection; both views
            // are hidden when there is no match or no current plan, since a recycled holder may
            // still show them.
            if(currentPackagePlan!=null && packagePlan!=null){
                if(packagePlan.get_id() == currentPackagePlan.getPackage_id()){
                    holder.selected_package.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.rounde_check_transparent, null));
                    holder.selected_package.setColorFilter(AppUtils.getObvomexPrimaryColorCms(mContext), PorterDuff.Mode.SRC_IN);
                    holder.selected_package.setVisibility(View.VISIBLE);
                    holder.background.setVisibility(View.VISIBLE);
                    setBorderOfCurrentPlan(holder.background);
                }
                else{
                    holder.selected_package.setVisibility(View.GONE);
                    holder.background.setVisibility(View.GONE);
                }
            }
            else{
                holder.selected_package.setVisibility(View.GONE);
                holder.background.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mirror of setSelectedPackage: white fill, a 1px primary stroke so the card keeps its
     * outline, and primary-colored text.
     */
    private void setUnselectedPackage(PackageViewHolder holder, PackagePlan packagePlan) {
        if (holder != null) {
            Drawable unwrappedDrawable = holder.item_view.getBackground();
            if (unwrappedDrawable instanceof ShapeDrawable) {
                ((ShapeDrawable) unwrappedDrawable.mutate()).getPaint().setColor(ContextCompat.getColor(mContext, R.color.white));
            } else if (unwrappedDrawable instanceof GradientDrawable) {
                ((GradientDrawable) unwrappedDrawable.mutate()).setColor(ContextCompat.getColor(mContext, R.color.white));
                ((GradientDrawable) unwrappedDrawable.mutate()).setStroke(1, AppUtils.getObvomexPrimaryColorCms(mContext));
            } else if (unwrappedDrawable instanceof ColorDrawable) {
                ((ColorDrawable) unwrappedDrawable.mutate()).setColor(ContextCompat.getColor(mContext, R.color.white));
            } else {
                Log.w("###", "Not a valid background type");
            }
            holder.tv_pkg_title.setTextColor(AppUtils.getObvomexPrimaryColorCms(mContext));

            holder.tv_pkg_description.setTextColor(AppUtils.getObvomexPrimaryColorCms(mContext));

            holder.tvShortDescription.setTextColor(AppUtils.getObvomexPrimaryColorCms(mContext));


            // Same current-plan check as in setSelectedPackage, so the marker stays on the current
            // plan whether or not its card is highlighted.
            if(currentPackagePlan!=null && packagePlan!=null){
                if(packagePlan.get_id() == currentPackagePlan.getPackage_id()){
                    holder.selected_package.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.rounde_check_transparent, null));
                    holder.selected_package.setColorFilter(AppUtils.getObvomexPrimaryColorCms(mContext), PorterDuff.Mode.SRC_IN);
                    holder.selected_package.setVisibility(View.VISIBLE);
                    holder.background.setVisibility(View.VISIBLE);
                    setBorderOfCurrentPlan(holder.background);
                }
                else{
                    holder.selected_package.setVisibility(View.GONE);
                    holder.background.setVisibility(View.GONE);
                }
            }else{
                holder.selected_package.setVisibility(View.GONE);
                holder.background.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Caches the card's views once per inflated item so that binding and restyling do not look
     * them up again.
     */
    class PackageViewHolder extends RecyclerView.ViewHolder {
        View item_view;
        TextView tv_pkg_title;
        TextView tv_pkg_description;
        AppCompatImageView selected_package;
        AppCompatImageView background;
        TextView tvShortDescription;

        PackageViewHolder(View view) {
            super(view);
            item_view = view.findViewById(R.id.item_view);
            tv_pkg_title = (TextView) view.findViewById(R.id.tv_pkg_title);
            tv_pkg_description = (TextView) view.findViewById(R.id.tv_pkg_description);
            selected_package = (AppCompatImageView) view.findViewById(R.id.selected_package);
            background = (AppCompatImageView) view.findViewById(R.id.background);
            tvShortDescription = (TextView) view.findViewById(R.id.tv_short_description);
        }
    }

    /**
     * Fills the backdrop image white when its drawable is a GradientDrawable, mutated so other
     * views sharing the resource keep their color; other drawable types are left as they are.
     */
    private void setBorderOfCurrentPlan(AppCompatImageView view){
        Drawable unwrappedDrawable = view.getDrawable();
        if (unwrappedDrawable instanceof GradientDrawable) {
            ((GradientDrawable) unwrappedDrawable.mutate()).setColor(ContextCompat.getColor(mContext, R.color.white));
        }
    }
}
