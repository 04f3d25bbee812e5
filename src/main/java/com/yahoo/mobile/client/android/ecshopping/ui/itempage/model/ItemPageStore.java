/*
 * Describes the store selling a product, with display fields and a list of other products; rating
 * starts as "0.0" and topProducts as an empty list.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model;

import java.util.ArrayList;
import java.util.List;

public class ItemPageStore {
    public String id;
    public String iconUrl;
    public String rating = "0.0";
    public String name;
    public CharSequence subInfo;
    public boolean shouldShowYahooBestStoreTag;
    public boolean shouldShowBrandFlagshipTag;

    public List<ItemPageProduct> topProducts = new ArrayList<>();
}
