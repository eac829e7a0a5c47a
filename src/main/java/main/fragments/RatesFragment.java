/*
 * Shows a searchable list of root destinations with country flags, loaded through a CursorLoader
 * with id 0 from CallingCard.Destinations. onCreateView builds the list and its adapter;
 * onActivityCreated later wires the search view and starts the loader. Each search text change
 * stores searchValue and restarts the loader, and onCreateLoader turns that value into a LIKE
 * filter whose results reach the adapter in onLoadFinished. Tapping a row opens the rate detail
 * activity; disableClick blocks further taps until onResume.
 */
package main.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.util.Locale;

import main.R;
import main.activities.MainActivity;
import main.activities.RateInfoActivity;
import main.adapters.IndexedCursorAdapter;
import main.data.CallingCard;
import main.widgets.ListViewLoadingView;
import main.widgets.ListViewUtils;

public class RatesFragment extends BaseFragment implements SearchView.OnQueryTextListener, LoaderManager.LoaderCallbacks<Cursor> {
	private RateCursorAdapter adapter;
	private ListViewLoadingView emptyView;
	/**
	 * Blocks a second tap from opening the detail activity twice; onResume clears it.
	 */
	private boolean disableClick;
	private ListView ratesList;
	SearchView searchRates;
	boolean allContactsShown = true;
	String searchValue = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view comes from the superclass, and every lookup below depends on it.
		rootView = super.onCreateView(inflater, container, savedInstanceState);

		ratesList = (ListView) rootView.findViewById(R.id.rates_list);
		ratesList.setFastScrollEnabled(true);
		ratesList.setOnScrollListener(customScrollListener);
		emptyView = (ListViewLoadingView) rootView.findViewById(R.id.emptyAndLoadiingScreen);
		// The loading state stays up until onLoadFinished switches it off.
		emptyView.setLoading();
		ratesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (disableClick) {
					return;
				}
				
				disableClick = true;
				// start the rate detail view
				Intent intent = new Intent(getActivity(), RateInfoActivity.class).putExtra("rateId", id)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		// Starts without a cursor; the loader supplies one in onLoadFinished.
		adapter = new RateCursorAdapter(getActivity(), null);
		ratesList.setAdapter(adapter);
		ListViewUtils.setFastScrollTextColor(ratesList, Color.WHITE);

