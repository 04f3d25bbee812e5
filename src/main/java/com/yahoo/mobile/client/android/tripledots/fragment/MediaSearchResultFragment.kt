/*
 * Shows a dialog that lists a channel's image or video messages in a three-column grid, loads more
 * as the user scrolls, and returns a tapped message to the caller as a fragment result. onCreate
 * reads channelId and type from the arguments and rejects every other message type. Both fields
 * are lateinit and must be set before the view model is first touched, because its factory reads
 * them. onViewCreated sets up the grid, click listeners and LiveData observers, then starts the
 * first query: searchResult drives the list and the empty view, totalCount the toolbar title, and
 * showLoading the loading view.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.app.Dialog
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.enableEdgeToEdge
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightStatusBars
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.PreloadTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.adapter.MediaSearchResultAdapter
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentMediaSearchResultBinding
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.MediaSearchResultViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.MediaSearchResultViewModelProvider
import com.yahoo.mobile.client.android.tripledots.holder.MediaSearchImageViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.MediaSearchVideoViewHolder
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.ThemeUtils
import com.yahoo.mobile.client.android.tripledots.utils.componentDialog
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResult
import com.yahoo.mobile.client.android.tripledots.utils.themedContext

/**
 * The media search result page for user to browse search result and select message (ex: image/video).
 */
class MediaSearchResultFragment : BaseDialogFragment(R.layout.tds_fragment_media_search_result) {

    /**
     * The same instance is passed to the view model factory below.
     */
    private val telemetryTracker = TelemetryTracker()
    /**
     * Created lazily on first access, which happens in onViewCreated after onCreate has set
     * channelId and type; touching it earlier would throw because those lateinit fields are still
     * unset.
     */
    private val viewModel: MediaSearchResultViewModel by viewModels {
        MediaSearchResultViewModelProvider(channelId, type, telemetryTracker)
    }

    private val binding: TdsFragmentMediaSearchResultBinding by viewBinding(TdsFragmentMediaSearchResultBinding::bind)

    private lateinit var channelId: String
    private lateinit var type: TDSMessageType

    /**
     * Enabled from creation, and registered in onViewCreated against viewLifecycleOwner, so it is
     * removed when the view is destroyed. It pops to the same tag as the toolbar's navigation
     * button, so both back paths close the page the same way.
     */
    private val onBackPressCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            findNavController().popBackStack("pop_back_tag_close_search_page")
        }
    }

    /**
     * Shared by image and video holders. Holder data that is not a TDSMessage gives a null message
     * in the result rather than a crash. The fragment does not dismiss itself here.
     */
    private val onMediaItemClicked = OnViewHolderClickListener { event ->
        val tdsMessage = event.holder.configuration.data as? TDSMessage
        setFragmentResult(
            TAG,
            ResultArgs().also {
                it.message = tdsMessage
            }.bundle
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NO_TITLE, R.style.Widget_TripleDots_Dialog)

        // Fails fast if the arguments bundle, channelId or type is missing, before anything builds
        // the view model.
        channelId = FragmentArgs(requireArguments()).channelId ?: error("channelId is missing")
        type = FragmentArgs(requireArguments()).type ?: error("type is missing")
        // Only IMAGE and VIDEO pass; any other type throws IllegalStateException.
        when (type) {
            TDSMessageType.IMAGE, TDSMessageType.VIDEO -> {
                // Do nothing
            }
            else -> {
                error("TDSMessageType.IMAGE or TDSMessageType.VIDEO are allowed")
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Draw edge to edge and match the status bar icons to the current theme.
        return super.onCreateDialog(savedInstanceState).also {
            it.window?.enableEdgeToEdge()
            // Passes true, which gives light status bar appearance, unless the theme is dark.
            it.window?.setAppearanceLightStatusBars(!ThemeUtils.isDarkTheme(themedContext))
        }
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val baseInflater = super.onGetLayoutInflater(savedInstanceState)
        // Views inflated for this dialog resolve attributes from the TDS-styled context instead of
        // the host's.
        return baseInflater.cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Handle toolbar back click
        binding.tdsToolbar.setNavigationOnClickListener {
            findNavController().popBackStack("pop_back_tag_close_search_page")
        }
        // The window draws edge to edge, so the toolbar is extended under the status bar.
        binding.tdsToolbar.edgeToEdgeModifier.extendToTopSystemBar()

        val column = 3

        val mediaSearchAdapter = MediaSearchResultAdapter()
        binding.tdsSearchResult.apply {
            this.layoutManager = GridLayoutManager(this@MediaSearchResultFragment.context, column)
            this.adapter = mediaSearchAdapter
            // With a span count of 3, position 4 sits in column 1 of row 1, so it gets both a left
            // and a top gap. Position 0 gets neither gap.
            this.addItemDecoration(MediaSearchItemDecoration(column, getDpInt(3)))
        }.let {
            mediaSearchAdapter.eventHub {
                setOnClickListener(MediaSearchImageViewHolder::class.java, listener = onMediaItemClicked)
                setOnClickListener(MediaSearchVideoViewHolder::class.java, listener = onMediaItemClicked)
            }
        }

        viewModel.searchResult.observe(viewLifecycleOwner) { result: List<TDSMessage> ->
            mediaSearchAdapter.submitList(result)
            // Handle empty view
            binding.tdsSearchEmptyView.visibility = if (result.isEmpty()) View.VISIBLE else View.GONE
        }

        viewModel.totalCount.observe(viewLifecycleOwner) {
            // The count is formatted into the title. Because onCreate allows only two types, the
            // else branch is always IMAGE.
            binding.tdsToolbar.title = if (type == TDSMessageType.VIDEO) {
                string(R.string.tds_search_result_fragment_title_video, it)
            } else {
                string(R.string.tds_search_result_fragment_title_image, it)
            }
        }

        // Starts the first page before the scroll listener is attached. PreloadTrigger decides
        // when its callback runs loadMore.
        viewModel.queryMessage()
        binding.tdsSearchResult.addOnScrollListener(
            PreloadTrigger(
                layoutManager = binding.tdsSearchResult.layoutManager as GridLayoutManager,
                adapter = mediaSearchAdapter
            ) {
                viewModel.loadMore()
            }
        )

        // Handle loading progress
        val loadingParent = binding.tdsSearchLoadingViewStub.inflate()
        // The stub is inflated once per view, and the loading view's visibility then follows the
        // view model.
        viewModel.showLoading.observe(viewLifecycleOwner) { shouldShow ->
            loadingParent.visibility = if (shouldShow) View.VISIBLE else View.GONE
        }
        // If componentDialog is null, no callback is registered and system back is not routed to
        // the tagged pop.
        componentDialog?.onBackPressedDispatcher?.addCallback(
            owner = viewLifecycleOwner,
            onBackPressedCallback = onBackPressCallback
        )
    }

    /**
     * Only the left and top offsets are set, so the first column has no left gap and the first row
     * has no top gap, which keeps the outer edges flush.
     */
    class MediaSearchItemDecoration(private val spanCount: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            outRect.left = if (position % spanCount != 0) spacing else 0
            outRect.top = if (position >= spanCount) spacing else 0
        }
    }

    /**
     * Its properties read and write the wrapped bundle; onCreate builds it from requireArguments.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var channelId: String? by StringArg()
        var type: TDSMessageType? by ParcelableArg()
    }

    /**
     * The message is null when the tapped holder's data was not a TDSMessage.
     */
    class ResultArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var message: TDSMessage? by ParcelableArg()
    }

    companion object {
        /**
         * Used as the fragment result key in onMediaItemClicked.
         */
        const val TAG = "MediaSearchResultFragment"
    }
}
