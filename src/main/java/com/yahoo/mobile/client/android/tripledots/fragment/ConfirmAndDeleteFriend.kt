/*
 * Closes the header menu and asks for confirmation through the dialogue factory. The friend is
 * deleted only if that call returns true.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.utils.themedContext

internal suspend fun C2cProfileFragment.confirmAndDeleteFriend() {
    headerMenuPopupWindow?.dismiss()
    if (dialogueFactory.confirmDeleteFriend(themedContext, childFragmentManager)) {
        viewModel.deleteFriend()
    }
}
