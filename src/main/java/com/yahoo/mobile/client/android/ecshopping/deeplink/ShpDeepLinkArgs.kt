package com.yahoo.mobile.client.android.ecshopping.deeplink

/**
 *  A class that contains possible arguments that transform from deep link.
 */
class ShpDeepLinkArgs(val alias: String? = null)
