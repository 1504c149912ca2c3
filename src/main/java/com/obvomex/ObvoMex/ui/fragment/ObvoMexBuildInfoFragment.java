/*
 * Inflates a build-information panel, makes its bordered container 80% opaque, and writes the
 * app's package version into one text view through a formatted string resource.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.AppUtils;

public class ObvoMexBuildInfoFragment extends BaseFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_obvomex_build_info, null);

		View borderView = v.findViewById(R.id.buildInfoLayout);
		TextView tvBuilderNumber = (TextView) v.findViewById(R.id.tvBuilderNumber);

		borderView.setAlpha(0.8f);
		// The package version is turned into text with String.valueOf and passed as the only
		// format argument of the build-number string.
		tvBuilderNumber.setText(getString(R.string.text_obvomex_info_build_number, String.valueOf(AppUtils.getPackageVersion())));
		
		return v;
	}
}
