/*
 * Shows a module's topics in a two-column staggered grid, opens a detail screen when a topic is
 * tapped, and shows an empty-state view when the reported total is not positive. The view model is
 * built from the arguments bundle that newInstance fills. The adapter is kept on the fragment and
 * reused when the view is recreated, while the binding exists only between onCreateView and
 * onDestroyView. Both LiveData observers are tied to the view lifecycle, so they stop with each
 * view and are registered again for the next one.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentTopicListBinding
import com.yahoo.mobile.client.android.ecstore.models.Topic
import com.yahoo.mobile.client.android.ecstore.ui.ProductListItemDecoration
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoTopicAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoTopicViewHolder
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoTopicListViewModel
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class StoTopicListFragment : StoFragment() {

    companion object {
        @JvmStatic
        fun newInstance(moduleId: String, moduleName: String) = StoTopicListFragment().apply {
            // The view model factory reads this bundle through requireArguments(), so a fragment
            // created without newInstance throws when the view model is first accessed.
            arguments = bundleOf("moduleId" to moduleId, "moduleName" to moduleName)
        }
    }

    private val onTopicClicked: OnViewHolderClickListener

    init {
        onTopicClicked = object : OnViewHolderClickListener {
            override fun onClicked(event: ViewHolderEvent) {
                // Clicks whose bound data is not a Topic are ignored, and if no navigation
                // controller is found the tap does nothing.
                val topic = event.holder.configuration.data as? Topic ?: return
                findNavigationController()?.pushChildFragment(StoTopicDetailFragment.newInstance(topic))
            }
        }
    }

    private var _binding: StoFragmentTopicListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private val viewModel by viewModels<StoTopicListViewModel> {
        StoTopicListViewModel.Factory(requireArguments())
    }

    private var topicAdapter: StoTopicAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        setHasOptionsMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentTopicListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so it is detached here to unregister it from the
        // RecyclerView that is being destroyed.
        binding.topicList.adapter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.emptyView.noResultText.setText(R.string.sto_topic_search_no_result)
        binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_heart_broken)

        // Created on the first view and then reused, so a recreated view gets the adapter that
        // already holds the last submitted list.
        val adapter = topicAdapter ?: StoTopicAdapter().also {
            topicAdapter = it
        }
        adapter.eventHub {
            setOnClickListener(StoTopicViewHolder::class.java, onTopicClicked)
        }

        binding.topicList.run {
            contentDescription = viewModel.moduleName
            this.adapter = adapter
            layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
            itemAnimator = null
            setHasFixedSize(true)
            addItemDecoration(ProductListItemDecoration())
        }

        // Observing with viewLifecycleOwner removes this observer in onDestroyView, so a recreated
        // view does not stack duplicate observers.
        viewModel.topics.observe(viewLifecycleOwner) {
            adapter.submitList(it)
        }

        // Zero or a negative count shows the empty state: a count of 0 makes both views VISIBLE,
        // and a count of 5 hides them with GONE.
        viewModel.totalCount.observe(viewLifecycleOwner) { count ->
            if (count > 0) {
                binding.emptyView.noResultView.visibility = View.GONE
                binding.emptyView.noResultText.visibility = View.GONE
            } else {
                binding.emptyView.noResultView.visibility = View.VISIBLE
                binding.emptyView.noResultText.visibility = View.VISIBLE
            }
        }
    }
}
