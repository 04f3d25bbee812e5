/*
 * Shows one tab page listing the subcategories of a category, which arrives in the arguments as a
 * JSON string. The parent pushes rows in through setData. That method refills the list instance
 * the adapter wraps, adds a filler footer when there is room, and switches the list's visibility.
 * Item clicks are shifted past any header rows and passed to the interaction listener. Scroll
 * events are forwarded to the scroll tab holder together with this page's position, and
 * adjustScroll lets the holder line pages up. Refresh requests go to OnRequestRefreshListener.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.ECCategory;
import com.yahoo.mobile.client.android.ecauction.ui.ScrollTabHolderFragment;
import com.yahoo.mobile.client.android.ecauction.util.ActionbarUtils;
import com.yahoo.mobile.client.android.ecauction.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.util.LeakUtils;
import com.yahoo.mobile.client.android.ecauction.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ECCategoryListFragment extends ScrollTabHolderFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private static final String ARG_CATEGORY = "category";
    private static final String ARG_MAIN_CATEGORY_ID = "mainCategoryId";
    private static final String ARG_POSITION = "position";
    private static final String TAG = ECCategoryListFragment.class.getSimpleName();
    private ListView mListView;
    private ECCategory mCategory;

    private CategoryListAdapter mAdapter;
    /**
     * The adapter wraps this same list object, so setData changes it in place and notifies the
     * adapter instead of replacing the reference.
     */
    private List<ECCategory> mCategoryList;
    private OnECCategoryListFragmentInteractionListener mListener;
    private int mPosition;
    /**
     * Scroll position saved in onPause; -1 means nothing has been saved yet.
     */
    private int listviewIndex = -1;
    private int listviewTop = 0;

    private String mMainCategoryId;

    /**
     * Updated on every scroll callback and reported through getFirstVisiblePosition.
     */
    private int mFirstVisiblePosition;

    public ListView getListView() {
        return mListView;
    }

    private OnRequestRefreshListener mRequestRefreshListener;

    public ECCategoryListFragment() {
        // The list is created in the constructor, so the adapter built in onCreate always has a
        // non-null backing list.
        mCategoryList = new ArrayList<ECCategory>();
    }

    /**
     * @param category
     * @param mainCategoryId
     * @return A new instance of fragment ECCategoryListFragment.
     */
    public static ECCategoryListFragment newInstance(String category, String mainCategoryId, int position, OnRequestRefreshListener listener) {
        ECCategoryListFragment fragment = new ECCategoryListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY, category);
        args.putString(ARG_MAIN_CATEGORY_ID, mainCategoryId);
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        // The refresh listener is kept on the instance rather than in the arguments, so a
        // re-created fragment has none until setRequestRefreshListener is called again.
        fragment.setRequestRefreshListener(listener);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saves the first visible position and the pixel offset of the top child. The offset is 0
        // when the list has no children.
        listviewIndex = mListView.getFirstVisiblePosition();
        View v = mListView.getChildAt(0);
        listviewTop = (v == null) ? 0 : v.getTop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores only when the saved index is 0, reapplying the top row's offset. The initial -1
        // and any other saved index are not restored here.
        if (listviewIndex == 0) {
            mListView.setSelectionFromTop(listviewIndex, listviewTop);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String categoryJsonString = getArguments().getString(ARG_CATEGORY);
            // onCreateView reads mCategory without a null check, so the arguments must carry the
            // category JSON, as newInstance provides.
            mCategory = ECCategory.parseArgument(categoryJsonString, ECCategory.class);
            mMainCategoryId = getArguments().getString(ARG_MAIN_CATEGORY_ID);
            mPosition = getArguments().getInt(ARG_POSITION);
        }
        // init the adapter backed by the category list
        this.mAdapter = new CategoryListAdapter(getActivity(), R.layout.listitem_subcategory, R.id.sub_category_name, mMainCategoryId, mCategoryList);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_eccategorylist, container, false);
        mListView = (ListView)rootView.findViewById(R.id.category_listview);
        // A level-1 category gets a non-selectable header placeholder and bottom padding equal to
        // the tab bar height. The header shifts list positions by one, which onItemClick and
        // adjustScroll account for.
        if (mCategory.getLevel() == 1) {
            FrameLayout mHeaderCell = (FrameLayout)inflater.inflate(R.layout.sub_cate_l2_header_placeholder, mListView, false);
            mListView.addHeaderView(mHeaderCell, null, false);
            int bottomPadding = mListView.getContext().getResources().getDimensionPixelOffset(R.dimen.tab_bar_default_height);
            mListView.setPadding(0, 0, 0, bottomPadding);
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // When data already exists, for example after the view is re-created following setData, a
        // non-level-1 list is made visible. Level-1 lists are not made visible here.
        if (mAdapter != null && mAdapter.getCount() != 0 && mCategory.getLevel() != 1) {
            mListView.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView.setOnScrollListener(this);
    }

    @Override
    public void onDestroyView() {
        // Releases the list view through LeakUtils when the view is torn down.
        LeakUtils.release(mListView);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is dropped on detach, so item clicks do nothing until a listener is set
        // again.
        this.mListener = null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // ignore fast repeated clicks and clicks while the fragment isn't valid
        if (FastClickUtils.isFastClick()) {
            return;
        }

        if (!isFragmentValid()) {
            return;
        }
        if (this.mListener != null) {
            // Header rows are subtracted to get the category index. With the level-1 header,
            // position 1 maps to index 0, and a negative index is skipped.
            int index = position - ((ListView)adapterView).getHeaderViewsCount();
            if (index >= 0) {
                this.mListener.onCategoryListItemClicked(mCategoryList.get(index), view, index);
            }
        }
    }

    public void invalidateViews() {
        // Safe to call before onCreateView or after the view is gone, because it checks for a null
        // list first.
        if (mListView != null) {
            mListView.invalidateViews();
        }
    }

    public void setOnECCategoryListFragmentInteractionListener(OnECCategoryListFragmentInteractionListener listener) {
        this.mListener = listener;
    }

    public void setEmptyText(CharSequence emptyText) {
        // Only an empty view that is a TextView gets the text. mListView must already be created.
        View empty = mListView.getEmptyView();

        if (empty instanceof TextView) {
            ((TextView)empty).setText(emptyText);
        }
    }

    public void getCatergoryFail() {
        // The refresh button appears only when the network is unavailable and no categories have
        // been loaded.
        if (!NetworkUtils.isNetworkAvailable() && mCategoryList != null && mCategoryList.size() <= 0) {
            showRefreshBtnView(true);
        }
    }

    public void setData(List<ECCategory> catList, int level) {
        // Skips the rebuild when the new list has the same size and every new element is already
        // present. For example, current [A, B] and new [B, A] change nothing. A null catList
        // always falls through and empties the list.
        if (catList == null || mCategoryList == null || !mCategoryList.containsAll(catList) || mCategoryList.size() != catList.size()) {

            // The no-result view is hidden before the rows are rebuilt.
            new NoResultViewBuilder(this).show(false);
            this.mCategoryList.clear();
            if (catList != null && catList.size() > 0) {
                this.mCategoryList.addAll(catList);
            }
            // if the category list is not empty, show the category list
            if (mCategoryList.size() > 0) {
                if (mAdapter != null) {
                    // dont add footer if we have already added it
                    if (mListView.getFooterViewsCount() == 0) {
                        View footer = new View(getActivity());
                        footer.setBackgroundColor(getResources().getColor(R.color.header_background));
                        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Footer height is the screen height minus the action bar, the category
                        // tab row, the measured rows and the big tab bar. For example, 1920 - 168
                        // - 144 - 900 - 168 = 540 px. A result of zero or less adds no footer, and
                        // a later setData call tries again.
                        params.height = ViewUtils.getScreenHeight() - ActionbarUtils.getActionbarHeight(getActivity()) - getResources().getDimensionPixelSize(R.dimen.category_tab_height) - getTotalHeightofListView() - getResources().getDimensionPixelOffset(R.dimen.tab_bar_big_height);
                        if (params.height > 0) {
                            footer.setLayoutParams(params);
                            mListView.addFooterView(footer, null, false);
                        }

                    }
                    // Notifies the adapter after the shared list has been changed in place.
                    mAdapter.notifyDataSetChanged();
                    if (mCategory.getLevel() != 1) {
                        mListView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // With no categories the list becomes INVISIBLE, which keeps its layout space.
                mListView.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * View holder for each sub category list item.
     */
    private static class ViewHolderItem {
        TextView titleView;
        TextView counterView;
    }

    /** Adapter for our sub category list. */
    private static class CategoryListAdapter extends ArrayAdapter<ECCategory> {

        private String mainCategoryId;

        /**
         * Holds the same list object that the fragment mutates, and getView reads rows from it by
         * position.
         */
        private List<ECCategory> categories;

        public CategoryListAdapter(Context context, int resId, int textViewResId, String mainCategoryId, List<ECCategory> categories) {
            super(context, resId, textViewResId, categories);
            this.mainCategoryId = mainCategoryId;
            this.categories = categories;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolderItem holder;

            // Recycled rows reuse the ViewHolderItem stored in the tag, which avoids repeated
            // findViewById calls.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                view = inflater.inflate(R.layout.listitem_subcategory, null);
                holder = new ViewHolderItem();
                holder.titleView = (TextView)view.findViewById(R.id.sub_category_name);
                holder.counterView = (TextView)view.findViewById(R.id.sub_category_counter);
                view.setTag(holder);
            } else {
                holder = (ViewHolderItem)view.getTag();
            }

            ECCategory category = categories.get(position);
            if (category != null) {
                holder.titleView.setText(category.getTitle());
                // Counts of zero or less clear the counter text.
                if (category.getProductCount() > 0) {
                    holder.counterView.setText("(" + category.getProductCount() + ")");
                } else {
                    holder.counterView.setText("");
                }
            }
            return view;
        }

    }

    /**
     * Callback for clicks on items of the category list.
     */
    public interface OnECCategoryListFragmentInteractionListener {
        public void onCategoryListItemClicked(ECCategory cat, View v, int position);
    }

    /**
     * Uses the list's own adapter, which includes any header or footer rows. It measures every row
     * from index 1 with an unspecified size and sums their heights, then adds one divider per
     * adapter row. For example, a header plus 4 categories measures rows 1 to 4 and adds 5
     * dividers.
     */
    private int getTotalHeightofListView() {
        ListAdapter mAdapter = mListView.getAdapter();
        int totalHeight = 0;
        for (int i = 1; i < mAdapter.getCount(); i++) {
            View mView = mAdapter.getView(i, null, mListView);
            mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += mView.getMeasuredHeight();
        }
        return totalHeight + mAdapter.getCount() * mListView.getDividerHeight();
    }

    /**
     * When the list is at the top, places the first item the given height plus a divider below the top.
     */
    @Override
    public void adjustScroll(int scrollHeight) {
        // Once the list has scrolled past the top, the holder's requested height is ignored.
        if (mListView.getFirstVisiblePosition() <= 0) {
            mListView.setSelectionFromTop(1, mListView.getDividerHeight() + scrollHeight);
        }
    }

    @Override
    public int getFirstVisiblePosition() {
        return mFirstVisiblePosition;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // do nothing
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // remember first visible position
        mFirstVisiblePosition = mListView.getFirstVisiblePosition();
        // The tab position is passed along so the holder knows which page scrolled.
        if (mScrollTabHolder != null) {
            mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
        }
    }

    public interface OnRequestRefreshListener {
        public void onRequestRefresh();
    }

    public void setRequestRefreshListener(OnRequestRefreshListener listener) {
        this.mRequestRefreshListener = listener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Inside ECSecondCategoryFragment, the no-result view is shifted down by half the
        // second-level header height.
        if (getParentFragment() instanceof ECSecondCategoryFragment) {
            new NoResultViewBuilder(this).setOffset(getResources().getDimensionPixelOffset(R.dimen.l2_header_height) / 2);
        }
    }

    @Override
    protected void onRefreshPage() {
        // When no refresh listener has been set, a refresh request does nothing.
        if (this.mRequestRefreshListener != null) {
            this.mRequestRefreshListener.onRequestRefresh();
        }
    }
}
