/*
 * Wraps the grouped category ads in one non-null categoryL2Ad field.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class ShpCategoryL2AdData(
    val categoryL2Ad: ShpCategoryL2Ad
)
