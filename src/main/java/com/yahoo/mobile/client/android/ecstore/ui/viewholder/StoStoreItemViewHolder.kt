/*
 * Shows one favorite-store row built from a StoreCollection. bindTo fills the name, new-item
 * count, promotion count, icon and red dot, and each helper writes its view on every call, so
 * recycled rows don't keep old data. Counts are built as spans in which only the number is
 * sto_blue. Callers can later change the bottom divider and the red dot without a rebind. The
 * whole row is passed to eventHub for both click and long click.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemFavoriteStoreBinding
import com.yahoo.mobile.client.android.ecstore.models.StoreCollection
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoStoreItemViewHolder(private val binding: StoItemFavoriteStoreBinding) : RecyclerView.ViewHolder(binding.root) {

    init {
        eventHub {
            setClickableViews(itemView)
            setLongClickableViews(itemView)
        }
    }

    private fun showStoreName(collection: StoreCollection) {
        // A missing store or store name shows an error string instead of leaving the view blank.
        binding.listitemFavoritestoreStorename.text =
            collection.store?.storeName ?: string(R.string.sto_error_unable_to_show_store_name)
    }

    private fun showNewItemCount(collection: StoreCollection) {
        val itemCount = collection.itemCount.toString()

        val spanBuilder = SpannableStringBuilder()
            .append(itemCount).append(" ")
            .append(string(R.string.sto_frg_favstore_favstore_newitems))
        val spanColor = ForegroundColorSpan(color(R.color.sto_blue))
        // The span covers only the count digits. For a count of 12, the text is "12 " plus the
        // label, and indices 0 to 2 are blue.
        spanBuilder.setSpan(spanColor, 0, itemCount.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.listitemFavoritestoreNewitems.text = spanBuilder
    }

    private fun showPromotionCount(collection: StoreCollection) {
        // With no store or no promotion count the view is cleared, so a recycled holder does not
        // keep the previous store's text.
        val promotionCount = collection.store?.promotionCount?.toString() ?: run {
            binding.listitemFavoritestorePromotions.text = ""
            return
        }
        val spanBuilder = SpannableStringBuilder()
            .append(promotionCount)
            .append(" ")
            .append(string(R.string.sto_frg_favstore_favstore_promotions))
        val spanColor = ForegroundColorSpan(color(R.color.sto_blue))
        spanBuilder.setSpan(spanColor, 0, promotionCount.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.listitemFavoritestorePromotions.text = spanBuilder
    }

    private fun showStoreIcon(collection: StoreCollection) {
        val iconUrl = collection.store?.iconUrl

        if (iconUrl.isNullOrEmpty()) {
            binding.storeIcon.loadResource(R.drawable.sto_icon_store_defaulticon)
        } else {
            binding.storeIcon.load(iconUrl)
        }
    }

    private fun showPromotionBadge(collection: StoreCollection) {
        // Both conditions must hold: a non-null promotions value, and
        // ViewUtils.shouldShowNewPromotionBadge given the previous app launch time. Because of &&,
        // the ViewUtils call is skipped when promotions is null.
        val showPromoBadge = collection.store?.promotions != null &&
            ViewUtils.shouldShowNewPromotionBadge(collection.store, ECStoreApplication.sPreviousAppLaunchTime)

        binding.storeRedDot.visibility = if (showPromoBadge) View.VISIBLE else View.GONE
    }

    fun bindTo(storeCollection: StoreCollection) {
        showStoreName(storeCollection)
        showNewItemCount(storeCollection)
        showPromotionCount(storeCollection)
        showStoreIcon(storeCollection)
        showPromotionBadge(storeCollection)
    }

    /**
     * 更新底部分隔线的显示
     */
    fun showDivider(visible: Boolean) {
        binding.storeBottomDivider.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun updateRedDot(show: Boolean) {
        // Acts only when the requested state differs from the current visibility, so a repeated
        // call with the same state causes no invalidate.
        if ((binding.storeRedDot.visibility == View.VISIBLE) != show) {
            binding.storeRedDot.visibility = if (show) {
                View.VISIBLE
            } else {
                View.GONE
            }
            binding.storeRedDot.invalidate()
        }
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the item view itself.
     */
    constructor(parent: ViewGroup) : this(
        StoItemFavoriteStoreBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )
}
