/*
 * Base editor screen that sends its results back to whoever opened it through FragmentEventHub,
 * using a request key read from its arguments. onCreate stores the key and sends a back press to
 * the listener, so closing goes through the same path as any other result. Each listener method
 * builds an event name from the key plus one of the companion suffixes. If the key is missing, the
 * fragment navigates back instead of sending anything.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.OnBackPressedCallback
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.tripledots.fragment.eventhub.FragmentEventHub
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.navigateBack
import com.yahoo.mobile.client.android.tripledots.listener.TDSBubbleEditorEventListener
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage

abstract class TDSBubbleEditorFragment : Fragment {

    /**
     * Payload of the ON_MESSAGE_CREATED event. updatePosition is -1 when the arguments are null or
     * have no "update_position".
     */
    class OnMessageCreatedEvent(
        val message: TDSMessage,
        val updatePosition: Int
    )

    companion object {
        const val TAG = "TDSBubbleEditorFragment"

        /**
         * Suffixes joined to the request key. For example, key "abc" gives the event name
         * "abcTDSBubbleEditorFragment.onMessageCreated".
         */
        const val ON_DATA_CREATED = TAG + ".onDataCreated"
        const val ON_MESSAGE_CREATED = TAG + ".onMessageCreated"
        const val ON_EDITOR_CLOSE = TAG + ".onEditorClose"
    }

    /**
     * Set only in onCreate, and only when "arg_request_key" is present. The listener checks
     * isInitialized before using it.
     */
    private lateinit var requestKey: String

    constructor() : super()
    constructor(@LayoutRes layoutId: Int) : super(layoutId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val requestKey = arguments?.getString("arg_request_key")
        if (requestKey != null) {
            this.requestKey = requestKey
            // A back press does not pop the screen directly. It calls onEditorClosed, so the
            // opener receives ON_EDITOR_CLOSE. The callback is registered with this fragment as
            // its owner.
            findNavController().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    listener.onEditorClosed()
                }
            })
        } else {
            // Posted to the main looper so the navigation runs after onCreate has returned, not
            // during fragment creation.
            Handler(Looper.getMainLooper()).post {
                findNavController().navigateBack()
            }
        }
    }

    val listener = object : TDSBubbleEditorEventListener {
        override fun onMessageCreated(message: TDSMessage) {
            if (!::requestKey.isInitialized) {
                findNavController().navigateBack()
                return
            }
            // A missing argument and null arguments both give -1.
            val updatePosition = arguments?.getInt("update_position", -1) ?: -1
            FragmentEventHub.call(requestKey + ON_MESSAGE_CREATED, OnMessageCreatedEvent(message, updatePosition))
        }

        override fun onDataCreated(data: Any) {
            if (!::requestKey.isInitialized) {
                findNavController().navigateBack()
                return
            }
            FragmentEventHub.call(requestKey + ON_DATA_CREATED, data)
        }

        override fun onEditorClosed() {
            if (!::requestKey.isInitialized) {
                findNavController().navigateBack()
                return
            }
            // Posted, so the close event is delivered after the current callback, such as the back
            // press handler, has finished.
            Handler(Looper.getMainLooper()).post {
                FragmentEventHub.call(requestKey + ON_EDITOR_CLOSE, Unit)
            }
        }
    }

}
