/*
 * Contract for turning product data into the text and spec list of a spec-and-status section,
 * where the nullable results may be absent.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

interface ProductSpecAndStatusProvider {
    fun parseUseStatusDescription(): String
    fun parseMinQuantity(): String?
    fun parseLocation(): String?
    fun parseShippingDateDescription(): String?
    fun parseSpecs(): List<AucProductSpecAndStatusUiModel.Spec>
}
