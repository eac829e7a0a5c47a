package main.widgets;

/**
 * Receives the in-call button actions of CallControlsWidget and CallerInformation as numeric
 * codes: 3 end call, 4/5 mute on/off, 8/9 speaker on/off, 23/24 dialpad shown/hidden.
 */
public interface IOnCallActionTrigger {
    void onTrigger(int whichHandle);
}
