/*
 * Extends RecentItem with what a chat message needs beyond the shared cli, name, data, time and
 * direction: a status, a message id and a time string, all read and written through plain
 * accessors.
 */
package main.data;

import main.enums.Direction;
import main.enums.MessageStatus;

public class InstantMessage extends RecentItem {
    /**
     * Sentinel held in messageId until a real id is set; the no-argument constructor leaves it
     * there.
     */
    public static final int PENDING_MESSAGE_ID = -1;

    /**
     * These defaults hold for the no-argument constructor; the full constructor sets status and id
     * but leaves timeForApi empty.
     */
    MessageStatus messageStatus = MessageStatus.UNKNOWN;
    String timeForApi = "";
    long messageId = PENDING_MESSAGE_ID;

    public InstantMessage() {
        super();
    }

    public InstantMessage(long id, long messageId, String cli, String readableName, String data, String time, boolean selected, Direction direction, MessageStatus messageStatus) {
        super(id, cli, readableName, data, time, selected, direction);
        this.messageStatus = messageStatus;
        this.messageId = messageId;
    }

    public void setMessageStatus(MessageStatus messageStatus) {
        this.messageStatus = messageStatus;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setTimeForApi(String timeForApi) {
        this.timeForApi = timeForApi;
    }

    public MessageStatus getMessageStatus() {
        return messageStatus;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getTimeForApi() {
        return timeForApi;
    }
}
