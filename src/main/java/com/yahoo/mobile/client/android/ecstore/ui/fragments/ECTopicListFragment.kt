/*
 * Shows one topic module as a two-column staggered grid. The module id and name from newInstance's
 * arguments are read in onCreate; the id goes to ECTopicListAdapter and the name becomes the
 * list's content description. The fragment registers itself as the adapter's
 * TopicListAdapterListener, so onDataReady shows or hides the empty view according to the product
 * count. A click listener on TopicViewHolder pushes an ECTopicDetailFragment for the tapped topic.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentTopicListBinding
import com.yahoo.mobile.client.android.ecstore.models.Topic
import com.yahoo.mobile.client.android.ecstore.ui.ProductListItemDecoration
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECTopicListAdapter
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECTopicListAdapter.TopicListAdapterListener
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.TopicViewHolder
import com.yahoo.mobile.client.android.ecstore.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.endless.OnClickViewHolderListener

class ECTopicListFragment : ECFragment(), TopicListAdapterListener {
    private var _binding: StoFragmentTopicListBinding? = null
    private val binding: StoFragmentTopicListBinding get() = _binding!!

    private var moduleId: String? = null
    var moduleName: String? = null

    override val title: String get() {
        return ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnableSearchMenu(false)
        setHasOptionsMenu(false)
        // requireArguments throws if the fragment was created without arguments, so newInstance is
        // needed; the individual values read here can still be null.
        moduleId = requireArguments().getString(ARGUMENT_KEY_MODULE_ID)
        moduleName = requireArguments().getString(ARGUMENT_KEY_MODULE_NAME)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = StoFragmentTopicListBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * A count above zero hides the no-result view and text, and zero or a negative count shows
     * both; it reads binding, so it only works while the view exists.
     */
    override fun onDataReady(totalNumberOfProducts: Int) {
        if (totalNumberOfProducts > 0) {
            binding.emptyView.noResultView.visibility = View.GONE
            binding.emptyView.noResultText.visibility = View.GONE
        } else {
            binding.emptyView.noResultView.visibility = View.VISIBLE
            binding.emptyView.noResultText.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Text and image are set on every view creation whether or not the list is empty; only
        // their visibility is left to onDataReady.
        binding.emptyView.noResultText.setText(R.string.sto_topic_search_no_result)
        binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_heart_broken)
        // The listener and click handler are registered before the adapter is attached to the
        // RecyclerView.
        val adapter = ECTopicListAdapter(moduleId).apply {
            setTopicListListener(this@ECTopicListFragment)
            setOnClickListener(TopicViewHolder::class.java, onTopicClicked)
        }
        binding.topicList.apply {
            contentDescription = moduleName
            this.adapter = adapter
            layoutManager =
                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            // No item animator, so item changes are applied without animation.
            itemAnimator = null
            // Tells the RecyclerView that adapter changes do not alter its own size, which avoids
            // extra layout passes.
            setHasFixedSize(true)
            addItemDecoration(ProductListItemDecoration())
        }
    }

    /**
     * A property initializer, so it is already set when the fragment is constructed, before
     * onViewCreated reads it, even though it is declared later.
     */
    private val onTopicClicked = object : OnClickViewHolderListener<TopicViewHolder> {
        override fun onViewHolderClicked(viewHolder: TopicViewHolder?, itemPosition: Int) {
            // Ignores the click when FastClickUtils.isFastClick reports true, so rapid repeat taps
            // do not push several detail screens.
            if (FastClickUtils.isFastClick()) {
                return
            }

            // Nothing happens if the view holder is null, holds no Topic, or no navigation
            // controller is found; otherwise the detail screen is pushed with enter and exit
            // animations.
            viewHolder?.getData(Topic::class.java)?.let { topic ->
                this@ECTopicListFragment.findNavigationController()?.pushChildFragment(
                        ECTopicDetailFragment.newInstance(topic),
                        R.anim.sto_enter,
                        R.anim.sto_exit
                )
            }
        }
    }

    companion object {
        /**
         * JvmStatic lets Java callers invoke newInstance directly on ECTopicListFragment.
         */
        @JvmStatic
        fun newInstance(moduleId: String, moduleName: String): ECTopicListFragment {
            val fragment = ECTopicListFragment()
            val arguments = bundleOf(
                ARGUMENT_KEY_MODULE_ID to moduleId,
                ARGUMENT_KEY_MODULE_NAME to moduleName,
            )
            fragment.arguments = arguments

            return fragment
        }

        private const val ARGUMENT_KEY_MODULE_ID = "moduleId"
        private const val ARGUMENT_KEY_MODULE_NAME = "moduleName"
    }
}
