/*
 * Base fragment for a tab page whose container is usually a ListView; it implements the child
 * holder contract with mostly no-op defaults. To let a short list still scroll, it appends a blank
 * footer that fills the gap between the list's content and the visible area. getScrollableHeight
 * works out that area, and getTotalHeightOfListView measures the rows. The two differences between
 * them set the footer's height, first in addFakeListViewFooter and later in
 * updateListViewFooterHeight. mParentListener is stored for subclasses to report child scrolls to.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.res.Resources;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseFragment;
import com.yahoo.mobile.client.android.ecauction.util.ActionbarUtils;
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils;

import io.reactivex.Observable;

public abstract class ScrollTabHolderWrapperChildFragment<T extends View> extends ECBaseFragment implements ScrollTabHolderWrapper.ScrollTabChildHolder {

    private static final String TAG = ScrollTabHolderWrapperChildFragment.class.getSimpleName();
    protected View mFooterView;
    protected ScrollTabHolderWrapper.ScrollTabParentHolder mParentListener;

    /**
     * Adds the footer only once the list exists and the fragment is attached. Example: scrollable
     * height 1000, rows totalling 600, a 2 px divider and no offset give a 402 px footer. When the
     * rows already exceed the visible area, the result is not positive and no footer is added.
     */
    protected void addFakeListViewFooter() {

        if (!(getContainerView() instanceof ListView)) {
            return;
        }

        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        Resources res = getResources();
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);

        int scrollableHeight = getScrollableHeight();

        int totalHeight = getTotalHeightOfListView(scrollableHeight);

        //Add 2 listview seperator's height & 1 group item's height
        int offset = 0;
        // Only the favourite-seller list, with live enabled, subtracts two separator heights and
        // one group-host row height.
        if (getContainerView().getId() == R.id.myauction_favorite_seller_listview && FeatureControlUtils.isEnableLive()) {
            offset = getResources().getDimensionPixelOffset(R.dimen.auc_my_auction_favorite_group_separator_height) +
                    getResources().getDimensionPixelOffset(R.dimen.auc_my_auction_favorite_group_separator_height) +
                    getResources().getDimensionPixelOffset(R.dimen.auc_my_auction_favorite_group_host_list_height);
        }

        int footerHeight = scrollableHeight - totalHeight + res.getDimensionPixelOffset(R.dimen.auc_item_divider_height) - offset;
        lp.height = footerHeight;
        if (footerHeight > 0) {
            mFooterView = new View(activity);
            mFooterView.setClickable(false);
            mFooterView.setBackgroundColor(ContextCompat.getColor(ECAuctionApplication.getContext(), R.color.auc_auc_background));
            mFooterView.setLayoutParams(lp);
            ((ListView)getContainerView()).addFooterView(mFooterView, null, false);
        }
    }

    /**
     * Estimates the list's pixel scroll offset by assuming every row above has the same height as
     * the first visible child. Example: position 3, top -20, row height 100 and a 50 px header
     * give 20 + 300 + 50 = 370. An empty list returns 0.
     */
    protected int getScrollY(AbsListView view) {
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();

        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = getResources().getDimensionPixelSize(R.dimen.auc_rating_header);
        }

        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    /**
     * Subtracts the action bar, the category tab bar and the search bar from the activity's
     * content height. It requires an attached activity, because getActivity() is used without a
     * null check.
     */
    protected int getScrollableHeight() {
        int scrollableHeight = getActivity().findViewById(android.R.id.content).getHeight();
        Resources res = getResources();
        int actionBarHeight = ActionbarUtils.getActionbarHeight(getActivity());
        int tabHeight = res.getDimensionPixelSize(R.dimen.auc_category_tab_height);
        int searchbarHeight = res.getDimensionPixelOffset(R.dimen.auc_tab_bar_default_height);

        return scrollableHeight - actionBarHeight - tabHeight - searchbarHeight;
    }

    /**
     * Measures each adapter row with a freshly created view and unbounded specs. It stops as soon
     * as the sum passes scrollableHeight, because the footer only matters when the content is
     * shorter than the visible area. RelativeLayout rows get explicit list layout params before
     * they are measured.
     */
    protected int getTotalHeightOfListView(int scrollableHeight) {
        if (!(getContainerView() instanceof ListView)) {
            return 0;
        }

        ListView listView = (ListView)getContainerView();
        ListAdapter listAdapter = listView.getAdapter();
        int totalHeight = 0;

        // Cannot start the loop from 0 because the first view in list view may contain a ViewPager.
        // When we calculate total height of list view by these child views, it gives wrong value.
        // Here we start the loop from 1.
        for (int i = 1; i < listAdapter.getCount(); i++) {
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            View mView = listAdapter.getView(i, null, listView);
            if (mView instanceof RelativeLayout) {
                mView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            }
            mView.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += mView.getMeasuredHeight();

            if (totalHeight > scrollableHeight) {
                return totalHeight;
            }
        }

        return totalHeight + (listAdapter.getCount() - listView.getFooterViewsCount());
    }

    @Override
    public Observable<Boolean> onTabRefresh() {
        return Observable.just(true);
    }

    public void setScrollTabHolder(ScrollTabHolderWrapper.ScrollTabParentHolder scrollTabHolder) {
        mParentListener = scrollTabHolder;
    }

    /**
     * Recomputes the height of an already added footer, for example after the list's data changes.
     * Unlike the first pass, it subtracts no favourite-list offset, and it does nothing if no
     * footer was ever added.
     */
    protected void updateListViewFooterHeight() {

        if (mFooterView == null) {
            return;
        }

        AbsListView.LayoutParams lp = (AbsListView.LayoutParams)mFooterView.getLayoutParams();
        int scrollableHeight = getScrollableHeight();

        int totalHeight = getTotalHeightOfListView(scrollableHeight);

        int footerHeight = scrollableHeight - totalHeight + getResources().getDimensionPixelOffset(R.dimen.auc_item_divider_height);
        lp.height = footerHeight;
        if (footerHeight > 0) {
            mFooterView.setLayoutParams(lp);
        }
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // intentionally do nothing
    }

    protected abstract T getContainerView();

    @Override
    public int getFirstVisiblePosition() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
