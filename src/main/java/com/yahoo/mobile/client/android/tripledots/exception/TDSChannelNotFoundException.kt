package com.yahoo.mobile.client.android.tripledots.exception

/**
 * Exception used for propagate server channel status 403 error as 'Not Found'(the invalid channel is unusable as if cannot be found)
 */
class TDSChannelNotFoundException: IllegalStateException()
