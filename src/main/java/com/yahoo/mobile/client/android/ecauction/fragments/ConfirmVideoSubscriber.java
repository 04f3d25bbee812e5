/*
 * Runs when the confirm chain finishes on the main thread. On success it closes the progress
 * dialog and re-enables the confirm button. It then emits the output path with the current cover
 * to the fragment's result subject, completes that subject and dismisses the dialog fragment. On
 * error it only restores those controls.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.util.Pair;

import com.yahoo.mobile.client.android.ecauction.rxjava.BaseSubscriber;

class ConfirmVideoSubscriber extends BaseSubscriber {
    private ECEditVideoFragment fragment;

    ConfirmVideoSubscriber(ECEditVideoFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onNext(Object value) {
        super.onNext((Void)value);
        this.hideProgress();
        this.fragment.mTrimVideoResultSubject.onNext(new Pair(this.fragment.mOutputVideoPath, this.fragment.mCurrentStatus.getCoverBitmap()));
        this.fragment.mTrimVideoResultSubject.onCompleted();
        this.fragment.dismissAllowingStateLoss();
    }

    public void onError(Throwable e) {
        super.onError(e);
        this.hideProgress();
    }

    private void hideProgress() {
        if(this.fragment.mProgressDialog != null) {
            this.fragment.mProgressDialog.dismiss();
        }

        this.fragment.mConfirmBtn.setEnabled(true);
    }
}
