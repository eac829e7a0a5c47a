package main.wsip.models;

/**
 * Told of each state change of a WsipCall, on the SIP library's thread; the state is read back
 * through WsipMaster.getCallInfo.
 */
public interface WsipCallOnCallState {

    void onCallState();
}
