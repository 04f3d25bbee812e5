package com.yahoo.mobile.client.android.ecauction.presenter;

import e.c.f;

/**
 * Combines the cover upload and title checks; both must be true, and a null input throws when
 * unboxed.
 */
public class LivePostPresenter$2 implements f<Boolean, Boolean, Boolean> {
    final LivePostPresenter presenter;

    public LivePostPresenter$2(LivePostPresenter livePostPresenter) {
        this.presenter = livePostPresenter;
    }

    @Override
    public Boolean call(Boolean imageUploaded, Boolean titleValid) {
        return imageUploaded && titleValid;
    }
}
