// Stand-in for the pjsua2 native SIP library: the parameter of a callback or call that carries nothing here.
package org.pjsip.pjsua2;

public class OnCallMediaStateParam {
}
