/*
 * Wraps the list of recommended products parsed from a JSON response, with unknown keys ignored.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ECViewAlsoViewRecommendations extends ECDataModel {

	/**
	 * Starts empty, so an object built without a product key still returns a list, unless
	 * setProduct replaces it.
	 */
	private List<ECViewAlsoViewRecommendation> product = new ArrayList<ECViewAlsoViewRecommendation>();

	public List<ECViewAlsoViewRecommendation> getProduct() {
		return product;
	}

	public void setProduct(List<ECViewAlsoViewRecommendation> product) {
		this.product = product;
	}

	/**
	 * Returns null for a null or empty string, or when parseResult yields null; otherwise
	 * parseArgument binds the object's JSON text to this class.
	 */
	public static ECViewAlsoViewRecommendations parseViewAlsoViewRecommendations(String jsonString) {
        ECViewAlsoViewRecommendations recommendations = null;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONObject argument = parseResult(jsonString);
            if (argument != null) {
            	recommendations = parseArgument(argument.toString(), ECViewAlsoViewRecommendations.class);
            }
        }
        return recommendations;
    }

}
