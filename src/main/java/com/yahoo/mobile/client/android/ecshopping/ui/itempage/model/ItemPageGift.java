/*
 * Gift group pairing a max value with a list of gift variants; max is stored as given, and the
 * list starts empty.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ItemPageGift {

    public int max;

    @NonNull
    public List<ItemPageVariant> gifts = new ArrayList<>();

    public ItemPageGift(int max) {
        this.max = max;
    }
}
