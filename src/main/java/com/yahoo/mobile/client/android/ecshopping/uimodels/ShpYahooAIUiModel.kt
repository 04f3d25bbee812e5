package com.yahoo.mobile.client.android.ecshopping.uimodels

/**
 * The AI section of the discovery stream; its display is logged once it is bound.
 */
interface ShpYahooAIUiModel : ShpUiModel<Any>
