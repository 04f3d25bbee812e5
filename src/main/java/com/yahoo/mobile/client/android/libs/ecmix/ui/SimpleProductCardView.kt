/*
 * A card that inflates its product layout into itself, resolves a nested style resource from theme
 * attributes, and applies that style's guide offsets, image ratio, corner radius and title line
 * settings once at construction. bindTo then fills the image, title and price rows from a
 * SimpleProduct, and can be called again to rebind.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.StyleRes
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.getResourceIdOrThrow
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.base.databinding.EcsuperSimpleProductCardViewBinding
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * defStyleAttr defaults to a theme attribute, so a theme can choose the card style without each
 * layout naming it.
 */
class SimpleProductCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.simpleProductCardViewStyle
) : CardView(context, attrs, defStyleAttr) {

    /**
     * Property initializers run in declaration order before the init block, so the binding already
     * exists when init reads and adjusts its views.
     */
    private val binding =
        EcsuperSimpleProductCardViewBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Attributes resolve from the XML attrs first, then the style named by defStyleAttr in the
        // theme, then the library's default card style.
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.SimpleProductCardView,
            defStyleAttr,
            R.style.Widget_ECSuper_SimpleProductCardView
        )
        // Construction throws if no source defines simpleProductStyle, because
        // getResourceIdOrThrow has no fallback.
        val simpleProductStyle = SimpleProductStyle(
            context,
            styleResId = ta.getResourceIdOrThrow(R.styleable.SimpleProductCardView_simpleProductStyle)
        )
        // Only the nested style id is needed from this array; SimpleProductStyle reads that
        // style's values through its own TypedArray.
        ta.recycle()

        binding.contentGuideBegin.run {
            // Reassigning layoutParams, rather than only mutating them, makes the guideline
            // request a new layout; the cast requires the guidelines to sit inside a
            // ConstraintLayout.
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                guideBegin = simpleProductStyle.contentGuideBegin
            }
        }
        binding.contentGuideEnd.run {
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                guideEnd = simpleProductStyle.contentGuideEnd
            }
        }

        binding.pagerItemRecommendImg.run {
            val dimensionRatio = simpleProductStyle.imageDimensionRatio
            // Zero means the style gave no ratio, so the ratio from the layout is kept.
            if (dimensionRatio != 0F) {
                setDimensionRatio(simpleProductStyle.imageDimensionRatio)
            }
            setCornerRadius(simpleProductStyle.imageCornerRadius)
        }

        binding.pagerItemProductTitle.run {
            // A multiplier of 1 keeps normal line height, so only the extra pixel spacing from the
            // style is added.
            setLineSpacing(simpleProductStyle.descriptionSpacingExtra, 1f)
            setLines(simpleProductStyle.descriptionLines)
        }
    }

    fun bindTo(simpleProduct: SimpleProduct) {
        binding.pagerItemRecommendImg.load(simpleProduct.imageUrl)
        binding.pagerItemProductTitle.text = simpleProduct.title
        // With promo "$80" and original "$100", the main price shows "$80" and the original row
        // shows the formatted "$100". With no promo, the main price shows the original and the
        // original row is removed from layout.
        if (simpleProduct.promoPrice.isNullOrEmpty()) {
            binding.pagerItemProductPrice.text = simpleProduct.originalPrice
            binding.pagerItemProductOriginalPrice.visibility = GONE
        } else {
            binding.pagerItemProductPrice.text = simpleProduct.promoPrice
            binding.pagerItemProductOriginalPrice.run {
                visibility = VISIBLE
                text = string(R.string.ecsuper_simple_product_original_price, simpleProduct.originalPrice.toString())
            }
        }
    }

    /**
     * productId is carried for callers; bindTo does not read it.
     */
    data class SimpleProduct(
        val productId: String,
        val imageUrl: String,
        val title: CharSequence,
        val originalPrice: String?,
        val promoPrice: String? = null
    )

    /**
     * Every attribute defaults to zero when the nested style omits it.
     */
    private class SimpleProductStyle(
        context: Context,
        @StyleRes styleResId: Int
    ) {
        val contentGuideBegin: Int

        val contentGuideEnd: Int

        val imageCornerRadius: Int

        val imageDimensionRatio: Float

        val descriptionLines: Int

        val descriptionSpacingExtra: Float

        init {
            context.obtainStyledAttributes(styleResId, R.styleable.SimpleProductStyle).apply {
                // getDimension returns pixels as a Float, and toInt truncates toward zero.
                contentGuideBegin = getContentGuideBegin().toInt()
                contentGuideEnd = getContentGuideEnd().toInt()
                imageCornerRadius = getImageCornerRadius().toInt()
                imageDimensionRatio = getImageDimensionRatio()
                descriptionLines = getDescriptionLines()
                descriptionSpacingExtra = getDescriptionSpacingExtra()
            }.recycle()
        }

        private fun TypedArray.getContentGuideBegin() = getDimension(R.styleable.SimpleProductStyle_contentGuideBegin, 0F)

        private fun TypedArray.getContentGuideEnd() = getDimension(R.styleable.SimpleProductStyle_contentGuideEnd, 0F)

        private fun TypedArray.getImageCornerRadius() = getDimension(R.styleable.SimpleProductStyle_imageCornerRadius, 0F)

        /**
         * "16:9" yields 16 / 9 ≈ 1.78; a missing attribute yields 0F, which init treats as unset.
         * A string without two numeric parts makes the destructuring or toFloat throw.
         */
        private fun TypedArray.getImageDimensionRatio(): Float {
            val ratioString = getString(R.styleable.SimpleProductStyle_imageDimensionRatio)
            if (ratioString != null) {
                val (width, height) = ratioString.split(":").map(String::toFloat)
                return width / height
            }

            return 0F
        }

        private fun TypedArray.getDescriptionLines() = getInt(R.styleable.SimpleProductStyle_descriptionLines, 0)

        private fun TypedArray.getDescriptionSpacingExtra() =
            getDimension(R.styleable.SimpleProductStyle_descriptionSpacingExtra, 0F)
    }
}
