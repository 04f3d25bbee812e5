/*
 * Gson adapter for ECImages that accepts either a bare JSON array of images or an object holding
 * that array under image, turning each element into an ECImages.Image. Writing emits an array in
 * which each image becomes an object whose image array lists width, height and url for each size.
 */
package com.yahoo.mobile.client.android.ecshopping.gson.converter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.yahoo.mobile.client.android.ecshopping.models.sas.ImageDimens;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECImages;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ImagesConverter implements JsonDeserializer<ECImages>, JsonSerializer<ECImages> {

    @Override
    public ECImages deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Only a Java null returns null here; JSON null and any shape not matched below produce an
        // ECImages holding an empty list.
        if (json == null) {
            return null;
        }

        List<ECImages.Image> images = new ArrayList<>();
        if (json.isJsonArray()) {
            JsonArray imagesArr = json.getAsJsonArray();
            // An empty array is treated as no images at all and returns null rather than an empty
            // ECImages.
            if (imagesArr == null || imagesArr.size() == 0) {
                return null;
            }
            for (JsonElement imageJson : imagesArr) {
                images.add(ECImages.Image.of(imageJson));
            }
        } else if (json.isJsonObject() && json.getAsJsonObject().has("image")
                && json.getAsJsonObject().get("image").isJsonArray()) {
            JsonArray imagesArr = json.getAsJsonObject().get("image").getAsJsonArray();
            if ( imagesArr == null || imagesArr.size() == 0) {
                // Same rule as for the bare array: an empty array under image gives null.
                return  null;
            }

            for (JsonElement imageJson : imagesArr) {
                images.add(ECImages.Image.of(imageJson));
            }
        }

        return new ECImages(images);
    }

    @Override
    public JsonElement serialize(ECImages src, Type typeOfSrc, JsonSerializationContext context) {
        JsonArray imageArray = new JsonArray();
        // A null source, null list or empty list writes [], and an image with no dimensions still
        // writes {"image": []}.
        if (src != null && src.getImage() != null && src.getImage().size() > 0) {
            for (ECImages.Image image : src.getImage()) {
                JsonObject imageJson = new JsonObject();
                JsonArray jsonSizes = new JsonArray();
                // The sizes array is attached before it is filled; the object keeps the array
                // itself, so sizes added below still appear in the output.
                imageJson.add("image", jsonSizes);
                if (image.getDimens() != null && image.getDimens().size() > 0) {
                    for (ImageDimens size : image.getDimens()) {
                        JsonObject dimens = new JsonObject();
                        dimens.addProperty("width", size.getWidth());
                        dimens.addProperty("height", size.getHeight());
                        dimens.addProperty("url", size.getUrl());
                        jsonSizes.add(dimens);
                    }
                }

                imageArray.add(imageJson);
            }
        }
        return imageArray;
    }
}
