package com.yahoo.mobile.client.android.ecauction.fragments;

import rx.functions.Func2;

class ECMainFeedContentFragment$13 implements Func2 {
    ECMainFeedContentFragment$13(ECMainFeedContentFragment fragment) {
    }

    @Override
    public Object call(Object o, Object o2) {
        return (Boolean)o2;
    }
}
