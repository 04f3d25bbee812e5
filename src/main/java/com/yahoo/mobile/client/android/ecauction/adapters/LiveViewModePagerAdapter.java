/*
 * Supplies ViewPager pages, each inflated from one layout resource id in a list, so the page index
 * is the list index. After each inflation, an optional listener receives the layout id and the
 * view so the caller can fill in the page. The view itself serves as the page key, which is why
 * isViewFromObject compares by identity and destroyItem removes that same object from the
 * container.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;

import java.util.ArrayList;

public class LiveViewModePagerAdapter extends PagerAdapter {

    /**
     * Layout resource ids in page order, replaced as a whole by setLayoutIds.
     */
    private ArrayList<Integer> mLayoutIds;
    private OnViewInstantiateListener mOnViewInstantiateListener;

    public interface OnViewInstantiateListener {
        void onViewInstantiate(int layoutId, View view);
    }

    public LiveViewModePagerAdapter(ArrayList<Integer> layoutIds) {
        mLayoutIds = layoutIds;
    }

    @Override
    public int getCount() {
        return ArrayUtils.getLengthSafe(mLayoutIds);
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflates without attaching, then adds the view explicitly, because the pager expects
        // instantiateItem to place the page in the container.
        View inflatedView = LayoutInflater.from(container.getContext())
                .inflate(mLayoutIds.get(position), container, false);
        container.addView(inflatedView);
        if (mOnViewInstantiateListener != null) {
            mOnViewInstantiateListener.onViewInstantiate(mLayoutIds.get(position), inflatedView);
        }
        return inflatedView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Swaps the list without calling notifyDataSetChanged, so the pager sees the change only after
     * the caller notifies it.
     */
    public void setLayoutIds(ArrayList<Integer> layoutIds) {
        mLayoutIds = layoutIds;
    }

    /**
     * Only pages instantiated after this call reach the listener.
     */
    public void setOnViewInstantiateListener(OnViewInstantiateListener onViewInstantiateListener) {
        mOnViewInstantiateListener = onViewInstantiateListener;
    }
}
