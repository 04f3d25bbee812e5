/*
 * Immutable width and height pair; toString writes width, an x, then height, so 1280 by 720 prints
 * as 1280x720.
 */
package io.privobex.android.sdk.streaming.proguard;

/**
 * A video frame size in pixels.
 */
public class VideoSize {
    private final int width;
    private final int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
