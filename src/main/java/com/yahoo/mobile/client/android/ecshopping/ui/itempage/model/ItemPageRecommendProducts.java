/*
 * Pairs a ccode string with the MNCProduct list recommended for the item page.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model;

import com.yahoo.mobile.client.android.monocle.model.MNCProduct;

import java.util.List;

public class ItemPageRecommendProducts {
    public String ccode;
    public List<MNCProduct> mncProducts;
}
