/*
 * Shows the user's auction listings in one of three row styles (bid, won or lost), chosen once by
 * listingType, so every row in one adapter shares a layout. getView inflates a row only when no
 * recycled view is passed, then fills its image, status, title, price and time views from the
 * ECBiddedListing at that position and tints rows whose id is in highlightedIds. Row buttons keep
 * either the row position or an order id in their view tag and send clicks to this adapter's
 * onClick. onClick passes them on to the listener held in itemButtonListener, which callers assign
 * directly.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.ECBiddedListing;
import com.yahoo.mobile.client.android.ecauction.ui.ECTimerView;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.ui.ViewHolder;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECAccountUtils;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BiddedListingListAdapter extends BaseAdapter implements View.OnClickListener {
    public static final String TAG = BiddedListingListAdapter.class.getSimpleName();

    /**
     * Fixed at construction and used twice in getView: once to choose the layout to inflate and
     * again to choose which view ids to look up. A recycled row therefore always has the layout
     * that the second switch expects.
     */
    private final ECConstants.BidListingType listingType;
    /**
     * Kept as the same reference the caller passed in, not a copy, so getView and getCount read
     * whatever the caller's list holds at that moment.
     */
    private ArrayList<ECBiddedListing> listings = null;
    /**
     * A null argument is replaced by an empty list, so getView can call contains() on every row
     * without a null check.
     */
    public final List<String> highlightedIds;
    /**
     * A weak reference does not keep the listener alive. Once it is collected, or if it was never
     * set, onClick returns without doing anything.
     */
    public WeakReference<BiddedListingListAdapter.OnListItemButtonClickListener> itemButtonListener;

    /**
     * Taken from the application context when the adapter is created. It serves every string
     * lookup, including the label comparison in onClick that decides which callback fires.
     */
    private final Resources resources = ECAuctionApplication.getAppContext().getResources();

    public BiddedListingListAdapter(ArrayList<ECBiddedListing> listings, ECConstants.BidListingType listingType, List<String> highlightedIds) {

        this.listings = listings;
        this.listingType = listingType;
        this.highlightedIds = highlightedIds == null ? new ArrayList<String>() : highlightedIds;

    }

    @Override
    public int getCount() {
        return ArrayUtils.size(listings);
    }

    @Override
    public Object getItem(int position) {
        return listings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();

        // Only a null convertView is inflated. The inflate calls pass false for attaching, so the
        // row is returned unattached and the list view adds it itself.
        if (convertView == null) {
            // inflate the layout
            switch (listingType) {
            case BID:
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_bidded_listing_bid, parent, false);
                break;
            case WON:
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_bidded_listing_won, parent, false);
                break;
            case LOST:
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_bidded_listing_lost, parent, false);
                break;
            default:
                break;
            }
        }

        ECBiddedListing listing = listings.get(position);

        // set image
        UriImageView image = ViewHolder.get(convertView, R.id.iv_bidded_listing_listitem);
        // Uses the URL of the first image's highest-resolution version, but only when the image
        // list is not empty and that version exists. Otherwise loadUri gets an empty string.
        if (!ArrayUtils.isEmpty(listing.getImages()) && listing.getImages().get(0).getHighestResolutionImage() != null) {
            image.loadUri(listing.getImages().get(0).getHighestResolutionImage().getUrl());
        } else {
            image.loadUri("");
        }

        switch (listingType) {
        case BID: {
            TextView status = ViewHolder.get(convertView, R.id.tv_bidded_listing_listitem_bid_status);
            TextView title = ViewHolder.get(convertView, R.id.tv_bidded_listing_listitem_bid_title);
            TextView price = ViewHolder.get(convertView, R.id.tv_bidded_listing_listitem_bid_price);
            ECTimerView timer = ViewHolder.get(convertView, R.id.timer_bidded_listing_listitem_bid);
            ImageView more = ViewHolder.get(convertView, R.id.iv_bidded_listing_listitem_bid_more);

            // Set back to visible on every bind, because a recycled row may have had it hidden by
            // status code 0 or 1.
            more.setVisibility(View.VISIBLE);
            // The row position goes into the tag. onClick reads it back as an Integer and passes
            // it to onMoreButtonClick.
            more.setTag(position);
            more.setOnClickListener(this);

            // A non-null status takes priority over the highest-bidder check. Codes other than 0,
            // 1 and 8 leave the status text as it was.
            if (listing.getStatus() != null) {
                switch (listing.getStatus().getCode()) {
                case 0: // BID has CANCELLED
                    status.setText(resources.getString(R.string.bidded_listing_status_bid_has_cancelled));
                    more.setVisibility(View.INVISIBLE);
                    break;
                case 1: // SELLER DELETED
                    status.setText(resources.getString(R.string.bidded_listing_status_seller_delete_listing));
                    more.setVisibility(View.INVISIBLE);
                    break;
                case 8: //SELLER CANCEL BID
                    // The (int)(double) cast drops the fraction before formatting, so a last bid
                    // of 250.75 is shown as the price for 250.
                    status.setText(resources.getString(R.string.bidded_listing_status_seller_cancel_bid, StringUtils.getPrice((int)(double)listing.getMyLastBidPrice())));
                    break;
                default:
                    break;
                }
            }
            else if (listing.getHighestBidder() != null) {
                // The status depends on whether the signed-in account's ecid equals the highest
                // bidder's ecid. Both messages show my last bid, truncated to a whole number.
                if (ECAccountUtils.getEcid().equals(listing.getHighestBidder().getEcid())) {
                    status.setText(resources.getString(R.string.bidded_listing_status_highest_bidder, StringUtils.getPrice((int)(double)listing.getMyLastBidPrice())));
                } else {
                    status.setText(resources.getString(R.string.bidded_listing_status_non_highest_bidder, StringUtils.getPrice((int)(double)listing.getMyLastBidPrice())));
                }
            } else {
                // Reached only when there is no status and no highest bidder at all.
                status.setText(resources.getString(R.string.bidded_listing_status_less_than_reserve_price, StringUtils.getPrice((int)(double)listing.getMyLastBidPrice())));
            }

            title.setText(listing.getTitle());
            price.setText(resources.getString(R.string.bidded_listing_price, StringUtils.getPrice((int)(double)listing.getCurrentPrice())));
            timer.setEndTime(listing.getEndTime());

        }
        break;
        case WON: {
            TextView status = ViewHolder.get(convertView, R.id.tv_bidded_listing_listitem_won_status);
            TextView title = ViewHolder.get(convertView, R.id.tv_bidded_listing_listitem_won_title);
            TextView endTime = ViewHolder.get(convertView, R.id.tv_bidded_listing_listitem_won_time);
            TextView price = ViewHolder.get(convertView, R.id.tv_bidded_listing_listitem_won_price);
            Button button = ViewHolder.get(convertView, R.id.btn_bidded_listing_listitem_won_action);

            // Both views are reset on every bind so that a recycled row never keeps an earlier
            // row's button. Only codes 4 and 6, and only when their due timestamp is above zero,
            // show the button again.
            status.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);

            if (listing.getStatus() != null) {
                switch (listing.getStatus().getCode()) {
                case 0: // BID has CANCELLED
                    status.setText(resources.getString(R.string.bidded_listing_status_bid_has_cancelled));
                    break;
                case 1: // SELLER DELETED
                    status.setText(resources.getString(R.string.bidded_listing_status_seller_delete_listing));
                    break;
                case 2: // ORDER CANCELLED
                    status.setText(resources.getString(R.string.bidded_listing_status_seller_cancel_order));
                    break;
                case 3: // CHECKOUT EXPIRED
                    status.setText(resources.getString(R.string.bidded_listing_status_checkout_expired));
                    break;
                case 4: // PENDING CHECKOUT
                    // With no due timestamp (zero or less) the status is hidden. Otherwise the due
                    // date is formatted as month/day and the checkout button is shown.
                    if (listing.getStatus().getDueTs() > 0) {
                        status.setText(resources.getString(R.string.bidded_listing_status_pending_checkout,
                                StringUtils.getFormatTimeString(listing.getStatus().getDueTs(), "MM/dd")));
                        button.setVisibility(View.VISIBLE);
                        button.setText(resources.getString(R.string.bidded_listing_action_checkout));
                        // The checkout button's tag is the Integer row position, while the payment
                        // branch below stores the String order id. onClick casts the tag according
                        // to the button label, and that label is always set together with its
                        // matching tag.
                        button.setTag(position);
                        button.setOnClickListener(this);
                    } else {
                        status.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 5: // PAYMENT EXPIRED
                    status.setText(resources.getString(R.string.bidded_listing_status_payment_expired));
                    break;
                case 6: // PENDING PAYMENT
                    if (listing.getStatus().getDueTs() > 0) {
                        status.setText(resources.getString(R.string.bidded_listing_status_pending_payment,
                                StringUtils.getFormatTimeString(listing.getStatus().getDueTs(), "MM/dd")));
                        button.setVisibility(View.VISIBLE);
                        button.setTag(listing.getStatus().getOrderId());
                        button.setText(resources.getString(R.string.bidded_listing_action_payment));
                        button.setOnClickListener(this);
                    } else {
                        status.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 7: // CANCELLED by the winner
                    status.setText(resources.getString(R.string.bidded_listing_status_winner_cancel_bid));
                    break;
                case 9: // create order
                    if (!TextUtils.isEmpty(listing.getStatus().getOrderId())) {
                        status.setText(resources.getString(R.string.bidded_listing_status_order_created));
                    } else {
                        status.setVisibility(View.INVISIBLE);
                    }
                    break;

                }
            } else {
                status.setVisibility(View.INVISIBLE);
            }

            title.setText(listing.getTitle());
            // The end time is formatted as "yyyy/MM/dd HH:mm:ss" and a fixed character is put in
            // front of it.
            endTime.setText("\u3000" + StringUtils.getFormatTimeString(listing.getEndTime(), "yyyy/MM/dd HH:mm:ss"));
            // The price (fraction dropped) and the quantity are joined into one text with a
            // separator character between them.
            price.setText(resources.getString(R.string.bidded_listing_winner_price, StringUtils.getPrice((int)(double)listing.getCurrentPrice()))
                    + "\uff5c" + resources.getString(R.string.bidded_listing_winner_quantity, listing.getQuantity()));
        }
        break;
        case LOST: {
            TextView title = ViewHolder.get(convertView, R.id.tv_bidded_listing_listitem_lost_title);
            TextView endTime = ViewHolder.get(convertView, R.id.tv_bidded_listing_listitem_lost_time);
            TextView winnerTextView = ViewHolder.get(convertView, R.id.tv_bidded_listing_listitem_lost_winner);
            TextView price = ViewHolder.get(convertView, R.id.tv_bidded_listing_listitem_lost_price);

            title.setText(listing.getTitle());
            endTime.setText(resources.getString(R.string.bidded_listing_won_time,
                    StringUtils.getFormatTimeString(listing.getEndTime(), "yyyy/MM/dd HH:mm:ss")));
            // Made visible again on every bind, then hidden when the listing has no winning
            // bidder.
            winnerTextView.setVisibility(View.VISIBLE);
            if (listing.getWonBidder() != null) {
                winnerTextView.setText(resources.getString(R.string.bidded_listing_winner, listing.getWonBidder().getNickname()));
            }
            else {
                winnerTextView.setVisibility(View.INVISIBLE);
            }
            price.setText(resources.getString(R.string.bidded_listing_winner_price, StringUtils.getPrice((int)(double)listing.getCurrentPrice())));
        }
        break;
        default:
            break;
        }

        // Both branches set a background, so a recycled row loses an earlier highlight. A row is
        // highlighted only when its id is non-empty and appears in highlightedIds.
        if(!TextUtils.isEmpty(listing.getId()) && highlightedIds.contains(listing.getId()))
        {
            convertView.setBackgroundResource(R.color.my_account_notification_yellow_background);
        }else
        {
            convertView.setBackgroundResource(R.drawable.my_auction_listitem_background);
        }

        return convertView;
    }

    @Override
    public void onClick(View view) {
        if (itemButtonListener == null || itemButtonListener.get() == null) {
            return;
        }
        // The view id tells the two clickable views apart: the "more" icon on bid rows and the
        // action button on won rows.
        switch (view.getId()) {
        case R.id.iv_bidded_listing_listitem_bid_more:
            itemButtonListener.get().onMoreButtonClick(view, (Integer)view.getTag());
            break;
        case R.id.btn_bidded_listing_listitem_won_action:
            Button b = (Button)view;
            String name = b.getText().toString();
            // The button's current label is compared with the localized checkout and payment
            // strings to decide which callback to call and how to cast the tag. A label matching
            // neither string does nothing.
            if (resources.getString(R.string.bidded_listing_action_checkout).equals(name)) {
                itemButtonListener.get().onCheckOutButtonClick((Integer)view.getTag());
            } else if (resources.getString(R.string.bidded_listing_action_payment).equals(name)) {
                itemButtonListener.get().onPaymentButtonClick((String) view.getTag());
            }
            break;
        default:
            break;
        }
    }

    /**
     * Callbacks for row buttons. Checkout gets the row position, payment gets the order id, and
     * "more" gets the clicked view together with its row position.
     */
    public interface OnListItemButtonClickListener {
        public void onCheckOutButtonClick(int position);

        public void onPaymentButtonClick(String orderId);

        public void onMoreButtonClick(View view, int position);
    }
}
