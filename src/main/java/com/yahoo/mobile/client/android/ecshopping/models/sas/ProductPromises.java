/*
 * Holds a product's promise wordings in two lists, one for shopping promises and one for store
 * promises, where each entry carries an optional title, tag and description. Every field is
 * nullable and every getter and setter passes values through with no checks, so callers must
 * handle a null list as well as null strings inside an entry.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas;

import com.google.gson.annotations.JsonAdapter;
import com.yahoo.mobile.client.android.ecshopping.gson.converter.ProductPromisesConverter;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Gson hands both reading and writing of this type to the named converter instead of mapping
 * fields by name, so the field names here do not by themselves fix the JSON keys.
 */
@JsonAdapter(ProductPromisesConverter.class)
public final class ProductPromises {

    /**
     * One wording entry; any of its three strings may be null.
     */
    public static final class ProductPromise {

        @Nullable
        private String promiseDescription;

        @Nullable
        private String tag;

        @Nullable
        private String title;

        @Nullable
        public final String getPromiseDescription() {
            return this.promiseDescription;
        }

        @Nullable
        public final String getTag() {
            return this.tag;
        }

        @Nullable
        public final String getTitle() {
            return this.title;
        }

        public final void setPromiseDescription(@Nullable String promiseDescription) {
            this.promiseDescription = promiseDescription;
        }

        public final void setTag(@Nullable String tag) {
            this.tag = tag;
        }

        public final void setTitle(@Nullable String title) {
            this.title = title;
        }
    }


    @Nullable
    private List<ProductPromise> shoppingPromiseWordings;

    /**
     * Kept apart from the shopping list; either list can be null while the other is set.
     */
    @Nullable
    private List<ProductPromise> storePromiseWordings;

    @Nullable
    public final List<ProductPromise> getShoppingPromiseWordings() {
        return this.shoppingPromiseWordings;
    }

    @Nullable
    public final List<ProductPromise> getStorePromiseWordings() {
        return this.storePromiseWordings;
    }

    public final void setShoppingPromiseWordings(@Nullable List<ProductPromise> shoppingPromiseWordings) {
        this.shoppingPromiseWordings = shoppingPromiseWordings;
    }

    public final void setStorePromiseWordings(@Nullable List<ProductPromise> storePromiseWordings) {
        this.storePromiseWordings = storePromiseWordings;
    }
}
