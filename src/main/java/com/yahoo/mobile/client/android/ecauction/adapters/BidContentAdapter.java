/*
 * ListView adapter for an auction's bid history, drawing each ECBid entry with one of four row
 * layouts chosen from its bid type. getItemViewType maps the bid type to a row kind, and getView
 * inflates the matching layout for new rows and then fills it. Bid records show bidder, price, a
 * note, quantity and time; description rows build a sentence about a seller action; column header
 * rows only toggle the quantity column. The showQuantity flag, fixed at construction, controls the
 * quantity column in both records and the header. Tapping a bidder name reports that bidder's ecid
 * to the BidContentAdapterListener, and fast repeated taps are ignored.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.content.res.Resources;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.ECBid;
import com.yahoo.mobile.client.android.ecauction.ui.ViewHolder;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;

import java.util.ArrayList;

public class BidContentAdapter extends ECBaseAdapter {

	private final ArrayList<ECBid> bids;
    private final boolean showQuantity;
    public BidContentAdapterListener listener;

    public BidContentAdapter(ArrayList<ECBid> bids, boolean showQuantity) {
		this.bids = bids;
        this.showQuantity = showQuantity;
	}

    /**
     * Row kinds returned by getItemViewType. ListView requires each value to be between 0 and
     * getViewTypeCount() - 1 for recycling to work.
     */
    private static class BidAdapterViewType {
        private static final int BID_RECORD = 0;
        private static final int BID_DESCRIPTION = 1;
        private static final int COLUMN_NAME = 2;
        private static final int NO_HIGHEST_BIDDER = 3;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the four kinds in BidAdapterViewType.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries, and bid types not listed below, fall back to the description row. For
        // example, INITIAL_BID_BY_SELLER yields BID_DESCRIPTION (1).
        int bidAdapterViewType = BidAdapterViewType.BID_DESCRIPTION;
        ECBid item = bids.get(position);
        if(item != null){
            ECBid.BID_TYPE bidType = item.getBidType();
            switch (bidType) {
                case PLACE_BID_MANUALLY:
                case WIN_BID:
                case AUTO_BID:
                case SELLER_CANCEL_BID:
                    bidAdapterViewType = BidAdapterViewType.BID_RECORD;
                    break;
                case NO_HIGHEST_BIDDER:
                    bidAdapterViewType = BidAdapterViewType.NO_HIGHEST_BIDDER;
                    break;
                case COLUMN:
                    bidAdapterViewType = BidAdapterViewType.COLUMN_NAME;
                    break;
            }
        }
		
		return bidAdapterViewType;
	}

	@Override
	public int getCount() {
		return ArrayUtils.sizeOf(bids);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// ListView only passes back a convertView that was inflated for the same view type, so the
		// layout has to be chosen only when inflating.
		int viewType = this.getItemViewType(position);
		final ECBid bid = bids.get(position);
		View v = convertView;
        Resources res = parent.getResources();

        if (convertView == null) {
            int layoutRes;
            switch (viewType) {
                case BidAdapterViewType.BID_RECORD:
                    layoutRes = R.layout.bid_record_row;
                    break;
                case BidAdapterViewType.BID_DESCRIPTION:
                    layoutRes = R.layout.bid_description_row;
                    break;
                case BidAdapterViewType.NO_HIGHEST_BIDDER:
                    layoutRes = R.layout.bid_no_highest_bidder_row;
                    break;
                default:
                    // Column header
                    layoutRes = R.layout.bid_content_column_name;
                    break;
            }
            v = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
		}
		if(bid == null){
            // A null entry keeps its row but hides it; such entries are typed as description rows,
            // so a description layout is what gets hidden.
            v.setVisibility(View.GONE);
		} else {
            // Visibility is restored because a recycled row may have been hidden for an earlier
            // null entry.
            v.setVisibility(View.VISIBLE);
            final ECBid.BID_TYPE bidType = bid.getBidType();

            // Show bid record data
            if(viewType == BidAdapterViewType.BID_RECORD){
                TextView tvBidder = (TextView) ViewHolder.get(v,R.id.tv_table_bidder);
                TextView tvPrice = (TextView) ViewHolder.get(v,R.id.tv_table_price);
                TextView tvPriceDesc = (TextView) ViewHolder.get(v,R.id.tv_table_price_desc);
                TextView tvNumber = (TextView) ViewHolder.get(v,R.id.tv_table_number);
                TextView tvTime = (TextView) ViewHolder.get(v,R.id.tv_table_time);

                // Without bidder data, the name is hidden and its old click listener is removed,
                // so a recycled row cannot report a previous bidder.
                if (bid.getBidder() != null) {
                    tvBidder.setVisibility(View.VISIBLE);
                    tvBidder.setText(bid.getBidder().getNickname());
                    tvBidder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps that FastClickUtils reports as fast clicks are dropped before
                            // the listener is called.
                            if(!FastClickUtils.isFastClick()) {
                                if (listener != null) listener.onBidderClick(bid.getBidder().getEcid());
                            }
                        }
                    });
                } else {
                    tvBidder.setVisibility(View.GONE);
                    tvBidder.setOnClickListener(null);
                }

                tvPrice.setText(String.valueOf(StringUtils.getPrice(bid.getPrice())));

                // Winner bid should be shown in red
                int priceColorId = (bid.isWinnerCandidate() || ECBid.BID_TYPE.WIN_BID.equals(bidType)) ? R.color.auc_red : R.color.text_gray;
                tvPrice.setTextColor(ContextCompat.getColor(ECAuctionApplication.getAppContext(), priceColorId));

                // Manual bids and current winner candidates show no note under the price. For
                // example, an AUTO_BID that is not a winner candidate shows the auto_bid text.
                boolean isHidePriceDesc = ECBid.BID_TYPE.PLACE_BID_MANUALLY.equals(bidType) || bid.isWinnerCandidate();
                tvPriceDesc.setVisibility(isHidePriceDesc ? View.GONE : View.VISIBLE);

                // Types with no note, such as PLACE_BID_MANUALLY, leave the note empty.
                String textDesc = "";
                switch (bidType) {
                    case WIN_BID:
                        textDesc = res.getString(R.string.bid_winner);
                        break;
                    case AUTO_BID:
                        textDesc = res.getString(R.string.auto_bid);
                        break;
                    case SELLER_CANCEL_BID:
                        textDesc = res.getString(R.string.seller_cancel_certain_bid);
                        break;
                }
                tvPriceDesc.setText(textDesc);

                // The quantity column follows showQuantity, matching the column header row.
                if(showQuantity){
                    tvNumber.setVisibility(View.VISIBLE);
                    tvNumber.setText(String.valueOf(bid.getQuantity()));
                } else {
                    tvNumber.setVisibility(View.GONE);
                }

                // The newline in the pattern splits the date and the time over two lines.
                String timeFormat = StringUtils.getFormatTimeString(bid.getCreatedTs(), "yyyy/MM/dd\nHH:mm:ss");
                tvTime.setText(timeFormat);
            }
            else if(viewType == BidAdapterViewType.BID_DESCRIPTION){
                TextView tvTime = (TextView) ViewHolder.get(v, R.id.tv_table_time);
                TextView tvDesc = (TextView) ViewHolder.get(v, R.id.tv_table_desc);

                StringBuilder stringBuilder = new StringBuilder();
                // Start-price actions append the formatted price after a space, closing the
                // auction has no price, and any other type leaves the description empty.
                switch (bidType) {
                    case INITIAL_BID_BY_SELLER:
                        stringBuilder.append(res.getString(R.string.seller_start_bid_with_price)).append(" ").append(StringUtils.getPrice(bid.getPrice()));
                        break;
                    case SELLER_CHANGE_START_PRICE:
                        stringBuilder.append(res.getString(R.string.seller_change_bid_start_price)).append(" ").append(StringUtils.getPrice(bid.getPrice()));
                        break;
                    case SELLER_CANCEL_AUCTION:
                        stringBuilder.append(res.getString(R.string.seller_close_bid));
                        break;
                }

                tvDesc.setText(stringBuilder.toString());

                String timeFormat = StringUtils.getFormatTimeString(bid.getCreatedTs(), "yyyy/MM/dd\nHH:mm:ss");
                tvTime.setText(timeFormat);
            }
            else if(viewType == BidAdapterViewType.COLUMN_NAME){
                    // Shows or hides the header's quantity column to match the record rows below
                    // it.
                    TextView tvNumber = (TextView) ViewHolder.get(v, R.id.tv_table_number);
                    tvNumber.setVisibility(showQuantity ? View.VISIBLE : View.GONE);
            }
        }

		return v;
	}

    /**
     * Receives the ecid of the tapped bidder; the adapter skips the call while listener is null.
     */
    public interface BidContentAdapterListener {
        void onBidderClick(String ecId);
    }
}
