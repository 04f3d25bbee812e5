/*
 * Renders a list row that previews a sub-category: a header with an image and title, plus up to
 * three product cards. The delegate casts the generic holder and model to its own types and passes
 * the model to the view holder's bind. The payload variant goes to
 * AdapterDelegateDefaults.bindDefaultWithPayloads. The view holder inflates its layout once, keeps
 * the three card bindings in a fixed array, and registers the header and card views with eventHub
 * when it is built. Each bind tints the header background with a color taken from the loaded
 * header bitmap, and hides any card that has no matching product.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageLoader
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemCategoryL2SubCateogryPreviewBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemCategoryL2SubCateogryPreviewProductBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegateDefaults
import com.yahoo.mobile.client.android.ecshopping.uimodels.CategoryL2SubCategoryPreviewProductUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.CategoryL2SubCategoryPreviewUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpBitmapUtils as BitmapUtils
import com.yahoo.mobile.client.android.ecshopping.util.DrawableUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class CategoryL2SubCategoryPreviewAdapterDelegate : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {
    /**
     * These casts are unchecked. A holder that onCreateViewHolder did not create, or a model of
     * another type, throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>) =
        onBindViewHolder(holder as L2SubCategoryPreviewViewHolder, model as CategoryL2SubCategoryPreviewUiModel)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>, payloads: List<*>) {
        AdapterDelegateDefaults.bindDefaultWithPayloads(this, holder, model, payloads)
    }

    fun onBindViewHolder(holder: L2SubCategoryPreviewViewHolder, item: CategoryL2SubCategoryPreviewUiModel) {
        // AdapterDelegateDefaults.bindDefault runs before holder.bind, so anything holder.bind
        // sets is applied after the default binding.
        AdapterDelegateDefaults.bindDefault(this, holder, item)
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): L2SubCategoryPreviewViewHolder {
        return L2SubCategoryPreviewViewHolder(parent)
    }

    class L2SubCategoryPreviewViewHolder(
        parent: ViewGroup
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_category_l2_sub_cateogry_preview, parent, false)
    ) {

        private val binding = ShpListitemCategoryL2SubCateogryPreviewBinding.bind(itemView)
        /**
         * The order of this array matters, because bind pairs index i with model.products[i].
         * product1 shows the first product and product3 shows the third.
         */
        private val productViewBindings: Array<ShpListitemCategoryL2SubCateogryPreviewProductBinding> = arrayOf(
            binding.product1,
            binding.product2,
            binding.product3
        )

        /**
         * Click views are registered once per holder in init, so rebinding a recycled holder does
         * not register them again.
         */
        init {
            eventHub {
                setClickableViews(
                    binding.headerWatchAll,
                    binding.product1.root,
                    binding.product2.root,
                    binding.product3.root
                )
            }
        }

        fun bind(model: CategoryL2SubCategoryPreviewUiModel?) {
            // A null or invalid model returns early and touches no view. A recycled holder then
            // keeps whatever an earlier bind put in it.
            if (model == null || !model.isValid()) return

            // Tint the header background with the theme color of the loaded header image
            binding.headerImage.setImageLoadingStatusListener(object : ECSuperImageLoader.ImageLoadingStatusListener {
                override fun onLoadStarted(placeholder: Drawable?) = Unit

                // The listener is replaced on every bind, so only the image loaded for the current
                // model tints the header. The bitmap can be null, and it is passed to
                // getThemeColor unchanged.
                override fun onResourceReady(resource: Bitmap?) {
                    val themeColor = BitmapUtils.getThemeColor(resource)
                    DrawableUtils.tintWithColor(binding.headerBg.background, themeColor)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) = Unit
            })

            binding.headerImage.load(model.image)
            binding.headerTitle.text = model.title

            // Worked example: with two products, indices 0 and 1 are filled, and product3 at i = 2
            // is set INVISIBLE. INVISIBLE keeps the card's space, so the row layout does not
            // shift. Products past the third are never shown.
            productViewBindings.forEachIndexed { i, productBinding ->
                if (i < model.products.size) {
                    // Each list element is cast to the product model. An element of any other type
                    // throws here.
                    val productModel = model.products[i] as CategoryL2SubCategoryPreviewProductUiModel
                    productBinding.image.load(productModel.image)
                    productBinding.title.text = productModel.title
                    // A null subTitle is replaced with an empty string, so a recycled card does
                    // not keep an earlier promotion text.
                    productBinding.promotionText.text = productModel.subTitle?: ""
                    productBinding.currentPrice.text = productModel.currentPrice
                    productBinding.marketPrice.text = productModel.marketPrice
                    // Visibility is reset to VISIBLE because a recycled holder may have this card
                    // hidden from an earlier bind.
                    productBinding.root.visibility = View.VISIBLE
                } else {
                    productBinding.root.visibility = View.INVISIBLE
                }
            }
        }
    }
}
