package com.yahoo.mobile.client.android.ecauction.fragments;

import f.c.g;

class ECMainFeedContentFragment$13 implements g {
    ECMainFeedContentFragment$13(ECMainFeedContentFragment fragment) {
    }

    @Override
    public Object call(Object o, Object o2) {
        return (Boolean)o2;
    }
}
