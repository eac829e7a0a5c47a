/*
 * Shows the InviteData list passed in the "inviteData" extra and, when an entry is tapped, sends
 * its value as a one-element JSON array string to the invite activity, then closes. The screen
 * slides up when it resumes and slides down when back is pressed.
 */
package main.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import main.R;
import main.adapters.InviteAdapter;
import main.objects.InviteData;

import org.json.JSONArray;

public class SelectPhoneNumActivity extends BaseActivity{

	private ListView inviteList;
	private InviteAdapter mAdapter;
	private List<InviteData> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_phone_num);
		// Without the extra, data stays null and the adapter is built with null.
		if( getIntent() != null && getIntent().hasExtra("inviteData")){
			data = getIntent().getParcelableArrayListExtra("inviteData");
		}
		initViews();
		setActionBar(R.string.invite, 0, true, -1);
	}

	private void initViews(){
		inviteList = (ListView) findViewById(R.id.inviteList);
		mAdapter = new InviteAdapter(this, data);
		inviteList.setAdapter(mAdapter);
		inviteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				InviteData mData = data.get(position);
				if(mData != null && !TextUtils.isEmpty(mData.getValue())){
					JSONArray mArray = new JSONArray();
					// All whitespace is removed before wrapping, so "07 700 900" becomes
					// ["07700900"].
					mArray.put(mData.getValue().replaceAll("\\s", ""));
					InviteToTescoActivity.startInviteActivity(SelectPhoneNumActivity.this, mArray.toString());
				}
				// The screen closes after every tap, even when the entry has no value and nothing
				// is sent.
				finish();

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.slideup, R.anim.nothing);
	}

	@Override
	public void onBackPressed() {

		finish();
		overridePendingTransition(0, R.anim.slidedown);
	}

}
