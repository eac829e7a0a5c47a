// Stand-in for the pjsua2 native SIP library: the SIP transports an endpoint can open.
package org.pjsip.pjsua2;

public enum pjsip_transport_type_e {
    PJSIP_TRANSPORT_UDP, PJSIP_TRANSPORT_TLS
}
