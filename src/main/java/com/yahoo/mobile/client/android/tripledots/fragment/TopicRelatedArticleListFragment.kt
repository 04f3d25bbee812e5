/*
 * Shows one channel's related articles in a bottom sheet, loading more pages as the user scrolls
 * and passing taps on article rows to a delegate. The host must call setDelegate before the view
 * is created, and the arguments must carry the channel id and UI spec. onViewCreated builds the
 * view model, list, click handling and preload scroll listener, then starts the first fetch. Each
 * list the view model publishes is handed to the adapter.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.PreloadTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.adapter.TopicRelatedArticleListAdapter
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentTopicRelatedArticleListBinding
import com.yahoo.mobile.client.android.tripledots.delegation.topicchannel.RelatedArticleDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.TopicRelatedArticleListViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.TopicRelatedArticleListViewModelFactory
import com.yahoo.mobile.client.android.tripledots.holder.TopicRelatedArticleListItemViewHolder
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentArticle
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs

class TopicRelatedArticleListFragment :
    BottomSheetDialogFragment(R.layout.tds_fragment_topic_related_article_list) {
    /**
     * Reads and writes the channel id and spec through the wrapped bundle. An empty bundle is the
     * default, for building arguments from scratch.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var channelId by StringArg()
        var spec by ParcelableArg<TDSChannelTabUiSpec>()
    }

    private val binding by viewBinding(TdsFragmentTopicRelatedArticleListBinding::bind)
    /**
     * The cast holds only because onCreateDialog returns a BottomSheetDialog; reading this before
     * the dialog exists would fail.
     */
    private val bottomSheetBehavior: BottomSheetBehavior<FrameLayout> by lazy { (dialog as BottomSheetDialog).behavior }

    private lateinit var channelId: String
    private lateinit var spec: TDSChannelTabUiSpec

    private lateinit var viewModel: TopicRelatedArticleListViewModel

    private lateinit var linearLayoutManager: LinearLayoutManager
    private val adapter = TopicRelatedArticleListAdapter()
    private lateinit var topicRelatedArticleDelegate: RelatedArticleDelegate

    /**
     * Rows whose bound data is not a TDSMessage with article content are ignored.
     */
    private val onTopicRelatedArticleItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val message = getConfiguration(event.holder).data as? TDSMessage ?: return
            val article = message.content as? TDSMessageContentArticle ?: return
            topicRelatedArticleDelegate.onRelatedArticleItemClicked(article)
        }
    }

    /**
     * Invoked by PreloadTrigger as scrolling nears the end of the adapter's items.
     */
    private val onLoadMoreNeeded: () -> Unit = {
        viewModel.preloadNextPage()
    }

    /**
     * Both the dialog and the inflater use the TDS-styled context, so the sheet and its inflated
     * views share one theme.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(
            requireContext().withTdsStyle(),
            R.style.Widget_TripleDots_TopicRelatedArticleBottomSheetDialog
        )
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        return inflater.cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A full-screen minimum height lets the sheet expand. The peek height is half the screen:
        // on a 2000 px tall display it peeks at 1000 px.
        binding.tdsTopicRelatedArticleListRecyclerview.minimumHeight = resources.displayMetrics.heightPixels
        bottomSheetBehavior.peekHeight = resources.displayMetrics.heightPixels / 2

        // The delegate is set only through setDelegate and is not kept in arguments. A fragment
        // recreated without a new call dismisses itself here instead of failing on the first
        // click.
        if (!::topicRelatedArticleDelegate.isInitialized) {
            TDSLog.e(
                TAG,
                "[$TAG] delegate should not be null."
            )
            dismissAllowingStateLoss()
            return
        }

        // A missing channel id or spec throws IllegalStateException.
        FragmentArgs(requireArguments()).let {
            channelId = it.channelId ?: error("channelId should not be null.")
            spec = it.spec ?: error("spec should not be null.")
        }

        // A null title shows as empty text.
        binding.tdsTopicRelatedArticleListTitle.text = spec.relatedArticleTitle ?: ""

        // The factory passes the channel id to the view model. Scoping the view model to this
        // fragment keeps it across view recreation.
        viewModel = ViewModelProvider(
            this,
            TopicRelatedArticleListViewModelFactory(channelId)
        ).get(TopicRelatedArticleListViewModel::class.java)

        linearLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

        binding.tdsTopicRelatedArticleListRecyclerview.layoutManager = linearLayoutManager
        binding.tdsTopicRelatedArticleListRecyclerview.adapter = adapter

        adapter.eventHub {
            setOnClickListener<TopicRelatedArticleListItemViewHolder>(onTopicRelatedArticleItemClicked)
        }

        binding.tdsTopicRelatedArticleListRecyclerview
            .addOnScrollListener(
                PreloadTrigger(
                    layoutManager = linearLayoutManager,
                    adapter = adapter,
                    onLoadMoreNeeded = onLoadMoreNeeded
                )
            )

        // Tied to the view's lifecycle, so updates stop when the view is destroyed.
        viewModel.articleMessages.observe(viewLifecycleOwner) {
            adapter.submitList(it)
        }

        // Runs on every view creation, including after a configuration change.
        viewModel.fetchArticleMessage(channelId)
    }

    /**
     * Must be called before the fragment's view is created, or the sheet closes at once.
     */
    fun setDelegate(delegate: RelatedArticleDelegate) {
        topicRelatedArticleDelegate = delegate
    }

    companion object {
        private const val TAG = "TopicRelatedArticleListFragment"
    }
}
