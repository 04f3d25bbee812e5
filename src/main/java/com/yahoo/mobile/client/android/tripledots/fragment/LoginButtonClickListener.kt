package com.yahoo.mobile.client.android.tripledots.fragment

import android.view.View

internal class LoginButtonClickListener(
    private val fragment: ChannelListFragment,
) : (View) -> Unit {
    override fun invoke(view: View) {
        // Ignore the click while the delegate has not been set yet
        val delegate = try {
            // Reading the lateinit property before it is assigned throws, so catching that turns
            // an early click into a no-op.
            fragment.channelListDelegate
        } catch (e: UninitializedPropertyAccessException) {
            return
        }
        delegate.onLoginButtonClicked()
    }
}
