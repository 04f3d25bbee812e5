/*
 * Marks strings as campaign description types; the annotation is retained only in source.
 */
package com.yahoo.mobile.client.android.ecauction.util

@Retention(AnnotationRetention.SOURCE)
annotation class CampaignDescType
