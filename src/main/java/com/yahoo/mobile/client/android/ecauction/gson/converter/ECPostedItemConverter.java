/*
 * Builds an ECPostedItem from one flat listing JSON object. Scalar fields are read by key through
 * the JsonObjectKt helpers. Images, payment types and rating info are handed to the Gson context,
 * using TypeTokens that are resolved once per converter instance and kept in fields. After the
 * item is built, its status is passed back into updateStatus (0 when absent) before the item is
 * returned.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter;

import androidx.compose.runtime.internal.StabilityInferred;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yahoo.mobile.client.android.ecauction.gson.JsonObjectKt;
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionImages;
import com.yahoo.mobile.client.android.ecauction.models.ECPostedItem;
import com.yahoo.mobile.client.android.ecauction.models.RatingInfo;

import java.lang.reflect.Type;
import java.util.List;

import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class ECPostedItemConverter implements JsonDeserializer<ECPostedItem> {

    public static final int $stable = 8;

    /**
     * These tokens are resolved once, when the converter is created, and every deserialize call
     * reuses them because the generic types never change. The question converters above create
     * their tokens on each call instead.
     */
    private final Type typePaymentType = new ECPostedItemConverter$typePaymentType$1().getType();
    private final Type typeRatingInfo = new ECPostedItemConverter$typeRatingInfo$1().getType();
    private final Type typeImages = new ECPostedItemConverter$typeImages$1().getType();

    @Nullable
    @Override
    public ECPostedItem deserialize(@Nullable JsonElement json,
            @Nullable Type typeOfT,
            @Nullable JsonDeserializationContext context) {
        // A non-object element, such as a JSON array, makes getAsJsonObject throw instead of
        // returning null.
        JsonObject result = json != null ? json.getAsJsonObject() : null;
        if (result == null) {
            return null;
        }

        String sellerId = JsonObjectKt.getAsString(result, "sellerId");
        String sellerStoreName = JsonObjectKt.getAsString(result, "sellerStoreName");
        // The item id comes from the JSON key "id", not "itemId".
        String itemId = JsonObjectKt.getAsString(result, "id");
        String mtype = JsonObjectKt.getAsString(result, "mtype");
        Integer status = JsonObjectKt.getAsInt(result, "status");
        String category1 = JsonObjectKt.getAsString(result, "category1");
        String category2 = JsonObjectKt.getAsString(result, "category2");
        String category3 = JsonObjectKt.getAsString(result, "category3");
        String category4 = JsonObjectKt.getAsString(result, "category4");
        String category5 = JsonObjectKt.getAsString(result, "category5");
        String category6 = JsonObjectKt.getAsString(result, "category6");
        Double price = JsonObjectKt.getAsDouble(result, "price");
        Long modifyTime = JsonObjectKt.getAsLong(result, "modifyTime");
        Long onTime = JsonObjectKt.getAsLong(result, "onTime");
        Long offTime = JsonObjectKt.getAsLong(result, "offTime");
        Long createTime = JsonObjectKt.getAsLong(result, "createTime");
        Integer watchlistCount = JsonObjectKt.getAsInt(result, "watchlistCount");
        Integer soldQuantity = JsonObjectKt.getAsInt(result, "soldQuantity");
        String title = JsonObjectKt.getAsString(result, "title");

        // With a null context, images, paymentType and ratingInfo stay null while every scalar
        // field is still filled.
        List<ECAuctionImages> images = context != null ? context.deserialize(result.get("images"), typeImages) : null;
        List<String> paymentType = context != null ? context.deserialize(result.get("paymentType"), typePaymentType) : null;

        Double currentPrice = JsonObjectKt.getAsDouble(result, "currentPrice");
        Integer totalQuantity = JsonObjectKt.getAsInt(result, "totalQuantity");
        RatingInfo ratingInfo = context != null ? context.deserialize(result.get("ratingInfo"), typeRatingInfo) : null;
        Integer bargainWasEnabled = JsonObjectKt.getAsInt(result, "bargainWasEnabled");
        // isExpired is read directly rather than through a JsonObjectKt helper. Only a missing key
        // yields null here.
        Boolean isExpired = result.get("isExpired") != null ? result.get("isExpired").getAsBoolean() : null;
        Long autoShelveTime = JsonObjectKt.getAsLong(result, "autoShelveTime");
        Long autoOffshelveTime = JsonObjectKt.getAsLong(result, "autoOffshelveTime");
        Double marketPrice = JsonObjectKt.getAsDouble(result, "marketPrice");

        // The arguments are positional, so their order must match the ECPostedItem constructor
        // exactly. It differs from the order of the reads above: title is third, and
        // sellerStoreName comes after the images. The null positions are not read from JSON in
        // this converter.
        ECPostedItem postedItem = new ECPostedItem(
                sellerId,
                itemId,
                title,
                marketPrice,
                currentPrice,
                price,
                totalQuantity,
                soldQuantity,
                isExpired,
                watchlistCount,
                mtype,
                null,
                onTime,
                offTime,
                status,
                null,
                modifyTime,
                createTime,
                null,
                null,
                autoShelveTime,
                autoOffshelveTime,
                null,
                ratingInfo,
                bargainWasEnabled,
                images,
                null,
                null,
                null,
                sellerStoreName,
                category1,
                category2,
                category3,
                category4,
                category5,
                category6,
                paymentType,
                474777600,
                0,
                null
        );

        // The status read from JSON is fed back through updateStatus after the item is built. A
        // missing status becomes 0, so updateStatus is never given null.
        Integer itemStatus = postedItem.getStatus();
        postedItem.updateStatus(itemStatus != null ? itemStatus : 0);

        return postedItem;
    }

}
