/*
 * Base for background tasks that show progress while they run: onPreExecute shows it, and both
 * onPostExecute and onCancelled hide it, so subclasses overriding these must call super to keep
 * the indicator in step. An activity implementing ProgressListener drives its own indicator;
 * otherwise a ProgressDialog is created and held in progressDialog until dismissed.
 */
package main.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import main.R;

public abstract class ProgressTask<Params, Progress, Result>
		extends
			AsyncTask<Params, Progress, Result> {
	private final Activity activity;
	private ProgressDialog progressDialog;

	public ProgressTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		showProgress();
	}

	@Override
	protected void onPostExecute(Result result) {
		hideProgress();
	}

	@Override
	protected void onCancelled() {
		hideProgress();
	}

	protected void showProgress() {
		if (activity instanceof ProgressListener) {
			((ProgressListener) activity).startProgress();
		} else {
			try {
				// An activity embedded in a parent shows the dialog on the parent's window. A
				// failure creating the dialog is swallowed and leaves progressDialog null, so
				// hideProgress then does nothing.
				if (activity.getParent() == null) {
					progressDialog = ProgressDialog.show(activity, activity.getString(R.string.in_progress),
							activity.getString(R.string.loading));
				} else {
					progressDialog = ProgressDialog.show(activity.getParent(),
							activity.getString(R.string.in_progress), activity.getString(R.string.loading));
				}
			} catch (Exception e) {

			}
		}
	}

	protected void hideProgress() {
		if (activity instanceof ProgressListener) {
			((ProgressListener) activity).stopProgress();
		} else {
			if (progressDialog != null) {
				try {
					progressDialog.dismiss();
					progressDialog = null;
				} catch (Exception e) {

				}
			}
		}
	}

	protected Activity getActivity() {
		return activity;
	}
}
