/*
 * Holds a list of product details for the NSM product set.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas;

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECProductDetails;

import java.util.List;

public class NSMProducts {
    public List<ECProductDetails> products;
}
