/*
 * Shows promotion search results by embedding an MNCPromotionsFragment child. onCreate reads the
 * required condition data, derives the host search condition, and reuses a restored child if the
 * container already holds one, otherwise creating a new one. The child then gets the result
 * listener and an empty-view spec that names the keyword. Taps on products and promotions become
 * deep links. Hidden-state changes reach both the child's menu and the search bar, and onDestroy
 * detaches the listener.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.graphics.Typeface
import android.os.Bundle
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentSearchResultPageBinding
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.searchview.findSearchViewController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.fragment.MNCPromotionsFragment
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.uimodel.MNCPromotionsConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.toSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.presenter.MNCEmptyViewPresentSpec

class AucSearchPromotionResultFragment : AucFragment() {
    private var _binding: AucFragmentSearchResultPageBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Assigned in onCreate, so onDestroy, onHiddenChanged and setMenuVisibility rely on onCreate
     * having run first.
     */
    private lateinit var innerFragment: MNCPromotionsFragment

    private val onSearchPerformed = object : MNCPromotionsFragment.IMNCSearchPerformListener {
        override fun showProductItemPage(product: MNCProduct) {
            val itemUrl = product.itemUrl ?: return
            activity?.runDeepLink(itemUrl)
        }

        override fun showPromotionPage(promotion: MNCPromotion) {
            // A promotion without a URL is passed on as an empty string instead of being skipped.
            activity?.runDeepLink(promotion.url ?: "")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsSearchViewNeedExpand(true)

        // Missing arguments or a missing parcelable throw IllegalStateException.
        val conditionData = arguments?.let {
            BundleCompat.getParcelable(it, ARG_SEARCH_CONDITION, MNCPromotionsConditionData::class.java)
        } ?: error("conditionData is missing")

        // A null keyword becomes empty, both in the empty-view message and in the bold styled
        // text.
        val searchKeyword = conditionData.keyword ?: ""
        searchConditionData = conditionData.toSearchConditionData()
        // After recreation the fragment manager has already restored the child, so it is reused
        // instead of adding a second copy; the listener and spec are set on either instance.
        val restoredFragment =
            childFragmentManager.findFragmentById(R.id.fragment_container_search) as? MNCPromotionsFragment
        innerFragment = (restoredFragment ?: MNCPromotionsFragment.newInstance(conditionData)).also { fragment ->
            fragment.setSearchPerformListener(onSearchPerformed)
            fragment.setEmptyViewSpec(
                MNCEmptyViewPresentSpec(
                    message = string(R.string.auc_search_promotion_empty_view_message, searchKeyword),
                    icon = MNCEmptyViewPresentSpec.getDefaultIcon(MonocleEnvironment.appProperty),
                    actionText = string(R.string.auc_search_promotion_empty_view_action_text),
                    onActionClick = {
                        fragment.activity?.findSearchViewController()?.searchView?.requestInputBoxFocusAndShowKeyboard()
                    },
                    styledText = searchKeyword,
                    styleSpan = StyleSpan(Typeface.BOLD)
                )
            )
        }
        // Only a newly created child is added; a restored one is already in the container.
        if (restoredFragment == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.fragment_container_search, innerFragment)
                .commit()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentSearchResultPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // explicitly remove references
        innerFragment.setSearchPerformListener(null)
        super.onDestroy()
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding hides the menus of both fragments and collapses the search view; showing restores
        // both, then the action bar style is reapplied.
        setMenuVisibility(!hidden)
        setIsSearchViewNeedExpand(!hidden)
        adjustActionBarStyle()
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        // The child's menu visibility always follows the parent's.
        innerFragment.setMenuVisibility(menuVisible)
        super.setMenuVisibility(menuVisible)
    }

    companion object {
        private const val ARG_SEARCH_CONDITION = "arg_search_condition"

        /**
         * Create new instance by specified [MNCPromotionsConditionData]
         */
        fun newInstance(conditionData: MNCPromotionsConditionData): AucSearchPromotionResultFragment =
            AucSearchPromotionResultFragment().apply {
                // The condition is stored under ARG_SEARCH_CONDITION, the key that onCreate reads
                // with BundleCompat.
                arguments = Bundle().apply {
                    putParcelable(ARG_SEARCH_CONDITION, conditionData)
                }
            }
    }
}
