package com.yahoo.mobile.client.android.ecstore.network

import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection

/**
 * Orders cities by cityId only, ascending. Cities with equal ids compare as equal.
 */
class StoreCityDistrictComparator<T> : Comparator<ECCityDistrictCollection.ECCity> {
    override fun compare(c0: ECCityDistrictCollection.ECCity, c1: ECCityDistrictCollection.ECCity): Int =
        compareValues(c0.cityId, c1.cityId)
}
