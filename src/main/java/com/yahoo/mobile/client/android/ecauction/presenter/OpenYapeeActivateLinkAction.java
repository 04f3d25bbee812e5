/*
 * Success callback for showYapeeActivateLink. It casts the result to ECYapeeLink and opens its
 * partner URL in the Yapee web page, doing nothing when the view is detached or the URL is null or
 * empty.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecauction.models.ECYapeeLink;

import rx.functions.Action1;

public class OpenYapeeActivateLinkAction implements Action1 {

    final ECMyAccountFragmentPresenter presenter;

    public OpenYapeeActivateLinkAction(ECMyAccountFragmentPresenter thiz) {
        this.presenter = thiz;
    }

    @Override
    public void call(Object av) {
        ECYapeeLink model = (ECYapeeLink) av;

        if (this.presenter.view != null) {
            if (!TextUtils.isEmpty(model.getPartnerLinkUrl())) {
                presenter.view.showYapeeWebPage(model.getPartnerLinkUrl());
            }
        }
    }
}
