/*
 * Keeps an ordered list of collection stores alongside a running total. Insert and remove update
 * both together, so the total stays in step with the list. Lookups rely on CollectionStore
 * equality, which compares only type and id.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.yahoo.mobile.client.android.ecshopping.datamanager.DataCollectionEditor
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

import java.util.ArrayList
import java.util.Objects

class CollectionStores : GsonDataModel(), DataCollectionEditor<CollectionStore> {
    var resultsTotal = 0
        private set

    var stores: MutableList<CollectionStore> = ArrayList()
        private set

    fun hasStores(): Boolean {
        return !stores.isEmpty()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || CollectionStores::class.java != other.javaClass)
            return false
        val that = other as CollectionStores
        return resultsTotal == that.resultsTotal && stores == that.stores
    }

    /**
     * Hashes the same two fields that equals compares, so equal instances hash alike.
     */
    override fun hashCode(): Int {
        return Objects.hash(stores, resultsTotal)
    }

    override fun toString(): String {
        return "CollectionStores{" +
                "resultsTotal=" + resultsTotal +
                ", stores=" + stores +
                '}'
    }

    /**
     * Any equal entry is removed first, so the store appears once, at index 0. For example, with a
     * total of 3 and the store already listed, the total goes 3 to 2 to 3.
     */
    override fun insertDataItem(store: CollectionStore): Boolean {
        val storeIndex = stores.indexOf(store)
        if (storeIndex != -1) {
            resultsTotal--
            stores.removeAt(storeIndex)
        }
        resultsTotal++
        stores.add(0, store)
        return true
    }

    /**
     * Returns null and leaves the total unchanged when no equal store is listed.
     */
    override fun removeDataItem(store: CollectionStore): CollectionStore? {
        val storeIndex = stores.indexOf(store)
        return if (storeIndex != -1) {
            resultsTotal--
            stores.removeAt(storeIndex)
        } else null
    }

    companion object {
        @JvmField
        val NOT_FOUND = CollectionStores()
    }
}
