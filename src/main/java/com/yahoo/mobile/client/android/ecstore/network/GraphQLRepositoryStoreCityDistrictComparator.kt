/*
 * Orders cities by ascending cityId through compareValues, so two cities with equal ids compare as
 * equal.
 */
package com.yahoo.mobile.client.android.ecstore.network

import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection

class StoreCityDistrictComparator<T> : Comparator<ECCityDistrictCollection.ECCity> {
    override fun compare(city1: ECCityDistrictCollection.ECCity, city2: ECCityDistrictCollection.ECCity): Int =
        compareValues(city1.cityId, city2.cityId)
}
