/*
 * Shows categories as rows of icon and name, with an overlay drawn over those whose checked flag
 * is set. The flag lives on each Category object, so toggling it elsewhere and redrawing updates
 * the overlay. Two helpers collect either the checked categories or all of them, in adapter order.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Category;
import com.obvomex.ObvoMex.data.loader.BaseSubListAdapter;
import com.obvomex.ObvoMex.utils.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class CommunityCategoryAdapter extends BaseSubListAdapter<Category> {

	public CommunityCategoryAdapter(Context context) {
		super(context);
	}

	/**
	 * Keeps adapter order; returns an empty list when nothing is checked.
	 */
	public List<Category> getSelectedCategories() {
		List<Category> selectedCategories = new ArrayList<>();
		for(int cnt=0; cnt<getCount(); cnt++) {
			Category category = getItem(cnt);
			if(category.isChecked()) {
				selectedCategories.add(category);
			}
		}
		return selectedCategories;
	}

	public List<Category> getAllCategories() {
		List<Category> allCategories = new ArrayList<>();
		for(int cnt=0; cnt<getCount(); cnt++) {
			allCategories.add(getItem(cnt));
		}
		return allCategories;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Category category = getItem(position);
		ViewHolder vh;
		if(convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_category, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		ImageHelper.displayDefaultImage(category.getIconUrl(), vh.ivCategoryIcon);
		vh.tvCategoryName.setText(category.getName());
		// The overlay is set both ways on every bind so a recycled row doesn't keep another
		// category's selection.
		if(category.isChecked()) {
			vh.ivSelectedImageOverlay.setVisibility(View.VISIBLE);
		} else {
			vh.ivSelectedImageOverlay.setVisibility(View.GONE);
		}

		return convertView;
	}

	private static class ViewHolder {
		ImageView ivCategoryIcon;
		TextView tvCategoryName;
		ImageView ivSelectedImageOverlay;

		public ViewHolder(View convertView) {
			ivCategoryIcon = (ImageView) convertView.findViewById(R.id.ivCategoryIcon);
			tvCategoryName = (TextView) convertView.findViewById(R.id.tvCategoryName);
			ivSelectedImageOverlay = (ImageView) convertView.findViewById(R.id.ivSelectedImageOverlay);
		}
	}

}
