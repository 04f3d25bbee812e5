/*
 * Shows a modal page of instructions for one OrderActionInstructionPageType. newInstance stores
 * the page type in the arguments bundle. onCreateView inflates the view binding. onViewCreated
 * then sets the title and makes only the matching scroll layout visible. onApplyWindowInsets moves
 * the header below the top system bar and pads each content layout above the bottom bar. The
 * binding exists only between onCreateView and onDestroyView.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentOrderActionInstructionBinding
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class AucOrderActionInstructionDialogFragment : AucModalDialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no views after its
     * view is gone. Reading binding outside that window throws a NullPointerException.
     */
    private var _binding: AucFragmentOrderActionInstructionBinding? = null
    private val binding get() = _binding!!

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // For example, with a top inset of 24 and an actionBarHeight of 56, the header is 80 tall
        // with 24 of top padding, which leaves 56 for its own content.
        val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        // Header
        binding.layoutOrderActionInstructionHeader.apply {
            updatePadding(
                top = systemInsets.top
            )

            updateLayoutParams<LinearLayout.LayoutParams> {
                height = systemInsets.top + ECSuperViewUtils.actionBarHeight
            }
        }

        // Content
        binding.layoutOrderActionInstructionHilife.root.apply {
            // All three content layouts get the same bottom padding whether or not they are
            // visible, so the visibility choice in onViewCreated needs no extra inset work.
            updatePadding(
                bottom = systemInsets.bottom
            )
        }

        binding.layoutOrderActionInstructionSeven.root.apply {
            updatePadding(
                bottom = systemInsets.bottom
            )
        }

        binding.layoutOrderActionInstructionFami.root.apply {
            updatePadding(
                bottom = systemInsets.bottom
            )
        }

        // Returning CONSUMED stops these insets from being passed on to child views.
        return WindowInsetsCompat.CONSUMED
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentOrderActionInstructionBinding.inflate(
                inflater,
                container,
                false
        )

        return binding.root
    }

    override fun onDestroyView() {
        // Cleared before super so the binding no longer points at a view that is being torn down.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments, a missing key or a value of the wrong type all give null.
        val pageType: OrderActionInstructionPageType? = arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializable(
                        ARGUMENT_PAGE_TYPE,
                        OrderActionInstructionPageType::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                (it.getSerializable(ARGUMENT_PAGE_TYPE) as? OrderActionInstructionPageType)
            }
        }

        // A null page type or title resource leaves the title empty.
        binding.tvOrderActionInstructionTitle.text =
            pageType?.titleTextRes?.let {
                string(it)
            } ?: ""

        binding.ivOrderActionInstructionCancel.setOnClickListener{
            dismiss()
        }

        // Only the layout that matches the page type is shown. A null page type changes no
        // visibility, so the layout's default visibilities stay in place.
        if (pageType == OrderActionInstructionPageType.Fami) {
            binding.layoutOrderActionInstructionFamiScroll.isVisible = true
            binding.layoutOrderActionInstructionHilifeScroll.isVisible = false
            binding.layoutOrderActionInstructionSevenScroll.isVisible = false
        } else if (pageType == OrderActionInstructionPageType.Hilife) {
            binding.layoutOrderActionInstructionFamiScroll.isVisible = false
            binding.layoutOrderActionInstructionHilifeScroll.isVisible = true
            binding.layoutOrderActionInstructionSevenScroll.isVisible = false
        } else if (pageType == OrderActionInstructionPageType.Seven) {
            binding.layoutOrderActionInstructionFamiScroll.isVisible = false
            binding.layoutOrderActionInstructionHilifeScroll.isVisible = false
            binding.layoutOrderActionInstructionSevenScroll.isVisible = true
        }
    }

    companion object {

        private const val ARGUMENT_PAGE_TYPE = "pageType"

        fun newInstance(
            orderActionInstructionPageType: OrderActionInstructionPageType
        ): AucOrderActionInstructionDialogFragment {
            // The page type goes into the arguments so it is restored when the fragment is
            // recreated.
            return AucOrderActionInstructionDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARGUMENT_PAGE_TYPE, orderActionInstructionPageType)
                }
            }
        }
    }
}
