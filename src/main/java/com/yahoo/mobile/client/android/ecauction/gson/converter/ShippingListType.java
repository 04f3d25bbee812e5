/*
 * Carries the List of ECShipping type at runtime for Gson; only this package can create it.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter;

import com.google.gson.reflect.TypeToken;
import com.yahoo.mobile.client.android.ecauction.models.ECShipping;

import java.util.List;

public final class ShippingListType extends TypeToken<List<? extends ECShipping>> {
    ShippingListType() {
    }
}
