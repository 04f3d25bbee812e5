/*
 * Shows a bottom-sheet dialog of colors and reports the tapped color through a callback. A single
 * adapter is created with the controller and reused by every call to show. show stores the
 * callback, loads the colors into the adapter and builds and shows a new dialog. Tapping a color
 * closes the dialog and then passes the color to the stored callback. When the given lifecycle
 * reaches ON_DESTROY, the callback is cleared and any open dialog is closed.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.helper

import android.app.Dialog
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineColor
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter.AIMagazineAllColorsAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineColorUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.ShpAiMagazineAllColorsBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class AIMagazineAllColorsDialogController(
    lifecycle: Lifecycle
) {
    /**
     * The click handler reads allColorsDialog and onColorClickedCallback when a tap happens, so it
     * always uses whatever the latest show call stored. The dialog is closed before the callback
     * runs. A holder whose data is not an AIMagazineColorUIModel only closes the dialog.
     */
    private val adapter = AIMagazineAllColorsAdapter().also { adapter ->
        adapter.eventHub {
            setOnClickListener<AIMagazineAllColorsAdapter.AIMagazineAllColorsViewHolder>(
                object : OnViewHolderClickListener {
                    override fun onClicked(event: ViewHolderEvent) {
                        allColorsDialog?.dismiss()
                        (event.holder.configuration.data as? AIMagazineColorUIModel)?.also { clickedColor ->
                            onColorClickedCallback?.invoke(clickedColor)
                        }
                    }
                }
            )
        }
    }

    /**
     * The observer is added once, during construction. Only ON_DESTROY triggers cleanup, and every
     * other lifecycle event is ignored.
     */
    init {
        lifecycle.addObserver(
            LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_DESTROY -> release()
                    else -> Unit
                }
            }
        )
    }

    /**
     * The callback is cleared before the dialog is dismissed, so nothing is invoked during
     * teardown. The reference is then dropped so the Dialog and its Context are not held.
     */
    private fun release() {
        onColorClickedCallback = null
        allColorsDialog?.dismiss()
        allColorsDialog = null
    }

    private var onColorClickedCallback: ((AIMagazineColorUIModel) -> Unit)? = null
    private var allColorsDialog: Dialog? = null

    /**
     * Each call replaces the stored callback and the adapter's list, then builds a new dialog. If
     * build returns null, nothing is shown and allColorsDialog becomes null.
     */
    fun show(
        context: Context,
        colors: List<AIMagazineColor>,
        onColorClickedCallback: ((AIMagazineColorUIModel) -> Unit)? = null
    ) {
        this.onColorClickedCallback = onColorClickedCallback
        adapter.submitList(AIMagazineColorUIModel.fromDataModel(colors))
        allColorsDialog = ShpAiMagazineAllColorsBottomSheetDialogBuilder(context)
            .setCloseClickListener {
                allColorsDialog?.dismiss()
            }
            .setRecyclerViewAdapter(adapter)
            .build()
            ?.also { dialog ->
                dialog.show()
            }
    }
}
