/*
 * Forwards the avatar and nickname confirmed in the random profile picker to the channel
 * fragment's view model unchanged.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

class RandomProfilePickerEventListener(
    private val channelFragment: ChannelFragment
) : RandomProfilePickerDialogFragment.EventListener {

    override fun onRandomProfilePickerConfirmClicked(avatar: String, nickname: String) {
        channelFragment.viewModel.updateRandomProfile(avatar, nickname)
    }
}
