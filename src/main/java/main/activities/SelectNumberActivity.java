/*
 * Lets the user pick one phone number from the device contacts and hands it back to the caller as
 * the "phone" result extra. A nested adapter draws each row with the first word of the name in
 * bold, and shows a section header only where a row's first-letter section differs from the row
 * above. A search view in the action bar writes searchValue, and updateVisibleContacts refills
 * adapterSyncList from fullSyncList by matching names or raw phone numbers, keeping the scroll
 * position. The contacts permission is requested on resume until the user refuses once; after a
 * grant, GetContactsTask is started unless syncTaskIsRunning is set.
 */
package main.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.List;

import main.R;
import main.adapters.InviteContactsArrayAdapter;
import main.data.InviteContactData;

public class SelectNumberActivity extends SelectMultiplePhoneNumsActivity implements SearchView.OnQueryTextListener, AdapterView.OnItemClickListener {

    ContactsSearchView mSearchView;
	/**
	 * Set when the permission result is not a grant, so onResume stops asking again on every
	 * return to the screen; only a later grant clears it.
	 */
	boolean permissionDenied = false;

	/**
	 * Row adapter for this screen: it uses the item_select_contact layout and adds a phone label
	 * to the inherited holder.
	 */
	class SelectContactsArrayAdapter extends InviteContactsArrayAdapter {

		public SelectContactsArrayAdapter(Context context, List<InviteContactData> contactData) {
			super(context, contactData);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SMSViewHolder holder;
			// Recycled rows reuse the holder stored in the tag, so findViewById runs only once per
			// inflated row.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_select_contact, parent, false);
				holder = new SMSViewHolder();
				holder.sectionHeader = (TextView) convertView.findViewById(R.id.sectionHeader);
				holder.userName = (TextView) convertView.findViewById(R.id.contactName);
				holder.userPhone = (TextView) convertView.findViewById(R.id.contactPhone);
				holder.phoneLabel = (TextView) convertView.findViewById(R.id.phoneLabel);
				convertView.setTag(holder);
			} else {
				holder = (SMSViewHolder) convertView.getTag();
			}
			
			InviteContactData item = getItem(position);
			if(item != null){
				String userName = item.getUserName();
				String userPhone = item.getUserPhoneUnFormatted();
				
				// Only the name up to the first space is bolded: "Ann Lee" gives index 3 and bolds
				// "Ann"; "Ann" (-1) and " Ann" (0) both fall back to the full length.
				int index = userName.indexOf(" ");
				if(index <= 0)
					index = userName.length();
				
				SpannableString spanString = new SpannableString(userName);
				spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, index, 0);
					
				holder.userName.setText(spanString);
				
				holder.userPhone.setText(userPhone);
				// The number is hidden when it contains the name, for example a contact saved
				// under its own number; INVISIBLE keeps the row height unchanged.
				if(userPhone.contains(userName) )
					holder.userPhone.setVisibility(View.INVISIBLE);
				else
					holder.userPhone.setVisibility(View.VISIBLE);
				
				holder.phoneLabel.setText(item.getPhoneLabel());
			}

			// The header is shown only when this row's section differs from the previous row's; at
			// position 0 previousSection stays "", so the header appears unless
			// getSectionHeaderValue returns an empty string.
			String currentSection = getSectionHeaderValue(item.getUserName().substring(0, 1).toUpperCase());
			String previousSection = "";
			
			if(position != 0){
				InviteContactData prevContactData = getItem(position-1);
				previousSection = getSectionHeaderValue(prevContactData.getUserName().substring(0, 1).toUpperCase());
			}

			if (!currentSection.equalsIgnoreCase(previousSection)) {
				holder.sectionHeader.setVisibility(View.VISIBLE);
				holder.sectionHeader.setText(currentSection);
			} else {
				holder.sectionHeader.setVisibility(View.GONE);
			}

