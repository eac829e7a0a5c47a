/*
 * Pairs navigation pages with integer codes 0 to 8 and converts a code back to its page.
 */
package main.enums;

public enum NavigationPage {
    KEYPAD(0),
    RECENTS(1),
    CONTACTS(2),
    RATES(3),
    ACCOUNT(4),
    SETTINGS(5),
    HELP(6),
    SUPPORT(7),
    ABOUT(8);

    private int type;

    private NavigationPage(int type) {
        this.type = type;
    }

    public int getNumericType() {
        return type;
    }

    /**
     * KEYPAD is never tested, so it is returned for its own code 0 and for any code outside 1 to
     * 8. For example, 9 or -1 both give KEYPAD. A new page needs its own branch here, or its code
     * will map to KEYPAD.
     */
    public static NavigationPage getTypeForInt(int type) {
        if (type == RECENTS.type) {
            return RECENTS;
        }
        if (type == CONTACTS.type) {
            return CONTACTS;
        }
        if (type == RATES.type) {
            return RATES;
        }
        if (type == ACCOUNT.type) {
            return ACCOUNT;
        }
        if (type == SETTINGS.type) {
            return SETTINGS;
        }
        if (type == HELP.type) {
            return HELP;
        }
        if (type == SUPPORT.type) {
            return SUPPORT;
        }
        if (type == ABOUT.type) {
            return ABOUT;
        }
        return KEYPAD;
    }
}
