/*
 * Maps message states to fixed integer codes and back; getTypeForInt returns UNKNOWN for any code
 * it does not match.
 */
package main.enums;

public enum MessageStatus {
    UNKNOWN(-1),
    DELIVERED(1),
    SENDING(2),
    ERROR(3),
    SENT(4),
    NEW(5),
    READ(6);

    private int type;

    private MessageStatus(int type) {
        this.type = type;
    }

    public int getNumericType() {
        return type;
    }

    /**
     * Checks each known code in turn. For example, 4 gives SENT, while 0 or 7 give UNKNOWN.
     */
    public static MessageStatus getTypeForInt(int type) {
        if (type == DELIVERED.type) {
            return DELIVERED;
        }
        if (type == SENDING.type) {
            return SENDING;
        }
        if (type == SENT.type) {
            return SENT;
        }
        if (type == NEW.type) {
            return NEW;
        }
        if (type == READ.type) {
            return READ;
        }
        if (type == ERROR.type) {
            return ERROR;
        }
        return UNKNOWN;
    }
}
