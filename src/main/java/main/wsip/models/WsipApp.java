/*
 * Sets up and tears down the process-wide PJSUA2 SIP endpoint and creates accounts on it. The
 * native library is loaded once when the class is first used. init() then runs the library's
 * required sequence: libCreate, configure logging, user agent and media, libInit, codec
 * priorities, UDP and TLS transports, and finally libStart. The endpoint sits in the static field
 * ep, which WsipCall also reads to reach the audio devices. deinit() destroys and deletes that
 * endpoint and clears the field.
 */
package main.wsip.models;

import android.util.Log;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.IpChangeParam;
import org.pjsip.pjsua2.LogConfig;
import org.pjsip.pjsua2.LogWriter;
import org.pjsip.pjsua2.MediaConfig;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.UaConfig;
import org.pjsip.pjsua2.pj_log_decoration;
import org.pjsip.pjsua2.pj_qos_type;
import org.pjsip.pjsua2.pjsip_transport_type_e;

public class WsipApp {

    /**
     * Shared by every instance and by WsipCall. It is null before init(), after a failed
     * libCreate, and after deinit().
     */
    public static Endpoint ep = null;
    private EpConfig epConfig = new EpConfig();
    private TransportConfig sipTpConfig = new TransportConfig();

    private LogWriter logWriter;

    static {
        // Runs in the static initializer, so the native code is loaded before any Endpoint or
        // config object is constructed.
        System.loadLibrary("pjsua2");
        System.out.println("Library loaded");
    }

    /**
     * Each failure leaves ep null: libCreate failure deletes it directly, and libInit or libStart
     * failure goes through deinit(). Transport failures are only printed, so the library still
     * starts without that transport.
     */
    public void init(long logLevel, int sipPort, LogWriter logWriter) {
        epConfig = new EpConfig();
        ep = new Endpoint();

        try {
            ep.libCreate();
        } catch (Exception e) {
            Log.e("WsipApp", "libCreate failed", e);
            ep.delete();
            ep = null;
            return;
        }

        // Override log level setting
        epConfig.getLogConfig().setLevel(logLevel);
        epConfig.getLogConfig().setConsoleLevel(logLevel);

        // Set log config.
        LogConfig log_cfg = epConfig.getLogConfig();
        this.logWriter = logWriter;
        log_cfg.setWriter(this.logWriter);
        // Clears the carriage-return and newline decoration bits, so each line handed to logWriter
        // has no trailing line break.
        log_cfg.setDecor(log_cfg.getDecor() & ~(pj_log_decoration.PJ_LOG_HAS_CR.swigValue() | pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue()));

        // Set ua config.
        UaConfig ua_cfg = epConfig.getUaConfig();
        // The SIP User-Agent header carries the library's full version string.
        ua_cfg.setUserAgent("Pjsua2 Android " + ep.libVersion().getFull());

        // Set media config.
        MediaConfig med_cfg = epConfig.getMedConfig();
        // iLBC runs in either a 20 ms or a 30 ms frame mode; this picks 30.
        med_cfg.setIlbcMode(30);
        epConfig.setMedConfig(med_cfg);

        // Init endpoint.
        try {
            ep.libInit(epConfig);
        } catch (Exception e) {
            Log.e("WsipApp", "libInit failed", e);
            deinit();
            return;
        }

        configCodecs();

        try {
            // sipTpConfig has not been given the port or QoS type yet when the UDP transport is
            // created from it.
            ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_UDP, sipTpConfig);
        } catch (Exception e) {
            System.out.println(e);
        }

        try {
            sipTpConfig.setPort(sipPort);
            sipTpConfig.setQosType(pj_qos_type.PJ_QOS_TYPE_VOICE);
            sipTpConfig.getTlsConfig().setQosType(pj_qos_type.PJ_QOS_TYPE_VOICE);
            ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_TLS, sipTpConfig);
        } catch (Exception e) {
            System.out.println(e);
        }

        // Start lib.
        try {
            ep.libStart();
        } catch (Exception e) {
            Log.e("WsipApp", "libStart failed", e);
            deinit();
        }
    }

    private void configCodecs() {
        // Higher priorities are offered first. The three codecs at 130 are preferred, and priority
        // 0 disables a codec.
        setCodecPriority("opus/48000", (short) 130);
        setCodecPriority("iLBC/8000", (short) 130);
        setCodecPriority("PCMA/8000", (short) 130);

        setCodecPriority("speex/16000", (short) 0);
        setCodecPriority("speex/8000", (short) 0);
        setCodecPriority("speex/32000", (short) 0);
        setCodecPriority("GSM/8000", (short) 0);
        setCodecPriority("PCMU/8000", (short) 0);
        setCodecPriority("G722/16000", (short) 0);
        setCodecPriority("G7221/16000", (short) 0);
        setCodecPriority("G7221/16000", (short) 0);
        setCodecPriority("G7221/32000", (short) 0);
        setCodecPriority("G7221/32000", (short) 0);
        setCodecPriority("G7221/32000", (short) 0);

        setCodecPriority("G729/8000", (short) 0);
    }

    private void setCodecPriority(String codec, short priority) {
        try {
            // Failures are only logged, so a codec missing from the build does not stop the
            // remaining calls.
            ep.codecSetPriority(codec, priority);
        } catch (Exception e) {
            Log.e("WsipApp", codec + " fail");
        }
    }

    public WsipAccount addAcc(AccountConfig acc_cfg, WsipAccountCallback cb) {
        WsipAccount acc = new WsipAccount(acc_cfg);
        // The callback is set before create(), so it is already attached once the account exists.
        acc.cbk = cb;

        try {
            acc.create(acc_cfg);
        } catch (Exception e) {
            // Callers get null rather than an exception when the account cannot be created.
            return null;
        }

        return acc;
    }

    public void handleNetworkChange() {
        try {
            System.out.println("Network change detected");
            IpChangeParam ipParam = new IpChangeParam();
            // A default IpChangeParam is passed, so the library's own defaults decide how
            // transports and calls are restarted.
            ep.handleIpChange(ipParam);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public void deinit() {
        try {
            // Asks for garbage collection first, so unreachable Java wrappers can be released
            // before the native library is destroyed.
            Runtime.getRuntime().gc();
            ep.libDestroy();
        } catch (Exception e) {
        }

        if (ep != null) {
            ep.delete();
        }
        ep = null;
    }

}
