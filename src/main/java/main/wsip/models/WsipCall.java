/*
 * Wraps one PJSUA2 call. State changes are passed to an optional WsipCallOnCallState callback,
 * which receives no parameters. When media becomes active, each active audio stream is connected
 * both ways with the sound device, and soundVol() scales the stream and playback levels
 * afterwards. Both media methods reach the devices through the static WsipApp.ep, so the endpoint
 * must still be initialized while calls exist.
 */
package main.wsip.models;

import android.util.Log;

import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallMediaInfo;
import org.pjsip.pjsua2.CallMediaInfoVector;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.pjmedia_type;
import org.pjsip.pjsua2.pjsua_call_media_status;

public class WsipCall extends Call {

    private WsipCallOnCallState onCallState = null;

    public WsipCall(WsipAccount acc, int call_id, WsipCallOnCallState _onCallState) {
        super(acc, call_id);
        onCallState = _onCallState;
    }

    @Override
    public void onCallState(OnCallStateParam prm) {

        // Null is allowed; state changes are then ignored.
        if (onCallState != null) {
            onCallState.onCallState();
        }
    }

    @Override
    public void onCallMediaState(OnCallMediaStateParam prm) {
        CallInfo ci;

        try {
            ci = getInfo();
        } catch (Exception e) {
            // If call info cannot be read, no audio is connected for this event.
            return;
        }

        CallMediaInfoVector cmiv = ci.getMedia();

        for (int mi = 0; mi < cmiv.size(); mi++) {
            Log.e("CALLAM", String.valueOf(mi));
            CallMediaInfo cmi = cmiv.get(mi);
            // The same index mi selects the entry in the info vector and the stream from
            // getMedia(), so the two always refer to the same stream. Held or inactive streams are
            // skipped.
            if (cmi.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO &&
                    (cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE)) {
                // connect ports
                AudioMedia cm = AudioMedia.typecastFromMedia(getMedia(mi));
                Log.e("CALLAM", "got here");
                try {
                    // Capture goes into the call and the call goes out to playback; both links are
                    // needed for two-way audio.
                    WsipApp.ep.audDevManager().getCaptureDevMedia().startTransmit(cm);
                    cm.startTransmit(WsipApp.ep.audDevManager().getPlaybackDevMedia());

                    // A level of 1 means unity gain, so this resets any earlier soundVol()
                    // adjustment each time media becomes active.
                    cm.adjustRxLevel(1);
                    cm.adjustTxLevel(1);

                    WsipApp.ep.audDevManager().getPlaybackDevMedia().adjustRxLevel(1);
                    WsipApp.ep.audDevManager().getPlaybackDevMedia().adjustTxLevel(1);

                } catch (Exception e) {
                    Log.e("CALLAM", e.toString());
                }
            }
        }
    }

    public void soundVol(float val) {
        try {
            CallInfo ci = getInfo();

            CallMediaInfoVector cmiv = ci.getMedia();

            for (int mi = 0; mi < cmiv.size(); mi++) {
                AudioMedia cm = AudioMedia.typecastFromMedia(getMedia(mi));

                // val scales the stream's levels, for example 0.5 halves them and 0 mutes them.
                // Any exception ends the loop, leaving later streams unchanged.
                cm.adjustRxLevel(val);
                cm.adjustTxLevel(val);

                WsipApp.ep.audDevManager().getPlaybackDevMedia().adjustRxLevel(val);
                WsipApp.ep.audDevManager().getPlaybackDevMedia().adjustTxLevel(val);
            }
        } catch (Exception e) {
            return;
        }
    }

}
