package com.yahoo.mobile.client.android.ecstore.models

/**
 * get id of the first spec, or 1 if it can not be found
 */
internal fun ECProductDetails.getNoSpecId() = specs?.spec?.firstOrNull()?.specId ?: 1

/**
 * does this product has spec
 *
 * ECProductDetails.specTypeDimension 0 means no spec
 */
internal fun ECProductDetails.hasSpec() = specTypeDimension != "0"
