/*
 * The trim step of the confirm chain, run on an IO thread. It creates the output file, cuts the
 * source between the status's absolute start and end, removes the sound when muted, and then
 * requests a media scan of the result.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.util.VideoUtils;

import rx.functions.Func1;

import java.io.File;

class TrimVideoFunc implements Func1 {
    private ECEditVideoFragment fragment;

    TrimVideoFunc(ECEditVideoFragment fragment) {
        this.fragment = fragment;
    }

    public Object call(Object value) {
        return this.doTrim();
    }

    private Void doTrim() {
        try {
            File outputFile = new File(this.fragment.mOutputVideoPath);
            outputFile.createNewFile();
            VideoUtils.startTrim(new File(this.fragment.mVideoPath), outputFile, this.fragment.mCurrentStatus.getAbsoluteStart(), this.fragment.mCurrentStatus.getAbsoluteEnd(), this.fragment.mCurrentStatus.isMuted());
            this.fragment.scanMediaFile(outputFile);
            return null;
        } catch (Exception e) {
            // Wrapping the failure in an unchecked exception lets it leave map and reach
            // ConfirmVideoSubscriber.onError.
            throw new RuntimeException(e);
        }
    }
}
