/*
 * Holds every row of the public reviews list in one list: an Integer view-type marker for the
 * filter row and MyReview objects for reviews. mRatedProductIndex counts reviews appended since
 * the last clear, starting at 1, and the outer adapter uses it both as the request cursor and to
 * decide whether more pages exist. addFilters builds the filter list from a total and category
 * summaries, labelling each entry with its count. A FilterLayoutViewHolder gets those filters with
 * the first (all) entry selected, and filter clicks pass through a fixed delegate to a weakly held
 * listener.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.listener.IFilter;
import com.yahoo.mobile.client.android.ecstore.listener.OnFilterCheckedListener;
import com.yahoo.mobile.client.android.ecstore.models.ECCategory;
import com.yahoo.mobile.client.android.ecstore.models.ECMyReviewFilter;
import com.yahoo.mobile.client.android.ecstore.models.MyReview;
import com.yahoo.mobile.client.android.ecstore.ui.FilterToggleButton;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.FilterLayoutViewHolder;
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.PublicReviewViewHolder;
import com.yahoo.mobile.client.android.libs.endless.BaseDataAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class ECPublicReviewsDataAdapter extends BaseDataAdapter {

    /**
     * The filter row is stored in the data list as the Integer 0, which getItemViewType returns
     * directly.
     */
    private final int VIEW_TYPE_FILTERS = 0;
    private final int VIEW_TYPE_RATABLE_PRODUCT = 1;

    private final List<Object> mDataSet = new ArrayList<>();

    private final List<IFilter> mFilters = new ArrayList<>();
    /**
     * Reads the weak reference at click time so the listener can be set or replaced after holders
     * exist.
     */
    private final OnFilterCheckedListener mHandleFilterCheckedListener = new OnFilterCheckedListener() {
        @Override
        public void onFilterChecked(FilterToggleButton view, int position) {
            if (mOnFilterCheckedListenerRef != null) {
                OnFilterCheckedListener listener = mOnFilterCheckedListenerRef.get();
                if (listener != null) {
                    listener.onFilterChecked(view, position);
                }
            }
        }
    };

    WeakReference<OnFilterCheckedListener> mOnFilterCheckedListenerRef;

    /**
     * Holds the next 1-based request cursor: 1 plus the reviews added since the last clear.
     */
    private int mRatedProductIndex = 1;

    private List<IFilter> createFilters(int reviewCount, List<ECCategory> categoryArray) {
        Context context = ECStoreApplication.getContext();
        List<IFilter> iFilterData =  new ArrayList<>();

        // The all filter carries an empty category id and the total in parentheses, and is always
        // first.
        ECMyReviewFilter allFilter = new ECMyReviewFilter(context.getString(R.string.sto_digger_filter_all)
                + "(" + reviewCount + ")", "");
        iFilterData.add(allFilter);

        if (categoryArray != null && !categoryArray.isEmpty()) {
            for (ECCategory category : categoryArray) {
                // Null categories and categories without names are left out.
                if (category != null && category.getName() != null) {
                    // Slashes in names are replaced with the separator string, and each label gets
                    // the category's count in parentheses.
                    ECMyReviewFilter categoryFilter
                            = new ECMyReviewFilter(category.getName().replace("/",
                            context.getString(R.string.sto_state_separator))
                            + "(" + category.getCount() + ")", category.getCategoryId());
                    iFilterData.add(categoryFilter);
                }
            }
        }

        return iFilterData;
    }

    public void add(Object data) {
        mDataSet.add(data);
    }

    public void addAll(List<MyReview> data) {
        mDataSet.addAll(data);
        // Only reviews move the cursor; the filter marker added through add does not.
        mRatedProductIndex += data.size();
    }

    public void addFilters(int total, List<ECCategory> categories) {
        // Adds the autoboxed 0 marker row and replaces any earlier filters rather than appending
        // to them.
        add(VIEW_TYPE_FILTERS);
        mFilters.clear();
        mFilters.addAll(createFilters(total, categories));
    }

    public void clear() {
        mDataSet.clear();
        // Resets the cursor so paging starts again from the first review.
        mRatedProductIndex = 1;
    }

    @Override
    public Object getData(int position) {
        return mDataSet.get(position);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An Integer row returns its own value as the type; any other row is treated as a review.
        if (mDataSet.get(position) instanceof Integer) {
            return (int) mDataSet.get(position);
        } else {
            return VIEW_TYPE_RATABLE_PRODUCT;
        }
    }

    public int getRatedProductIndex() {
        return mRatedProductIndex;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Only review rows are bound here; the filter holder gets its filters when it is created.
        if (holder instanceof PublicReviewViewHolder && mDataSet.get(position) instanceof MyReview) {
            MyReview data = (MyReview) mDataSet.get(position);
            ((PublicReviewViewHolder) holder).bindViewHolder(data);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FILTERS) {
            // A filter row exists only after addFilters, which always puts the all filter first,
            // so index 0 is present and starts selected.
            return new FilterLayoutViewHolder(parent, mFilters, mFilters.get(0))
                    .setOnFilterCheckedListener(mHandleFilterCheckedListener);
        } else if (viewType == VIEW_TYPE_RATABLE_PRODUCT) {
            return new PublicReviewViewHolder(parent);
        } else {
            // Any view type other than the two defined above is rejected.
            throw new IllegalStateException("unsupported view type " + viewType);
        }
    }
}
