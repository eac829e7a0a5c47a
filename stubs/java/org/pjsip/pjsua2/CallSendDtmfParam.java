// Stand-in for the pjsua2 native SIP library: the digits to send and how.
package org.pjsip.pjsua2;

public class CallSendDtmfParam {
    String digits;
    long duration;
    pjsua_dtmf_method method;

    public void setDigits(String digits) {
        this.digits = digits;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMethod(pjsua_dtmf_method method) {
        this.method = method;
    }
}
