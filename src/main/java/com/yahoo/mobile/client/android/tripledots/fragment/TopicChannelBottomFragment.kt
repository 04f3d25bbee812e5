/*
 * Shows a single "see more" text view at the bottom of a topic channel, driven by a view model
 * shared across the activity and keyed by the channel id from the fragment arguments. Once the
 * view exists, it observes text and visibility LiveData for that channel and sends clicks, set
 * through throttle, back to the same view model. onViewCreated throws if the arguments lack a
 * channel id.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentTopicChannelBottomBinding
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.TopicChannelBottomViewModel
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs

class TopicChannelBottomFragment : Fragment(R.layout.tds_fragment_topic_channel_bottom) {

    /**
     * Reads and writes channelId in the wrapped bundle, so a caller sets it here before attaching
     * the fragment.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {

        var channelId by StringArg()
    }

    companion object {
        private const val TAG = "TopicChannelBottomFragment"
    }

    private lateinit var channelId: String

    private val bottomViewModel: TopicChannelBottomViewModel by activityViewModels()
    private val binding by viewBinding(TdsFragmentTopicChannelBottomBinding::bind)

    /**
     * Clones the default inflater into the Tds-styled context so the layout's views inflate with
     * that theme.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val defaultInflater = super.onGetLayoutInflater(savedInstanceState)
        return defaultInflater.cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        channelId = FragmentArgs(requireArguments()).channelId
            ?: error("channelId should not null.")

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, even if the
        // fragment itself remains.
        bottomViewModel.getTextChangedLiveData(channelId).observe(viewLifecycleOwner) {
            binding.tdsFragmentTopicChannelSeeMore.text = it
        }
        binding.tdsFragmentTopicChannelSeeMore.throttle.setOnClickListener {
            bottomViewModel.sendClickEvent(channelId)
        }
        // Hiding uses invisible rather than gone, so the text view keeps its space in the layout.
        bottomViewModel.getIsVisibleLiveData(channelId).observe(viewLifecycleOwner) {
            if (it) {
                binding.tdsFragmentTopicChannelSeeMore.isVisible = it
            } else {
                binding.tdsFragmentTopicChannelSeeMore.isInvisible = true
            }
        }
    }
}
