/*
 * Holds the shopping-cart item total, read from the "shoppingCart" object inside the unwrapped
 * query result and deserialized through the shared mapper.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Keep
public class ECCartCount extends ECDataModel {
    @JsonProperty("total")
    private int total = 0;

    public static ECCartCount parseString(String result) {
        // Returns null on any failure: a missing envelope makes parseResult return null, and the
        // resulting exception is caught below.
        ECCartCount newObj = null;
        try {
            final JSONObject payloadObj = ECDataModel.parseResult(result);
            newObj = ECDataModel.parseArgument(payloadObj.get("shoppingCart").toString(),
                    ECCartCount.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newObj;
    }

    /**
     * @return The total
     */
    @JsonProperty("total")
    public int getTotal() {
        return total;
    }

    /**
     * @param total The total
     */
    @JsonProperty("total")
    public void setTotal(int total) {
        this.total = total;
    }
}
