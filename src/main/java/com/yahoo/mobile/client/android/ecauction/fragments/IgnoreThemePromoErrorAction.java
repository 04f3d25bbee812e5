package com.yahoo.mobile.client.android.ecauction.fragments;

import rx.functions.Action1;

class IgnoreThemePromoErrorAction implements Action1 {
    IgnoreThemePromoErrorAction(ECMainFeedContentFragment fragment) {
    }

    @Override
    public void call(Object throwable) {
        // we don't care fetch promo fall
    }
}
