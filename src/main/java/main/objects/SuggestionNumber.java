/*
 * Holds one suggestion: avatar URL, name, number and number type. It can be built directly or from
 * a contact and one of that contact's phones, and it is matched against typed text. toString and
 * FROM_STRING convert it to and from JSON with Gson. ContactUtils and RateUtils supply the short
 * form of the number and its country code.
 */
package main.objects;

import android.content.Context;

import com.google.gson.Gson;

import main.ContactUtils;
import main.utils.RateUtils;

public class SuggestionNumber {
    private String avatarUrl;
    private String name;
    private String number;
    private String type;

    public SuggestionNumber() {
    }

    public SuggestionNumber(String avatarUrl, String name, String number, String type) {
        this.avatarUrl = avatarUrl;
        this.name = name;
        this.number = number;
        this.type = type;
    }

    public SuggestionNumber(ContactObject contact, ContactPhone number) {
        this.avatarUrl = contact.getPhoto();
        this.name = contact.getName();
        this.number = number.getNumber();
        this.type = number.getType();
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Falls back to the name when number is null; getNumberClean returns the raw field instead.
     */
    public String getNumber() {
        if (number == null)
            return name;
        return number;
    }

    public String getNumberShort(Context c) {
        return ContactUtils.prepareNumber(c, getNumber()).getPhoneNumberWithoutPlus();
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Strips a leading "+", then "00", then "0", and then searches name and number for the rest,
     * ignoring case. "+44" and "0044" both become "44", and "0207" becomes "207". Input that
     * strips to nothing matches every entry. Both name and number must be non-null.
     */
    public boolean isMatch(CharSequence constraint) {
        String toMatch = constraint.toString().toLowerCase();
        if (toMatch.startsWith("+"))
            toMatch = toMatch.replace("+", "");
        if (toMatch.startsWith("00"))
            toMatch = toMatch.replaceFirst("00", "");
        if (toMatch.startsWith("0"))
            toMatch = toMatch.replaceFirst("0", "");

        if (name.toLowerCase().contains(toMatch))
            return true;
        if (number.toLowerCase().contains(toMatch))
            return true;
        return false;
    }

    public String getNumberCC(Context c) {
        return RateUtils.getCountryCodeForCli(c, getNumber());
    }

    @Override
    public String toString() {
        // Serializes all four fields, so FROM_STRING rebuilds the same values.
        return new Gson().toJson(this);
    }

    public static SuggestionNumber FROM_STRING(String json) {
        return new Gson().fromJson(json, SuggestionNumber.class);
    }

    public String getNumberClean() {
        return number;
    }
}
