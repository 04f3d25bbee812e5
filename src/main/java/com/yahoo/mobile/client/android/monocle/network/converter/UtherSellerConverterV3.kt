/*
 * Converts raw sellers into seller models and indexes them by id for lookup. The converted list
 * and the id map are both built lazily on the first getSeller call, from the constructor's list.
 */
package com.yahoo.mobile.client.android.monocle.network.converter

import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.model.uther3.UtherSeller

class UtherSellerConverterV3(utherSellers: List<UtherSeller>) {
    private val sellers: List<MNCSeller>? by lazy {
        convertSellers(utherSellers)
    }
    /**
     * When two sellers share an id, the later one in the list keeps the map entry.
     */
    private val sellerMap: Map<String?, MNCSeller> by lazy {
        mutableMapOf<String?, MNCSeller>().apply {
            sellers.orEmpty().forEach {
                put(it.id, it)
            }
        }
    }

    /**
     * Keeps only sellers that have an id, name, property code and url, and drops any that
     * buildSeller returns null for. A missing or unparseable rating becomes 0, and a null input
     * gives null.
     */
    fun convertSellers(utherSellers: List<UtherSeller>?): List<MNCSeller>? {
        val list = mutableListOf<MNCSeller>()
        utherSellers?.forEach {
            if (it.id != null && it.name != null && it.propertyCode != null && it.url != null) {
                MNCSeller.buildSeller {
                    this.id = it.id
                    this.name = it.name
                    this.property = it.propertyCode.toProperty()
                    this.url = it.url
                    this.ratingAvg = it.ratingScore?.toFloatOrNull() ?: 0f
                }?.let { seller -> list.add(seller) }
            }
        }
        return if (utherSellers == null) null else list
    }

    fun getSeller(sellerId: String?): MNCSeller? = sellerMap[sellerId]
}
