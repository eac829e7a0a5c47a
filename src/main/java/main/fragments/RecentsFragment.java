/*
 * Shows recent calls and instant-message conversations in one list, grouped under date headers,
 * with rows read through a CursorLoader on the recent-calls content URI. onCreateView builds and
 * wires the views while the root stays hidden, and onActivityCreated starts loader 0 and shows the
 * root. onLoadFinished hands the cursor to the adapter, whose bindView picks a call row or a
 * message row from the numeric type column. A swipe stores the row position in
 * currentRowInEditMode so that row shows delete and undo controls. Tapping a call row opens
 * ContactInfoActivity, and the action-bar clear label deletes every recent call after a
 * confirmation.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.text.SimpleDateFormat;
import java.util.Timer;

import main.ContactUtils;
import main.MessageBox;
import main.R;
import main.activities.ContactInfoActivity;
import main.activities.MainActivity;
import main.data.CallingCard;
import main.data.CallingCardData;
import main.data.DeletedConversationHelper;
import main.enums.CallFrom;
import main.enums.CallType;
import main.enums.Direction;
import main.enums.RecentCallStatus;
import main.enums.RecentCallType;
import main.tasks.DeleteMessageTask;
import main.utils.CallDirectionHelper;
import main.utils.TimeUtil;
import main.widgets.CallingCardTextView;
import main.widgets.ListViewLoadingView;
import main.widgets.ListViewUtils;
import main.widgets.SwipeDismissListViewTouchListener;

public class RecentsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private ListViewLoadingView emptyView;
	private ListView recentsList;
	/**
	 * Created with a null cursor in initViews and given the loader's cursor in onLoadFinished, so
	 * the list shows the empty view until the first load.
	 */
	private RecentCallsCursorAdapter adapter = null;
	
	TextView txtClear;
	View actionBarView;
	RecentsFragment instance;
		
	/**
	 * Set once a call starts from a row's type icon and cleared in onResume, so repeat taps do
	 * nothing until the fragment resumes.
	 */
	private boolean disableClick;
	/**
	 * Reference time for the date headers, captured in onResume so every row bound during one
	 * visit is grouped against the same instant.
	 */
	private long nowTime;
	
	boolean updateMessagesFromServer = true;
	
	/**
	 * Position of the one row showing delete controls, or -1 for none; a single int means a new
	 * swipe moves edit mode off any earlier row.
	 */
	int currentRowInEditMode = -1;

	public RecentsFragment(){}
	
	/**
	 * The order matters: setCustomActionBar must run before initViews, because initViews finds the
	 * clear label inside actionBarView. The root stays invisible until onActivityCreated has
	 * started the loader.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		instance = this;
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		setCustomActionBar();
		initViews();
		initListeners();
		rootView.setVisibility(View.INVISIBLE);
		return rootView;
	}

	public static RecentsFragment newInstance(){
		RecentsFragment fragment = new RecentsFragment();
		return fragment;
	}

	/**
	 * setHasOptionsMenu is on, but onCreateOptionsMenu below adds no items.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.setHasOptionsMenu(true);
		switchToCalls();
		rootView.setVisibility(View.VISIBLE);
	}

	private void setCustomActionBar() {
		actionBarView = getLayoutInflater().inflate(R.layout.custom_actionbar_recents, null);
		((MainActivity)getActivity()).setCustomActionBar(actionBarView);
	}
	
	private void initViews(){
		// Clear all
		txtClear = (TextView) actionBarView.findViewById(R.id.txt_clear);
		txtClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteAll();
			}
		});
		
		emptyView = (ListViewLoadingView) rootView.findViewById(R.id.emptyAndLoadiingScreen);
		recentsList = (ListView) rootView.findViewById(R.id.recents_list);

	    // Instead of removing the row, a swipe only marks it, and notifyDataSetChanged rebinds the
	    // rows so bindView swaps that row's info area for its delete area.
	    recentsList.setOnTouchListener(new SwipeDismissListViewTouchListener(
	        recentsList,
	        new SwipeDismissListViewTouchListener.OnDismissCallback() {
	          @Override
	          public void onDismiss(ListView listView, int position) {
	    			currentRowInEditMode = position;
	    			adapter.notifyDataSetChanged();
	          }
	        }));
		
		recentsList.setFastScrollEnabled(true);
		ListViewUtils.setFastScrollTextColor(recentsList, Color.WHITE);
		
		adapter = new RecentCallsCursorAdapter(getActivity(), null);
		recentsList.setAdapter(adapter);
		recentsList.setEmptyView(emptyView);
	}
	
	private void initListeners(){
		recentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// holder.tag is a TagBundle only for call rows; message rows store a String array,
				// so tapping them does nothing here.
				ViewHolder holder = (ViewHolder)view.getTag();
				if(holder.tag instanceof TagBundle){
					TagBundle bundle = (TagBundle)holder.tag;
					if(bundle != null){
						Intent intent = new Intent(getActivity(), ContactInfoActivity.class);
						intent.putExtra("contactLookUpId", "" + bundle.lookupId);
						intent.putExtra("contactLookUpKey", "" + bundle.lookupKey);
						// nonContactCli is empty when the number matched a contact, so this extra
						// is sent only for unknown numbers.
						if(!bundle.nonContactCli.equalsIgnoreCase(""))
							intent.putExtra("nonContactCli", bundle.nonContactCli);

						// Every TagBundle built in this class has showHistory true, so the group
						// identifier is always sent for call rows.
						if(bundle.showHistory)
							intent.putExtra("conversationGroupIdentifier", bundle.groupIdentifier);
						
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						RecentsFragment.this.startActivity(intent);
					}
				}
			}
		});
	}

	public void onResume() {
		super.onResume();
		// Re-enables the call icon and refreshes the time that the date headers are measured
		// against.
		nowTime = System.currentTimeMillis();
		disableClick = false;
		isFirstLoad = false;
	}

	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Aggregates MAX(time) and COUNT(_id) give one row per group as the provider returns it;
		// the message_id alias is read by message rows and count by call rows.
		final String[] columns = { "_id", "cli", 
				"MAX(time) as time", "readable_name",
				"type", "COUNT(_id) as count",
				"_id as message_id",
				"data", "group_identifier",
				"direction",
				"status",
		};
		return new CursorLoader(getActivity(), CallingCard.RecentCalls.CONTENT_URI, columns, null, null, null);
	}

	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// changeCursor closes the previous cursor, whereas onLoaderReset uses swapCursor, which
		// leaves the old cursor for the loader to close.
		adapter.changeCursor(data);
		emptyView.setLoadingFinished();
	}

	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.swapCursor(null);
		emptyView.setLoading();
	}
	
	@Override
	public void dismissDialog() {
		// Skips the work while the activity is finishing; commitAllowingStateLoss lets the dialog
		// be removed even after the state has been saved.
		if(getActivity().isFinishing())
			return;
		DialogFragment frag = (DialogFragment)getFragmentManager().findFragmentByTag("dialog");
		if(frag != null)
			getFragmentManager().beginTransaction().remove(frag).commitAllowingStateLoss();
	}

	/**
	 * Menu Options 
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}
	
	/**
	 * Shows a toast and stops when there is no cursor or it is empty; otherwise it asks for
	 * confirmation before deleting.
	 */
	protected void deleteAll(){
	
		if(adapter.getCursor() == null || adapter.getCursor().getCount() == 0){
			Toast.makeText(MainActivity.getInstance(), getString(R.string.nothing_delete), Toast.LENGTH_SHORT).show();
			return;
		}

		String alertMsg = getString(R.string.delete_all_calls_alert);
		
		new MessageBox(MainActivity.getInstance())
			.withMessage(alertMsg)
			.setPositiveButton(getString(R.string.delete), new Runnable() {
				@Override
				public void run() {
					if(adapter != null){
						// A null selection deletes every row at the recent-calls URI; requery then
						// refreshes the list that is on screen.
						MainActivity.getInstance().getContentResolver().delete(CallingCard.RecentCalls.CONTENT_URI, null, null);
						adapter.getCursor().requery();
						dismissDialog();
					}
				}
			})
			.setNegativeButton(getString(android.R.string.cancel), new Runnable() {
				@Override
				public void run() {
					dismissDialog();
				}
			}).show();
	}
	
	private void switchToCalls() {
		// initLoader reuses loader 0 if it already exists, so calling this again after a row is
		// deleted does not create a second loader.
		getLoaderManager().initLoader(0, null, this);
		requeried = true;
	}
	
	final int DELETE_ALL_ID = 999;

	boolean requeried = false;
	boolean firstAppLoad = false;
	boolean needsToPoll = false;
	
	Timer checkForNewMessagesTimer;
	ActionMode mode;
	
	boolean isFirstLoad = true;



	@Override
	protected int getHelpMessage() {
		return 0;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.recents;
	}

	@Override
	protected int getTitleResourceId() {
		return R.string.recent_calls;
	}

	/**
	 * Built once per row view in newView and stored as the view's tag, so bindView can reach the
	 * child views without searching for them.
	 */
	class ViewHolder{
		RelativeLayout typeIconButton;
		TextView sectionHeader;
		TextView countMultiple;
		ImageView countSingle;
		CallingCardTextView destinationView;
		CallingCardTextView typeView;
		TextView callTimeView;
		RelativeLayout infoHolder;
		LinearLayout deleteHolder;
		TextView deleteLabel;
		TextView undoLabel;
		/**
		 * Holds a TagBundle for call rows or a String array of cli and name for message rows; the
		 * item click listener reads it.
		 */
		Object tag;
	}

	/**
	 * Carries what the item click needs to open ContactInfoActivity for a call row.
	 */
	class TagBundle{
		String lookupId;
		String lookupKey;
		String nonContactCli;
		String groupIdentifier;
		boolean showHistory;
		public TagBundle(String lookupId, String lookupKey, String nonContactCli,
				String groupIdentifier, boolean showHistory){
			this.lookupId = lookupId;
			this.lookupKey = lookupKey;
			this.nonContactCli = nonContactCli;
			this.groupIdentifier = groupIdentifier;
			this.showHistory = showHistory;
		}
	}

	/**
	 * SimpleCursorAdapter looks up the from columns with getColumnIndexOrThrow whenever the cursor
	 * changes, so each name listed here must exist in the loader's projection.
	 */
	private class RecentCallsCursorAdapter extends SimpleCursorAdapter {

		public RecentCallsCursorAdapter(Activity activity, Cursor cursor) {
			super(activity, R.layout.recent_entry, cursor, new String[] { "_id", 
					"cli", 
					"time", 
					"readable_name",
					"type", 
					"data" }, new int[] {R.id.destination_name});
		}

		public View newView(Context context, Cursor cursor, ViewGroup group) {
			// Inflated without a parent, so the row's root layout parameters from the XML are not
			// applied.
			final View view = LayoutInflater.from(context).inflate(R.layout.recent_entry, null);
			final ViewHolder holder = new ViewHolder();
			holder.sectionHeader = (TextView) view.findViewById(R.id.sectionHeader);
			holder.typeIconButton = (RelativeLayout) view.findViewById(R.id.typeIconButton);
			holder.countMultiple = (TextView) view.findViewById(R.id.countMultiple);
			holder.countSingle = (ImageView) view.findViewById(R.id.countSingle);
			holder.destinationView = (CallingCardTextView) view.findViewById(R.id.destination);
			holder.typeView = (CallingCardTextView) view.findViewById(R.id.phone_type);
			holder.callTimeView = (TextView) view.findViewById(R.id.call_time);
			holder.infoHolder = (RelativeLayout) view.findViewById(R.id.infoHolder);
			holder.deleteHolder = (LinearLayout) view.findViewById(R.id.deleteHolder);
			holder.deleteLabel = (TextView) view.findViewById(R.id.deleteLabel);
			holder.undoLabel = (TextView) view.findViewById(R.id.undoLabel);
			view.setTag(holder);
			return view;
		}

		public void bindView(final View view, final Context context, final Cursor cursor) {
			int pos = cursor.getPosition();
			final ViewHolder holder = (ViewHolder) view.getTag();
			
			// P2P, PAID and MISSED types give call rows; any other value is treated as an instant
			// message.
			int type = cursor.getInt(cursor.getColumnIndex("type"));

			if(type == RecentCallType.P2P.getNumericType() 
					|| type == RecentCallType.PAID.getNumericType()
					|| type == RecentCallType.MISSED.getNumericType()){
				initRecentCallRow(holder, context, cursor, pos);
			}else{
				initInstantMessageRow(holder, context, cursor, pos);
			}
			
			// Undo only leaves edit mode; nothing has been deleted at this point.
			holder.undoLabel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					currentRowInEditMode = -1;
					adapter.notifyDataSetChanged();
				}
			});
			
			String timeString = cursor.getString(cursor.getColumnIndex("time"));
			// The time column comes back as text, and a value that is not numeric throws
			// NumberFormatException here.
			long time = Long.parseLong(timeString);
			
			String headerString = TimeUtil.getRecentDateHeader(context, time, nowTime);
			String previousString = "";
			
			// Compares this row's header with the header of the row before it; the cursor is
			// stepped back to the row being bound so the adapter's position is kept. Row 0
			// compares against an empty string, and if rows 0 and 1 share a header, only row 0
			// shows it.
			if(pos > 0){
				cursor.moveToPrevious();
				previousString = TimeUtil.getRecentDateHeader(context, Long.parseLong(cursor.getString(cursor.getColumnIndex("time"))), nowTime);
				cursor.moveToNext();
			}
			
			if(!headerString.equalsIgnoreCase(previousString)){
				holder.sectionHeader.setText(headerString);
				holder.sectionHeader.setVisibility(View.VISIBLE);
			}else{
				holder.sectionHeader.setVisibility(View.GONE);
			}		
			
			// Formats a time such as 14:05 as "2:05 PM"; the day itself is carried by the section
			// header.
			SimpleDateFormat formatter = new SimpleDateFormat("h:mm a");
			holder.callTimeView.setText(formatter.format(time));
			
			if(pos == currentRowInEditMode){
				holder.infoHolder.setVisibility(View.GONE);
				holder.deleteHolder.setVisibility(View.VISIBLE);
			}else{
				holder.infoHolder.setVisibility(View.VISIBLE);
				holder.deleteHolder.setVisibility(View.GONE);
			}
			
		}

		/**
		 * Fills a call row from the grouped cursor row and wires its call and delete actions,
		 * keyed by group_identifier.
		 */
		private void initRecentCallRow(final ViewHolder holder, final Context context, final Cursor cursor, final int pos){
			
			final String groupIdentifier = cursor.getString(cursor.getColumnIndex("group_identifier"));
			final String cli = cursor.getString(cursor.getColumnIndex("cli"));
			final RecentCallType type = RecentCallType.getTypeForInt(cursor.getInt(cursor.getColumnIndex("type")));
			
			final RecentCallStatus status = RecentCallStatus.getTypeForInt(cursor.getInt(cursor.getColumnIndex("status")));
			
			int count = cursor.getInt(cursor.getColumnIndex("count"));
			
			// A count of 3 becomes "3", is parsed back to 3, and shows the multiple badge; a count
			// of 0 or 1 leaves showCount empty, so no badge is shown.
			String showCount = "";
			if(count > 1){
				showCount = "" + count;
			}
			
			// A non-null result is read as display name, type label, and then at [2] and [3] the
			// values passed as lookup key and lookup id; null means no contact matched, and the
			// raw cli is shown.
			CharSequence[] bundle = ContactUtils.lookupContact(context, cli);
			
			TagBundle tag = null;
			if(bundle != null){
				holder.destinationView.setText(bundle[0]);
				holder.typeView.setText(bundle[1]);
				tag = new TagBundle(bundle[3].toString(), bundle[2].toString(),
						"", groupIdentifier, true);
			}else{
				holder.destinationView.setText(cli);
				holder.typeView.setText(getResources().getString(R.string.unknown));
				tag = new TagBundle("", "", cli, groupIdentifier, true);
			}
			
			holder.destinationView.setTextColor(context.getResources().getColor(R.color.recents_name_normal));
			
			if(showCount.length() > 0){
				int i = 1;
				try{
					i = Integer.parseInt(showCount);
				}catch(Exception e){}
				if(i == 1){
					setCountSingle(holder);
				}else{
					setCountMultiple(holder, "" + i);
				}
			}else{
				hideCount(holder);
			}
			
			holder.tag = tag;
						
			holder.typeIconButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if(disableClick)
						return;
					
					CallDirectionHelper helper = new CallDirectionHelper(MainActivity.getInstance());
					
					// Only P2P rows are redialled as USER2USER; PAID and MISSED use CallType.NULL.
					CallType callType = CallType.NULL;
					if(type == RecentCallType.P2P)
						callType = CallType.USER2USER;
					
					helper.setDestination(cli).setCallType(callType).setCallFrom(CallFrom.RECENT).makeCall();
					disableClick = true;
				}
			});
			
			// Deletes every call in this row's group, leaves edit mode, then requeries and re-runs
			// the loader so the list refreshes.
			View.OnClickListener onClick = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MainActivity.getInstance().getContentResolver().delete(CallingCard.RecentCalls.CONTENT_URI, 
							"group_identifier=?", new String[]{ groupIdentifier });

					currentRowInEditMode = -1;
					adapter.getCursor().requery();
					switchToCalls();
				}
			};
			
			holder.deleteLabel.setOnClickListener(onClick);
			
			// Call rows always use normal weight, which resets a recycled view that a message row
			// had made bold.
			setViewsNormal(holder);
		}

		/**
		 * Fills a message row; its tag is a String array rather than a TagBundle, so tapping the
		 * row does not open contact info.
		 */
		private void initInstantMessageRow(final ViewHolder holder, final Context context, final Cursor cursor, final int pos){
			
			// Trimmed so the contact lookup, the unread count and the delete selection all use the
			// same cli value.
			final String cli = cursor.getString(cursor.getColumnIndex("cli")).trim();
			final String time = cursor.getString(cursor.getColumnIndex("time"));
			final String name = cursor.getString(cursor.getColumnIndex("readable_name"));
			final long messageId = cursor.getLong(cursor.getColumnIndex("message_id"));
			
			String displayName = cli;
			String[] tag = null;
			
			CharSequence[] bundle = ContactUtils.lookupContact(context, cli);
			if(bundle != null){
				displayName = "" + bundle[0];
				tag = new String[]{ cli, bundle[0].toString() };
			}else{
				tag = new String[]{ cli, name };
			}
			
			holder.tag = tag;
						
			// This empty listener replaces any call listener left on a recycled row that was last
			// bound as a call row.
			holder.typeIconButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
				}
			});
			
			
			String data = cursor.getString(cursor.getColumnIndex("data"));
			
			View.OnClickListener onClick = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Records the conversation's latest time for this cli before deleting its
					// messages locally, then removes the server copy through DeleteMessageTask
					// using message_id.
					DeletedConversationHelper.saveDeletedConversationTimestamp(getActivity().getApplicationContext(), cli, time);
					MainActivity.getInstance().getContentResolver().delete(CallingCard.InstantMessages.CONTENT_URI, 
							"cli=?", new String[]{ cli });
					
					new DeleteMessageTask(getActivity(), "" + messageId).execute();
					
					currentRowInEditMode = -1;
					adapter.getCursor().requery();
					adapter.notifyDataSetChanged();
				}
			};

			holder.deleteLabel.setOnClickListener(onClick);
			
			holder.destinationView.setText(displayName);
			holder.destinationView.setTextColor(context.getResources().getColor(R.color.recents_name_normal));
			
			holder.typeView.setText(data);
			
			CallingCardData cardData = new CallingCardData(getActivity().getApplicationContext());
			int unreadMessages = cardData.getUnreadMessageCount(cli);
			
			// One unread message shows the single icon and 2 or more show the number, both in
			// bold; with none, an incoming last message still shows the single icon, at normal
			// weight.
			if(unreadMessages > 0){
				if(unreadMessages == 1){
					setCountSingle(holder);
				}else{
					setCountMultiple(holder, "" + unreadMessages);
				}
				setViewsBold(holder);
			}else{
				Direction direction = Direction.getTypeForInt(cursor.getInt(cursor.getColumnIndex("direction")));
				if(direction == Direction.INCOMING){
					setCountSingle(holder);
				}else{
					hideCount(holder);
				}
				
				setViewsNormal(holder);
			}
		}
		
		/**
		 * Checks isBold first so rebinding a row that is already bold changes nothing.
		 */
		private void setViewsBold(ViewHolder holder){
			if(!holder.destinationView.isBold()){
				holder.destinationView.setBold();
				holder.typeView.setBold();
			}
		}
		
		private void setViewsNormal(ViewHolder holder){
			if(holder.destinationView.isBold()){
				holder.destinationView.setNormal();
				holder.typeView.setNormal();
			}
		}
		
		/**
		 * Clears the number text as well as hiding it, so a recycled row cannot show an old count.
		 */
		private void setCountSingle(ViewHolder holder){
			holder.countMultiple.setText("");
			holder.countMultiple.setVisibility(View.GONE);
			holder.countSingle.setVisibility(View.VISIBLE);
		}
		private void setCountMultiple(ViewHolder holder, String text){
			holder.countMultiple.setText(text);
			holder.countMultiple.setVisibility(View.VISIBLE);
			holder.countSingle.setVisibility(View.GONE);
		}
		private void hideCount(ViewHolder holder){
			holder.countMultiple.setText("");
			holder.countMultiple.setVisibility(View.GONE);
			holder.countSingle.setVisibility(View.GONE);
		}
	}
}
