/*
 * Shows a section heading, setting the title text on each bind.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;

public class SectionTitleViewHolder extends BaseViewHolder {

    private final TextView mTitleView;

    public SectionTitleViewHolder(ViewGroup parent) {
        super(R.layout.sto_item_section_title, parent);

        mTitleView =  itemView.findViewById(R.id.section_title);
    }

    /**
     * The text is replaced in full on every bind, so recycled holders show no stale title.
     */
    public void bindViewHolder(String titleText) {
        mTitleView.setText(titleText);
    }

}
