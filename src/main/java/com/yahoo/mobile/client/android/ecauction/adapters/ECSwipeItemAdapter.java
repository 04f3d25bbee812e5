/*
 * Wraps another ListAdapter so each row of an ECSwipeItemListView can swipe open to show an accept
 * panel. Count, items, ids, enabled state, view types and observers pass straight through to the
 * wrapped adapter, while getView wraps the wrapped adapter's row in an ECSwipeItemLayout holding
 * one panel. Panel clicks come back through onSwipeItemClick and go to the listener set with
 * setOnItemClickListener as a position plus a button index. The parent passed to getView must be
 * an ECSwipeItemListView, because the open and close interpolators are read from it.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.ui.ECSwipeItem;
import com.yahoo.mobile.client.android.ecauction.ui.ECSwipeItemLayout;
import com.yahoo.mobile.client.android.ecauction.ui.ECSwipeItemListView;
import com.yahoo.mobile.client.android.ecauction.ui.ECSwipeItemPanel;
import com.yahoo.mobile.client.android.ecauction.ui.ECSwipeItemView;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

public class ECSwipeItemAdapter implements WrapperListAdapter, ECSwipeItemView.OnSwipeItemClickListener {

    /**
     * Used to build the panel and to read its string, drawable, color and dimension resources.
     */
    private final Context context;
    private ListAdapter wrappedAdapter;
    private ECSwipeItemListView.OnItemClickListener itemClickListener;

    public ECSwipeItemAdapter(Context context, ListAdapter adapter) {
        wrappedAdapter = adapter;
        this.context = context;
    }

    @Override
    public int getCount() {
        return wrappedAdapter.getCount();
    }

    @Override
    public Object getItem(int pos) {
        return wrappedAdapter.getItem(pos);
    }

    @Override
    public long getItemId(int pos) {
        return wrappedAdapter.getItemId(pos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ECSwipeItemLayout layout;
        // New row: the wrapped adapter creates its content view with nothing to reuse.
        if (convertView == null) {
            View contentView = wrappedAdapter.getView(position, convertView, parent);
            // A view that still has a parent cannot be added to another ViewGroup, so it is
            // detached first.
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }

            ECSwipeItem menu = new ECSwipeItem(context);

            // bargain accept
            ECSwipeItemPanel acceptPanel = new ECSwipeItemPanel(context);
            acceptPanel.title = context.getString(R.string.bargain_accept_trade);
            // The font size is read in pixels and converted to dp before being stored in
            // titleSize.
            acceptPanel.titleSize = ViewUtils.pxToDp(context,
                context.getResources().getDimensionPixelSize(R.dimen.bargain_panel_font_size));
            acceptPanel.background = ContextCompat.getDrawable(context,
                R.drawable.swipe_round_rec_green_blue);
            acceptPanel.titleColor = ContextCompat.getColor(acceptPanel.context, R.color.white);
            acceptPanel.icon = ContextCompat.getDrawable(acceptPanel.context,
                R.drawable.icon_accept);
            acceptPanel.width = context.getResources().getDimensionPixelSize(R.dimen.bargain_panel_width);
            menu.panels.add(acceptPanel);

            ECSwipeItemView mSwipeMenuView = new ECSwipeItemView(menu);
            // This adapter is the click listener of every row's menu view and forwards clicks in
            // onSwipeItemClick.
            mSwipeMenuView.setOnSwipeItemClickListener(this);
            // Throws ClassCastException if the adapter is attached to any other parent type.
            ECSwipeItemListView listView = (ECSwipeItemListView) parent;
            layout = new ECSwipeItemLayout(contentView, mSwipeMenuView,
                listView.getCloseInterpolator(),
                listView.getOpenInterpolator()
            );
            // Stored on the layout here and again on every reuse below, so it matches the row
            // being shown.
            layout.setPosition(position);
        } else {
            // Every view this method returns is an ECSwipeItemLayout, so a recycled convertView
            // can be cast back.
            layout = (ECSwipeItemLayout) convertView;
            // A close animation still running is stopped before the row is rebound, so it does not
            // keep moving the reused row.
            if (layout.closeScroller.scroller.computeScrollOffset()) {
                layout.closeScroller.scroller.abortAnimation();
            }
            // close a recycled item that was left open
            if (layout.state == 1) {
                layout.state = 0;
                layout.swipe(0);
            }
            layout.setPosition(position);
            // The wrapped adapter rebinds the existing content view in place; its return value is
            // ignored, so it must fill the view it is given rather than return a new one.
            wrappedAdapter.getView(position, layout.getContentView(), parent);
        }
        return layout;
    }

    public void setOnItemClickListener(ECSwipeItemListView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onSwipeItemClick(ECSwipeItemView view, int buttonIndex) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view.getPosition(), buttonIndex);
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers are registered on the wrapped adapter, so its data-change notifications reach
        // the list directly.
        wrappedAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrappedAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrappedAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int pos) {
        return wrappedAdapter.isEnabled(pos);
    }

    @Override
    public boolean hasStableIds() {
        return wrappedAdapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return wrappedAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return wrappedAdapter.isEmpty();
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return wrappedAdapter;
    }

}
