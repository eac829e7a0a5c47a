// Stand-in for the pjsua2 native SIP library: the media types a call can carry.
package org.pjsip.pjsua2;

public enum pjmedia_type {
    PJMEDIA_TYPE_AUDIO
}
