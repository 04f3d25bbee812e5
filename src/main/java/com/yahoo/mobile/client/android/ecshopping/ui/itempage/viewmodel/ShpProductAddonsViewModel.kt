/*
 * Holds the state of an add-on picker for one product: the add-on list, product and store details,
 * and a StateFlow of selected add-on ids. Lookups go through a map keyed by add-on id, and each
 * selection change replaces the whole set so collectors of selectedAddons see the new value.
 * produceFactory builds the view model from Bundle keys plus an add-on list held in
 * ECSuperLargeArgsManager.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpProductAddonsArgs
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddonProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.tracking.ShpProductAddonsTracker
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperLargeArgsManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * The tracker defaults to one built from storeId and supplierId unless a caller passes its own.
 */
class ShpProductAddonsViewModel(
    val id: String?,
    val addonList: List<ShpItemPageAddonProduct>,
    val defaultSelectedAddons: Set<String>,
    val name: String?,
    val isPcDiy: Boolean,
    val supplierId: String?,
    val storeId: String?,
    val tracker: ShpProductAddonsTracker = ShpProductAddonsTracker(storeId, supplierId),
) : ViewModel() {
    /**
     * associateBy keeps the last product for a repeated id, so if two add-ons both have id "a",
     * getProduct("a") returns the second one.
     */
    private val addonIdToProductMap = addonList.associateBy { it.id }

    private val _selectedAddons = MutableStateFlow(defaultSelectedAddons)
    val selectedAddons = _selectedAddons.asStateFlow()

    fun getProduct(addonId: String): ShpItemPageAddonProduct? {
        return addonIdToProductMap[addonId]
    }

    fun isAddonSelected(addonId: String): Boolean {
        return addonId in selectedAddons.value
    }

    /**
     * A new set is built instead of changing the current one in place, and StateFlow compares
     * values with equals, so selecting an id already in the set, e.g. "a" into {"a"}, emits
     * nothing.
     */
    fun selectAddon(addonId: String) {
        _selectedAddons.update {
            it.toMutableSet().apply {
                add(addonId)
            }
        }
    }

    /**
     * Removing an id that is not selected leaves an equal set, so no new value is emitted.
     */
    fun unselectAddon(addonId: String) {
        _selectedAddons.update {
            it.toMutableSet().apply {
                remove(addonId)
            }
        }
    }

    companion object {
        fun produceFactory(args: Bundle): ViewModelProvider.Factory {
            return viewModelFactory {
                initializer {
                    val superLargeArgsId =
                        args.getString("large_args_id")
                            ?: error("Can't get `large_args_id` from bundle")

                    val addonArgs = (ECSuperLargeArgsManager
                        .removeArgs(superLargeArgsId)
                        ?: error("Can't get args by `$superLargeArgsId`")) as ShpProductAddonsArgs

                    // Without a selected_addons list the picker starts with nothing selected, and
                    // the ids given here are not checked against addonList.
                    val defaultSelectedAddons = args.getStringArrayList("selected_addons")
                        ?: emptyList()

                    val productId = args.getString("product_id")
                    val productName = args.getString("product_name")
                    val addonList = addonArgs.addonList
                    // getBoolean returns false when is_pc_diy is absent.
                    val isPcDiy = args.getBoolean("is_pc_diy")
                    val supplierId = args.getString("supplier_id")
                    val storeId = args.getString("store_id")

                    ShpProductAddonsViewModel(
                        id = productId,
                        addonList = addonList,
                        defaultSelectedAddons = defaultSelectedAddons.toSet(),
                        name = productName,
                        isPcDiy = isPcDiy,
                        supplierId = supplierId,
                        storeId = storeId
                    )
                }
            }
        }
    }
}
