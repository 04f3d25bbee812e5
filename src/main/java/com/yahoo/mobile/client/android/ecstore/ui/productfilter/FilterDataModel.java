/*
 * Holds a product filter's sort order, price bounds and selected filter flags, and passes them
 * between Android components as a Parcelable. Instances come only from getDefaultFilterDataModel
 * or CREATOR, since both constructors are private. Callers change fields or setters, then call
 * notifyFilterChanged to alert the registered listener. writeToParcel and the Parcel constructor
 * must handle the same fields in the same order.
 */
package com.yahoo.mobile.client.android.ecstore.ui.productfilter;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class FilterDataModel implements Parcelable {

    public interface FilterDataChangeListener{
        void onFilterChanged();
    }
    /**
     * Start values for both the chosen price (minPrice, maxPrice) and the selectable span
     * (minRange, maxRange) in the default model.
     */
    public static final int DEFAULT_MINVALUE = 0;
    public static final int DEFAULT_MAXVALUE = 100000;
    /**
     * Values for mode; getDefaultFilterDataModel maps any unknown input to IN_FAVSTORE.
     */
    public static final int IN_CATEGORY = 0;
    public static final int IN_STORE = 1;
    public static final int IN_FAVSTORE = 2;
    public static final Parcelable.Creator<FilterDataModel> CREATOR = new Parcelable.Creator<FilterDataModel>() {
        public FilterDataModel createFromParcel(Parcel source) {
            return new FilterDataModel(source);
        }

        public FilterDataModel[] newArray(int size) {
            return new FilterDataModel[size];
        }
    };
    public int mode;
    private SortType sortType;
    private InStoreSortType inStoreSortType;
    public int minPrice;
    public int maxPrice;

    public int minRange;
    public int maxRange;

    private TabType currentTab;
    public EnumSet<FilterType> filters;
    public int cityId;
    public List<Integer> zipCodeList;
    public String storeIds;
    /**
     * Held weakly, so the model never keeps its listener alive; the caller must keep a strong
     * reference or callbacks quietly stop.
     */
    private WeakReference<FilterDataChangeListener> mFilterDataChangeListenerRef;

    /**
     * Does nothing when no listener was set or the listener has been collected.
     */
    public void notifyFilterChanged(){
        if(mFilterDataChangeListenerRef != null){
            FilterDataChangeListener r = mFilterDataChangeListenerRef.get();
            if(r != null)
                r.onFilterChanged();
        }
    }
    public void setChangeListener(FilterDataChangeListener r) {
        mFilterDataChangeListenerRef = new WeakReference<FilterDataChangeListener>(r);
    }
    /**
     * Category mode gets relevance sorting, store mode gets sale rank, and any other value gets
     * latest-on-sale; the other kind of sort stays null. Prices start at 0 to 100000, no filters
     * are set, and cityId, zipCodeList and storeIds keep 0, null and null.
     */
    public static FilterDataModel getDefaultFilterDataModel(int mainMode) {
        FilterDataModel model = new FilterDataModel();
        if (mainMode == IN_CATEGORY) {
            model.mode = IN_CATEGORY;
            model.sortType = SortType.SORT_TYPE_RELATIVENESS;
        } else if (mainMode == IN_STORE) {
            model.mode = IN_STORE;
            model.inStoreSortType = InStoreSortType.SORT_TYPE_SALERANK;
        } else {
            model.mode = IN_FAVSTORE;
            model.inStoreSortType = InStoreSortType.SORT_TYPE_LATEST_ONSALE;
        }
        model.currentTab = TabType.FILTERDLG_TAB_SORT;
        model.filters = EnumSet.noneOf(FilterType.class);
        model.minPrice = DEFAULT_MINVALUE;
        model.maxPrice = DEFAULT_MAXVALUE;
        model.minRange = DEFAULT_MINVALUE;
        model.maxRange = DEFAULT_MAXVALUE;
        return model;
    }

    public void setCurrentTab(TabType tab) {
        currentTab = tab;
    }

    public TabType getCurrentTab() {
        return currentTab;
    }

    public void setInStoreSortType(InStoreSortType sortType) {
        this.inStoreSortType = sortType;
    }

    public InStoreSortType getInStoreSortType() {
        return this.inStoreSortType;
    }

    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }

    public SortType getSortType() {
        return this.sortType;
    }

    /**
     * A maxPrice of 0, or one above the new range, takes the new maximum: with maxPrice 150000,
     * setMaxRange(50000) makes it 50000, while 30000 would stay. minPrice is left as is.
     */
    public void setMaxRange(int max) {
        maxRange = max;
        if (maxPrice == 0 || maxPrice > maxRange)
            maxPrice = max;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Enums go out as ordinals, with null written as 0, so a null sortType reads back as
     * SORT_TYPE_SALERANK and a null currentTab as FILTERDLG_TAB_BROWSE.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(minRange);
        dest.writeInt(maxRange);
        dest.writeInt(mode);
        dest.writeInt(cityId);
        dest.writeList(zipCodeList);
        dest.writeInt(currentTab != null ? currentTab.ordinal() : 0);
        dest.writeInt(sortType != null ? sortType.ordinal() : 0);
        dest.writeInt(inStoreSortType != null ? inStoreSortType.ordinal() : 0);
        dest.writeSerializable(filters);
        dest.writeString((storeIds));
        dest.writeInt(minPrice);
        dest.writeInt(maxPrice);
    }

    /**
     * Ordinals index straight into values(), so reordering any enum's constants changes what a
     * parcel decodes to.
     */
    private FilterDataModel(Parcel in) {
        minRange = in.readInt();
        maxRange = in.readInt();
        mode = in.readInt();
        cityId = in.readInt();

        // A list written empty or as null leaves zipCodeList null.
        List<Integer> tempList = new ArrayList<>();
        in.readList(tempList, Integer.class.getClassLoader());
        if (!tempList.isEmpty()) zipCodeList = tempList;

        currentTab = TabType.values()[in.readInt()];
        sortType = SortType.values()[in.readInt()];
        inStoreSortType = InStoreSortType.values()[in.readInt()];
        filters = (EnumSet<FilterType>) in.readSerializable();
        storeIds = in.readString();
        minPrice = in.readInt();
        maxPrice = in.readInt();
    }

    private FilterDataModel() {

    }

    public enum TabType {
        FILTERDLG_TAB_BROWSE,
        FILTERDLG_TAB_SORT,
        FILTERDLG_TAB_FILTER,
        FILTERDLG_TAB_LOCATION
    }

    public enum SortType {
        SORT_TYPE_SALERANK,
        SORT_TYPE_RELATIVENESS,
        SORT_TYPE_LATEST,
        SORT_TYPE_LOWEST,
        SORT_TYPE_HIGHEST,
        SORT_TYPE_RATING,
        SORT_TYPE_RATING_COUNT
    }

    public enum InStoreSortType {
        SORT_TYPE_SALERANK,
        SORT_TYPE_LATEST_ONSALE,
        SORT_TYPE_LOWEST,
        SORT_TYPE_HIGHEST,
        SORT_TYPE_RATING,
        SORT_TYPE_RATING_COUNT
    }

    public enum FilterType {
        FILTER_TYPE_CC,
        FILTER_TYPE_CCZEROINT,
        FILTER_TYPE_CCINSTALL,
        FILTER_TYPE_CVSPAY,
        FILTER_TYPE_CVSPICK,
        FILTER_TYPE_HASSTOCK,
        FILTER_TYPE_HASVIDEO,
        FILTER_TYPE_HASIMAGE,
        FILTER_TYPE_ISSUPERIOR
    }

}
