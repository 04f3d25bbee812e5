/*
 * Wraps a nullable Campaign in a data class with value-based equality.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class DsCampaign(@JvmField val campaign: Campaign?)
