/*
 * Holds the state of a product listing filter and carries it between Android components as a
 * Parcelable. The state covers listing type, sets of status, shipping, payment and location
 * choices, sort and rating, price and range bounds, store ids and mode. getDefaultFilterDataModel
 * supplies the baseline values. clone() and the nested builder's build() both start from that
 * baseline and then overwrite fields. writeToParcel and the private Parcel constructor must handle
 * the fields in the same order, storing nullable enums as ordinals with -1 for null. The only
 * listener callback made here is sortModeChanged, fired from setSortType.
 */
package com.yahoo.mobile.client.android.ecauction.ui.productfilter;

import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.ecauction.core.R;

import java.util.EnumSet;

public class FilterDataModel implements Parcelable {

    /**
     * Required by Parcelable; each instance is rebuilt through the private Parcel constructor, so
     * it depends on that constructor reading fields in writeToParcel's order.
     */
    public static final Creator<FilterDataModel> CREATOR = new Creator<FilterDataModel>() {
        @Override
        public FilterDataModel createFromParcel(final Parcel in) {
            return new FilterDataModel(in);
        }

        @Override
        public FilterDataModel[] newArray(final int size) {
            return new FilterDataModel[size];
        }
    };
    private Mode mMode;
    private ListingType mListingType;
    /**
     * The filter sets start empty in the default model, and an empty set means that no filter of
     * that kind is applied. The getters return these same live sets, not copies.
     */
    private EnumSet<StatusType> mStatusFilter;
    private EnumSet<ShipType> mShipFilter;
    private EnumSet<PayType> mPayFilter;
    private SortType mSortType;
    private RatingType mRatingType;
    private EnumSet<LocationType> mLocationFilter;

    private int mMinPrice;
    private int mMaxPrice;
    /**
     * The range bounds cap the price bounds: setMinRange and setMaxRange pull mMinPrice and
     * mMaxPrice back inside the range when they fall outside it.
     */
    private int mMinRange;
    private int mMaxRange;
    private String mStoreIds;
    /**
     * Must be Parcelable because writeToParcel writes it first. clone() does not copy it, so a
     * cloned model starts with no listener.
     */
    private FilterDataChangeListener mChangelistener;

    /**
     * Defaults: ALL listing, empty filter sets, relevance sort, price and range both 0 to 100000,
     * and null rating and store ids. Create instances through this factory, the builder, clone()
     * or a Parcel. The public no-arg constructor leaves the sets null, and the add, remove and
     * empty methods dereference them.
     */
    public static FilterDataModel getDefaultFilterDataModel(final Mode mode) {
        final FilterDataModel dataModel = new FilterDataModel();
        dataModel.mMode = mode;
        dataModel.setListingType(ListingType.ALL);
        dataModel.mStatusFilter = EnumSet.noneOf(StatusType.class);
        dataModel.mShipFilter = EnumSet.noneOf(ShipType.class);
        dataModel.mPayFilter = EnumSet.noneOf(PayType.class);
        dataModel.mSortType = SortType.SORT_TYPE_RELATIVENESS;
        dataModel.mMinPrice = 0;
        dataModel.mMaxPrice = 100000;
        dataModel.mMinRange = 0;
        dataModel.mMaxRange = 100000;
        dataModel.mRatingType = null;
        dataModel.mLocationFilter = EnumSet.noneOf(LocationType.class);
        dataModel.mStoreIds = null;
        return dataModel;
    }

    /**
     * EnumSet ignores a duplicate add. A null argument makes EnumSet throw NullPointerException.
     */
    public void addLocations(final LocationType locations) {
        mLocationFilter.add(locations);
    }

    public void addPayFilter(final PayType pay) {
        mPayFilter.add(pay);
    }

    public void addShipFilter(final ShipType shipType) {
        mShipFilter.add(shipType);
    }

    public void addStatusFilter(final StatusType status) {
        mStatusFilter.add(status);
    }

