/*
 * Lets the user pick one image for a broadcast item passed in through the fragment arguments. The
 * fragment registers itself as the base picker's listener in onCreate. When a path is picked, it
 * writes the path onto that item, drops its earlier upload result and state, and passes the same
 * item to the parent fragment.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.BundleCompat
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer.BroadcastItem

@StabilityInferred(parameters = 0)
class AucBroadcastSingleImagePickerFragment: AucSingleImagePickerFragment(), AucSingleImagePickerFragment.EventListener {

    companion object {
        private const val ARG_BROADCAST_ITEM = "arg_broadcast_item"

        /**
         * The item travels as a Parcelable argument and is read back lazily by broadcastItem.
         */
        fun newInstance(broadcastItem: BroadcastItem) =
            AucBroadcastSingleImagePickerFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_BROADCAST_ITEM, broadcastItem)
                }
            }
    }

    interface EventListener {
        fun onImageSelected(broadcastItem: BroadcastItem)
    }

    /**
     * Throws if the fragment was built without the argument. The same instance is changed on every
     * selection.
     */
    private val broadcastItem by lazy {
        BundleCompat.getParcelable(requireArguments(), ARG_BROADCAST_ITEM, BroadcastItem::class.java)
            ?: throw IllegalStateException("can not get BroadcastItem from arguments.")
    }

    /**
     * Null when there is no parent or the parent does not implement EventListener, and then
     * selections go unreported.
     */
    private val _eventListener by lazy {
        (parentFragment as? EventListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        eventListener = this
        super.eventListener = this
    }

    override fun onSingleImagePickerSelected(path: String) {
        broadcastItem.apply {
            photoPath = path
            // Clearing the result and resetting the state stops an upload outcome from the
            // previous photo staying attached to the new path.
            imageUploadResult = null
            photoUploadState = BroadcastItemContainer.PhotoUploadState.NONE
        }.also {
            _eventListener?.onImageSelected(it)
        }
    }

    override fun onSingleImagePickerDismissed() {

    }
}
