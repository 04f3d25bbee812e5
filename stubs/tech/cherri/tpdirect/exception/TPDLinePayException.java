// Stand-in for the TapPay Android SDK (tech.cherri.tpdirect, not served by Maven Central):
// thrown when a LINE Pay client cannot be set up.
package tech.cherri.tpdirect.exception;

public class TPDLinePayException extends Exception {

    public TPDLinePayException(String message) {
        super(message);
    }
}