		return rootView;
	}

	/**
	 * A custom SearchView to handle closing the keyboard when the search is collapsed.
	 */
	public class RatesSearchView extends SearchView {
		public RatesSearchView(Context context) {
			super(context);
		}

		@Override
		public void onActionViewCollapsed() {
			// clear the search data, then restart the loader.
			searchValue ="";
			// Clearing searchValue first makes onCreateLoader build the unfiltered query when the
			// loader restarts.
			getLoaderManager().restartLoader(0,null,RatesFragment.this);
			InputMethodManager inputMgr = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);	        	
			inputMgr.hideSoftInputFromWindow(getWindowToken(), 0);
			super.onActionViewCollapsed();
		}
	}

	private void setupSearch() {
		// The search view is looked up in the fragment layout by the search_contacts id.
		searchRates = (SearchView) rootView.findViewById(R.id.search_contacts);
		// custom activation onclick
		searchRates.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A click anywhere on the collapsed view expands it for typing.
				searchRates.setIconified(false);	
			}
		});
		searchRates.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				RatesFragment.this.onQueryTextSubmit(query);
				// Removes focus from the field after a submit.
				searchRates.clearFocus();
				return true;
			}
			@Override
			public boolean onQueryTextChange(String newText) {
				RatesFragment.this.onQueryTextChange(newText);
				return true;
			}
		});	
	}	

	@Override
	protected int getLayoutId() {
		return R.layout.rates;
	}

	@Override
	protected int getTitleResourceId() {
		return 0;
	}

	@Override
	protected int getHelpMessage() {
		return 0;
	}

	/**
	 * Hides the soft keyboard as soon as the user starts dragging the list.
	 */
	private AbsListView.OnScrollListener customScrollListener = new AbsListView.OnScrollListener() {
		@Override public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
		@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
	};

	public static RatesFragment newInstance() {
		return new RatesFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		setCustomActionBar();

		// setup the query logic and loader
		setupSearch();
		// Every restartLoader call in this class uses this same id 0, so each restart replaces
		// this query.
		getLoaderManager().initLoader(0, null, this);
	}

	private void setCustomActionBar() {
		//Setup the custom actionbar.
		View view = getLayoutInflater().inflate(R.layout.custom_actionbar_rates, null);
		((MainActivity)getActivity()).setCustomActionBar(view);
	}

	@Override
	public void onResume() {
		super.onResume();
		ratesList.invalidateViews();
		// Re-enables row taps after returning from the detail activity.
		disableClick = false;
	}

	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Empties the menu so this page shows no options items.
		menu.clear();
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) { 
		switch (item.getItemId()) {
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	// on load finished, repopulate the query listview using the cursor adapter
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursorData) {
		adapter.swapCursor(cursorData);	
		// With the loading state finished, an empty result shows the empty view instead of the
		// list.
		ratesList.setEmptyView(emptyView);
		emptyView.setLoadingFinished();

	}

	// remove old data on a loader reset. 
	@Override
	public void onLoaderReset(Loader<Cursor> loader) { adapter.swapCursor(null); }

	// create a loader querying the root destinations, filtered by the search value if any.
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// build the projection
		String[] projection = { "_id", "destination", "rate_type", "country_code", "dialling_code" };
		// if a search value is present, query on search 
		String whereClause = "";		
		String[] whereArgs = null;
		// For example, searchValue "ger" gives "root='1' AND destination LIKE ?" with the argument
		// "%ger%". Section headers are hidden while filtering and shown for the full list, and the
		// null checks allow a call before the adapter exists.
		if (searchValue.length() > 0) {
			whereClause = "root='1' AND destination LIKE ?";
			whereArgs = new String[] { "%" + searchValue + "%" };
			if (adapter != null) {
				adapter.setHeadersVisible(false);
			}
		} else {
			if (adapter != null) {
				adapter.setHeadersVisible(true);
			}
			whereClause = "root = '1'";
		}
		// No sort order is passed, so rows arrive in the provider's default order.
		return new CursorLoader(getActivity(), CallingCard.Destinations.CONTENT_URI, projection, whereClause, whereArgs, null);
	}
	
	@Override
	public boolean onQueryTextSubmit(String query) {
		// The query uses the searchValue already stored by onQueryTextChange.
		getLoaderManager().restartLoader(0, null, RatesFragment.this);
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Every keystroke restarts the loader, so the list filters as the user types.
		searchValue = newText;
		getLoaderManager().restartLoader(0, null, RatesFragment.this);		
		return false;
	}
	
	private class RateCursorAdapter extends IndexedCursorAdapter {		
		public RateCursorAdapter(Activity context, Cursor data) {	
			// The adapter indexes on the "destination" column and binds it to the destination_name
			// view.
			super(context, R.layout.rate_entry, data, "destination", new String[] { "destination" }, new int[] { R.id.destination_name }); 
		}
		@Override 
		public void bindView(View view, final Context context, Cursor c) {
			super.bindView(view, context, c);
			ImageView img = (ImageView) view.findViewById(R.id.img_co);
			// The flag drawable name is "flag_" plus the country code, lowercased with Locale.US;
			// for example, code "GB" becomes "flag_gb". getIdentifier returns 0 when no such
			// drawable exists.
			String image = "flag_" + c.getString(c.getColumnIndex("country_code"));
			int imageResource = getResources().getIdentifier(image.toLowerCase(Locale.US), "drawable", context.getPackageName());
			if (imageResource > 0) {
				img.setImageResource(imageResource);
				img.setVisibility(View.VISIBLE);
				// "SET" marks an image view that currently shows a flag. Rows without a flag
				// drawable are cleared and hidden below.
				img.setTag("SET");
			} else {
				// Recycled row views must be cleared here, or they would keep showing the flag of
				// an earlier row.
				img.setTag(null);
				img.setImageDrawable(null);
				img.setVisibility(View.INVISIBLE);
			}
		}
		@Override
		public Cursor swapCursor(Cursor cursor) {
			return super.swapCursor(cursor);
		}
	};
}
