/*
 * Wraps a WishLists value as the collection's products through a read-only property.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

class CollectionProduct(val collectionProducts: WishLists)
