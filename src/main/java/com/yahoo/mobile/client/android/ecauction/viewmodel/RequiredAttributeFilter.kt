/*
 * Predicate object that accepts a category attribute only when its required flag is exactly true,
 * so null fails.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.NevecCategoryAttributes

object RequiredAttributeFilter : (NevecCategoryAttributes.Attribute) -> Boolean {
    override fun invoke(attribute: NevecCategoryAttributes.Attribute): Boolean {
        return attribute.required == true
    }
}
