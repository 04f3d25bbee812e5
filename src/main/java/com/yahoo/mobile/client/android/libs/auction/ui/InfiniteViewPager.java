/*
 * Turns the pager into an endless carousel. InfinitePagerAdapter reports Integer.MAX_VALUE pages
 * and maps each position onto the wrapped adapter with a modulo, while the pager's item methods
 * convert between that huge position and the real page index. setCurrentItem places the pager at
 * the real count times 100 plus the requested page, which leaves room to swipe left.
 * getCurrentItem and getItemCount return real values, so AucViewPager's dots show the real pages,
 * and the Real methods skip the conversion.
 */
package com.yahoo.mobile.client.android.libs.auction.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * This class just works with `InfinitePagerAdapter`
 *
 * You can use overrride methods to decide using infinite or not,
 * including `getCurrentItem`, `getRealCurrentItem`, `setCurrentItem`, `setRealCurrentItem`,
 */
@SuppressWarnings("unused")
public class InfiniteViewPager extends AucViewPager {

    /**
     * Wraps an adapter so that its pages repeat endlessly.
     */
    public static class InfinitePagerAdapter extends PagerAdapter {

        /**
         * Wrapped adapter that owns the real pages; most calls are passed straight to it.
         */
        private final PagerAdapter adapter;

        public InfinitePagerAdapter(final PagerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            // Maps the endless position onto a real page; position 302 with 3 real pages is page
            // 2.
            adapter.destroyItem(container, position % getRealCount(), object);
        }

        @Override
        public void finishUpdate(final ViewGroup container) {
            adapter.finishUpdate(container);
        }

        @Override
        public int getCount() {
            // With zero or one real page the count stays real, so nothing repeats; otherwise the
            // pager sees Integer.MAX_VALUE pages.
            return getRealCount() <= 1 ? getRealCount() : Integer.MAX_VALUE;
        }

        @Override
        public int getItemPosition(final Object object) {
            return adapter.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return adapter.getPageTitle(position % getRealCount());
        }

        @Override
        public float getPageWidth(final int position) {
            return adapter.getPageWidth(position);
        }

        public int getRealCount() {
            return adapter.getCount();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            return adapter.instantiateItem(container, position % getRealCount());
        }

        @Override
        public boolean isViewFromObject(final View view, final Object o) {
            return adapter.isViewFromObject(view, o);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void registerDataSetObserver(final DataSetObserver observer) {
            // Observers are attached to the wrapped adapter, so its own change notices reach the
            // pager directly.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void restoreState(final Parcelable bundle, final ClassLoader classLoader) {
            adapter.restoreState(bundle, classLoader);
        }

        @Override
        public Parcelable saveState() {
            return adapter.saveState();
        }

        @Override
        public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
            adapter.setPrimaryItem(container, position, object);
        }

        @Override
        public void startUpdate(final ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public void unregisterDataSetObserver(final DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

    }

    public InfiniteViewPager(final Context context) {
        super(context);
    }

    public InfiniteViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Start point for setCurrentItem. Because it is a multiple of the real count, position %
     * realCount still equals the requested page; 3 real pages give 300.
     */
    private int getOffsetAmount() {
        if (getAdapter().getCount() == 0) {
            return 0;
        }
        return ((InfinitePagerAdapter) getAdapter()).getRealCount() * 100;
    }

    @Override
    public int getCurrentItem() {
        if (getAdapter().getCount() == 0) {
            return super.getCurrentItem();
        }
        // Returns the real page index, so raw 302 with 3 real pages gives 2. The empty check above
        // avoids a modulo by zero.
        return super.getCurrentItem() % ((InfinitePagerAdapter) getAdapter()).getRealCount();
    }

    @Override
    protected int getItemCount() {
        // Dots use the real page count rather than Integer.MAX_VALUE.
        return ((InfinitePagerAdapter) getAdapter()).getRealCount();
    }

    public int getRealCurrentItem() {
        return super.getCurrentItem();
    }

    @Override
    public void setAdapter(final PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Any adapter other than InfinitePagerAdapter, null included, throws here;
        // setCurrentItem(0) then places the pager at the offset start.
        if (!(adapter instanceof InfinitePagerAdapter)) {
            throw new IllegalArgumentException("only support infinite adapter");
        }
        setCurrentItem(0);

    }

    @Override
    public void setCurrentItem(final int position) {
        setCurrentItem(position, false);
    }

    @Override
    public void setCurrentItem(final int position, final boolean smoothScroll) {
        if (getAdapter().getCount() == 0) {
            super.setCurrentItem(position, smoothScroll);
            return;
        }
        // getAdapter().getCount() is Integer.MAX_VALUE when there are several real pages, so a
        // non-negative position passes through unchanged: 3 real pages and position 2 give 302.
        // With one real page the count is 1, so any position maps to the offset.
        super.setCurrentItem(getOffsetAmount() + position % getAdapter().getCount(), smoothScroll);
    }

    /**
     * Sets the raw pager position without adding the offset.
     */
    public void setRealCurrentItem(final int position, final boolean smoothScroll) {
        super.setCurrentItem(position, smoothScroll);
    }

}
