/*
 * ListView adapter that shows a list of ECBargain entries for the My Auction side given at
 * construction; only the BUYER side is tested here. getView reuses recycled rows, fetches their
 * child views through ViewHolder.get, and fills them with text that ECBargainHelper derives from
 * the bargain and that side. Rows whose ids are in highlightedIds get a yellow background until
 * removeHighlightedId drops the id and redraws. For buyers, bargains that are established but not
 * yet checked out or paid show an action button that forwards to the BargainListEventListener.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.ECBargain;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.ui.ViewHolder;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECBargainHelper;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;
import com.yahoo.mobile.client.android.ecauction.util.TimesUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BargainListAdapter extends ECBaseAdapter {

	/**
	 * The constructor replaces this empty list with whatever it receives.
	 */
	private ArrayList<ECBargain> bargains = new ArrayList<ECBargain>();
    public BargainListEventListener listener;
	private final ECConstants.MY_AUCTION_VIEW_TYPE viewType;
    /**
     * Ids are held as strings, so getView converts each bargain id with String.valueOf before the
     * lookup. The set is a new HashSet built from the caller's list, and a null list gives an
     * empty set.
     */
    public final Set<String> highlightedIds;

	public BargainListAdapter(ArrayList<ECBargain> bargains, ECConstants.MY_AUCTION_VIEW_TYPE viewType, List<String> highlightedIds) {
		this.bargains = bargains;
		this.viewType = viewType;
        this.highlightedIds = highlightedIds == null ? new HashSet<String>() : new HashSet<>(highlightedIds);
	}

	/**
	 * Removing an id that is not present still triggers a full redraw.
	 */
	public final void removeHighlightedId(String bargainId) {
		this.highlightedIds.remove(bargainId);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ArrayUtils.sizeOf(bargains);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v;
		if (convertView == null) {
            v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.listitem_bargain_list, parent, false);
		} else {
            v = convertView;
        }

		Resources res = parent.getResources();
		// Child views are fetched from the row through ViewHolder.get on every bind, whether the
		// row is newly inflated or recycled.
		UriImageView imageView = (UriImageView) ViewHolder.get(v,R.id.iv_listing);
		ViewGroup listItem = (ViewGroup) ViewHolder.get(v, R.id.layout_content);

		TextView tvMsg = (TextView) ViewHolder.get(v,R.id.tv_msg);
		TextView tvTime = (TextView) ViewHolder.get(v,R.id.tv_time);
		TextView tvPriceInfo = (TextView) ViewHolder.get(v,R.id.tv_price_info);
		TextView tvProductName = (TextView) ViewHolder.get(v,R.id.tv_product_name);
		TextView tvName =  (TextView) ViewHolder.get(v,R.id.tv_name);
		TextView tvPrice =  (TextView) ViewHolder.get(v,R.id.tv_price);
        ImageView ivStatusMask = (ImageView) ViewHolder.get(v, R.id.iv_status_mask);
		TextView tvStatus = (TextView) ViewHolder.get(v,R.id.tv_status);
        TextView tvActionButton = (TextView) ViewHolder.get(v,R.id.tv_action_btn);

		final ECBargain bargain = bargains.get(position);

		if (bargain != null) {
            // Only the first listing supplies the image and the product name.
            if (!ArrayUtils.isEmpty(bargain.getListings()) && bargain.getListings().get(0) != null) {
                imageView.loadUri(bargain.getListings().get(0).getDisplayImageUrl());
            }
			tvMsg.setText(ECBargainHelper.getStatusMsg(bargain, viewType));
			tvPriceInfo.setText(ECBargainHelper.getMyPostPrice(bargain, viewType));
			if (ArrayUtils.sizeOf(bargain.getListings()) > 0 && bargain.getListings().get(0)!= null) {
				tvProductName.setText(bargain.getListings().get(0).getName());
			} else {
                // Each text field is reset on its empty branch, so a recycled row does not keep
                // the previous bargain's text.
                tvProductName.setText("");
            }

			String otherPostDesc = ECBargainHelper.getOtherPostDesc(bargain ,viewType);

			// The other party's name and price are shown only when ECBargainHelper returns a
			// description for this side.
			if(!TextUtils.isEmpty(otherPostDesc)) {
				tvName.setText(otherPostDesc);
				tvPrice.setText(ECBargainHelper.getOtherPrice(bargain, viewType));
			} else {
                tvName.setText("");
                tvPrice.setText("");
            }

			if (!TextUtils.isEmpty(bargain.getModifiedTs())) {
				// modifiedTs is a timezone-formatted string. It is converted to a numeric
				// timestamp, then back to a string, because StringUtils.getTimeString takes a
				// string.
				tvTime.setText(StringUtils.getTimeString(String.valueOf(TimesUtils.getTimeStampFromTzFormat(bargain.getModifiedTs()))));
			} else {
                tvTime.setText("");
            }

			// Accepted bargains get a green status dot and canceled ones a grey dot. Any other
			// filter status hides the dot while keeping its space, since it is set INVISIBLE
			// rather than GONE.
			if (ECBargainHelper.getFilterStatus(bargain).equals(ECBargainHelper.FilterStatus.ACCEPTED)) {
                ivStatusMask.setImageResource(R.drawable.post_item_status_green_circle);
                tvStatus.setText(res.getString(R.string.bargain_filter_accepted));
                ivStatusMask.setVisibility(View.VISIBLE);
			} else if (ECBargainHelper.getFilterStatus(bargain).equals(ECBargainHelper.FilterStatus.CANCELED)) {
                ivStatusMask.setImageResource(R.drawable.post_item_status_grey_circle);
                tvStatus.setText(res.getString(R.string.bargain_filter_canceled));
                ivStatusMask.setVisibility(View.VISIBLE);
			} else {
                ivStatusMask.setVisibility(View.INVISIBLE);
                tvStatus.setText("");
            }

            // A new click listener is set on each bind, so the button acts on the bargain at this
            // position and not on one from a recycled row.
            if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType) && bargain.getStatusEnum().equals(ECBargainHelper.BargainStatus.ESTABLISHED_WITHOUT_CHECKOUT)) {
                tvActionButton.setVisibility(View.VISIBLE);
                tvActionButton.setText(res.getString(R.string.bargain_listing_auction_checkout));
                tvActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onClickCheckout(bargain);
                    }
                });
            } else if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType) && bargain.getStatusEnum().equals(ECBargainHelper.BargainStatus.ESTABLISHED_WITHOUT_PAYMENT)) {
                tvActionButton.setVisibility(View.VISIBLE);
                tvActionButton.setText(res.getString(R.string.bargain_listing_auction_payment));
                tvActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onClickPayment(bargain);
                    }
                });
			} else {
                // GONE removes the button from the layout for sellers and for any other bargain
                // status.
                tvActionButton.setVisibility(View.GONE);
            }

            // Highlighted rows get the yellow notification background; all others get the white
            // feedback drawable.
            if (this.highlightedIds.contains(String.valueOf(bargain.getId())))
                listItem.setBackgroundResource(R.color.my_account_notification_yellow_background);
            else
                listItem.setBackgroundResource(R.drawable.background_white_feedback);
		} else {
            // A null entry blanks all texts and hides both the status dot and the action button.
            tvMsg.setText("");
            tvTime.setText("");
            tvPriceInfo.setText("");
            tvProductName.setText("");
            tvName.setText("");
            tvPrice.setText("");
            tvStatus.setText("");
            ivStatusMask.setVisibility(View.INVISIBLE);
            tvActionButton.setVisibility(View.GONE);
        }

		return v;
	}

    /**
     * Callbacks for the two buyer action buttons; the adapter skips them while listener is null.
     */
    public interface BargainListEventListener {
        void onClickCheckout(ECBargain bargain);
        void onClickPayment(ECBargain bargain);
    }
}
