/*
 * Base for screens with a tab strip over a view pager of child fragments. onCreateView inflates
 * the layout, builds an ECListingFragmentPagerAdapter on the child fragment manager, attaches it
 * to the pager, and links the tab strip to the pager with this fragment as its page-change and
 * same-tab listener. The update methods write tab header state (item count, subcategory label,
 * product title, selected flag) straight into adapter fields. Only setEnableCategoryName refreshes
 * the adapter and tabs itself, so the others show up on a later refresh such as
 * notifyChangeChildren. Methods that use mViewPager or mPagerAdapter without a null check need
 * onCreateView to have run first.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.ECListingFragmentPagerAdapter;
import com.yahoo.mobile.client.android.ecauction.ui.ECTabViewPager;
import com.yahoo.mobile.client.android.ecauction.ui.PagerSlidingTabStrip;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

/**
 * An abstract class that provides a tab strip and view pager.
 */
abstract public class ECTabViewPagerFragment extends ECBaseFragment
				implements ViewPager.OnPageChangeListener, ECTabViewPager.OnTapSameTabListener
{
	private final static String TAG = ECTabViewPagerFragment.class.getSimpleName();
	
	protected ECTabViewPager mViewPager;
	protected ECListingFragmentPagerAdapter<ECBaseFragment> mPagerAdapter;
	protected PagerSlidingTabStrip mPagerSlidingTabStrip;
	
	protected String mMainCategoryId = null;

	/** The category the search box of this screen searches in. */
	private com.yahoo.mobile.client.android.ecauction.models.ECCategory mSearchCategory;

	/**
	 * Null until setSearchCategory stores a category.
	 */
	public com.yahoo.mobile.client.android.ecauction.models.ECCategory getSearchCategory() {
		return mSearchCategory;
	}

	public void setSearchCategory(com.yahoo.mobile.client.android.ecauction.models.ECCategory category) {
		mSearchCategory = category;
	}

	/** Writes the category and search type under the keys the search screens read. */
	protected static void putSearchCategory(Bundle bundle,
			com.yahoo.mobile.client.android.ecauction.models.ECCategory category, int searchType) {
		// The key strings must match those read by the receiving screens, so keep them exactly as
		// written; searchType is stored as text, e.g. 3 becomes "3".
		bundle.putParcelable("seachCategory", category);
		bundle.putString("searchType", String.valueOf(searchType));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_toptab, container, false);
		
		mViewPager = ViewUtils.findViewById(view, R.id.tab_pager);
		
		// The child fragment manager ties the page fragments to this fragment's lifecycle rather
		// than the activity's.
		mPagerAdapter = new ECListingFragmentPagerAdapter<ECBaseFragment>(getChildFragmentManager());
		// Swiping starts off; enableSwipingToOtherPage turns it on together with the tab strip's
		// swiping flag.
		mViewPager.setPagingEnabled(false);
		// Keeps pages up to two positions away alive, e.g. with tab 0 selected, pages 0, 1 and 2
		// stay in memory.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(mPagerAdapter);
		
		mPagerSlidingTabStrip = ViewUtils.findViewById(view, R.id.view_pager_tabs);
		mPagerSlidingTabStrip.setOnTapSameTabListener(this);
		mPagerSlidingTabStrip.setOnPageChangeListener(this);
		
		mPagerSlidingTabStrip.setViewPager(mViewPager);

		return view;
	}
	
	@Override
	public void onDestroyView()
	{
		if (mPagerSlidingTabStrip != null) {
			mPagerSlidingTabStrip.setOnTapSameTabListener(null);
			mPagerSlidingTabStrip.setOnTapSameTabListener(null);
		}
		if (mViewPager != null) {
			// Detaching the adapter lets the pager drop its pages when the view goes away; the
			// superclass call comes after this cleanup.
			mViewPager.setAdapter(null);
		}
		super.onDestroyView();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// Expects the adapter from onCreateView. Only the adapter's primary page hears of the
		// change, and only when it is an ECProductListFragment.
		Fragment f = mPagerAdapter.primaryItem;
		if (f != null && f instanceof ECProductListFragment)
		{
			f.onHiddenChanged(hidden);
		}
	}

	public void notifyChangeChildren() {
		ECTabViewPager viewPager = mViewPager;
		// Reads the adapter from the pager, so the refresh is skipped once onDestroyView has
		// cleared it.
		PagerAdapter adapter = viewPager.getAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	public int getCurrentTab() {
		return mViewPager.getCurrentItem();
	}
	
	protected void setCurrentTab(int tab) {
		mViewPager.setCurrentItem(tab);
	}
	
	/**
	 * Update product tab number in tab header.
	 * @param num - new number of products.
	 */
	protected void updateProductTabNum(int num) {
		if (mPagerAdapter != null) {
			// Stored without a refresh; the new count reaches the tab header only on the next
			// adapter notify.
			mPagerAdapter.itemCount = num;
		}
	}
	
	/**
	 * Update category name in tab header.
	 * @param catName - new category name.
	 */
	protected void updateCategoryTabTitle(String catName) {
		if (mPagerAdapter != null) {
			mPagerAdapter.subCategoryLabel = catName;
		}
	}
	
	protected void setEnableCategoryName(boolean isEnabled) {
		if (mPagerAdapter != null) {
			// Unlike the other setters, this one notifies the adapter and rebuilds the tabs so the
			// change shows at once.
			mPagerAdapter.selected = isEnabled;
			mPagerAdapter.notifyDataSetChanged();
			mPagerSlidingTabStrip.updateTabs();
		}
		// Runs even when there is no adapter, so swiping always follows the flag.
		enableSwipingToOtherPage(isEnabled);
	}
	
	protected void enableSwipingToOtherPage(boolean isEnabled) {
		// The strip's flag and the pager's paging are set together so that tab swiping and pager
		// swiping stay in step.
		mPagerSlidingTabStrip.swipingEnabled = isEnabled;
		mViewPager.setPagingEnabled(isEnabled);
	}
	
	protected void updateProductTitle(String productTitle) {
		if (mPagerAdapter != null) {
			mPagerAdapter.productTabTitle = productTitle;
		}
	}
}
