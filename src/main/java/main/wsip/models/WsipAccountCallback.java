package main.wsip.models;

/**
 * Told of each registration change of a WsipAccount, on the SIP library's thread.
 */
public interface WsipAccountCallback {

    void onRegState(boolean registered);
}
