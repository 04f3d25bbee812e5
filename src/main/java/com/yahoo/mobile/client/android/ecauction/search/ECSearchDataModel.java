/*
 * Search request parameters built up by setters and turned into a query map for one of two search
 * APIs. Setters store plain values in queryParams and keep categories and sellers in separate
 * lists. toQueryMap copies queryParams, adds the category, sellers and everything derived from
 * filterModel, and sets the fixed "property" entry last. The model is Parcelable, writing and
 * reading its five fields in the same order.
 */
package com.yahoo.mobile.client.android.ecauction.search;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.yahoo.mobile.client.android.ecauction.models.ECCategory;
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.FilterDataModel;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ECSearchDataModel implements Parcelable {
    /**
     * The two APIs differ in whether the keyword is sent, in the sort key for SORT_TYPE_LEAST and
     * in the filter value for BID listings.
     */
    public enum APITYPE {
        STD_SEARCH,
        SEARCH_LIST,
    }

    /**
     * Put into the map after everything else in toQueryMap, so it overrides any "property" entry
     * in queryParams.
     */
    private static final Pair<String, String> defaultParam = new Pair<String, String>("property", "auction");
    public static final Pair<String, String> queryTypeParam = new Pair<String, String>("queryType", "nddid");

    /**
     * Setters write here without locking; toQueryMap copies it while holding the map's monitor.
     */
    public HashMap<String, String> queryParams = new HashMap<String, String>();

    public List<ECCategory> categories;
    public List<String> sellers;
    public String sourceTag;
    public FilterDataModel filterModel;

    public ECSearchDataModel() {

    }

    /**
     * A negative start is ignored and 0 is accepted; a count must be positive, so setCount(0)
     * leaves any earlier count unchanged.
     */
    public final void setStartIndex(int startIndex) {
        if (startIndex >= 0) {
            queryParams.put("start", String.valueOf(startIndex));
        }
    }

    public final void setCount(int count) {
        if (count > 0) {
            queryParams.put("count", String.valueOf(count));
        }
    }

    /**
     * A null or empty keyword leaves the earlier keyword in place; a valid one also turns on
     * "isDedup".
     */
    public final void setKeyword(String keyword) {
        if ((keyword != null) && (keyword.length() != 0)) {
            queryParams.put("keyword", keyword);
            queryParams.put("isDedup", "1");
        }
    }

    public final String getKeyword() {
        return queryParams.get("keyword");
    }

    /**
     * Turning the filter off removes the key instead of sending "0".
     */
    public final void setAdFilter(boolean isAdFilterOn) {
        if (isAdFilterOn) {
            queryParams.put("ad", "1");
        } else {
            queryParams.remove("ad");
        }
    }

    public final void setBoothId(String boothId) {
        // Limits the search to the one booth; a null or empty id leaves the seller list unchanged.
        if ((boothId != null) && (boothId.length() != 0)) {
            sellers = new ArrayList<String>();
            sellers.add(boothId);
        }
    }

    public final void markDefault() {
        queryParams.put("default", "1");
    }

    /**
     * Replaces any earlier categories with a single-element list; null leaves them unchanged.
     */
    public final void setCategory(ECCategory category) {
        if (category != null) {
            this.categories = new ArrayList<ECCategory>();
            this.categories.add(category);
        }
    }

    /**
     * Returns a new map on every call, so changes to the result do not affect queryParams. For
     * example, with keyword "lamp", start 0 and no filter model, STD_SEARCH yields keyword=lamp,
     * isDedup=1, start=0, property=auction, while SEARCH_LIST gives the same map with keyword set
     * to the empty string.
     */
    public final Map<String, String> toQueryMap(APITYPE apiType) {
        Map<String, String> copied;

        synchronized (queryParams) {
            copied = new HashMap<String, String>(queryParams);
        }

        // SEARCH_LIST keeps the key but sends it empty.
        if (APITYPE.SEARCH_LIST.equals(apiType)) {
            copied.put("keyword", "");
        }

        // Only the first category is sent, and a dummy category adds nothing.
        if ((this.categories != null) && (this.categories.size() > 0) && !this.categories.get(0).isDummyCategory()) {
            copied.put("catId", this.categories.get(0).getId());
            copied.put("catLevel", String.valueOf(this.categories.get(0).getLevel()));
        }

        // Sellers are joined with commas, so ["a", "b"] becomes "a,b".
        if (!ArrayUtils.isEmpty(this.sellers)) {
            StringBuilder sellerSubString = new StringBuilder();
            for (String seller : sellers) {
                if (sellerSubString.length() != 0) {
                    seller = "," + seller;
                }
                sellerSubString.append(seller);
            }
            copied.put("seller", sellerSubString.toString());
        }

        // clear all market filters.
        copied.remove("rankBy");
        copied.remove("sortBy");
        copied.remove("sortOrder");

        // Without a filter model the sort keys removed above stay absent, and no price, rating,
        // filter or location keys are added.
        if (this.filterModel != null) {
            FilterDataModel.ListingType listingType = this.filterModel.getListingType();
            switch (this.filterModel.getSortType()) {
            // Price sorts use "buyp" for direct-buy listings and "curp" for every other listing
            // type.
            case SORT_TYPE_HIGHEST:
                if (listingType == FilterDataModel.ListingType.DIRECT_BUY) {
                    copied.put("sortBy", "buyp");
                } else {
                    copied.put("sortBy", "curp");
                }
                copied.put("sortOrder", "desc");
                break;

            case SORT_TYPE_LOWEST:
                if (listingType == FilterDataModel.ListingType.DIRECT_BUY) {
                    copied.put("sortBy", "buyp");
                } else {
                    copied.put("sortBy", "curp");
                }
                copied.put("sortOrder", "asc");
                break;

            case SORT_TYPE_RELATIVENESS:
                copied.put("sortBy", "rel");
                copied.put("sortOrder", "desc");
                break;

            case SORT_TYPE_LATEST:
                copied.put("sortBy", "ptime");
                copied.put("sortOrder", "desc");
                break;

            // The SORT_TYPE_LEAST key depends on the API: "etime" for SEARCH_LIST and "et" for
            // STD_SEARCH.
            case SORT_TYPE_LEAST:
                if (APITYPE.SEARCH_LIST.equals(apiType)) {
                    copied.put("sortBy", "etime");
                } else if (APITYPE.STD_SEARCH.equals(apiType)) {
                    copied.put("sortBy", "et");
                }
                copied.put("sortOrder", "asc");
                break;

            // This sort sets a ranking model and no sortOrder.
            case SORT_TYPE_POP:
                copied.put("rankBy", "MLRAUCPOPV2");
                copied.put("sortBy", "rel");
                break;

            case SORT_TYPE_BIDCNT_DESC:
                copied.put("sortBy", "bidcnt");
                copied.put("sortOrder", "desc");
                break;

            default:
                break;
            }

            // A maximum at or above the range limit sends no cap; for example with a range of
            // 30000, a maximum of 30000 is omitted and 5000 is sent as "5000".
            int maxPrice = this.filterModel.getMaxPrice();
            if (maxPrice < this.filterModel.getMaxRange()) {
                copied.put("maxPrice", String.valueOf(maxPrice));
            }

            int minPrice = this.filterModel.getMinPrice();
            // A minimum of 0 sends no lower bound.
            if (minPrice > 0) {
                copied.put("minPrice", String.valueOf(minPrice));
            }

            // A large rating sets only a lower bound; other rating values add nothing.
            FilterDataModel.RatingType ratingType = this.filterModel.getRatingType();
            if (ratingType != null) {
                switch (ratingType) {
                case RATING_TYPE_SMALL:
                    copied.put("minRating", "100");
                    copied.put("maxRating", "1000");
                    break;
                case RATING_TYPE_MEDIUM:
                    copied.put("minRating", "1000");
                    copied.put("maxRating", "10000");
                    break;
                case RATING_TYPE_LARGE:
                    copied.put("minRating", "10000");
                    break;
                default:
                    break;
                }
            }

            // Collects every filter into one comma-separated value, in this order: listing type,
            // shipping, payment, then status.
            StringBuilder sb = new StringBuilder();
            switch (listingType) {
            case BID:
                if (APITYPE.SEARCH_LIST.equals(apiType)) {
                    sb.append("bid_rsrv,bid_one");
                } else if (APITYPE.STD_SEARCH.equals(apiType)) {
                    sb.append("bidding");
                }
                break;
            case DIRECT_BUY:
                sb.append("buy_now");
                break;
            case BARGAIN:
                sb.append("has_bargain");
                break;
            default:
                break;
            }

            for (FilterDataModel.ShipType shipType : filterModel.getShipFilter()) {
                String priceFilter = null;
                switch (shipType) {
                case SHIP_TYPE_FACE:
                    priceFilter = "ship_face";
                    break;
                case SHIP_TYPE_CVS:
                    priceFilter = "ship_cvs";
                    break;
                case SHIP_TYPE_INTL:
                    priceFilter = "ship_intl";
                    break;
                case SHIP_TYPE_FREE:
                    priceFilter = "ship_free";
                    break;
                case SHIP_TYPE_POST:
                    // "pay_post" can be chosen from both the shipping and the payment filters;
                    // checking sb keeps it to a single entry.
                    if (-1 == sb.indexOf("pay_post")) {
                        priceFilter = "pay_post";
                    }
                    break;
                default:
                    break;
                }

                // skip types without a value and an already added "pay_post"
                if (priceFilter == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(priceFilter);
            }

            for (FilterDataModel.PayType payType : filterModel.getPayFilter()) {
                String payFilter = null;
                switch (payType) {
                case PAY_TYPE_POST:
                    // For example, a shipping POST followed by a payment POST yields one
                    // "pay_post", not two.
                    if (-1 == sb.indexOf("pay_post")) {
                        payFilter = "pay_post";
                    }
                    break;
                case PAY_TYPE_EASY:
                    payFilter = "pay_easy";
                    break;
                case PAY_TYPE_POCKII:
                    payFilter = "pockii";
                    break;
                case PAY_TYPE_POCKII_711:
                    payFilter = "pockii_711";
                    break;
                case PAY_TYPE_CARD:
                    payFilter = "pay_card";
                    break;
                case PAY_TYPE_INSTALL:
                    payFilter = "pay_install";
                    break;
                case PAY_TYPE_EASYPAY:
                    payFilter = "easypay";
                    break;
                case PAY_TYPE_711:
                    payFilter = "pay_711";
                    break;
                case PAY_TYPE_FAMI:
                    payFilter = "pay_fami";
                    break;
                case PAY_TYPE_ACCOUNT:
                    payFilter = "pay_account";
                    break;
                case PAY_TYPE_CUP:
                    payFilter = "pay_cup";
                    break;
                default:
                    break;
                }

                // skip types without a value and an already added "pay_post"
                if (payFilter == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(payFilter);
            }

            for (FilterDataModel.StatusType statusType : filterModel.getStatusFilter()) {
                String statusFilter = null;
                switch (statusType) {
                case STATUS_NEW_PRODUCT:
                    statusFilter = "con_new";
                    break;
                case STATUS_HAVE_IMAGE:
                    statusFilter = "has_image";
                    break;
                case STATUS_SECOND_HAND:
                    statusFilter = "con_used";
                    break;
                default:
                    break;
                }

                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(statusFilter);
            }
            // The key is sent only when at least one filter was added.
            if (sb.length() > 0) {copied.put("filters", sb.toString());}

            StringBuilder locationSb = new StringBuilder();
            // Each location contributes its search value, joined with commas.
            for (FilterDataModel.LocationType locationType : this.filterModel.getLocations()) {
                if (locationSb.length() > 0) locationSb.append(',');
                locationSb.append(locationType.getSearchValue());
            }
            if (locationSb.length() > 0) {
                copied.put("locations", locationSb.toString());
            }
        }

        copied.put(defaultParam.first, defaultParam.second);
        return copied;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order that the Parcel constructor reads back; changing one without the
        // other corrupts the restored model.
        dest.writeSerializable(this.queryParams);
        dest.writeTypedList(categories);
        dest.writeStringList(this.sellers);
        dest.writeString(this.sourceTag);
        dest.writeParcelable(this.filterModel, 0);
    }

    /**
     * Restores the fields in exactly the order writeToParcel wrote them.
     */
    protected ECSearchDataModel(Parcel in) {
        this.queryParams = (HashMap<String, String>) in.readSerializable();
        this.categories = in.createTypedArrayList(ECCategory.CREATOR);
        this.sellers = in.createStringArrayList();
        this.sourceTag = in.readString();
        this.filterModel = (FilterDataModel) in.readParcelable(FilterDataModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<ECSearchDataModel> CREATOR = new Parcelable.Creator<ECSearchDataModel>() {
        public final ECSearchDataModel createFromParcel(Parcel source) {
            return new ECSearchDataModel(source);
        }

        public final ECSearchDataModel[] newArray(int size) {
            return new ECSearchDataModel[size];
        }
    };
}
