/*
 * Shows the categories passed in as arguments in a grid, where each tap toggles that category's
 * selection and the Next button hands the chosen categories to the host activity through
 * CategoryListFragmentListener. onCreate unpacks the categories and the onboarding flag before
 * onCreateView binds the grid. Both the grid taps and the button state depend on those values. In
 * onboarding mode an info text is shown, along with a progress bar that follows the number of
 * selected categories, and Next stays disabled until three are selected. Outside onboarding, Next
 * is always enabled, and an empty selection sends every category.
 */
package com.obvomex.ObvoMex.ui.fragment.browse_communities;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Category;
import com.obvomex.ObvoMex.ui.adapter.CommunityCategoryAdapter;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;

import java.lang.ref.WeakReference;
import java.util.List;

public class CategoryListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Argument key for a Bundle that ConversionHelper turns back into the Category array shown in
	 * the grid.
	 */
	public static final String EXTRA_CATEGORIES_WITH_COMMUNITIES = "categorylist_cats_with_communities";
	public static final String EXTRA_IS_ONBOARDING = "categorylist_onboarding";

	/**
	 * Callback for the host activity; NULL is a do-nothing implementation, so the click handler
	 * always has an object to call when the host does not implement it.
	 */
	public interface CategoryListFragmentListener {
		public void onCategoriesSelected(List<Category> cats);
		public CategoryListFragmentListener NULL = new CategoryListFragmentListener() {

			@Override
			public void onCategoriesSelected(List<Category> cats) {
				
			}
		};
	}

	private Category[] mCategories;
	private CommunityCategoryAdapter mCategoryAdapter;
	private GridView mGridView;
	/**
	 * Held weakly so the fragment keeps no strong reference to its host activity.
	 */
	private WeakReference<CategoryListFragmentListener> listener;
	private Button btnNext;
	private boolean onboarding;
	private TextView tvInfo;
	private ProgressBar progressBar;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (getActivity() instanceof CategoryListFragmentListener) {
			listener = new WeakReference<CategoryListFragmentListener>((CategoryListFragmentListener) getActivity());
		} else {
			listener = new WeakReference<CategoryListFragment.CategoryListFragmentListener>(CategoryListFragmentListener.NULL);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Categories are unpacked once, before any view exists, so the adapter already holds them
		// when onCreateView attaches it to the grid.
		mCategories = (Category[]) ConversionHelper.objectFromBundle((Bundle)getArgument(EXTRA_CATEGORIES_WITH_COMMUNITIES));
		mCategoryAdapter = new CommunityCategoryAdapter(getActivity());
		mCategoryAdapter.addAll(mCategories);
		
		// Must be read here because onCreateView and setNextButtonState branch on it.
		onboarding = (boolean) getArgument(EXTRA_IS_ONBOARDING);
		
		
	}

	@Override
	public void onResume() {
		super.onResume();
		ActionBarUtils.setTitle(getBaseActivity(), R.string.title_browse_communities);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_category_list, container, false);
		mGridView = (GridView) view.findViewById(android.R.id.list);
        progressBar=(ProgressBar)view.findViewById(R.id.progressBar);
		
		btnNext = (Button) view.findViewById(R.id.btnNext);
		btnNext.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));

		tvInfo=(TextView)view.findViewById(R.id.tvInfo);
		mGridView.setAdapter(mCategoryAdapter);
		mGridView.setOnItemClickListener(this);
		btnNext.setOnClickListener(this);
		// The adapter outlives the view, so a recreated view takes its initial button state from
		// selections that already exist.
		setNextButtonState();
		
		if(onboarding){ 	
			tvInfo.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}else{
			tvInfo.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Toggling changes the Category object held by the adapter. The progress bar is then set
		// to the selection count (for example, three selected gives progress 3), the button is
		// re-checked and the grid is redrawn.
		mCategoryAdapter.getItem(position).toggle();
		progressBar.setProgress(mCategoryAdapter.getSelectedCategories().size());
		setNextButtonState();
		mCategoryAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnNext){

			List<Category> list=mCategoryAdapter.getSelectedCategories();
			// During onboarding the selection is sent as it is, because the button is only enabled
			// once at least three categories are chosen.
			if(onboarding){
				listener.get().onCategoriesSelected(list);
			}else {
				// nothing selected outside onboarding means all categories
				if(list.size()>0){
					listener.get().onCategoriesSelected(list);
				}
				else{
					listener.get().onCategoriesSelected(mCategoryAdapter.getAllCategories());
				}
			}
		}
	}
	
	/**
	 * In onboarding, at least three selections are required: two selected leaves Next disabled,
	 * three enables it.
	 */
	private void setNextButtonState() {
		if(onboarding){
			if(mCategoryAdapter.getSelectedCategories().size()<3){
				btnNext.setEnabled(false);
			}else{
				btnNext.setEnabled(true);
			}
		}else{
			btnNext.setEnabled(true);
		}
	}
}