    public void emptyLocations() {
        mLocationFilter.clear();
    }

    public ListingType getListingType() {
        return mListingType;
    }

    /**
     * Returns the live set, so changes made by the caller alter this model directly.
     */
    public EnumSet<LocationType> getLocations() {
        return mLocationFilter;
    }

    public int getMaxPrice() {
        return mMaxPrice;
    }

    public int getMaxRange() {
        return mMaxRange;
    }

    public int getMinPrice() {
        return mMinPrice;
    }

    public int getMinRange() {
        return mMinRange;
    }

    public Mode getMode() {
        return mMode;
    }

    public EnumSet<PayType> getPayFilter() {
        return mPayFilter;
    }

    public RatingType getRatingType() {
        return mRatingType;
    }

    public EnumSet<ShipType> getShipFilter() {
        return mShipFilter;
    }

    public SortType getSortType() {
        return mSortType;
    }

    public EnumSet<StatusType> getStatusFilter() {
        return mStatusFilter;
    }

    public String getStoreIds() {
        return mStoreIds;
    }

    /**
     * 是否有除金藏、啾幣外，還有其他付款方式
     *
     * @return true代表有別的選項
     */
    public boolean hasPaymentMethodFilterSelected() {
        // Counts the selected payment types other than POCKII and EASYPAY by subtracting whichever
        // of those two are present from the set size. Examples: {CARD, POCKII} has one of the two,
        // and size 2 > 1 gives true. {POCKII, EASYPAY} has size 2, which is not > 2, so it gives
        // false. A null or empty set gives false.
        if (mPayFilter == null || mPayFilter.size() == 0) {
            return false;
        }
        else if (mPayFilter.contains(PayType.PAY_TYPE_POCKII) && mPayFilter.contains(PayType.PAY_TYPE_EASYPAY)) {
            return mPayFilter.size() > 2;
        }
        else if (mPayFilter.contains(PayType.PAY_TYPE_POCKII) || mPayFilter.contains(PayType.PAY_TYPE_EASYPAY)) {
            return mPayFilter.size() > 1;
        }
        else {
            return mPayFilter.size() > 0;
        }


    }

    /**
     * 有選擇啾幣、金藏
     *
     * @return true代表有
     */
    public boolean hasPaymentToolFilterSelected() {
        // Checks only the two payment-tool values. A null set yields false through the
        // short-circuit instead of throwing.
        return mPayFilter != null && (mPayFilter.contains(PayType.PAY_TYPE_EASYPAY) || mPayFilter.contains(PayType.PAY_TYPE_POCKII));
    }

    /**
     * Compares this model with a fresh IN_CATEGORY default, but checks the sort against the
     * caller's sortType instead of the default relevance sort. The filter sets are compared only
     * by size; because the default sets are empty, this amounts to "all sets empty". Store ids are
     * not compared. Example: an unmodified build() result checked with SORT_TYPE_POP returns true.
     * A null sortType always returns false.
     */
    public boolean isEqualDefaultFilterDataModel(final SortType sortType) {
        final FilterDataModel filterDataModel = FilterDataModel.getDefaultFilterDataModel(FilterDataModel.Mode.IN_CATEGORY);
        //避免 null
        if (sortType == null) {
            return false;
        }
        // Every getter here reads a field that the default factory fills, so this model's sets
        // must be non-null or the size calls throw.
        return (getMode() == filterDataModel.getMode()) &&
                (getSortType() == sortType) &&
                (getListingType() == filterDataModel.getListingType()) &&
                (getLocations().size() == filterDataModel.getLocations().size()) &&
                (getShipFilter().size() == filterDataModel.getShipFilter().size()) &&
                (getPayFilter().size() == filterDataModel.getPayFilter().size()) &&
                (getRatingType() == filterDataModel.getRatingType()) &&
                (getStatusFilter().size() == filterDataModel.getStatusFilter().size()) &&
                (getMinPrice() == filterDataModel.getMinPrice()) &&
                (getMaxPrice() == filterDataModel.getMaxPrice()) &&
                (getMaxRange() == filterDataModel.getMaxRange()) &&
                (getMinRange() == filterDataModel.getMinRange());
    }

