/*
 * Holds the add-on choices for one product page: the candidate add-on products and, in a nested
 * Select, the ids picked, split into plain and bundle lists by each id's isBundle flag among the
 * candidates. addSelected replaces the whole selection, so addons should be set first or every id
 * is filed as non-bundle.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

class ShpItemPageAddon {
    var supplierId: String? = null
    var storeId = ""

    var productId: String? = null
    var name: String? = null
    var addons: List<ShpItemPageAddonProduct>? = null
    var selectedAddons: Select? = null
    var isPCDIY = false

    fun hasSelected(): Boolean {
        val selected = (selectedAddons?.addons?.isNotEmpty() == true)
                || (selectedAddons?.bundleAddons?.isNotEmpty() == true)
        return selected
    }

    private fun isBundle(addonId: String): Boolean {
        return addons?.find { it.id == addonId }?.isBundle ?: false
    }

    fun addSelected(addonIds: List<String>) {
        selectedAddons?.clear() ?: run { selectedAddons = Select() }
        // Ids missing from addons count as non-bundle; addId drops duplicates within each list.
        addonIds.map { selectedAddons?.addId(it, isBundle(it)) }
    }

    class Select {
        val addons = mutableListOf<String>()
        val bundleAddons = mutableListOf<String>()
        var totalPrice = 0

        fun addId(id: String, isBundle: Boolean) {
            if (isBundle.not() && addons.contains(id).not()) {
                addons.add(id)
            } else if (isBundle && bundleAddons.contains(id).not()) {
                bundleAddons.add(id)
            }
        }

        fun clear() {
            addons.clear()
            bundleAddons.clear()
        }

        val allAddons: List<String>
            get() {
                // Plain ids come before bundle ids.
                return mutableListOf(
                    *addons.toTypedArray()
                ).apply { addAll(bundleAddons) }
            }

        fun size() = addons.size + bundleAddons.size
    }
}
