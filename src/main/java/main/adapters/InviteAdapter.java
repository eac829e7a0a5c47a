package main.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import main.R;
import main.objects.InviteData;

/**
 * Lists invite data as key and value text pairs, one row each.
 */
public class InviteAdapter extends BaseAdapter {

	/*
	 * view holder class
	 */
	static class ViewHolder {
		TextView dataKey;
		TextView dataValue;
	}

	// list of InviteData
	private List<InviteData> mData = null;

	private LayoutInflater mInflater;


	/*
	 * Constructor used to initialize the adapter
	 */
	public InviteAdapter(Context context, List<InviteData> data) {
		// The list is kept by reference. Changes to it show only after notifyDataSetChanged.
		mData = data;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// return the number of entries
		return mData.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public InviteData getItem(int position) {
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

		// Rows are inflated once and reused. The holder in the tag skips repeated view lookups.
		if (convertView == null) {

			// inflate the custom view
			convertView = mInflater.inflate(R.layout.invite_entry, parent, false);

			// view holder
			holder = new ViewHolder();

			// instantiate the holder view
			holder.dataKey = (TextView) convertView.findViewById(R.id.dataKey);
			holder.dataValue = (TextView) convertView.findViewById(R.id.dataValue);


			// set the holder into tag
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		InviteData data = getItem(position);

		// A null entry leaves the row's texts unchanged, so a recycled row keeps the previous
		// entry's key and value.
		if (data != null) {

			holder.dataKey.setText(data.getKey());
			holder.dataValue.setText(data.getValue());

		}



		return convertView;
	}

}
