/*
 * Shows a chat channel list in a child container once this fragment reaches STARTED. onCreate
 * queues a coroutine that builds the list config, with the saved filter or DEFAULT, single
 * channels only, and adds the resulting fragment. It adds nothing if a child already fills the
 * container. The view binding exists only between onCreateView and onDestroyView.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecstore.chat.StoChatChannelListDelegate
import com.yahoo.mobile.client.android.ecstore.chat.StoChatErrorHandlerFactory
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentChatChannelListContainerBinding
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.StoChatUtils
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelListFragmentConfig

class StoChatChannelListContainerFragment : ECSuperFragment() {

    /**
     * Throws if read before onCreateView or after onDestroyView, when _binding is null.
     */
    private val binding get() = _binding!!
    private var _binding: StoFragmentChatChannelListContainerBinding? = null

    /**
     * Matches the saved name against the enum constant names exactly; a null name, or one equal to
     * no constant, gives DEFAULT.
     */
    private fun getDefaultFilter(): TDSChannelListFilter {
        val name = PreferenceUtils.selectedChannelListFilter
        val filter: TDSChannelListFilter? = name?.let { txt ->
            TDSChannelListFilter.values().find { it.name == txt }
        }
        return filter ?: TDSChannelListFilter.DEFAULT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The block waits for STARTED, which comes after onCreateView, so the container view
        // exists when the transaction runs.
        lifecycleScope.launchWhenStarted {
            try {
                // After recreation the child fragment manager restores the old list, so adding
                // again would stack a second list in the container.
                if (childFragmentManager.findFragmentById(R.id.channel_list_container) != null) return@launchWhenStarted
                val config = TDSChannelListFragmentConfig(
                    errorHandlerFactory = StoChatErrorHandlerFactory(),
                    initialFilter = getDefaultFilter(),
                    listChannelTypeSet = setOf(TDSChannelType.SINGLE)
                )
                val delegate = StoChatChannelListDelegate()
                // A null result from the factory ends the coroutine and leaves the container
                // empty.
                val channelList = StoChatUtils.createChannelList(config, delegate) ?: return@launchWhenStarted
                childFragmentManager.beginTransaction()
                    .add(R.id.channel_list_container, channelList)
                    .commit()
            } catch (th: Throwable) {
                // Any failure is only logged, so the container stays empty.
                th.printStackTrace()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentChatChannelListContainerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }
}
