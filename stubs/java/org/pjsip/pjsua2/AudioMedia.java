// Stand-in for the pjsua2 native SIP library: an audio port of the conference bridge. No audio
// flows: connections are logged and levels accepted.
package org.pjsip.pjsua2;

public class AudioMedia extends Media {
    private final String name;

    AudioMedia(String name) {
        this.name = name;
    }

    public static AudioMedia typecastFromMedia(Media media) {
        return (AudioMedia) media;
    }

    public void startTransmit(AudioMedia sink) {
        Endpoint.log(4, name + " transmits to " + sink.name);
    }

    public void stopTransmit(AudioMedia sink) {
        Endpoint.log(4, name + " stops transmitting to " + sink.name);
    }

    public void adjustRxLevel(float level) {
    }

    public void adjustTxLevel(float level) {
    }
}
