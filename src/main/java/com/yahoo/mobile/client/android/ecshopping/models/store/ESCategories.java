/*
 * Holds a list of ESCategory entries read from the category key.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store;

import java.util.List;

public class ESCategories {
    public List<ESCategory> category;
}
