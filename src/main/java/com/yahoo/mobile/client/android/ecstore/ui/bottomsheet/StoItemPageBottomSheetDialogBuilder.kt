/*
 * Supplies the base item page bottom sheet builder with its title, subtitle, close button, list
 * and bottom bar, all from one inflated binding. The init block sets that binding as the dialog
 * content. The two button setters run their block right away on the matching bottom bar button and
 * return the builder for chaining.
 */
package com.yahoo.mobile.client.android.ecstore.ui.bottomsheet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoDialogBottomSheetContainerBinding
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperItemPageBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton

/**
 * Item page bottom sheet of the store: a title, a subtitle, a list and two buttons at the bottom.
 */
open class StoItemPageBottomSheetDialogBuilder(context: Context) :
    ECSuperItemPageBottomSheetDialogBuilder(context) {

    /**
     * Inflated without a parent; init makes it the content view.
     */
    private val binding = StoDialogBottomSheetContainerBinding.inflate(LayoutInflater.from(context))

    /**
     * Each getter returns a view of the same binding, so the base class and this class work on the
     * same views.
     */
    override val title: TextView get() = binding.title
    override val subTitle: TextView get() = binding.subTitle
    override val closeButton: View get() = binding.close
    override val recyclerView: RecyclerView get() = binding.recyclerView
    override val bottomBar: ViewGroup get() = binding.bottomBar.root

    init {
        setContentView(binding.root)
    }

    /**
     * The block runs immediately, with the left CapsuleButton as its receiver.
     */
    fun setLeftButton(setup: CapsuleButton.() -> Unit): StoItemPageBottomSheetDialogBuilder {
        binding.bottomBar.leftButton.setup()
        return this
    }

    /**
     * The same as setLeftButton, applied to the right button.
     */
    fun setRightButton(setup: CapsuleButton.() -> Unit): StoItemPageBottomSheetDialogBuilder {
        binding.bottomBar.rightButton.setup()
        return this
    }
}
