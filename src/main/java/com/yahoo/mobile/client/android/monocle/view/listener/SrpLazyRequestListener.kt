package com.yahoo.mobile.client.android.monocle.view.listener

/**
 * Held by the search result list (weakly) and handed to the merchant DD spec, for content of the
 * search result page that is requested lazily.
 */
interface SrpLazyRequestListener
