/*
 * Holder for a list of category paths that starts empty rather than null.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model;

import java.util.ArrayList;
import java.util.List;

public class ItemPageCategoryPaths {
    public List<ItemPageCategoryPath> paths = new ArrayList<>();
}
