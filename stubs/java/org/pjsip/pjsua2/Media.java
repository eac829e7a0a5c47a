// Stand-in for the pjsua2 native SIP library: a media port.
package org.pjsip.pjsua2;

public class Media {
}
