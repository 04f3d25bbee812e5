/*
 * Shows bank promotions as a horizontally scrolling list that draws its rows through a list
 * adapter and spaces them with a private item decoration. Callers pass each new list to
 * setBankPromotions, which hands it to the adapter's submitList. The decoration gives every row
 * the same top and bottom gap. Only the first row gets a left gap, so the space between rows comes
 * from each row's right gap.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.models.BankPromotion
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoBankPromotionListAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

import java.lang.ref.WeakReference

class BankPromotionsLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RecyclerView(context, attrs, defStyleAttr) {

    private class ProductBankPromotionItemDecoration : ItemDecoration() {

        private val edgeSpace = getDpInt(12)
        private val inBetweenSpace = getDpInt(8)


        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
            val adapterPosition = parent.getChildAdapterPosition(view)

            // A view with no adapter position gets no offsets, so its rect stays at zero.
            if (adapterPosition == NO_POSITION) return

            outRect.top = edgeSpace
            outRect.bottom = edgeSpace

            // With one row, this first branch wins, so the right gap is 8dp, not the doubled 16dp.
            // For example, the first row gets 16dp on the left and 8dp on the right.
            if (adapterPosition == 0) {
                outRect.left = inBetweenSpace * 2
                outRect.right = inBetweenSpace
            } else if (adapterPosition == state.itemCount - 1) {
                outRect.right = inBetweenSpace * 2
            } else {
                outRect.right = inBetweenSpace
            }
        }
    }

    private val promotionListAdapter: StoBankPromotionListAdapter

    init {
        promotionListAdapter = StoBankPromotionListAdapter()

        // In edit mode, the view's context is stored in ContextRegistry as the application context
        // reference.
        if (isInEditMode) {
            ContextRegistry.setApplicationContextRef(WeakReference(context))
        }

        // With no item animator, list updates apply without change animations.
        itemAnimator = null
        layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        addItemDecoration(ProductBankPromotionItemDecoration())

        adapter = promotionListAdapter
    }

    fun setBankPromotions(bankPromotions: List<BankPromotion>) {
        promotionListAdapter.submitList(bankPromotions)
    }
}
