/*
 * Extends StoProductListCategory with a category name for the product list.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

public interface IProductListCategory extends StoProductListCategory {

    public String getCategoryNameForProductList();
}
