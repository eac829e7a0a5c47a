/*
 * Holds the fields that entries of a recent list share: an id, the cli and display name, content
 * and time text, a direction and two flags. The constructor and plain setters store values as
 * given. Fields that are never set keep their defaults of -1, empty strings, Direction.UNKNOWN and
 * false.
 */
package main.data;

import main.enums.Direction;

public class RecentItem {
    /**
     * -1 marks an item whose id was never set, and the default constructor leaves it there.
     */
    protected long id = -1;
    protected String lookupKey = "";
    protected String cli = "";
    protected String readableName = "";
    protected String content = "";
    protected String time = "";
    /**
     * This field is package-private, unlike the protected fields, so subclasses outside main.data
     * reach it only through getDirection and setDirection.
     */
    Direction direction = Direction.UNKNOWN;
    protected boolean inEditMode = false;
    protected boolean isNonContactCli = false;

    //--- Default Constructor ---
    public RecentItem() {
        // Empty
    }

    //--- Main Constructor ---
    public RecentItem(long id, String cli, String readableName, String content, String time, boolean selected, Direction direction) {
        // lookupKey, inEditMode and isNonContactCli are not among the arguments, so they keep
        // their defaults until their setters run.
        this.id = id;
        this.cli = cli;
        this.readableName = readableName;
        this.content = content;
        this.time = time;
        this.direction = direction;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCli(String cli) {
        this.cli = cli;
    }

    public void setReadableName(String readableName) {
        this.readableName = readableName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setInEditMode(boolean inEditMode) {
        this.inEditMode = inEditMode;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public void setIsNonContactCli(boolean isNonContactCli) {
        this.isNonContactCli = isNonContactCli;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public long getId() {
        return id;
    }

    public String getCli() {
        return cli;
    }

    public String getReadableName() {
        return readableName;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public boolean getIsInEditMode() {
        return inEditMode;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public boolean getIsNonContactCli() {
        return isNonContactCli;
    }

    public Direction getDirection() {
        return direction;
    }
}
