/*
 * Base fragment for a list page in a tabbed pager that pads its ListView with a blank footer, so a
 * list shorter than the visible area can still scroll. addFakeListViewFooter compares the height
 * left under the action bar, category tab and tab bar (getScrollableHeight) with the measured
 * height of the rows (getTotalHeightofListView), and adds a footer filling the gap.
 * updateListViewFooterHeight redoes that sum for an existing footer. Both need mListView to have
 * an adapter. The scroll callbacks here do nothing, and getFirstVisiblePosition and adjustScroll
 * are left to subclasses.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.res.Resources;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseFragment;
import com.yahoo.mobile.client.android.ecauction.util.ActionbarUtils;

public abstract class ScrollTabHolderFragment extends ECBaseFragment implements
        ScrollTabHolder {
    private static final String TAG = "ScrollTabHolderFragment";
    protected ListView mListView = null;

    protected View mFooterView;

    public ScrollTabHolder mScrollTabHolder;

    @Override
    public String getTitle() {
        return null;
    }

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        mScrollTabHolder = scrollTabHolder;
    }

    @Override
    public void onScroll(AbsListView view,
                         int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagerPosition) {

    }

    public void onChildScroll(int position, int scrollHeight){

    }

    /**
     * Sums measured row heights and stops as soon as the sum passes viewableHeight, since callers
     * only need to know the list overflows. For example, with viewableHeight 1000 and 300-pixel
     * rows it returns 1200 after four rows, with no dividers added.
     */
    protected int getTotalHeightofListView(final int viewableHeight) {

        ListAdapter adapter = mListView.getAdapter();
        int totalHeight = 0;

        // Starts at position 1, so adapter position 0 is never counted; rows whose id is
        // pending_view_layout are skipped as well.
        for (int i = 1; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, mListView);
            if (listItem.getId() == R.id.pending_view_layout) continue;
            if (listItem instanceof RelativeLayout) {
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                listItem.setLayoutParams(param);
            }
            // UNSPECIFIED on both axes lets each row report its natural size rather than one
            // limited by the list.
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();

            if (totalHeight > viewableHeight) {
                return totalHeight;
            }
        }

        // When the rows fit, one divider height is added for each adapter item other than footers.
        int result = totalHeight + (adapter.getCount() - mListView.getFooterViewsCount()) * mListView.getDividerHeight();

        return result;
    }

    protected int getScrollableHeight() {

        // Example: content 1800 high, action bar 150, tab 120 and tab bar 150 leave 1380. Before
        // the content view is laid out its height is 0, which makes the result negative.
        int actionBarHeight = ActionbarUtils.getActionbarHeight(getActivity());

        FragmentActivity activity = getActivity();
        View view = activity.findViewById(android.R.id.content);
        int height = view.getHeight();

        Resources res = getResources();
        int tabHeight = res.getDimensionPixelSize(R.dimen.category_tab_height);
        int tabBarHeight = res.getDimensionPixelOffset(R.dimen.tab_bar_default_height);

        int result = height - actionBarHeight - tabHeight - tabBarHeight;

        return result;
    }

    protected void updateListViewFooterHeight() {
        if (mFooterView != null) {
            AbsListView.LayoutParams param = (AbsListView.LayoutParams) mFooterView.getLayoutParams();
            int scrollableHeight = getScrollableHeight();
            int totalHeight = getTotalHeightofListView(scrollableHeight);
            int dividerHeight = getResources().getDimensionPixelOffset(R.dimen.item_divider_highet);
            // The footer fills the gap plus one divider, e.g. 1380 - 900 + 2 = 482. When the rows
            // already fill the area the value is not positive, and the footer keeps its old
            // height.
            param.height = scrollableHeight - totalHeight + dividerHeight;
            if (param.height > 0) {
                mFooterView.setLayoutParams(param);
            }
        }
    }

    protected void addFakeListViewFooter() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Resources r = getResources();
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            int scrollableHeight = getScrollableHeight();
            int totalHeight = getTotalHeightofListView(scrollableHeight);
            int dividerHeight = r.getDimensionPixelOffset(R.dimen.item_divider_highet);
            param.height = scrollableHeight - totalHeight + dividerHeight;
            // No footer is created when the rows already fill the area, and a later
            // updateListViewFooterHeight then has nothing to resize unless a footer was added
            // before.
            if (param.height > 0) {
                mFooterView = new View(activity);
                mFooterView.setClickable(false);
                mFooterView.setBackgroundColor(r.getColor(R.color.auc_background));
                mFooterView.setLayoutParams(param);
                // Added with no data and as not selectable, so the filler cannot be picked as a
                // list item.
                mListView.addFooterView(mFooterView, null, false);
            }
        }
    }
}
