/*
 * Declares what the listing-posting screen must offer to the code that drives it. This covers
 * setters for title, price, quantity, spec, description, hashtags, video, category, location,
 * delivery and shipping date, and show or hide switches for each field's name label and the
 * payment icons. It also covers opening one sub-editor per field, photo upload control, and
 * callbacks for the outcome of submitting the item. Each sub-editor call takes a PostDataModel
 * holding the posting data that editor works on.
 */
package com.yahoo.mobile.client.android.ecauction.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.ColorInt;

import com.yahoo.mobile.client.android.ecauction.models.AucPostListingResult;
import com.yahoo.mobile.client.android.ecauction.models.ECCategories;
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto;
import com.yahoo.mobile.client.android.ecauction.models.ECError;
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory;
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MainPostFragmentView {
    void activateConfirmButton(boolean activate);

    void cancelUploadJob(@NotNull ECEditPhoto photo);

    void clearSpecDesc();

    void disableSpecView();

    void enableCategoryClick(boolean enabled);

    void enableSpecView();

    /**
     * The return value is nullable, so every caller must handle a screen that has no Context
     * instead of assuming one.
     */
    @Nullable
    Context getContext();

    /**
     * The outcome of a submit comes through one of five handlers: a generic failure, a failure
     * carrying an ECError, a network failure, success with an AucPostListingResult, or a wssid
     * failure carrying a message string.
     */
    void handleSubmitItemCommonError();

    void handleSubmitItemError(@NotNull ECError error);

    void handleSubmitItemNetworkError();

    void handleSubmitItemSuccess(@NotNull AucPostListingResult result);

    void handleSubmitItemWssidError(@NotNull String message);

    void hidePaymentIcons();

    void onRetryUploadingViewClicked(@NotNull View view);

    /**
     * There are two category picker entry points: this one takes a flat list of ECCategories, the
     * next a list of lists of NevecCategory. In both, the list may be null.
     */
    void pushCategoryPickerFragment(@NotNull PostDataModel postDataModel, @Nullable List<ECCategories> categories);

    void pushComposeCategoryPickerFragment(@NotNull PostDataModel postDataModel, @Nullable List<? extends List<NevecCategory>> categories);

    /**
     * Each icon visibility setter takes an int rather than a boolean; the allowed values are left
     * to the implementation.
     */
    void setCashIconVisibility(int visibility);

    void setCategoryDesc(@Nullable CharSequence desc);

    void setCondition(int condition);

    void setCreditCardIconVisibility(int visibility);

    void setDeliveryDesc(@NotNull CharSequence desc);

    void setDescription(@NotNull CharSequence description);

    void setFamiIconVisibility(int visibility);

    void setHashtags(@Nullable List<String> hashtags);

    void setHiLifeIconVisibility(int visibility);

    void setLocationDesc(@NotNull CharSequence desc);

    /**
     * Payment types arrive as a Set of strings, so the same type cannot appear twice in one call.
     */
    void setPaymentIcons(@NotNull Set<String> paymentTypes);

    void setPolicyCheckBoxState(boolean checked);

    void setPostIconVisibility(int visibility);

    void setPriceNumber(@Nullable String price);

    void setQuantityNumber(int quantity);

    void setSevenIconVisibility(int visibility);

    void setShippingDateDesc(@NotNull CharSequence desc);

    void setSpecDesc(@NotNull String desc);

    void setSpecQuantity(int quantity);

    void setTitle(@Nullable CharSequence title);

    /**
     * This takes a packed color value, not a color resource id, so a resource must be resolved to
     * a color before the call.
     */
    void setTitleCounterColor(@ColorInt int color);

    void setTitleCounterDesc(@NotNull String desc);

    void setVideoUrl(@Nullable String videoUrl);

    void showAlertMsg(@NotNull String message);

    void showCategoryFieldName(boolean show);

    void showDeliveryDateFragment(@NotNull PostDataModel postDataModel);

    void showDeliveryFieldName(boolean show);

    void showDeliveryPickerFragment(@NotNull PostDataModel postDataModel);

    void showIntroFieldName(boolean show);

    /**
     * mode is an int passed along to the intro editor; this interface gives its values no fixed
     * meaning.
     */
    void showIntroFragment(@NotNull PostDataModel postDataModel, int mode);

    void showItemSpecFragment(@NotNull PostDataModel postDataModel, boolean editable);

    void showLocationFieldName(boolean show);

    void showLocationFragment(@NotNull PostDataModel postDataModel);

    void showPaymentFieldName(boolean show);

    void showPostPaymentFragment(@NotNull PostDataModel postDataModel);

    void showPriceFieldName(boolean show);

    void showQuantityFieldName(boolean show);

    void showShippingDateFieldName(boolean show);

    void showTitleFieldName(boolean show);

    void startPosting(@NotNull PostDataModel postDataModel);

    void updatePhotosLimit(int limit);

    /**
     * Photo upload works per ECEditPhoto: the same photo type starts an upload here and stops one
     * in cancelUploadJob. updatePhotosLimit sets the allowed photo count.
     */
    void uploadImage(@NotNull ECEditPhoto photo);
}
