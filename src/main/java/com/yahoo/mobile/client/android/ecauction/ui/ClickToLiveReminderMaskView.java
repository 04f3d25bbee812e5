/*
 * A dimmed overlay that inflates its mask layout into itself and reports clicks to a single
 * listener. Taps on the highlight tab call onHighlightButtonClick; other taps on the mask call
 * onMaskAreaClick.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yahoo.mobile.client.android.ecauction.R;

public class ClickToLiveReminderMaskView extends RelativeLayout implements View.OnClickListener{

	public interface ClickToLiveReminderMaskViewClickListener{
		public void onMaskAreaClick();
		public void onHighlightButtonClick();
	}
	
	public void setMaskViewClickListener(ClickToLiveReminderMaskViewClickListener listener){
		this.listener = listener;
	}

	@BindView(R.id.highlight_tab)
	RelativeLayout highlightTab;
	
	private ClickToLiveReminderMaskViewClickListener listener;
	
	public ClickToLiveReminderMaskView(Context context) {
		super(context);
		init();
	}

	public ClickToLiveReminderMaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClickToLiveReminderMaskView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init(){
		setBackgroundResource(R.color.transparent_40_dark);
		// With this as the root, inflate returns this view, so ButterKnife binds against the mask
		// and the click listener below is set on the mask itself.
		View view = inflate(getContext(), R.layout.click_to_live_mask_view, this);
		ButterKnife.bind(this, view);
		view.setOnClickListener(this);
		this.highlightTab.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks are dropped while no listener is set.
		if (listener != null){
			if (v.getId() == R.id.highlight_tab){
				listener.onHighlightButtonClick();
			} else{
				listener.onMaskAreaClick();
			}
		}
	}
	
	
}
