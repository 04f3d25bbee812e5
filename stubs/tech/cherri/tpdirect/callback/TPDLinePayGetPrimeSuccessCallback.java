// Stand-in for the TapPay Android SDK (tech.cherri.tpdirect, not served by Maven Central):
// receives the prime of a LINE Pay payment.
package tech.cherri.tpdirect.callback;

public interface TPDLinePayGetPrimeSuccessCallback {

    void onSuccess(String prime);
}
