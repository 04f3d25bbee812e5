/*
 * Jackson-mapped holder for the category id strings under the "catIds" JSON key; unknown keys are
 * ignored on read and null values are left out on write.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ECCategorySuggestion extends ECDataModel {
    @JsonProperty("catIds")
    private ArrayList<String> catIds = new ArrayList<>();

    @JsonProperty("catIds")
    public ArrayList<String> getCatIds() {
        return catIds;
    }

    @JsonProperty("catIds")
    public void setCatIds(ArrayList<String> catIds) {
        this.catIds = catIds;
    }
}
