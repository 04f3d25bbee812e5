/*
 * Read-only model of a seller's trust registration details, kept as ten nullable strings. There is
 * no constructor or setter that fills them, so they only get values when a reflective deserializer
 * such as Gson writes them. Until then every getter returns null.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public final class TrustRegistration {
    /**
     * The JSON key is the upper-case EIN, so renaming this Java field does not change what is
     * parsed. The unannotated fields below are matched by their own names under Gson's default
     * naming, which the builder in StoGsonRegistry does not change.
     */
    @SerializedName("EIN")
    @Nullable
    private String ein;

    @Nullable
    private String appealPhone;

    @Nullable
    private String personInChargeName;

    @Nullable
    private String promiseBankName;

    @Nullable
    private String promisePeriod;

    @Nullable
    private String promisePrice;

    @Nullable
    private String promiseDetail;

    @Nullable
    private String publishAddress;

    @Nullable
    private String publishEmail;

    @Nullable
    private String publishName;

    @Nullable
    public final String getAppealPhone() {
        return this.appealPhone;
    }

    @Nullable
    public final String getEin() {
        return this.ein;
    }

    @Nullable
    public final String getPersonInChargeName() {
        return this.personInChargeName;
    }

    @Nullable
    public final String getPromiseBankName() {
        return this.promiseBankName;
    }

    @Nullable
    public final String getPromiseDetail() {
        return this.promiseDetail;
    }

    @Nullable
    public final String getPromisePeriod() {
        return this.promisePeriod;
    }

    @Nullable
    public final String getPromisePrice() {
        return this.promisePrice;
    }

    @Nullable
    public final String getPublishAddress() {
        return this.publishAddress;
    }

    @Nullable
    public final String getPublishEmail() {
        return this.publishEmail;
    }

    @Nullable
    public final String getPublishName() {
        return this.publishName;
    }
}
