package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView

/**
 * Pages of plain images, one image URL a page.
 */
class ShpSimpleImagePagerAdapter(private val images: List<String>) : PagerAdapter() {

    /**
     * The corner and ratio settings are read only when a page is created.
     */
    private var cornerRadius = 0

    /**
     * Width to height ratio of each page; 0 or less keeps the image view's own measuring.
     */
    var viewAspectRatio = -1F

    fun setCornerRadius(radius: Int) {
        cornerRadius = radius
    }

    override fun getCount(): Int = images.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ECSuperImageView(container.context).apply {
            setCornerRadius(this@ShpSimpleImagePagerAdapter.cornerRadius)
            if (viewAspectRatio > 0) {
                setDimensionRatio(viewAspectRatio)
            }
            load(images[position])
        }
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
