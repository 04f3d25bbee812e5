/*
 * Connects a fragment to an AucBroadcastRoomViewModel and turns the view model's events into
 * dialogs, toasts and error handling. init stores the fragment and tag, gets the view model and
 * subscribes four observers to its LiveData on the fragment's view lifecycle. The click methods
 * forward to the view model, and each observer acts only on content that contentIfNotHandled still
 * returns. The delegate also registers itself on each view lifecycle so that ON_DESTROY cancels
 * the latest channel-creation job. init must run while fragment.viewLifecycleOwner is available,
 * because that getter throws when the fragment has no view.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.withStarted

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.CmsSocialServiceDialogManager
import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucBroadcastRoomViewModel
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast as showFujiToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandlerFactory

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class BroadcastRoomDelegate : LifecycleEventObserver {
    internal var fragment: Fragment? = null
    internal var tag: String? = null
    private var broadcastRoomViewModel: AucBroadcastRoomViewModel? = null
    private lateinit var errorHandlerFactory: TDSErrorHandlerFactory
    /**
     * Holds only the most recent channel-creation coroutine, which is the one onStateChanged
     * cancels.
     */
    private var job: Job? = null

    fun init(fragment: Fragment?, tag: String, errorHandlerFactory: TDSErrorHandlerFactory) {
        this.fragment = fragment
        this.tag = tag
        this.errorHandlerFactory = errorHandlerFactory
        // Re-registers this delegate on every new view lifecycle owner, so a recreated view still
        // delivers ON_DESTROY; a null owner, posted when the view goes away, is skipped.
        fragment?.viewLifecycleOwnerLiveData?.observeForever { owner ->
            owner?.lifecycle?.addObserver(this)
        }
        fragment?.let {
            // Scoped to the fragment rather than its view, so the view model and its
            // viewModelScope outlive view recreation, while the observers below are bound to the
            // current view.
            broadcastRoomViewModel = ViewModelProvider(it)[AucBroadcastRoomViewModel::class.java]
            broadcastRoomViewModel?.apply {
                // Bound to viewLifecycleOwner, so these observers are removed when the view is
                // destroyed and are not added twice across view recreations.
                showErrorLiveData().observe(fragment.viewLifecycleOwner, showErrorObserver)
                createBroadcastChannelLiveData()
                    .observe(fragment.viewLifecycleOwner, createBroadcastChannelObserver)
                showCreateBroadcastDialogLiveData()
                    .observe(fragment.viewLifecycleOwner, showCreateBroadcastDialogObserver)
                onLikeOfficialIdSuccessLiveData()
                    .observe(fragment.viewLifecycleOwner, onLikeOfficialIdSuccessObserver)
            }
        }
    }

    fun logChannelBroadcastClicked() {
        broadcastRoomViewModel?.logChannelBroadcastClicked()
    }

    fun onCreateBroadcastClicked() {
        broadcastRoomViewModel?.onCreateBroadcastClicked()
    }

    private val showErrorObserver =
        Observer<Event<String>> { event ->
            event.contentIfNotHandled?.let { broadcastError ->
                fragment?.activity?.let {
                    ErrorHandleUtils.errorHandling(broadcastError, it, tag)
                }
            }
        }

    private val createBroadcastChannelObserver =
        Observer<Event<Pair<String, AucTripleDotsUtils.ConfigType.Broadcast>>> { event ->
            event.contentIfNotHandled?.let { (channelId, broadcastConfigType) ->
                job = broadcastRoomViewModel?.viewModelScope?.launch {
                    // runCatching also catches the ClassCastException raised when the created
                    // fragment is not a DialogFragment, sending it to ErrorHandleUtils like any
                    // creation failure.
                    runCatching {
                        AucTripleDotsUtils.createChannelFragment(
                            channelId,
                            TDSChannelListFilter.DEFAULT,
                            broadcastConfigType
                        ) as DialogFragment
                    }.onSuccess { dialogFragment ->
                        fragment?.childFragmentManager?.let {
                            // The dialog tag is the launching coroutine's hash code, so successive
                            // channels get distinct tags in childFragmentManager.
                            dialogFragment.show(it, this@launch.hashCode().toString())
                        }
                    }.onFailure { error ->
                        fragment?.activity?.let { act ->
                            ErrorHandleUtils.errorHandling(error, act, tag)
                        }
                    }
                }
            }
        }

    private val showCreateBroadcastDialogObserver =
        Observer<Event<Unit>> { event ->
            event.contentIfNotHandled?.let {
                // Requests the dialog for an INACTIVE package status; the callback gets either a
                // dialog or a fetch-error flag.
                CmsSocialServiceDialogManager.getSocialServiceDialogFragment(
                    SocialPackageInfo.Status.INACTIVE,
                    null
                ) { dialogFragment, isFetchError ->
                    if (isFetchError) {
                        // On a fetch error only the default error toast appears, and no dialog is
                        // shown.
                        string(R.string.auc_social_service_default_error).showToast()
                    } else {
                        // If the delegate no longer holds a fragment, the dialog is dropped rather
                        // than shown.
                        val currentFragment = fragment ?: return@getSocialServiceDialogFragment
                        currentFragment.lifecycleScope.launch {
                            // Wait until the fragment is at least started before showing the dialog
                            currentFragment.withStarted { }
                            val childFragmentManager = currentFragment.childFragmentManager
                            // A null dialogFragment with no fetch error shows nothing.
                            dialogFragment?.show(childFragmentManager, dialogFragment.hashCode().toString())
                        }
                    }
                }
            }
        }

    private val onLikeOfficialIdSuccessObserver =
        Observer<Event<Unit>> { event ->
            event.contentIfNotHandled?.let {
                // The success toast is raised above the bottom bar so the bar does not cover it.
                string(R.string.auc_broadcast_create_dialog_success)
                    .showFujiToast(
                        bottomMargin = ToastBottomMargin.AboveBottomBar()
                    )
            }
        }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // viewModelScope outlives the view, so without this cancel a pending channel dialog
            // could still try to show on a fragment whose view is gone; all other events are
            // ignored.
            Lifecycle.Event.ON_DESTROY -> job?.cancel()
            else -> {}
        }
    }
}
