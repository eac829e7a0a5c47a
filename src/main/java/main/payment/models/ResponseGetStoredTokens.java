package main.payment.models;

import java.util.List;

/**
 * Response listing the stored payment tokens
 */
public class ResponseGetStoredTokens {

    public String errorCode;
    /**
     * Null until set, so check it before iterating.
     */
    public List<PaymentToken> paymentTokens;

}
