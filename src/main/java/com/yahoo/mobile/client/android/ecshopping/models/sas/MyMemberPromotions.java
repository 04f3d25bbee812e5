/*
 * Gson fills twentyFu from the myMemberPromotion key through SerializedName.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas;

import com.google.gson.annotations.SerializedName;

public class MyMemberPromotions {
    @SerializedName("myMemberPromotion") public TwentyFu twentyFu;
}
