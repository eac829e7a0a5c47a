/*
 * Holds the number to dial, the number to record for recent calls (which may differ) and a
 * CallFrom value. The field defaults are "" and CallFrom.NULL, but the only constructor overwrites
 * all three.
 */
package main.objects;

import main.enums.CallFrom;

public class PstnCallDetails {
    String numberToCall = "";
    String numberToRecordForRecentCall = "";
    CallFrom callFrom = CallFrom.NULL;

    public PstnCallDetails(String numberToCall, String numberToRecordForRecentCall, CallFrom callFrom) {
        this.numberToCall = numberToCall;
        this.numberToRecordForRecentCall = numberToRecordForRecentCall;
        this.callFrom = callFrom;
    }

    public String getNumberToCall() {
        return numberToCall;
    }

    public String getNumberToRecordForRecentCall() {
        return numberToRecordForRecentCall;
    }

    public CallFrom getCallFrom() {
        return callFrom;
    }
}
