/*
 * Shows a dialog of image search capture tips, with one item view per category title from the
 * stored image search model info. onCreate sets a titleless dialog style, onGetLayoutInflater
 * rethemes the inflater with the Monocle style, and onCreateView inflates the tips layout with it.
 * onViewCreated then fills the flexbox with the categories and makes the close button dismiss the
 * dialog. When the category count modulo 3 is 2, as with 5, the items are centered; with 3, 4 or 6
 * they start at the left.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.flexbox.JustifyContent
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.databinding.YmncFragmentImagesearchCaptureTipsBinding
import com.yahoo.mobile.client.android.monocle.fragment.MNCDialogFragment
import com.yahoo.mobile.client.android.monocle.theme.withMonocleStyle
import com.yahoo.mobile.client.android.monocle.util.PreferenceUtils

/**
 * The fragment that displays the capture tips we have for Image Search.
 */
internal class ImageSearchCaptureTipsFragment : MNCDialogFragment() {
    private val binding by viewBinding(YmncFragmentImagesearchCaptureTipsBinding::bind)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is built, which is why it is called in onCreate.
        setStyle(
            STYLE_NO_TITLE,
            R.style.Theme_Monocle_Dialog,
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(
        R.layout.ymnc_fragment_imagesearch_capture_tips,
        container,
        false,
    )

    /**
     * Every inflation through this inflater, onCreateView's included, picks up the Monocle style
     * from the cloned context.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(
            requireContext().withMonocleStyle(),
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The category items are inflated with their own inflater built from the themed context.
        val inflater = LayoutInflater.from(requireThemedContext())
        // populate categories
        val categories = PreferenceUtils.imageSearchModelInfo?.categories?.map { it.title } ?: emptyList()
        // Each view takes its layout params from the flexbox but is not attached on inflation;
        // addView then attaches the views in list order.
        categories.forEach { category ->
            inflater.inflate(
                R.layout.ymnc_item_imagesearch_capture_tips_category,
                binding.ymncCaptureTipsCategoryFlexbox,
                false,
            ).also { v ->
                v.findViewById<TextView>(R.id.ymnc_imagesearch_capture_tips_category).text = category
            }.run {
                binding.ymncCaptureTipsCategoryFlexbox.addView(this)
            }
        }
        // set justifyContent
        binding.ymncCaptureTipsCategoryFlexbox.justifyContent = if (categories.size % 3 == 2) JustifyContent.CENTER else JustifyContent.FLEX_START

        // bind close button
        binding.ymncCaptureTipsCloseButton.setOnClickListener { dismiss() }
        // adopting edge to edge
        binding.ymncCaptureTipsNavigationTitle.getEdgeToEdgeModifier().extendToTopSystemBar()
        binding.ymncCaptureTipsCloseButton.getEdgeToEdgeModifier().extendToTopSystemBar()
    }
}
