/*
 * Describes one product variant: country, currency, dialing code, expected mobile length, a regex
 * for checking numbers, a flag URL, and integer top-up and call type values.
 * parseSupportedVarients builds the list from a JSON string held by Settings. It fills each field
 * only when its key is present, so absent keys keep the defaults "" and 0. Country name and
 * dialing code are not read from the JSON; they come from a CallingCardData lookup by country
 * code.
 */
package main.objects;

import android.content.Context;

import java.util.ArrayList;

import main.Settings;
import main.data.CallingCardData;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupportedVarient {

    /**
     * With these defaults the string getters return "" for missing keys, unless a setter stores
     * null.
     */
    String countryName = "";
    String clientIdVersion = "";
    String defaultCurrency = "";
    String lowestDenomination = "";
    String dialingCode = "";
    int numberOfDigits = 0;
    String CLIValidationRegEx = "";
    String countryCode = "";
    String flagURL = "";
    String currencyCode = "";
    String DefaultCallType = "";
    /**
     * Stay 0 unless they are set by the long constructor, a setter or the parser.
     */
    int TopUpTypes, CallTypes;

    public SupportedVarient(){

    }

    /**
     * Stores all thirteen values as given; callType goes into DefaultCallType.
     */
    public SupportedVarient(String countryName, String clientIdVersion, String defaultCurrency, String lowestDenomination, String dialingCode, int numberOfDigits, String CLIValidationRegEx, String countryCode, String flagURL, String currencyCode, String callType, int TopUpTypes, int CallTypes) {
        this.countryName = countryName;
        this.clientIdVersion = clientIdVersion;
        this.defaultCurrency = defaultCurrency;
        this.lowestDenomination = lowestDenomination;
        this.dialingCode = dialingCode;
        this.numberOfDigits = numberOfDigits;
        this.CLIValidationRegEx = CLIValidationRegEx;
        this.countryCode = countryCode;
        this.flagURL = flagURL;
        this.currencyCode = currencyCode;
        this.DefaultCallType = callType;
        this.TopUpTypes = TopUpTypes;
        this.CallTypes = CallTypes;
    }

    /**
     * Same as the constructor above, except that TopUpTypes and CallTypes stay 0.
     */
    public SupportedVarient(String countryName, String clientIdVersion, String defaultCurrency, String lowestDenomination, String dialingCode, int numberOfDigits, String CLIValidationRegEx, String countryCode, String flagURL, String currencyCode, String callType) {
        this.countryName = countryName;
        this.clientIdVersion = clientIdVersion;
        this.defaultCurrency = defaultCurrency;
        this.lowestDenomination = lowestDenomination;
        this.dialingCode = dialingCode;
        this.numberOfDigits = numberOfDigits;
        this.CLIValidationRegEx = CLIValidationRegEx;
        this.countryCode = countryCode;
        this.flagURL = flagURL;
        this.currencyCode = currencyCode;
        this.DefaultCallType = callType;
    }

    public int getNumberOfDigits() {
        return numberOfDigits;
    }

    public int getTopUpTypes() {
        return TopUpTypes;
    }

    public void setTopUpTypes(int topUpTypes) {
        TopUpTypes = topUpTypes;
    }

    public String getCLIValidationRegEx() {
        return CLIValidationRegEx;
    }

    public void setCLIValidationRegEx(String CLIValidationRegEx) {
        this.CLIValidationRegEx = CLIValidationRegEx;
    }

    public void setClientIdVersion(String clientIdVersion) {
        this.clientIdVersion = clientIdVersion;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setDefaultCurrency(String defaultCurrency) {
        this.defaultCurrency = defaultCurrency;
    }

    public void setDialingCode(String dialingCode) {
        this.dialingCode = dialingCode;
    }

    public void setNumberOfDigits(int numberOfDigits) {
        this.numberOfDigits = numberOfDigits;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setLowestDenomination(String lowestDenomination) {
        this.lowestDenomination = lowestDenomination;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setFlagURL(String flagURL) {
        this.flagURL = flagURL;
    }

    public String getClientIdVersion() {
        return clientIdVersion;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getDefaultCurrency() {
        return defaultCurrency;
    }

    public String getLowestDenomination() {
        return lowestDenomination;
    }

    public String getDialingCode() {
        return dialingCode;
    }

    /**
     * Returns the same field as getNumberOfDigits.
     */
    public int getNunmberOfDigits() {
        return numberOfDigits;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getFlagURL() {
        return flagURL;
    }

    public String getDefaultCallType() {
        return DefaultCallType;
    }

    public int getCallTypes() {
        return CallTypes;
    }

    public void setCallTypes(int callTypes) {
        CallTypes = callTypes;
    }

    public void setDefaultCallType(String callType) {
        this.DefaultCallType = callType;
    }

    /**
     * Returns an empty list when no JSON is stored or it has no "Variants" array. Elements are
     * parsed in order. An exception on any element (bad JSON, a wrong type or a non-numeric
     * MobileLength) is printed and stops the loop, so only the variants before it are returned.
     */
    public static ArrayList<SupportedVarient> parseSupportedVarients(Context c) {
        String info_json_string = Settings.getProductVarientsJsonString();
        ArrayList<SupportedVarient> supportedVarients = new ArrayList<>();
        if (info_json_string != null) {
            try {
                JSONObject json_obj = new JSONObject(info_json_string);
                if (json_obj.has("Variants")) {
                    JSONArray array = json_obj.getJSONArray("Variants");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject varient = array.getJSONObject(i);
                        SupportedVarient sv = new SupportedVarient();
                        if (varient.has("ProductVariantID"))
                            sv.setClientIdVersion(varient.getString("ProductVariantID"));
                        if (varient.has("CountryCode")) {
                            sv.setCountryCode(varient.getString("CountryCode"));
                            // A new CallingCardData is created for each element that has a country
                            // code.
                            CallingCardData cd = new CallingCardData(c);
                            // [0] is the country name, [1] the dialing code
                            String[] countryNameAndCode = cd.getRateInfoForCountryCode(sv.getCountryCode());
                            // When the lookup returns null, the country name and dialing code stay
                            // "".
                            if (countryNameAndCode != null) {
                                sv.setCountryName(countryNameAndCode[0]);
                                sv.setDialingCode(countryNameAndCode[1]);
                            }
                        }
                        if (varient.has("FlagURL"))
                            sv.setFlagURL(varient.getString("FlagURL"));
                        if (varient.has("CurrencySymbol")) {
                            sv.setDefaultCurrency(varient.getString("CurrencySymbol"));
                        }
                        if (varient.has("TopUpTypes")) {
                            // getInt accepts a JSON number or a numeric string; anything else
                            // throws and ends parsing.
                            sv.setTopUpTypes(varient.getInt("TopUpTypes"));
                        }
                        if (varient.has("CallTypes")) {
                            sv.setCallTypes(varient.getInt("CallTypes"));
                        }
                        if (varient.has("LowestDenomination"))
                            sv.setLowestDenomination(varient.getString("LowestDenomination"));
                        if (varient.has("CurrencyCode")) {
                            sv.setCurrencyCode(varient.getString("CurrencyCode"));
                        }
                        if (varient.has("MobileLength")) {
                            // MobileLength is read as a string and then parsed, so "10" gives 10.
                            sv.setNumberOfDigits(Integer.parseInt(varient.getString("MobileLength")));
                        }
                        if (varient.has("CLIValidationRegEx")) {
                            sv.setCLIValidationRegEx(varient.getString("CLIValidationRegEx"));
                        }
                        if (varient.has("DefaultCallType"))
                            sv.setDefaultCallType(varient.getString("DefaultCallType"));

                        // Added even when no known key was present; every field then keeps its
                        // default.
                        supportedVarients.add(sv);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return supportedVarients;
    }

}
