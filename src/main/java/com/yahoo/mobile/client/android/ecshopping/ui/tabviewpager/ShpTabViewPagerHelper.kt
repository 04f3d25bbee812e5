/*
 * Binds a fragment's tab layout and view pager to a single pager adapter, following the fragment's
 * lifecycles. When a view lifecycle is created, the helper finds the views in the fragment's
 * layout and wires them to the adapter. When that view lifecycle is destroyed, the views are
 * released. Page and tab listeners are attached only between the fragment's start and stop, and
 * they forward every callback to the fragment, which must implement ShpTabViewPager. Tab mode and
 * a default tab set before the views exist are stored, then applied once the views are wired.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.tabviewpager

import android.annotation.SuppressLint
import android.view.View
import androidx.annotation.Px
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpTabPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.controller.impl.findDrawerController
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import java.security.InvalidParameterException
import kotlin.math.max

class ShpTabViewPagerHelper(
    private val fragment: ShpFragment,
    private val isHandleHiddenChangeManually: Boolean = false
) {

    /**
     * The cast happens at construction, so a fragment that does not implement ShpTabViewPager
     * makes the constructor throw InvalidParameterException.
     */
    private val tabViewPager: ShpTabViewPager =
        fragment as? ShpTabViewPager ?: throw InvalidParameterException("Fragment should implement TabViewPager")
    /**
     * A pending tab position, applied and cleared in onCreateView. Null means nothing is pending,
     * and setDefaultTab stores negative positions as null.
     */
    private var defaultTab: Int? = null

    /**
     * The tab mode, one of TabLayout.MODE_SCROLLABLE, TabLayout.MODE_FIXED or TabLayout.MODE_AUTO
     */
    @TabLayout.Mode
    private var tabMode = TabLayout.MODE_FIXED

    /**
     * Both views are non-null only between onCreateView and onDestroyView, so every public method
     * treats them as optional and becomes a no-op or returns a fallback without them.
     */
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null

    /**
     * Created once per helper on the child fragment manager, so tabs added through addTab outlive
     * view re-creation.
     */
    private val shpTabPagerAdapter = ShpTabPagerAdapter(fragment.childFragmentManager, 1)

    /**
     * Forwards each pager callback unchanged to the fragment.
     */
    private val onPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            tabViewPager.onPageScrollStateChanged(state)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, @Px positionOffsetPixels: Int) {
            tabViewPager.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            tabViewPager.onPageSelected(position)
        }
    }

    /**
     * Forwards each tab callback unchanged to the fragment.
     */
    private val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) {
            tabViewPager.onTabReselected(tab)
        }

        override fun onTabSelected(tab: TabLayout.Tab) {
            tabViewPager.onTabSelected(tab)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            tabViewPager.onTabUnselected(tab)
        }
    }

    init {
        // Each view lifecycle owner the LiveData emits gets its own observer, which ties that
        // view's create and destroy to onCreateView and onDestroyView.
        fragment.viewLifecycleOwnerLiveData.observe(fragment) { viewLifecycleOwner ->
            viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onCreate(owner: LifecycleOwner) {
                    onCreateView()
                }

                override fun onDestroy(owner: LifecycleOwner) {
                    onDestroyView()
                }
            })
        }

        // Listeners follow the fragment's start and stop rather than the view, so callbacks reach
        // the fragment only while it is started.
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                onFragmentStart()
            }

            override fun onStop(owner: LifecycleOwner) {
                onFragmentStop()
            }
        })
    }

    private fun initCollapsingToolbarLayout(view: View) {
        // Layouts without a collapsing toolbar skip this step. Otherwise its title is disabled and
        // its status bar scrim takes the header background colour from the theme.
        val collapsingToolbarLayout = view.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar) ?: return
        collapsingToolbarLayout.isTitleEnabled = false
        collapsingToolbarLayout.setStatusBarScrimResource(
            collapsingToolbarLayout.context.getStyledAttrs().getColorRes(R.attr.shpHeaderBackground)
        )
    }

    private fun initTabLayout(view: View) {
        // The elvis returns before assigning, so a layout without a tab layout leaves the field
        // unchanged. The stored tabMode is reapplied here so that setTabMode calls made before the
        // view existed take effect.
        tabLayout = view.findViewById<TabLayout>(R.id.tab_layout) ?: return
        tabLayout?.tabMode = tabMode
        tabLayout?.setupWithViewPager(viewPager)
    }

    private fun initToolbar(view: View) {
        val _toolbar = view.findViewById<Toolbar>(R.id.toolbar) ?: return
        _toolbar.title = fragment.toolbarTitle
        // A null tab fragment makes the comparison true, so the back arrow shows unless a tab
        // fragment exists and reports it cannot pop. In that case the hamburger icon toggles the
        // drawer instead.
        if (fragment.getTabFragmentOrNull()?.canPopFragment() != false) {
            _toolbar.setNavigationIcon(R.drawable.shp_ic_back_daynight)
            _toolbar.setNavigationOnClickListener { fragment.requireActivity().onBackPressedDispatcher.onBackPressed() }
        } else {
            _toolbar.setNavigationIcon(R.drawable.shp_ic_hamburger_daynight)
            _toolbar.setNavigationOnClickListener {
                fragment.activity?.findDrawerController()?.toggleDrawerLayout()
            }
        }
    }

    private fun initViewPager(view: View) {
        // Without a view_pager, viewPager stays null and the tab layout is set up with a null
        // pager.
        val _viewPager = view.findViewById<ViewPager>(R.id.view_pager) ?: return
        _viewPager.adapter = shpTabPagerAdapter

        viewPager = _viewPager
    }

    /**
     * The pager must be initialised before the tab layout, because initTabLayout links the tab
     * layout to whatever viewPager holds at that moment.
     */
    internal fun onCreateView() {
        // Retrieve views from the fragment after onCreateView() has been called
        val view = fragment.view ?: error("Can't access the view of fragment. Please return a view at onCreateView()")

        initCollapsingToolbarLayout(view)
        initToolbar(view)
        initViewPager(view)
        initTabLayout(view)

        // For example, setDefaultTab(2) called before the view exists selects tab 2 here. The
        // value is then cleared so that later view re-creations do not select it again.
        defaultTab?.let {
            setCurrentTab(max(it, 0))
            defaultTab = null
        }
    }

    internal fun onDestroyView() {
        // Detaching the adapter and unlinking the tab layout drops the references to the destroyed
        // views. Nulling the fields turns later calls into no-ops.
        viewPager?.adapter = null
        tabLayout?.setupWithViewPager(null)

        viewPager = null
        tabLayout = null
    }

    private fun onFragmentStart() {
        viewPager?.addOnPageChangeListener(onPageChangeListener)
        tabLayout?.addOnTabSelectedListener(onTabSelectedListener)
    }

    private fun onFragmentStop() {
        tabLayout?.removeOnTabSelectedListener(onTabSelectedListener)
        viewPager?.removeOnPageChangeListener(onPageChangeListener)
    }

    fun addTab(title: CharSequence, produceFragment: () -> ECSuperFragment) {
        shpTabPagerAdapter.addTab(title, produceFragment)
    }

    fun getCurrentFragment(): Fragment? = with(viewPager) {
        return if (this == null) null else shpTabPagerAdapter.findFragment(this, currentItem)
    }

    /**
     * Returns -1 while no view exists.
     */
    fun getCurrentTab(): Int {
        return viewPager?.currentItem ?: -1
    }

    /**
     * Returns -1 when nothing is pending, including after onCreateView has applied and cleared the
     * value.
     */
    fun getDefaultTab(): Int {
        return defaultTab ?: -1
    }

    fun getFragment(position: Int): Fragment? {
        val _viewPager = viewPager ?: return null
        return shpTabPagerAdapter.findFragment(_viewPager, position)
    }

    fun getTabViewFromPosition(position: Int): View? {
        return tabLayout?.getTabAt(position)?.view
    }

    fun notifyTabPagerDataSetChanged() {
        shpTabPagerAdapter.notifyDataSetChanged()
    }

    /**
     * Needs both views. Unless isHandleHiddenChangeManually is set, the hidden state is passed to
     * every found child. Only the current page's menu follows the hidden state. For example, with
     * 3 tabs, current item 1 and hidden false, tab 1 shows its menu while tabs 0 and 2 stay
     * hidden.
     */
    fun onHiddenChanged(hidden: Boolean) {
        val _viewPager = viewPager ?: return
        tabLayout ?: return

        for (index in 0 until shpTabPagerAdapter.count) {
            val _fragment = shpTabPagerAdapter.findFragment(_viewPager, index)

            if (!isHandleHiddenChangeManually) {
                _fragment?.onHiddenChanged(hidden)
            }

            if (index == _viewPager.currentItem) {
                _fragment?.setMenuVisibility(!hidden)
            } else {
                _fragment?.setMenuVisibility(false)
            }
        }
    }

    fun onUserSearchingAction(isSearching: Boolean) {
        val _viewPager = viewPager ?: return
        tabLayout ?: return

        // Only children that are ShpFragment receive the search state; other children are skipped.
        for (index in 0 until shpTabPagerAdapter.count) {
            val _fragment = shpTabPagerAdapter.findFragment(_viewPager, index)
            (_fragment as? ShpFragment)?.onUserSearchingAction(isSearching)
        }
    }

    fun resetViewPager() {
        shpTabPagerAdapter.resetFragmentFactories()
    }

    fun setCurrentTab(position: Int) {
        viewPager?.currentItem = position
    }

    fun setDefaultTab(position: Int) {
        // A negative position clears any pending default.
        defaultTab = if (position < 0) null else position
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setTabEnable(enable: Boolean) {
        // Returning true consumes the touch so tab views never receive it. With enable true, the
        // listener returns false and normal touch handling runs.
        val touchListener = View.OnTouchListener { _, _ ->
            // if return true, would not distribute ACTION_DOWN to child view
            !enable
        }
        // Block touch events on the tab layout's touchable views
        tabLayout?.touchables?.let { touchables ->
            for (touchable in touchables) {
                touchable.setOnTouchListener(touchListener)
                // Disabled tabs are dimmed to half opacity.
                touchable.alpha = if (enable) 1f else 0.5f
            }
        }
        // The same listener on the pager blocks swiping while the tabs are disabled.
        viewPager?.setOnTouchListener(touchListener)
    }

    fun setTabIndicatorFullWidth(tabIndicatorFullWidth: Boolean) {
        tabLayout?.setTabIndicatorFullWidth(tabIndicatorFullWidth)
    }

    fun setTabMode(mode: Int) {
        // The mode is stored so that initTabLayout applies it to a tab layout created later.
        this.tabMode = mode
        tabLayout?.tabMode = mode
    }

    fun setTabVisible(visible: Boolean) {
        tabLayout?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setCurrentTab(position: Int, smoothScroll: Boolean) {
        viewPager?.setCurrentItem(position, smoothScroll)
    }
}
