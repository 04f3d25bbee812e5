/*
 * Shows a bottom-sheet dialog that lists colors and reports the tapped color back to the caller.
 * The adapter is created once per controller and is reused by every `show` call. Clicks on its
 * view holders go to `AllColorsItemClickListener`, which dismisses `allColorsDialog` and invokes
 * `onColorClickedCallback`; `show` sets both of these fields. A lifecycle observer clears both on
 * ON_DESTROY.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.helper

import android.app.Dialog
import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineColor
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter.ShpAiMagazineAllColorsAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineColorUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.ShpAiMagazineAllColorsBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetHeightCalculator
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

/**
 * A helper class dedicated to hold logics for handling show all colors fragment dialog.
 */
class ShpAiMagazineAllColorsDialogController(lifecycle: Lifecycle) {

    /**
     * Shared across `show` calls; each call replaces its contents through `submitList`.
     */
    private val adapter: ShpAiMagazineAllColorsAdapter = ShpAiMagazineAllColorsAdapter()

    @VisibleForTesting
    internal var allColorsDialog: Dialog? = null

    @VisibleForTesting
    internal var onColorClickedCallback: ((shpAiMagazineColorUIModel: ShpAiMagazineColorUIModel) -> Unit)? = null

    init {
        // Click handling is registered only once, at construction, so every dialog built later
        // reuses this listener.
        adapter.eventHub {
            setOnClickListener(
                ShpAiMagazineAllColorsAdapter.AIMagazineAllColorsViewHolder::class.java,
                AllColorsItemClickListener(this@ShpAiMagazineAllColorsDialogController)
            )
        }

        // On ON_DESTROY, the callback and the dialog are dropped so neither outlives the lifecycle
        // owner.
        lifecycle.addObserver(
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    release()
                }
            }
        )
    }

    private fun release() {
        onColorClickedCallback = null
        allColorsDialog?.dismiss()
        allColorsDialog = null
    }

    fun show(
        context: Context,
        colors: List<ShpAiMagazineColor>,
        heightCalculator: ECSuperBottomSheetHeightCalculator.Default,
        callback: ((shpAiMagazineColorUIModel: ShpAiMagazineColorUIModel) -> Unit)? = null
    ) {
        // This is stored before the dialog is built, so a click always sees the callback from the
        // latest call. With a null callback, a click only dismisses the dialog.
        onColorClickedCallback = callback

        val items = ShpAiMagazineColorUIModel.fromDataModel(colors)
        adapter.submitList(items)
        // The close listener reads the field when it is clicked, so it dismisses whichever dialog
        // the field holds at that moment.
        allColorsDialog =
            ShpAiMagazineAllColorsBottomSheetDialogBuilder(context)
                .setCloseClickListener { allColorsDialog?.dismiss() }
                .setRecyclerViewAdapter(adapter)
                .setFixedHeight(heightCalculator)
                .build()

        allColorsDialog?.show()
    }
}
