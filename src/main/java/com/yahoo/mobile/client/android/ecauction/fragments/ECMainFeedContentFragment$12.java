package com.yahoo.mobile.client.android.ecauction.fragments;

import f.c.f_2;

class ECMainFeedContentFragment$12 implements f_2 {
    ECMainFeedContentFragment$12(ECMainFeedContentFragment fragment) {
    }

    @Override
    public Object call(Object o) {
        return (Boolean)o;
    }
}
