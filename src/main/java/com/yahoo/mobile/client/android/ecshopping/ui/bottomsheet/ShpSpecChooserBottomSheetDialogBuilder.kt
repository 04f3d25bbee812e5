/*
 * Builds a bottom sheet dialog around an inflated layout that holds a spec chooser view and a
 * close button. The constructor makes that layout the dialog content, and the chained setters pass
 * their arguments straight to those views.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpDialogBottomSheetItempageSpecBinding
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.OnSpecChooserClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserConfig
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetDialogBuilder

class ShpSpecChooserBottomSheetDialogBuilder(context: Context) :
    ECSuperBottomSheetDialogBuilder(context) {

    /**
     * Inflated without a parent, and shared by init and every setter.
     */
    private val binding =
        ShpDialogBottomSheetItempageSpecBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
    }

    fun setCloseClickListener(listener: View.OnClickListener?): ShpSpecChooserBottomSheetDialogBuilder {
        binding.close.setOnClickListener(listener)
        return this
    }

    fun setSpecChooserClickListener(listener: OnSpecChooserClickListener?): ShpSpecChooserBottomSheetDialogBuilder {
        // A null listener is assigned as given, replacing any earlier one.
        binding.specChooserView.onSpecChooserClickListener = listener
        return this
    }

    fun setSpecChooserConfig(config: ShpSpecChooserConfig): ShpSpecChooserBottomSheetDialogBuilder {
        // The config is handed over as is, and the chooser view decides what it displays.
        binding.specChooserView.specChooserConfig = config
        return this
    }
}
