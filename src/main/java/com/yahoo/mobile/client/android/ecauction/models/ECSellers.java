/*
 * Holds a list of sellers and an error list, and turns a response carrying two seller lists into
 * one. parseTwentyInterestedSellers first reads the results array and joins the sellers of its
 * first and second entries. If that path throws, it falls back to mapping the whole unwrapped
 * result.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ECSellers extends ECDataModel{
    @JsonProperty("error")
    private List<ECError> error;

    private ArrayList<ECSeller> sellers;

    public ArrayList<ECSeller> getSellers() {
        return sellers;
    }

    public void setSellers(ArrayList<ECSeller> sellers) {
        this.sellers = sellers;
    }

    public List<ECError> getError() {
        return error;
    }

    public void setErrors(List<ECError> error) {
        this.error = error;
    }
    public static ECSellers parseTwentyInterestedSellers(String response)
    {
        ECSellers ecSellers = null;
        try
        {
            JSONArray results = parseResultsArray(response);
            // When checkNull flags the results array, the method returns null at once and skips
            // the whole-result fallback below.
            if (checkNull(results, "resultArray"))
            {
                return null;
            }

            JSONObject fSellerList = (JSONObject) results.get(0);
            JSONObject sSellerList = (JSONObject) results.get(1);

            ecSellers = ECDataModel.parseArgument(fSellerList.get("sellerList").toString(), ECSellers.class);
            ECSellers newEcSellers = ECDataModel.parseArgument(sSellerList.get("sellerList").toString(), ECSellers.class);
            // When the first entry gives no seller list, the second entry's object is returned as
            // it is, and that may itself be null or hold no sellers.
            if (ecSellers == null || ecSellers.getSellers() == null)
            {
                return newEcSellers;
            }
            try
            {
                if (newEcSellers != null && newEcSellers.getSellers() != null)
                {
                    // The second entry's sellers are appended after the first entry's sellers in
                    // the first object's own list, keeping their order. For example, lists of 10
                    // and 10 give one list of 20.
                    ecSellers.getSellers().addAll(newEcSellers.getSellers());
                }
                return ecSellers;
            }
            catch (Exception e)
            {
                // keep the first list and try parsing the whole result below
            }
        }
        catch (Exception e)
        {
            ecSellers = null;
        }

        try
        {
            // Reached only when the array path threw. The whole unwrapped result is mapped
            // instead, and a failure here returns null.
            ecSellers = ECDataModel.parseArgument(ECDataModel.parseResult(response).toString(), ECSellers.class);
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }

        return ecSellers;
    }
}
