/*
 * Fills order rows for a ListView from a list of ECOrder objects, worded from the buyer's or the
 * seller's side according to viewType. getView reuses convertView when given, looks up each child
 * view, and sets the row from the order at that position: status, counterpart name, subtitle,
 * price, creation time, CVS icon, rating hint, listing thumbnails and background. Orders whose id
 * appears in highlightIds get a highlighted background. viewType and highlightIds are fixed at
 * construction.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.content.Context;
import android.content.res.Resources;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.ECOrder;
import com.yahoo.mobile.client.android.ecauction.ui.ThreeViewImage;
import com.yahoo.mobile.client.android.ecauction.ui.ViewHolder;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECOrderHelper;
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListAdapter extends BaseAdapter {
    public static final String TAG = MyOrderListAdapter.class.getSimpleName();

    private ArrayList<ECOrder> orders = null;
    private final ECConstants.MY_AUCTION_VIEW_TYPE viewType;
    /**
     * Never null after construction, because a null argument is replaced with an empty list.
     */
    public final List<String> highlightIds;

    /**
     * Taken from the application context once per adapter, so strings resolve without the row's
     * context.
     */
    private final Resources resources = ECAuctionApplication.getAppContext().getResources();

    public MyOrderListAdapter(ArrayList<ECOrder> orders,
                              ECConstants.MY_AUCTION_VIEW_TYPE viewType,
                              final List<String> highlightIds) {
        this.orders = orders;
        this.viewType = viewType;
        if (highlightIds == null) {
            this.highlightIds = new ArrayList<>();
        } else {
            this.highlightIds = highlightIds;
        }
    }

    @Override
    public int getCount() {
        // Bounds the positions passed to getItem and getView.
        return ArrayUtils.sizeOf(orders);
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        View view;
        // A recycled row arrives still holding the previous order's values.
        if (convertView == null) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.listitem_my_order, parent, false);
        } else {
            view = convertView;
        }

        TextView statusTextView = (TextView) ViewHolder.get(view, R.id.tv_my_order_listitem_status);
        TextView targetTextView = (TextView) ViewHolder.get(view, R.id.tv_my_order_listitem_target);
        TextView priceTextView = (TextView) ViewHolder.get(view, R.id.tv_my_order_listitem_price);
        TextView subtitleTextView = (TextView) ViewHolder.get(view, R.id.tv_my_order_listitem_subtitle);
        TextView timeStampTextView = (TextView) ViewHolder.get(view, R.id.tv_my_order_listitem_timestamp);
        ImageView cvsImageView = (ImageView) ViewHolder.get(view, R.id.iv_my_order_listitem_cvs);
        ImageView ratingHintImageView = (ImageView) ViewHolder.get(view, R.id.iv_my_order_listitem_rating_hint);
        ThreeViewImage threeViewImage = (ThreeViewImage) ViewHolder.get(view, R.id.three_view_image_my_order_listitem);

        ECOrder order = orders.get(position);

        statusTextView.setText(order.getStatusText(viewType));

        // Target Name
        if (viewType == ECConstants.MY_AUCTION_VIEW_TYPE.BUYER) {
            // Buyers see the seller's store name and sellers see the buyer's nickname, with HTML
            // entities decoded; when that party is null the text is left untouched.
            if (order.getSeller() != null) {
                targetTextView.setText(StringUtils.decodeHtmlText(order.getSeller().getStoreName()));
            }
        } else {
            if (order.getBuyer() != null) {
                targetTextView.setText(StringUtils.decodeHtmlText(order.getBuyer().getNickname()));
            }
        }

        // Subtitle (the older order carries no Yapee argument status, so that subtitle is not
        // offered here)
        if (order.getAggregate() != null && order.getAggregate().getStatus() == 205
                && ECConstants.MY_AUCTION_VIEW_TYPE.SELLER.equals(viewType)) {
            // Only the seller view with aggregate status 205 shows the shipping number; otherwise
            // a bargained order shows the bargain text, and anything else clears the field.
            subtitleTextView.setText(resources.getString(R.string.my_order_detail_listing_shipping_no, order.getListingShippingNo()));
        } else if (order.isWithBargain()) {
            subtitleTextView.setText(resources.getString(R.string.my_order_detail_listing_shipping_bargain));
        } else {
            subtitleTextView.setText("");
        }

        // Price
        priceTextView.setText(StringUtils.getPrice(String.valueOf(order.getPrice())));

        // Timestamp
        timeStampTextView.setText(resources.getString(R.string.my_order_timestamp, StringUtils.getFormatTimeString(order.getCreateTime(), "yyyy/MM/dd HH:mm")));

        // CVS INFO
        if(order.isFamiOrder()){
            // Checked in the order fami, seven, post, so an order matching more than one gets the
            // first icon.
            cvsImageView.setVisibility(View.VISIBLE);
            cvsImageView.setImageDrawable(ContextCompat.getDrawable(ECAuctionApplication.getAppContext(), R.drawable.icon_fami));
        }
        else if(order.isSevenOrder()){
            cvsImageView.setVisibility(View.VISIBLE);
            cvsImageView.setImageDrawable(ContextCompat.getDrawable(ECAuctionApplication.getAppContext(), R.drawable.icon_seven));
        }
        else if(order.isPostCodOrder()){
            cvsImageView.setVisibility(View.VISIBLE);
            cvsImageView.setImageDrawable(ContextCompat.getDrawable(ECAuctionApplication.getAppContext(), R.drawable.icon_post));
        }
        else{
            // INVISIBLE rather than GONE, so the row keeps the icon's space.
            cvsImageView.setVisibility(View.INVISIBLE);
        }

        // Rating Hint
        if (order.getAction() == null || !order.getAction().isCanRate()) {
            // A missing action, or one that cannot rate, hides the hint whatever the rating
            // status.
            ratingHintImageView.setVisibility(View.GONE);
        } else {
            if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                // The buyer side shows the hint for rating status 0, 2 or 4.
                if (order.getRatingStatus() == 0
                        || order.getRatingStatus() == 2
                        || order.getRatingStatus() == 4) {
                    ratingHintImageView.setVisibility(View.VISIBLE);
                } else {
                    ratingHintImageView.setVisibility(View.GONE);
                }
            } else {
                // The seller side uses rating status 0, 1 or 5.
                if (order.getRatingStatus() == 0
                        || order.getRatingStatus() == 1
                        || order.getRatingStatus() == 5) {
                    ratingHintImageView.setVisibility(View.VISIBLE);
                } else {
                    ratingHintImageView.setVisibility(View.GONE);
                }
            }
        }

        // Image
        ArrayList<String> threeUrlArray = new ArrayList<>();
        // Listings that are null or have no first image are skipped, so setImages may receive
        // fewer URLs than listings, or none.
        if (order.getListings() != null) {
            for (int i = 0; i < order.getListings().size(); i++) {
                if (order.getListings().get(i) != null && order.getListings().get(i).getListingFirstImage() != null)
                    threeUrlArray.add(order.getListings().get(i).getListingFirstImage().getUrl());
            }
        }
        threeViewImage.setImages(threeUrlArray);
        // Yellow highlight only for ids in highlightIds; every row resets the background so
        // recycled rows do not keep an old highlight.
        if (!TextUtils.isEmpty(order.getId())) {
            if (highlightIds.contains(order.getId())) {
                view.setBackgroundResource(R.color.my_account_notification_yellow_background);
            } else {
                view.setBackgroundResource(R.drawable.my_auction_listitem_background);
            }
        } else {
            // An order with a null or empty id gets the plain background.
            view.setBackgroundResource(R.drawable.my_auction_listitem_background);
        }
        return view;
    }
}
