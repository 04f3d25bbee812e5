/*
 * Callback interface through which a component hands an error Throwable to an observer.
 */
package com.yahoo.mobile.client.android.ecstore.error;

public interface IErrorObserver {
    void onReceivedError(Throwable throwable);
}
