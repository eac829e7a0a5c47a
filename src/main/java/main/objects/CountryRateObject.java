/*
 * Holds one country's rate and its country, trunk, exit and routing codes as plain strings, with
 * no parsing or validation. The copy constructor gives an object whose later setter calls leave
 * the source untouched; because String is immutable, sharing the same values is enough for that.
 */
package main.objects;

public class CountryRateObject {

    private String rate;
    private String countryCode;
    private String trunkCode;
    private String exitCode;
    private String routingCodes;

    /**
     * Arguments are stored as given, nulls included.
     */
    public CountryRateObject(String rate, String countryCode, String trunkCode, String exitCode, String routingCodes) {
        this.rate = rate;
        this.countryCode = countryCode;
        this.trunkCode = trunkCode;
        this.exitCode = exitCode;
        this.routingCodes = routingCodes;
    }

    /**
     * Copies every field of cro; passing null throws NullPointerException.
     */
    public CountryRateObject(CountryRateObject cro) {
        this.rate = cro.rate;
        this.countryCode = cro.countryCode;
        this.trunkCode = cro.trunkCode;
        this.exitCode = cro.exitCode;
        this.routingCodes = cro.routingCodes;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getTrunkCode() {
        return trunkCode;
    }

    public void setTrunkCode(String trunkCode) {
        this.trunkCode = trunkCode;
    }

    public String getExitCode() {
        return exitCode;
    }

    public void setExitCode(String exitCode) {
        this.exitCode = exitCode;
    }

    public String getRoutingCodes() {
        return routingCodes;
    }

    public void setRoutingCodes(String routingCodes) {
        this.routingCodes = routingCodes;
    }
}
