/*
 * Fills a brand promo card from one MainPromoBrand: a logo, a description text, up to three
 * product images and a rounded background in the brand's colour.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.LinearLayoutCompat
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoDsBrandmainPromoViewBinding
import com.yahoo.mobile.client.android.ecstore.models.MainPromoBrand

class DsBrandMainPromoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    private val binding = StoDsBrandmainPromoViewBinding.inflate(LayoutInflater.from(context), this, true)

    private val imageViews = listOf(
        binding.dsBrandmainPromoProduct1, binding.dsBrandmainPromoProduct2, binding.dsBrandmainPromoProduct3
    )

    fun setData(brand: MainPromoBrand) {
        binding.dsBrandmainPromoLogo.load(brand.mainImage)
        binding.dsBrandmainPromoTitleContent.text = brand.mainMarketDescription

        // zip stops at the shorter list. With fewer than three images, or none, the extra image
        // views are not reloaded and keep what they showed before.
        imageViews.zip(brand.itemImages?.take(3).orEmpty()).forEach { (imageView, url) ->
            imageView.load(url)
        }

        binding.dsBrandmainPromoView.run {
            // A new drawable is built on each call, and its cornerRadius is in pixels, not dp.
            background = GradientDrawable().apply {
                cornerRadius = 4f
                setColor(brand.getBackgroundColor())
            }
        }
    }
}
