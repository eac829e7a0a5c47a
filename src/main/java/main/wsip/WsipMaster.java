/*
 * A single shared controller for one SIP account and one call at a time, built on the pjsua2
 * wrappers WsipApp, WsipAccount and WsipCall. The calls must come in order: getInstance, then
 * init, then setAccount, then makeCall, followed by DTMF, mute, speaker or Bluetooth control while
 * the call lives. endCall frees both the call and the account, and unregister tears down the
 * library and drops the instance. Audio routing keeps Bluetooth SCO and the speakerphone exclusive
 * of each other, and the scoStarted flag pairs each SCO start with one stop.
 */
package main.wsip;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import main.wsip.models.WsipAccount;
import main.wsip.models.WsipAccountCallback;
import main.wsip.models.WsipApp;
import main.wsip.models.WsipCall;
import main.wsip.models.WsipCallOnCallState;
import main.wsip.models.WsipLogWriter;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AudDevManager;
import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.AuthCredInfoVector;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallMediaInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.CallSendDtmfParam;
import org.pjsip.pjsua2.CallSetting;
import org.pjsip.pjsua2.LogWriter;
import org.pjsip.pjsua2.Media;
import org.pjsip.pjsua2.StringVector;
import org.pjsip.pjsua2.pjmedia_type;
import org.pjsip.pjsua2.pjsua_call_flag;
import org.pjsip.pjsua2.pjsua_call_media_status;
import org.pjsip.pjsua2.pjsua_dtmf_method;
import org.pjsip.pjsua2.pjsua_stun_use;

public class WsipMaster {
    /**
     * This holds the one instance; it is cleared by removeInstance, after which getInstance builds
     * a new one with a fresh WsipApp.
     */
    private static WsipMaster SIP_MASTER ;
    private WsipApp app = null;
    private WsipAccount account = null;
    private WsipCall call = null;
    private WsipCallOnCallState onCallState = null;
    private Context context;
    /**
     * This is true between a startBluetoothSco call and its matching stopBluetoothSco call.
     */
    private boolean scoStarted = false;


    private WsipMaster(Context context){
        app = new WsipApp();
        this.context = context;
    }

    public static void removeInstance(){
        SIP_MASTER = null;
    }

    /**
     * The context is used only on first creation; later calls return the existing instance and
     * ignore their argument.
     */
    public static WsipMaster getInstance(Context context){

        if (SIP_MASTER==null){
            SIP_MASTER = new WsipMaster(context);
        }
        return SIP_MASTER;
    }

    public WsipCallOnCallState getOnCallState() {
        return onCallState;
    }

    public WsipMaster setOnCallState(WsipCallOnCallState onCallState) {
        this.onCallState = onCallState;
        return this;
    }

    public WsipMaster init(){
        // The defaults are log level 50, SIP port 5061 and a WsipLogWriter.
        return this.init(50, 5061,new WsipLogWriter());
    }

    public WsipMaster init(long log_level, int sip_port,LogWriter writer){

        app.init(log_level,sip_port, writer);

        return this;
    }

