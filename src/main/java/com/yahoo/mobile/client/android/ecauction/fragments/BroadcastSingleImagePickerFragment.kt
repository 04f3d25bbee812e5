/*
 * Picks one image for a broadcast item, using the base picker with this fragment as its own event
 * listener. When the picker returns a usable path, the item's photo path is replaced, its upload
 * result is cleared and its upload state is reset to NONE. The changed item then goes to the
 * parent fragment if the parent implements EventListener.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer.BroadcastItem
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer.PhotoUploadState.NONE

class BroadcastSingleImagePickerFragment : SingleImagePickerFragment(), SingleImagePickerFragment.EventListener {

    private val broadcastItem: BroadcastItem by lazy {
        // The `!!` throws if the item is missing, so newInstance must be used.
        arguments!!.getParcelable<BroadcastItem>(ARG_BROADCAST_ITEM)!!
    }

    /**
     * The parent cast is cached on first use.
     */
    private val eventListener: EventListener? by lazy {
        parentFragment as? EventListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate so that picker callbacks arrive here.
        setEventListener(this)
    }

    override fun onSingleImagePickerSelected(path: String?) {
        // Null, empty or whitespace-only paths leave the item unchanged and notify no one.
        if (path.isNullOrBlank()) {
            return
        }
        broadcastItem.apply {
            photoPath = path
            imageUploadResult = null
            photoUploadState = NONE
        }.also {
            eventListener?.onImageSelected(it)
        }
    }

    /**
     * Closing the picker without a choice does nothing.
     */
    override fun onSingleImagePickerDismissed() {}

    interface EventListener {
        fun onImageSelected(broadcastItem: BroadcastItem)
    }

    companion object {

        private const val ARG_BROADCAST_ITEM = "arg_broadcast_item"

        fun newInstance(broadcastItem: BroadcastItem) = BroadcastSingleImagePickerFragment().apply {
            arguments = bundleOf(ARG_BROADCAST_ITEM to broadcastItem)
        }
    }
}
