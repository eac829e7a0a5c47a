package main.tasks;

/**
 * An activity that draws its own busy indicator. ProgressTask calls these instead of showing its
 * progress dialog.
 */
public interface ProgressListener {
	void startProgress();

	void stopProgress();
}
