// Stand-in for the TapPay Android SDK (tech.cherri.tpdirect, not served by Maven Central):
// the result of a LINE Pay checkout read from the callback uri.
package tech.cherri.tpdirect.api;

public class TPDLinePayResult {

    private final int status;
    private final String recTradeId;
    private final String bankTransactionId;
    private final String orderNumber;

    public TPDLinePayResult(int status, String recTradeId, String bankTransactionId, String orderNumber) {
        this.status = status;
        this.recTradeId = recTradeId;
        this.bankTransactionId = bankTransactionId;
        this.orderNumber = orderNumber;
    }

    public int getStatus() {
        return status;
    }

    public String getRecTradeId() {
        return recTradeId;
    }

    public String getBankTransactionId() {
        return bankTransactionId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }
}
