/*
 * Describes the listing under negotiation in a bargain, with its id, name, original price,
 * quantity and main image. It can be built three ways: by Jackson from JSON, from an
 * ECProductDetail, or from a Parcel. The price is normalised by its setter, so JSON input and
 * product-detail input store the same form. The Parcel path assigns fields directly, and it keeps
 * values that were already normalised when they were written. getDisplayImageUrl gives views a
 * single image URL that is safe to use.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ECBargainListing extends ECDataModel implements Parcelable {
    @JsonProperty("id")
    private String id;
    @JsonProperty("mainImage")
    private ECListingMainImage mainImage;
    @JsonProperty("name")
    private String name;
    @JsonProperty("originalPrice")
    private String originalPrice;
    @JsonProperty("quantity")
    private int quantity;

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("originalPrice")
    public String getOriginalPrice() {
        return originalPrice;
    }

    /**
     * Jackson calls this setter for the originalPrice key, so prices from JSON also pass through
     * StringUtils.convertToIntPriceString before they are stored.
     */
    @JsonProperty("originalPrice")
    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = StringUtils.convertToIntPriceString(originalPrice);
    }

    @JsonProperty("quantity")
    public int getQuantity() {
        return quantity;
    }

    @JsonProperty("quantity")
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @JsonProperty("mainImage")
    public ECListingMainImage getMainImage() {
        return mainImage;
    }

    @JsonProperty("mainImage")
    public void setMainImage(ECListingMainImage mainImage) {
        this.mainImage = mainImage;
    }

    public ECBargainListing() {
    }

    /**
     * Copies the title, id and current price from the product detail. The price is turned into
     * text with String.valueOf and then normalised by setOriginalPrice. A main image is always
     * set, but it only gets images when the detail has a non-null first image group.
     */
    public ECBargainListing(ECProductDetail productDetail) {
        setName(productDetail.getTitle());
        setOriginalPrice(String.valueOf(productDetail.getCurrentPrice()));
        setId(productDetail.getId());
        ECListingMainImage mainImage = new ECListingMainImage();
        // Checks the size first, so get(0) is never called on an empty image list.
        if (ArrayUtils.sizeOf(productDetail.getImages()) > 0 && productDetail.getImages().get(0) != null) {
            List<ECAuctionImage> images = productDetail.getImages().get(0).getImages();
            // Wraps the images in a new ArrayList so that later changes to this listing's list do
            // not reach the product detail's list. A null image list stays null.
            mainImage.setImages(images == null ? null : new ArrayList<>(images));
        }
        setMainImage(mainImage);
    }

    /**
     * Must match writeToParcel field for field: id, main image, name, price, quantity.
     */
    protected ECBargainListing(Parcel in) {
        id = in.readString();
        mainImage = in.readParcelable(ECListingMainImage.class.getClassLoader());
        name = in.readString();
        originalPrice = in.readString();
        quantity = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(mainImage, flags);
        dest.writeString(name);
        dest.writeString(originalPrice);
        dest.writeInt(quantity);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the URL of the first main image. It returns an empty string instead of null when the
     * main image is missing, its image list has no entries, or the first entry is null.
     */
    public String getDisplayImageUrl() {
        return getMainImage() != null &&
                ArrayUtils.sizeOf(getMainImage().getImages()) > 0 &&
                getMainImage().getImages().get(0) != null ?
                getMainImage().getImages().get(0).getUrl() : "";
    }

    public static final Parcelable.Creator<ECBargainListing> CREATOR = new Parcelable.Creator<ECBargainListing>() {
        @Override
        public ECBargainListing createFromParcel(Parcel in) {
            return new ECBargainListing(in);
        }

        @Override
        public ECBargainListing[] newArray(int size) {
            return new ECBargainListing[size];
        }
    };
}
