package com.yahoo.mobile.client.android.ecshopping.deputy

import android.os.Parcelable
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpImages
import kotlinx.parcelize.Parcelize

/**
 * image spec title and images
 *
 * @property specTitle: the title of the image spec
 * @property images: images under this spec
 */
@Parcelize
data class ShpImageSliderImageSpec(
        val specId: String? = null,
        val specTitle: String? = null,
        val images: List<ShpImages.Image>? = null
) : Parcelable
