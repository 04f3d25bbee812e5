/*
 * Member-less type shared by the spec cluster and group models.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser;

public interface SpecUiModel {
}
