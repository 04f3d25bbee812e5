package com.yahoo.mobile.client.android.monocle.uimodel

import android.os.Parcelable
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.prism.MNCPrismModelType
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import kotlinx.parcelize.Parcelize
import java.io.File

/**
 * Data describing conditions (pre-conditions, request params) for similar product surface
 */
@Parcelize
data class MNCSimilarProductsConditionData(

    /**
     * The key product data used to fetch similar products.
     */
    var product: MNCProduct? = null,

    var customTrackingParams: MNCTrackingParams? = null,

    var uiSpec: MNCSimilarProductsUiSpec? = null,

    var roi: String? = null,

    var imageUrl: String? = null,

    var imageFile: File? = null,

    var modelVersion: Int? = null,

    var detectedCategory: Int? = null,

    var modelType: MNCPrismModelType? = null,
): Parcelable
