package main.enums;

/**
 * Direction of a recent call or message, stored in the "direction" columns as its numeric type.
 */
public enum Direction {
    UNKNOWN(-1),
    INCOMING(0),
    OUTGOING(1);

    private int type;

    private Direction(int type) {
        this.type = type;
    }

    public int getNumericType() {
        return type;
    }

    /**
     * Codes 0 and 1 map to INCOMING and OUTGOING. Anything else, including -1, yields UNKNOWN.
     */
    public static Direction getTypeForInt(int type) {
        if (type == INCOMING.type) {
            return INCOMING;
        }
        if (type == OUTGOING.type) {
            return OUTGOING;
        }
        return UNKNOWN;
    }
}
