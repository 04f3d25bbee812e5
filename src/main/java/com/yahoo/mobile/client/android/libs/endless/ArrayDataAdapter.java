package com.yahoo.mobile.client.android.libs.endless;

import java.util.ArrayList;
import java.util.List;

/**
 * A delegate adapter which bind data by position, using in infinite list.
 * It is simple but is easy to create custom data adapter.
 *
 * @see EndlessAdapter
 */
public abstract class ArrayDataAdapter<T> extends BaseDataAdapter {
    protected final List<T> mDataSet = new ArrayList<>();

    /**
     * No notify call is made here or in the other mutators; the caller must tell the adapter about
     * changes.
     */
    public void add(T item) {
        mDataSet.add(item);
    }

    public void addAll(List<T> items) {
        mDataSet.addAll(items);
    }

    public void clear() {
        mDataSet.clear();
    }

    public T getData(int position) {
        return mDataSet.get(position);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public int indexOf(T item) {
        return mDataSet.indexOf(item);
    }

    public void insert(int position, T item) {
        // A position past the end is ignored rather than throwing, and position == size appends.
        if (position <= mDataSet.size()) {
            mDataSet.add(position, item);
        }
    }

    public void remove(int position) {
        mDataSet.remove(position);
    }

    public void set(int position, T item) {
        // A position at or past the end is ignored, unlike remove(), which throws.
        if (position < mDataSet.size()) {
            mDataSet.set(position, item);
        }
    }
}
