/*
 * Holds one page of search results: a total count plus lists of products, categories, sellers and
 * hits. Jackson maps it from a server response, and it can be passed between components as a
 * Parcel. parseProducts turns raw response text into this model. It first extracts a JSON object
 * with ECDataModel.parseResult, then maps that object with the shared MAPPER, returning null when
 * checkNull flags it or any parse step fails.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

/**
 * Class for search result of each page
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ECProducts extends ECDataModel implements Parcelable{

    /**
     * The fields are public and also have getters and setters.
     */
    public int total;
    public List<ECProduct> product;
    public List<ECCategory> category;
    public List<ECSeller> seller;
    public List<ECHit> hits;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ECProduct> getProduct() {
        return product;
    }

    public void setProduct(List<ECProduct> product) {
        this.product = product;
    }

    public List<ECCategory> getCategory() {
        return category;
    }

    public void setCategory(List<ECCategory> category) {
        this.category = category;
    }

    public List<ECSeller> getSeller() {
        return seller;
    }

    public void setSeller(List<ECSeller> seller) {
        this.seller = seller;
    }

    public List<ECHit> getHits() {
        return hits;
    }

    public void setHits(List<ECHit> hits) {
        this.hits = hits;
    }

    /**
     * Parse into ECProducts server response
     *
     * @param response Server response
     * @return ECProducts
     */
    public static ECProducts parseProducts(String response) {
        try {
            JSONObject result = ECDataModel.parseResult(response);
            // When checkNull(result, "result") returns true, no mapping is attempted and null is
            // returned.
            if (checkNull(result, "result")) {
                return null;
            }
            return MAPPER.readValue(result.toString(), ECProducts.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ECProducts(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor. A null list is written as -1 and
        // comes back as null from createTypedArrayList.
        dest.writeInt(this.total);
        dest.writeTypedList(this.product);
        dest.writeTypedList(this.category);
        dest.writeTypedList(this.seller);
        dest.writeTypedList(this.hits);
    }

    protected ECProducts(Parcel in) {
        this.total = in.readInt();
        this.product = in.createTypedArrayList(ECProduct.CREATOR);
        this.category = in.createTypedArrayList(ECCategory.CREATOR);
        this.seller = in.createTypedArrayList(ECSeller.CREATOR);
        this.hits = in.createTypedArrayList(ECHit.CREATOR);
    }

    public static final Parcelable.Creator<ECProducts> CREATOR = new Parcelable.Creator<ECProducts>() {
        public ECProducts createFromParcel(Parcel source) {
            return new ECProducts(source);
        }

        public ECProducts[] newArray(int size) {
            return new ECProducts[size];
        }
    };
}
