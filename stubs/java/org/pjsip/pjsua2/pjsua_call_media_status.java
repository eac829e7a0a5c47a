// Stand-in for the pjsua2 native SIP library: the states of a call's media stream.
package org.pjsip.pjsua2;

public enum pjsua_call_media_status {
    PJSUA_CALL_MEDIA_ACTIVE
}
