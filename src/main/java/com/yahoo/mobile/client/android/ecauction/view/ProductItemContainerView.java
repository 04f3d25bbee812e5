/*
 * Declares what the item page container must offer to the code that drives it. This covers pushing
 * fragments and showing child dialogs, app-index reporting, menu item state, the product footer
 * and seller footer panel, like status, and the Q&A count. It also covers a set of error, notice
 * and confirm dialogs. Each abstract method must be implemented; the three default methods do
 * nothing unless overridden.
 */
package com.yahoo.mobile.client.android.ecauction.view;

import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

import com.yahoo.mobile.client.android.ecauction.fragments.AucFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.AucModalDialogFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECModalDialogFragment;
import com.yahoo.mobile.client.android.ecauction.models.ECError;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.models.PermissionError;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ProductItemContainerView {
    void closeOnMenuDeleteClickedConfirmDialog();

    void onSellerActionClicked();

    /**
     * pushFragment and showFragmentWithinChildFragmentManager each have a second overload with an
     * empty default below. Java picks the overload by the argument's compile-time type, so a
     * fragment typed as ECBaseFragment or ECModalDialogFragment reaches the empty default even
     * when this abstract overload is implemented.
     */
    void pushFragment(@NotNull AucFragment fragment);

    /**
     * Only the description may be null here; stopAppIndex is the matching call that ends indexing.
     */
    void sendAppIndex(@NotNull String title, @Nullable String description, @NotNull String url);

    void setCartMenuItemVisibility(boolean visible);

    void setFooterActionSuspended();

    void setLiveCandidateListMenuItemActivatedState(boolean activated);

    void setProductFooterVisibility(boolean visible);

    void setProductLikeEventListener(@NotNull ECProductDetail productDetail);

    /**
     * The like count is a nullable string sent together with the liked flag, so an implementation
     * must cope with a missing count.
     */
    void setProductLikeStatus(boolean liked, @Nullable String likeCount);

    void setQuizAndAnswersNumber(int count);

    void setStatusOfProductFooter(@NotNull ECProductDetail productDetail);

    void setupSellerFooterPanel(boolean isSeller, @NotNull ECProductDetail productDetail);

    void showBidImmediateConfirmDialog(@NotNull ECProductDetail productDetail);

    void showChannelFragment(@NotNull DialogFragment fragment);

    void showFragmentWithinChildFragmentManager(@NotNull AucModalDialogFragment fragment);

    void showIllegalMessage();

    void showImagesExceedLimitDialog(@NotNull String message, int limit);

    void showKycVerifyReminder(@NotNull PermissionError error);

    void showMainPostFragment(int mode, @NotNull ECProductDetail productDetail);

    void showNonExistentItemMessage();

    void showNonExistentSellerMessage();

    void showOnMenuDeleteClickedConfirmDialog();

    void showQuizAndAnswersDialogFragment(@NotNull ECProductDetail productDetail);

    void showRestrictedContentPolicyFragment();

    void showToast(@StringRes int messageResId);

    void showValueAddedAdShopWebPage(@NotNull String url);

    void showWithCommonError();

    /**
     * The error list may be null; showWithCommonError is the variant that takes no error details.
     */
    void showWithHandledError(@Nullable List<ECError> errors);

    void stopAppIndex();

    // The older item page container (ProductItemContainerFragment with
    // ProductItemContainerPresenter) pushes and shows the older fragments and covers R18 items
    // through this view. The current container has no such fragments or cover, so by default these
    // do nothing.

    default void pushFragment(@NotNull ECBaseFragment fragment) {
    }

    default void showFragmentWithinChildFragmentManager(@NotNull ECModalDialogFragment fragment) {
    }

    default void showR18Content(@NotNull ECProductDetail productDetail) {
    }
}
