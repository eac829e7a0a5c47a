// Stand-in for the pjsua2 native SIP library: the one library instance. No network is opened; what
// the library would do is written to the log writer of its configuration.
package org.pjsip.pjsua2;

public class Endpoint {
    /** The endpoint between libCreate and libDestroy; accounts and calls log through it. */
    static Endpoint current;
    private LogConfig logConfig;
    private final AudDevManager audDevManager = new AudDevManager();
    private int transports;

    public static class Version {
        public String getFull() {
            return "stand-in";
        }
    }

    public void libCreate() {
        current = this;
    }

    public Version libVersion() {
        return new Version();
    }

    public void libInit(EpConfig config) {
        logConfig = config.getLogConfig();
    }

    public void codecSetPriority(String codecId, short priority) {
        log(5, "codec " + codecId + " priority " + priority);
    }

    /** Returns the new transport's id. */
    public int transportCreate(pjsip_transport_type_e type, TransportConfig config) {
        log(4, type + " transport " + transports + " on port " + config.port);
        return transports++;
    }

    public void libStart() {
        log(3, "library started");
    }

    public void handleIpChange(IpChangeParam param) {
        log(3, "IP address change handled");
    }

    public void libDestroy() {
        log(3, "library destroyed");
        current = null;
    }

    public void delete() {
    }

    public AudDevManager audDevManager() {
        return audDevManager;
    }

    /** Writes msg when a writer is set and level is within the configured level. */
    static void log(int level, String msg) {
        LogConfig config = current == null ? null : current.logConfig;
        if (config == null || config.writer == null || level > config.level) {
            return;
        }
        if ((config.decor & pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue()) != 0) {
            msg += "\n";
        }
        config.writer.write(new LogEntry(msg));
    }
}
