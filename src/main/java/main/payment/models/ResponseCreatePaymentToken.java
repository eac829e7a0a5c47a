/*
 * Response to creating a payment token: error fields plus the payer URL and the new token id.
 */
package main.payment.models;

public class ResponseCreatePaymentToken {
	public String errorCode;
	public String message;
	public String payerUrl;
	public String paymentTokenId;
}
