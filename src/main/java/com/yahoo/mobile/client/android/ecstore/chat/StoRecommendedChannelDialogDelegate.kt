/*
 * Supplies a recommended-channel dialog with store-specific content: a follow button and product
 * images built from the ECStore passed as the dialog's data, and navigation to that store's booth
 * page when the user asks to know more. Navigation goes through the parent of the wrapped
 * fragment, not through the dialog itself.
 */
package com.yahoo.mobile.client.android.ecstore.chat

import android.os.Parcelable

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.ui.StoFollowCapsuleButton
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoBoothFragment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperDialogFragment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.RecommendedChannelDialogFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton

class StoRecommendedChannelDialogDelegate(
    val fragment: ECSuperDialogFragment
) : RecommendedChannelDialogFragment.RecommendedChannelDialogEventListener {

    override fun getFollowCapsuleButton(data: Parcelable): CapsuleButton {
        // The hard cast means data must be an ECStore; any other Parcelable throws
        // ClassCastException here.
        return StoFollowCapsuleButton.Factory(fragment.requireContext()).create(data as ECStore, CapsuleButton.Size.LARGE())
    }

    override suspend fun getImageUrls(data: Parcelable): List<String> {
        // Non-store data yields an empty list instead of failing.
        return (data as? ECStore)?.getTopProductUrls(6) ?: listOf()
    }

    override fun onKnowMoreClicked(dialogFragment: DialogFragment, data: Parcelable) {
        (data as? ECStore)?.let {
            dialogFragment.dismissAllowingStateLoss()
            val parentFragment = fragment.parentFragment
            // launchWhenStarted holds the push until the parent is at least STARTED; with no
            // parent fragment the dialog is still dismissed but nothing is pushed. A null storeId
            // becomes an empty string.
            parentFragment?.lifecycleScope?.launchWhenStarted {
                parentFragment.findNavigationController()?.pushChildFragment(StoBoothFragment.newInstance(it.storeId ?: ""))
            }
        }
    }
}
