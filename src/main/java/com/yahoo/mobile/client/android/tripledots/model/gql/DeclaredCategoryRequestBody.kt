/*
 * Nests a list of DeclaredCategory two levels deep, under templateVariableValues and then data, so
 * create builds the whole body in one call.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

// request body
data class DeclaredCategoryRequestBody(
    val templateVariableValues: DeclaredCategoryRequestData
) {
    companion object {
        fun create(list: List<DeclaredCategory>): DeclaredCategoryRequestBody {
            return DeclaredCategoryRequestBody(
                DeclaredCategoryRequestData(DeclaredCategoryResult(list))
            )
        }
    }
}
