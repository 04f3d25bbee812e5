/*
 * Reports a chosen account or a dismissal after an account scan.
 */
package com.quatador.mobile.platform.phoenix.core;

public interface AccountSelectorFromScanListener {
    void onTapAccount(IAccount account);
    void onDismiss();
}
