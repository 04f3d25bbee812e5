/*
 * Holder for a list of ECProductDetail entries under the "listing" key, built from a response
 * string by parseString through Jackson.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;

import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ECMultiProductDetail extends ECDataModel {
    public static final String TAG = ECMultiProductDetail.class.getSimpleName();
    /**
     * Product Detail List
     */
    private ArrayList<ECProductDetail> listing;

    public ArrayList<ECProductDetail> getListing() {
        return listing;
    }

    public void setListing(ArrayList<ECProductDetail> listing) {
        this.listing = listing;
    }

    /**
     * Parse ECMultiProductDetail from json
     *
     * @param input json string
     * @return parsed ECMultiProductDetail, or null on failure
     */
    public static ECMultiProductDetail parseString(String input) {
        ECMultiProductDetail multiProductDetail = null;
        try {
            JSONObject resultJsonObj = ECDataModel.parseResult(input);
            if (checkNull(resultJsonObj, "result")) {
                return null;
            }
            // The whole result object is mapped, so its listing key becomes the list, and a result
            // without that key leaves listing null. Every exception is caught and printed, so the
            // method never throws.
            multiProductDetail = MAPPER.readValue(resultJsonObj.toString(), ECMultiProductDetail.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return multiProductDetail;
    }
}
