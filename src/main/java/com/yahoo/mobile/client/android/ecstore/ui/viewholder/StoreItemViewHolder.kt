/*
 * Binds a favorite-store row from a StoreCollection: bindTo runs five steps that set the name, the
 * new item count, the promotion count, the icon and the promotion badge. The two count lines share
 * one pattern, the number in blue followed by a label string. Each step writes its view on every
 * call, falling back to an error string, an empty text, a default icon or a hidden badge, so a
 * recycled row keeps nothing from its previous store. The whole row is both the click and the
 * long-click target.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemFavoriteStoreBinding
import com.yahoo.mobile.client.android.ecstore.models.StoreCollection
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoreItemViewHolder(private val binding: StoItemFavoriteStoreBinding) : BaseViewHolder(binding.root) {
    fun bindTo(storeCollection: StoreCollection) {
        showStoreName(storeCollection)
        showNewItemCount(storeCollection)
        showPromotionCount(storeCollection)
        showStoreIcon(storeCollection)
        showPromotionBadge(storeCollection)
    }

    private fun showStoreName(storeCollection: StoreCollection) {
        // A missing store or store name shows the error string instead of leaving the previous
        // name in place.
        binding.listitemFavoritestoreStorename.text =
            storeCollection.store?.storeName ?: R.string.sto_error_unable_to_show_store_name.string()
    }

    private fun showNewItemCount(storeCollection: StoreCollection) {
        val goldText = storeCollection.itemCount.toString()
        val text = SpannableStringBuilder()
            .append(goldText).append(" ")
            .append(R.string.sto_frg_favstore_favstore_newitems.string())
        // For an item count of 12 the text is "12 " plus the label and the span covers indices 0
        // to 2, so only the digits turn blue; the exclusive flags keep text added at either edge
        // out of the span.
        text.setSpan(ForegroundColorSpan(R.color.sto_blue.color()), 0, goldText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.listitemFavoritestoreNewitems.text = text
    }

    private fun showPromotionCount(storeCollection: StoreCollection) {
        val goldText = storeCollection.store?.promotionCount?.toString()
        // With no store or no promotion count the text is cleared, so a recycled row does not keep
        // the previous store's text.
        if (goldText != null) {
            val text = SpannableStringBuilder()
                .append(goldText).append(" ")
                .append(R.string.sto_frg_favstore_favstore_promotions.string())
            text.setSpan(ForegroundColorSpan(R.color.sto_blue.color()), 0, goldText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.listitemFavoritestorePromotions.text = text
        } else {
            binding.listitemFavoritestorePromotions.text = ""
        }
    }

    private fun showStoreIcon(storeCollection: StoreCollection) {
        val iconUrl = storeCollection.store?.iconUrl
        // A null or empty URL falls back to the bundled default store icon.
        if (iconUrl.isNullOrEmpty()) {
            binding.storeIcon.loadResource(R.drawable.sto_icon_store_defaulticon)
        } else {
            binding.storeIcon.load(iconUrl)
        }
    }

    private fun showPromotionBadge(storeCollection: StoreCollection) {
        val store = storeCollection.store
        val promotions = store?.promotions
        // The badge needs a non-null promotions list and the ViewUtils check against the previous
        // app launch time; both branches set visibility, so a reused row is reset.
        if (promotions != null &&
            ViewUtils.shouldShowNewPromotionBadge(store, ECStoreApplication.sPreviousAppLaunchTime)
        ) {
            binding.storeRedDot.setVisibility(View.VISIBLE)
        } else {
            binding.storeRedDot.setVisibility(View.GONE)
        }
    }

    fun showDivider(isVisible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden divider takes up no space in the row.
        binding.storeBottomDivider.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun getClickableViews(): Array<View> {
        return arrayOf(itemView)
    }

    override fun getLongClickableViews(): Array<View> {
        return arrayOf(itemView)
    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself.
     */
    constructor(parent: ViewGroup) : this(
        StoItemFavoriteStoreBinding.inflate(LayoutInflater.from(parent.context), parent, false))
}
