package main.payment.models;

import java.util.Calendar;

/**
 * Contain information about temporary token that can be processed by API call
 */
public class PaymentToken {
    public String cardBrand;
    public String cardExpiryDate;
    public String cardHolder;
    public String cardNumber;
    public String id;
    public String paymentMethod;
    public String status;

    public PaymentToken() {
    }

    public String descString() {
        String res = "";
        // Needs at least 4 characters or substring throws; any length keeps its last four.
        res = "Card ending " + cardNumber.substring(cardNumber.length() - 4);
        return res;
    }


    public boolean isNotExpired() {
        boolean res = true;
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int year = Calendar.getInstance().get(Calendar.YEAR) - 2000;
        
        // Expiry is read as two month digits then two year digits past 2000; the month is shifted
        // to zero-based to match Calendar.MONTH.
        int cardExpiryMonth = Integer.parseInt(cardExpiryDate.substring(0, 2)) - 1;
        int cardExpiryYear = Integer.parseInt(cardExpiryDate.substring(2, 4));
        // A card stays valid through its whole expiry month.
        if (cardExpiryYear > year)
            res = true;
        else if (cardExpiryYear == year)
            res = cardExpiryMonth >= month;
        else
            res = false;
        return res;
    }
}
