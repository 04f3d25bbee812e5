/*
 * Wraps one wish-list value and, not being a data class, compares by identity.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

class ShpCollectionProduct (val collectionProducts: ShpWishLists)
