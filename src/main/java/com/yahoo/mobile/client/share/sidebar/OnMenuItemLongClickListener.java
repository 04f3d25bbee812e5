/*
 * Long-click listener type for menu items; it declares no methods.
 */
package com.yahoo.mobile.client.share.sidebar;

public interface OnMenuItemLongClickListener {
}
