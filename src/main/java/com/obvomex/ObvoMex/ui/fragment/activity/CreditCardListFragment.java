/*
 * Shows the saved-card screen: onCreateView only inflates its layout into the container without
 * attaching it, and the fragment keeps no state or logic.
 */
package com.obvomex.ObvoMex.ui.fragment.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvomex.ObvoMex.R;

public class CreditCardListFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_saved_card, container, false);
	}

}
