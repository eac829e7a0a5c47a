package main.enums;

/**
 * The screen a call was started from. Support and top-up calls are dialled without the usual
 * call-start request; NULL means the caller did not say.
 */
public enum CallFrom {
    NULL,
    KEYPAD,
    RECENT,
    CONTACT_DETAILS,
    SUPPORT,
    TOPUP,
    IMTU
}
