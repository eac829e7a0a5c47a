/*
 * Carries the result of a top-up transfer: a success flag, a response code, messages, a reference
 * number, a transaction code, receipt text and optional receipt parameters holding a PIN. Three
 * static factories build fixed responses. One is a failure with code 99. The other two are
 * successes with code 0, one without receipt data and one with a PIN and multi-line receipt text.
 */
package main.imtu;

public class IMTUTransferResponse {
    boolean IsSuccess;
    int RespCode;
    /**
     * This field shares its name with the nested type. Where an expression could mean either, the
     * name means this field, so static members of the nested type must be reached as
     * IMTUTransferResponse.ReceiptParams.
     */
    ReceiptParams ReceiptParams;
    String UniqueTransactionCode;
    String ReceiptText;
    String RespMsg;
    String RespErrMsg;
    String RespRefNum;

    public IMTUTransferResponse() {
    }

    public IMTUTransferResponse(boolean isSuccess, int respCode, ReceiptParams receiptParams, String uniqueTransactionCode, String receiptText, String respMsg, String respErrMsg, String respRefNum) {
        IsSuccess = isSuccess;
        RespCode = respCode;
        ReceiptParams = receiptParams;
        UniqueTransactionCode = uniqueTransactionCode;
        ReceiptText = receiptText;
        RespMsg = respMsg;
        RespErrMsg = respErrMsg;
        RespRefNum = respRefNum;
    }

    public boolean isSuccess() {
        return IsSuccess;
    }

    public void setSuccess(boolean success) {
        IsSuccess = success;
    }

    public int getRespCode() {
        return RespCode;
    }

    public void setRespCode(int respCode) {
        RespCode = respCode;
    }

    public String getUniqueTransactionCode() {
        return UniqueTransactionCode;
    }

    public void setUniqueTransactionCode(String uniqueTransactionCode) {
        UniqueTransactionCode = uniqueTransactionCode;
    }

    public String getReceiptText() {
        return ReceiptText;
    }

    public void setReceiptText(String receiptText) {
        ReceiptText = receiptText;
    }

    public ReceiptParams getReceiptParams() {
        return ReceiptParams;
    }

    public void setReceiptParams(ReceiptParams receiptParams) {
        ReceiptParams = receiptParams;
    }

    public String getRespMsg() {
        return RespMsg;
    }

    public void setRespMsg(String respMsg) {
        RespMsg = respMsg;
    }

    public String getRespErrMsg() {
        return RespErrMsg;
    }

    public void setRespErrMsg(String respErrMsg) {
        RespErrMsg = respErrMsg;
    }

    public String getRespRefNum() {
        return RespRefNum;
    }

    public void setRespRefNum(String respRefNum) {
        RespRefNum = respRefNum;
    }


    public static class ReceiptParams {
        /**
         * The no-argument constructor leaves this as the empty string, but the one-argument
         * constructor or the setter can set it to null.
         */
        String pin = "";

        public ReceiptParams() {
        }

        public ReceiptParams(String pin) {
            this.pin = pin;
        }

        public String getPin() {
            return pin;
        }

        public void setPin(String pin) {
            this.pin = pin;
        }
    }

    /**
     * Builds a failure with code 99, an empty transaction code and null receipt params and text.
     * Code that reads the receipt data must therefore handle null.
     */
    public static IMTUTransferResponse FailResponse() {
        return new IMTUTransferResponse(false, 99, null, "", null, null, null, "Unspecified");
    }

    /**
     * Builds a success with an empty message and no receipt params or receipt text.
     */
    public static IMTUTransferResponse SuccessNoInstr() {
        return new IMTUTransferResponse(true, 0, null, "405117347", null, "", null, "Unspecified");
    }

    /**
     * Builds a success where the PIN in the receipt params also appears inside the receipt text.
     * It gives a case with both a PIN and receipt instructions present.
     */
    public static IMTUTransferResponse SuccessInstr() {
        return new IMTUTransferResponse(true, 0, new ReceiptParams("000199725043"), "405117347", "Product: Lyca Mobile UK (UAT Test) \nProduct Value: 5.00\nPin: 000199725043\nControl: 844588675",
                "", null, "Unspecified");
    }
}
