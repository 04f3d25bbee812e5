/*
 * Error callback for checkEcRatingLink. It ignores the throwable and, if a view is still attached,
 * shows a generic error with a null error list.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import rx.functions.Action1;

public class BuyerRatingErrorAction implements Action1 {

    final ECMyAccountFragmentPresenter presenter;

    public BuyerRatingErrorAction(ECMyAccountFragmentPresenter thiz) {
        this.presenter = thiz;
    }

    @Override
    public void call(Object av) {
        if (this.presenter.view != null) {
            presenter.view.showError(null);
        }
    }
}
