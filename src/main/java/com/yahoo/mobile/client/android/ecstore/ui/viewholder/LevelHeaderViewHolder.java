/*
 * Shows a level header whose inflated root view is itself the TextView, so no child lookup is
 * needed.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;

public class LevelHeaderViewHolder extends BaseViewHolder {

    private TextView mHeaderTextView;

    public LevelHeaderViewHolder(final ViewGroup parent) {
        super(R.layout.sto_level_header, parent);
        // The cast requires the root of `sto_level_header` to be a TextView; any other root type
        // throws ClassCastException here.
        mHeaderTextView = (TextView) itemView;
    }

    public void onBindViewHolder(final String headerString) {
        // Null or empty header text leaves whatever text the view already had.
        if(!TextUtils.isEmpty(headerString)) {
            mHeaderTextView.setText(headerString);
        }
    }
}
