/*
 * Base class for the app's screen fragments. Subclasses supply ids for a layout, a help message
 * and a title. This class inflates the layout, registers a receiver that finishes the host
 * activity on the clear-stack broadcast, and manages a single dialog stored under the tag
 * "dialog". On resume it removes that dialog, calls onStarting and starts any queued intent. On
 * pause, if ConnectivityTester.cancel() returns true, it removes the dialog and asks the
 * application to force a login on the next start.
 */
package main.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import main.CallingCardApplication;
import main.ConnectivityTester;
import main.R;
import main.Settings;
import main.activities.CustomerSupportActivity;
import main.activities.MainActivity;
import main.tasks.LoginTask;

@SuppressWarnings("deprecation")
public abstract class BaseFragment extends Fragment {
	/**
	 * An intent to start on the next onResume; it is cleared once started, so it runs only once.
	 */
	Intent queuedIntent;
	public static final int GET_RESULT = 1;
	ImageView drawerButton;

	public static final String CLEAR_STACK_ACTION = "com.wavecrest.ryanair.CLEAR_STACK";

	View rootView;
	private Finisher receiver;
	/**
	 * Makes registerPresence register the receivers only once, and makes onDestroy unregister them
	 * only if they were registered.
	 */
	private boolean receiverRegistered;
	private BroadcastReceiver userPresentReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the container's layout params are not applied to the
		// root view.
		rootView = inflater.inflate(getLayoutId(), null);
		registerPresence();
		return rootView;
	}
	
	@Override
	public void onResume() {
		// Any leftover tagged dialog is removed before onStarting and the queued intent run.
		dismissDialog();
		super.onResume();
		onStarting();
		if (queuedIntent != null) {
			startActivity(queuedIntent);
			queuedIntent = null;
		}
	}
	
	@Override
    public void onPause() {
    	super.onPause();
    	if (ConnectivityTester.cancel()) {
    		dismissDialog();
    		CallingCardApplication.from(getActivity()).forceLoginOnNextStart();
    	}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both receivers are unregistered together because registerPresence registers them
		// together.
		if (receiverRegistered) {
			getActivity().unregisterReceiver(receiver);
			getActivity().unregisterReceiver(userPresentReceiver);
			receiverRegistered = false;
		}
		CallingCardApplication.from(getActivity()).setLastActivity(getActivity());
	}
	
	public void registerPresence() {
		// Later calls do nothing until onDestroy resets the flag. getActivity must return a
		// non-null activity at this point, as it does when called from onCreateView.
		if (!receiverRegistered) {
			receiver = new Finisher();
			getActivity().registerReceiver(receiver, new IntentFilter(CLEAR_STACK_ACTION));
			
			userPresentReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
				}
			};
	        // This receiver's onReceive is empty, so the user-present broadcast triggers no
	        // action.
	        getActivity().registerReceiver(userPresentReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
	        
			receiverRegistered = true;
		}
	}
	
	private class Finisher extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every fragment registered for CLEAR_STACK_ACTION finishes its own host activity, so
			// a single clearStack call closes all of those activities.
			getActivity().finish();
		}
	}
	
	
	/**
	 * Handles the onClick for the info button.
	 */
	public void onInfoButtonClick(View v) {
		startActivity(new CustomerSupportActivity.IntentBuilder(getActivity())
			.withTitle(generateHelpTitle())
			.withMessage(getHelpMessage())
			.build());
	}

	/**
	 * This method should be implemented to return a layout id via R.layout.{resource_id}
	 */
	protected abstract int getLayoutId();
	
	/**
	 * This method should be implemented to return a the help message string
	 * as R.string.{resource_id}
	 */
	protected abstract int getHelpMessage();
	
	/**
	 * This method should be implemented to return a the title string
	 * as R.string.{resource_id}
	 */
	protected abstract int getTitleResourceId();

	/**
	 * @return The generated title for the help activity to use.
	 */
	protected String generateHelpTitle() {
		String titleSuffix = "";
		String title;
		// If a resourceId hasn't been defined or the string pointed to by the resource id is empty
		// then just return the default (Help)
		if (getTitleResourceId() != 0 && !TextUtils.isEmpty( title = getString(getTitleResourceId()))) {
			titleSuffix = " " + title;
		}
		return getString(R.string.help) + titleSuffix;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {}
	
	/**
	 * Hook that onResume calls after super.onResume and before any queued intent is started.
	 */
	protected void onStarting() {}

	public void onNetworkAvailable() {
		if (Settings.hasCardRegistered()) {
			LoginTask login = new LoginTask(getActivity());
			// Runs only when a card is registered, as a silent login delayed by 500 milliseconds.
			login.setDelay(500);
			login.setSilent();
			login.execute();
		}
	}

	public void dismissDialog() {
		// Returns early while the activity is finishing, so no fragment transaction is started on
		// an activity that is closing.
		if (getActivity().isFinishing()) return;

		// Every dialog shown through showDialog uses the tag "dialog", so only one is tracked at a
		// time. Using commitAllowingStateLoss lets the removal go through even after the state has
		// been saved.
		DialogFragment df = (DialogFragment) getFragmentManager().findFragmentByTag("dialog");
		if (df != null) {
			getFragmentManager().beginTransaction().remove(df).commitAllowingStateLoss();
		}
	}

	public void showDialog(DialogFragment frg) {
		// Removing the old dialog first means a new one takes the place of any earlier dialog
		// under the same tag.
		dismissDialog();
		getFragmentManager().beginTransaction().add(frg, "dialog").commitAllowingStateLoss();
	}

	public void clearStack() {
		getActivity().sendBroadcast(new Intent(CLEAR_STACK_ACTION));
	}

	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the decor view's window token, so the keyboard is hidden whichever view in the
		// window has focus.
		imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
	}

	public void hideActionBar() {
		((MainActivity)getActivity()).getSupportActionBar().hide();
	}
}
