/*
 * Popup that shows an item's page-view count, watchlist count and status, plus three share icons.
 * The constructor reads these numbers from a Bundle, inflates the layout, fills in the text, and
 * sizes the popup to the screen width minus a margin on each side. A click on an icon is logged,
 * then handed to the registered OnClickSharingIconListener, whose boolean answer decides whether
 * that icon stays enabled. enableShareButtons turns all three back on. showAsDropDown first points
 * the layout's indicator at the anchor view and only then shows the popup.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

public class ECProductAnalyticsPopupWindow extends PopupWindow {

	/**
	 * Identifies which icon was clicked; each icon's click handler passes exactly one of these
	 * values to the listener.
	 */
	public enum SHARETARGET {
		FACEBOOK, LINE, LINK
	}

	private Context context;
	private int pageViewCount;
	private int watchlistCount;
	/**
	 * Numeric item state read from the bundle and mapped to a status label in the constructor.
	 */
	private int status;

	private AnchorRelativeLayout anchorLayout;
	private ImageView indicatorView;
	private ImageView facebookButton;
	private ImageView lineButton;
	private ImageView linkButton;

	/**
	 * May be null; while it is unset, clicks are only logged and the icons' enabled state is left
	 * as it is.
	 */
	OnClickSharingIconListener sharingIconListener;

	public ECProductAnalyticsPopupWindow(Context context, Bundle args) {
		this.context = context;
		// Keys that are absent default to 0, so a bundle with no "status" key shows the bid label.
		this.pageViewCount = args.getInt("pageview", 0);
		this.watchlistCount = args.getInt("watchlist", 0);
		this.status = args.getInt("status", 0);

		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.productinfo_analysis, null);

		// the root view is an AnchorRelativeLayout
		anchorLayout = (AnchorRelativeLayout) v;
		indicatorView = (ImageView) anchorLayout
				.findViewById(R.id.product_info_indicator);

		// set onclick listeners for sharable icons
		facebookButton = (ImageView) ViewUtils.findView(v, R.id.facebook);
		facebookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				YI13NTracker.logEvent("item_selleroptions_click", new ECEventParams()
						.withOption("facebook"));
				// An icon is disabled when the listener returns false, and from then on its clicks
				// are only logged until enableShareButtons re-enables it.
				if (sharingIconListener != null && view.isEnabled()) {
					view.setEnabled(sharingIconListener
							.onClickIcon(SHARETARGET.FACEBOOK));
				}
			}
		});

		lineButton = (ImageView) ViewUtils.findView(v, R.id.line_app);
		lineButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				YI13NTracker.logEvent("item_selleroptions_click", new ECEventParams()
						.withOption("line"));
				if (sharingIconListener != null & view.isEnabled()) {
					view.setEnabled(sharingIconListener
							.onClickIcon(SHARETARGET.LINE));
				}
			}
		});

		linkButton = (ImageView) ViewUtils.findView(v, R.id.url);
		linkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				YI13NTracker.logEvent("item_selleroptions_click", new ECEventParams()
						.withOption("url"));
				if (sharingIconListener != null & view.isEnabled()) {
					view.setEnabled(sharingIconListener
							.onClickIcon(SHARETARGET.LINK));
				}
			}
		});

		// set data
		TextView pageviewText = (TextView) ViewUtils.findView(v,
				R.id.pageview_count);
		pageviewText.setText(String.valueOf(this.pageViewCount));

		TextView watchlistText = (TextView) ViewUtils.findView(v,
				R.id.watchlist_count);
		watchlistText.setText(String.valueOf(this.watchlistCount));

		TextView statusText = (TextView) ViewUtils.findView(v, R.id.status);
		// Codes 0 and 1 map to the bid label, 3 to 5 to available, and 6 to completed; any other
		// code, such as 2 or 7, gets the unknown label.
		switch (this.status) {
		case 0:
		case 1:
			statusText.setText(context.getString(R.string.product_status_bid));
			break;
		case 3:
		case 4:
		case 5:
			statusText.setText(context
					.getString(R.string.product_status_available));
			break;
		case 6:
			statusText.setText(context
					.getString(R.string.product_status_completed));
			break;
		default:
			statusText.setText(context
					.getString(R.string.product_status_unknown));
		}

		// get screen width
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int screenWidth = size.x;

		// set layout min width to the screen width minus the margins
		v.setMinimumWidth(screenWidth
				- context.getResources().getDimensionPixelOffset(
						R.dimen.product_info_view_margin) * 2);

		// setup sizing and background
		this.setContentView(v);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public final void setSharingIconListener(
			OnClickSharingIconListener iconClickListener) {
		this.sharingIconListener = iconClickListener;
	}

	/**
	 * This is the only way shown here to undo the disabling done in the click handlers.
	 */
	public final void enableShareButtons() {
		this.facebookButton.setEnabled(true);
		this.lineButton.setEnabled(true);
		this.linkButton.setEnabled(true);
	}

	public interface OnClickSharingIconListener {
		public boolean onClickIcon(SHARETARGET target);
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		// This has to run before super.showAsDropDown so the indicator is already placed for the
		// given anchor when the popup appears.
		anchorLayout.setAnchorIndicatorView(anchor, indicatorView);
		super.showAsDropDown(anchor, xoff, yoff);
	}
}
