/*
 * Supplies the auction-specific content for a recommended-channel dialog: a follow button, up to
 * six square preview images and navigation to a seller booth. Each method first casts the
 * Parcelable payload to AucInformationOfUsers.UserInformation. The button method requires that
 * cast to succeed, while the others return an empty list or do nothing when it fails or the ecid
 * is null. Activities are taken from the parent of the wrapped fragment.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.os.Parcelable
import androidx.fragment.app.DialogFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucBoothFragment
import com.yahoo.mobile.client.android.ecauction.models.AucInformationOfUsers
import com.yahoo.mobile.client.android.ecauction.models.repositories.SellerRepository
import com.yahoo.mobile.client.android.ecauction.ui.FollowCapsuleButton
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperDialogFragment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.RecommendedChannelDialogFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton

/**
 * An implementation of [RecommendedChannelDialogFragment.RecommendedChannelDialogEventListener]
 */
class AucRecommendedChannelDialogDelegate(
    val fragment: ECSuperDialogFragment
) : RecommendedChannelDialogFragment.RecommendedChannelDialogEventListener {

    /**
     * A safe cast, so any other Parcelable type gives null instead of throwing.
     */
    private fun Parcelable.asUserInformation() = this as? AucInformationOfUsers.UserInformation

    override fun getFollowCapsuleButton(data: Parcelable): CapsuleButton {
        // Throws IllegalArgumentException for a non-UserInformation payload, unlike the other
        // methods, which fall back quietly.
        val information = requireNotNull(data.asUserInformation())
        val activity = fragment.requireParentFragment().requireActivity()
        return FollowCapsuleButton.Factory(activity).create(information, CapsuleButton.Size.LARGE())
    }

    override suspend fun getImageUrls(data: Parcelable): List<String> {
        val user = data.asUserInformation() ?: return emptyList()
        val ecid = user.ecid ?: return emptyList()

        // hard code top 10 items to pick top 6 square images
        val products = SellerRepository().getTopSellListings(ecid, limit = 10, spaceId = ECSuperFlurryTracker.currentScreenName?.spaceId.toString()).products
        // Keeps the first square dimension of each product's first image and drops products with
        // none; e.g. seven square images from ten listings yield six URLs.
        return products.mapNotNull { it.getImages().firstOrNull()?.dimensions?.find { d -> d.width == d.height }?.url }.take(6)
    }

    override fun onKnowMoreClicked(dialogFragment: DialogFragment, data: Parcelable) {
        // Runs before the checks, so the dialog closes even when no booth can be opened.
        dialogFragment.dismissAllowingStateLoss()
        val user = data.asUserInformation() ?: return
        val ecid = user.ecid ?: return
        (fragment.parentFragment?.activity ?: return).findNavigationController()?.pushChildFragment(AucBoothFragment.newInstance(ecid))
    }
}
