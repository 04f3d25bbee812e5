/*
 * Four-image module view whose inflated binding supplies a title and four image views kept in a
 * fixed order. That order is what maps data positions to images and clicked view ids back to
 * indexes. setData pushes the title and each grid's image URL into the views.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui.foursmallimagemodule

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.yahoo.mobile.client.android.libs.ecmix.base.databinding.EcsuperView4SmallImageModuleBinding
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView

class FourSmallImageModuleLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    class Data(
        val title: CharSequence,
        val grids: List<Grid>,
    )

    class Grid(
        val imageUrl: String,
        val link: String,
    )

    private val binding: EcsuperView4SmallImageModuleBinding = EcsuperView4SmallImageModuleBinding.inflate(LayoutInflater.from(context), this)

    private val imageViews: List<ECSuperImageView> = listOf(
        binding.image1,
        binding.image2,
        binding.image3,
        binding.image4,
    )

    /**
     * Returns -1 when the id belongs to none of the four images.
     */
    fun getClickedImageIndex(@IdRes viewId: Int): Int = imageViews.indexOfFirst { it.id == viewId }

    fun setData(data: Data) {
        setTitle(data.title)
        setImageUrls(data.grids.map { it.imageUrl })
    }

    fun setImageUrls(imageUrls: List<String>) {
        // Positions past the end of the list get null, so a two-URL list passes null to images 3
        // and 4, and URLs after the fourth are ignored.
        imageViews.forEachIndexed { index, view ->
            view.load(imageUrls.getOrNull(index))
        }
    }

    fun setTitle(text: CharSequence) {
        binding.title.text = text
    }

    fun getClickableViews(): List<View> = imageViews
}
