/*
 * Success callback for showYapeePage. It unboxes the emitted Boolean, so a null would throw here.
 * True opens the Yapee page and false shows the activation dialog; nothing happens once the view
 * is detached.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import com.yahoo.mobile.client.android.ecauction.ECConstants;

import rx.functions.Action1;

public class YapeeActivatedStatusAction implements Action1 {

    final ECMyAccountFragmentPresenter presenter;

    public YapeeActivatedStatusAction(ECMyAccountFragmentPresenter thiz) {
        this.presenter = thiz;
    }

    @Override
    public void call(Object av) {
        boolean activatedStatus = (Boolean) av;
        if (this.presenter.view != null) {
            if (activatedStatus) {
                presenter.view.showYapeeWebPage(ECConstants.YAPEE_URL);
            }
            else {
                presenter.view.showYapeeActivateDialog();
            }
        }
    }
}
