/*
 * Screen that inflates the about layout through BaseFragment, fills in the third-party notice from
 * an HTML string resource, and opens the terms page in BrowserActivity when its link is tapped. It
 * shows no options menu. It returns 0 for both the help message and the title, so
 * generateHelpTitle gives only the plain help string.
 */
package main.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import main.R;
import main.Settings;
import main.activities.BrowserActivity;

public class AboutFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		initView(rootView);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(false);
	}

	@Override
	protected int getLayoutId() { return R.layout.about; }

	@Override
	protected int getHelpMessage() { return 0; }

	@Override
	protected int getTitleResourceId() { return 0; }
	
	public static AboutFragment newInstance() {
		return new AboutFragment();
	}
	
	private void initView(View v) {
		TextView tp = (TextView) v.findViewById(R.id.third_party_info);
		// Html.fromHtml turns the resource's markup into styled text, so the raw tags are not
		// shown.
		tp.setText(Html.fromHtml(getString(R.string.tp_copyright)));
		
		TextView terms = (TextView)v.findViewById(R.id.termsAndConditionsLink);
		terms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), BrowserActivity.class);
				// The page address and the heading are passed as the "url" and "title" extras, so
				// these keys must match the ones BrowserActivity reads.
				intent.putExtra("url", Settings.getTermsURL());
				intent.putExtra("title", getString(R.string.terms_of_use_title));
				startActivity(intent);
			}
		});
	}
}
