/*
 * Holds a product list with its total, a request id and a code field. Unlike most models here it
 * has setters, so other code can also build it, as ECRelatedStore.postProcess does. The list
 * accepts any ECProduct subtype.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class ECProducts {
    @Nullable
    private String ccode;

    /**
     * Gson reads from "product" or "products"; the wildcard lets setProduct accept a list of any
     * ECProduct subtype.
     */
    @SerializedName(value = "product", alternate = "products")
    @Nullable
    private List<? extends ECProduct> product;

    @Nullable
    private String requestId;

    /**
     * The total is stored independently of the list, so it matches the list size only when a
     * caller sets it that way.
     */
    @Nullable
    private Integer total;

    @Nullable
    public final String getCcode() {
        return ccode;
    }

    /**
     * The cast is unchecked; reading elements is fine because each element is some ECProduct.
     */
    @Nullable
    public final List<ECProduct> getProduct() {
        return (List<ECProduct>) product;
    }

    @Nullable
    public final String getRequestId() {
        return requestId;
    }

    @Nullable
    public final Integer getTotal() {
        return total;
    }

    public final void setCcode(@Nullable String ccode) {
        this.ccode = ccode;
    }

    public final void setProduct(@Nullable List<? extends ECProduct> product) {
        this.product = product;
    }

    public final void setRequestId(@Nullable String requestId) {
        this.requestId = requestId;
    }

    public final void setTotal(@Nullable Integer total) {
        this.total = total;
    }
}
