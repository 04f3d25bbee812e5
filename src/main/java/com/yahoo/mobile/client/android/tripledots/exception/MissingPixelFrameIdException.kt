package com.yahoo.mobile.client.android.tripledots.exception

/**
 * Error reading pixel frame id in SNIPPET trigger pixel given external id venture.
 */
class MissingPixelFrameIdException : IllegalStateException()
