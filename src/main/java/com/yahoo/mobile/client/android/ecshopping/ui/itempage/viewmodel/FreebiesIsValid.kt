/*
 * Predicate object that returns the result of isValid() on the given Freebies, with no further
 * checks.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.models.store.Freebies

internal object FreebiesIsValid : (Freebies) -> Boolean {
    override fun invoke(freebies: Freebies): Boolean {
        return freebies.isValid()
    }
}
