/*
 * Shows a list of sellers in a list view, with a translucent yellow highlight on the pressed row,
 * and hands each tapped seller to a registered listener. onCreate builds the adapter over
 * mSellerList, the same list object that setData later clears and refills, so notifyDataSetChanged
 * is enough for the rows to follow new data. onCreateView inflates the layout and attaches that
 * adapter. setEmptyText requires onCreateView to have run, since it uses mListView without a null
 * check.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.models.ECSeller;
import com.yahoo.mobile.client.android.ecauction.ui.ECListView;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.share.imagecache.DefaultImageCacheLoaderFactory;
import com.yahoo.mobile.client.share.imagecache.IImageCacheLoader;

import java.util.ArrayList;
import java.util.List;

public class ECSearchSellerListFragment extends ECBaseFragment implements
        AdapterView.OnItemClickListener {

    /**
     * Created once in onCreate from the default image cache loader factory, and kept if it is
     * already set.
     */
    private IImageCacheLoader mImageLoader;

    /**
     * Backing list shared with mAdapter; it is only cleared and refilled in place, never replaced,
     * so the adapter keeps seeing the current sellers.
     */
    private List<ECSeller> mSellerList = new ArrayList<ECSeller>();

    private ECSearchSellerListAdapter mAdapter;

    private ECListView mListView;

    /**
     * Stays null until setOnECSellerListFragmentInteractionListener is called; taps before then
     * are dropped.
     */
    private OnECSearchSellerListFragmentInteractionListener mListener;

    /**
     * Callback for row taps, receiving the seller at that row and the row's view.
     */
    public interface OnECSearchSellerListFragmentInteractionListener {
        public void onSellerListItemClicked(ECSeller item, View view);
    }

    /**
     * required empty constructor
     */
    public ECSearchSellerListFragment() {
    }

    /**
     * factory for creating the fragment
     */
    public static ECSearchSellerListFragment newInstance() {
        ECSearchSellerListFragment fragment = new ECSearchSellerListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here rather than in onCreateView so setData can fill it before the view exists;
        // R.id.tvTitle is the text view ArrayAdapter fills by default, which getView then
        // overwrites.
        mAdapter = new ECSearchSellerListAdapter(this, getActivity(),
                R.layout.item_sellers_search,
                R.id.tvTitle,
                mSellerList);

        if (mImageLoader == null) {
            mImageLoader = new DefaultImageCacheLoaderFactory().getImageCacheLoader(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_seller_list, container, false);

        // list
        mListView = (ECListView) root.findViewById(R.id.lvSellerList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // translucent highlight while pressed, transparent otherwise
        int dividerColor = getResources().getColor(R.color.ecYellow);
        // An alpha of 103 out of 255 gives about 40% opacity of the divider yellow.
        int selectorColor = Color.argb(103, Color.red(dividerColor), Color.green(dividerColor), Color.blue(dividerColor));
        ColorDrawable dr1 = new ColorDrawable(selectorColor);
        StateListDrawable selectorDrawable = new StateListDrawable();
        // Order matters: StateListDrawable uses the first state set that matches, and the empty
        // set matches every state, so the pressed entry must be added first.
        selectorDrawable.addState(new int[]{android.R.attr.state_pressed}, dr1);
        selectorDrawable.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        mListView.setSelector(selectorDrawable);

        // set visibility
        if (mAdapter == null || mAdapter.getCount() == 0) {
            // nothing to show yet
        } else {
            mListView.setVisibility(View.VISIBLE);
        }
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // notify listener
        if (mListener != null) {
            // The position indexes mSellerList directly because the adapter is backed by that same
            // list.
            mListener.onSellerListItemClicked(mSellerList.get(position), view);
        }
    }

    @Override
    public String getTitle() {
        return null;
    }

    /**
     * Redraws the visible rows; does nothing before onCreateView.
     */
    public void invalidateViews() {
        if (mListView != null)
            mListView.invalidateViews();
    }

    public void setOnECSellerListFragmentInteractionListener(
            OnECSearchSellerListFragmentInteractionListener listener) {
        mListener = listener;
    }

    /**
     * Text is set only when the list view's empty view is a TextView; other empty views are left
     * unchanged.
     */
    public void setEmptyText(CharSequence text) {
        View emptyView = mListView.getEmptyView();
        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(text);
        }
    }

    /**
     * Treats the data as unchanged, and does nothing, when it has the same size and every element
     * is contained in the current list; order is ignored, so [A, B] replacing [B, A] is skipped,
     * and so is an empty list replacing an empty list. Null data, or a list that differs, clears
     * the current sellers; null or empty data then hides the list.
     */
    public void setData(List<ECSeller> data) {
        // only when data is different, we proceed.
        if (null == data
                || null == mSellerList
                || !mSellerList.containsAll(data)
                || mSellerList.size() != data.size()) {
            mSellerList.clear();
            if (data != null && data.size() > 0) {
                mSellerList.addAll(data);
                // The adapter exists only after onCreate, so data set earlier is kept in
                // mSellerList without a refresh.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                    mListView.setVisibility(View.VISIBLE);
                }
            } else {
                // INVISIBLE keeps the list's space in the layout, unlike GONE.
                if (mListView != null)
                    mListView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Static, so it reaches the fragment only through the explicit field, which it uses to read
     * resources.
     */
    private static class ECSearchSellerListAdapter extends ArrayAdapter<ECSeller> {

        private ECSearchSellerListFragment fragment;
        private List<ECSeller> sellers;

        /**
         * objects is kept as sellers and is the same list passed to ArrayAdapter, so both read the
         * same data.
         */
        public ECSearchSellerListAdapter(ECSearchSellerListFragment Searchfragment, Context context, int resource, int textViewResourceId, List objects) {
            super(context, resource, textViewResourceId, objects);
            this.fragment = Searchfragment;
            this.sellers = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView inflates or reuses the row layout and puts the item's toString into
            // tvTitle; the lines below overwrite it.
            View view = super.getView(position, convertView, parent);
            // A null entry keeps whatever the superclass rendered.
            if (null != sellers.get(position)) {
                ECSeller seller = sellers.get(position);

                TextView tvTitle = (TextView)view.findViewById(R.id.tvTitle);
                TextView tvProducts = (TextView)view.findViewById(R.id.tvProducts);
                TextView ratingAvg = (TextView)view.findViewById(R.id.rating_avg);
                UriImageView brandImage = (UriImageView)view.findViewById(R.id.ivLogo);

                // The title shows the id, a space, then the title, e.g. id 42 and title Shop give
                // "42 Shop".
                tvTitle.setText(seller.getId() + " " + seller.getTitle());
                String products = String.valueOf(seller.getProductCount());
                // The count and the items label are joined with a space; the span below colors
                // only the count, e.g. a count of 12 colors characters 0 to 2.
                SpannableString ss = new SpannableString(products + " " + fragment.getActivity().getResources().getString(R.string.seller_items));
                ss.setSpan(new ForegroundColorSpan(fragment.getActivity().getResources().getColor(R.color.ecYellow)), 0, products.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvProducts.setText(ss);
                ratingAvg.setText(String.valueOf(seller.getRatingAvg()));
                // The logo is loaded on each bind, so a recycled row's image follows the current
                // seller's URL.
                brandImage.loadUri(seller.getLogoUrl());
            }
            return view;
        }

    }
}
