/*
 * Shows a live-candidate button at the top-right of each product image in a booth's search
 * results. The button appears only when the viewer owns the booth and is logged in as an active
 * host; otherwise it is hidden. On each bind, the button receives the product id, a room id and,
 * if found, a live listing id. It then gets a two-bit state built from whether a broadcast is on
 * air and whether the product is already listed. The click listener must be set before buttons are
 * created, because createView copies it into each new button.
 */
package com.yahoo.mobile.client.android.ecauction.search

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager
import com.yahoo.mobile.client.android.ecauction.ui.ECLiveCandidateImageButton
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCExtraViewFactory
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class AucBoothSearchItemDecorator(
    private val context: Context,
    private val ecid: String
) : AucSearchItemDecorator(context) {

    companion object {
        private const val TAG = "BoothSearchItemDecorator"
    }

    /**
     * Read only inside createView, so changing it afterwards does not reach buttons that were
     * already created.
     */
    private var liveCandidateButtonClickListener: ECLiveCandidateImageButton.OnClickEventListener? =
        null

    init {
        // The on-air listings update is triggered once, at construction, and only for a logged-in,
        // active host.
        if (isValidLiveHost()) {
            LiveAccountManager.updateOnAirListings()
        }
    }

    private val imageTopRightViewFactory = object : IMNCExtraViewFactory {
        override fun createView(parent: ViewGroup): View {
            return ECLiveCandidateImageButton(context).apply {
                setImageResource(R.drawable.auc_icon_add_to_candidates_listing)
                setBackgroundResource(R.drawable.auc_empty_drawable)
                setPadding(0, 0, 0, 0)
                setOnClickEventListener(liveCandidateButtonClickListener)
            }
        }

        override fun bindView(view: View, product: MNCProduct) {
            // Both conditions are checked on every bind, so a change in login or host status takes
            // effect the next time a row is bound.
            if (isMyBoothPage() && isValidLiveHost()) {
                (view as? ECLiveCandidateImageButton)?.run {
                    setAppListingId(product.id)
                    val isIsOnAir = isOnAir(this)
                    val isProductAddedToListings = isProductAddedToListings(
                        product,
                        this,
                        isIsOnAir
                    )
                    // Bit 0 means the product is in the list and bit 1 means a broadcast is on
                    // air. For example, on air and listed gives 2 or 1 = 3, on air but not listed
                    // gives 2, and listed only in the workspace gives 1.
                    val isInListBits = if (isProductAddedToListings) 1 else 0
                    val isOnAirStatusBits = (if (isIsOnAir) 1 else 0) shl 1
                    updateAddToListButtonState(isOnAirStatusBits or isInListBits)
                }
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
            }
        }
    }

    private fun isMyBoothPage(): Boolean {
        return AucAccountManager.getInstance().isCurrentUser(ecid)
    }

    /**
     * Besides returning the result, this stores a room id on the button. A null or empty on-air
     * room id counts as not live, so the workspace room id is stored instead.
     */
    private fun isOnAir(button: ECLiveCandidateImageButton): Boolean {
        val onAirRoomId = LiveAccountManager.getOnAirLiveRoomId()
        val isOnAir: Boolean
        isOnAir = if (onAirRoomId.isNullOrEmpty()) {
            button.setWorkspaceRoomId(LiveAccountManager.getWorkspaceRoomId())
            false
        } else {
            button.setNowLiveRoomId(onAirRoomId)
            true
        }
        return isOnAir
    }

    /**
     * Looks up the product id in the on-air map when live and in the workspace map otherwise. When
     * the id is found, the mapped live listing id is stored on the button, and the result is
     * whether the id was found.
     */
    private fun isProductAddedToListings(
        product: MNCProduct,
        button: ECLiveCandidateImageButton,
        isNowLive: Boolean
    ): Boolean {
        return if (isNowLive) {
            val onAirListingMap = LiveAccountManager.getOnAirAppToLiveListingIdMap()
            onAirListingMap.containsKey(product.id).also {
                if (it) button.setLiveListingId(onAirListingMap[product.id])
            }
        } else {
            val workspaceListingMap =
                LiveAccountManager.getWorkspaceAppToLiveListingIdMap()
            workspaceListingMap.containsKey(product.id).also {
                if (it) button.setLiveListingId(
                    workspaceListingMap[product.id]
                )
            }
        }
    }

    /**
     * Requires both a logged-in account and an active host preference.
     */
    private fun isValidLiveHost(): Boolean {
        return AucAccountManager.getInstance().isLogin() && PreferenceUtils.isHostActive()
    }

    /**
     * Returns the single factory instance held by this decorator.
     */
    override fun getImageTopRightViewFactory() = imageTopRightViewFactory

    fun setOnLiveCandidateButtonClickListener(listener: ECLiveCandidateImageButton.OnClickEventListener?) {
        liveCandidateButtonClickListener = listener
    }
}
