package main.wsip.models;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.OnRegStateParam;

/**
 * The app's SIP account. WsipApp.addAcc sets cbk before create, and each registration change is
 * passed to it with whether the registration is now active.
 */
public class WsipAccount extends Account {

    public WsipAccountCallback cbk = null;
    public AccountConfig cfg;

    public WsipAccount(AccountConfig cfg) {
        super();
        this.cfg = cfg;
    }

    @Override
    public void onRegState(OnRegStateParam prm) {
        if (cbk != null) {
            cbk.onRegState(getInfo().getRegIsActive());
        }
    }
}