    public WsipMaster setAccount(String acc_id, String registrar, String proxy, String username, String password,
                                 WsipAccountCallback accountCallback){

        AccountConfig account_cfg = new AccountConfig();
        account_cfg.setIdUri(acc_id);
        account_cfg.getRegConfig().setRegistrarUri(registrar);
        AuthCredInfoVector creds = account_cfg.getSipConfig().getAuthCreds();
        creds.clear();
        // username and proxy must be non-null because length() is called on them. An empty
        // username means no Digest credentials are added, and an empty proxy means no proxy is
        // added. The "*" realm lets the credential answer a challenge from any realm.
        if (username.length() != 0) {
            creds.add(new AuthCredInfo("Digest", "*", username, 0, password));
        }
        StringVector proxies = account_cfg.getSipConfig().getProxies();
        proxies.clear();
        if (proxy.length() != 0) {
            proxies.add(proxy);
        }

        /* Disable ICE */
        account_cfg.getNatConfig().setIceEnabled(false);

        /* Disable TURN */
        account_cfg.getNatConfig().setTurnEnabled(false);

        // STUN is turned off for both media and SIP, like ICE and TURN above, so the account uses
        // its local addresses as they are.
        account_cfg.getNatConfig().setMediaStunUse(pjsua_stun_use.PJSUA_STUN_USE_DISABLED);
        account_cfg.getNatConfig().setSipStunUse(pjsua_stun_use.PJSUA_STUN_USE_DISABLED);

        /* Drop the video config */
        account_cfg.getVideoConfig().delete();

        // Zero is passed for both the Contact and the Via rewrite settings.
        int addTransportFlags = 0;
        account_cfg.getNatConfig().setContactRewriteUse(addTransportFlags);
        account_cfg.getNatConfig().setViaRewriteUse(addTransportFlags);
        // These set the session timer: a minimum of 90 seconds and a session expiry of 1800
        // seconds.
        account_cfg.getCallConfig().setTimerMinSESec(90);
        account_cfg.getCallConfig().setTimerSessExpiresSec(1800);

        try {
            // A failed addAcc gives null, and the callback hears that no account is registered.
            this.account = app.addAcc(account_cfg, accountCallback);
            if (this.account == null)
                accountCallback.onRegState(false);
        }catch (Exception ignore){

        }



        return this;
    }

    /**
     * This returns false when there is no account or when reading its info throws.
     */
    public boolean isRegisteredAcc(){
        boolean resp = false;
        try{
            if (account!=null && account.getInfo().getRegIsActive()){
                resp = true;
            }
        }catch (Exception e){}

        return resp;
    }

    /**
     * The library is deinitialized on every path, even when unregistering throws. The instance is
     * then dropped, so a new getInstance must be followed by init and setAccount.
     */
    public void unregister(){
        if (account != null) {
            try{
                account.setRegistration(false);
                account = null;
                app.deinit();
            }catch (Exception e){
                app.deinit();
            }
        }else{
            app.deinit();
        }

        removeInstance();
    }

    public void onDestroy(Context context){


    }


    public boolean sendDTMF(String digits) {
        if (this.call == null)
            return false;
        try {
            // The duration is fixed at 1000 and the digits are sent in RFC 2833 events. This
            // returns false if there is no call or the send throws.
            CallSendDtmfParam param = new CallSendDtmfParam();
            param.setDigits(digits);
            param.setDuration(1000);
            param.setMethod(pjsua_dtmf_method.PJSUA_DTMF_METHOD_RFC2833);
            this.call.sendDtmf(param);
        } catch (Exception e) {
            Log.e("DTMF",e.toString());
            return false;
        }
        return true;
    }

    /**
     * Same as the one-argument version, but the caller picks the duration and the DTMF method.
     */
    public boolean sendDTMF(String digits,long duration, pjsua_dtmf_method method) {
        if (this.call == null)
            return false;
        try {
            CallSendDtmfParam param = new CallSendDtmfParam();
            param.setDigits(digits);
            param.setDuration(duration);
            param.setMethod(method);
            this.call.sendDtmf(param);
        } catch (Exception e) {
            Log.e("DTMF",e.toString());
            return false;
        }
        return true;
    }

    public void endCall(){
        if (this.call == null)
            return;
        // This must run while call is still non-null, because bt returns early without touching
        // the audio when there is no call.
        bt(false);
        try {
            CallOpParam prm = new CallOpParam();
            call.hangup(prm);
            call.delete();
            call = null;
            // Ending a call also unregisters and frees the account, so setAccount must run again
            // before the next makeCall. If any step throws, the later account steps are skipped and
            // account keeps its value, but the call is still freed and cleared.
            account.setRegistration(false);
            account.delete();
            account = null;
        } catch (Exception ignored) {
            if (call != null) {
                call.delete();
                call = null;
            }
        }
    }

