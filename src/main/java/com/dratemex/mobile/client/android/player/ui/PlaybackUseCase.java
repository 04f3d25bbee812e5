package com.dratemex.mobile.client.android.player.ui;

import com.dratemex.mobile.client.android.player.extensions.AudioAttrs;
import com.dratemex.mobile.client.android.player.extensions.AudioUsageConstant;
import com.dratemex.mobile.client.android.player.extensions.ContentTypeConstant;

/**
 * What a player view plays: a video, or audio only. Each use case carries the audio attributes the
 * player's audio focus and output are set up with.
 */
public enum PlaybackUseCase {
    VIDEO(new AudioAttrs(AudioUsageConstant.USAGE_MEDIA, ContentTypeConstant.CONTENT_TYPE_MOVIE)),
    AUDIO(new AudioAttrs(AudioUsageConstant.USAGE_MEDIA, ContentTypeConstant.CONTENT_TYPE_MUSIC));

    private final AudioAttrs audioAttributes;

    PlaybackUseCase(AudioAttrs audioAttributes) {
        this.audioAttributes = audioAttributes;
    }

    public AudioAttrs getAudioAttributes() {
        return audioAttributes;
    }
}
