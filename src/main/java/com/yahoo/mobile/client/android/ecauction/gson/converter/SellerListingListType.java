/*
 * Captures List<? extends ECPostedItem> in a TypeToken, so the seller-listings converter can
 * deserialize its "listings" array with Gson.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter;

import com.google.gson.reflect.TypeToken;
import com.yahoo.mobile.client.android.ecauction.models.ECPostedItem;

import java.util.List;

public final class SellerListingListType extends TypeToken<List<? extends ECPostedItem>> {
    SellerListingListType() {
    }
}
