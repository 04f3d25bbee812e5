/*
 * Reuses PromotionGridViewHolder unchanged and adds no fields, bindings or click targets of its
 * own.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.ViewGroup;

public class DiggerPromotionViewHolder extends PromotionGridViewHolder {

    public DiggerPromotionViewHolder(final ViewGroup container) {
        super(container);
    }

}
