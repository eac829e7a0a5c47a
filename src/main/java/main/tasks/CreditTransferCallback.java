package main.tasks;

import org.json.JSONObject;

/**
 * Receives the answer of a TransferCreditTask on the main thread; null when the call timed out.
 */
public interface CreditTransferCallback {
	void onDone(JSONObject response);
}
