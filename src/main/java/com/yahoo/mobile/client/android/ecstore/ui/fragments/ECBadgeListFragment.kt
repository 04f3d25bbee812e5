/*
 * Shows a grid of badges, either the signed-in user's own or another user's, picked by the
 * optional "ecid" argument read in onCreate. onViewCreated wires the adapter's click hub and
 * load-state listener, builds a three-column grid with a span lookup and a decoration, then picks
 * which view model flow feeds submitData. Load states pass from the adapter to the view model,
 * whose isLoading then toggles the loading view. The binding is only valid between onCreateView
 * and onDestroyView, where the listener is removed and the binding cleared.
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
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentBadgeListBinding
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.adapters.BadgeAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.BadgeOngoingHeaderViewHolder
import com.yahoo.mobile.client.android.ecstore.viewmodel.BadgeListViewModel
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

class ECBadgeListFragment : ECFragment() {

    companion object {
        fun newInstance() = ECBadgeListFragment()

        /**
         * A null or empty ecid leads to the same own-badge mode as the no-argument newInstance.
         */
        fun newInstance(ecid: String?): ECBadgeListFragment {
            return ECBadgeListFragment().apply {
                arguments = bundleOf("ecid" to ecid)
            }
        }
    }

    private var _binding: StoFragmentBadgeListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so use it only while the view
     * exists.
     */
    private val binding get() = _binding!!

    private var targetEcid: String? = null

    private val badgeAdapter = BadgeAdapter()
    private val viewModel: BadgeListViewModel by viewModels()

    /**
     * Kept in a field so that onDestroyView can remove the very same function instance that
     * onViewCreated added; a new lambda would not match.
     */
    private val onLoadStatesUpdated: (CombinedLoadStates) -> Unit = { states ->
        viewModel.updateLoadStates(states)
    }

    /**
     * Only a click on the view with the ongoing_badge_all_button id opens the full badge list;
     * other clicks in the header are ignored, as is the case where no navigation controller is
     * found.
     */
    private val onClickOngoingBadgeHeader: OnViewHolderClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            if (event.view.id == R.id.ongoing_badge_all_button) {
                findNavigationController()?.pushChildFragment(
                    ECMoreBadgeListFragment.newInstance(),
                    R.anim.sto_enter,
                    R.anim.sto_exit
                )
            }
        }
    }

    override val title: String get() {
        return ""
    }

    override fun logScreen() {
        val ecFlurryParams = ECFlurryParams()
        ecFlurryParams.setScreenName(YI13NTracker.SCREENNAME_BADGE)
        // Uses the same null-or-empty test as onViewCreated, so the logged content type matches
        // which badges are shown.
        ecFlurryParams.setContentType(if (targetEcid.isNullOrEmpty()) "owner" else "viewer")
        FlurryTracker.logFlurryEvent("badge_view_classic", ecFlurryParams)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        // With no arguments this stays null, which selects the user's own badges.
        targetEcid = arguments?.getString("ecid", null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentBadgeListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The adapter is a fragment field and outlives the view, so without this removal each new
        // view would add one more listener.
        badgeAdapter.removeLoadStateListener(onLoadStatesUpdated)
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        eventHub(badgeAdapter) {
            setOnClickListener(BadgeOngoingHeaderViewHolder::class.java, onClickOngoingBadgeHeader)
        }
        badgeAdapter.addLoadStateListener(onLoadStatesUpdated)
        val layoutManager = GridLayoutManager(activity, 3)
        // Grid items take one of the three columns and every other row spans all three.
        layoutManager.spanSizeLookup = BadgeSpanSizeLookUp(binding.badgeRecyclerview)

        binding.badgeRecyclerview.also { rv ->
            rv.layoutManager = layoutManager
            rv.adapter = badgeAdapter
            rv.addItemDecoration(BadgeListDecoration())
        }

        // Observing with the view lifecycle stops updates once the view and its binding are gone.
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            binding.badgeLoadingView.isVisible = isLoading
        }

        // Copied to a local val so the else branch can pass it as a non-null String.
        val ecid = targetEcid
        // my badge
        if (ecid.isNullOrEmpty()) {
            viewModel.collectMyBadge { data ->
                badgeAdapter.submitData(data)
            }
        }
        // other badge
        else {
            viewModel.collectOthersBadge(ecid) { data ->
                badgeAdapter.submitData(data)
            }
        }
    }

    class BadgeListDecoration : RecyclerView.ItemDecoration() {

        private val headerSpacing = getDpInt(12)

        private val paint = Paint().apply { color = Color.WHITE }

        @ColorInt
        private val borderColor = color(R.color.sto_group_card_stroke_color)
        private val borderWidth = getDp(1)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // View types 0 and 6 get a 12dp gap above them. Other types get no offset, and so does
            // a recycler with no layout manager.
            when (parent.layoutManager?.getItemViewType(view)) {
                0,
                6 -> outRect.set(0, headerSpacing, 0, 0)
            }
        }

        // fills and outlines the area covered by the grid items (view type 3)
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val count = parent.childCount
            // The bounds start at the extremes, so the first grid child replaces all four of them.
            var left = Int.MAX_VALUE
            var top = Int.MAX_VALUE
            var right = Int.MIN_VALUE
            var bottom = Int.MIN_VALUE
            var drawBg = false
            for (i in 0 until count) {
                val child = parent.getChildAt(i)
                // Only type 3 children widen the bounds. Children of other types do not, but the
                // rectangle found so far is still drawn on their turn once drawBg is set.
                val shouldDraw = parent.layoutManager?.getItemViewType(child) == 3
                if (shouldDraw) {
                    if (left > child.left) left = child.left
                    if (top > child.top) top = child.top
                    if (right < child.right) right = child.right
                    if (bottom < child.bottom) bottom = child.bottom
                    drawBg = true
                }
                // The draw runs inside the loop, so each later child redraws the rectangle grown
                // so far. For example, grid children spanning 0–100 and 100–200 end in one white
                // rectangle from 0 to 200.
                if (drawBg) {
                    paint.color = Color.WHITE
                    c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint)

                    paint.color = borderColor
                    // The left and right strips lie just outside the rectangle, while the top and
                    // bottom strips lie inside its edges.
                    c.drawRect((left - borderWidth).toFloat(), top.toFloat(), left.toFloat(), bottom.toFloat(), paint)
                    c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + borderWidth).toFloat(), paint)
                    c.drawRect(right.toFloat(), top.toFloat(), (right + borderWidth).toFloat(), bottom.toFloat(), paint)
                    c.drawRect(left.toFloat(), (bottom - borderWidth).toFloat(), right.toFloat(), bottom.toFloat(), paint)
                }
            }
        }
    }

    private class BadgeSpanSizeLookUp(private val recyclerView: RecyclerView) : GridLayoutManager.SpanSizeLookup() {
        init {
            // Turns on GridLayoutManager's caching of span indices computed from getSpanSize.
            isSpanIndexCacheEnabled = true
        }

        override fun getSpanSize(position: Int): Int {
            val viewType = recyclerView.adapter?.getItemViewType(position)
            // With three columns, type 3 items sit three to a row. A null adapter gives a null
            // type and so a full-row span.
            return if (viewType == 3) 1 else 3
        }
    }
}
