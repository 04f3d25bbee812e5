/*
 * Holds the parameters of one search as plain mutable fields: keyword, paging, category and store
 * ids, expiry range, and the ad, adult and voucher filters and source. The request filter map and
 * predicate are not stored here. getSearchFilters and getSearchPredicate pass the whole model to
 * the IECSearchStrategy, so the fields it reads must be set before either is called. Without a
 * strategy they yield an empty map and an empty string.
 */
package com.yahoo.mobile.client.android.ecstore.search;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ECSearchDataModel {

    /**
     * Count and start stay at -1 until set, and their setters check no range.
     */
    private int mCount = -1;
    private int mStart = -1;

    private String mSearchKeyword;
    private String mIncludeAds;
    private String mStoreCategoryId;
    private FilterDataModel mFilterDataModel;

    /**
     * Holds one or more category ids, and setCategoryId stores a single id here as a one-item
     * list.
     */
    private List<String> mCategoryIdList;

    private long mExpiredTimeStart;
    private long mExpiredTimeEnd;

    private List<String> mStoreIdList;

    /**
     * Set by the one-argument constructor or setSearchStrategy, while the no-argument constructor
     * leaves it null.
     */
    private IECSearchStrategy mSearchStrategy;

    private AdultFilterType mIsEnableAdultFilter = AdultFilterType.NONE;

    // 结果红包
    private VoucherFilterType mVoucherFilterType = VoucherFilterType.NONE;
    /**
     * 數據來源
     */
    private SourceType mSourceType = SourceType.DEFAULT;

    public ECSearchDataModel(IECSearchStrategy searchStrategy) {
        this.mSearchStrategy = searchStrategy;
    }

    public ECSearchDataModel() {
        // Do nothing for default constructor.
    }

    /**
     * Returns only the first id, or null when the list is null or empty: a list of "a" then "b"
     * gives "a".
     */
    public String getCategoryId() {
        if (mCategoryIdList != null && !mCategoryIdList.isEmpty()) {
            return mCategoryIdList.get(0);
        }

        return null;
    }

    public List<String> getCategoryIdList() {
        return mCategoryIdList;
    }

    public int getCount() {
        return mCount;
    }

    public long getExpiredTimeEnd() {
        return mExpiredTimeEnd;
    }

    public long getExpiredTimeStart() {
        return mExpiredTimeStart;
    }

    public FilterDataModel getFilterDataModel() {
        return mFilterDataModel;
    }

    public String getIncludeAds() {
        return mIncludeAds;
    }

    public AdultFilterType getIsEnableAdultFilter() {
        return mIsEnableAdultFilter;
    }

    /**
     * Returns a new empty HashMap when no strategy is set; otherwise it returns whatever the
     * strategy builds from this model.
     */
    @NonNull
    public Map<String, String> getSearchFilters() {
        if (mSearchStrategy != null) {
            return mSearchStrategy.getFilters(this);
        }

        return new HashMap<>();
    }

    public String getSearchKeyword() {
        return mSearchKeyword;
    }

    public String getSearchPredicate() {
        if (mSearchStrategy != null) {
            return mSearchStrategy.getPredicate(this);
        }

        return "";
    }

    public IECSearchStrategy getSearchStrategy() {
        return mSearchStrategy;
    }

    public SourceType getSourceType() {
        return mSourceType;
    }

    public int getStart() {
        return mStart;
    }

    public String getStoreCategoryId() {
        return mStoreCategoryId;
    }

    public List<String> getStoreIdList() {
        return mStoreIdList;
    }

    public VoucherFilterType getVoucherFilterType() {
        return mVoucherFilterType;
    }

    /**
     * A non-null id replaces the whole list with a new one-item list, dropping ids set before;
     * null clears the list, so getCategoryId then returns null.
     */
    public void setCategoryId(String mCategoryId) {
        if (mCategoryId != null) {
            List<String> list = new ArrayList<>(1);
            list.add(mCategoryId);
            setCategoryIdList(list);
        } else {
            setCategoryIdList(null);
        }
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show through
     * getCategoryIdList and getCategoryId.
     */
    public void setCategoryIdList(List<String> list) {
        mCategoryIdList = list;
    }

    public void setCount(int mCount) {
        this.mCount = mCount;
    }

    public void setExpiredTimeEnd(long expiredTimeEnd) {
        this.mExpiredTimeEnd = expiredTimeEnd;
    }

    public void setExpiredTimeStart(long expiredTimeStart) {
        this.mExpiredTimeStart = expiredTimeStart;
    }

    public void setFilterDataModel(FilterDataModel mFilterDataModel) {
        this.mFilterDataModel = mFilterDataModel;
    }

    public void setIncludeAds(String mIncludeAds) {
        this.mIncludeAds = mIncludeAds;
    }

    public void setIsEnableAdultFilter(AdultFilterType mIsEnableAdultFilter) {
        this.mIsEnableAdultFilter = mIsEnableAdultFilter;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.mSearchKeyword = searchKeyword;
    }

    public void setSearchStrategy(IECSearchStrategy mSearchStrategy) {
        this.mSearchStrategy = mSearchStrategy;
    }

    public void setSourceType(SourceType sourceType) {
        this.mSourceType = sourceType;
    }

    public void setStart(int start) {
        this.mStart = start;
    }

    public void setStoreCategoryId(String storeCategoryId) {
        this.mStoreCategoryId = storeCategoryId;
    }

    /**
     * Works like setCategoryId: a non-null id becomes a new one-item list replacing any earlier
     * ids, and null clears the store ids.
     */
    public void setStoreId(String mStoreId) {
        if (mStoreId != null) {
            List<String> list = new ArrayList<>(1);
            list.add(mStoreId);
            setStoreIdList(list);
        } else {
            setStoreIdList(null);
        }
    }

    /**
     * Stores the caller's list object itself, so later changes to it show through getStoreIdList.
     */
    public void setStoreIdList(List<String> list) {
        mStoreIdList = list;
    }

    public void setVoucherFilterType(VoucherFilterType mVoucherFilterType) {
        this.mVoucherFilterType = mVoucherFilterType;
    }

    /**
     * mIsEnableAdultFilter starts at NONE until setIsEnableAdultFilter is called.
     */
    public enum AdultFilterType {
        NONE,
        ALL,
        IFINADULTCATEGORY
    }

    /**
     * mSourceType starts at DEFAULT until setSourceType is called.
     */
    public enum SourceType {
        DEFAULT, // 搜尋結果
        TOPIC; // 數據來源為專題
    }

    public enum VoucherFilterType {
        NONE,       // 表示默认不选择任何filter
        AVAILABLE,  // 可用红包
        USED,       // 已使用红包
        INVALID     // 无效红包
    }
}
