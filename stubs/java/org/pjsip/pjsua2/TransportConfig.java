// Stand-in for the pjsua2 native SIP library: a transport's port and traffic class; the class is
// accepted only.
package org.pjsip.pjsua2;

public class TransportConfig {
    long port;
    private final TlsConfig tlsConfig = new TlsConfig();

    public static class TlsConfig {
        public void setQosType(pj_qos_type type) {
        }
    }

    public void setPort(long port) {
        this.port = port;
    }

    public void setQosType(pj_qos_type type) {
    }

    public TlsConfig getTlsConfig() {
        return tlsConfig;
    }
}
