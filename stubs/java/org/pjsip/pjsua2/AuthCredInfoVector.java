// Stand-in for the pjsua2 native SIP library: a list of AuthCredInfo.
package org.pjsip.pjsua2;

public class AuthCredInfoVector extends java.util.ArrayList<AuthCredInfo> {
}
