/*
 * Shows a static tutorial card whose image comes from a bundled drawable loaded once in the
 * constructor, so there is no data to bind later.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;

public class DiggerTutorialViewHolder extends BaseViewHolder {

    private final ImageButton mCloseButton;

    public DiggerTutorialViewHolder(ViewGroup container) {
        super(R.layout.sto_item_digger_tutorial, container);

        mCloseButton = itemView.findViewById(R.id.btn_close_topic_tutorial);

        StoImageView imageView = itemView.findViewById(R.id.topic_tutorial_image);
        imageView.loadResource(R.drawable.sto_card_newcard_digger);
    }

    @Override
    protected View[] getClickableViews() {
        // Lists only the close button as clickable, not the card as a whole.
        return new View[]{
                mCloseButton
        };
    }
}
