package com.yahoo.mobile.client.android.monocle.video;

import androidx.annotation.NonNull;

/**
 * A video player provided by the video module. Declared with getter and setter pairs so Kotlin
 * callers can use playWhenReady and volume as properties.
 */
public interface IMNCPlayer {
    float getVolume();

    void setVolume(float volume);

    boolean isLoading();

    long getCurrentPosition();

    long getDuration();

    boolean getPlayWhenReady();

    void setPlayWhenReady(boolean playWhenReady);

    @NonNull
    MNCPlaybackState getPlaybackState();

    void prepare(@NonNull IMNCMediaSource source);

    void stop();

    void seekTo(long positionMs);

    void release();

    void addPlayerListener(@NonNull IMNCPlayerEventListener listener);

    void removePlayerListener(@NonNull IMNCPlayerEventListener listener);

    void addVideoListener(@NonNull IMNCPlayerVideoListener listener);

    void removeVideoListener(@NonNull IMNCPlayerVideoListener listener);
}
