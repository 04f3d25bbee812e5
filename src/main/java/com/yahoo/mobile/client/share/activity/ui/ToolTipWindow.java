/*
 * Shows a dismissible speech-bubble popup below an anchor view until the user has dismissed it
 * once for a given tooltip id. The constructor builds a single PopupWindow around an inflated
 * BubbleLayout. show checks a per-id counter in the account shared preferences, then places the
 * bubble and its arrow once the anchor is laid out. onDismiss records the id as shown, using
 * mTooltipId, which holds the id from the last call to show.
 */
package com.yahoo.mobile.client.share.activity.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daasuu.bl.ArrowDirection;
import com.daasuu.bl.BubbleLayout;
import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;

public class ToolTipWindow implements View.OnClickListener, 
        PopupWindow.OnDismissListener {

    final PopupWindow mPopupWindow;
    private final BubbleLayout mBubbleLayout;
    private final TextView mTextView;
    private final ImageButton mDismissButton;
    private String mTooltipId;

    public ToolTipWindow(Context context) {
        mBubbleLayout = (BubbleLayout) LayoutInflater.from(context).inflate(
                R.layout.yahoo_account_tooltip_layout, null);
        mTextView = (TextView) mBubbleLayout.findViewById(R.id.tooltip_text);
        mDismissButton = (ImageButton) mBubbleLayout.findViewById(R.id.tooltip_dismiss);
        mDismissButton.setOnClickListener(this);


        // create a PopupWindow and add the content
        final PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setContentView(mBubbleLayout);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setBackgroundDrawable(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                context.getDrawable(R.drawable.popup_window_transparent)
                : context.getResources().getDrawable(R.drawable.popup_window_transparent));
        mPopupWindow = popupWindow;
        // Add the OnDismissListener to the popupWindow
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(this);
    }

    public final void show(final View anchor, String tooltipId, final Spanned text, final int arrowX) {
        // The key is the constant prefix plus tooltipId; the counter is written only in onDismiss,
        // so this early return only covers tooltips that were dismissed, not ones that were merely
        // shown.
        SharedPreferences sharedPreferences = anchor.getContext().getSharedPreferences(AccountUtils.getPreferencesName(), 0);
        int countTooltipShown = sharedPreferences.getInt(ACCOUNT_SHARED_PREF_ToolTipWindow+tooltipId, 0);
        if (countTooltipShown > 0) {
            // tooltip shown already before
            // do not show again
            return;
        }

        mTooltipId = tooltipId;


        // Posted so location and size are read after the anchor is laid out; before that,
        // getLocationOnScreen and getWidth can give zero.
        anchor.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                
                BubbleLayout layout = mBubbleLayout;
                ArrowDirection triangleLocation = ArrowDirection.TOP;
                layout.setArrowDirection(triangleLocation);
                DisplayMetrics metrics = anchor.getContext().getResources().getDisplayMetrics();

                // Popup width in pixels is the text width plus the dismiss button plus padding on
                // both sides, e.g. 240 + 40 + 2 * 10 = 300.
                int popUpWindowWidth = anchor.getContext().getResources().getDimensionPixelSize(R.dimen.yahoo_account_tooltip_width)
                        + anchor.getContext().getResources().getDimensionPixelSize(R.dimen.yahoo_account_tooltip_dismiss_button_size)
                        + 2*anchor.getContext().getResources().getDimensionPixelSize(R.dimen.yahoo_account_tooltip_padding);
                // arrowX is in dp and scaled by density: arrowX 20 at density 2 gives 40, so the
                // arrow goes at 300 - 40 = 260. With arrowX 0 or less the offset is half of the
                // anchor width minus its left padding, e.g. (100 - 20) / 2 = 40.
                if (arrowX > 0) {
                    int arrowPositionDips = (int) (arrowX * metrics.density);
                    mBubbleLayout.setArrowPosition(popUpWindowWidth-arrowPositionDips);
                } else {
                    int marginRight = (anchor.getWidth() - anchor.getPaddingLeft())/2;
                    mBubbleLayout.setArrowPosition(popUpWindowWidth-marginRight);
                }
                mTextView.setText(text);

                int marginRight = anchor.getContext().getResources().getDimensionPixelSize(R.dimen.yahoo_account_tooltip_margin_right);

                // Shown only while the anchor is attached and its window visible, because the post
                // may run after it left the screen. x centres the popup on the screen, then shifts
                // it left by the margin, e.g. (1080 - 300) / 2 - 16 = 374; y puts the top three
                // quarters of the way down the anchor.
                if (isViewVisible(anchor)) {
                    //Center view horizontally
                    mPopupWindow.showAtLocation(anchor, Gravity.TOP,
                            (metrics.widthPixels-popUpWindowWidth)/2-marginRight,
                            location[1]+anchor.getHeight()*3/4);
                }
                
            }
        });

    }

    /**
     * 
     * @param view The view which should be verified for visibility
     * @return Whether or not the view is currently visible to the user
     */
    public static boolean isViewVisible(View view) {
        return view.getWindowToken() != null && view.getWindowVisibility() == View.VISIBLE;
    }
    
    @Override
    public void onClick(View view) {
        // Only the dismiss button is registered with this listener.
        if (view == mDismissButton) {
            dismiss();
        }
    }

    public final void dismiss() {
        // Does nothing when the popup is not showing.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private static final String ACCOUNT_SHARED_PREF_ToolTipWindow = "YAHOO_ACCOUNT_SHARED_PREF_ToolTipWindow";

    @Override
    public void onDismiss() {

        // Every way the popup closes ends here, including the button and dismiss(), and each one
        // marks the tooltip as shown.
        Context context = mPopupWindow.getContentView().getContext();

        String tooltipId = mTooltipId;
        SharedPreferences sharedPreferences = context.getSharedPreferences(AccountUtils.getPreferencesName(), 0);
        int countTooltipShown = sharedPreferences.getInt(ACCOUNT_SHARED_PREF_ToolTipWindow+tooltipId, 0);
        // Writes 1 only when no count is stored yet, so repeated dismissals leave it at 1; apply()
        // saves asynchronously.
        if (countTooltipShown <= 0) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(ACCOUNT_SHARED_PREF_ToolTipWindow+tooltipId, ++countTooltipShown);
            editor.apply();
        }
    }
}
