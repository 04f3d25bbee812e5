/*
 * Spec group whose items may be checked several at once, with a cap on how many.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser;

import androidx.annotation.IntRange;

/**
 * Multiple specs can be selected in this SpecGroup view.
 */
public final class MultipleChoiceSpecGroupUiModel extends SpecGroupUiModel {
    @IntRange(
            from = 0L
    )
    private int maxCheckedItem;

    public final int getMaxCheckedItem() {
        return this.maxCheckedItem;
    }

    public final void setMaxCheckedItem(int maxCheckedItem) {
        this.maxCheckedItem = maxCheckedItem;
    }
}
