// Stand-in for the pjsua2 native SIP library: an account's state.
package org.pjsip.pjsua2;

public class AccountInfo {
    private final boolean regIsActive;

    AccountInfo(boolean regIsActive) {
        this.regIsActive = regIsActive;
    }

    public boolean getRegIsActive() {
        return regIsActive;
    }
}
