/*
 * Combines a user's rating info, seller info and listing promotions, taken from three positions of
 * one results array. parseString maps each position in its own try block. A missing or malformed
 * part leaves only its own field null while the other fields are still filled.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.json.JSONArray;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ECUserInfoAndRating extends ECDataModel {
    private ECRatingInfo ratingInfo;
    private ECSellerInfo sellerInfo;
    private ECUserListingsPromotions promotionList;

    public void setRatingInfo(ECRatingInfo ratingInfo) {
        this.ratingInfo = ratingInfo;
    }

    public ECRatingInfo getRatingInfo() {
        return ratingInfo;
    }

    public void setSellerInfo(ECSellerInfo sellerInfo) {
        this.sellerInfo = sellerInfo;
    }

    public ECSellerInfo getSellerInfo() {
        return sellerInfo;
    }

    public void setECUserListingsPromotions(ECUserListingsPromotions promotionList) {
        this.promotionList = promotionList;
    }

    public ECUserListingsPromotions getECUserListingsPromotions() {
        return promotionList;
    }

    public static ECUserInfoAndRating parseString(String response) {
        ECUserInfoAndRating ecResult = null;
        try {
            JSONObject results = ECDataModel.parseResult(response);
            // When checkNull flags the unwrapped object, the method returns null instead of a
            // partly filled result.
            if (checkNull(results, "result")) {
                return null;
            }

            ecResult = new ECUserInfoAndRating();
            // ecResult already exists at this point. If the "results" array is missing, the outer
            // catch handles the throw and the method returns an object with all three fields null.
            JSONArray jsonArray = results.getJSONArray("results");
            try {
                // Position matters: index 0 must hold ratingInfo, index 1 sellerInfo and index 2
                // promotionList. For example, a two-entry array fills the first two fields and
                // leaves the promotions null.
                JSONObject jsonRatingInfo = ((JSONObject) jsonArray.get(0))
                        .getJSONObject("ratingInfo");
                ecResult.setRatingInfo(MAPPER.readValue(jsonRatingInfo.toString(),
                        ECRatingInfo.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                JSONObject jsonRatingInfo = ((JSONObject) jsonArray.get(1))
                        .getJSONObject("sellerInfo");
                ecResult.setSellerInfo(MAPPER.readValue(jsonRatingInfo.toString(),
                        ECSellerInfo.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                JSONObject jsonRatingInfo = ((JSONObject) jsonArray.get(2))
                        .getJSONObject("promotionList");
                ecResult.setECUserListingsPromotions(MAPPER.readValue(jsonRatingInfo.toString(),
                        ECUserListingsPromotions.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ecResult;
    }
}