    /**
     * Removing a value that is not in the set leaves it unchanged.
     */
    public void removeLocations(final LocationType locations) {
        mLocationFilter.remove(locations);
    }

    public void removePayFilter(final PayType pay) {
        mPayFilter.remove(pay);
    }

    public void removeShipFilter(final ShipType shipType) {
        mShipFilter.remove(shipType);
    }

    public void removeStatusFilter(final StatusType status) {
        mStatusFilter.remove(status);
    }

    /**
     * The listener is stored and later parcelled with the model. Passing null stops sort-change
     * notifications.
     */
    public void setChangeListener(final FilterDataChangeListener changelistener) {
        mChangelistener = changelistener;
    }

    public void setListingType(final ListingType listingType) {
        mListingType = listingType;
    }

    public void setMaxPrice(final int maxPrice) {
        mMaxPrice = maxPrice;
    }

    /**
     * Lowers the maximum price to the new ceiling when it lies above it. Example: with max price
     * 100000, setMaxRange(5000) sets max price to 5000, while setMaxRange(200000) leaves it alone.
     * The minimum price is not checked against the new ceiling.
     */
    public void setMaxRange(final int maxRange) {
        mMaxRange = maxRange;
        if (mMaxRange < mMaxPrice) {
            mMaxPrice = maxRange;
        }
    }

    public void setMinPrice(final int minPrice) {
        mMinPrice = minPrice;
    }

    /**
     * Raises the minimum price to the new floor when it lies below it. Example: with min price 0,
     * setMinRange(300) makes min price 300. The maximum price is not adjusted.
     */
    public void setMinRange(final int minRange) {
        mMinRange = minRange;
        if (mMinRange > mMinPrice) {
            mMinPrice = minRange;
        }
    }

    public void setRatingType(final RatingType ratingType) {
        mRatingType = ratingType;
    }

    /**
     * The listener is notified only through this setter. The factory, clone() and the Parcel
     * constructor assign mSortType directly and fire no callback.
     */
    public void setSortType(final SortType sortType) {
        mSortType = sortType;
        if (mChangelistener != null) {
            mChangelistener.sortModeChanged(sortType);
        }
    }

    public void setStoreIds(final String storeIds) {
        mStoreIds = storeIds;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are included in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The write order here must match the read order in the private Parcel constructor
        // exactly: listener, pay set, sort, rating, ship set, four ints, location set, status set,
        // store ids, mode, listing type. Enum fields are stored as ordinals with -1 standing for
        // null, so reading back depends on the enum constant order being unchanged. The EnumSets
        // go through Java serialization.
        dest.writeParcelable(mChangelistener, 0);
        dest.writeSerializable(mPayFilter);
        dest.writeInt(mSortType == null ? -1 : mSortType.ordinal());
        dest.writeInt(mRatingType == null ? -1 : mRatingType.ordinal());
        dest.writeSerializable(mShipFilter);
        dest.writeInt(mMinPrice);
        dest.writeInt(mMaxPrice);
        dest.writeInt(mMinRange);
        dest.writeInt(mMaxRange);
        dest.writeSerializable(mLocationFilter);
        dest.writeSerializable(mStatusFilter);
        dest.writeString(mStoreIds);
        dest.writeInt(mMode == null ? -1 : mMode.ordinal());
        dest.writeInt(mListingType == null ? -1 : mListingType.ordinal());
    }

    /**
     * Leaves every field at its Java default, including null sets. Fields are expected to be
     * filled afterwards, as getDefaultFilterDataModel does.
     */
    public FilterDataModel() {
    }

