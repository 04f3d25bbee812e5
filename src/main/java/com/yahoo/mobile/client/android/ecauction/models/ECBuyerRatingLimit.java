/*
 * Carries the rating limits for buyers as bound from JSON: a minimum rating and a maximum negative
 * rating, each paired with a boolean flag. It is not Parcelable, so it is not carried through a
 * Parcel.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ECBuyerRatingLimit extends ECDataModel {

    @JsonProperty("minRating")
    private int minRating;

    @JsonProperty("hasMinRating")
    private boolean hasMinRating;

    @JsonProperty("maxNegativeRating")
    private int maxNegativeRating;

    @JsonProperty("hasMaxNegativeRating")
    private boolean hasMaxNegativeRating;

    @JsonProperty("minRating")
    public int getMinRating() {
        return minRating;
    }

    @JsonProperty("minRating")
    public void setMinRating(int minRating) {
        this.minRating = minRating;
    }

    @JsonProperty("hasMinRating")
    public boolean getHasMinRating() {
        return hasMinRating;
    }

    @JsonProperty("hasMinRating")
    public void setHasMinRating(boolean hasMinRating) {
        this.hasMinRating = hasMinRating;
    }

    @JsonProperty("maxNegativeRating")
    public int getMaxNegativeRating() {
        return maxNegativeRating;
    }

    /**
     * Takes a boxed Integer but stores a primitive int, so passing null throws
     * NullPointerException on unboxing. For example, this happens if Jackson maps a JSON null to
     * this setter.
     */
    @JsonProperty("maxNegativeRating")
    public void setMaxNegativeRating(Integer maxNegativeRating) {
        this.maxNegativeRating = maxNegativeRating;
    }

    @JsonProperty("hasMaxNegativeRating")
    public boolean getHasMaxNegativeRating() {
        return hasMaxNegativeRating;
    }

    /**
     * Same unboxing rule as setMaxNegativeRating: a null Boolean throws NullPointerException
     * instead of storing false.
     */
    @JsonProperty("hasMaxNegativeRating")
    public void setHasMaxNegativeRating(Boolean hasMaxNegativeRating) {
        this.hasMaxNegativeRating = hasMaxNegativeRating;
    }
}
