package com.yahoo.mobile.client.android.monocle.pricecomparison.criteria

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Criteria class to construct search criteria
 * which provides a type safe format; each property is stored in the query params under its property name.
 * Sets the property to update the search criteria.
 */
class FeebeeCriteria(private val params: MutableMap<String, String?> = mutableMapOf()) {

    var keyword: String? by StringArg()
    var page: Int? by IntArg()
    var pageSize: Int? by IntArg()
    var sort: String? by StringArg()
    var maxPrice: Int? by IntArg()
    var minPrice: Int? by IntArg()
    var providers: String? by StringArg()
    var excludeKeywords: String? by StringArg()

    // criteria for similar products
    // encodedTitle is also shared with group product criteria
    var encodedTitle: String? by StringArg()
    var price: Int? by IntArg()
    var image: String? by StringArg()

    // criteria for group product information
    var productGroupId: String? by StringArg()

    /**
     * Null and empty values are dropped, so unset or cleared properties never reach the query.
     * Example: keyword = "" and page = 2 gives {"page": "2"}.
     */
    fun getQueryParams(): Map<String, String> {
        return params
            .filterValues { !it.isNullOrEmpty() }
            .mapValues { it.value!! }
    }

    /**
     * The map key is the Kotlin property name, so renaming a property renames its query parameter.
     */
    private class StringArg : ReadWriteProperty<FeebeeCriteria, String?> {
        override fun getValue(thisRef: FeebeeCriteria, property: KProperty<*>): String? {
            return thisRef.params[property.name]
        }

        override fun setValue(thisRef: FeebeeCriteria, property: KProperty<*>, value: String?) {
            thisRef.params[property.name] = value
        }
    }

    private class IntArg : ReadWriteProperty<FeebeeCriteria, Int?> {
        override fun getValue(thisRef: FeebeeCriteria, property: KProperty<*>): Int? {
            // This throws NumberFormatException if the map passed to the constructor holds a
            // non-numeric value under this name.
            return thisRef.params[property.name]?.toInt()
        }

        override fun setValue(thisRef: FeebeeCriteria, property: KProperty<*>, value: Int?) {
            // Assigning null stores a null entry, which getQueryParams then leaves out.
            thisRef.params[property.name] = value?.toString()
        }
    }
}
