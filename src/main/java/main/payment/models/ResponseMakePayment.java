/*
 * Response to making a payment. It holds a payer URL and an order number in package-private
 * fields, which are read and written through the accessors.
 */
package main.payment.models;

public class ResponseMakePayment {
    String payerUrl;
    String orderNumber;

    public String getPayerUrl() {
        return payerUrl;
    }

    public void setPayerUrl(String payerUrl) {
        this.payerUrl = payerUrl;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }


}
