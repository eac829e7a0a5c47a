// Stand-in for the pjsua2 native SIP library: a SIP account. There is no registrar to ask: a
// registration with credentials is taken as accepted, one without as refused, and onRegState is
// called at once, on the calling thread.
package org.pjsip.pjsua2;

public class Account {
    private AccountConfig config;
    private boolean regIsActive;

    /** Registers at once when the config names a registrar; the id must be a SIP URI. */
    public void create(AccountConfig config) throws Exception {
        if (!Call.isSipUri(config.getIdUri())) {
            throw new Exception("invalid account id " + config.getIdUri());
        }
        this.config = config;
        if (config.getRegConfig().registrarUri.length() > 0) {
            setRegistration(true);
        }
    }

    public void setRegistration(boolean renew) {
        regIsActive = renew && !config.getSipConfig().authCreds.isEmpty();
        Endpoint.log(3, config.getIdUri() + ": registration " + (regIsActive ? "active" : "inactive"));
        onRegState(new OnRegStateParam());
    }

    public AccountInfo getInfo() {
        return new AccountInfo(regIsActive);
    }

    public void delete() {
        regIsActive = false;
    }

    public void onRegState(OnRegStateParam param) {
    }
}
