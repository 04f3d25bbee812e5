/*
 * Shows a product's images in a RecyclerView, with the adapter itself acting as the mutable list
 * of image dimensions through the delegated data set. setData(product) refills that list and
 * notifies the view. Binding copies the adapter's scale type and blur flag onto each image view.
 * It then loads the URL of the widest image for that position, or clears the view when there is
 * none.
 */
package com.yahoo.mobile.client.android.monocle.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.model.MNCImageDimensions
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView
import kotlin.math.max

/**
 * Adapter for loading and displaying product images.
 */
class MNCProductImageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ConfigurableAdapter by DefaultConfigurableAdapter(),
    MutableList<MNCImageDimensions> by DefaultDataSet() {

  var product: MNCProduct? = null
    private set

  var currentPosition: Int = -1
  var shouldBlurImage: Boolean = false
  var scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_INSIDE
  /**
   * Only setData reads this, so a new value takes effect the next time a product is set.
   */
  var imageLimit = MAX_MULTI_IMAGE_FOR_PRE_CACHE

  private fun loadImageForPosition(imageView: MNCUriImageView, position: Int) {
    val imageSpec = getOrNull(position) ?: run {
      imageView.loadImage(null)
      return
    }
    val selectedImageDimensions = imageSpec.getMaxWidthImage()

    if (selectedImageDimensions == null) {
      imageView.loadImage(null)
    } else {
      imageView.loadImage(selectedImageDimensions.url)
    }
  }

  /**
   * Reports at least one item, so an empty list still shows one page. With size 0 the count is 1,
   * and position 0 binds with a null image.
   */
  override fun getItemCount(): Int = max(1, size)

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // This resolves to the imported setData extension by its arguments, not to setData(product).
    // It is skipped when the position has no image, as in the empty case.
    getOrNull(position)?.let { setData(holder, position, it) }

    if (holder is MNCProductImageViewHolder) {
      holder.imageView.apply {
        // These values are copied at each bind, so changing them only affects holders bound
        // afterwards.
        this.scaleType = this@MNCProductImageAdapter.scaleType
        this.shouldBlurImage = this@MNCProductImageAdapter.shouldBlurImage
      }.also {
        loadImageForPosition(it, position)
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val imageViewHolder = MNCProductImageViewHolder(parent)
    configuration.applyTo(imageViewHolder)

    return imageViewHolder
  }

  fun setData(product: MNCProduct) {
    this.product = product

    clear()
    addAll(product.getImages(imageLimit))

    notifyDataSetChanged()
  }

  companion object {
    const val MAX_MULTI_IMAGE_FOR_PRE_CACHE = 6
  }
}
