/*
 * Shows a search screen's category list, which lets the user drill down a category hierarchy, with
 * an optional "back to parent" row on top. setCurrentCategory keeps a stack of ancestor categories
 * in step with the current category; it runs from onCreate and from updateQueryCriteria. setData
 * then rebuilds mCategoryList from the stack top plus the given children. The inner adapter
 * renders that same list object. A click passes the category to the listener and clears the reset
 * flag, so the next category change adjusts the stack step by step instead of rebuilding it.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.ECBaseAdapter;
import com.yahoo.mobile.client.android.ecauction.models.ECCategory;
import com.yahoo.mobile.client.android.ecauction.ui.ViewHolder;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.LeakUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ECSearchCategoryListFragment extends ECBaseFragment implements AdapterView.OnItemClickListener {
    private static final String ARG_CATEGORY = "category";
    private static final int MSG_FINISH_FETCH_CATEGORY = 1;
    private ECSearchCategoryListAdapter mAdapter;
    private ListView mListView;
    /**
     * Set by setData; when true the adapter treats row 0 as the back-to-parent row and indents
     * every other row.
     */
    private boolean mIsParentCategoryAdded = false; // keep track of whether back to parent shall be added into list
    /**
     * Ancestors of the current category, deepest on top; the top is what setData shows as row 0.
     */
    private final Stack<ECCategory> mParentCategoryList = new Stack<ECCategory>();
    /**
     * setupAdapter hands this same object to the adapter, so setData edits it in place and the
     * adapter sees the change after notifyDataSetChanged.
     */
    private List<ECCategory> mCategoryList = new ArrayList<ECCategory>();
    private ECCategory mCurrentCategory;
    private OnECSearchCategoryListFragmentInteractionListener mListener;

    /**
     * True means the next setCurrentCategory rebuilds the stack from the search category.
     * updateParentCategoryList sets it back to true every time, so only the call right after a
     * click, or after updateQueryCriteria(category, false), moves the stack step by step.
     */
    private boolean mIsResetParentCategory = true; // used to reset parent category list

    /**
     * A null category is allowed; onCreate replaces it with the root category.
     */
    public static ECSearchCategoryListFragment newInstance(ECCategory category) {
        ECSearchCategoryListFragment fragment = new ECSearchCategoryListFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARG_CATEGORY, category);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();

        if (args != null) {
            final ECCategory category = (ECCategory) args.getParcelable(ARG_CATEGORY);
            // On this first call mCurrentCategory is still null, so the stack stays empty and only
            // the reset flag is set.
            setCurrentCategory(category == null ? ECCategory.newRootCategoryInstance() : category);
            setupAdapter();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View slidingView = inflater.inflate(R.layout.fragment_eccategorylist, container, false);

        mListView = (ListView) slidingView.findViewById(R.id.category_listview);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        int color = ContextCompat.getColor(ECAuctionApplication.getAppContext(), R.color.light_blue);
        // Pressed rows get light_blue at alpha 103 of 255, roughly 40% opacity.
        ColorDrawable colorDrawable = new ColorDrawable(Color.argb(103, Color.red(color), Color.green(color),
                Color.blue(color)));
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[] { android.R.attr.state_pressed }, colorDrawable);
        // The empty state set matches every state, so it has to be added after the pressed state;
        // StateListDrawable uses the first state that matches.
        sld.addState(new int[] {}, new ColorDrawable(0));
        mListView.setSelector(sld);

        // The list is shown here only if data already exists; otherwise setData decides
        // visibility.
        if (mAdapter != null && mAdapter.getCount() != 0) {
            mListView.setVisibility(View.VISIBLE);
        }
        return slidingView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tells the listener whether there is anything to show.
        notifyEnableCategoryList(mAdapter.getCount() != 0);
    }

    @Override
    public void onDestroyView() {
        LeakUtils.release(mListView);
        mListView = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mAdapter = null;
        mListener = null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Makes the category change that follows this click push or pop the stack instead of
        // resetting it.
        mIsResetParentCategory = false;
        if (mListener != null) {
            // Positions index mCategoryList directly, back row included, so clicking row 0 reports
            // the parent category.
            mListener.onCategoryListItemClicked(mCategoryList.get(position), view);
        }
    }

    /**
     * Returns the stack top if there is one; otherwise the first listed category when it is level
     * 0; otherwise null.
     */
    public ECCategory getPrevCategory() {
        if (mParentCategoryList != null && !mParentCategoryList.isEmpty()) {
            return mParentCategoryList.lastElement();
        }
        else if (mCategoryList != null && !mCategoryList.isEmpty() && mCategoryList.get(0).getLevel() == 0) {
            return mCategoryList.get(0);
        }
        return null;
    }

    private void setupAdapter() {
        mAdapter = new ECSearchCategoryListAdapter(mCategoryList);
    }

    /** The category the hosting search screen searches in (this list's own category when it has no such host). */
    private ECCategory getSearchCategory() {
        // Uses the hosting ECTabViewPagerFragment's search category when it has a non-null one.
        if (getParentFragment() instanceof ECTabViewPagerFragment
                && ((ECTabViewPagerFragment) getParentFragment()).getSearchCategory() != null) {
            return ((ECTabViewPagerFragment) getParentFragment()).getSearchCategory();
        }
        return mCurrentCategory;
    }

    private void setCurrentCategory(ECCategory category) {
        // maintain the parent category list:
        updateParentCategoryList(category);
        mCurrentCategory = category;
    }

    /**
     * Example: current level 2, stack [L0, L1]. Picking a level 3 child pushes L2, giving [L0, L1,
     * L2]. Picking the back row (L1) then pops every entry with level 1 or more, leaving [L0].
     * With an empty stack the loop simply stops.
     */
    private void updateParentCategoryList(ECCategory category) {
        if (mCurrentCategory != null) {
            if (!mIsResetParentCategory) {
                if (category.getLevel() > mCurrentCategory.getLevel()) {
                    // moved to a subcategory of current category:
                    //      make current category parent
                    mParentCategoryList.push(mCurrentCategory);
                }
                else {
                    // moved up the hierarchy:
                    //      remove all the categories higher or equal to the target one
                    while (!mParentCategoryList.isEmpty()
                            && mParentCategoryList.peek().getLevel() >= category.getLevel()) {
                        mParentCategoryList.pop();
                    }
                }
            }
            else {
                // reset: build the parent category list from scratch,
                //      starting from the search category
                mParentCategoryList.clear();
                // The search category goes on the stack only if it is strictly shallower than the
                // target. For example, search category L1 and target L3 give [L1]; with target L1
                // the stack stays empty and no back row appears.
                if (getSearchCategory().getLevel() < category.getLevel()) {
                    mParentCategoryList.push(getSearchCategory());
                }
            }
        }
        // Reset is the default again for the next change.
        mIsResetParentCategory = true;
    }

    public void updateQueryCriteria(ECCategory category) {
        // Always goes through the reset branch unless a click just cleared the flag.
        setCurrentCategory(category);
    }

    public void updateQueryCriteria(ECCategory category, boolean isReset) {
        // Passing false keeps the stack and moves it by level, as after a click.
        mIsResetParentCategory = isReset;
        setCurrentCategory(category);
    }

    public void invalidateViews() {
        if (mListView != null) {
            mListView.invalidateViews();
        }
    }

    public interface OnECSearchCategoryListFragmentInteractionListener {
        void onCategoryListItemClicked(ECCategory category, View view);

        void onEnableCategoryList(boolean isEnabled);
    }

    public void setOnECCategoryListFragmentInteractionListener(
            OnECSearchCategoryListFragmentInteractionListener listener) {
        mListener = listener;
    }

    public void setEmptyText(CharSequence text) {
        // Requires the view to exist, because mListView is null before onCreateView and after
        // onDestroyView.
        final View emptyView = mListView.getEmptyView();

        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(text);
        }
    }

    private void notifyEnableCategoryList(boolean isEnabled) {
        if (mListener != null) {
            mListener.onEnableCategoryList(isEnabled);
        }
    }

    public void setData(List<ECCategory> list, int productCount) {
        if (list != null) {
            if (mCategoryList == null) {
                mCategoryList = new ArrayList<ECCategory>();
            }
            // Enabled when there is a back row or at least one child.
            notifyEnableCategoryList((!mParentCategoryList.isEmpty() || !list.isEmpty()));

            // check if we are seeing the same data:
            if (mCategoryList.containsAll(list) && mCategoryList.size() == list.size()) {
                mListView.setVisibility(View.VISIBLE);
                return;
            }

            // Recorded before rebuilding so the adapter indents rows to match the new contents.
            mIsParentCategoryAdded = !mParentCategoryList.isEmpty();
            mCategoryList.clear();
            if (!mParentCategoryList.isEmpty()) {
                // The immediate parent becomes row 0 and acts as the back row.
                mCategoryList.add(0, mParentCategoryList.lastElement());
            }
            if (!list.isEmpty()) {
                mCategoryList.addAll(list);
            }
            if (!mCategoryList.isEmpty()) {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                    mListView.setVisibility(View.VISIBLE);
                }
            }
            else {
                // Hides the list but keeps its space in the layout.
                mListView.setVisibility(View.INVISIBLE);
            }
            // A negative count means "unknown" and leaves the current category's count unchanged.
            if (productCount >= 0) {
                mCurrentCategory.setProductCount(productCount);
            }
        }
    }

    public boolean shouldEnableCategoryPage() {
        return mCategoryList != null && !mCategoryList.isEmpty();
    }

    /**
     * Renders mCategoryList rows: the title, plus a product count in parentheses.
     */
    private class ECSearchCategoryListAdapter extends ECBaseAdapter {
        private final List<ECCategory> categories;

        public ECSearchCategoryListAdapter(List<ECCategory> categories) {
            this.categories = categories;
        }

        @Override
        public int getCount() {
            return ArrayUtils.sizeOf(categories);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            if (convertView == null) {
                // Inflates only when there is no recycled row; ViewHolder.get finds the child
                // views in either case.
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_subcategory, parent, false);
            }

            TextView categoryNameTextView = (TextView) ViewHolder.get(convertView, R.id.sub_category_name);
            TextView categoryCounterTextView = (TextView) ViewHolder.get(convertView, R.id.sub_category_counter);

            ECCategory item = categories.get(position);
            String categoryName = item.getTitle();

            // if the parent category is added, we need adjust the indent
            if (!mIsParentCategoryAdded) {
                categoryNameTextView.setText(categoryName);
            }
            else {
                // Row 0 is the back row: the back prefix followed by the parent's title, or the
                // category tab title when that title is empty.
                if (position == 0) {
                    if (TextUtils.isEmpty(categoryName)) {
                        categoryName = context.getString(R.string.tab_title_category);
                    }
                    categoryNameTextView.setText(String.format("%s%s",
                            context.getString(R.string.back_to_parent_category), categoryName));
                }
                else {
                    String space = context.getString(R.string.single_space);
                    // Children under a back row are indented by four copies of the single-space
                    // string.
                    categoryNameTextView.setText(space + space + space + space + categoryName);
                }
            }

            // The counter is hidden only on row 0 with a count of zero or less. For example, a
            // back row with count 0 shows no counter, while a child with 0 shows "(0)".
            if (position != 0 || item.getProductCount() > 0) {
                categoryCounterTextView.setVisibility(View.VISIBLE);
                categoryCounterTextView.setText(String.format("(%d)", Integer.valueOf(item.getProductCount())));
            }
            else {
                categoryCounterTextView.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

}
