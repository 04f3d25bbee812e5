/*
 * Builds an ECAllStoreSetting from a store settings JSON object by reading only its
 * sellerPaymentShippingSetting member. The payment and shipping arrays of that member go to the
 * Gson context with list types built once per converter; all other input is ignored.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter;

import androidx.compose.runtime.internal.StabilityInferred;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yahoo.mobile.client.android.ecauction.models.ECAllStoreSetting;
import com.yahoo.mobile.client.android.ecauction.models.ECPayment;
import com.yahoo.mobile.client.android.ecauction.models.ECShipping;

import java.lang.reflect.Type;
import java.util.List;

import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class ECAllStoreSettingConverter implements JsonDeserializer<ECAllStoreSetting> {
    public static final int $stable = 8;
    /**
     * The TypeTokens keep the list element types at runtime, so the context knows to build
     * ECPayment and ECShipping lists.
     */
    private final Type typePayment = new PaymentListType().getType();
    private final Type typeShipping = new ShippingListType().getType();

    @Nullable
    @Override
    public ECAllStoreSetting deserialize(
            @Nullable JsonElement json,
            @Nullable Type typeOfT,
            @Nullable JsonDeserializationContext context
    ) {
        JsonObject jsonObject = json == null ? null : json.getAsJsonObject();
        JsonElement sellerPaymentShippingSettings = jsonObject == null ? null : jsonObject.get(
                "sellerPaymentShippingSetting"
        );
        JsonObject sellerPaymentShippingSettingsObject = sellerPaymentShippingSettings == null ? null :
                sellerPaymentShippingSettings.getAsJsonObject();

        // A missing input, top-level object or settings member gives null rather than a setting
        // with empty lists; getAsJsonObject throws if either level is present but is not an
        // object.
        if (sellerPaymentShippingSettingsObject == null) {
            return null;
        }

        // Without a context both lists are null, but an ECAllStoreSetting is still returned.
        List<ECPayment> payment = context == null ? null : context.deserialize(
                sellerPaymentShippingSettingsObject.get("payment"),
                typePayment
        );
        List<ECShipping> shipping = context == null ? null : context.deserialize(
                sellerPaymentShippingSettingsObject.get("shipping"),
                typeShipping
        );
        return new ECAllStoreSetting(
                payment,
                shipping
        );
    }
}
