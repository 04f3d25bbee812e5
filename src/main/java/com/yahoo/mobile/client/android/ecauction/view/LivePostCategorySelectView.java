/*
 * Declares the calls a live category picker must accept to show categories, enable its confirm
 * button, mark an option, and report the confirmed choice or an error.
 */
package com.yahoo.mobile.client.android.ecauction.view;

import android.util.SparseArray;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.ecauction.models.ECLiveCategory;

public interface LivePostCategorySelectView {

    void updateCategories(@NonNull final SparseArray<ECLiveCategory> categories);

    void setConfirmButtonActivated(boolean activated);

    void setSelectedOption(@IdRes int optionId);

    /**
     * The confirmed category may be null.
     */
    void onSelectedLiveCategoryConfirmed(@Nullable final ECLiveCategory category);

    void showError(Throwable e);
}