    @Override
    public FilterDataModel clone() {
        // Starts from the default for the same mode and then overwrites every field. The four
        // EnumSets are cloned so the copy's filters can change without touching this model. The
        // listener is not copied, and no sortModeChanged callback fires.
        final FilterDataModel dataModel = FilterDataModel.getDefaultFilterDataModel(mMode);
        dataModel.mMode = mMode;
        dataModel.setListingType(mListingType);
        dataModel.mStatusFilter = mStatusFilter.clone();
        dataModel.mShipFilter = mShipFilter.clone();
        dataModel.mPayFilter = mPayFilter.clone();
        dataModel.mSortType = mSortType;
        dataModel.mMinPrice = mMinPrice;
        dataModel.mMaxPrice = mMaxPrice;
        dataModel.mMinRange = mMinRange;
        dataModel.mMaxRange = mMaxRange;
        dataModel.mRatingType = mRatingType;
        dataModel.mLocationFilter = mLocationFilter.clone();
        dataModel.mStoreIds = mStoreIds;

        return dataModel;
    }

    /**
     * Reads fields in the same order writeToParcel wrote them. A -1 ordinal becomes null, and any
     * other value indexes values(). The EnumSet casts are unchecked and rely on the matching
     * writeSerializable calls.
     */
    private FilterDataModel(final Parcel in) {
        mChangelistener = in.readParcelable(FilterDataChangeListener.class.getClassLoader());
        mPayFilter = (EnumSet<PayType>) in.readSerializable();
        final int mSortTypeInt = in.readInt();
        mSortType = mSortTypeInt == -1 ? null : SortType.values()[mSortTypeInt];
        final int mRatingTypeInt = in.readInt();
        mRatingType = mRatingTypeInt == -1 ? null : RatingType.values()[mRatingTypeInt];
        mShipFilter = (EnumSet<ShipType>) in.readSerializable();
        mMinPrice = in.readInt();
        mMaxPrice = in.readInt();
        mMinRange = in.readInt();
        mMaxRange = in.readInt();
        mLocationFilter = (EnumSet<LocationType>) in.readSerializable();
        mStatusFilter = (EnumSet<StatusType>) in.readSerializable();
        mStoreIds = in.readString();
        final int mModeInt = in.readInt();
        mMode = mModeInt == -1 ? null : Mode.values()[mModeInt];
        final int mListingTypeInt = in.readInt();
        mListingType = mListingTypeInt == -1 ? null : ListingType.values()[mListingTypeInt];
    }

    /**
     * Starts with popularity sort and ALL listing. These can be changed by the setters, including
     * the ones that map web query parameters, before build() is called.
     */
    public static class FilterDataModelBuilder {
        private SortType mSortType = SortType.SORT_TYPE_POP;
        private ListingType mListingType = ListingType.ALL;
        private boolean mIsSetStatusFilter = false;
        private boolean isSrp = false;

        public FilterDataModelBuilder() {
        }

        /**
         * Passing true switches only the starting sort to relevance. Later sort setters can still
         * override it.
         */
        public FilterDataModelBuilder(final boolean isSrp) {
            this.isSrp = isSrp;
            if (isSrp) {
                mSortType = SortType.SORT_TYPE_RELATIVENESS;
            }

        }

        /**
         * Always produces IN_CATEGORY mode. A null sort or listing type keeps the factory defaults
         * (relevance, ALL). The new model has no listener, so setSortType sends no notification.
         * The status flag adds only STATUS_SECOND_HAND.
         */
        public FilterDataModel build() {
            final FilterDataModel dataModel = FilterDataModel.getDefaultFilterDataModel(Mode.IN_CATEGORY);
            if (mSortType != null) {
                dataModel.setSortType(mSortType);
            }
            if (mListingType != null) {
                dataModel.setListingType(mListingType);
            }
            if (mIsSetStatusFilter) {
                dataModel.addStatusFilter(StatusType.STATUS_SECOND_HAND);
            }
            return dataModel;
        }

