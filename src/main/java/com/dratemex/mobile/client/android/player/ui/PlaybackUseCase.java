package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.extensions.AudioAttrs;
import com.dratemex.mobile.client.android.player.extensions.AudioUsageConstant;
import com.dratemex.mobile.client.android.player.extensions.ContentTypeConstant;
import com.dratemex.mobile.client.android.player.ui.notification.AudioPlaybackNotificationService;
import com.dratemex.mobile.client.android.player.ui.notification.NotificationServiceAction;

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

    /**
     * Audio keeps playing in the background under a notification, so only the audio use case runs
     * the notification service.
     */
    public void startNotificationService(Context context, @Nullable String playerId) {
        if (this == AUDIO) {
            AudioPlaybackNotificationService.start(context, playerId);
        }
    }

    public void dispatchNotificationServiceAction(Context context, NotificationServiceAction action) {
        if (this == AUDIO) {
            AudioPlaybackNotificationService.dispatch(context, action);
        }
    }
}
