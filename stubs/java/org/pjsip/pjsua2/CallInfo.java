// Stand-in for the pjsua2 native SIP library: a call's state and media.
package org.pjsip.pjsua2;

public class CallInfo {
    private final pjsip_inv_state state;
    private final CallMediaInfoVector media = new CallMediaInfoVector();

    CallInfo(pjsip_inv_state state) {
        this.state = state;
        // The one audio stream is active while the call is confirmed.
        if (state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
            media.add(new CallMediaInfo(pjmedia_type.PJMEDIA_TYPE_AUDIO, pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE));
        }
    }

    public pjsip_inv_state getState() {
        return state;
    }

    public CallMediaInfoVector getMedia() {
        return media;
    }
}
