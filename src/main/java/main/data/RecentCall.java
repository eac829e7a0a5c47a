/*
 * Holds one entry of a recent-calls list by extending RecentItem with a call type, a call status,
 * duration text and two grouping fields. Every field starts at an empty string, 0 or UNKNOWN, so
 * getters return non-null values unless a constructor or setter is given null.
 */
package main.data;

import main.enums.Direction;
import main.enums.RecentCallStatus;
import main.enums.RecentCallType;

public class RecentCall extends RecentItem {
    private String duration = "";
    private String groupIdentifier = "";
    /**
     * Starts at 0 and neither constructor sets it, so only setGroupCount changes it. It is
     * protected, unlike its sibling fields, so subclasses can read it directly.
     */
    protected int groupCount = 0;
    private RecentCallType callType = RecentCallType.UNKNOWN;
    private RecentCallStatus callStatus = RecentCallStatus.UNKNOWN;

    //--- Default Constructor ---
    public RecentCall() {
        // Empty
    }

    //--- Main Constructor ---
    public RecentCall(long id, String cli, String readableName, String content, String time, boolean selected, Direction callDirection, RecentCallType callType, RecentCallStatus callStatus, String duration) {
        // Shared fields go to RecentItem, while groupIdentifier and groupCount keep their
        // defaults.
        super(id, cli, readableName, content, time, selected, callDirection);
        this.callType = callType;
        this.callStatus = callStatus;
        this.duration = duration;
    }

    public void setGroupIdentifier(String groupIdentifier){this.groupIdentifier = groupIdentifier;}

    public void setCallType(RecentCallType callType){this.callType = callType;}

    public void setCallStatus(RecentCallStatus callStatus){this.callStatus = callStatus;}

    public void setGroupCount(int groupCount){this.groupCount = groupCount;}

    public String getGroupIdentifier(){return this.groupIdentifier;}

    public RecentCallType getCallType(){return this.callType;}

    public RecentCallStatus getCallStatus(){return this.callStatus;}

    public int getGroupCount(){return this.groupCount;}

    public void setDuration(String callDuration){this.duration = callDuration;}

    public String getDuration(){return this.duration;}

}
