/*
 * Wraps one optional group of themes under the themeTopic key.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

class ShpAiMagazineThemeTopic(val themeTopic: ShpAiMagazineThemes? = null)
