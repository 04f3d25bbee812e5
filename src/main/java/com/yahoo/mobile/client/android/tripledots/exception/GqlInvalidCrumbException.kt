package com.yahoo.mobile.client.android.tripledots.exception

import java.io.IOException

/**
 * Crumb is invalid.
 */
internal class GqlInvalidCrumbException : IOException()
