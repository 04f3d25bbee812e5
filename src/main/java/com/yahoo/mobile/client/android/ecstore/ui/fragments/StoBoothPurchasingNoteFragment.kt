/*
 * Shows a store booth's purchasing-note screen. onCreate sets the toolbar title and turns off
 * search, onCreateView inflates the binding, and onViewCreated applies window insets and then
 * observes two view model streams to fill the text, the exchange hint and the expandable notes.
 * The argument bundle built by newInstance feeds both the view model factory and the inset choice.
 * The binding exists only between onCreateView and onDestroyView, so both observers use
 * viewLifecycleOwner.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentBoothPurchasingNoteBinding
import com.yahoo.mobile.client.android.ecstore.models.StoPurchasingNoteData
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoLinkMovementMethod
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoBoothPurchasingViewModel
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.FragmentDecorInfo
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.custom
import com.yahoo.mobile.client.android.libs.ecmix.ui.ExpandableItemView
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoBoothPurchasingNoteFragment : StoFragment() {
    /**
     * The factory reads the fragment's arguments, so requireArguments throws if the fragment was
     * created without a bundle, for example not through newInstance.
     */
    private val viewModel: StoBoothPurchasingViewModel by viewModels {
        StoBoothPurchasingViewModel.Factory(requireArguments())
    }

    private var _binding: StoFragmentBoothPurchasingNoteBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, since _binding is null outside
     * that window.
     */
    private val binding: StoFragmentBoothPurchasingNoteBinding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarTitle = string(R.string.sto_purchasing_note)
        setEnableSearchMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = StoFragmentBoothPurchasingNoteBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared before super so the fragment keeps no reference to the destroyed view hierarchy.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        onApplyWindowInsets(view)

        viewModel.purchasingNote.observe(viewLifecycleOwner) {
            binding.purchasingNote.text = it
            binding.purchasingNote.movementMethod = StoLinkMovementMethod(requireActivity())
        }

        viewModel.purchasingNoteData.observe(viewLifecycleOwner) {
            // If allowProductExchange is true, the hint is hidden. If false, it is shown.
            binding.productExchangeUnsupportedHint.visibility = when (it.allowProductExchange) {
                true -> View.GONE
                false -> View.VISIBLE
            }

            // The container is not cleared first, so each later emission while the view exists
            // appends its notes after the ones already added.
            for (note in it.notes) {
                ExpandableItemView(requireContext()).apply {
                    setTitle(note.title)
                    setDescription(note.description)
                }.also {
                    binding.layoutNotesContainer.addView(it)
                }
            }
        }
    }

    // Activity bars take precedence over plain system bar padding.
    private fun onApplyWindowInsets(view: View) {
        // A missing bundle, a missing key, or a null value stored by newInstance falls back to
        // FragmentDecorInfo(true, true).
        val decorInfo = arguments?.let {
            BundleCompat.getParcelable(it, "fragment_decor_info", FragmentDecorInfo::class.java)
        } ?: FragmentDecorInfo(true, true)
        // Only the first matching branch runs. Activity-bar fitting applies to the root view,
        // while system-bar padding applies to boothPurchasingNote. If all four flags are false,
        // neither is applied.
        when {
            decorInfo.fitActionBar || decorInfo.fitTabBar -> view.edgeToEdgeModifier.custom().apply {
                fitsActivityBars(decorInfo.fitActionBar, decorInfo.fitTabBar)
            }
            decorInfo.fitTopSystemBar || decorInfo.fitBottomSystemBar -> binding.boothPurchasingNote.edgeToEdgeModifier.apply {
                fitsSystemBarsByPadding(decorInfo.fitTopSystemBar, decorInfo.fitBottomSystemBar)
            }
        }
    }

    companion object {
        internal fun newInstance(
            storeId: String,
            data: StoPurchasingNoteData? = null,
            decorInfo: FragmentDecorInfo? = null,
        ) = StoBoothPurchasingNoteFragment().apply {
            // The "fragment_decor_info" key must match the one read in onApplyWindowInsets. A null
            // decorInfo is stored as null and later replaced by the default.
            arguments = bundleOf(
                "storeId" to storeId,
                "purchasing_note_data" to data,
                "fragment_decor_info" to decorInfo
            )
        }
    }
}
