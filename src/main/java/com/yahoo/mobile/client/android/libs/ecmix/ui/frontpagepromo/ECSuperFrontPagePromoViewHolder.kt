/*
 * Binds a front-page promo model to a grid of image slots grouped into modules A, B, C and D1 to
 * D3, each wrapped in a ConstraintLayout Layer. bind checks each module against the displayTypes
 * set and passes it to bindModule, which shows a layer only when the item count equals its slot
 * count, or to bindModuleC, which accepts either nine or four items. For each bound ImageView,
 * bindItem loads the image and stores the item in the view's tag. The init block registers every
 * direct ImageView child of the root as clickable through eventHub.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui.frontpagepromo

import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.helper.widget.Layer
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.base.databinding.EcsuperItemFrontPagePromoBinding
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageLoader
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class ECSuperFrontPagePromoViewHolder(
    private val binding: EcsuperItemFrontPagePromoBinding,
    private val displayTypes: Set<ECSuperFrontPagePromoDisplayType> = setOf(
        ECSuperFrontPagePromoDisplayType.PROMO_A,
        ECSuperFrontPagePromoDisplayType.PROMO_B,
        ECSuperFrontPagePromoDisplayType.PROMO_C,
        ECSuperFrontPagePromoDisplayType.PROMO_D
    )
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Array order pairs item index with slot, and array size is the exact item count bindModule
     * requires: A 8, B 1, D1 4, D2 4, D3 3.
     */
    private val aViews = arrayOf(
        binding.a1,
        binding.a2,
        binding.a3,
        binding.a4,
        binding.a5,
        binding.a6,
        binding.a7,
        binding.a8
    )
    private val bViews = arrayOf(binding.b)
    private val cViews = arrayOf(
        binding.c0,
        binding.c1,
        binding.c2,
        binding.c3,
        binding.c4,
        binding.c5,
        binding.c6,
        binding.c7,
        binding.c8
    )
    private val d1Views = arrayOf(
        binding.d11,
        binding.d12,
        binding.d13,
        binding.d14
    )
    private val d2Views = arrayOf(
        binding.d21,
        binding.d22,
        binding.d23,
        binding.d24
    )
    private val d3Views = arrayOf(
        binding.d31,
        binding.d32,
        binding.d33
    )

    init {
        eventHub {
            // Only direct children of the root that are ImageViews are registered; ImageViews
            // nested inside other child views are not included.
            binding.root.children.filter { it is ImageView }.toList().toTypedArray().let {
                setClickableViews(*it)
            }
        }
    }

    private fun bindItem(promoItem: ECSuperFrontPagePromoItemUiModel, imageView: ImageView) {
        ECSuperEnvironment.imageLoader.loadImage(
            view = imageView,
            uri = Uri.parse(promoItem.imageUrl),
            config = ECSuperImageLoader.Config()
        )
        // The tag ties the view to the item currently shown in it and is replaced each time the
        // slot is rebound.
        imageView.tag = promoItem
    }

    private fun bindModule(
        module: List<ECSuperFrontPagePromoItemUiModel>?,
        layer: Layer,
        views: Array<ImageView>
    ) {
        // The count must match exactly: for example, a moduleA with 7 items hides the whole A
        // layer instead of leaving one slot empty.
        if (module.isNullOrEmpty() || module.size != views.size) {
            layer.visibility = View.GONE
        } else {
            layer.visibility = View.VISIBLE
            // Sizes are equal here, so zip binds every slot in the array.
            module.zip(views).forEach { (promoItem, imageView) ->
                bindItem(promoItem, imageView)
            }
        }
    }

    private fun bindModuleC(
        moduleC: List<ECSuperFrontPagePromoItemUiModel>?,
        layer: Layer,
        views: Array<ImageView>
    ) {
        if (moduleC.isNullOrEmpty()) {
            layer.visibility = View.GONE
        } else {
            // Any other size, such as 5, falls to the else branch and hides the layer.
            when (moduleC.size) {
                C_MODULE_ADDITIONAL_COUNT -> {
                    layer.visibility = View.VISIBLE
                    // Each slot is made visible again because a four-item bind on this recycled
                    // holder may have hidden c0 and c5 to c8.
                    moduleC.zip(views).forEach { (promoItem, imageView) ->
                        imageView.visibility = View.VISIBLE
                        bindItem(promoItem, imageView)
                    }
                }
                // Four items go only to c1 through c4 and the other five slots are hidden; the
                // nine-item branch makes every C slot visible again.
                C_MODULE_DEFAULT_COUNT -> {
                    layer.visibility = View.VISIBLE
                    arrayOf(
                        binding.c0,
                        binding.c5,
                        binding.c6,
                        binding.c7,
                        binding.c8
                    ).forEach {
                        it.visibility = View.GONE
                    }

                    arrayOf(
                        binding.c1,
                        binding.c2,
                        binding.c3,
                        binding.c4
                    ).let {
                        moduleC.zip(it).forEach { (promoItem, imageView) ->
                            bindItem(promoItem, imageView)
                        }
                    }
                }
                else -> {
                    layer.visibility = View.GONE
                }
            }
        }
    }

    /**
     * A null model hides all six layers whatever displayTypes holds. With a non-null model, a type
     * missing from displayTypes leaves its layers in their previous visibility.
     */
    internal fun bind(frontPagePromoUiModel: ECSuperFrontPagePromoUiModel?) {
        if (frontPagePromoUiModel == null) {
            binding.layerA.visibility = View.GONE
            binding.layerB.visibility = View.GONE
            binding.layerC.visibility = View.GONE
            binding.layerD1.visibility = View.GONE
            binding.layerD2.visibility = View.GONE
            binding.layerD3.visibility = View.GONE
        } else {
            if (displayTypes.contains(ECSuperFrontPagePromoDisplayType.PROMO_A)) {
                bindModule(frontPagePromoUiModel.moduleA, binding.layerA, aViews)
            }

            if (displayTypes.contains(ECSuperFrontPagePromoDisplayType.PROMO_B)) {
                bindModule(frontPagePromoUiModel.moduleB, binding.layerB, bViews)
            }

            if (displayTypes.contains(ECSuperFrontPagePromoDisplayType.PROMO_C)) {
                bindModuleC(frontPagePromoUiModel.moduleC, binding.layerC, cViews)
            }

            if (displayTypes.contains(ECSuperFrontPagePromoDisplayType.PROMO_D)) {
                // PROMO_D controls three layers that are checked independently, so D1 can show
                // while D3 is hidden.
                bindModule(frontPagePromoUiModel.moduleD1, binding.layerD1, d1Views)
                bindModule(frontPagePromoUiModel.moduleD2, binding.layerD2, d2Views)
                bindModule(frontPagePromoUiModel.moduleD3, binding.layerD3, d3Views)
            }
        }
    }

    companion object {
        private const val C_MODULE_ADDITIONAL_COUNT = 9
        private const val C_MODULE_DEFAULT_COUNT = 4
    }
}
