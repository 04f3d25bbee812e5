package com.yahoo.mobile.client.android.ecauction.fragments;

import f.c.b_2;

class ECMainFeedContentFragment$3 implements b_2 {
    ECMainFeedContentFragment$3(ECMainFeedContentFragment fragment) {
    }

    @Override
    public void call(Object throwable) {
        // we don't care fetch promo fall
    }
}
