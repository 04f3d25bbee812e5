/*
 * Base fragment that publishes its user-visible hint and hidden state as LiveData and keeps the
 * activity's search view in step with the fragment. When the fragment is unhidden, or when its
 * activity is created while userVisibleHint is set, it pushes search box visibility, the menu flag
 * and the search condition to the controller found on the activity. Each of these calls is skipped
 * when there is no activity or no controller. Screen logging goes through the overridable
 * logScreen, which is called on start, on unhide and from containers. A back press finishes the
 * activity when the isFromExternalLink argument was set.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.utils.LifeCycleUtils
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.findLifecycleDetector
import com.yahoo.mobile.client.android.libs.ecmix.searchview.findSearchViewController
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName

abstract  class ECFragment : ECSuperFragment(){

    /**
     * Set only from setUserVisibleHint, so it holds no value until that is first called.
     */
    private val _isVisibleToUser = MutableLiveData<Boolean>()
    val isVisibleToUser: LiveData<Boolean> = _isVisibleToUser

    private val _isHiddenFragment = MutableLiveData<Boolean>()
    val isHiddenFragment: LiveData<Boolean> = _isHiddenFragment

    fun isSaveInstanceState(): Boolean {
        // Returns false when the fragment has no activity or no lifecycle detector is found.
        return activity?.findLifecycleDetector()?.isSavedInstanceState() ?: false
    }

    fun isValid(): Boolean {
        return LifeCycleUtils.isValid(this)
    }

    @Deprecated("Please override getToolbarTitle() instead", ReplaceWith("getToolbarTitle()"))
    open val title: String = ""

    open val isAlwaysExpandSearchView: Boolean = false

    protected open fun onUserSearchingAction(isSearching: Boolean) {
        // do nothing
    }

    /**
     * The getter ignores any value that was set and returns title, so a subclass that overrides
     * title changes what is read here; the setter only forwards to super.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return title
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        _isHiddenFragment.value = hidden
        if (!hidden) {
            activity?.findSearchViewController()?.let {
                it.enableSearchMenu(isSearchMenuEnabled)
                it.setSearchCondition(searchConditionData)
            }
            applySearchViewSettings()
            // Logging happens again on every unhide, in addition to the logging in onStart.
            logScreen()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        _isVisibleToUser.value = isVisibleToUser
    }

    open protected fun logScreen() {
    }

    fun logScreenFromContainer() {
        logScreen()
    }

    override fun onStart() {
        super.onStart()
        // Only a fragment that is both shown and hinted visible logs here; a hidden one logs later
        // through onHiddenChanged.
        if (isVisible && userVisibleHint) {
            logScreen()
        }
    }

    protected open fun isSearchBoxShown(): Boolean {
        return false
    }

    protected fun forceSearchViewExpand(expand: Boolean) {
        val controller = activity?.findSearchViewController()
        controller?.forceSearchViewExpand(expand)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only the fragment marked visible applies settings at creation; the others apply them
        // when they are unhidden.
        if (userVisibleHint) {
            applySearchViewSettings()
        }
    }

    protected open fun applySearchViewSettings() {
        val controller = activity?.findSearchViewController()
        controller?.apply {
            setSearchBoxVisible(isSearchBoxShown())
            enableSearchMenu(isSearchMenuEnabled)
            setSearchCondition(searchConditionData)
        }
    }

    override var searchTrackingParams: MNCTrackingParams
        get() = super.searchTrackingParams
        set(params) {
            // The params are stored in super and also forwarded to the current search controller,
            // if there is one.
            super.searchTrackingParams = params
            val controller = activity?.findSearchViewController()
            controller?.setTrackingParams(params)
        }

    /**
     * The property setter already compiles to setSearchTrackingParams(MNCTrackingParams), so this
     * method needs a different JVM name to avoid a signature clash.
     */
    @JvmName("applySearchTrackingParams")
    fun setSearchTrackingParams(params: MNCTrackingParams) {
        searchTrackingParams = params
    }

    fun setSearchTrackingParams(screenName: ECSuperScreenName) {
        // The built params carry only the screen's name and space ID.
        setSearchTrackingParams(
            MNCTrackingParams.Builder()
                .setSpaceId(screenName.name, screenName.spaceId)
                .build()
        )
    }

    companion object {
        const val SCROLL_ITEMS = 10
    }

    /**
     * Read once, on first use; missing arguments or a missing key give false.
     */
    private val isFromExternalLink: Boolean by lazy{
        arguments?.getBoolean("isFromExternalLink") ?: false
    }

    @CallSuper
    override fun onBackPressed(): Boolean {
        // Returning true marks the back press as consumed; false lets the caller handle it.
        if(isFromExternalLink){
            this.activity?.finish()
            return true
        }
        return false
    }
}
