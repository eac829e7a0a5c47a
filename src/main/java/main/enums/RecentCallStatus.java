/*
 * Integer codes for how a recent call ended. getTypeForInt maps 1, 2 and 3 to CONNECTED, MISSED
 * and CANCELLED, and any other code to UNKNOWN.
 */
package main.enums;

public enum RecentCallStatus {
    UNKNOWN(-1),
    CONNECTED(1),
    MISSED(2),
    CANCELLED(3);

    private int type;

    private RecentCallStatus(int type) {
        this.type = type;
    }

    public int getNumericType() {
        return type;
    }

    public static RecentCallStatus getTypeForInt(int type) {
        if (type == CONNECTED.type) {
            return CONNECTED;
        }
        if (type == CANCELLED.type) {
            return CANCELLED;
        }
        if (type == MISSED.type) {
            return MISSED;
        }
        return UNKNOWN;
    }
}
