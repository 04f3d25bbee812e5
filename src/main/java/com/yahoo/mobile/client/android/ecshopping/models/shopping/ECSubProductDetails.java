/*
 * Holds one sub-product row parsed by Gson, which can be a selectable product or a group header in
 * a list. A sub-product can carry a spec whose own sub-product list is parsed back into this same
 * class by SpecConverter, so specs can nest to any depth. The helper methods read this tree
 * without changing it: hasImages and hasSpec guard the lookups, getDefaultImageUrl picks a URL
 * from the first image, and hasUnavailableSpec walks the nested specs looking for anything the
 * user cannot choose.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.yahoo.mobile.client.android.ecshopping.gson.converter.ImagesConverter;
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;
import com.yahoo.mobile.client.android.ecshopping.models.sas.ImageDimens;
import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ECSubProductDetails extends GsonDataModel {

    public enum ListItemType {
        NON_DEFINED(-1),
        GROUP_HEADER(0),
        PRODUCT(1);

        private int value;
        ListItemType(int value) {
            this.value = value;
        }
        /**
         * Only 0 and 1 map to real row kinds. Every other int, including -1, gives NON_DEFINED, so
         * getEnumValue followed by mapValueToEnum returns the same constant for all three.
         */
        public static ListItemType mapValueToEnum(int value) {
            switch (value) {
                case 0: return GROUP_HEADER;
                case 1: return PRODUCT;
                default: return NON_DEFINED;
            }
        }
        public int getEnumValue() {
            return this.value;
        }
    }

    public String id;
    public String title;
    public boolean isBundle = false;
    public int price;
    public int rating;
    public int purchaseLimit;
    public int groupId;
    public String groupTitle;
    /**
     * Instances made by Gson through the no-arg constructor stay PRODUCT rows unless the JSON sets
     * this field.
     */
    public ListItemType listItemType = ListItemType.PRODUCT;

    @JsonAdapter(ImagesConverter.class)
    @SerializedName(value = "images", alternate = "image")
    public ECImages images;

    //if this product is available, then user can choose this product
    public boolean isAvailable;

    @JsonAdapter(SpecConverter.class)
    public ECProductExtra.Spec spec;

    public ECSubProductDetails() {
    }

    /**
     * Builds a row that has only a title and a kind, such as a GROUP_HEADER. The id, price and
     * other fields keep their defaults.
     */
    public ECSubProductDetails(String groupTitle, ListItemType listItemType) {
        this.groupTitle = groupTitle;
        this.listItemType = listItemType;
    }

    @Nullable
    public String getDefaultImageUrl() {
        String result = null;
        if (hasImages()) {
            // Only the first image is used. The returned size is whatever getHighestResolution
            // picks within the two bounds passed here, and a null result leaves the URL null.
            ImageDimens imageDimens = images.getImage().get(0).getHighestResolution(
                    Integer.MIN_VALUE, 400);
            if (imageDimens != null) {
                result = imageDimens.getUrl();
            }
        }
        return result;
    }

    /**
     * Returns null unless the JSON is an object holding a "subProduct" array. In that case it
     * builds the Spec from the whole object, then fills subProduct by parsing the array as
     * ECSubProductDetails, which runs this converter again for every nested spec.
     */
    static class SpecConverter implements JsonDeserializer<ECProductExtra.Spec> {

        @Override
        public ECProductExtra.Spec deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            ECProductExtra.Spec result = null;
            if (json != null && json.isJsonObject()) {

                if (json.getAsJsonObject().has("subProduct") &&
                        json.getAsJsonObject().get("subProduct").isJsonArray()) {

                    JsonArray jsonArr = json.getAsJsonObject().get("subProduct").getAsJsonArray();
                    if (jsonArr != null) {
                        result = new ECProductExtra.Spec(json);
                        // Replaces whatever list the Spec constructor may have set, so subProduct
                        // holds only the entries parsed below.
                        result.subProduct = new ArrayList<>();
                        result.subProduct.addAll(gson.fromJson(jsonArr,
                                new TypeToken<List<ECSubProductDetails>>(){}.getType()));
                    }

                }
            }

            return result;
        }

    }

    public boolean hasImages() {
        return images != null &&
                images.getImage() != null &&
                images.getImage().size() > 0;
    }

    public boolean hasSpec() {
        return spec != null && ArrayUtils.isNotEmpty(spec.subProduct);
    }

    public boolean hasUnavailableSpec() {
        if (!hasSpec()) {
            return false;
        }
        // This check is recursive. With children B (available) and C (available, with a spec
        // holding an unavailable D), B passes, C passes its own flag, and C's nested check finds
        // D, so the result is true.
        for (ECSubProductDetails item : spec.subProduct) {
            if (!item.isAvailable || item.hasUnavailableSpec()) {
                return true;
            }
        }
        return false;
    }

}
