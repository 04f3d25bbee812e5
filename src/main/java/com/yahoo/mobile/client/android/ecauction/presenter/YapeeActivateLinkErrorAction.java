/*
 * Error callback for showYapeeActivateLink. Only API request exceptions are handled, and only
 * while a view is attached; any other throwable is ignored.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.models.ApiClient;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;

import rx.functions.Action1;

public class YapeeActivateLinkErrorAction implements Action1 {

    final ECMyAccountFragmentPresenter presenter;

    public YapeeActivateLinkErrorAction(ECMyAccountFragmentPresenter thiz) {
        this.presenter = thiz;
    }

    @Override
    public void call(Object av) {
        Throwable throwable = (Throwable) av;
        if (this.presenter.view != null) {
            if (throwable instanceof ApiClient.ApiRequestException) {
                ApiClient.ApiRequestException exception = (ApiClient.ApiRequestException) throwable;
                // When ErrorHandleUtils matches the target 35240900 in the error list, the regular
                // Yapee page opens instead of an error. Every other API error is shown with its
                // error list.
                if (ErrorHandleUtils.isErrorTarget(exception.getErrors(), "35240900")) {
                    presenter.view.showYapeeWebPage(ECConstants.YAPEE_URL);
                } else {
                    presenter.view.showError(exception.getErrors());
                }
            }
        }
    }
}
