/*
 * Integer codes for the kind of recent call. getTypeForInt maps 0, 1 and 2 to P2P, PAID and
 * MISSED, and every other code to UNKNOWN.
 */
package main.enums;

public enum RecentCallType {
    UNKNOWN(-1),
    P2P(0),
    PAID(1),
    MISSED(2);

    private int type;

    private RecentCallType(int type) {
        this.type = type;
    }

    public int getNumericType() {
        return type;
    }

    public static RecentCallType getTypeForInt(int type) {
        if (type == P2P.type) {
            return P2P;
        }
        if (type == PAID.type) {
            return PAID;
        }
        if (type == MISSED.type) {
            return MISSED;
        }
        return UNKNOWN;
    }
}
