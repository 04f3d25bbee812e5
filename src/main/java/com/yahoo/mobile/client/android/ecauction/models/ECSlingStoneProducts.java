/*
 * Models a page of stream products: a total, the product list, a request id, a ccode string and a
 * model id. parseString unwraps a raw response and maps it with the shared MAPPER. It returns null
 * when checkNull flags the unwrapped result or when parsing throws. The parcel pair carries total,
 * products, request id and ccode but not modelId, so modelId is null after unparcelling.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;

import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ECSlingStoneProducts extends ECDataModel implements Parcelable {
    private int total;
    /**
     * Items are parcelled through ECSlingStoneItem.CREATOR, so each one loses its like count and
     * extra object on the way.
     */
    private ArrayList<ECSlingStoneItem> product;
    private String requestId;
    private String ccode;
    private String modelId;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<ECSlingStoneItem> getProduct() {
        return product;
    }

    public void setProduct(ArrayList<ECSlingStoneItem> product) {
        this.product = product;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * The id of the stream model that produced the items (for tracking); not parcelled.
     */
    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public static ECSlingStoneProducts parseString(String response) {
        ECSlingStoneProducts ecResult = null;
        try {
            JSONObject results = ECDataModel.parseResult(response);
            // When checkNull flags the unwrapped object, the method returns null before any
            // mapping is done.
            if (checkNull(results, "results")) {
                return null;
            }
            // Maps the result with the shared MAPPER, and fields not declared here are dropped by
            // the class annotation. If this throws, the trace is printed and ecResult stays null.
            ecResult = MAPPER.readValue(results.toString(), ECSlingStoneProducts.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ecResult;
    }

    public ECSlingStoneProducts() {
    }

    /**
     * Reads total, products, request id and ccode in writeToParcel's order, so the two methods
     * must change together.
     */
    protected ECSlingStoneProducts(Parcel in) {
        total = in.readInt();
        product = in.createTypedArrayList(ECSlingStoneItem.CREATOR);
        requestId = in.readString();
        ccode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeTypedList(product);
        dest.writeString(requestId);
        dest.writeString(ccode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ECSlingStoneProducts> CREATOR = new Creator<ECSlingStoneProducts>() {
        @Override
        public ECSlingStoneProducts createFromParcel(Parcel in) {
            return new ECSlingStoneProducts(in);
        }

        @Override
        public ECSlingStoneProducts[] newArray(int size) {
            return new ECSlingStoneProducts[size];
        }
    };
}
