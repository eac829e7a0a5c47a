package main.tasks;

/**
 * Told when a LoginTask has finished, whatever its result, also in silent mode.
 */
public interface LoginTaskListener {
	void onDone();
}
