/*
 * Shows a one-time dismissable tooltip bubble in a popup below an anchor view, tinted from the
 * theme. showToolTip checks a per-key count in shared preferences. If the key has not been shown,
 * it stores the key and positions the popup once the anchor has been laid out. Dismissal, by the
 * close button or by an outside touch, reaches onDismiss, which records the stored key as shown so
 * later calls with that key do nothing. The window holds one key at a time, so the last
 * showToolTip call that passed the check decides which key gets recorded.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daasuu.bl.ArrowDirection;
import com.daasuu.bl.BubbleLayout;
import com.daasuu.bl.BubblePopupHelper;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public class ToolTipWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    private final ImageButton dismissButton;
    private final BubbleLayout bubble;
    private final TextView text;

    /**
     * Built by the bubble helper around the inflated bubble. Outside touches dismiss it, and this
     * object is its dismiss listener.
     */
    final PopupWindow popup;

    ToolTipWindow(final Context context) {
        LayoutInflater inflate = LayoutInflater.from(context);
        bubble = (BubbleLayout) inflate.inflate(R.layout.phoenix_tooltip_layout, null);
        TypedValue colorValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.phoenixToolTipColor, colorValue, true);
        bubble.setBubbleColor(colorValue.data);
        text = bubble.findViewById(R.id.tooltip_text);
        dismissButton = bubble.findViewById(R.id.tooltip_dismiss);
        dismissButton.setOnClickListener(this);
        popup = BubblePopupHelper.create(context, bubble);
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(this);
    }

    /**
     * Counts are stored in private mode (0) under a fixed prefix plus the tooltip key, and default
     * to 0 for keys never shown.
     */
    private int getShownCount(final Context context , String tooltipKey) {
        SharedPreferences settings = context.getSharedPreferences("phoenix_preferences", 0);
        int shownCount = settings.getInt("YAHOO_ACCOUNT_SHARED_PREF_ToolTipWindow" + tooltipKey, 0);
        return shownCount;
    }

    private void incrementShownCount(final Context context, final String tooltipKey) {
        SharedPreferences settings = context.getSharedPreferences("phoenix_preferences", 0);
        int shownCount = settings.getInt("YAHOO_ACCOUNT_SHARED_PREF_ToolTipWindow" + tooltipKey, 0);
        // A tooltip is shown at most once
        if (shownCount < 1) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("YAHOO_ACCOUNT_SHARED_PREF_ToolTipWindow" + tooltipKey, ++shownCount);
            // apply updates the in-memory preferences at once and writes to disk later, so an
            // immediate showToolTip with the same key already sees the new count.
            editor.apply();
        }
    }

    public static final String EDIT = "Edit";
    public static final String REMOVE = "Remove";

    /**
     * Set by showToolTip and read by onDismiss to know which count to raise.
     */
    private String tooltipKey;

    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * An anchor with no window token is detached, and one whose window is not VISIBLE is hidden;
     * in either case the popup is not shown.
     */
    public boolean isAnchorViewVisible(View anchor) {
        return anchor.getWindowToken() != null &&
                anchor.getWindowVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View view) {
        ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
        // Only listener is the dismiss button as message text isn't clickable
        if (view == dismissButton) {
            dismiss();
        }
    }

    @Override
    public void onDismiss() {
        // The callback receives no context, so the popup's content view supplies one for the
        // preferences lookup.
        Context context = popup.getContentView().getContext();
        incrementShownCount(context, tooltipKey);
    }

    public void showToolTip(final View anchor, final String tooltipKey, final Spanned tooltipMessage) {
        // Passing 0 selects the default arrow position based on the anchor's width.
        showToolTip(anchor, tooltipKey, tooltipMessage, 0);
    }

    public void showToolTip(final View anchor, final String tooltipKey, final Spanned tooltipMessage, final int offset) {
        int shownCount = getShownCount(anchor.getContext(), tooltipKey);
        if (shownCount < 1) {
            this.tooltipKey = tooltipKey;
            // Position is computed on the anchor's message queue, after it has been laid out
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    int[] anchorCorners = new int[2];
                    anchor.getLocationOnScreen(anchorCorners);
                    bubble.setArrowDirection(ArrowDirection.TOP);
                    DisplayMetrics metrics = anchor.getContext().getResources().getDisplayMetrics();
                    // Bubble width is the text width plus the dismiss button plus padding on both
                    // sides. For example, 200, 24 and 8 pixels give 200 + 24 + 16 = 240.
                    int tooltipWidth = anchor.getContext().getResources().getDimensionPixelSize(R.dimen.phoenix_tooltip_width)
                            + anchor.getContext().getResources().getDimensionPixelSize(R.dimen.phoenix_tooltip_dismiss_button_size)
                            + (anchor.getContext().getResources().getDimensionPixelSize(R.dimen.phoenix_tooltip_padding) * 2);
                    // A positive offset is treated as dp and scaled by density. Offset 20 at
                    // density 2 is 40 px, giving arrow position 240 - 40 = 200 for a 240 px
                    // bubble.
                    if (offset > 0) {
                        int arrowOffset = (int) (offset * metrics.density);
                        bubble.setArrowPosition(tooltipWidth- arrowOffset);
                    } else {
                        // Without an offset, the arrow sits at tooltipWidth minus half of the
                        // anchor's width less its left padding. Anchor width 100 with padding 20
                        // gives 240 - 40 = 200.
                        bubble.setArrowPosition(tooltipWidth-(anchor.getWidth() - anchor.getPaddingLeft()) / 2);
                    }
                    text.setText(tooltipMessage);

                    int widthDiff = anchor.getContext().getResources().getDimensionPixelSize(R.dimen.phoenix_tooltip_margin_right);
                    if (isAnchorViewVisible(anchor)) {
                        // The popup is centred horizontally, moved left by the right margin, and
                        // placed three quarters of the way down the anchor. Screen width 1080,
                        // bubble 240 and margin 16 give x = 420 - 16 = 404.
                        popup.showAtLocation(anchor, Gravity.TOP, ((metrics.widthPixels - tooltipWidth) /2) - widthDiff,
                                anchorCorners[1] + (anchor.getHeight() * 3 / 4));
                    }
                }
            });
        }
    }

}
