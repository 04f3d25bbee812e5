/*
 * Supplies a holder whose item view is a bare View made from the parent's context, with no layout,
 * content or binding.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;

public class EmptyViewHolder extends BaseViewHolder {

    public EmptyViewHolder(final ViewGroup parent) {
        super(new View(parent.getContext()));
    }
}
