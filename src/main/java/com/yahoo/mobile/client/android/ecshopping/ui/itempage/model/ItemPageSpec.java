/*
 * Groups a titled list of ItemPageVariant options, built from either of two variant sources.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Variant;

import java.util.ArrayList;
import java.util.List;

public class ItemPageSpec {
    public String title;
    @NonNull
    public List<ItemPageVariant> specs = new ArrayList<>();

    public ItemPageSpec(String title) {
        this.title = title;
    }

    /**
     * The title comes from the first variant's optionName, so the list must not be empty or get(0)
     * throws IndexOutOfBoundsException; each variant is converted together with its own
     * sub-options.
     */
    public static ItemPageSpec from(@NonNull List<Product.Variant> variants) {
        ItemPageSpec spec = new ItemPageSpec(variants.get(0).optionName);
        for (Product.Variant variant : variants) {
            spec.specs.add(ItemPageVariant.fromWithSpec(variant));
        }
        return spec;
    }

    /**
     * Passes quantity to every option so that availability is judged against it.
     */
    public static ItemPageSpec from(@NonNull List<Variant> variants, final int quantity) {
        ItemPageSpec spec = new ItemPageSpec(variants.get(0).optionName);
        for (Variant variant : variants) {
            spec.specs.add(ItemPageVariant.fromWithSpec(variant, quantity));
        }
        return spec;
    }
}
