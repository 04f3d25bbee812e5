/*
 * Shows a seller price and a buyer price as two bars whose widths follow the ratio of the two
 * prices, with titles worded for the side that is viewing. Prices arrive as strings through
 * setPriceAndViewType and are stored as ints, with Integer.MIN_VALUE meaning no price. Every
 * change, including setEnabled, goes through updateViews, which rewrites the texts, the visibility
 * and the bars' percent widths. The bars must sit in a PercentRelativeLayout, because their layout
 * params are cast to that type.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.content.res.Resources;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

public class BargainBarThin extends RelativeLayout{
	
	private static final String LOG_TAG = BargainBarThin.class.getSimpleName();
	
	private TextView sellerTitleTv;
	private TextView sellerNoResponseTv;
	private TextView sellerPriceTv;
	private FujiRoundRecView sellerBar;
	
	private TextView buyerTitleTv;
	private TextView buyerPriceTv;
	private FujiRoundRecView buyerBar;
	
	private ECConstants.MY_AUCTION_VIEW_TYPE viewType = ECConstants.MY_AUCTION_VIEW_TYPE.BUYER;
	/**
	 * Both prices start absent, so the updateViews call made during init returns without touching
	 * any view.
	 */
	private int sellerPrice = Integer.MIN_VALUE;
	private int buyerPrice = Integer.MIN_VALUE;
	
	public BargainBarThin (Context context) {
		super(context);
		init(context);
	}
	
	public BargainBarThin (Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public BargainBarThin (Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.bargainbar_thin, this, true);
		this.sellerTitleTv = (TextView) ViewUtils.findViewById(this, R.id.tv_seller_bargain_title);
		this.sellerNoResponseTv = (TextView) ViewUtils.findViewById(this, R.id.tv_seller_no_response);
		this.sellerPriceTv = (TextView) ViewUtils.findViewById(this, R.id.tv_seller_bargain_price);
		this.sellerBar = (FujiRoundRecView) ViewUtils.findViewById(this, R.id.fuji_rect_seller_bar);
		
		this.buyerTitleTv = (TextView) ViewUtils.findViewById(this, R.id.tv_buyer_bargain_title);
		this.buyerPriceTv = (TextView) ViewUtils.findViewById(this, R.id.tv_buyer_bargain_price);
		this.buyerBar = (FujiRoundRecView) ViewUtils.findViewById(this, R.id.fuji_rect_buyer_bar);

		updateViews();
	}
	
	/**
	 * Empty or null strings become the absent marker. Other strings are parsed as doubles and
	 * truncated, so "1299.9" is stored as 1299, and a non-numeric string throws
	 * NumberFormatException. Any viewType other than BUYER, null included, gets the seller-side
	 * wording.
	 */
	public void setPriceAndViewType(String sellerPrice, String buyerPrice, ECConstants.MY_AUCTION_VIEW_TYPE viewType) {
		
		this.sellerPrice = TextUtils.isEmpty(sellerPrice) ? Integer.MIN_VALUE 
				: Double.valueOf(sellerPrice).intValue();
		this.buyerPrice = TextUtils.isEmpty(buyerPrice) ? Integer.MIN_VALUE :
			Double.valueOf(buyerPrice).intValue();
		this.viewType = viewType;
		
		updateViews();
	}
	
	private void updateViews() {
		// Nothing changes without a buyer price, or when a seller price exists but is zero or
		// negative; the views keep what they showed before.
		if (buyerPrice <= Integer.MIN_VALUE
				|| (sellerPrice <= 0 && sellerPrice != Integer.MIN_VALUE)) {
			return;
		}
		
		final Resources resources = getResources();
		
		this.sellerPriceTv.setText(StringUtils.getPrice(sellerPrice));
		this.buyerPriceTv.setText(StringUtils.getPrice(buyerPrice));
		
		// With no seller price, the seller row shows a waiting message in place of the price and
		// the bar.
		if (sellerPrice == Integer.MIN_VALUE) {
			if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
				this.sellerNoResponseTv.setText(resources.getString(R.string.bargain_bar_buyer_pending_seller));
			} else {
				this.sellerNoResponseTv.setText(resources.getString(R.string.bargain_bar_seller_not_respond));
			}
			this.sellerNoResponseTv.setVisibility(View.VISIBLE);
			this.sellerPriceTv.setVisibility(View.GONE);
			this.sellerBar.setVisibility(View.GONE);
		} else {
			this.sellerNoResponseTv.setVisibility(View.GONE);
			this.sellerPriceTv.setVisibility(View.VISIBLE);
			this.sellerBar.setVisibility(View.VISIBLE);
			this.sellerBar.setEnabled(isEnabled());
		}
		
		if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
			this.sellerTitleTv.setText(resources.getString(R.string.bargain_bar_seller_price));
		} else {
			this.sellerTitleTv.setText(resources.getString(R.string.bargain_bar_want_seller_price));
		}
		
		
		if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
			this.buyerTitleTv.setText(resources.getString(R.string.bargain_bar_want_buy_price));
		} else {
			this.buyerTitleTv.setText(resources.getString(R.string.bargain_bar_buyer_price));
		}
		
		this.buyerBar.setEnabled(isEnabled());
		
		final PercentRelativeLayout.LayoutParams buyerLayoutParams = (PercentRelativeLayout.LayoutParams) this.buyerBar.getLayoutParams();
		float buyerWeightSum = buyerLayoutParams.getPercentLayoutInfo().widthPercent;
		float sellerWeightSum = 0.5f;
		if (sellerPrice != Integer.MIN_VALUE
				&& buyerPrice != Integer.MIN_VALUE) {
			if (sellerPrice > 0){
				// The buyer bar is sized against a seller bar fixed at 0.5. A buyer price of 800
				// against 1000 gives ratio 0.8 and width 0.4. Ratios under 0.65 are raised to
				// 0.65, giving width 0.325. The width is capped at 1 from ratio 2 upward.
				float weight = (float)buyerPrice / sellerPrice;
				weight = Math.max(weight, 0.65f);
				buyerWeightSum = Math.min(sellerWeightSum * weight, 1);
			}
		} else {
			buyerWeightSum = sellerWeightSum;
		}
		
		final PercentRelativeLayout.LayoutParams sellerLayoutParams = (PercentRelativeLayout.LayoutParams) this.sellerBar.getLayoutParams();
		// An absent seller price collapses the seller bar to 0, while the branch above has set the
		// buyer bar to 0.5.
		sellerWeightSum = sellerPrice == Integer.MIN_VALUE ? 0F : sellerWeightSum;
	
		// Both widths are mapped into 0.1 to 0.9 of the parent, so 0.4 becomes 0.42, 0.5 stays
		// 0.5, and a collapsed seller bar still gets 0.1.
		buyerWeightSum = buyerWeightSum * 0.8f + 0.1f;
		sellerWeightSum = sellerWeightSum * 0.8f + 0.1f;
		
		buyerLayoutParams.getPercentLayoutInfo().widthPercent = buyerWeightSum;
		sellerLayoutParams.getPercentLayoutInfo().widthPercent = sellerWeightSum;
	}
	
	/**
	 * Re-running updateViews passes the new enabled state to the bars, unless it returns early.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
		updateViews();
	}
}
