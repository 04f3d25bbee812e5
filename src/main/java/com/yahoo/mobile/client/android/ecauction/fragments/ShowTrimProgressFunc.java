/*
 * The first step of the confirm chain, run on the main thread. It pauses playback and shows a
 * progress dialog that is created once and reused. It also disables the confirm button until
 * ConfirmVideoSubscriber enables it again.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.app.ProgressDialog;

import com.yahoo.mobile.client.android.ecauction.R;

import rx.functions.Func1;

class ShowTrimProgressFunc implements Func1 {
    private ECEditVideoFragment fragment;

    ShowTrimProgressFunc(ECEditVideoFragment fragment) {
        this.fragment = fragment;
    }

    public Object call(Object value) {
        this.fragment.pauseVideo();
        if(this.fragment.mProgressDialog == null) {
            this.fragment.mProgressDialog = new ProgressDialog(this.fragment.getActivity());
            this.fragment.mProgressDialog.setTitle("");
            // Back cancels the dialog but a touch outside does not; cancelling only hides the
            // dialog while the trim keeps running.
            this.fragment.mProgressDialog.setCancelable(true);
            this.fragment.mProgressDialog.setCanceledOnTouchOutside(false);
        }

        this.fragment.mProgressDialog.setMessage(this.fragment.getString(R.string.edit_video_progress_dialog_msg));
        this.fragment.mProgressDialog.show();
        this.fragment.mConfirmBtn.setEnabled(false);
        return null;
    }
}
