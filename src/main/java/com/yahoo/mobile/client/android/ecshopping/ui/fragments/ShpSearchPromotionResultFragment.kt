/*
 * Shows promotion search results by hosting an MNCPromotionsFragment in a child container. In
 * onCreate it reads the promotions condition from the arguments and converts it to search
 * condition data. It then reuses the inner fragment restored by the child fragment manager, or
 * builds a new one, and gives it a search listener and an empty-view spec. The empty-view action
 * opens the flash sale main fragment. The view binding exists only between onCreateView and
 * onDestroyView.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.graphics.Typeface
import android.os.Bundle
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentSrpBinding
import com.yahoo.mobile.client.android.ecshopping.search.ShpSearchPromotionsPerformListener
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.flashsale.ShpFlashSaleMainFragment
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.fragment.MNCPromotionsFragment
import com.yahoo.mobile.client.android.monocle.uimodel.MNCPromotionsConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.toSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.presenter.MNCEmptyViewPresentSpec

internal class ShpSearchPromotionResultFragment : ShpFragment() {
    private lateinit var innerFragment: MNCPromotionsFragment

    private var _binding: ShpFragmentSrpBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException because _binding is null.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsSearchViewNeedExpand(true)

        // The condition must be in the arguments under KEY_SEARCH_CONDITION, as newInstance puts
        // it; if it is absent, onCreate fails with IllegalStateException.
        val conditionData = arguments?.let {
            BundleCompat.getParcelable(it, KEY_SEARCH_CONDITION, MNCPromotionsConditionData::class.java)
        } ?: throw IllegalStateException("conditionData is missing")

        // A null keyword becomes an empty string, so the empty-view message and spec always get a
        // non-null keyword.
        val searchKeyword = conditionData.keyword ?: ""
        searchConditionData = conditionData.toSearchConditionData()

        // After recreation the child fragment manager has already restored the inner fragment in
        // the container, so looking it up by container id avoids creating and adding a second
        // copy.
        val restoredFragment =
            childFragmentManager.findFragmentById(R.id.fragment_container_search) as? MNCPromotionsFragment
        innerFragment = restoredFragment ?: MNCPromotionsFragment.newInstance(conditionData)
        // The listener and empty-view spec are set on every onCreate, whether the inner fragment
        // was restored or newly built.
        innerFragment.setSearchPerformListener(ShpSearchPromotionsPerformListener(this))
        val emptyViewMessage = string(R.string.shp_search_promotions_empty_view_message, searchKeyword)
        val emptyViewIcon = MNCEmptyViewPresentSpec.getDefaultIcon(MonocleEnvironment.appProperty)
        val emptyViewMessageStyle = StyleSpan(Typeface.BOLD)
        val emptyViewActionText = string(R.string.shp_search_promotions_empty_view_action_text)
        innerFragment.setEmptyViewSpec(
            MNCEmptyViewPresentSpec(
                emptyViewMessage,
                emptyViewIcon,
                emptyViewActionText,
                this::openFlashSaleMainFragment,
                searchKeyword,
                emptyViewMessageStyle)
        )

        // Only a newly built inner fragment is added; a restored one is already in the container.
        if (restoredFragment == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.fragment_container_search, innerFragment)
                .commit()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ShpFragmentSrpBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding once the view is destroyed, so the fragment holds no reference to the
        // old view hierarchy.
        _binding = null
    }

    private fun openFlashSaleMainFragment() {
        // Does nothing when the host is not an ECShoppingActivity or fails isValid, so the
        // empty-view action is then ignored.
        val activity = activity as? ECShoppingActivity ?: return
        if (!activity.isValid()) {
            return
        }

        findNavigationController()?.pushChildFragment(childFragment = ShpFlashSaleMainFragment.newInstance())
    }

    companion object {
        private const val KEY_SEARCH_CONDITION = "search_condition"

        /**
         * @param conditionData the condition to perform search.
         */
        fun newInstance(conditionData: MNCPromotionsConditionData): ShpSearchPromotionResultFragment {
            // Keeping the condition in the arguments bundle lets onCreate read it again after the
            // fragment is recreated.
            return ShpSearchPromotionResultFragment().apply {
                arguments = bundleOf(KEY_SEARCH_CONDITION to conditionData)
            }
        }
    }
}
