/*
 * Turns the strip's horizontal scroll into the status offset. Every scroll pauses playback and
 * derives the offset in ms from the first visible item and how far it has slid off screen. When
 * the offset changes, it stores the new value and requests a seek to the new absolute window
 * start.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

class TrimPreviewScrollListener extends RecyclerView.OnScrollListener {
    private ECEditVideoFragment fragment;

    TrimPreviewScrollListener(ECEditVideoFragment fragment) {
        this.fragment = fragment;
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        this.fragment.pauseVideo();
        LinearLayoutManager layoutManager = (LinearLayoutManager)this.fragment.mVideoCoverSelectorRv.getLayoutManager();
        View firstChild = layoutManager.getChildAt(0);
        if(firstChild != null) {
            // each preview item covers two seconds of video
            float scrolledFraction = (float)Math.abs(firstChild.getLeft()) / (float)firstChild.getMeasuredWidth();
            long offset = (long)((layoutManager.findFirstVisibleItemPosition() + scrolledFraction) * 2000.0F);
            // Callbacks that leave the offset unchanged send no seek.
            if(this.fragment.mCurrentStatus.getOffset() != offset) {
                this.fragment.mCurrentStatus.setOffset(offset);
                if(this.fragment.mPlayer != null) {
                    this.fragment.mSeekToEvent.onNext((int) this.fragment.mCurrentStatus.getAbsoluteStart());
                }
            }
        }

    }
}
