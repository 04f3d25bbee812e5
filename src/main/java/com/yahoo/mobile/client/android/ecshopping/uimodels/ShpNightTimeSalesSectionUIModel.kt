package com.yahoo.mobile.client.android.ecshopping.uimodels

/**
 * The night time sales section of the discovery stream; its display is logged once it is bound.
 */
interface ShpNightTimeSalesSectionUIModel : ShpUiModel<Any>
