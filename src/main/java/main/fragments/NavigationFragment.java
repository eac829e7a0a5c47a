/*
 * Builds the side navigation list and swaps the main content area between page fragments.
 * loadNavigationPages fills navItems with five content pages, one null spacer row and three
 * entries that open separate activities, and initView binds that list to the ListView through
 * NavigationAdapter. Tapping a content row removes the current fragment and records the row index
 * in pageToSwitchTo. switchContentPane then replaces R.id.contentHolder with that page's fragment,
 * tagged with its page name, and copies the index into currentPage. Fragment reuse depends on
 * those tags, which loadNavigationPages looks up and clearContentPaneAll removes.
 */
package main.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import main.R;
import main.activities.AboutActivity;
import main.activities.CustomerSupportActivity;
import main.activities.MainActivity;
import main.activities.SettingsActivity;
import main.enums.NavigationPage;

public class NavigationFragment extends Fragment {
	View rootView;
	ArrayList<NavigationObject> navItems;
	/**
	 * pageToSwitchTo is the row chosen to show next, and currentPage is the row whose fragment is
	 * shown. The start value 1 is the keypad row in the list built by loadNavigationPages, which
	 * matches currentNavPage; clearContentPane skips its removal when currentPage is -1.
	 */
	int pageToSwitchTo = 0, currentPage = 1;
	NavigationPage currentNavPage = NavigationPage.KEYPAD;
	/**
	 * Set by the click handler when a tap picks a content page different from pageToSwitchTo.
	 */
	boolean contentPaneNeedsUpdating = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.navigation_fragment, null);	
		initView(rootView, savedInstanceState);	
		return rootView;	
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MainActivity mainActivity = ((MainActivity)getActivity());

	}

	// initialize the navigation list view
	private void initView(View v, Bundle savedInstanceState) {
		// navItems must be filled first, because the adapter below wraps this same list object.
		loadNavigationPages(savedInstanceState);
		ListView listView = (ListView)v.findViewById(R.id.navigationList);
		// The text view id of 0 is never used, because NavigationAdapter.getView fills each row
		// itself.
		NavigationAdapter listAdapter = new NavigationAdapter(getActivity(), R.layout.navigation_row, 0, navItems); 
		listView.setAdapter(listAdapter);
		listAdapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View v, final int i, final long id) {
				// The null spacer row at index 5 falls through here, so tapping it does nothing.
				if (navItems.get(i) != null) {
					// The About, Support and Settings rows only start an activity and leave
					// pageToSwitchTo and currentPage unchanged.
					if (navItems.get(i).getNavigationPage() == NavigationPage.ABOUT) {
						Intent intent = new Intent(getActivity(), AboutActivity.class);
						startActivity(intent);
					} else if (navItems.get(i).getNavigationPage() == NavigationPage.SUPPORT) {
						Intent intent = new Intent(getActivity(), CustomerSupportActivity.class);
						intent.putExtra("Title","");
						startActivity(intent);								
					} else if (navItems.get(i).getNavigationPage() == NavigationPage.SETTINGS) {
						Intent intent = new Intent(getActivity(), SettingsActivity.class);
						startActivity(intent);						
					} else {
						// This handler only removes the current fragment; the new one is shown by
						// a later call to switchContentPane, which reads pageToSwitchTo. For
						// example, tapping Recents (index 2) while the keypad (index 1) is shown
						// clears the keypad fragment and sets pageToSwitchTo to 2.
						if (i != pageToSwitchTo) {
							contentPaneNeedsUpdating = true;
							clearContentPane();		
						}
						pageToSwitchTo = i;
					}
				}
			}
		});
		// Removes page fragments still attached to the fragment manager from an earlier instance,
		// so the content area starts empty.
		clearContentPaneAll();
	}

	// load the navigation pages, reusing fragments already known to the fragment manager
	private void loadNavigationPages(Bundle savedInstanceState) {
		// The list is restored only when the bundle holds a "navItems" entry; otherwise it is
		// rebuilt from resources.
		if (savedInstanceState != null && savedInstanceState.containsKey("navItems")) {
			navItems = (ArrayList<NavigationObject>)savedInstanceState.getSerializable("navItems");
		} else {
			navItems = new ArrayList<NavigationObject>();
			// Each page is looked up by its localized name, the same tag switchContentPane uses in
			// replace, so a fragment the manager re-created is reused instead of duplicated.
			ContactsFragment contactsFragment = (getFragmentManager().findFragmentByTag(getString(R.string.contacts)) == null 
					? ContactsFragment.newInstance() : (ContactsFragment)getFragmentManager().findFragmentByTag(getString(R.string.contacts)));
			navItems.add(new NavigationObject(R.drawable.menu_icon_account,getString(R.string.contacts),NavigationPage.CONTACTS, contactsFragment));
			DialerFragment keypadFragment = (getFragmentManager().findFragmentByTag(getString(R.string.keypad)) == null 
					? DialerFragment.newInstance() : (DialerFragment)getFragmentManager().findFragmentByTag(getString(R.string.keypad)));

			navItems.add(new NavigationObject(R.drawable.menu_icon_keypad,getString(R.string.keypad),NavigationPage.KEYPAD, keypadFragment));
			RecentsFragment recentsFragment = (getFragmentManager().findFragmentByTag(getString(R.string.recent_calls)) == null 
					? RecentsFragment.newInstance() : (RecentsFragment)getFragmentManager().findFragmentByTag(getString(R.string.recent_calls)));

			navItems.add(new NavigationObject(R.drawable.menu_icon_recents,getString(R.string.recent_calls),NavigationPage.RECENTS, recentsFragment));
			RatesFragment ratesFragment = (getFragmentManager().findFragmentByTag(getString(R.string.countries)) == null 
					? RatesFragment.newInstance() : (RatesFragment)getFragmentManager().findFragmentByTag(getString(R.string.countries)));
			navItems.add(new NavigationObject(R.drawable.menu_icon_rates,getString(R.string.countries),NavigationPage.RATES, ratesFragment));

			AccountsFragment accountsFragment = (getFragmentManager().findFragmentByTag(getString(R.string.account)) == null 
					? AccountsFragment.newInstance() : (AccountsFragment)getFragmentManager().findFragmentByTag(getString(R.string.account)));
			navItems.add(new NavigationObject(R.drawable.icon_club_card,getString(R.string.account),NavigationPage.ACCOUNT, accountsFragment));
			// The null entry renders as a blank separator row and keeps the indices fixed:
			// contacts 0, keypad 1, recents 2, rates 3, account 4, spacer 5, settings 6, help 7,
			// about 8.
			navItems.add(null);
			// Rows that open activities carry no fragment; clearContentPaneAll relies on this null
			// to skip them.
			navItems.add(new NavigationObject(R.drawable.menu_icon_settings,getString(R.string.settings),NavigationPage.SETTINGS,null));
			navItems.add(new NavigationObject(R.drawable.menu_icon_help,getString(R.string.help),NavigationPage.SUPPORT,null));
			navItems.add(new NavigationObject(R.drawable.menu_icon_info,getString(R.string.about),NavigationPage.ABOUT,null));
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle infoToSave) {
		super.onSaveInstanceState(infoToSave);
	}

	/**
	 * Finds the first row whose page matches navPage by linear search; for KEYPAD that is index 1.
	 * If no row matches, pageToSwitchTo keeps its previous value and that page is shown.
	 */
	public void switchContentPaneInitial(NavigationPage navPage) {
		clearContentPane();
		boolean pageFound = false;
		for (int i = 0; i < navItems.size() && !pageFound; i++) {
			NavigationObject currNavItem = navItems.get(i);
			if (currNavItem != null && currNavItem.getNavigationPage() == navPage) {
				pageToSwitchTo = i;
				pageFound = true;
			}
		}
		switchContentPane();
	}

	// switch to the new fragment. 
	public void switchContentPane() {
		try {
			clearActionBar();
			// currentNavPage is updated here, not on a tap, so getCurrentPage reports the page
			// actually switched to.
			NavigationObject pageToSwitchToObject = navItems.get(pageToSwitchTo);
			currentNavPage = pageToSwitchToObject.getNavigationPage();
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			setActionBarTitle(pageToSwitchToObject.getPageName());		
			// Tagging with the page name lets findFragmentByTag locate this fragment later in
			// loadNavigationPages and clearContentPaneAll.
			transaction.replace(R.id.contentHolder, pageToSwitchToObject.getFragment(),pageToSwitchToObject.getPageName());
			transaction.commit();
		} catch (Exception ex) {	}
		// Keeping currentPage in step with pageToSwitchTo means the next clearContentPane removes
		// the fragment shown here.
		currentPage = pageToSwitchTo;	
	}

	private void clearContentPane() {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// Removes the fragment of the currently shown row with a fade; the transaction is
		// committed asynchronously, as is usual for FragmentTransaction.commit.
		if (currentPage != -1) {
			transaction.remove(navItems.get(currentPage).getFragment());			
		}
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.commit();		
	}

	private void clearContentPaneAll() {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		for (int i = 0; i < navItems.size(); i++) {
			// Skips the spacer, the activity rows with no fragment, and pages whose tag the
			// manager does not know, all in a single transaction.
			if (navItems.get(i) != null && navItems.get(i).getFragment() != null 
					&& getFragmentManager().findFragmentByTag(navItems.get(i).getPageName()) != null) {
				transaction.remove(getFragmentManager().findFragmentByTag(navItems.get(i).getPageName()));
			}
		}
		transaction.commit();
	}	

	/**
	 * Resets the support action bar to standard navigation mode before each page switch.
	 */
	private void clearActionBar() {
		((MainActivity)getActivity()).getSupportActionBar().setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_STANDARD);
	}

	private void setActionBarTitle(String title) {	
		MainActivity mainActivity = ((MainActivity)getActivity());
	}

	// Navigation item for ListView
	private class NavigationObject {
		private int iconResourceId = 0;
		private String pageName = "";
		private NavigationPage navigationPage;
		private BaseFragment frag = null;

		public NavigationObject(int iconResourceId, String pageName, NavigationPage navigationPage,BaseFragment frag) {
			this.iconResourceId = iconResourceId;
			this.pageName = pageName;
			this.navigationPage = navigationPage;
			this.frag = frag;
		}

		public int getIconResourceId() {
			return iconResourceId;
		}

		public String getPageName() {
			return pageName;
		}

		public NavigationPage getNavigationPage() {
			return navigationPage;
		}

		public BaseFragment getFragment() {
			return frag;
		}
	}

	// custom adapter class for the navigation ListView
	private class NavigationAdapter extends ArrayAdapter<NavigationObject> {
		Context context;
		ArrayList<NavigationObject> items;
		int layoutId;
		public NavigationAdapter(Context context, int rsrc, int textViewResourceId, ArrayList<NavigationObject> navigationObjects) {
			super(context, rsrc, textViewResourceId, navigationObjects);
			this.context = context;
			this.items = navigationObjects;
			this.layoutId = rsrc;
		}

		// Fill the row view with the navigation item's icon and name; null items show an empty row
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {		
			final NavigationObject navObject = items.get(position);
			ViewHolder holder = null;
			// A recycled row is reused only if it carries a ViewHolder tag; otherwise a fresh row
			// is inflated and the font is loaded from assets for it.
			if (convertView == null || convertView.getTag() == null) {
				LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(layoutId,null);
				holder = new ViewHolder((ImageView)convertView.findViewById(R.id.pageIcon),(TextView)convertView.findViewById(R.id.pageName));
				Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
				holder.pageName.setTypeface(font);	
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (navObject != null) {
				holder.pageName.setText(navObject.getPageName());
				holder.pageIcon.setImageResource(navObject.getIconResourceId());					
			} else {
				holder.pageName.setText(null);
				holder.pageIcon.setImageDrawable(null);					
			}

			return convertView;
		}

		// nested class for views in listview 
		class ViewHolder {
			public ViewHolder(ImageView imageView, TextView textView) {
				this.pageIcon = imageView;
				this.pageName = textView;
			}
			ImageView pageIcon;
			TextView pageName;
		}
	}	

	// get the numeric type of the current navigation page
	public int getCurrentPage() {
		return currentNavPage.getNumericType();
	}
}
