/*
 * Holds one auto top-up rule as plain public strings, filled either field by field after the
 * no-arg constructor or all at once by the full constructor, and can render itself as a short
 * sentence.
 */
package main.payment.models;

/**
 * Class that contains information about auto top up for specified user
 */
public class AutoTopUp {
    public String id;
    public String amount;
    public String paymentToken;
    public String phoneNumber;
    public String thresholdAmount;

    public AutoTopUp() {
    }

    public AutoTopUp(String id, String amount, String paymentToken, String phoneNumber, String thresholdAmount) {
        this.id = id;
        this.amount = amount;
        this.paymentToken = paymentToken;
        this.phoneNumber = phoneNumber;
        this.thresholdAmount = thresholdAmount;
    }

    /**
     * A null amount or threshold prints as the text null, because string concatenation converts
     * it.
     */
    public String descString() {
        return "Auto " + amount + " when below " + thresholdAmount + ".";
    }
}
