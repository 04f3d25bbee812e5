/*
 * Wraps a nullable city-district collection, which Java code reads directly as the field zipcode.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class CityDistrictCollectionData(
        @JvmField val zipcode: ECCityDistrictCollection?) {
}
