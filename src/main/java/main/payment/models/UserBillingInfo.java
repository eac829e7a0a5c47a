/*
 * Holds a user's billing and contact details as public strings and converts them to JSON with
 * Gson. toString returns the JSON as text, and jObj returns it as an org.json JSONObject. The
 * fields are filled by a full constructor, by a three-field constructor or by the static builder
 * of a fixed record.
 */
package main.payment.models;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that contains information about billing for user
 */
public class UserBillingInfo {
    public String firstname;
    public String lastname;
    public String zip;
    public String email;
    public String street;
    public String houseNumber;
    public String city;
    public String countryCode;
    public String phoneNumber;
    public String language;


    public UserBillingInfo() {
    }


    public UserBillingInfo(String email, String firstname, String lastname, String street, String houseNumber,
                           String zip, String city, String countryCode, String phoneNumber, String language) {
        super();
        this.email = email;
        this.firstname = firstname;
        this.lastname = lastname;
        this.street = street;
        this.houseNumber = houseNumber;
        this.zip = zip;
        this.city = city;
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
        this.language = language;
    }


    /**
     * Sets only first name, last name and zip, so every other field stays null, and Gson by
     * default leaves those keys out of the JSON.
     */
    public UserBillingInfo(String firstName, String lastName, String zipCode) {
        super();
        this.firstname = firstName;
        this.lastname = lastName;
        this.zip = zipCode;
    }


    /**
     * Returns a new record with constant values in all ten fields, built through the full
     * constructor.
     */
    public static UserBillingInfo GetJunk() {
        return new UserBillingInfo("johnny.bravo@mail.example",
                "Johnny",
                "Bravo",
                "street 2",
                "15",
                "1415",
                "Seattle",
                "US",
                "+38971000000",
                "en");
    }


    public JSONObject jObj() {
        Gson g = new Gson();
        String json = g.toJson(this, UserBillingInfo.class);
        // If the Gson text fails to parse, the exception is only printed and null is returned, so
        // callers of jObj must handle a null result.
        JSONObject jo = null;
        try {
            jo = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }


    @Override
    public String toString() {
        Gson g = new Gson();
        return g.toJson(this, UserBillingInfo.class);
    }
}
