/*
 * Holds the edit choices for one video: the trim window, the scroll offset of the thumbnail strip,
 * mute and the chosen cover. Range values are relative to the offset. Absolute times add the two,
 * and those absolute times drive seeking, the end of playback and trimming.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.graphics.Bitmap;

class ECEditVideoFragment$VideoCurrentStatus {
    private long offset = 0L;
    private long rangeStart;
    private long rangeEnd;
    private boolean muted = false;
    private Bitmap coverBitmap;
    /**
     * -1 means no thumbnail slot is chosen; GenerateCoverIfNeededFunc also stores -1 with a frame
     * taken from the output file.
     */
    private int coverIndex = -1;

    /**
     * The window begins at 0, ends at end, and has no offset.
     */
    ECEditVideoFragment$VideoCurrentStatus(long start, long end) {
        this.rangeStart = 0L;
        this.rangeEnd = end;
    }

    public final void setRange(long start, long end) {
        this.rangeStart = start;
        this.rangeEnd = end;
    }

    public final void setOffset(long offset) {
        this.offset = offset;
    }

    public final void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * Example: with offset 4000 and range 1000..6000, the absolute window is 5000..10000 ms.
     */
    public final long getAbsoluteStart() {
        return this.rangeStart + this.offset;
    }

    public final long getAbsoluteEnd() {
        return this.rangeEnd + this.offset;
    }

    public final long getOffset() {
        return this.offset;
    }

    public final long getRangeStart() {
        return this.rangeStart;
    }

    public final long getRangeEnd() {
        return this.rangeEnd;
    }

    public final boolean isMuted() {
        return this.muted;
    }

    public final Bitmap getCoverBitmap() {
        return this.coverBitmap;
    }

    public final int getCoverIndex() {
        return this.coverIndex;
    }

    public final void setCover(Bitmap coverBitmap, int coverIndex) {
        this.coverBitmap = coverBitmap;
        this.coverIndex = coverIndex;
    }

    public final void logStatus() {
        String tag = ECEditVideoFragment.TAG;
        (new StringBuilder("video status : offset : ")).append(this.offset).append(", rangeStart ").append(this.rangeStart).append(", rangeEnd").append(this.rangeEnd);
    }
}