        public FilterDataModelBuilder setListingType(final ListingType listingType) {
            mListingType = listingType;
            return this;
        }

        /**
         * isBargain takes priority over webParameter. Otherwise "0" maps to ALL, "1" to DIRECT_BUY
         * and "2" to BID. A null or unrecognised parameter keeps the previous listing type.
         * Example: ("1", false) gives DIRECT_BUY, and ("1", true) gives BARGAIN.
         */
        public FilterDataModelBuilder setListingTypeByWebParameter(final String webParameter, final boolean isBargain) {
            if (isBargain) {
                mListingType = ListingType.BARGAIN;
            }
            else if (webParameter != null) {
                switch (webParameter) {
                    case "0":
                        mListingType = ListingType.ALL;
                        break;
                    case "2":
                        mListingType = ListingType.BID;
                        break;
                    case "1":
                        mListingType = ListingType.DIRECT_BUY;
                        break;
                    default:
                        //do nothing
                        break;
                }
            }

            return this;
        }

        /**
         * When true, build() adds the second-hand status to the otherwise empty status set.
         */
        public FilterDataModelBuilder setSecondHandStatusTypeByWebParameter(final boolean isSetStatusFilter) {
            mIsSetStatusFilter = isSetStatusFilter;
            return this;
        }

        public FilterDataModelBuilder setSortType(final SortType sortType) {
            mSortType = sortType;
            return this;
        }

        /**
         * A leading minus on a key selects the descending form, for example "curp" gives lowest
         * price first and "-curp" gives highest. A null or unknown key keeps the current sort. No
         * key maps to SORT_TYPE_DEFAULT.
         */
        public FilterDataModelBuilder setSortTypeByWebParameter(final String webParameter) {
            if (webParameter == null) {
                return this;
            }

            switch (webParameter) {
                case "rel":
                    mSortType = SortType.SORT_TYPE_RELATIVENESS;//最相關
                    break;
                case "etime"://將結束
                    mSortType = SortType.SORT_TYPE_LEAST;
                    break;
                case "-ptime"://最新
                    mSortType = SortType.SORT_TYPE_LATEST;
                    break;
                case "curp"://最低價
                    mSortType = SortType.SORT_TYPE_LOWEST;
                    break;
                case "-curp"://最高價
                    mSortType = SortType.SORT_TYPE_HIGHEST;
                    break;
                case "popular"://人氣
                    mSortType = SortType.SORT_TYPE_POP;
                    break;
                case "-bidcnt"://出價數
                    mSortType = SortType.SORT_TYPE_BIDCNT_DESC;
                    break;
                default:
                    break;
            }
            return this;
        }
    }

    /**
     * Extends Parcelable so that writeToParcel can write the listener into the same parcel as the
     * model.
     */
    public interface FilterDataChangeListener extends Parcelable {
        @Override
        int describeContents();

        void filterChanged();

        @Override
        void writeToParcel(Parcel dest, int flags);

        void sortModeChanged(SortType sortType);
    }

    public enum FilterType {
        ALL,
        TYPE,
        STATUS,
        SHIPMENT,
        PAYMENT,
        SORT,
        PRICE,
        RATING,
        LOCATION,
        PAYMENT_TOOL
    }

    /**
     * Parcelled by ordinal, so reordering these constants changes how parcelled values are read
     * back.
     */
    public enum ListingType {
        ALL,
        DIRECT_BUY,
        BID,
        BARGAIN
    }

    public enum Mode {
        IN_CATEGORY,
        IN_STORE
    }

    /**
     * hasPaymentToolFilterSelected counts POCKII and EASYPAY as payment tools, and
     * hasPaymentMethodFilterSelected counts all other values as payment methods.
     */
    public enum PayType {
        PAY_TYPE_POCKII_711,
        PAY_TYPE_EASY,
        PAY_TYPE_CARD,
        PAY_TYPE_INSTALL,
        PAY_TYPE_711,
        PAY_TYPE_FAMI,
        PAY_TYPE_POST,
        PAY_TYPE_CUP,
        PAY_TYPE_ACCOUNT,
        PAY_TYPE_POCKII, //啾幣
        PAY_TYPE_EASYPAY //金藏
    }