    public WsipCall makeCall(String number){
        // The call field is set before bt(true) runs, because bt does nothing without a call. The
        // id -1 is passed to the WsipCall constructor.
        call = new WsipCall(account, -1,onCallState);
        CallOpParam prm = new CallOpParam(true);
        bt(true);
        try {
            call.makeCall(number, prm);
            // speaker(false) turns the speakerphone off and calls bt(true) again. Since scoStarted
            // is already true, SCO is not started a second time.
            speaker(false);
        } catch(Exception e){
            // On failure SCO is stopped, the call is freed and cleared, and null tells the caller
            // that no call exists.
            bt(false);
            call.delete();
            call = null;
            return null;
        }

        return call;
    }
    public boolean bt(boolean enabled) {
        if (call == null)
            return false;
        // getting local handle to Audio Manager
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // SCO is started when enabled turns true and stopped when it turns false, so each start
        // has one stop.
        if (enabled && !scoStarted) {
            audioManager.startBluetoothSco();
        } else if (!enabled && scoStarted) {
            audioManager.stopBluetoothSco();
        }
        // The flag takes the requested value even when nothing was started or stopped. For
        // example, bt(false) twice stops SCO only once.
        scoStarted = enabled;
        audioManager.setBluetoothScoOn(enabled);

        return true;
    }
    public boolean speaker(boolean enable) {
        if (this.call == null)
            return false;
        // getting local handle to Audio Manager
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(enable);
        // Speaker and Bluetooth are exclusive: speaker(true) turns SCO off, and speaker(false)
        // turns it back on.
        bt(!enable);
        return true;
    }
    public boolean mute(boolean mute) {

        if (this.call == null)
            return false;

        CallInfo ci;
        try {
            ci = this.call.getInfo();
        } catch (Exception e) {
            return false;
        }
        // For each active audio stream, the capture device's link to that stream is stopped or
        // started. Streams that are inactive or not audio are skipped.
        for (int i = 0; i < ci.getMedia().size(); i++) {
            Media m = call.getMedia(i);
            CallMediaInfo cmi = ci.getMedia().get(i);

            if (cmi.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO && m != null &&
                    cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE) {

                AudioMedia audioMedia = AudioMedia.typecastFromMedia(m);
                try {
                    AudDevManager mgr = WsipApp.ep.audDevManager();
                    if (mute) {
                        mgr.getCaptureDevMedia().stopTransmit(audioMedia);
                    }
                    else {
                        mgr.getCaptureDevMedia().startTransmit(audioMedia);
                    }
                } catch (Exception e) {
                    // This returns false at the first failure, and streams handled before it stay
                    // changed. With no active audio stream, the method returns true without doing
                    // anything.
                    return false;
                }
            }
        }
        return true;


    }

    public boolean isInCall(){
        return this.call!=null;
    }
    /**
     * This returns null when there is no call or when reading its info throws.
     */
    public CallInfo getCallInfo(){
        CallInfo ci = null;
        try {
            if (this.call != null) {
                ci = this.call.getInfo();
            }
        } catch (Exception ignored) {}
        return ci;
    }


    /**
     * This records whether this side has put the call on hold; onHold returns early when asked for
     * the state it already has.
     */
    boolean localHold = false;
    private void onHold(boolean hold){
        Log.e("RECEIVER","holding");
        if ((localHold && hold) || (!localHold && !hold)){
            return;
        }

        if (call==null){
            return;
        }

        CallOpParam prm = new CallOpParam(true);
        try {
            // localHold and the volume change only after setHold or reinvite returns. If either
            // throws, the exception is swallowed and the recorded state stays as it was.
            if (hold) {
                call.setHold(prm);
                localHold = true;
                call.soundVol(0.0F);
            }
            else {
                // Unhold sends a re-INVITE with the UNHOLD flag, one audio stream and no video,
                // then sets the call volume back to full.
                CallSetting opt = prm.getOpt();
                opt.setAudioCount(1);
                opt.setVideoCount(0);
                opt.setFlag(pjsua_call_flag.PJSUA_CALL_UNHOLD.swigValue());

                call.reinvite(prm);
                localHold = false;
                call.soundVol(1.0F);
            }
        } catch(Exception ignored) {}
    }


}
