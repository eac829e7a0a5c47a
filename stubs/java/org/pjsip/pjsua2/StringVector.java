// Stand-in for the pjsua2 native SIP library: a list of String.
package org.pjsip.pjsua2;

public class StringVector extends java.util.ArrayList<String> {
}
