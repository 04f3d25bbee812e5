/*
 * Captures List<? extends ECShippingDescription> in a TypeToken for the user preference converter,
 * which resolves it once per converter instance.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter;

import com.google.gson.reflect.TypeToken;
import com.yahoo.mobile.client.android.ecauction.models.ECShippingDescription;

import java.util.List;

public final class ShippingDescriptionListType extends TypeToken<List<? extends ECShippingDescription>> {
    ShippingDescriptionListType() {
    }
}
