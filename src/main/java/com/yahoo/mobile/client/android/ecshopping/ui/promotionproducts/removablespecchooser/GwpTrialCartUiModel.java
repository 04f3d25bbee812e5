package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.removablespecchooser;

/**
 * The UIModel is particularly used for displayed as GWP trial cart info.
 */
public final class GwpTrialCartUiModel {
}
