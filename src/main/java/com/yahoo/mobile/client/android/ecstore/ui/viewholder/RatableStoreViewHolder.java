/*
 * Shows a store-rating card whose text, colours and enabled state depend on how many times the
 * store review has been modified. With 0 modifications it asks for a rating and greets the current
 * account by a masked id. With 1 it shows service and delivery stars and an edit label. With 2 it
 * shows the same stars, a disabled-edit label and a disabled card. bindViewHolder stores the
 * review and store name so the click listener can read them back through the getters.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quatador.mobile.platform.phoenix.core.IAccount;
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.listener.OnRatableStoreClickListener;
import com.yahoo.mobile.client.android.ecstore.models.MyReview;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils;

public class RatableStoreViewHolder extends RecyclerView.ViewHolder {
    public final View cardView;
    public final TextView titleView;
    public final TextView userIdView;
    public final TextView subTitleView;
    public final TextView ratingLabelView;

    /**
     * Both fields are set on each bind and are read only through the getters the listener uses.
     */
    private MyReview mMyStoreReview;
    private String mStoreName;

    public RatableStoreViewHolder(View itemView) {
        super(itemView);

        cardView = itemView.findViewById(R.id.ratable_store_container);
        titleView = itemView.findViewById(R.id.title);
        userIdView = itemView.findViewById(R.id.user_id);
        subTitleView = itemView.findViewById(R.id.sub_title);
        ratingLabelView = itemView.findViewById(R.id.rating_label);
    }

    public void bindViewHolder(MyReview myStoreReview, String storeName) {
        mMyStoreReview = myStoreReview;
        mStoreName = storeName;
        // A value outside 0, 1 and 2 matches no case and leaves the views as they were.
        switch(myStoreReview.getModifyTimes()) {
            case 0:
                titleView.setText(R.string.sto_rating_store_hey);

                // The greeting line is written only when a current account exists.
                IAccount account = ECAccountUtils.getCurrentAccount();
                if (account != null) {
                    // The masked id is built by StringUtils from the account's nickname and yid.
                    userIdView.setText(itemView.getResources().getString(R.string.sto_rating_store_dear_user, StringUtils.getMaskUserId(account.getNickname(), account.getYid())));
                }

                subTitleView.setText(R.string.sto_rating_store_shopping_experience);
                ratingLabelView.setBackgroundColor(ContextCompat.getColor(this.itemView.getContext(), R.color.sto_white));
                ratingLabelView.setText(R.string.sto_rating_store);
                ratingLabelView.setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.sto_blue));

                cardView.setEnabled(true);
                break;

            case 1:
                titleView.setText(R.string.sto_rating_store_thank_you);
                // The service and delivery star values are formatted into their string resources.
                userIdView.setText(itemView.getResources().getString(R.string.sto_rating_store_service_rating, mMyStoreReview.getServiceStars()));
                subTitleView.setText(itemView.getResources().getString(R.string.sto_rating_store_deliver_rating, mMyStoreReview.getDeliverStars()));
                ratingLabelView.setBackgroundColor(ContextCompat.getColor(this.itemView.getContext(), R.color.sto_white));
                ratingLabelView.setText(R.string.sto_rating_store_edit);
                ratingLabelView.setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.sto_blue));

                cardView.setEnabled(true);
                break;

            case 2:
                titleView.setText(R.string.sto_rating_store_thank_you);
                userIdView.setText(itemView.getResources().getString(R.string.sto_rating_store_service_rating, mMyStoreReview.getServiceStars()));
                subTitleView.setText(itemView.getResources().getString(R.string.sto_rating_store_deliver_rating, mMyStoreReview.getDeliverStars()));
                // Here the label gets a transparent background and white text, unlike the white
                // background and blue text used for 0 and 1 modifications.
                ratingLabelView.setBackgroundColor(ContextCompat.getColor(this.itemView.getContext(), android.R.color.transparent));
                ratingLabelView.setText(R.string.sto_rating_store_disable_edit);
                ratingLabelView.setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.sto_white));

                // A disabled view does not deliver clicks, so after two modifications the card no
                // longer reaches the listener.
                cardView.setEnabled(false);
                break;
        }
    }

    public Rect getCardRect() {
        final int width = cardView.getWidth();
        final int height = cardView.getHeight();
        final int left = cardView.getLeft();
        // The top is computed the same way as in the product holder: status bar height plus action
        // bar height plus itemView's top, with left, width and height taken from the card.
        final int top = ViewUtils.getStatusBarHeight() + ViewUtils.getActionBarHeight() + itemView.getTop();
        return new Rect(left, top, left + width, top + height);
    }

    public MyReview getMyStoreReview() {
        return mMyStoreReview;
    }

    public String getStoreName() {
        return mStoreName;
    }

    /**
     * The listener receives this holder, from which it reads getMyStoreReview and getStoreName for
     * the row that was tapped.
     */
    public void setOnRatableStoreClickListener(final OnRatableStoreClickListener listener) {
        cardView.setOnClickListener(view -> listener.onRatableStoreClicked(RatableStoreViewHolder.this));
    }
}
