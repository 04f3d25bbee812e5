/*
 * Loads live-stream categories from the API and gives each one a fresh Android view id, so a UI
 * can map a chosen view back to its category. Subscribing to getLiveCategories clears the map,
 * then stores every category whose id is not 0. While they are stored, the category that matches
 * the one chosen last time becomes the selection. Later picks go through
 * updateSelectedLiveCategory with a view id taken from the map.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.yahoo.mobile.client.android.ecauction.client.ApiClient;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxSingleKt;
import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;

public class LivePostCategorySelectStore {
    /**
     * Keys come from View.generateViewId, so they change on each load and are not the categories'
     * own ids.
     */
    private SparseArray<ECLiveCategory> mLiveCategoriesMap = new SparseArray<>();

    /**
     * Set to null after its first match, so at most one loaded category is preselected.
     */
    @Nullable
    private ECLiveCategory mLastTimeSelectedLiveCategory;

    /**
     * A view id paired with its category; the category is null when the id was not in the map.
     */
    private Pair<Integer, ECLiveCategory> mSelectedLiveCategoryPair;

    public LivePostCategorySelectStore(@Nullable ECLiveCategory lastTimeSelectedLiveCategory) {
        mLastTimeSelectedLiveCategory = lastTimeSelectedLiveCategory;
    }

    @NonNull
    public SparseArray<ECLiveCategory> getLiveCategoriesMap() {
        return mLiveCategoriesMap;
    }

    public boolean hasSelectedLiveCategory() {
        return mSelectedLiveCategoryPair != null;
    }

    @Nullable
    public ECLiveCategory getSelectedLiveCategory() {
        return mSelectedLiveCategoryPair == null ? null : mSelectedLiveCategoryPair.second;
    }

    @Nullable
    public Pair<Integer, ECLiveCategory> getSelectedViewIdLiveCategoryPair() {
        return mSelectedLiveCategoryPair;
    }

    @NonNull
    public Completable getLiveCategories() {
        return RxSingleKt.<ECLiveCategories>rxSingle(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> ApiClient.getInstance().getLiveCategories(continuation))
                .doOnSubscribe(this::clearLiveCategoriesMap)
                .flattenAsObservable(result -> result.getCategories())
                .filter(category -> category.getId() != 0)
                .doOnNext(this::putLiveCategory)
                .ignoreElements();
    }

    public void updateSelectedLiveCategory(int selectedViewId) {
        // SparseArray.get yields null for an unknown id, so hasSelectedLiveCategory can be true
        // while getSelectedLiveCategory returns null.
        mSelectedLiveCategoryPair = new Pair<>(selectedViewId, mLiveCategoriesMap.get(selectedViewId));
    }

    private void clearLiveCategoriesMap(Disposable disposable) throws Exception {
        mLiveCategoriesMap.clear();
    }

    private void putLiveCategory(ECLiveCategory categoryItem) throws Exception {
        int viewId = View.generateViewId();
        mLiveCategoriesMap.put(viewId, categoryItem);

        // Correct the default selected category if possible.
        if (mLastTimeSelectedLiveCategory != null && categoryItem.getId() == mLastTimeSelectedLiveCategory.getId()) {
            updateSelectedLiveCategory(viewId);
            mLastTimeSelectedLiveCategory = null;
        }
    }
}
