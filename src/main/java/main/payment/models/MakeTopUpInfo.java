/*
 * Request body that carries only the top-up amount, kept as a string.
 */
package main.payment.models;

public class MakeTopUpInfo {
	public String amount;
	
	public MakeTopUpInfo() {
		
	}
	
	public MakeTopUpInfo(String enteredAmount) {
		super();
		this.amount = enteredAmount;
	}
}
