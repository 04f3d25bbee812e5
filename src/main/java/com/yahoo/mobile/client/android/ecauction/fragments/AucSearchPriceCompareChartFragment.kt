/*
 * Shows a price-compare chart inside the search-result page layout by hosting an
 * MNCPriceCompareChartFragment as a child fragment. The caller builds the page with newInstance,
 * which stores the condition data in the arguments. onCreate reads that data back, sets it as the
 * search condition, builds the inner fragment with a delegate tied to this fragment, and puts it
 * into the container. The toolbar title comes from the inner fragment, so it can be read only
 * after onCreate has assigned innerFragment.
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
import com.yahoo.mobile.client.android.monocle.pricecomparison.fragment.MNCPriceCompareChartFragment
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData

class AucSearchPriceCompareChartFragment : AucFragment() {
    private var _binding: AucFragmentSearchResultPageBinding? = null
    /**
     * Throws if read outside the span between onCreateView and onDestroyView, because _binding is
     * null there.
     */
    private val binding get() = _binding!!

    private val priceCompareDelegate = AucDefaultPriceCompareDelegate(this)

    private lateinit var innerFragment: MNCPriceCompareChartFragment
    /**
     * The getter ignores the value stored by the setter and always returns the inner fragment's
     * title; reading it before onCreate throws because innerFragment is lateinit.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return innerFragment.title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Disable in compare page
        setEnableSearchMenu(false)

        arguments?.let {
            // Returns null when the key is absent or holds another type, which falls through to
            // the error branch below.
            BundleCompat.getParcelable(it, ARG_SEARCH_CONDITION, MNCPartnerSearchConditionData::class.java)
        }
            ?.let { conditionData ->
                searchConditionData = conditionData
                innerFragment = MNCPriceCompareChartFragment.newInstance(conditionData).also {
                    it.setPriceCompareDelegate(priceCompareDelegate)
                }

                // The container id is in the layout inflated in onCreateView; the transaction is
                // committed asynchronously, so the child attaches once this fragment's view
                // exists.
                childFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container_search, innerFragment)
                    .commit()
            } ?: run {
            // Throws IllegalStateException when the fragment was made without newInstance or the
            // arguments lack the condition.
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

        fun newInstance(conditionData: MNCPartnerSearchConditionData): AucSearchPriceCompareChartFragment {
            return AucSearchPriceCompareChartFragment().apply {
                arguments = bundleOf(ARG_SEARCH_CONDITION to conditionData)
            }
        }
    }
}
