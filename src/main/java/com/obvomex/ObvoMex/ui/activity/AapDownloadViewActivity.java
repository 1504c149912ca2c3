/*
 * Hosts the downloads screen: it removes the toolbar and navigates to DownloadingFragment, and its
 * keyboard callbacks do nothing.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;

import com.obvomex.ObvoMex.audioplayer.DownloadingFragment;
import com.obvomex.ObvoMex.audioplayer.MusicBar;
import com.obvomex.ObvoMex.utils.AppUtils;

public class AapDownloadViewActivity extends BaseActivity {

	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	       	AppUtils.removeToolBar(this);
			getSegueBuilderTo(DownloadingFragment.class).segueTo();
	}
	 
	 
	 
	 @Override
	 public void onShowKeyboard(int arg0) {

	    }

	    @Override
	    public void onHideKeyboard() {

	    }
	 
	 @Override
	public void finish() {
		 // Every way of closing reports RESULT_OK and sets the shared MusicBar's download-screen
		 // flag first.
		 setResult(RESULT_OK);
		 MusicBar.getMusicBarInstance(getApplicationContext()).setDownloadScreenFlag(true);
		super.finish();
		
	}

}
