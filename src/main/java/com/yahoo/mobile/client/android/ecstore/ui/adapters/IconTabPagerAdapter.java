/*
 * Adds an icon URL list to TabPagerAdapter, kept parallel to the tabs. Each add or insert records
 * the URL at the same index before passing to the inherited two-argument method, so
 * getPageIconUrl(position) matches that tab. Tabs added through the inherited methods directly get
 * no URL, and later URLs then sit at different indices.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECFragment;

import java.util.ArrayList;
import java.util.List;

abstract public class IconTabPagerAdapter extends TabPagerAdapter {

    /**
     * Index i holds the icon URL of tab i.
     */
    private final List<String> mTabIconUrls = new ArrayList<>();

    public IconTabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract View createTabView(int index);
    public void addTab(ECFragment fragment, String title, String iconUrl) {
        mTabIconUrls.add(iconUrl);
        addTab(fragment, title);
    }

    /**
     * Throws IndexOutOfBoundsException for a position with no recorded URL.
     */
    public String getPageIconUrl(int position) {
        return mTabIconUrls.get(position);
    }

    public void insertTab(int index, ECFragment fragment, String title, String iconUrl) {
        // Inserted first so the URL shifts with its tab at the same index.
        mTabIconUrls.add(index, iconUrl);
        insertTab(index, fragment, title);
    }
}
