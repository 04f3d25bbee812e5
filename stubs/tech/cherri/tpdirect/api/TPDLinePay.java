// Stand-in for the TapPay Android SDK (tech.cherri.tpdirect, not served by Maven Central):
// a plain payment stand-in. It checks that the LINE app is installed and opens payment urls, but
// there is no payment service behind it: getting a prime always fails and a callback is never
// read as paid.
package tech.cherri.tpdirect.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import tech.cherri.tpdirect.callback.TPDGetPrimeFailureCallback;
import tech.cherri.tpdirect.callback.TPDLinePayGetPrimeSuccessCallback;
import tech.cherri.tpdirect.callback.TPDLinePayResultListener;
import tech.cherri.tpdirect.exception.TPDLinePayException;

public class TPDLinePay {

    static final String LINE_PACKAGE = "jp.naver.line.android";
    static final int STATUS_NOT_AVAILABLE = -1;

    private final Context context;
    private final String merchantAppLaunchUri;

    public TPDLinePay(Context context, String merchantAppLaunchUri) throws TPDLinePayException {
        if (merchantAppLaunchUri == null || merchantAppLaunchUri.isEmpty()) {
            throw new TPDLinePayException("The launch uri of the merchant app is empty");
        }
        this.context = context;
        this.merchantAppLaunchUri = merchantAppLaunchUri;
    }

    public static boolean isLinePayAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(LINE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public String getMerchantAppLaunchUri() {
        return merchantAppLaunchUri;
    }

    public void getPrime(TPDLinePayGetPrimeSuccessCallback successCallback, TPDGetPrimeFailureCallback failureCallback) {
        failureCallback.onFailure(STATUS_NOT_AVAILABLE, "TapPay service is not available");
    }

    public void redirectWithUrl(String paymentUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(paymentUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void parseToLinePayResult(Context context, Uri uri, TPDLinePayResultListener listener) {
        listener.onParseFail(STATUS_NOT_AVAILABLE, "TapPay service is not available");
    }
}
