/*
 * Builds a LinearLayout of buttons from an ECSwipeItem's panels, one centered vertical sub-layout
 * per panel holding an optional icon above an optional title. Each button's view id is its index
 * in the panel list. A single onClick reports that id, with this view, to the listener. The
 * listener can then read the row position that was set from outside with setPosition.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row of panel buttons revealed behind a list row when it is swiped; a click reports the
 * row position and the button index.
 */
public class ECSwipeItemView extends LinearLayout implements View.OnClickListener {

    public interface OnSwipeItemClickListener {
        void onSwipeItemClick(ECSwipeItemView view, int buttonIndex);
    }

    private OnSwipeItemClickListener onSwipeItemClickListener;
    /**
     * Row of the list this view belongs to; nothing here sets it apart from setPosition.
     */
    private int position;

    public ECSwipeItemView(ECSwipeItem item) {
        super(item.context);
        int index = 0;
        for (ECSwipeItemPanel panel : item.panels) {
            addPanel(panel, index++);
        }
    }

    private void addPanel(ECSwipeItemPanel panel, int index) {
        LinearLayout button = new LinearLayout(getContext());
        // The index doubles as the view id so onClick can tell which panel was tapped; ids run 0,
        // 1, 2 in panel order.
        button.setId(index);
        button.setGravity(Gravity.CENTER);
        button.setOrientation(LinearLayout.VERTICAL);
        // Width is the panel's width in pixels; the height fills the row.
        button.setLayoutParams(new LayoutParams(panel.width, LayoutParams.MATCH_PARENT));
        button.setBackground(panel.background);
        button.setOnClickListener(this);
        addView(button);

        if (panel.icon != null) {
            ImageView iconView = new ImageView(getContext());
            iconView.setImageDrawable(panel.icon);
            button.addView(iconView);
        }
        // A null or empty title adds no text view, so a panel can show only its icon.
        if (!TextUtils.isEmpty(panel.title)) {
            TextView titleView = new TextView(getContext());
            titleView.setText(panel.title);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, panel.titleSize);
            titleView.setTextColor(panel.titleColor);
            button.addView(titleView);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while no listener is set.
        if (onSwipeItemClickListener != null) {
            onSwipeItemClickListener.onSwipeItemClick(this, v.getId());
        }
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener listener) {
        onSwipeItemClickListener = listener;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
