/*
 * Wrapper whose optional storeTemplate field holds one parsed StoreTemplate.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

data class StoreTemplateData(@JvmField val storeTemplate: StoreTemplate? = null)
