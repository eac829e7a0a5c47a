/*
 * Error payload that pairs an error code with a message, both as strings.
 */
package main.payment.models;

public class PaymentError {
	public String errorCode;
	public String message;
}
