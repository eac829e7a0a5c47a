/*
 * Sleeps 1.5 seconds in the background, then starts the activity class passed to execute with
 * FLAG_ACTIVITY_REORDER_TO_FRONT, which brings an existing instance forward. The activity is
 * started even when the sleep is interrupted, because onPostExecute ignores the result.
 */
package main.tasks;

import android.content.Intent;

import main.activities.BaseActivity;

public class DelayedStartActivityTask extends ProgressTask<Class<?>, Void, Boolean> {
	private Class<?> targetActivity;

	public DelayedStartActivityTask(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected Boolean doInBackground(Class<?>... params) {
		targetActivity = params[0];
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			return false;
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		getActivity().startActivity(new Intent(getActivity(), targetActivity).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
		super.onPostExecute(success);
	}
}
