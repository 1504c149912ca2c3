/*
 * Shows the self-publish preview: it adds the toolbar, applies the header background from the API
 * settings and opens PreviewInfoFragment with the launching intent's extras.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;

import com.obvomex.ObvoMex.ui.fragment.self_publish.PreviewInfoFragment;
import com.obvomex.ObvoMex.utils.AppUtils;

public class PublishActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        AppUtils.addToolBar(this);
        AppUtils.changeHeaderBackgroundFromApi(this);
		
		getSegueBuilderTo(PreviewInfoFragment.class).withArgs(getIntent().getExtras()).segueTo();
	}
	
}
