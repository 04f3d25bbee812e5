// Stand-in for the TapPay Android SDK (tech.cherri.tpdirect, not served by Maven Central):
// receives the result of reading a LINE Pay callback uri.
package tech.cherri.tpdirect.callback;

import tech.cherri.tpdirect.api.TPDLinePayResult;

public interface TPDLinePayResultListener {

    void onParseSuccess(TPDLinePayResult result);

    void onParseFail(int status, String message);
}
