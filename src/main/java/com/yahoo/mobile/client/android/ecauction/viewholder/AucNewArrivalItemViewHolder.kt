/*
 * Binds one product card in the new-arrivals-from-favorite-sellers list, filling in the image,
 * adult mask, title, sale-type tag, price, like state, store name and seller logo. At construction
 * it registers the root and the store row as clickable. It also wires the like button to an
 * ItemLikeEventDelegate that forwards like events to the given listener. bind must call setData
 * first, because updateLikeState reads the product back from configuration.data and ignores ids
 * that do not match it. Seller logo URLs come from a shared avatarMap keyed by seller id and are
 * then cached on the ui model.
 */
package com.yahoo.mobile.client.android.ecauction.viewholder

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemNewArrivalsFromFavoriteSellersBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.FollowedItemsManager
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractLikeEventDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.ItemLikeEventDelegate
import com.yahoo.mobile.client.android.ecauction.models.uimodel.NewArrivalUiModel
import com.yahoo.mobile.client.android.ecauction.util.getBidTagSpec
import com.yahoo.mobile.client.android.ecauction.util.getDirectBuyTagSpec
import com.yahoo.mobile.client.android.ecauction.util.extension.formattedPriceDesc
import com.yahoo.mobile.client.android.ecauction.util.extension.loadAvatar
import com.yahoo.mobile.client.android.libs.ecmix.utils.getThousandCountString
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.load
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import java.util.concurrent.ConcurrentHashMap

class AucNewArrivalItemViewHolder(
    private val binding: AucListitemNewArrivalsFromFavoriteSellersBinding,
    private val avatarMap: ConcurrentHashMap<String, String>,
    activity: FragmentActivity,
    likeEventListener: AbstractLikeEventDelegate.OnLikeEventListener<NewArrivalUiModel>
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Assigned once in init, after the clickable views are configured.
     */
    private val likeEventDelegate: ItemLikeEventDelegate<NewArrivalUiModel>
    /**
     * Lazy, so each tag spec is built from the context on first use and reused on every later bind
     * of this holder.
     */
    private val directBuyTagSpec: Tag.Spec by lazy { binding.root.context.getDirectBuyTagSpec() }
    private val bidTagSpec: Tag.Spec by lazy { binding.root.context.getBidTagSpec() }

    init {
        config {
            eventHub.setClickableViews(binding.root, binding.storeRow)
        }
        likeEventDelegate = ItemLikeEventDelegate.Builder<NewArrivalUiModel>(activity, binding.btnLike)
            .setOnLikeEventListener(likeEventListener)
            .build()
        binding.btnLike.setEventListener(likeEventDelegate)
    }

    private fun updateLikeState(itemId: String?, isLiked: Boolean, likeCount: String?) {
        // Guards against stale updates: if this holder was rebound from product A to product B, a
        // call carrying A's id returns here and leaves B's views untouched.
        val item = configuration.data as? MNCProduct ?: return
        val id = item.id ?: return
        if (itemId != id) return
        binding.tvLikeCount.apply {
            isActivated = isLiked
            text = likeCount
        }
        binding.btnLike.apply {
            isActivated = isLiked
            // A running animation on the button is cleared only when the item becomes liked;
            // unliking leaves any animation alone.
            if (isLiked) {
                clearAnimation()
            }
        }
    }

    fun bind(uiModel: NewArrivalUiModel) {
        val product = uiModel.mncProduct
        setData(absoluteAdapterPosition, product)
        // The delegate gets the ui model and product id so that like events report which item they
        // concern.
        likeEventDelegate.setLikeTargetInfo(uiModel, product.id)
        // Stores the current adapter position on the like button under the auc_adapter_position
        // tag key.
        binding.btnLike.setTag(R.id.auc_adapter_position, absoluteAdapterPosition)

        binding.ivProductPic.load(product.getDefaultImageUrl(), product.isAdultProduct)
        binding.restrictedItemMask.visibility = if (product.isAdultProduct) View.VISIBLE else View.GONE
        binding.tvTitle.text = product.getTitle()
        binding.tagType.apply {
            // The tag shows only when the product has options; its spec is the bid tag for bid
            // products and the direct-buy tag otherwise.
            visibility = if (product.options.isNotEmpty()) View.VISIBLE else View.GONE
            spec = if (product.isBid()) bidTagSpec else directBuyTagSpec
        }
        binding.tvPrice.text = product.formattedPriceDesc()
        // The liked flag comes from FollowedItemsManager rather than from the product, while the
        // count comes from the product.
        val isLiked = FollowedItemsManager.hasItem(product.id)
        updateLikeState(product.id, isLiked, product.likeCount.getThousandCountString())

        binding.storeName.text = product.extra?.seller?.storeName

        // The map is consulted only while the model has no logo URL; if the map has no entry, the
        // URL stays null and the lookup is tried again on the next bind.
        if (uiModel.sellerLogoUrl == null) {
            product.extra?.seller?.id.orEmpty().let { id ->
                uiModel.sellerLogoUrl = avatarMap[id]
            }
        }
        binding.storeLogoIv.loadAvatar(uiModel.sellerLogoUrl)
    }

    fun isRootView(view: View): Boolean {
        // Identity comparison, so only this holder's own root view matches.
        return view === binding.root
    }

    fun isStoreRow(view: View): Boolean {
        // Also identity, so a click on a child view inside the store row does not match.
        return view === binding.storeRow
    }
}
