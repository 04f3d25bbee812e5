/*
 * Gson model of a product listing with a total count, categories and products, parsed from the
 * element that getResultsInResult returns.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import com.google.gson.JsonElement;
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;

import java.util.List;

public class ECProducts extends GsonDataModel {

    public int total;
    public List<ECCategory> category;
    public List<ECProduct> product;

    /**
     * A total that Integer.parseInt cannot read, such as null or "12a", sets total to 0 instead of
     * throwing.
     */
    public void setTotal(String totalString) {
        int total = 0;
        try {
            total = Integer.parseInt(totalString);
        } catch (Exception e) {
        }
        this.total = total;
    }

    public static ECProducts parse(String json) {
        try {
            JsonElement results = getResultsInResult(json);

            if (checkNull(results, "Result")) {
                return null;
            }

            return parse(results.toString(), ECProducts.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
