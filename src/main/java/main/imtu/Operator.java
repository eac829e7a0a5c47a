/*
 * Represents a mobile operator, with a provider code, country code, logo URL and name, and checks
 * whether the logo URL answers. checkurl makes a blocking HTTP GET after rewriting plain http to
 * https, and records a success or an exception in hasImg. hasImg() reports true only after a
 * successful check and while the logo is non-empty. The check must run off the main thread, which
 * OperatorAdapter does with RxJava.
 */
package main.imtu;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.net.URL;

public class Operator {
    private String ProviderCode;
    private String CountryCode;
    private String Logo;
    private String Name;

    public Operator() {
    }

    public Operator(String providerCode, String countryCode, String logo, String name) {
        ProviderCode = providerCode;
        CountryCode = countryCode;
        Logo = logo;
        Name = name;
    }

    public String getProviderCode() {
        return ProviderCode;
    }

    public void setProviderCode(String providerCode) {
        ProviderCode = providerCode;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * Stays false until checkurl gets an HTTP 200. It is written on the io thread and read on the
     * main thread.
     */
    boolean hasImg = false;
    private void checkImg(){
        // Runs checkurl on an io thread and uses it only for its effect on hasImg.
        Single.fromCallable(()->checkurl()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(b->{});
    }

    public boolean checkurl(){
        if(Logo != null && Logo.contains("http") && !Logo.contains("https"))
            Logo = Logo.replace("http", "https");
        HttpURLConnection con = null;
        try {
            // This setting is static, so it affects every HttpURLConnection created afterwards in
            // the process. Here it means a redirect response counts as no image.
            HttpURLConnection.setFollowRedirects(false);
            con = (HttpURLConnection) new URL(Logo).openConnection();
            con.setRequestMethod("GET");
            // Only 200 counts as success. Any other code returns false and leaves hasImg as it
            // was. A null or malformed Logo throws, and the catch turns that into false.
            if(con.getResponseCode() == HttpURLConnection.HTTP_OK){
                hasImg = true;
                return true;
            }
        } catch (Exception e) {
            hasImg = false;
            return false;
        } finally {
            // Runs on every return path, including the early return of true.
            if (con != null)
                con.disconnect();
        }
        return false;
    }

    public boolean hasImg(){
        return hasImg && Logo != null && !Logo.isEmpty();
    }
}
