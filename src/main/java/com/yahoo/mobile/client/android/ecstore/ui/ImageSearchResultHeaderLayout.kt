/*
 * Header above image search results, showing the result count, the searched image, a category name
 * and a horizontal category strip. Each setter writes straight into the inflated binding views.
 * The only state kept is the last image Uri, which is used to skip reloading the same image.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemHeaderImageSearchResultBinding
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/** Header of product list in Image Search result page */
class ImageSearchResultHeaderLayout
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
  private val binding =
      StoItemHeaderImageSearchResultBinding.inflate(LayoutInflater.from(context), this, true)

  private var searchImageUri: Uri? = null

  fun setProductCount(productCount: Int) {
    binding.imageSearchResultCount.text =
        string(R.string.sto_image_search_result_count, productCount)
  }

  fun setSearchImageUrl(imageUri: Uri) {
    // Uri equality skips loading again when the same image is set twice.
    if (searchImageUri == imageUri) return
    searchImageUri = imageUri

    binding.imageSearchImage.loadFile(imageUri)
  }

  fun updateItems(categoryList: List<Category>, selectedCategoryId: String?) {
    binding.categoryLayout.updateItems(
        categoryList,
        categoryList.indexOfFirst { category: Category -> category.categoryId == selectedCategoryId }
    )
    // An empty list collapses the strip so it takes no space.
    binding.categoryLayout.visibility = if (categoryList.isEmpty()) GONE else VISIBLE
  }

  fun getImageContainer(): View {
    return binding.imageSearchImageContainer
  }

  fun setCategoryName(categoryName: String?) {
    binding.imageSearchCategory.text = categoryName
  }

  fun setOnItemClickListener(onItemClickListener: StoHorizontalScrollLayout.HorizontalScrollLayoutListener?) {
    binding.categoryLayout.setOnItemClickListener(onItemClickListener)
  }
}
