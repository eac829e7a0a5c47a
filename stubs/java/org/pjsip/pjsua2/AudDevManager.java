// Stand-in for the pjsua2 native SIP library: the sound device's microphone and speaker ports.
package org.pjsip.pjsua2;

public class AudDevManager {
    private final AudioMedia capture = new AudioMedia("microphone");
    private final AudioMedia playback = new AudioMedia("speaker");

    public AudioMedia getCaptureDevMedia() {
        return capture;
    }

    public AudioMedia getPlaybackDevMedia() {
        return playback;
    }
}
