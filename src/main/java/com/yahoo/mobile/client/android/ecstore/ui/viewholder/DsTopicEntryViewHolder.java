/*
 * Binds one discovery-stream topic entry into an inflated row. The constructor looks up the tag,
 * title, price and image views once, and `bindViewHolder` copies the topic's text and image into
 * them. `setTagBackground` optionally tints the tag. The whole row is reported as the only
 * clickable view.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;

public class DsTopicEntryViewHolder extends BaseViewHolder {

    private final TextView mTagView;
    private final TextView mTitleView;
    private final TextView mPriceView;
    private final StoImageView mImageView;

    public DsTopicEntryViewHolder(final ViewGroup parent) {
        super(R.layout.sto_item_ds_topic_entry, parent);

        mTagView = (TextView) itemView.findViewById(R.id.topic_entry_tag);
        mTitleView = (TextView) itemView.findViewById(R.id.topic_entry_title);
        mPriceView = (TextView) itemView.findViewById(R.id.topic_entry_price);
        mImageView = (StoImageView) itemView.findViewById(R.id.topic_entry_image);
    }

    /**
     * Each call sets all four views from the topic. The subtitle field goes into the view looked
     * up as the price view, and the image view loads the topic's image reference.
     */
    public void bindViewHolder(final DiscoveryStreamEntries.DsTopic topic) {
        mTagView.setText(topic.hotTopicFloating);
        mTitleView.setText(topic.hotTopicTitle);
        mPriceView.setText(topic.hotTopicSubtitle);
        mImageView.load(topic.hotTopicImage);
    }

    @Override
    protected View[] getClickableViews() {
        // Lists `itemView` as the single clickable view, so the base holder treats the row as one
        // click target.
        return new View[] { itemView };
    }

    /**
     * A null color leaves the tag's background as it was, which on a reused holder can be an
     * earlier color. Returns this so the call can be chained after construction.
     */
    public DsTopicEntryViewHolder setTagBackground(final Integer colorInt) {
        if (colorInt != null) {
            mTagView.setBackgroundColor(colorInt);
        }
        return this;
    }
}
