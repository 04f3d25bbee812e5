/*
 * Holds one stream statistics snapshot, a bitrate and an output frame rate, both left zero by the
 * empty constructor.
 */
package io.privobex.android.sdk.streaming;

public class StreamStatsReport {

    public int bitrate;

    public float fps;

    public StreamStatsReport() {}

    public StreamStatsReport(int bitrate, float outputFps) {
        this.bitrate = bitrate;
        this.fps = outputFps;
    }

    public int getBitrate() {
        return bitrate;
    }

    public float getFps() {
        return fps;
    }
}
