/*
 * Builds a bottom sheet that hosts a spec chooser. While the properties are initialised, the
 * layout is inflated and its spec chooser view is swapped for a new SpecChooserView; init then
 * sets the root as content and fixes the sheet height. The setters forward the close listener, the
 * chooser listener and the config, and return the builder for chaining.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpDialogBottomSheetItempageSpecBinding
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.OnSpecChooserClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.SpecChooserConfig
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.SpecChooserView
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.replaceInParent
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetDialogBuilder

class SpecChooserBottomSheetDialogBuilder(
    context: Context
) : ECSuperBottomSheetDialogBuilder(context) {
    private val binding = ShpDialogBottomSheetItempageSpecBinding.inflate(LayoutInflater.from(context))

    // The older spec chooser takes the layout's place for the current one.
    private val specChooserView = binding.specChooserView.replaceInParent(SpecChooserView(context))

    /**
     * init runs after the property initialisers, so the swap is already done when the root becomes
     * the content view.
     */
    init {
        setContentView(binding.root)
        setFixedHeight(ViewUtils.bottomSheetFixedHeight)
    }

    fun setCloseClickListener(listener: View.OnClickListener?): SpecChooserBottomSheetDialogBuilder {
        binding.close.setOnClickListener(listener)
        return this
    }

    fun setSpecChooserClickListener(listener: OnSpecChooserClickListener?): SpecChooserBottomSheetDialogBuilder {
        // The listener is stored on the new view, not on the one from the layout; passing null
        // clears it.
        specChooserView.onSpecChooserClickListener = listener
        return this
    }

    fun setSpecChooserConfig(config: SpecChooserConfig): SpecChooserBottomSheetDialogBuilder {
        // The config goes to the same new view that was put in the layout's place.
        specChooserView.setSpecChooserConfig(config)
        return this
    }
}
