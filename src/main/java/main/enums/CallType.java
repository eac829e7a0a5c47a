package main.enums;

/**
 * How one call is placed: through the access number (PSTN), over VoIP to a phone number, over
 * VoIP to another app user, or an incoming VoIP call. NULL means not chosen yet, so the router
 * picks. The user's preferred call type is the separate Settings.CallType.
 */
public enum CallType {
    NULL,
    PSTN,
    VOIP,
    USER2USER,
    VOIP_INCOME
}
