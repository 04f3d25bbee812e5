package com.dratemex.mobile.client.android.analytics

/**
 * Base of the sessions whose data telemetry events carry (player and video sessions).
 */
abstract class Session
