// Stand-in for the pjsua2 native SIP library: the user agent settings; no SIP message is sent, so
// the setting is accepted only.
package org.pjsip.pjsua2;

public class UaConfig {
    public void setUserAgent(String userAgent) {
    }
}
