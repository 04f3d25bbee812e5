/*
 * Holds image URLs at four sizes, which Gson maps from the img_80, img_135, img_250 and img_400
 * keys.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas;

import com.google.gson.annotations.SerializedName;
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;

public class ImageUrl extends GsonDataModel {
    @SerializedName("img_135") public String img135;
    @SerializedName("img_250") public String img250;
    @SerializedName("img_400") public String img400;
    @SerializedName("img_80") public String img80;
}
