/*
 * Wraps one nullable shopping category, read and replaced only through its getter and setter.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas;

import org.jetbrains.annotations.Nullable;

public final class Categories {
    @Nullable
    private Category shoppingCategory;

    @Nullable
    public final Category getShoppingCategory() {
        return shoppingCategory;
    }

    public final void setShoppingCategory(@Nullable Category shoppingCategory) {
        this.shoppingCategory = shoppingCategory;
    }
}
