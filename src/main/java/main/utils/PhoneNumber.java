/*
 * Mutable holder for a phone number string, an optional dialing code and a selection index that
 * starts at the string's length.
 */
package main.utils;

public class PhoneNumber {

    private String dialingCode;
    private String phoneNumber;
    private int selection;

    /**
     * Throws NullPointerException on a null number because length() is called on it.
     */
    public PhoneNumber(String oldNumber) {
        phoneNumber = oldNumber;
        selection = oldNumber.length();
    }

    /**
     * Removes every "+", not only a leading one.
     */
    public String getPhoneNumberWithoutPlus() {
        return phoneNumber.replace("+", "");
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getDialingCode() {
        return dialingCode;
    }

    public void setDialingCode(String dialingCode) {
        this.dialingCode = dialingCode;
    }

    public int getSelection() {
        return selection;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }
}
