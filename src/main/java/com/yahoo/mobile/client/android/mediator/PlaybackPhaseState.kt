/*
 * Maps each ad playback phase to a factory for the object that handles that phase. Every constant
 * overrides create to build a new IAdPlaybackPhaseState bound to the given AdEventMediator. Each
 * call constructs a fresh instance, so a caller that needs one object per phase must keep the
 * result itself.
 */
package com.yahoo.mobile.client.android.mediator

/**
 * The ad playback phases of [AdEventMediator]; create builds the state object that handles the
 * ad events in that phase.
 */
enum class PlaybackPhaseState {
    NOT_IN_AD_STATE {
        override fun create(adEventMediator: AdEventMediator): IAdPlaybackPhaseState = NotInAdState(adEventMediator)
    },
    AD_PLAYBACK_SUCCESS_STATE {
        override fun create(adEventMediator: AdEventMediator): IAdPlaybackPhaseState = AdPlaybackSuccessState(adEventMediator)
    },
    AD_PLAYBACK_FAILURE_STATE {
        override fun create(adEventMediator: AdEventMediator): IAdPlaybackPhaseState = AdPlaybackFailureState(adEventMediator)
    },
    NO_AD_FOUND_STATE {
        override fun create(adEventMediator: AdEventMediator): IAdPlaybackPhaseState = NoAdFoundState(adEventMediator)
    },
    NO_OPPORTUNITY_STATE {
        override fun create(adEventMediator: AdEventMediator): IAdPlaybackPhaseState = NoOpportunityState(adEventMediator)
    },
    ILLEGAL_STATE {
        override fun create(adEventMediator: AdEventMediator): IAdPlaybackPhaseState = IllegalState(adEventMediator)
    };

    /**
     * Because this is abstract, any new constant must supply its own create. Being internal, it
     * can only be called from within this module.
     */
    internal abstract fun create(adEventMediator: AdEventMediator): IAdPlaybackPhaseState
}
