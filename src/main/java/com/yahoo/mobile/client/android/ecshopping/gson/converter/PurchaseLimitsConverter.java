/*
 * Gson deserializer that turns an object of quantity limits, keyed by the Shipping ids, into a
 * list of PurchaseLimit entries. It reads the HOME, STORE and FAST keys in that order and adds one
 * entry for each key that holds a number. It has no serializer.
 */
package com.yahoo.mobile.client.android.ecshopping.gson.converter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.DeliveryType;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PurchaseLimit;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Shipping;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PurchaseLimitsConverter implements JsonDeserializer<List<PurchaseLimit>> {

    @Override
    public List<PurchaseLimit> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }

        // An array yields null, as null input does, rather than an empty list.
        if (json.isJsonArray()) {
            return null;
        }

        // An object containing none of the three keys gives an empty list, not null.
        List<PurchaseLimit> purchaseLimits = new ArrayList<>();
        JsonPrimitive homeQuantityLimit = json.getAsJsonObject().getAsJsonPrimitive(Shipping.HOME.getId());
        // A key that is absent or holds a non-number primitive is skipped, so an object with only
        // the HOME id set to 5 gives a single HOME entry with limit 5.
        if (homeQuantityLimit != null && homeQuantityLimit.isNumber()) {
            int limit = homeQuantityLimit.getAsInt();
            PurchaseLimit homePurchaseLimit = new PurchaseLimit();
            homePurchaseLimit.deliveryType = DeliveryType.HOME;
            homePurchaseLimit.limit = limit;
            purchaseLimits.add(homePurchaseLimit);
        }

        JsonPrimitive storeQuantityLimit = json.getAsJsonObject().getAsJsonPrimitive(Shipping.STORE.getId());
        if (storeQuantityLimit != null && storeQuantityLimit.isNumber()) {
            int limit = storeQuantityLimit.getAsInt();
            PurchaseLimit storePurchaseLimit = new PurchaseLimit();
            storePurchaseLimit.deliveryType = DeliveryType.STORE;
            storePurchaseLimit.limit = limit;
            purchaseLimits.add(storePurchaseLimit);
        }

        JsonPrimitive fastQuantityLimit = json.getAsJsonObject().getAsJsonPrimitive(Shipping.FAST.getId());
        if (fastQuantityLimit != null && fastQuantityLimit.isNumber()) {
            int limit = fastQuantityLimit.getAsInt();
            PurchaseLimit fastPurchaseLimit = new PurchaseLimit();
            // Shipping.FAST maps to DeliveryType.FAST_DELIVERY; the other two keys map to delivery
            // types with matching names.
            fastPurchaseLimit.deliveryType = DeliveryType.FAST_DELIVERY;
            fastPurchaseLimit.limit = limit;
            purchaseLimits.add(fastPurchaseLimit);
        }

        return purchaseLimits;
    }
}
