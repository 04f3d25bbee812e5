package com.yahoo.mobile.client.android.tripledots.fragment

/**
 * Hands the topic channel view model's errors to the fragment's error handler.
 */
internal class ErrorOccurredListener(
    private val fragment: TopicChannelFragment
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        fragment.onErrorOccurred(error)
    }
}
