/*
 * Models one product in the stream feed. It holds an id, a title, market and current prices, image
 * groups, two descriptions, a like count kept as text, a list of option tags and an extra object
 * that carries the seller. Helpers read the first picture's URL and size from the nested image
 * lists, test the option tags for bidding, bargain and a payment tag, and step the like count up
 * or down. The parcel pair carries only id, title, prices, images, descriptions and options, so
 * likeCount and extra are null after unparcelling.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ECSlingStoneItem extends ECDataModel implements Parcelable {
    private final static String TAG = ECSlingStoneItem.class.getSimpleName();

    private final static String BIDDING_PRODUCT = "isbid";
    @JsonIgnore
    private final static String BARGAIN_PRODUCT = "bargain";
    private final static String PAYMENT_YAPEE_SEVEN = "pockii711cvs";

    private String id;
    /**
     * These defaults give a new item an empty title, zero prices and empty image and option lists
     * instead of nulls. JSON or the setters can still replace them with null.
     */
    private String title = "";
    private double marketPrice = 0.0;
    private double currentPrice = 0.0;
    private ArrayList<ECAuctionImages> image = new ArrayList<ECAuctionImages>();
    private String description;
    @JsonProperty("likeCount")
    private String likeCount;
    private ArrayList<String> option = new ArrayList<String>();
    private String shortDesc;
    /**
     * The "extra" object of the stream JSON, holding the seller. Not parcelled (like likeCount).
     */
    private ECSlingStoneExtra extra;

    public ECSlingStoneItem() {
        super();
    }

    public ECSlingStoneExtra getExtra() {
        return extra;
    }

    public void setExtra(ECSlingStoneExtra extra) {
        this.extra = extra;
    }

    /**
     * The seller from the item's extra object; null when there is none.
     */
    public ECSellerInfo getSellerInfo() {
        return extra == null ? null : extra.getSeller();
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them. A reorder on one side
     * misreads every later field.
     */
    protected ECSlingStoneItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        marketPrice = in.readDouble();
        currentPrice = in.readDouble();
        image = in.createTypedArrayList(ECAuctionImages.CREATOR);
        description = in.readString();
        shortDesc = in.readString();
        option = in.createStringArrayList();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(double currentPrice) {
        this.currentPrice = currentPrice;
    }

    public ArrayList<ECAuctionImages> getImage() {
        return image;
    }

    public void setImage(ArrayList<ECAuctionImages> image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<String> getOption() {
        return option;
    }

    public void setOption(ArrayList<String> option) {
        this.option = option;
    }

    public String getLikeCount() {
        return likeCount;
    }

    /**
     * Only a non-empty count is changed, and a null or empty count stays as it is. The text must
     * parse as an int, so "12" becomes "13", while non-numeric text makes parseInt throw
     * NumberFormatException.
     */
    public void increaseLikeCount() {
        if (!TextUtils.isEmpty(likeCount)) {
            likeCount = String.valueOf(Integer.parseInt(likeCount) + 1);
        }
    }

    public void decreaseLikeCount() {
        if (!TextUtils.isEmpty(likeCount)) {
            // Clamped at zero, so "1" becomes "0" and "0" stays "0".
            likeCount = String.valueOf(Math.max(Integer.parseInt(likeCount) - 1, 0));
        }
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    @JsonIgnore
    public String getImageUrl() {
        // Returns the first URL of the first image entry, or null when any level is missing. An
        // empty inner image list also gives null.
        return (image != null) && (image.size() > 0) && (image.get(0) != null) && (image.get(0).getImages() != null)
                && (image.get(0).getImages().size() > 0)
                && (image.get(0).getImages().get(0) != null) ? image.get(0).getImages().get(0).getUrl() : null;
    }

    @JsonIgnore
    public Point getImageSize() {
        // Returns null when ArrayUtils reports the image list empty or its first entry is null.
        // Otherwise the size comes from that entry's first picture.
        return ArrayUtils.isEmpty(image) || (image.get(0) == null) ? null : getFirstImageSize(image.get(0));
    }

    /**
     * Width and height of the entry's first picture; null when it has no picture or no size.
     */
    private static Point getFirstImageSize(ECAuctionImages images) {
        if (ArrayUtils.isEmpty(images.getImages()) || (images.getImages().get(0) == null)) {
            return null;
        }
        ECAuctionImage first = images.getImages().get(0);
        // Width and height are boxed values, so if either is null the method returns no Point
        // rather than a zero size. For example, width 640 and height 480 give Point(640, 480).
        if ((first.getWidth() == null) || (first.getHeight() == null)) {
            return null;
        }
        return new Point(first.getWidth(), first.getHeight());
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    @JsonIgnore
    public boolean isBidding() {
        // Tags are matched exactly and case-sensitively against the option list. For example,
        // ["isbid","bargain"] makes both isBidding and isBargain return true.
        return !ArrayUtils.isEmpty(option) && option.contains(BIDDING_PRODUCT);
    }

    @JsonIgnore
    public boolean isBargain() {
        return !ArrayUtils.isEmpty(option) && option.contains(BARGAIN_PRODUCT);
    }

    @JsonIgnore
    public boolean isPaymentContainsYapeeSeven() {
        return !ArrayUtils.isEmpty(option) && option.contains(PAYMENT_YAPEE_SEVEN);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeDouble(marketPrice);
        dest.writeDouble(currentPrice);
        // Images go through writeTypedList so the Parcel constructor can rebuild them with
        // ECAuctionImages.CREATOR.
        dest.writeTypedList(image);
        dest.writeString(description);
        dest.writeString(shortDesc);
        dest.writeStringList(option);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ECSlingStoneItem> CREATOR = new Creator<ECSlingStoneItem>() {
        @Override
        public ECSlingStoneItem createFromParcel(Parcel in) {
            return new ECSlingStoneItem(in);
        }

        @Override
        public ECSlingStoneItem[] newArray(int size) {
            return new ECSlingStoneItem[size];
        }
    };
}
