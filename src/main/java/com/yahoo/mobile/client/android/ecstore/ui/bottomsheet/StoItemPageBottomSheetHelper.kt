/*
 * Shows two item-page bottom sheets from a fragment: an addon chooser and a freebies list with
 * buy-now and add-to-cart buttons. Each show method builds its dialog with a builder, stores it in
 * bottomSheetDialog, then logs a display event through the tracker. Every close, submit or button
 * click ends in hideBottomSheetDialog, which dismisses the dialog and clears the reference. The
 * view binding is fetched on demand, so the freebies panel needs the fragment's view to exist when
 * it is shown.
 */
package com.yahoo.mobile.client.android.ecstore.ui.bottomsheet

import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentProductItemBinding
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.tracking.StoItemPageTracker
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoFreebieItemAdapter
import com.yahoo.mobile.client.android.ecstore.ui.showAsAddToCartButton
import com.yahoo.mobile.client.android.ecstore.ui.showAsBuyNowButton
import com.yahoo.mobile.client.android.libs.ecmix.ui.addons.ECSuperCheckableAddon
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * A removable/reuseable bottom sheet control, relies on its [fragment] to manage its life cycle
 */
internal class StoItemPageBottomSheetHelper(
    private val fragment: Fragment,
    private val tracker: StoItemPageTracker,
    private val getBinding: () -> StoFragmentProductItemBinding,
) {
    /**
     * The most recently shown dialog, or null once it has been hidden.
     */
    private var bottomSheetDialog: Dialog? = null

    /**
     * Resolved on every access through getBinding instead of being captured at construction, so it
     * follows the fragment's current view.
     */
    private val binding: StoFragmentProductItemBinding
        get() = getBinding()

    init {
        // Registers a fresh observer for each view lifecycle owner the fragment produces, so a
        // dialog that is still open is dismissed whenever that view is destroyed.
        fragment.viewLifecycleOwnerLiveData.observe(fragment) { owner ->
            owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    hideBottomSheetDialog()
                }
            })
        }
    }

    private fun createDividerItemDecoration(context: Context) =
        DividerItemDecoration(context, RecyclerView.VERTICAL).apply {
            setDrawable(drawable(R.drawable.ecsuper_square_divider_1dp, context))
        }

    /**
     * Repeated calls do nothing, because the first call sets the field to null.
     */
    private fun hideBottomSheetDialog() {
        bottomSheetDialog?.let {
            it.dismiss()
            bottomSheetDialog = null
        }
    }

    fun showAddonsPanel(
        addonList: List<ECSuperCheckableAddon>,
        doOnSubmit: (Set<String>) -> Unit,
    ) {
        val context = fragment.requireContext()
        val activity = fragment.requireActivity()

        // The builder's return value from show() is kept so later close paths can dismiss this
        // exact dialog.
        bottomSheetDialog = StoAddonChooserBottomSheetDialogBuilder(activity)
            .setAddonList(addonList)
            .doOnClickAddon {
                tracker.logClickAddonToggleButton(it)
            }
            .doOnSubmit {
                // The sheet is dismissed and cleared before the chosen addon id set is passed on
                // to doOnSubmit.
                hideBottomSheetDialog()
                doOnSubmit(it)
            }
            .setRecyclerViewDecoration(createDividerItemDecoration(context))
            .setCloseListener { hideBottomSheetDialog() }.show()
        // Logged once per call, after the dialog has been shown.
        tracker.logDisplayAddonsChooser()
    }

    fun showFreebiesPanel(
        freebieList: List<ECProductDetails.Freebie>,
        buyNowClickListener: View.OnClickListener,
        addToCartClickListener: View.OnClickListener,
    ) {
        // The freebie list is submitted before the adapter reaches the dialog's recycler view.
        val adapter = StoFreebieItemAdapter().apply {
            submitList(freebieList)
        }
        val context = fragment.requireContext()
        val itemPageBottomBar = binding.productItemBottomBar
        val activity = fragment.requireActivity()
        bottomSheetDialog = StoItemPageBottomSheetDialogBuilder(activity)
            .setLeftButton {
                showAsBuyNowButton()
                // A click closes the sheet first, then forwards the same clicked view to the
                // caller's listener.
                throttle.setOnClickListener {
                    hideBottomSheetDialog()
                    buyNowClickListener.onClick(it)
                }
                // Mirrors the page's bottom bar: the sheet's buy-now button appears only when the
                // page's own buy-now button is VISIBLE. Both INVISIBLE and GONE map to GONE here.
                visibility = if (itemPageBottomBar.buyNowButton.visibility == View.VISIBLE) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            .setRightButton {
                showAsAddToCartButton()
                throttle.setOnClickListener {
                    hideBottomSheetDialog()
                    addToCartClickListener.onClick(it)
                }
                // Follows the same rule as the left button, using the page's add-to-cart button.
                visibility = if (itemPageBottomBar.addToCartButton.visibility == View.VISIBLE) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            .setTitle(R.string.sto_product_freebies_title)
            .setSubTitle(string(R.string.sto_product_freebies_sub_title))
            .setRecyclerViewAdapter(adapter)
            .setRecyclerViewDecoration(createDividerItemDecoration(context))
            .setCloseListener {
                hideBottomSheetDialog()
            }.show()
        // Logged once per call, after the freebies dialog has been shown.
        tracker.logDisplayFreebiesPanel()
    }
}
