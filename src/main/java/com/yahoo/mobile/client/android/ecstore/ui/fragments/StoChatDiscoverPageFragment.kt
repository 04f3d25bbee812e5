/*
 * Shows a chat discover page in a child container and opens its channels as dialogs. onViewCreated
 * waits for STARTED, builds a config whose carousel is tied to the view lifecycle, and puts the
 * page fragment into the container with discoverPageDelegate. The delegate shows a channel dialog
 * through childFragmentManager on an item click, asks for login when the page needs it, and runs
 * links as deep links. Failures are logged, and a click failure also shows its message as a toast.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.chat.StoChatErrorHandlerFactory
import com.yahoo.mobile.client.android.ecstore.chat.StoChatroomCarouselConfigFactory
import com.yahoo.mobile.client.android.ecstore.chat.StoChatroomCarouselViewHandler
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentChatDiscoverPageContainerBinding
import com.yahoo.mobile.client.android.ecstore.util.StoChatUtils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.config.TDSDiscoverFragmentConfig
import com.yahoo.mobile.client.android.tripledots.delegation.discover.TDSSimpleDiscoverDelegate
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState

class StoChatDiscoverPageFragment : ECSuperFragment() {

    /**
     * Throws if read outside the view lifecycle, when _binding is null.
     */
    private val binding get() = _binding!!
    private var _binding: StoFragmentChatDiscoverPageContainerBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentChatDiscoverPageContainerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    /**
     * Held as a field, so every page built in onViewCreated reports to this same object.
     */
    private val discoverPageDelegate = object : TDSSimpleDiscoverDelegate() {
        override fun onChannelItemClicked(channel: TDSChannel, state: TDSLaunchState?) {
            // A channel with no id is ignored; a missing type falls back to UNKNOWN and is passed
            // on as is.
            val channelId = channel.id ?: return
            val channelType = channel.type ?: TDSChannelType.UNKNOWN
            // Runs in the fragment's scope, not the view's, so a click made while stopped runs at
            // the next start.
            lifecycleScope.launchWhenStarted {
                try {
                    // The cast throws ClassCastException if the factory returns something other
                    // than a DialogFragment; the catch below reports it.
                    val fragment = StoChatUtils.createChannelById(channelId, channelType, state) as DialogFragment
                    fragment
                        .show(childFragmentManager, "ChannelFragment")
                } catch (th: Throwable) {
                    th.printStackTrace()
                    // Only a non-null message is shown; an exception without one is only logged.
                    th.message?.let { it.showToast(style = ToastStyle.Attention) }
                }
            }
        }

        override fun onLoginRequired() {
            // requireActivity throws if the callback arrives while the fragment is detached.
            StoAccountManager.getInstance().askUserLogin(requireActivity())
        }

        override fun onUrlClicked(url: String) {
            runDeepLink(url)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on each view creation and uses replace, so a page restored by the child manager is
        // swapped for a fresh one rather than stacked.
        lifecycleScope.launchWhenStarted {
            try {
                val config = TDSDiscoverFragmentConfig(
                    errorHandlerFactory = StoChatErrorHandlerFactory(),
                    carouselConfig = StoChatroomCarouselConfigFactory().create(
                        lifecycleScope = viewLifecycleOwner.lifecycleScope,
                        listener = StoChatroomCarouselViewHandler(childFragmentManager, viewLifecycleOwner)
                    )
                )
                val delegate = discoverPageDelegate
                val discoverPage = StoChatUtils.createDiscoverPageFragment(config, delegate)
                as Fragment
                with(childFragmentManager) {
                    beginTransaction()
                        .replace(R.id.discover_page_container, discoverPage)
                        .commit()
                }
            } catch (th: Throwable) {
                // A failure leaves the container without a new page.
                th.printStackTrace()
            }
        }
    }
}
