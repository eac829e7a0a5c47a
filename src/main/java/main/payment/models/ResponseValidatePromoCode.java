/*
 * Promo code validation response: a message, an error code and a list of rules, each with a code,
 * a description and a label.
 */
package main.payment.models;

import java.util.List;

public class ResponseValidatePromoCode {
	
	public String message;
	public static class ValidatedPromoCode {
		public String code;
		public String description;
		public String label;
	}
	
	public List<ValidatedPromoCode> rules;
	  
	public String errorCode;
}
