package main.wsip.models;

import android.util.Log;

import org.pjsip.pjsua2.LogEntry;
import org.pjsip.pjsua2.LogWriter;

/**
 * Sends the SIP library's log lines to the Android log under the tag "WSIP".
 */
public class WsipLogWriter extends LogWriter {

    @Override
    public void write(LogEntry entry) {
        Log.d("WSIP", entry.getMsg());
    }
}
