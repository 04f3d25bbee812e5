/*
 * Request body for a ship action on order listings, serialized by Jackson with null fields left
 * out. The list constructor keeps only listings whose isShippingChecked is Boolean.TRUE and turns
 * each one into a nested entry with id, product id, model id, shipping number and carrier id.
 * Empty strings and nonpositive carrier ids become null so that they are dropped from the JSON.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ECOrderActionPostDataModel extends ECDataModel {

    private String action;
    private List<ECOrderActionListingPostDataModel> listings;
    private String shipingComment;

    /**
     * Sets action to "ship" and leaves listings and shipingComment null, so neither appears in the
     * serialized JSON.
     */
    public ECOrderActionPostDataModel() {
        this.action = "ship";
        this.listings = new ArrayList<>();
        this.listings = null;
        this.shipingComment = null;
    }

    public ECOrderActionPostDataModel(List<ECOrderListing> listings, int carrierId, String comment) {
        this.action = "ship";
        this.listings = new ArrayList<>();

        this.listings.clear();
        for (ECOrderListing listing : listings) {
            // Boolean.TRUE.equals treats both false and null as unchecked, so a null flag does not
            // throw on unboxing. For flags true, null and false, only the first listing is added.
            if (Boolean.TRUE.equals(listing.isShippingChecked())) {
                this.listings.add(new ECOrderActionListingPostDataModel(listing, carrierId));
            }
        }

        // An empty or null comment becomes null, so NON_NULL inclusion omits shipingComment.
        this.shipingComment = TextUtils.isEmpty(comment) ? null : comment;
    }


    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public List<ECOrderActionListingPostDataModel> getListings() {
        return listings;
    }

    public void setListings(List<ECOrderActionListingPostDataModel> listings) {
        this.listings = listings;
    }

    public String getShipingComment() {
        return shipingComment;
    }

    public void setShipingComment(String shipingComment) {
        this.shipingComment = shipingComment;
    }

    /**
     * One entry for each checked listing. Every entry of a request gets the same carrierId from
     * the outer constructor.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private static class ECOrderActionListingPostDataModel extends ECDataModel {
        private String id;
        private String productId;
        private String modelId;
        private String shippingNo;
        private Integer carrierId;

        public ECOrderActionListingPostDataModel(ECOrderListing listing, int carrierId) {
            this.id = listing.getId();
            this.productId = listing.getProductId();
            this.modelId = listing.getModelId();
            // An empty or null shipping number becomes null and is omitted from the JSON.
            this.shippingNo = TextUtils.isEmpty(listing.getPostShippingNo()) ? null : listing.getPostShippingNo();
            // carrierId is boxed so that a zero or negative value can be stored as null and
            // omitted. For example, 0 gives no carrierId key and 5 gives carrierId 5.
            this.carrierId = carrierId > 0 ? carrierId : null;
        }


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getModelId() {
            return modelId;
        }

        public void setModelId(String modelId) {
            this.modelId = modelId;
        }

        public String getShippingNo() {
            return shippingNo;
        }

        public void setShippingNo(String shippingNo) {
            this.shippingNo = shippingNo;
        }

        public Integer getCarrierId() {
            return carrierId;
        }

        public void setCarrierId(Integer carrierId) {
            this.carrierId = carrierId;
        }
    }


}
