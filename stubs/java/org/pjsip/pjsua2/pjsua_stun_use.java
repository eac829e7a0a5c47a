// Stand-in for the pjsua2 native SIP library: whether an account uses STUN.
package org.pjsip.pjsua2;

public enum pjsua_stun_use {
    PJSUA_STUN_USE_DISABLED
}
