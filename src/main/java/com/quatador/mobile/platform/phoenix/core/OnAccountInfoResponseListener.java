/*
 * Receives the result of an account-info request: the list on success, or a status code on
 * failure.
 */
package com.quatador.mobile.platform.phoenix.core;

import java.util.List;

public interface OnAccountInfoResponseListener {
    public void onSuccess(List<AccountInfo> accountInfoList);
    public void onError(int statusCode);
}
