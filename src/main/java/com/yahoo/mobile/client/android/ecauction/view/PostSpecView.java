/*
 * Declares the item-spec editor screen: replacing its item list, enabling the add-option and
 * confirm buttons, scrolling, and back, clear-all and edit-mode dialogs.
 */
package com.yahoo.mobile.client.android.ecauction.view;

import androidx.annotation.StringRes;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface PostSpecView {
    void clearAllSpec();

    void dismiss();

    void onSpecConfirmed();

    void scrollToPosition(int position);

    void setAddSpecOptionButtonStatus(boolean enabled);

    void setConfirmButtonStatus(boolean enabled);

    void showBackDialog();

    void showClearAllDialog();

    void showEditModeDialog();

    void showToast(@StringRes int messageResId);

    /**
     * Items are typed only as Object, so this interface does not fix what kinds of row the list
     * may hold.
     */
    void submitList(@NotNull List<? extends Object> items);
}
