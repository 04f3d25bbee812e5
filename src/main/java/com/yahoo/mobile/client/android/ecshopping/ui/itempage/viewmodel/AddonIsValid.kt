/*
 * Predicate object that returns the isValid flag of the given Addons value, unchanged.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.models.store.Addons

internal object AddonIsValid : (Addons) -> Boolean {
    override fun invoke(addons: Addons): Boolean {
        return addons.isValid
    }
}
