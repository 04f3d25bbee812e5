/*
 * Holds the MediaProjection, output size and density for screen-capture streaming. The Builder
 * starts from 426×240 at 160 dpi and hands its values to the constructor, which is the only place
 * they are checked.
 */
package io.privobex.android.sdk.streaming;

import android.media.projection.MediaProjection;

import androidx.annotation.NonNull;

/**
 * A configuration set before pushing video and audio stream to server and the channel for screencast usage.
 */
public class ScreencastStreamConfig {

    public MediaProjection mediaProjection;
    public int outputWidth;
    public int outputHeight;
    public int densityDpi;

    public ScreencastStreamConfig(@NonNull MediaProjection mediaProjection, int outputWidth, int outputHeight, int densityDpi) {
        this.mediaProjection = mediaProjection;

        // Width and height are accepted only as a pair: if either is 0 or negative, both stay 0.
        // For example, 1280×0 leaves 0×0, not the Builder's 426×240.
        if (outputWidth > 0 && outputHeight > 0) {
            this.outputWidth = outputWidth;
            this.outputHeight = outputHeight;
        }

        // A densityDpi of 0 or less leaves the field at 0.
        if (densityDpi > 0) {
            this.densityDpi = densityDpi;
        }
    }

    public int getDensityDpi() {
        return this.densityDpi;
    }

    public MediaProjection getMediaProjection() {
        return this.mediaProjection;
    }

    public int getOutputHeight() {
        return this.outputHeight;
    }

    public int getOutputWidth() {
        return this.outputWidth;
    }


    /**
     * build does not require mediaProjection to have been set, and that field starts as null.
     */
    public static class Builder {
        public int outputWidth = 426;
        public int outputHeight = 240;
        public int densityDpi = 160;

        /**
         * Mandatory media projection of screencast.
         */
        public MediaProjection mediaProjection;

        /**
         * Creates new builder to build {@link io.privobex.android.sdk.streaming.ScreencastStreamConfig}.
         */
        public Builder() {}

        /**
         * build a {@link io.privobex.android.sdk.streaming.ScreencastStreamConfig} instance.
         */
        public ScreencastStreamConfig build() {
            return new ScreencastStreamConfig(this.mediaProjection, this.outputWidth,
                    this.outputHeight, this.densityDpi);
        }

        public Builder densityDpi(int densityDpi) {
            this.densityDpi = densityDpi;
            return this;
        }

        public Builder mediaProjection(@NonNull MediaProjection mediaProjection) {
            this.mediaProjection = mediaProjection;
            return this;
        }

        /**
         * No check is made here; the constructor decides whether the pair is kept.
         */
        public Builder videoResolution(int outputWidth, int outputHeight) {
            this.outputWidth = outputWidth;
            this.outputHeight = outputHeight;
            return this;
        }
    }
}
