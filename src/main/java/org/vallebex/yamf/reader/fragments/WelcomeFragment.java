/*
 * Displays one page whose layout resource arrives in the arguments bundle, and inflates that
 * layout only once per instance.
 */
package org.vallebex.yamf.reader.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class WelcomeFragment extends Fragment {
	private View mView;

	@Override
	public View onCreateView (LayoutInflater inflater,
	                          ViewGroup container,
	                          Bundle savedInstanceState) {

		// The view is kept and reused, so later onCreateView calls return the same inflated view.
		if (mView == null) {
			int layoutId = getArguments().getInt ("layoutId");
			mView = inflater.inflate (layoutId, null);
		}

		return mView;
	}

	/**
	 * Stores the id under "layoutId", the key onCreateView reads.
	 */
	public static Fragment newInstance (int layoutId) {
		Fragment f = new WelcomeFragment();
		Bundle b = new Bundle();
		b.putInt ("layoutId", layoutId);
		f.setArguments (b);
		return f;
	}

}
