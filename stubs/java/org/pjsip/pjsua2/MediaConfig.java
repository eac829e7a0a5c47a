// Stand-in for the pjsua2 native SIP library: the media settings; no audio is coded, so the setting
// is accepted only.
package org.pjsip.pjsua2;

public class MediaConfig {
    public void setIlbcMode(long mode) {
    }
}
