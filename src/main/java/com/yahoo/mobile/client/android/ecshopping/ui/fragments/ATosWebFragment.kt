/*
 * Shows a web page for a given link and, when the fragment is destroyed, sends a local broadcast
 * so receivers registered with LocalBroadcastManager can react to it closing. Build it through
 * newInstance, which stores the link and turns zoom on in its arguments.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication

class ATosWebFragment : ECWebPageFragment() {
    override fun onDestroy() {
        super.onDestroy()
        // Falls back to the application context when the fragment has no context, so the broadcast
        // is still sent.
        LocalBroadcastManager.getInstance(context ?: ECShoppingApplication.context)
            .sendBroadcast(Intent(ACTION_ATOS_WEB_FRAGMENT_DESTROY))
    }

    companion object {
        const val ACTION_ATOS_WEB_FRAGMENT_DESTROY = "ACTION_ATOS_WEB_FRAGMENT_DESTROY"

        /**
         * Create an instance of the `ATosWebFragment` and pass the target link.
         * @param url The target link to surf.
         */
        @JvmStatic
        fun newInstance(url: String): ATosWebFragment {
            val fragment = ATosWebFragment()
            val args = Bundle()
            args.putString("arg_url_link", url)
            // Zoom is stored with putSerializable, so it arrives as a Serializable Boolean rather
            // than through putBoolean.
            args.putSerializable("enable_zoom", true)
            fragment.arguments = args

            return fragment
        }
    }
}
