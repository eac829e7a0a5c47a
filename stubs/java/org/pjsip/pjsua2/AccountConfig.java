// Stand-in for the pjsua2 native SIP library: an account's settings. Only the id, the registrar and
// the credentials are used; the NAT, video and session timer settings are accepted only.
package org.pjsip.pjsua2;

/**
 * The getters hand out this config's own nested objects, so a setter called on one of them changes
 * this config. The NAT and session timer setters drop their values, whereas pjsua2 keeps them for
 * the account.
 */
public class AccountConfig {
    private String idUri = "";
    private final RegConfig regConfig = new RegConfig();
    private final SipConfig sipConfig = new SipConfig();
    private final NatConfig natConfig = new NatConfig();
    private final VideoConfig videoConfig = new VideoConfig();
    private final CallConfig callConfig = new CallConfig();

    public static class RegConfig {
        String registrarUri = "";

        public void setRegistrarUri(String registrarUri) {
            this.registrarUri = registrarUri;
        }
    }

    public static class SipConfig {
        final AuthCredInfoVector authCreds = new AuthCredInfoVector();
        private final StringVector proxies = new StringVector();

        public AuthCredInfoVector getAuthCreds() {
            return authCreds;
        }

        public StringVector getProxies() {
            return proxies;
        }
    }

    public static class NatConfig {
        public void setIceEnabled(boolean enabled) {
        }

        public void setTurnEnabled(boolean enabled) {
        }

        public void setMediaStunUse(pjsua_stun_use use) {
        }

        public void setSipStunUse(pjsua_stun_use use) {
        }

        public void setContactRewriteUse(int use) {
        }

        public void setViaRewriteUse(int use) {
        }
    }

    public static class VideoConfig {
        public void delete() {
        }
    }

    public static class CallConfig {
        public void setTimerMinSESec(long seconds) {
        }

        public void setTimerSessExpiresSec(long seconds) {
        }
    }

    public void setIdUri(String idUri) {
        this.idUri = idUri;
    }

    String getIdUri() {
        return idUri;
    }

    public RegConfig getRegConfig() {
        return regConfig;
    }

    public SipConfig getSipConfig() {
        return sipConfig;
    }

    public NatConfig getNatConfig() {
        return natConfig;
    }

    public VideoConfig getVideoConfig() {
        return videoConfig;
    }

    public CallConfig getCallConfig() {
        return callConfig;
    }
}
