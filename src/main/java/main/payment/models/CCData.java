package main.payment.models;

/**
 * Card details as typed into the card pop-up, kept as plain text: holder, number, expiry month
 * and year (two digits each), CVV, and the holder's billing address.
 */
public class CCData {
  public String cardHolder;
  public String cardNumber;
  public String expiryMonth;
  public String expiryYear;
  public String cvv;
  public String street;
  public String zip;
  public String city;
  public String countryCode;

  public CCData(String cardHolder, String cardNumber, String expiryMonth, String expiryYear, String cvv,
                String street, String zip, String city, String countryCode) {
    this.cardHolder = cardHolder;
    this.cardNumber = cardNumber;
    this.expiryMonth = expiryMonth;
    this.expiryYear = expiryYear;
    this.cvv = cvv;
    this.street = street;
    this.zip = zip;
    this.city = city;
    this.countryCode = countryCode;
  }
}
