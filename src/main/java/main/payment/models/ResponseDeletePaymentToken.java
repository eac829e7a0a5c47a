/*
 * Response to deleting a payment token, with only an error code and a message.
 */
package main.payment.models;

public class ResponseDeletePaymentToken {
	public String errorCode;
	public String message;
}
