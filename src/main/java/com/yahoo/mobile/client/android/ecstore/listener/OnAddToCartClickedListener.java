/*
 * Callback fired when add to cart is clicked, passing the product details together with the city
 * and district collection.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails;

public interface OnAddToCartClickedListener {
    void onAddToCartClicked(ECProductDetails product, ECCityDistrictCollection collection);
}
