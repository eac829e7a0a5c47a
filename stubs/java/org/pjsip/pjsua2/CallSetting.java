// Stand-in for the pjsua2 native SIP library: a call's media counts and flags; accepted only, as
// the stand-in's call always has one audio stream.
package org.pjsip.pjsua2;

public class CallSetting {
    public void setAudioCount(long count) {
    }

    public void setVideoCount(long count) {
    }

    public void setFlag(long flag) {
    }
}
