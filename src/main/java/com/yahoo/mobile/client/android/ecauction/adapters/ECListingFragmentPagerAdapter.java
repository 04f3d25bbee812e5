/*
 * Supplies a two-page fragment pager whose pages come from a caller-supplied SparseArrayCompat
 * cache, and builds custom tab views for a PagerSlidingTabStrip. getCount is fixed by the length
 * of tabLabelIds, while getItem only looks fragments up in fragmentCache, so the cache must be set
 * and hold entries for positions 0 and 1 before the pager asks for them. getTabView reads the
 * public fields subCategoryLabel, productTabTitle, itemCount, selected and hiddenTabs each time it
 * runs, so callers change these fields and then have the tab strip rebuild its tabs.
 * setPrimaryItem and destroyItem keep primaryItem pointing at the current page's fragment.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.core.content.ContextCompat;
import androidx.collection.SparseArrayCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.ui.PagerSlidingTabStrip;

import java.util.HashSet;

public class ECListingFragmentPagerAdapter<T extends Fragment> extends FragmentPagerAdapter implements PagerSlidingTabStrip.ViewTabProvider {

    /**
     * Labels for each of the tabs.
     */
    private static final int[] tabLabelIds = {
        R.string.sub_category_tab_sub_category,
        R.string.sub_category_tab_product
    };

    public String subCategoryLabel;
    /**
     * getTabView sets the container of any position in this set to GONE; an empty set shows both
     * tabs.
     */
    public HashSet<Integer> hiddenTabs = new HashSet<Integer>();
    /**
     * Only a value above zero adds the count line under tab 1; zero or a negative value shows the
     * title alone.
     */
    public int itemCount;
    public String productTabTitle;
    /**
     * Chooses dark or gray text for tab 0 and whether its container is enabled; starts as true.
     */
    public boolean selected = true;

    /**
     * The one-argument constructor leaves this null, so it must be assigned before getItem is
     * called or the lookup throws NullPointerException.
     */
    public SparseArrayCompat<T> fragmentCache;

    /**
     * Null when no page is primary, or after the primary page's fragment has been destroyed.
     */
    public T primaryItem;

    public ECListingFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public ECListingFragmentPagerAdapter(FragmentManager fm, SparseArrayCompat<T> fragmentCache) {
        super(fm);
        this.fragmentCache = fragmentCache;
    }

    @Override
    public final int getCount() {
        return tabLabelIds.length;
    }

    @Override
    public final T getItem(int i) {
        // Returns null for a position with no cached entry; no fragment is created here.
        return fragmentCache.get(i);
    }

    @Override
    public final View getTabView(int position) {
        // Horizontal container holding the main label and, when there is one, a smaller gray
        // description to its right.
        LinearLayout container = new LinearLayout(ECAuctionApplication.getAppContext());
        container.setOrientation(LinearLayout.HORIZONTAL);

        TextView tvTvTab = new TextView(ECAuctionApplication.getAppContext());
        final int padding = ECAuctionApplication.getAppContext().getResources()
            .getDimensionPixelOffset(R.dimen.common_margin_xs);
        tvTvTab.setPadding(padding, 0, padding, 0);
        tvTvTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Initial color only: case 0 recomputes the same choice and case 1 replaces it with dark,
        // so selected changes only tab 0's label.
        tvTvTab.setTextColor(ContextCompat.getColor(
            ECAuctionApplication.getAppContext(),
            selected ? R.color.text_dark : R.color.text_gray));

        container.addView(tvTvTab);

        switch (position) {
            case 0: {
                tvTvTab.setText(ECAuctionApplication.getAppContext().getResources().getString(tabLabelIds[0]));
                tvTvTab.setTextColor(ContextCompat.getColor(
                    ECAuctionApplication.getAppContext(),
                        !selected ? R.color.text_gray : R.color.text_dark));
                // A non-null but empty subCategoryLabel still adds an empty description view.
                if (subCategoryLabel != null) {
                    TextView tvTvTabDesc = new TextView(ECAuctionApplication.getAppContext());
                    tvTvTabDesc.setPadding(0, 0, 0, 0);
                    tvTvTabDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    tvTvTabDesc.setTextColor(ContextCompat.getColor(
                        ECAuctionApplication.getAppContext(),
                        R.color.text_gray));
                    tvTvTabDesc.setText(subCategoryLabel);
                    container.addView(tvTvTabDesc);
                }
                // selected false leaves tab 0 gray and disabled; true leaves it dark and enabled.
                container.setEnabled(selected);
                break;
            }
            case 1: {
                String productTab;
                // A null or empty productTabTitle falls back to the tabLabelIds[1] string
                // resource.
                if (TextUtils.isEmpty(productTabTitle)) {
                    productTab = ECAuctionApplication.getAppContext().getResources().getString(tabLabelIds[1]);
                } else {
                    productTab = productTabTitle;
                }
                tvTvTab.setText(productTab);
                tvTvTab.setTextColor(ContextCompat.getColor(
                    ECAuctionApplication.getAppContext(),
                    R.color.text_dark));
                if (itemCount > 0) {
                    TextView tvTvTabDesc = new TextView(ECAuctionApplication.getAppContext());
                    tvTvTabDesc.setPadding(0, 0, 0, 0);
                    tvTvTabDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    tvTvTabDesc.setTextColor(ContextCompat.getColor(
                        ECAuctionApplication.getAppContext(),
                        R.color.text_gray));
                    // itemCount is the single format argument passed to the
                    // sub_category_desc_item_count string.
                    tvTvTabDesc.setText(String.format(
                        ECAuctionApplication.getAppContext().getResources().getString(R.string.sub_category_desc_item_count), itemCount));
                    container.addView(tvTvTabDesc);
                }
                break;
            }
        }
        container.setGravity(Gravity.CENTER);
        // Hidden tabs still get a view, so the strip keeps one view per page; GONE just keeps it
        // from taking layout space.
        container.setVisibility(hiddenTabs.contains(position) ? View.GONE : View.VISIBLE);
        return container;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Keeps the object given here as primaryItem, by identity, before passing it on to super.
        if (primaryItem != object) {
            primaryItem = (T) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Clears primaryItem when it is the object being destroyed, before passing it on to
        // super.
        if (primaryItem == object) {
            primaryItem = null;
        }
        super.destroyItem(container, position, object);
    }

}