			return convertView;
		}

		class SMSViewHolder extends ViewHolder {
			TextView phoneLabel;
		}

	}

	/**
	 * Search view that also closes the soft keyboard when the action view collapses.
	 */
	public class ContactsSearchView extends SearchView {

		public ContactsSearchView(Context context) {
			super(context);
		}

		@Override
		public void onActionViewCollapsed() {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
			super.onActionViewCollapsed();
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_number);
		setActionBar(R.string.contacts, -1, true, -1);
		setupContactList();
	}

	private void setupContactList() {
		contactsList = (ListView) findViewById(R.id.contact_list);
		// Hides the keyboard as soon as the user starts dragging the list, so the filtered results
		// are not covered.
		contactsList.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					// In touch mode
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}

			@SuppressWarnings("UnusedParameters")
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// The adapter is bound to adapterSyncList itself, which updateVisibleContacts clears and
		// refills in place before calling notifyDataSetChanged.
		adapter = new SelectContactsArrayAdapter(this, adapterSyncList);
		contactPermissionRational = (TextView) findViewById(R.id.contactPermissionRational);
		contactPermissionRational.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the system says no rationale is needed, the screen sends the user to this
				// app's settings page and closes; otherwise it asks again for both contacts
				// permissions.
				if (!ActivityCompat.shouldShowRequestPermissionRationale(SelectNumberActivity.this, Manifest.permission.READ_CONTACTS)) {
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					Uri uri = Uri.fromParts("package", getPackageName(), null);
					intent.setData(uri);
					startActivityForResult(intent, 789);
					finish();
				} else
					ActivityCompat.requestPermissions(SelectNumberActivity.this,
							new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, PERMISSION_REQUEST_READ_CONTACTS);
			}
		});

		// The rationale text stays visible while the read permission is missing;
		// onRequestPermissionsResult hides it on a grant.
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
			contactPermissionRational.setVisibility(View.VISIBLE);

		contactsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		contactsList.setAdapter(adapter);
		contactsList.setOnItemClickListener(this);
		contactsList.setFastScrollEnabled(true);

	}

	/**
	 * instance refers to this activity only between onResume and onPause.
	 */
	public void onResume() {
		super.onResume();
		instance = this;

		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			if (!permissionDenied)
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, PERMISSION_REQUEST_READ_CONTACTS);
		} else {
            if (!syncTaskIsRunning)
                new GetContactsTask(SelectNumberActivity.this).execute();
        }
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_REQUEST_READ_CONTACTS: {
				// Only grantResults[0] is checked; it belongs to READ_CONTACTS, the first entry in
				// the requested array, so the write result does not affect the outcome.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					permissionDenied = false;
					contactPermissionRational.setVisibility(View.GONE);
                    if (!syncTaskIsRunning)
                        new GetContactsTask(SelectNumberActivity.this).execute();
                } else {
					permissionDenied = true;
				}
			}
			break;
			default:
				break;
		}
	}

	public void onPause() {
		super.onPause();
		instance = null;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// The menu is cleared first so that rebuilding it does not add a second search item.
		menu.clear();

		MenuItem menuItem = menu.add("");
		menuItem.setIcon(R.drawable.ic_action_search);
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		mSearchView = new ContactsSearchView(this);
		mSearchView.setOnQueryTextListener(this);
		mSearchView.setIconifiedByDefault(false);
		mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				return false;
			}
		});

		mSearchView.setOnSearchClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		menuItem.setActionView(mSearchView);

		try {
			mSearchView.setIconified(false);
			// Submitting the saved searchValue calls onQueryTextSubmit, so the earlier filter is
			// applied again after the menu is rebuilt.
			mSearchView.setQuery(searchValue, true);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_left);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

		return true;
	}

	/**
	 * Rebuilds the visible list from fullSyncList using the current searchValue.
	 */
	protected void updateVisibleContacts() {
		String value = searchValue;
		contactsList.setEmptyView(emptyView);

		// copy the current position
		int firstVisiblePosition = contactsList.getFirstVisiblePosition();
		View firstItem = contactsList.getChildAt(0);
		int top = firstItem == null ? 0 : firstItem.getTop();

		// The list is cleared even when fullSyncList is null or empty, so the empty view is shown
		// instead of stale rows.
		adapterSyncList.clear();
		if (fullSyncList != null && fullSyncList.size() > 0) {
			boolean matchingItem;
			String userName;
			for (InviteContactData member : fullSyncList) {
				matchingItem = true;

				// An empty query keeps every contact. The name match ignores case but the phone
				// match does not: "ann" matches "Ann Lee", and "555" matches an unformatted number
				// "5551234".
				if (!TextUtils.isEmpty(value)) {
					userName = member.getUserName().toLowerCase();
					if (!userName.contains(value.toLowerCase()) && !member.getUserPhoneUnFormatted().contains(value))
						matchingItem = false;
				}

				if (matchingItem)
					adapterSyncList.add(member);
			}
		}

		adapter.notifyDataSetChanged();

		contactsList.setSelectionFromTop(firstVisiblePosition, top);
	}

	/**
	 * True for strings made only of digits, '-' and '+'; because of the '*', the empty string also
	 * matches.
	 */
	public boolean isNumeric(String str) {
		return str.matches("^[0-9\\-\\+]*$");
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {

		// The item comes from the filtered list shown by the adapter, and the value returned is
		// getPhone, not the unformatted number used for display and search.
		InviteContactData item = (InviteContactData) adapterView.getItemAtPosition(position);
		Intent returnIntent = new Intent();
		returnIntent.putExtra("phone", item.getPhone());

		setResult(Activity.RESULT_OK, returnIntent);
		finish();
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		searchValue = query;
		updateVisibleContacts();
		// Returning false leaves the search view to run its default handling after the list has
		// been filtered.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		searchValue = newText;
		updateVisibleContacts();
		return false;
	}

}
