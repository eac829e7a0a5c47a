/*
 * AsyncTask that confirms a network connection before calling the activity's onNetworkAvailable.
 * onPreExecute checks once on the UI thread and shows a non-cancelable waiting dialog only if that
 * first check fails. doInBackground then polls up to five times at 100 ms intervals. onPostExecute
 * calls back only when the task was not cancelled and the network was found. A static field
 * remembers the most recently constructed tester so the static cancel() can stop it. The two
 * dialog fragments attach to the top-level parent activity, and the alert's retry and cancel paths
 * start a new tester.
 */
package main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import main.activities.BaseActivity;
import main.utils.NetworkHelper;

/**
 * Tests for an open network connection
 */
public class ConnectivityTester extends AsyncTask<Void, Void, Boolean>
{
	private final BaseActivity activity;
	private boolean networkAvailableOnPreExecute;
	/**
	 * Overwritten by every constructor call, so cancel() only affects the newest tester.
	 */
	private static ConnectivityTester instance;

	public ConnectivityTester(BaseActivity activity)
	{
		this.activity = activity;
		instance = this;
	}

	/**
	 * Returns false if no tester was ever constructed. cancel(true) interrupts the background
	 * thread, which the polling loop treats as a reason to stop.
	 */
	public static boolean cancel()
	{
		if (instance != null)
			return instance.cancel(true);

		return false;
	}

	@Override
	protected void onPreExecute()
	{
		if (!NetworkHelper.isNetworkAvailable(activity))
		{
			WaitingDialog dialog = new WaitingDialog();
			activity.showDialog(dialog);
		}
		else
		{
			// Read in doInBackground; AsyncTask runs onPreExecute before doInBackground, so the
			// flag is already set when the background work begins.
			networkAvailableOnPreExecute = true;
		}
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		if (networkAvailableOnPreExecute)
			return true;

		// Waits at most about 500 ms in total. For example, if the third check succeeds, it
		// returns true after roughly 300 ms.
		for (int i = 0; i < 5; i++)
		{
			try
			{
				if (isCancelled())
					return false;

				Thread.sleep(100);

				if (NetworkHelper.isNetworkAvailable(activity))
					return true;
			}
			catch (InterruptedException e)
			{
				// An interrupt, such as one from cancel(true), ends the polling early and reports
				// false.
				break;
			}
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		if (!isCancelled())
		{
			if (result)
			{
				activity.onNetworkAvailable();
			}
			else
			{
				notifyNetworkUnavailable();
			}
		}
	}

	private void notifyNetworkUnavailable()
	{
		if (!activity.isFinishing())
		{
			// no alert is shown when the network stays unavailable
		}
	}

	/**
	 * Climbs the getParent chain to the outermost activity, so dialogs attach to the top-level
	 * window. A null input returns null.
	 */
	private static Activity getBaseActivity(Activity context)
	{
		while (context != null)
		{
			if (context.getParent() == null)
			{
				return context;
			}
			else
			{
				context = context.getParent();
			}
		}
		return context;
	}

	public static class WaitingDialog extends DialogFragment
	{
		public WaitingDialog()
		{
			// Not cancelable, so the back key does not dismiss the waiting dialog.
			this.setCancelable(false);
		}

		@NonNull
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			ProgressDialog dialog = new ProgressDialog(getBaseActivity(getActivity()));
			dialog.setMessage(getString(R.string.waiting_connection));
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
	}

	public static class NetworkUnavailableAlertDialog extends DialogFragment
	{
		@NonNull
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity(getActivity()));
			// Add the buttons
			builder.setMessage(R.string.active_connection_required);

			builder.setPositiveButton(getString(R.string.settings), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					openNetworkSettings();
				}
			});
			builder.setNegativeButton(getString(R.string.retry), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					retry();
				}
			});

			// Create the AlertDialog
			AlertDialog dialog = builder.create();
			// Touching outside does not dismiss it; the user must choose Settings or Retry, or
			// press back, which triggers onCancel.
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}

		@Override
		public void onCancel(DialogInterface dialog)
		{
			// Dismissing with back is treated the same as pressing Retry.
			retry();
		}

		private void openNetworkSettings()
		{
			FragmentActivity activity = getActivity();
			if (activity != null)
			{
				final Intent i = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
				// NEW_TASK and NO_HISTORY open system wireless settings in their own task, kept
				// out of the back stack.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
				activity.startActivity(i);
			}
		}

		private void retry()
		{
			FragmentActivity activity = getActivity();
			// Only a BaseActivity host can retry, because the tester needs its onNetworkAvailable
			// callback; any other host does nothing.
			if (activity instanceof BaseActivity)
			{
				BaseActivity baseActivity = (BaseActivity) activity;
				ConnectivityTester tester = new ConnectivityTester(baseActivity);
				tester.execute();
			}
		}
	}
}
