/*
 * Immutable configuration with no default values, so every identifier, flag, environment, timeout
 * and limit must be supplied when it is constructed.
 */
package com.valsatec.mobile.vrm.redux.state

data class Context(
    val packageName: String,
    val spaceId: String,
    val idfa: String,
    val playerVersion: String,
    val vrmResponseJson: String,
    val uniqueVideoId: String,
    val environment: Environment,
    val isAdTrackingLimited: Boolean,
    val isAutoplayEnabled: Boolean,
    val isDebugEnabled: Boolean,
    val softTimeoutMs: Long,
    val hardTimeoutMs: Long,
    val maxAdSearchTimeMs: Long,
    val maxVastRedirects: Int,
)
