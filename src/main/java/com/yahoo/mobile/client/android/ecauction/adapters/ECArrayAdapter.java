/*
 * Base adapter that holds a list of items and reports its count, its items by index and
 * index-based ids, while subclasses supply the views. Its filter keeps the items whose lower-cased
 * toString starts with the lower-cased query, or contains a space-separated word that starts with
 * it. Every filter run works from a copy of the list taken the first time filtering happens, and
 * the results replace the shown list on publish.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adapter backed by an array of objects
 * 
 * @param <T>
 *            object type
 */
public abstract class ECArrayAdapter<T> extends BaseAdapter implements Filterable {

    /**
     * The list currently shown. publishResults swaps it for each new filter result.
     */
    private List<T> items;
    /**
     * Stays null until the first filter run. After that it is the fixed source that every later
     * query filters.
     */
    private ArrayList<T> originalItems;

    private ArrayFilter filter;

    //set whenever the data set changes
    private boolean dirty = true;

    /**
     * Constructs with the given items
     * 
     * @param items
     *            items
     */
    public ECArrayAdapter(List<T> items) {
        this.items = items;
    }

    /**
     * Constructs with empty items
     */
    public ECArrayAdapter() {
        this(new ArrayList<T>());
    }

    /**
     * Constructs with the given items
     * 
     * @param items
     *            items
     */
    public ECArrayAdapter(T[] items) {
        // Arrays.asList gives a fixed-size list backed by the array.
        this(Arrays.asList(items));
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        //mark the item list dirty
        this.dirty = true;
    }

    

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions in the current list, so the same item can get a different id after
        // filtering.
        return i;
    }

    @Override
    public Filter getFilter() {
        // Created lazily once and reused for every later getFilter call.
        if (filter==null){
            filter = new ArrayFilter();
        }
        return filter;
    }

    private class ArrayFilter extends Filter {

        @SuppressWarnings("unchecked")
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // the unfiltered items are captured on the first filtering only
            if (originalItems == null) {
                originalItems = new ArrayList<T>(items);
            }
            if (prefix == null || prefix.length() == 0) {
                ArrayList<T> list = new ArrayList<T>(originalItems);
                results.values = list;
                results.count = list.size();
            } else {
                String prefixString = prefix.toString().toLowerCase();
                // Works on a copy so the loop never iterates the shared snapshot directly.
                ArrayList<T> values = new ArrayList<T>(originalItems);
                final int count = values.size();
                ArrayList<T> newValues = new ArrayList<T>();

                for (int i = 0; i < count; i++) {
                    T value = values.get(i);
                    String valueText = value.toString().toLowerCase();

                    // For the query "red", the item "Red apple" matches by prefix, "big red box"
                    // matches through its word "red", and "bored" matches neither.
                    if (valueText.startsWith(prefixString)) {
                        newValues.add(value);
                    } else {
                        final String[] words = valueText.split(" ");
                        final int wordCount = words.length;

                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {
            // NOTE: this function is *always* called from the UI thread.
            items = (List<T>) results.values;
            // An empty result invalidates the data set instead of just reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }

}
