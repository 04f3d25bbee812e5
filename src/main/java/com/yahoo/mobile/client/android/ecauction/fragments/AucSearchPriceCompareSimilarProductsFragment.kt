/*
 * Shows a list of similar products inside the search-result page layout by hosting an
 * MNCPriceCompareSimilarProductsFragment as a child fragment. newInstance stores the condition
 * data in the arguments. onCreate reads it back, sets it as the search condition, builds the inner
 * fragment with a delegate tied to this fragment, and adds it to the container. The search menu is
 * turned off here. The toolbar title comes from the inner fragment, so it can be read only after
 * onCreate.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentSearchResultPageBinding
import com.yahoo.mobile.client.android.ecauction.delegate.AucDefaultPriceCompareDelegate
import com.yahoo.mobile.client.android.monocle.pricecomparison.fragment.MNCPriceCompareSimilarProductsFragment
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData

class AucSearchPriceCompareSimilarProductsFragment : AucFragment() {
    private var _binding: AucFragmentSearchResultPageBinding? = null
    /**
     * Throws if read outside the span between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    private val priceCompareDelegate = AucDefaultPriceCompareDelegate(this)

    private lateinit var innerFragment: MNCPriceCompareSimilarProductsFragment
    /**
     * The getter ignores the setter's stored value and returns the inner fragment's getTitle();
     * reading it before onCreate throws because innerFragment is lateinit.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return innerFragment.getTitle()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Disable in compare page
        setEnableSearchMenu(false)

        arguments?.let {
            // Returns null when the key is absent or holds another type, which leads to the error
            // branch.
            BundleCompat.getParcelable(it, ARG_SEARCH_CONDITION, MNCPartnerSearchConditionData::class.java)
        }
            ?.let { conditionData ->
                searchConditionData = conditionData
                innerFragment =
                    MNCPriceCompareSimilarProductsFragment.newInstance(conditionData).also {
                        it.setPriceCompareDelegate(priceCompareDelegate)
                    }

                // The transaction is committed asynchronously; after recreation this replaces the
                // restored child with a fresh one.
                childFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container_search, innerFragment)
                    .commit()
            } ?: run {
            // Throws IllegalStateException when the fragment was made without newInstance's
            // arguments.
            error("conditionData is missing")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentSearchResultPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared before super so the binding does not keep the destroyed view alive.
        _binding = null
        super.onDestroyView()
    }

    companion object {
        private const val ARG_SEARCH_CONDITION = "arg_search_condition"

        fun newInstance(conditionData: MNCPartnerSearchConditionData): AucSearchPriceCompareSimilarProductsFragment {
            return AucSearchPriceCompareSimilarProductsFragment().apply {
                arguments = bundleOf(ARG_SEARCH_CONDITION to conditionData)
            }
        }
    }
}
