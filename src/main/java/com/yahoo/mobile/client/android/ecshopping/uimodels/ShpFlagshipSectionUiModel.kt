package com.yahoo.mobile.client.android.ecshopping.uimodels

/**
 * The flagship section of the discovery stream; its display is logged once it is bound.
 */
interface ShpFlagshipSectionUiModel : ShpUiModel<Any>
