package com.valsatec.mobile.vrm.redux.state

/**
 * Why a playback failed: the media could not be loaded, or it loaded and failed to play.
 */
enum class Error {
    CONNECTION_ERROR,
    PLAYBACK_ERROR
}
