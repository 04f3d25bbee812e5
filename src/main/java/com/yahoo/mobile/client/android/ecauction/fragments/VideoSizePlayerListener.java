/*
 * Reacts when the player reports its video size. It gives the texture view the aspect ratio and
 * unapplied rotation, then subscribes the fragment's seek stream with a debounce scaled to the
 * frame size.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.util.ECExoPlayer;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

class VideoSizePlayerListener implements ECExoPlayer.Listener {
    private ECEditVideoFragment fragment;

    VideoSizePlayerListener(ECEditVideoFragment fragment) {
        this.fragment = fragment;
    }

    public void onStateChanged(boolean playWhenReady, int playbackState) {
    }

    public void onError(Exception e) {
    }

    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        this.fragment.mTextureView.setVideoWidthHeightRatio((float) width / (float) height, unappliedRotationDegrees);
        // seek requests are delayed longer for larger videos, between 120 and 600 ms
        int seekDelay = Math.min(Math.max((int)((float)width / 3000.0F * (float)height), 120), ECEditVideoFragment.COVER_SIZE);
        // Only the last target in a quiet period is applied, so dragging or scrolling does not
        // flood the player with seeks.
        this.fragment.mSeekToEvent
                .debounce(seekDelay, TimeUnit.MILLISECONDS, Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.fragment.seekVideoPosition);
    }
}
