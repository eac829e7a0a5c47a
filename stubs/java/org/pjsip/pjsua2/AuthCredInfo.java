// Stand-in for the pjsua2 native SIP library: one set of credentials (scheme, realm, user name,
// data type and secret).
package org.pjsip.pjsua2;

public class AuthCredInfo {
    public AuthCredInfo(String scheme, String realm, String userName, int dataType, String data) {
    }
}
