package main.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * One page of the first-run walkthrough. It shows only the layout it was built with.
 */
public class WelcomePageFragment extends Fragment {

	private static final String LAYOUT_ID = "layoutId";

	/**
	 * The layout id travels in the arguments, so a page the pager rebuilds shows the same layout.
	 */
	public static WelcomePageFragment newInstance(int layoutId) {
		WelcomePageFragment page = new WelcomePageFragment();
		Bundle args = new Bundle();
		args.putInt(LAYOUT_ID, layoutId);
		page.setArguments(args);
		return page;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getArguments().getInt(LAYOUT_ID), container, false);
	}
}
