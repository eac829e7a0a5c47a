// Stand-in for the pjsua2 native SIP library: the ways DTMF digits are sent.
package org.pjsip.pjsua2;

public enum pjsua_dtmf_method {
    PJSUA_DTMF_METHOD_RFC2833
}
