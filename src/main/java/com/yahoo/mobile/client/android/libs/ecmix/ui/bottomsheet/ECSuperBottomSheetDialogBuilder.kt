package com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Px
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Builds a [BottomSheetDialog] around one content view. With a fixed height the sheet opens fully
 * expanded at that height and skips the collapsed state.
 */
open class ECSuperBottomSheetDialogBuilder(private val context: Context) {

    private var contentView: View? = null

    @Px
    private var fixedHeight: Int = 0

    private var dialog: BottomSheetDialog? = null

    fun setContentView(view: View): ECSuperBottomSheetDialogBuilder {
        contentView = view
        return this
    }

    /**
     * The dialog to build around the content view, instead of a plain [BottomSheetDialog].
     */
    fun setDialog(dialog: BottomSheetDialog): ECSuperBottomSheetDialogBuilder {
        this.dialog = dialog
        return this
    }

    fun setFixedHeight(@Px height: Int): ECSuperBottomSheetDialogBuilder {
        fixedHeight = height
        return this
    }

    fun setFixedHeight(heightCalculator: ECSuperBottomSheetHeightCalculator): ECSuperBottomSheetDialogBuilder =
        setFixedHeight(heightCalculator.height)

    open fun build(): Dialog {
        val dialog = dialog ?: BottomSheetDialog(context)
        contentView?.let { view ->
            // A view kept by the builder can only have one parent: take it from an earlier dialog.
            (view.parent as? ViewGroup)?.removeView(view)
            if (fixedHeight > 0) {
                dialog.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fixedHeight))
            } else {
                dialog.setContentView(view)
            }
        }
        if (fixedHeight > 0) {
            dialog.behavior.peekHeight = fixedHeight
            dialog.behavior.skipCollapsed = true
            dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    /**
     * Gives the dialog's window the owners that composable content looks up in the view tree.
     */
    fun build(lifecycleOwner: LifecycleOwner, savedStateRegistryOwner: SavedStateRegistryOwner): Dialog {
        val dialog = build()
        dialog.window?.decorView?.let { decorView ->
            decorView.setViewTreeLifecycleOwner(lifecycleOwner)
            decorView.setViewTreeSavedStateRegistryOwner(savedStateRegistryOwner)
        }
        return dialog
    }

    fun show(): Dialog = build().also { it.show() }

    /**
     * Shows the dialog while [fragment] is added, and dismisses it when the fragment's view (or the
     * fragment, before it has a view) is destroyed. Returns null when the fragment is not added.
     */
    fun show(fragment: Fragment): Dialog? {
        if (!fragment.isAdded) {
            return null
        }
        val dialog = build()
        val owner: LifecycleOwner = fragment.viewLifecycleOwnerLiveData.value ?: fragment
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.lifecycle.removeObserver(this)
                    dialog.dismiss()
                }
            }
        })
        dialog.show()
        return dialog
    }
}
