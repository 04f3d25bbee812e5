/*
 * Captures List<? extends ECAuctionImages> in a TypeToken, so the posted item converter can
 * deserialize "images" as a list.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter;

import com.google.gson.reflect.TypeToken;
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionImages;

import java.util.List;

public final class ECPostedItemConverter$typeImages$1 extends TypeToken<List<? extends ECAuctionImages>> {
    ECPostedItemConverter$typeImages$1() {
    }
}
