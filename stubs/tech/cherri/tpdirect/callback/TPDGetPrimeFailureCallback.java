// Stand-in for the TapPay Android SDK (tech.cherri.tpdirect, not served by Maven Central):
// receives the failure of getting a prime.
package tech.cherri.tpdirect.callback;

public interface TPDGetPrimeFailureCallback {

    void onFailure(int status, String reportMsg);
}
