/*
 * Holds a product-compare row with a photo block and a compare button, and can anchor a feature
 * hint on that button. Construction passes the row and the button to the event hub as clickable
 * views. showFeatureHint acts only for the ProductCompareDd type. If the button is already laid
 * out with no layout pending, it shows the hint through MNCFeatureHintManager at once. Otherwise
 * it waits for the button's next layout pass and shows the hint then. Both paths need the hosting
 * activity's window and return quietly when none is found.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.featurecue.DefaultFeatureHintConfiguration
import com.yahoo.mobile.client.android.monocle.featurecue.MNCFeatureHintManager
import com.yahoo.mobile.client.android.monocle.featurecue.MNCFeatureHintType
import com.yahoo.mobile.client.android.monocle.featurecue.ProductCompareDdFeatureHintConfiguration
import com.yahoo.mobile.client.android.monocle.util.getActivity
import com.yahoo.mobile.client.android.monocle.view.PhotoBlock

class ProductCompareDdViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    internal val photoBlockView by lazy {
        itemView.findViewById<PhotoBlock>(R.id.ymnc_srp_product_compare_dd_photo_block)
    }
    private val compareButton by lazy {
        itemView.findViewById<MaterialButton>(R.id.ymnc_srp_product_compare_dd_button)
    }

    init {
        eventHub {
            setClickableViews(itemView, compareButton)
        }
    }

    /**
     * Any other type does nothing. Each call made before layout adds its own one-shot listener.
     */
    fun showFeatureHint(type: MNCFeatureHintType) {
        if (type == MNCFeatureHintType.ProductCompareDd) {
            // The hint is anchored to the button, so it needs settled bounds; a button not yet
            // laid out, or with a layout request pending, could report stale position and size.
            if (ViewCompat.isLaidOut(compareButton) && !compareButton.isLayoutRequested) {
                val window = compareButton.getActivity()?.window ?: return
                MNCFeatureHintManager.show(
                    compareButton,
                    window,
                    DefaultFeatureHintConfiguration(
                        compareButton.context,
                        listOf(ProductCompareDdFeatureHintConfiguration()),
                        ProductCompareDdFeatureHintListener(type)
                    ),
                    type
                )
            } else {
                // Defers the same show call until the button has gone through layout and has real
                // bounds.
                compareButton.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        // Unregistering first makes this one-shot, so later layout changes on the
                        // button do not show the hint again.
                        v.removeOnLayoutChangeListener(this)
                        val window = v.getActivity()?.window ?: return
                        MNCFeatureHintManager.show(
                            v,
                            window,
                            DefaultFeatureHintConfiguration(
                                v.context,
                                listOf(ProductCompareDdFeatureHintConfiguration()),
                                ProductCompareDdFeatureHintListener(type)
                            ),
                            type
                        )
                    }
                })
            }
        }
    }
}
