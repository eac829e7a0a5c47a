/*
 * Mutable holder for one contact entry with a name, a phone number in formatted and unformatted
 * forms, a phone label, a checked flag and a user-type flag, each with a getter and setter and no
 * further logic.
 */
package main.data;

public class InviteContactData {

    private boolean isChecked;
    private String userName;
    //formatted user phone
    private String userPhone;
    //unformatted user phone
    private String userPhoneUnFormatted;
    private boolean isTescoUser;
    private String phoneLabel;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isTescoUser() {
        return isTescoUser;
    }

    public void setTescoUser(boolean isTescoUser) {
        this.isTescoUser = isTescoUser;
    }

    /**
     * Returns the formatted number; the raw form comes from getUserPhoneUnFormatted.
     */
    public String getPhone() {
        return userPhone;
    }

    public void setUserPhoneUnformatted(String phoneNumberUnFormatted) {
        this.userPhoneUnFormatted = phoneNumberUnFormatted;
    }

    public void setPhone(String phone) {
        userPhone = phone;
    }

    public String getUserPhoneUnFormatted() {
        return userPhoneUnFormatted;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setPhoneLabel(String phoneLabel) {
        this.phoneLabel = phoneLabel;
    }

    public String getPhoneLabel() {
        return this.phoneLabel;
    }


}
