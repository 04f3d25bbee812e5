/*
 * Builds a request naming one applied promotion by type and id, along with the item lines it
 * covers.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class AppliedPromotionRequest {

    public String type;

    public String id;

    public List<String> itemLineIds;


    public AppliedPromotionRequest(String type, @NonNull String id, @IntRange(from = 1) int itemLineAmount) {
        this.type = type;
        this.id = id;
        // The amount only sets the list's starting capacity; the list starts empty, and callers
        // must add the ids.
        this.itemLineIds = new ArrayList<>(itemLineAmount);
    }
}
