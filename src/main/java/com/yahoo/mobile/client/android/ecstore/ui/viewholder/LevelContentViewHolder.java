/*
 * Shows a title and an experience-count line inside the level content layout. The two text views
 * are found once in the constructor and filled on each `onBindViewHolder` call.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;

public class LevelContentViewHolder extends BaseViewHolder {

    private TextView mTitleTextView;
    private TextView mContentTextView;

    public LevelContentViewHolder(final ViewGroup parent) {
        super(R.layout.sto_level_content, parent);
        mTitleTextView = (TextView) itemView.findViewById(R.id.content_title_textview);
        mContentTextView = (TextView) itemView.findViewById(R.id.content_description_textview);
    }

    public void onBindViewHolder(final String title, final long experience) {
        // A null or empty title leaves the earlier text in place, so a reused holder may still
        // show a previous title.
        if(!TextUtils.isEmpty(title)) {
            mTitleTextView.setText(title);
        }

        // The experience value is the format argument of the `sto_experiences` string resource and
        // is set on every bind.
        mContentTextView.setText(itemView.getContext().getString(R.string.sto_experiences, experience));
    }
}
