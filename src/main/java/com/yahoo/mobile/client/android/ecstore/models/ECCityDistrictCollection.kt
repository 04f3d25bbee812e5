/*
 * Holds city and district lists and indexes them into lookup maps by city id, city name, zip code
 * and city. The lists are assigned first, then setCityMap and setDistrictMap build the maps; until
 * those run, every getter returns null. A rebuild clears the old entries, but a null or empty list
 * returns early and leaves the previous maps in place.
 */
package com.yahoo.mobile.client.android.ecstore.models

import androidx.annotation.Keep

@Keep
class ECCityDistrictCollection {
    class ECCity {
        var cityId = 0
        var cityName: String? = null

        companion object {
            const val TAIPEI = 2
            const val ALL_CITY = Int.MAX_VALUE
        }
    }

    class ECDistrict {
        var cityId = 0
        var zipCode = 0
        var zipCodeName: String? = null

        companion object {
            const val ALL_DISTRICT = Int.MAX_VALUE
        }
    }

    var cities: List<ECCity>? = null
    var zips: List<ECDistrict>? = null

    private val cityIdToCityMap = mutableMapOf<Int, ECCity>()
    private val districtIdToDistrictMap = mutableMapOf<Int, ECDistrict>()
    private val cityIdToDistrictListMap = mutableMapOf<Int, MutableList<ECDistrict>>()
    private val cityNameToCityMap = mutableMapOf<String, ECCity>()

    fun setCityMap() {
        cities?.takeIf { it.isNotEmpty() } ?: return

        cityIdToCityMap.clear()
        cityNameToCityMap.clear()
        for (city in cities!!) {
            val cityId = city.cityId
            // Cities with a null or empty name go into neither map, so getCityById misses them
            // too.
            val cityName = city.cityName ?: continue
            if (cityName.isEmpty()) continue
            cityIdToCityMap[cityId] = city
            cityNameToCityMap[cityName] = city
        }
    }

    fun setDistrictMap() {
        zips?.takeIf { it.isNotEmpty() } ?: return

        cityIdToDistrictListMap.clear()
        districtIdToDistrictMap.clear()
        for (district in zips!!) {
            val cityId = district.cityId
            val zipCode = district.zipCode

            // Districts are grouped per city in list order; two districts with the same zipCode
            // both stay in the city's list, but the later one replaces the earlier in
            // districtIdToDistrictMap.
            cityIdToDistrictListMap.putIfAbsent(cityId, mutableListOf())
            cityIdToDistrictListMap[cityId]!!.add(district)

            districtIdToDistrictMap[zipCode] = district
        }
    }

    fun getCityById(id: Int) = cityIdToCityMap[id]

    fun getCityByName(name: String?) = cityNameToCityMap[name]

    fun getDistrictById(id: Int) = districtIdToDistrictMap[id]

    fun getDistrictListByCityId(id: Int): List<ECDistrict>? = cityIdToDistrictListMap[id]

    /**
     * Only Taipei (cityId 2) yields districts for vouchers; any other id gives null even when
     * districts exist.
     */
    fun getDistrictListByIdForVoucher(id: Int): List<ECDistrict>? =
        if (id == ECCity.TAIPEI) cityIdToDistrictListMap[id] else null
}
