/*
 * Header of a topic detail page. It shows the topic banner, an optional description and a
 * horizontal category strip, passing the selected category id to that strip. Each bind logs a
 * category-display event through FlurryTracker. The strip's state is saved into, and restored
 * from, a Bundle through the layout's own state callback.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.models.Topic;
import com.yahoo.mobile.client.android.ecstore.models.TopicDetails;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.ui.StoHorizontalScrollLayout;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;

import java.util.ArrayList;

public class TopicDetailHeaderViewHolder extends BaseViewHolder {

    private final StoImageView mBannerView = itemView.findViewById(R.id.topic_banner);
    private final TextView mDescriptionView = itemView.findViewById(R.id.topic_desc);
    private final StoHorizontalScrollLayout mCategoryLayout = itemView.findViewById(R.id.topic_category_layout);

    public TopicDetailHeaderViewHolder(ViewGroup parent) {
        super(R.layout.sto_item_topic_detail_header, parent);
    }

    public void bindViewHolder(TopicDetails details, int selectedCategoryId) {
        // A null details object returns early, leaving the banner, the description and the strip
        // as they were.
        if (details == null) {
            return;
        }

        Topic topic = details.topic;
        if (topic != null) {
            mBannerView.load(topic.image);

            // The description is hidden first so a recycled header loses old text. It is shown
            // only when it is non-empty and is not a lone ".".
            mDescriptionView.setVisibility(View.GONE);
            String desc = details.topic.getDescription();
            if (!TextUtils.isEmpty(desc) && !".".equals(desc)) {
                mDescriptionView.setVisibility(View.VISIBLE);
                mDescriptionView.setText(desc);
            }
        }

        // This runs even when the topic is null. The categories are copied into a new list, so
        // details.getCategories() must not return null.
        mCategoryLayout.updateItems(new ArrayList<>(details.getCategories()), selectedCategoryId);

        // Flurry
        FlurryTracker.logFlurryEvent("topic_category_display", new ECFlurryParams());
    }

    @Override
    protected Bundle getSavedState() {
        final Bundle state = new Bundle();
        mCategoryLayout.getStateCallback().onSaveStates(state);
        return state;
    }

    @Override
    protected void restoreState(@NonNull Bundle savedInstanceState) {
        mCategoryLayout.getStateCallback().onRestoreStates(savedInstanceState);
    }

    public TopicDetailHeaderViewHolder setOnClickCategoryListener(StoHorizontalScrollLayout.HorizontalScrollLayoutListener listener) {
        mCategoryLayout.setOnItemClickListener(listener);
        return this;
    }
}
