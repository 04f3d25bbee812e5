/*
 * Combines two Boolean flags, image uploaded and title valid, into one that is true only when both
 * are true.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import rx.functions.Func2;

public class LivePostPresenter$2 implements Func2<Boolean, Boolean, Boolean> {
    final LivePostPresenter presenter;

    public LivePostPresenter$2(LivePostPresenter livePostPresenter) {
        this.presenter = livePostPresenter;
    }

    @Override
    public Boolean call(Boolean imageUploaded, Boolean titleValid) {
        return imageUploaded && titleValid;
    }
}