    public enum RatingType {
        RATING_TYPE_SMALL,
        RATING_TYPE_MEDIUM,
        RATING_TYPE_LARGE
    }

    public enum ShipType {
        SHIP_TYPE_FREE,
        SHIP_TYPE_FACE,
        SHIP_TYPE_INTL,
        SHIP_TYPE_CVS,
        SHIP_TYPE_POST
    }

    /**
     * Parcelled by ordinal. The default model uses RELATIVENESS, and the no-argument builder
     * starts at POP.
     */
    public enum SortType {
        SORT_TYPE_RELATIVENESS, //最相關
        SORT_TYPE_LATEST,       //最新
        SORT_TYPE_LEAST,        //將結束
        SORT_TYPE_LOWEST,       //最低價
        SORT_TYPE_HIGHEST,      //最高價
        SORT_TYPE_POP,           //人氣
        SORT_TYPE_BIDCNT_DESC,   //出價數
        SORT_TYPE_DEFAULT
    }

    public enum StatusType {
        STATUS_NEW_PRODUCT,
        STATUS_SECOND_HAND,
        STATUS_HAVE_IMAGE
    }

    /**
     * Each region holds a string resource id, and LocationType groups its entries by these
     * regions.
     */
    public enum LocationRegion {
        LOC_NORTH(R.string.auc_loc_north),
        LOC_MID(R.string.auc_loc_mid),
        LOC_SOUTH(R.string.auc_loc_south),
        LOC_EAST(R.string.auc_loc_east),
        LOC_ISLAND(R.string.auc_loc_island),
        LOC_OVERSEA(R.string.auc_loc_oversea);
        /**
         * Android string resource id for the region's label.
         */
        private final int mResourceid;

        LocationRegion(final int resourceId) {
            mResourceid = resourceId;
        }

        public int getResourceid() {
            return mResourceid;
        }
    }

