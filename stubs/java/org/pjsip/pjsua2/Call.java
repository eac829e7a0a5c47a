// Stand-in for the pjsua2 native SIP library: one call. There is no far end: a call made to a SIP
// URI goes through calling and early to confirmed with one active audio stream, and to
// disconnected when hung up. The callbacks are called at once, on the calling thread.
package org.pjsip.pjsua2;

public class Call {
    private static int nextId;
    private final Account account;
    private int id;
    private pjsip_inv_state state = pjsip_inv_state.PJSIP_INV_STATE_NULL;
    private AudioMedia media;

    public Call(Account account, int callId) {
        this.account = account;
        this.id = callId;
    }

    static boolean isSipUri(String uri) {
        return uri != null && uri.matches("sips?:.+");
    }

    public void makeCall(String dstUri, CallOpParam param) throws Exception {
        if (account == null || !isSipUri(dstUri) || state != pjsip_inv_state.PJSIP_INV_STATE_NULL) {
            throw new Exception("cannot call " + dstUri);
        }
        id = nextId++;
        media = new AudioMedia("call " + id);
        Endpoint.log(3, "call " + id + " to " + dstUri);
        setState(pjsip_inv_state.PJSIP_INV_STATE_CALLING);
        setState(pjsip_inv_state.PJSIP_INV_STATE_EARLY);
        setState(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED);
        onCallMediaState(new OnCallMediaStateParam());
    }

    private void setState(pjsip_inv_state state) {
        this.state = state;
        Endpoint.log(3, "call " + id + " " + state);
        onCallState(new OnCallStateParam());
    }

    public CallInfo getInfo() {
        return new CallInfo(state);
    }

    /** The call's audio port while it is confirmed, else null. */
    public Media getMedia(long index) {
        return index == 0 && state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED ? media : null;
    }

    public void sendDtmf(CallSendDtmfParam param) throws Exception {
        if (state != pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
            throw new Exception("call " + id + " is not confirmed");
        }
        Endpoint.log(3, "call " + id + " DTMF " + param.digits + " (" + param.method + ", " + param.duration + " ms)");
    }

    public void setHold(CallOpParam param) {
        Endpoint.log(3, "call " + id + " on hold");
    }

    public void reinvite(CallOpParam param) {
        Endpoint.log(3, "call " + id + " re-invited");
    }

    /** Does nothing once the call is over or before it is made. */
    public void hangup(CallOpParam param) {
        if (state != pjsip_inv_state.PJSIP_INV_STATE_NULL && state != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            setState(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED);
        }
    }

    public void delete() {
    }

    public void onCallState(OnCallStateParam param) {
    }

    public void onCallMediaState(OnCallMediaStateParam param) {
    }
}
