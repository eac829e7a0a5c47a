// Stand-in for the pjsua2 native SIP library: receives the library's log lines; the app extends it.
package org.pjsip.pjsua2;

public class LogWriter {
    public void write(LogEntry entry) {
    }
}