    /**
     * Each location holds a search string, a display string resource, its region and a numeric id
     * from 1 to 28 with no repeats. The Taoyuan search string holds two comma-separated names.
     */
    public enum LocationType {
        LOC_TAIPEI("台北市", R.string.auc_loc_taipei, LocationRegion.LOC_NORTH, 1),                             // 台北
        LOC_NEW_TAIPEI_CITY("新北市", R.string.auc_loc_new_taipei_city, LocationRegion.LOC_NORTH, 2),                             // 新北
        LOC_KEELUNG("基隆市", R.string.auc_loc_keelung, LocationRegion.LOC_NORTH, 3),                             // 基隆
        LOC_ILAN("宜蘭縣", R.string.auc_loc_ilan, LocationRegion.LOC_EAST, 4),                             // 宜蘭
        LOC_TAOYUAN("桃園縣,桃園市", R.string.auc_loc_taoyuan, LocationRegion.LOC_NORTH, 5),                             // 桃園
        LOC_HSINCHU_CITY("新竹市", R.string.auc_loc_hsinchu_city, LocationRegion.LOC_NORTH, 6),                             // 新竹市
        LOC_HSINCHU_COUNTY("新竹縣", R.string.auc_loc_hsinchu_county, LocationRegion.LOC_NORTH, 7),                             // 新竹縣
        LOC_MIAOLI("苗栗縣", R.string.auc_loc_miaoli, LocationRegion.LOC_NORTH, 8),                             // 苗栗
        LOC_TAICHUNG("台中市", R.string.auc_loc_taichung, LocationRegion.LOC_MID, 9),                             // 台中
        LOC_CHANGHUA("彰化縣", R.string.auc_loc_changhua, LocationRegion.LOC_MID, 10),                             // 彰化
        LOC_NANTOU("南投縣", R.string.auc_loc_nantou, LocationRegion.LOC_MID, 11),                             // 南投
        LOC_CHIAYI_CITY("嘉義市", R.string.auc_loc_chiayi_city, LocationRegion.LOC_MID, 12),                             // 嘉義市
        LOC_CHIAYI_COUNTY("嘉義縣", R.string.auc_loc_chiayi_county, LocationRegion.LOC_MID, 13),                             // 嘉義縣
        LOC_YUNLIN("雲林縣", R.string.auc_loc_yunlin, LocationRegion.LOC_MID, 14),                             // 雲林
        LOC_TAINAN("台南市", R.string.auc_loc_tainan, LocationRegion.LOC_SOUTH, 15),                             // 台南
        LOC_KAOHSIUNG("高雄市", R.string.auc_loc_kaohsiung, LocationRegion.LOC_SOUTH, 16),                             // 高雄
        LOC_PINGTUNG("屏東縣", R.string.auc_loc_pingtung, LocationRegion.LOC_SOUTH, 17),                             // 屏東
        LOC_HUALIEN("花蓮縣", R.string.auc_loc_hualien, LocationRegion.LOC_EAST, 18),                             // 花蓮
        LOC_TAITUNG("台東縣", R.string.auc_loc_taitung, LocationRegion.LOC_EAST, 19),                             // 台東
        LOC_PENGHU("澎湖縣", R.string.auc_loc_penghu, LocationRegion.LOC_ISLAND, 20),                             // 澎湖
        LOC_GAMMON("金門", R.string.auc_loc_gammon, LocationRegion.LOC_ISLAND, 21),                             // 金門
        LOC_MATSU("馬祖", R.string.auc_loc_matsu, LocationRegion.LOC_ISLAND, 22),                             // 馬祖
        LOC_USA("美國", R.string.auc_loc_usa, LocationRegion.LOC_OVERSEA, 23),                             // 美國
        LOC_JAPAN("日本", R.string.auc_loc_japan, LocationRegion.LOC_OVERSEA, 24),                             // 日本
        LOC_CANADA("加拿大", R.string.auc_loc_canada, LocationRegion.LOC_OVERSEA, 25),                             // 加拿大
        LOC_HONGKONG("香港", R.string.auc_loc_hongkong, LocationRegion.LOC_OVERSEA, 26),                             // 香港
        LOC_CHINA("中國", R.string.auc_loc_china, LocationRegion.LOC_OVERSEA, 27),                             // 中國
        LOC_ANOTHER("其他", R.string.auc_loc_another, LocationRegion.LOC_OVERSEA, 28);                             // 其他
        private final String mSearchValue;
        private final int mResourceid;
        private final LocationRegion mRegion;
        private final int mLocationId;

        /**
         * The values are fixed per constant and exposed unchanged by the getters below.
         */
        LocationType(final String searchString, final int resourceId, final LocationRegion region, final int locationId) {
            mSearchValue = searchString;
            mResourceid = resourceId;
            mRegion = region;
            mLocationId = locationId;
        }

        /**
         * Scans values() linearly and returns the first entry with a matching id, or null when
         * there is none. Example: 9 gives LOC_TAICHUNG, and 0 or 29 gives null.
         */
        public static LocationType byLocationId(final int locationId) {
            for (final LocationType type : values()) {
                if (type.mLocationId == locationId) {
                    return type;
                }
            }
            return null;
        }

        /**
         * This numeric id, not the ordinal, is the key byLocationId matches against.
         */
        public int getLocationId() {
            return mLocationId;
        }

        public LocationRegion getRegion() {
            return mRegion;
        }

        public int getResourceid() {
            return mResourceid;
        }

        /**
         * Returns the string given as the constant's first argument, which can hold more than one
         * comma-separated name.
         */
        public String getSearchValue() {
            return mSearchValue;
        }
    }
}
