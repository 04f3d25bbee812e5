/*
 * Builds a bottom sheet that lists checkable addons, flips an addon's checked state on tap and
 * hands the chosen addon ids to a submit callback. A tap travels from the adapter's event hub to
 * the click listener. The listener first runs the optional click callback, then swaps in a copy of
 * the tapped item with its flag flipped, and once the adapter commits that list it refreshes the
 * subtitle count. The adapter's current list is the only selection state, and both the count and
 * the submitted id set are read from it.
 */
package com.yahoo.mobile.client.android.ecstore.ui.bottomsheet

import android.app.Activity
import android.graphics.Typeface
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.ui.showAsSubmitButton
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoAddonAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoAddonViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.ui.addons.ECSuperCheckableAddon
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs

class StoAddonChooserBottomSheetDialogBuilder(private val activity: Activity) : StoItemPageBottomSheetDialogBuilder(
    activity
) {
    /**
     * Set by doOnClickAddon; it runs before the flag flips, so it receives the item with its old
     * checked state.
     */
    private var performActionOnClickAddon: ((ECSuperCheckableAddon) -> Unit)? = null
    internal val addonAdapter = StoAddonAdapter()

    private val onAddonClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val position = event.holder.adapterPosition
            // A holder being removed or rebound reports no position, and indexing the list with it
            // would fail.
            if (position == RecyclerView.NO_POSITION) return
            val data = event.holder.configuration.data as? ECSuperCheckableAddon ?: return
            performActionOnClickAddon?.invoke(data)
            // Toggles the tapped row, so a checked item becomes unchecked and an unchecked one
            // becomes checked.
            updateCheckedState(position, !data.isChecked) {
                updateSelectedCount()
            }
        }
    }

    init {
        setTitle(R.string.sto_product_addons_module_title)
        addonAdapter.eventHub {
            setOnClickListener(StoAddonViewHolder::class.java, onAddonClicked)
        }
        setRecyclerViewAdapter(addonAdapter)
        setLeftButton {
            showAsSubmitButton()
            visibility = View.VISIBLE
        }
    }

    private fun updateCheckedState(position: Int, isChecked: Boolean, onAdded: () -> Unit) {
        val list = addonAdapter.currentList

        // Copies the item instead of changing it in place, so the list diff sees a changed item
        // and rebinds that row.
        val updatedItem = list[position].copy(isChecked = isChecked)
        val updatedList = list.toMutableList().apply {
            this[position] = updatedItem
        }

        // The callback runs only after the new list is committed, so the count it triggers reads
        // the updated states.
        addonAdapter.submitList(updatedList) { onAdded() }
    }

    internal fun updateSelectedCount() {
        // With three items of which two are checked, count is 2 and the subtitle is highlighted.
        val count = addonAdapter.currentList.count { it.isChecked }
        setSubTitle(string(R.string.sto_product_addons_chosen_item_count, count))

        // Highlight the subtitle while at least one addon is selected
        with(subTitle) {
            if (count > 0) {
                setTextColor(activity.styledAttrs.getColor(R.attr.textPrimary))
                setTypeface(null, Typeface.BOLD)
            } else {
                setTextColor(activity.styledAttrs.getColor(R.attr.textTertiary))
                setTypeface(null, Typeface.NORMAL)
            }
        }
    }

    fun doOnClickAddon(listener: (ECSuperCheckableAddon) -> Unit): StoAddonChooserBottomSheetDialogBuilder {
        performActionOnClickAddon = listener
        return this
    }

    fun doOnSubmit(performAction: (Set<String>) -> Unit): StoAddonChooserBottomSheetDialogBuilder {
        setLeftButton {
            // Reads the list at click time: items A (checked), B and C (checked) yield the ids of
            // A and C, and duplicate ids collapse into one.
            throttle.setOnClickListener {
                val selectedAddon = addonAdapter.currentList
                    .filter { item -> item.isChecked }
                    .map { ecAddon -> ecAddon.data.id }
                    .toSet()
                performAction.invoke(selectedAddon)
            }
        }

        return this
    }

    fun setAddonList(list: List<ECSuperCheckableAddon>): StoAddonChooserBottomSheetDialogBuilder {
        // Refreshing the count after the list is applied makes the subtitle reflect any items that
        // arrive already checked.
        addonAdapter.submitList(list) {
            updateSelectedCount()
        }

        return this
    }

}
