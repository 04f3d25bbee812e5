/*
 * Captures List<? extends ECUserListingsPromotion> in a TypeToken, so the promotions converter can
 * deserialize the "promotion" element through the Gson context.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter;

import com.google.gson.reflect.TypeToken;
import com.yahoo.mobile.client.android.ecauction.models.ECUserListingsPromotion;

import java.util.List;

public final class UserListingsPromotionListType extends TypeToken<List<? extends ECUserListingsPromotion>> {
    UserListingsPromotionListType() {
    }
}
