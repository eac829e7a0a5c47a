// Stand-in for the pjsua2 native SIP library: where and how much the library logs.
package org.pjsip.pjsua2;

public class LogConfig {
    long level = 4;
    LogWriter writer;
    long decor = pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue() | pj_log_decoration.PJ_LOG_HAS_CR.swigValue();

    public void setLevel(long level) {
        this.level = level;
    }

    /** There is no console here: the setting is accepted. */
    public void setConsoleLevel(long level) {
    }

    public void setWriter(LogWriter writer) {
        this.writer = writer;
    }

    public long getDecor() {
        return decor;
    }

    public void setDecor(long decor) {
        this.decor = decor;
    }
}
