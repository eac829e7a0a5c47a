package main.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import main.R;
import main.data.SyncedContactData;

/*
 * Adapter to provide text view
 */
public class ContactsBaseAdapter extends BaseAdapter {

	/*
	 * view holder class
	 */
	static class ViewHolder {
		TextView userName;
		ImageView raImage;
	}

	// list of ContactData
	private List<SyncedContactData> mData = null;

	private LayoutInflater mInflater;

    /*
	 * Constructor used to initialize the adapter
	 */
	public ContactsBaseAdapter(Context context, List<SyncedContactData> contactData) {
		// The list is held, not copied. Changes to it show after notifyDataSetChanged.
		mData = contactData;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// return the number of contacts
		return mData.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public SyncedContactData getItem(int position) {
		return mData.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// get item id
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Rows are inflated once and recycled. The holder kept in the tag avoids repeated
		// findViewById calls.
		if (convertView == null) {

			// inflate the custom view
			convertView = mInflater.inflate(R.layout.contact_entry, parent, false);

			// view holder
			holder = new ViewHolder();

			holder.userName = (TextView) convertView.findViewById(R.id.contact_display_text);

			// set the holder into tag
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SyncedContactData data = getItem(position);

		if (data != null) {



			String userName = data.getUserName();
			// Text up to the first space is bold. The whole name is bold if there is no space or
			// it starts with one, e.g. "Ann Lee" bolds "Ann".
			int breakLoc = userName.indexOf(" ");
			if(breakLoc<=0) {
				breakLoc = userName.length();
			}
			SpannableString ss = new SpannableString(userName);
			StyleSpan bold = new StyleSpan(Typeface.BOLD);
			ss.setSpan(bold, 0, breakLoc, 0);
			holder.userName.setText(ss);


            if (!data.isTescoUser()) {
                holder.raImage.setVisibility(View.GONE);
            }

        }

		return convertView;
	}



}
