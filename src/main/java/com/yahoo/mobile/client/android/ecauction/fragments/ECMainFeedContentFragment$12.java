package com.yahoo.mobile.client.android.ecauction.fragments;

import rx.functions.Func1;

class ECMainFeedContentFragment$12 implements Func1 {
    ECMainFeedContentFragment$12(ECMainFeedContentFragment fragment) {
    }

    @Override
    public Object call(Object o) {
        return (Boolean)o;
    }
}
