package main.objects;

import main.Constants;

/**
 * Response codes of the user-settings and payment calls, compared with their RespCode.
 */
public class PaymentResponse {
    public static final int SUCCESS = Constants.API_RESPONSE_CODE_SUCCESS;
}
