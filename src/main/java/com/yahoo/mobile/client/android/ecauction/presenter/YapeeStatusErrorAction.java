/*
 * Error callback for showYapeePage. The error list is shown only when the throwable is an API
 * request exception and a view is attached; a null throwable or any other type shows nothing.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import com.yahoo.mobile.client.android.ecauction.models.ApiClient;

import rx.functions.Action1;

public class YapeeStatusErrorAction implements Action1 {

    final ECMyAccountFragmentPresenter presenter;

    public YapeeStatusErrorAction(ECMyAccountFragmentPresenter thiz) {
        this.presenter = thiz;
    }

    @Override
    public void call(Object av) {
        Throwable throwable = (Throwable) av;
        if (throwable != null) {
            if (this.presenter.view != null) {
                if (throwable instanceof ApiClient.ApiRequestException) {
                    this.presenter.view.showError(((ApiClient.ApiRequestException) throwable).getErrors());
                }
            }
        }
        String tag = ECMyAccountFragmentPresenter.TAG;
    }
}
