// Stand-in for the pjsua2 native SIP library: a list of CallMediaInfo.
package org.pjsip.pjsua2;

public class CallMediaInfoVector extends java.util.ArrayList<CallMediaInfo> {
}
