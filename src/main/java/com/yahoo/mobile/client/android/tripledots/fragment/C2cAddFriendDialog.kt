/*
 * Creates the add-friend dialog for imUserId and shows it in the fragment's child fragment
 * manager.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

internal suspend fun C2cProfileFragment.showC2cAddFriendDialog() {
    addFriendFactory.create(imUserId, c2cProfileDelegate)
        .show(childFragmentManager, "C2cAddFriendDialogFragment")
}
