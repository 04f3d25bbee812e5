/*
 * Suspends on a themed confirmation dialogue; only when the user confirms does it remove the tag
 * view, then save tags once it is gone.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.view.View

import com.yahoo.mobile.client.android.tripledots.factory.DialogueFactory
import com.yahoo.mobile.client.android.tripledots.utils.getThemedContext

private suspend fun C2cProfileSettingsFragment.removeTagAfterConfirmation(item: View) {
    val result = DialogueFactory().confirmRemoveTag(getThemedContext(), childFragmentManager)
    if (result) {
        binding.tdsCustomTagContainer.removeView(item)
        saveTags()
    }
}
