package main.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One device contact in the contacts tab: its id, lookup key, name, photo and phone numbers, and
 * whether it is a favourite.
 */
public class SyncedContactData {

    private String lookupId;
    private String lookupKey;
    private String userName;
    private byte[] img;
    private List<String> phones = new ArrayList<String>();
    private boolean fave;
    private boolean tescoUser;

    /**
     * lookupId is the contact's id (Phone.CONTACT_ID), not its lookup key.
     */
    public SyncedContactData(String lookupId) {
        this.lookupId = lookupId;
    }

    public String getLookupId() {
        return lookupId;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setImg(byte[] img) {
        this.img = img;
    }

    public void addPhone(String phone) {
        phones.add(phone);
    }

    /**
     * The list itself, not a copy, so numbers can be replaced in place.
     */
    public List<String> getPhones() {
        return phones;
    }

    public boolean isFave() {
        return fave;
    }

    public void setFave(boolean fave) {
        this.fave = fave;
    }

    public boolean isTescoUser() {
        return tescoUser;
    }
}
