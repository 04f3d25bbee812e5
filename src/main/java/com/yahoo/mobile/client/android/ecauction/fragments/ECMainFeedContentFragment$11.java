package com.yahoo.mobile.client.android.ecauction.fragments;

import f.c.b_2;

class ECMainFeedContentFragment$11 implements b_2 {
    ECMainFeedContentFragment$11(ECMainFeedContentFragment fragment) {
    }

    @Override
    public void call(Object aLong) {
    }
}
