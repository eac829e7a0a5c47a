// Stand-in for the pjsua2 native SIP library: the traffic classes a transport can ask for.
package org.pjsip.pjsua2;

public enum pj_qos_type {
    PJ_QOS_TYPE_VOICE
}
