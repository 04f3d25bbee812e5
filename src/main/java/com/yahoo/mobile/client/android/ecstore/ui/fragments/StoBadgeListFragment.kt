/*
 * Shows a paged grid of badges, either the signed-in user's own or another user's when an ecid
 * argument is given. The companion packs the arguments, onCreate reads the ecid, and onViewCreated
 * wires the adapter, grid and decoration before asking the view model for a paging stream that the
 * adapter consumes. Adapter load states are fed back into the view model, and its loading flag in
 * turn shows or hides the loading view. Items of view type 3 fill single cells and are framed
 * together by a white bordered card, while every other type spans a full row.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.paging.CombinedLoadStates
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentBadgeListBinding
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoBadgeAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoBadgeOngoingHeaderViewHolder
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoBadgeListViewModel
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

class StoBadgeListFragment : StoFragment() {

    companion object {
        /**
         * Either argument may be null. The keys are read back by onCreate, by the header click
         * handler and, through the whole bundle, by the view model factory, so a renamed key must
         * change in every place.
         */
        fun newInstance(
            ecid: String? = null,
            badgeRepositoryClassName: String? = null
        ): StoBadgeListFragment {

            return StoBadgeListFragment().apply {
                arguments = bundleOf(
                    "ecid" to ecid,
                    "badge_repository_class_name" to badgeRepositoryClassName,
                )
            }
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so binding throws if it is read outside
     * that window.
     */
    private var _binding: StoFragmentBadgeListBinding? = null
    val binding: StoFragmentBadgeListBinding
        get() = _binding!!

    /**
     * The factory gets the raw arguments bundle, so the view model sees the same keys that
     * newInstance wrote.
     */
    private val viewModel by viewModels<StoBadgeListViewModel> {
        StoBadgeListViewModel.Factory(arguments)
    }

    /**
     * Created once per fragment rather than once per view, so it survives view recreation and its
     * listeners must be detached in onDestroyView.
     */
    private val badgeAdapter = StoBadgeAdapter()

    /**
     * Kept as a field so the same lambda instance can be passed to both addLoadStateListener and
     * removeLoadStateListener.
     */
    private val onLoadStatesUpdated: ((CombinedLoadStates) -> Unit) = {
        viewModel.updateLoadStates(it)
    }

    private val onClickOngoingBadgeHeader: OnViewHolderClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // go to ongoing badge list
            if (event.view.id == com.yahoo.mobile.client.android.ecstore.core.R.id.ongoing_badge_all_button) {
                // Does nothing when no navigation controller is found. Only the repository class
                // name is forwarded, not the ecid.
                this@StoBadgeListFragment.findNavigationController()
                    ?.pushChildFragment(
                        StoMoreBadgeListFragment.newInstance(
                            arguments?.getString("badge_repository_class_name")
                        )
                    )
            }
        }
    }

    private var targetEcid: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        // A null or empty ecid later selects the user's own badges.
        targetEcid = arguments?.getString("ecid", null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = StoFragmentBadgeListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Detaching here pairs with the add in onViewCreated, so each new view holds exactly one
        // registration.
        badgeAdapter.removeLoadStateListener(onLoadStatesUpdated)
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        val params = ECFlurryParams()
        params.setScreenName(YI13NTracker.SCREENNAME_BADGE)
        // An empty string counts as no ecid here, which matches the isNullOrEmpty branch in
        // onViewCreated. For example, "" logs "owner" and any non-empty ecid logs "viewer".
        params.contentType = if (targetEcid != null && targetEcid!!.isNotEmpty()) "viewer" else "owner"
        FlurryTracker.logFlurryEvent("badge_view_classic", params)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.badgeRecyclerview.edgeToEdgeModifier.fitsSystemBarsByPadding(bottom = true)

        // register handler for view click
        badgeAdapter.eventHub {
            setOnClickListener(StoBadgeOngoingHeaderViewHolder::class.java, onClickOngoingBadgeHeader)
        }

        badgeAdapter.addLoadStateListener(onLoadStatesUpdated)

        // Setup Recyclerview
        val gridLayoutManager = GridLayoutManager(activity, 3) // assume span is 3
        // The lookup reads view types through the recycler's adapter, which is attached just
        // below. Until then getSpanSize sees a null type and returns 3.
        gridLayoutManager.spanSizeLookup = BadgeSpanSizeLookUp(binding.badgeRecyclerview)

        binding.badgeRecyclerview.apply {
            layoutManager = gridLayoutManager
            adapter = badgeAdapter
            addItemDecoration(BadgeListDecoration())
        }

        // A true value makes the loading view visible, despite the parameter name.
        viewModel.isLoading.observe(viewLifecycleOwner) { hide ->
            binding.badgeLoadingView.isVisible = hide
        }

        // targetEcid handle
        if (targetEcid.isNullOrEmpty()) {
            // The ecid decides which paging stream feeds the adapter; both branches hand each
            // PagingData straight to submitData.
            viewModel.collectMyBadge {
                badgeAdapter.submitData(it)
            }
        } else {
            viewModel.collectOthersBadge(targetEcid!!) {
                badgeAdapter.submitData(it)
            }
        }
    }

    private class BadgeSpanSizeLookUp(private val recyclerView: RecyclerView) : GridLayoutManager.SpanSizeLookup() {
        init {
            // Span indices can be cached because each size depends only on the view type at that
            // position.
            isSpanIndexCacheEnabled = true
        }

        override fun getSpanSize(position: Int): Int {
            // For example, a header followed by five type-3 items gives one full row for the
            // header, then rows of 3 and 2 items.
            val viewType: Int? = recyclerView.adapter?.getItemViewType(position)
            // items of view type 3 take one column, everything else spans the whole row
            return if (viewType == 3) 1 else 3
        }
    }

    class BadgeListDecoration : RecyclerView.ItemDecoration() {

        /**
         * Only view types 0 and 6 get this top offset. Other items leave outRect untouched, so
         * they get no extra space.
         */
        private val headerSpacing = getDpInt(12)

        private val paint: Paint = Paint().apply {
            color = Color.WHITE
        }

        @ColorInt
        private val borderColor: Int = color(com.yahoo.mobile.client.android.ecstore.core.R.color.sto_group_card_stroke_color)
        private val borderWidth = getDp(1)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // for header (view types 0 and 6), add a top padding
            val viewType = parent.layoutManager?.getItemViewType(view)
            if (viewType == 0 || viewType == 6) {
                outRect.set(0, headerSpacing, 0, 0)
            }
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            // Starting at the extremes lets the first type-3 child set all four bounds. Later
            // children then widen them to the union of every attached type-3 child.
            var boundLeft = Int.MAX_VALUE
            var boundRight = Int.MIN_VALUE
            var boundTop = Int.MAX_VALUE
            var boundBottom = Int.MIN_VALUE

            // find bound of locked item
            var hasLockedItem = false
            val countItem = parent.childCount

            for (i in 0 until countItem) {
                val view = parent.getChildAt(i)

                // Only children currently attached to the RecyclerView are scanned, so the card
                // covers just the visible part of the group.
                if (parent.layoutManager?.getItemViewType(view) == 3) {
                    hasLockedItem = true

                    // bound
                    if (boundLeft > view.left) {
                        boundLeft = view.left
                    }

                    if (boundTop > view.top) {
                        boundTop = view.top
                    }

                    if (boundRight < view.right) {
                        boundRight = view.right
                    }

                    if (boundBottom < view.bottom) {
                        boundBottom = view.bottom
                    }
                }

                // draw block group card
                if (hasLockedItem) {
                    // onDraw paints before the item views, so this white card shows behind the
                    // badges.
                    paint.color = Color.WHITE
                    c.drawRect(
                        boundLeft.toFloat(),
                        boundTop.toFloat(),
                        boundRight.toFloat(),
                        boundBottom.toFloat(),
                        paint
                    )

                    // draw stroke
                    // left line
                    paint.color = borderColor
                    // The left and right lines sit just outside the bounds, while the top and
                    // bottom lines sit inside them. For example, with boundLeft 10, boundRight 310
                    // and a borderWidth of 3 px, the left line spans x from 7 to 10 and the right
                    // line spans 310 to 313.
                    c.drawRect(
                        boundLeft.toFloat() - borderWidth,
                        boundTop.toFloat(),
                        boundLeft.toFloat(),
                        boundBottom.toFloat(),
                        paint
                    )

                    // top line
                    c.drawRect(boundLeft.toFloat(), boundTop.toFloat(), boundRight.toFloat(), boundTop.toFloat() + borderWidth, paint)

                    // right line
                    c.drawRect(boundRight.toFloat(), boundTop.toFloat(), boundRight.toFloat() + borderWidth, boundBottom.toFloat(), paint)

                    // bottom line
                    c.drawRect(
                        boundLeft.toFloat(),
                        boundBottom.toFloat() - borderWidth,
                        boundRight.toFloat(),
                        boundBottom.toFloat(),
                        paint
                    )
                }
            }
        }
    }
}
