/*
 * Lists the Open Measurement callbacks a publisher receives during one ad: session setup,
 * impression, start, quartiles, completion and finish, pause, resume, buffering, volume, player
 * state, user interaction, friendly obstructions and the ad view. Every method returns void.
 */
package com.dratemex.mobile.client.android.om;

import android.view.View;

import com.iab.omid.library.verizonmedia1.adsession.video.InteractionType;
import com.iab.omid.library.verizonmedia1.adsession.video.PlayerState;
import com.iab.omid.library.verizonmedia1.adsession.video.Position;

public interface OMEventPublisher {
    void clearOmException();

    void adUserInteraction(InteractionType interactionType);

    void createSession();

    void impressionOccurred();

    void onAddFriendlyObstruction(View friendlyObstructionView);

    void onBufferFinish(long positionInMillis, long adDurationMillis, long bufferSize);

    void onBufferStart();

    void onComplete();

    void onFinish();

    void onFirstQuartile();

    void onMidpoint();

    void onNonSkippableAdLoaded(boolean autoPlay, Position position);

    void onPaused();

    void onPlayerStateChanged(PlayerState newState);

    void onRemoveAllFriendlyObstructions();

    void onRemoveFriendlyObstruction(View friendlyObstruction);

    void onResumed();

    void onStart(float duration, float volume);

    void onThirdQuartile();

    void onVolumeChanged(float previousVolume, float currentVolume);

    void registerAdView(View publisherWebView);

    /**
     * Paired with clearOmException around each forwarded call, carrying the first publisher's
     * failure or null.
     */
    void setOMException(Throwable exception);
}
